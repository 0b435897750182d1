/*
 * Fills an upward-pointing triangle in one colour that spans the whole canvas it draws on, with
 * its apex at the top centre and its base along the bottom edge. The canvas size decides the
 * shape, not the bounds, and alpha and colour filters are ignored.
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

public class UpArrowDrawable extends Drawable
{
    private Paint paint;

    public UpArrowDrawable(int color)
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas)
    {

        // Uses the canvas size rather than getBounds, so the arrow stretches to whatever canvas is
        // passed in.
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Corners start 1 px outside the edges and every point then gets +1. With width 20 and
        // height 10 the apex is (11, 0), and the base runs from (0, 12) to (22, 12).
        Point top = new Point(width/2, -1);
        Point bottomright = new Point(width+1, height+1);
        Point bottomleft = new Point(-1, height + 1);

         Path arrowPath = new Path();
         arrowPath.reset();
         arrowPath.moveTo(top.x + 1, top.y + 1);
         arrowPath.lineTo(bottomright.x + 1, bottomright.y + 1);
         arrowPath.lineTo(bottomleft.x + 1, bottomleft.y + 1);
         arrowPath.lineTo(top.x + 1, top.y + 1);
         arrowPath.close();

         canvas.drawPath(arrowPath, paint);
    }

    /**
     * Alpha and colour filter are ignored; the paint keeps the colour given to the constructor.
     */
    @Override
    public void setAlpha(int alpha)
    {

    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {

    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.UNKNOWN;
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
    }

    @Override
    public int getIntrinsicHeight()
    {
        return 1;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return 1;
    }

}
