/*
 * Fills the top of the view with a solid green pentagon that points down to the horizontal center.
 */
package kickoff.ui.welcome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WelcomeBackground extends View {
	public WelcomeBackground(Context context) {
		super(context);
	}

	public WelcomeBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WelcomeBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setColor(0xFF009444);
		p.setStyle(Paint.Style.FILL);

		// The outline runs along the top edge, down each side to 30% of the height and in to a
		// point at 60% in the middle; filling closes the shape, and the final moveTo only starts
		// an empty contour.
		Path p2 = new Path();
		p2.reset();
		p2.moveTo(0f, 0f);
		p2.lineTo(getWidth(), 0f);
		p2.lineTo(getWidth(), getHeight() * .3f);
		p2.lineTo(getWidth() * .5f, getHeight() * .6f);
		p2.lineTo(0f, getHeight() * .3f);
		p2.moveTo(0f, 0f);
		canvas.drawPath(p2, p);
	}
}
