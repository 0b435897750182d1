/*
 * Paints a fixed-size banner: a full background, a horizontal stripe at topHeight, a bottom band,
 * and an arrow-shaped block on the left of that band pointing right. All sizes come from the
 * constructor and draw uses them as absolute canvas coordinates, so getBounds plays no part and
 * onBoundsChange does nothing. Each call to draw paints the layers in order, each covering the
 * previous where they overlap.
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

public class POMDrawable extends Drawable {

    private final int width;
    private final int height;
    private final int topHeight;
    private final int lineHeight;

    private final int bottomLeftWidth;
    private final int bottomTriangleWidth;
    private final int bottomHeight;
    private Paint paintUp;
    private Paint paintDownLeft;
    private Paint paintDownRight;
    private Paint paintLine;

    public POMDrawable(int width, int height, int topHeight, int lineHeight, int bottomLeftWidth, int bottomTriangleWidth, int bottomHeight) {
        this.width = width;
        this.height = height;
        this.topHeight = topHeight;
        this.lineHeight = lineHeight;
        this.bottomLeftWidth = bottomLeftWidth;
        this.bottomTriangleWidth = bottomTriangleWidth;
        this.bottomHeight = bottomHeight;

        paintUp = new Paint();
        paintUp.setAntiAlias(true);
        paintUp.setColor(0xff68C4E4);
        paintUp.setStyle(Paint.Style.FILL);

        paintDownLeft = new Paint();
        paintDownLeft.setAntiAlias(true);
        paintDownLeft.setColor(0xffC0C0C0);
        paintDownLeft.setStyle(Paint.Style.FILL);

        paintDownRight = new Paint();
        paintDownRight.setAntiAlias(true);
        paintDownRight.setColor(0xff879499);
        paintDownRight.setStyle(Paint.Style.FILL);

        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setColor(0xffffffff);
        paintLine.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        // Layer order matters: the stripe and the bottom band must come after this full fill to
        // show on top of it.
        canvas.drawRect(0, 0, width, height, paintUp);
        canvas.drawRect(0, topHeight, width, topHeight + lineHeight, paintLine);
        canvas.drawRect(0, height - bottomHeight, width, height, paintDownRight);

        // Arrow outline over the bottom band, with a square left side and its tip at
        // bottomLeftWidth + bottomTriangleWidth on the band's vertical middle. Example: height
        // 100, bottomHeight 40, bottomLeftWidth 50 and bottomTriangleWidth 20 give (0,60),
        // (50,60), (70,80), (50,100), (0,100); an odd bottomHeight moves the tip half a pixel down
        // because of integer division.
        Point p1 = new Point(0, height - bottomHeight);
        Point p2 = new Point(bottomLeftWidth, height - bottomHeight);
        Point p3 = new Point(bottomLeftWidth + bottomTriangleWidth, height - bottomHeight / 2);
        Point p4 = new Point(bottomLeftWidth, height);
        Point p5 = new Point(0, height);

        Path path = new Path();
        path.reset();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p4.x, p4.y);
        path.lineTo(p5.x, p5.y);
        path.lineTo(p1.x, p1.y);
        path.close();

        canvas.drawPath(path, paintDownLeft);
    }

    /**
     * Alpha and colour filters are ignored, so the four paints always keep the colours set in the
     * constructor.
     */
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
