/*
 * Paints a close-button background: a semi-transparent black circle sector with a white triangle
 * over it, both sized from the bounds' width alone.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CloseButtonBg extends Drawable {
    private Paint circler;
    private Paint triangler;

    public CloseButtonBg() {
        circler = new Paint(Paint.ANTI_ALIAS_FLAG);
        circler.setStyle(Paint.Style.FILL);
        circler.setColor(0x55000000 );
        triangler = new Paint(Paint.ANTI_ALIAS_FLAG);
        triangler.setStyle(Paint.Style.FILL);
        triangler.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        float width = r.width();
        float thirdOfWidth = width / 3;
        // h is the side of an equilateral triangle whose height is a third of the width; with
        // width 90, h = 30 / sin 60° ≈ 34.6.
        float h = (float) (thirdOfWidth / Math.sin(Math.PI/3));
        float doubleWidth = 2 * width;
        // The oval reaches to twice the width, so with zero left and top its centre is (width,
        // width) and only part of it falls inside the bounds; the 270° sweep from 90° leaves out
        // the quarter between 0° and 90°.
        RectF oval = new RectF(r.left, r.top, doubleWidth, doubleWidth);
        canvas.drawArc(oval, 90, 270, true,  circler);
        Path triangle = new Path();
        // The triangle points left, with its tip at (width/3, width) and a vertical base at x =
        // 2·width/3 of length h centred on y = width; for width 90 the base runs from about 72.7
        // to 107.3.
        triangle.moveTo(thirdOfWidth, width);
        triangle.lineTo(thirdOfWidth + thirdOfWidth, width - h/2);
        triangle.lineTo(thirdOfWidth + thirdOfWidth, width + h/2);
        triangle.lineTo(thirdOfWidth, width);
        triangle.close();
        canvas.drawPath(triangle,triangler);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
