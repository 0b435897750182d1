/*
 * Fills the whole canvas with a single-colour rectangle with 6-pixel rounded corners. Its size
 * comes from the canvas rather than the drawable's bounds, which is why onBoundsChange does
 * nothing. The intrinsic size of 1x1 lets the host view set the actual size.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundedBackgroundDrawable extends Drawable {
    private Paint paint = new Paint();

    public RoundedBackgroundDrawable(int color) {
        super();

        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onBoundsChange(Rect bounds) { }

    @Override
    public void draw(Canvas canvas) {
        // Uses the canvas dimensions, not getBounds, so the shape fills whatever canvas it is
        // given.
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        RectF area = new RectF(0,0,width,height);
        canvas.drawRoundRect(area, 6f, 6f, paint);
    }

    @Override public void setAlpha(int alpha) { }
    @Override public void setColorFilter(ColorFilter cf) { }

    @Override
    public int getOpacity() { return PixelFormat.UNKNOWN; }

    /**
     * A minimal 1x1 intrinsic size, so this background adds no size of its own to the view.
     */
    @Override
    public int getIntrinsicHeight() { return 1; }

    @Override
    public int getIntrinsicWidth() { return 1; }

}
