/*
 * Draws a horizontal bar split into a left and a right coloured segment, with the left share's
 * percentage text at the inner end of the left segment and the remaining share's text at the start
 * of the right segment. setPercentage and each bounds change run update, which works out the split
 * point, the text positions and both rectangles from the current bounds and text size. draw only
 * paints these stored values, so update must have run at least once before the first draw, because
 * until then the rectangles and strings are null.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import kickoff.util.Settings;

public class PossessionBarDrawable extends Drawable {

    /**
     * Left share in percent; the right label shows 100 minus this value, and no range is enforced
     * here.
     */
    private int perc = 50;
    /**
     * Padding derived from the text height; it is the horizontal gap around each label and also
     * the label baseline's distance from the bottom edge.
     */
    private int py;
    private int px1;
    private int px2;

    private Paint paint1 = new Paint();
    private Paint paint2;

    private Paint textPaint1;
    private Paint textPaint2;

    private Rect rect1;
    private Rect rect2;

    private String perc1;
    private String perc2;

    public PossessionBarDrawable(int textSize, int backColor1, int textColor1,
        int backColor2, int textColor2)
    {
        paint1.setColor(backColor1);

        paint2 = new Paint();
        paint2.setColor(backColor2);

        textPaint1 = new Paint();
        textPaint1.setTextSize(textSize);
        textPaint1.setColor(textColor1);
        textPaint1.setTypeface(Settings.museo700);
        textPaint1.setAntiAlias(true);

        textPaint2 = new Paint();
        textPaint2.setTextSize(textSize);
        textPaint2.setColor(textColor2);
        textPaint2.setTypeface(Settings.museo700);
        textPaint2.setAntiAlias(true);
        perc = 50;
    }

    /**
     * An unchanged value returns early, so repeated calls with the same share do not rebuild the
     * layout.
     */
    public void setPercentage(int perc) {
        if (this.perc == perc)
            return;

        this.perc = perc;
        update();
    }


    public int getLeftBgColor() {
        return paint1.getColor();
    }
    public int getRightBgColor() {
        return paint2.getColor();
    }
    public int getLeftTextColor() {
        return textPaint1.getColor();
    }
    public int getRightTextColor() {
        return textPaint2.getColor();
    }

    public void update() {
        int current;
        int right;

        perc1 = Settings.localization.get("perc", perc);
        perc2 = Settings.localization.get("perc", 100-perc);
        Rect r = new Rect();
        textPaint1.getTextBounds(perc1, 0, perc1.length(), r);

        current = getBounds().height();
        // r.top is negative (the text ascent), so this centres the text vertically: height 40 and
        // top -20 give py = 10, and the text spans y 10..30 with its baseline at 30.
        py = Math.round((r.top+current)/2f);
        // Narrowest the left segment may be while its label still fits with py padding on both
        // sides.
        int tw1 = r.left+r.width()+py+py;

        right = getBounds().width();
        // Split point in pixels: width 300 at 50 percent gives 150. It is first raised so the left
        // label fits.
        current = right*perc/100;
        if (current < tw1)
            current = tw1;

        textPaint2.getTextBounds(perc2, 0, perc2.length(), r);
        int tw2 = r.left+r.width()+py+py;

        // This clamp runs second, so when both labels cannot fit, the right label keeps its room
        // and the left one is squeezed.
        if (current > right-tw2)
            current = right-tw2;

        // px1 starts the left text so that it ends py before the split, and px2 starts the right
        // text py after it.
        px1 = current-tw1+py;
        px2 = current+py;
        int height = getBounds().height();
        rect1 = new Rect(0, 0, current, height);

        rect2 = new Rect(current, 0, right, height);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        update();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(rect1, paint1);
        canvas.drawRect(rect2, paint2);
        canvas.drawText(perc1, px1, getBounds().height()-py, textPaint1);
        canvas.drawText(perc2, px2, getBounds().height()-py, textPaint2);
    }

    /**
     * Alpha and colour filters are ignored; the paints keep their own colours.
     */
    @Override
    public void setAlpha(int alpha) { }

    @Override
    public void setColorFilter(ColorFilter cf) { }

    @Override
    public int getOpacity() { return PixelFormat.UNKNOWN; }

}
