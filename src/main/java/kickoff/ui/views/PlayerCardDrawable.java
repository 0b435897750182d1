/*
 * Fills the canvas with one colour, then draws a right-hand panel in a second colour whose left
 * edge comes to a point at mid height. The size comes from the canvas passed to draw, not from
 * getBounds, so the shapes cover the whole canvas; right and triangle are distances in pixels.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class PlayerCardDrawable extends Drawable {

    private Paint paint = new Paint();
    private Paint paintRight;
    private double right;
    private double triangle;

    public PlayerCardDrawable(int color, int colorRight, double right, double triangle) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        paintRight = new Paint();
        paintRight.setAntiAlias(true);
        paintRight.setColor(colorRight);
        paintRight.setStyle(Paint.Style.FILL);

        this.right = right;
        this.triangle = triangle;
    }

    @Override
    public void draw(Canvas canvas) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        canvas.drawRect(0, 0, width, height, paint);

        // right is the panel's width at top and bottom, and triangle is how far the point reaches
        // beyond it. Example: width 300, height 80, right 60 and triangle 15 give (300,0),
        // (240,0), (225,40), (240,80), (300,80); the int casts drop fractional pixels.
        Point p1 = new Point(width, 0);
        Point p2 = new Point((int) (width - right), 0);
        Point p3 = new Point((int) (width - right - triangle), height / 2);
        Point p4 = new Point((int) (width - right), height);
        Point p5 = new Point(width, height);

        Path path = new Path();
        path.reset();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p4.x, p4.y);
        path.lineTo(p5.x, p5.y);
        path.lineTo(p1.x, p1.y);
        path.close();

        canvas.drawPath(path, paintRight);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicWidth() {
        return 1;
    }

    @Override
    public int getIntrinsicHeight() {
        return 1;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
    }
}
