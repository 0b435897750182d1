/*
 * Strokes the outline of a football pitch scaled to the drawable's bounds: border, halfway line,
 * centre circle, two penalty boxes and the arcs outside them. onBoundsChange must run before draw,
 * because it sets the stroke width and builds the two arc paths that draw strokes; the other
 * shapes are computed from getBounds on each draw.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class PitchDrawable extends Drawable {

    private Paint paint = new Paint();

    private int sw;

    private Path arc1;
    private Path arc2;
    private float teta;

    public PitchDrawable() {
        this(Color.WHITE);
    }

    public PitchDrawable(int color) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {

        final Rect bounds = getBounds();

        // Insetting by half the stroke width keeps the border's stroke inside the bounds.
        canvas.drawRect(bounds.left + sw / 2, bounds.top + sw / 2, bounds.right - sw / 2, bounds.bottom - sw / 2, paint);

        final int midX = (bounds.left + bounds.right) / 2;
        final int midY = (bounds.top + bounds.bottom) / 2;

        final int height = bounds.height();

        canvas.drawLine(midX, bounds.top, midX, bounds.bottom, paint);

        canvas.drawCircle(midX, midY, height / 9, paint);

        // Each box spans the middle three fifths of the height and one sixth of the width.
        int top = bounds.top + bounds.height() / 5;
        int bottom = bounds.bottom - bounds.height() / 5;
        canvas.drawRect(bounds.left, top, bounds.left + bounds.width() / 6, bottom, paint);
        canvas.drawRect(bounds.right - bounds.width() / 6, top, bounds.right, bottom, paint);

        canvas.drawPath(arc1, paint);
        canvas.drawPath(arc2, paint);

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
        Log.i("PitchDrawable", "Bounds : " + bounds);
        // The stroke scales with width and is at least 1: width 400 gives 3, width 150 gives 1.
        sw = bounds.width()/200+1;
        paint.setStrokeWidth(sw);

        // left penalty arc
        final float rx = (float)bounds.width() / 18;
        final float ry = (float)bounds.height() / (float)4.5;
        // The arc's circle is centred width / 9 from the left edge at mid height; this radius puts
        // its points at ry / 2 above and below centre exactly rx further right, on the box edge at
        // width / 6.
        final float r = (float)Math.sqrt((rx * rx) + (ry * ry) / 4);

        final float left = bounds.left + bounds.width() / 9 - r;
        final float top = bounds.top + (bounds.height() - 2f * r) / 2f;
        final RectF rect1 = new RectF(left, top, left + r + r, top + r + r);

        Path path1 = new Path();
        // Half-angle in degrees for arcTo. Example: bounds of 180 by 90 give rx 10, ry 20, r about
        // 14.14 and teta 45, so the arc ends at x 30 and y 45 ± 10.
        teta = (float)((Math.asin((ry / 2) / r) * 180) / Math.PI);
        path1.arcTo(rect1, -teta, teta*2);

        // Mirrors the left circle about the vertical centre line; starting at 180 - teta makes the
        // right arc face left.
        final float right = bounds.left + bounds.right - left;
        final RectF rect2 = new RectF(right - r - r, top, right, top + r + r);

        Path path2 = new Path();
        path2.arcTo(rect2, 180-teta, teta*2);

        arc1 = path1;
        arc2 = path2;
    }
}
