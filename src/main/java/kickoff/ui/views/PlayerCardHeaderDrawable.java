/*
 * Fills the canvas with a vertical gradient and overlays a darker gradient panel on the right
 * whose left edge comes to a point at mid height. The shapes are sized from the canvas in draw,
 * while the gradients are sized in onBoundsChange, so the bounds height sets where each gradient
 * reaches its end colour.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class PlayerCardHeaderDrawable extends Drawable {

    private Paint paint = new Paint();
    private Paint paintRight;
    private int width;
    private int height;

    public PlayerCardHeaderDrawable() {
        paint.setAntiAlias(true);
        paint.setShader(new LinearGradient(0, 0, 0, height, 0xff081B4F, 0xff000023, Shader.TileMode.CLAMP));

        paintRight = new Paint();
        paintRight.setAntiAlias(true);
        paintRight.setShader(new LinearGradient(0, 0, 0, height, 0xff060E28, 0xff000013, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        Point p1 = new Point(canvas.getWidth(), 0);
        // The panel edges sit at fixed fractions of the canvas width, measured from the right.
        // Example: width 640 and height 100 give shoulders at x 470 and the point at (440, 50).
        Point p2 = new Point((int) (p1.x - canvas.getWidth() * 0.265625), 0);
        Point p3 = new Point((int) (p1.x - canvas.getWidth() * 0.3125), canvas.getHeight() / 2);
        Point p4 = new Point((int) (p1.x - canvas.getWidth() * 0.265625), canvas.getHeight());
        Point p5 = new Point(canvas.getWidth(), canvas.getHeight());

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
        // The shaders are rebuilt here so each gradient runs from y 0 to the new bounds height;
        // with CLAMP, rows below that height keep the end colour.
        width = bounds.width();
        height = bounds.height();
        paint.setShader(new LinearGradient(0, 0, 0, height, 0xff081B4F, 0xff000023, Shader.TileMode.CLAMP));
        paintRight.setShader(new LinearGradient(0, 0, 0, height, 0xff060E28, 0xff000013, Shader.TileMode.CLAMP));
    }
}
