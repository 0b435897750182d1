/*
 * Fills the whole canvas with the right colour, then paints a triangle in the left colour over it.
 * The triangle's base is the left edge and its tip is the middle of the right edge. Sizes come
 * from the canvas, not from the drawable's bounds.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

public class AttributeTrainingDrawable extends Drawable {
	private Paint leftBgPaint;
	private Paint rightBgPaint;

	private double ratio;

	public AttributeTrainingDrawable(int leftColor, int rightColor, double ratio) {
		init(leftColor, rightColor, ratio);
	}

	public void init(int leftColor, int rightColor, double ratio) {
		this.ratio = ratio;

		leftBgPaint = new Paint();
		leftBgPaint.setAntiAlias(true);
		leftBgPaint.setColor(leftColor);
		leftBgPaint.setStyle(Paint.Style.FILL);

		rightBgPaint = new Paint();
		rightBgPaint.setAntiAlias(true);
		rightBgPaint.setColor(rightColor);
		rightBgPaint.setStyle(Paint.Style.FILL);
	}

	public void draw(Canvas canvas) {
		// Painted first so that the triangle drawn afterwards covers it.
		canvas.drawRect(0, 0, canvas.getWidth() , canvas.getHeight() , rightBgPaint);
		
		final Point p0 = new Point(0,0);
		// Example: on a 100 × 40 canvas the triangle's corners are (0,0), (100,20) and (0,40); an
		// odd height is halved by integer division.
		final Point p1 = new Point(canvas.getWidth(), canvas.getHeight()/2);
		final Point p2 = new Point(0,canvas.getHeight());

		Path path = new Path();
		path.reset();
		path.moveTo( p0.x, p0.y);
		path.lineTo( p1.x, p1.y);
		path.lineTo( p2.x, p2.y );
		path.lineTo( p0.x, p0.y );
		path.close();
		
		canvas.drawPath(path, leftBgPaint);
	}

	@Override
	public int getOpacity() {
		return android.graphics.PixelFormat.OPAQUE;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
