/*
 * Clips the inherited image drawing to a circle rebuilt from the current size on every draw,
 * reusing one Path.
 */
package kickoff.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that shows its image cut to the largest circle centred in the view.
 */
public class CircleImageView extends AppCompatImageView {

	private Path clip = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt each draw so a resized view gets a new circle; e.g. 200x100 gives radius 50 at
		// (100, 50).
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// Save and restore keep the clip off anything drawn after this content.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
