package kickoff.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Filled triangle pointing right: its left edge spans the view's height and its tip is the middle
 * of the right edge. It ends a coloured label of the same colour.
 */
public class Triangle extends View {

	private Paint paint;
	private Path path = new Path();

	public Triangle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Triangle(Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff000000);
	}

	/**
	 * argb is a packed colour, e.g. 0xffcc0000.
	 */
	public void setColor(int argb) {
		paint.setColor(argb);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();

		path.reset();
		path.moveTo(0, 0);
		path.lineTo(w, h / 2f);
		path.lineTo(0, h);
		path.close();
		canvas.drawPath(path, paint);
	}
}
