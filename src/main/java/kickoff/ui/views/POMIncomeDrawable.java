/*
 * Draws a rounded bar in two tones: the whole box in the lighter paint, the left quarter in the
 * darker one, then a darker arrow that runs from that quarter to just past the horizontal centre.
 * Sizes are fixed by the constructor and used as canvas coordinates, and the bounds are ignored.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class POMIncomeDrawable extends Drawable {

    private final int width;
    private final int height;
    private final int radius;
    private final int triangleWidth;
    private Paint paintLeft;
    private Paint paintRight;


    public POMIncomeDrawable(int width, int height, int triangleWidth, int radius) {
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.triangleWidth = triangleWidth;

        paintLeft = new Paint();
        paintLeft.setAntiAlias(true);
        paintLeft.setColor(0xff1C75BC); // Bleu
        paintLeft.setStyle(Paint.Style.FILL);

        paintRight = new Paint();
        paintRight.setAntiAlias(true);
        paintRight.setColor(0xff27AAE1); // Bleu clair
        paintRight.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF box = new RectF(0, 0, width, height);
        canvas.drawRoundRect(box, radius, radius, paintRight);

        // This rounded quarter gives the bar its rounded left end; when triangleWidth is below
        // width / 2, its rounded right corners are covered by the arrow, which starts at width /
        // 8.
        RectF line = new RectF(0, 0, width / 4, height);
        canvas.drawRoundRect(line, radius, radius, paintLeft);

        // The shoulders sit triangleWidth / 2 left of the centre and the tip triangleWidth / 2
        // right of it, at half height. Example: width 200, height 40 and triangleWidth 20 give
        // (25,0), (90,0), (110,20), (90,40), (25,40).
        Point p1 = new Point(width / 8, 0);
        Point p2 = new Point((width - triangleWidth) / 2, 0);
        Point p3 = new Point((width + triangleWidth) / 2, height / 2);
        Point p4 = new Point((width - triangleWidth) / 2, height);
        Point p5 = new Point(width / 8, height);

        Path path = new Path();
        path.reset();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p4.x, p4.y);
        path.lineTo(p5.x, p5.y);
        path.lineTo(p1.x, p1.y);
        path.close();

        canvas.drawPath(path, paintLeft);
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter cf) {}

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
    protected void onBoundsChange(Rect bounds) {}
}
