/*
 * Draws a horizontal bar: a white background, a grey track inset by padding, and a coloured fill
 * whose right edge grows with value, read as a percent. setValue stores the number and triggers a
 * redraw. The fill colour is the bgColor attribute, or, when that is white, a colour picked from
 * bands by value.
 */
package kickoff.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import kickoff.ui.R;

public class ValueBar extends View
{
    /**
     * Shown as 80 until setValue is called.
     */
    private int value = 80;
    private int barColor;
    private int padding;

    public ValueBar(Context context)
    {
        super(context);
    }

    public ValueBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // padding is read as a plain pixel count and defaults to 2 dp in pixels. The other
        // constructors leave barColor and padding at 0, so no value-based color is chosen for them.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Custom, 0, 0);

        try
        {
            barColor = a.getInt(R.styleable.Custom_bgColor, 0xFFFFFFFF);
            padding = a.getInt(R.styleable.Custom_borderWidth, (int)(getResources().getDisplayMetrics().density * 2));
        }
        finally
        {
            a.recycle();
        }
    }

    public ValueBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Read as a percent of the width that is left after padding.
     */
    public void setValue(int value)
    {
        this.value = value;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int mWidth = getMeasuredWidth();
        int mHeight = getMeasuredHeight();

        // The fill runs from padding to this edge. For width 200, padding 4 and value 50, the edge
        // is 196 times 0.5 = 98.
        int valueRight = (int)((float)(mWidth - padding) * value / 100.0F);
        Rect valueRect = new Rect(padding, padding, valueRight, mHeight - padding);
        Paint bgPaint = new Paint();
        bgPaint.setColor(0xFFFFFFFF);
        bgPaint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(bgPaint);

        Paint greyPaint = new Paint();
        greyPaint.setColor(0xFFB0B0B0);
        greyPaint.setStyle(Paint.Style.FILL);

        canvas.drawRect(padding, padding, mWidth - padding, mHeight - padding, greyPaint);

        int valueColor = barColor;

        // -1 (white) means no fixed color: pick one by value
        if(valueColor == 0xFFFFFFFF)
        {
            valueColor = 0xFF3BB44A;

            // Bands: above 85 green, 71 to 85 light green, 51 to 70 yellow, 31 to 50 orange, 30 or
            // below red. For example, the default 80 is drawn light green.
            if(value > 85)
            {
                //Green
            }
            else if(value > 70)
            {
                //Light green
                valueColor = 0xFF98EA2F;
            }
            else if(value > 50)
            {
                //Yellow
                valueColor = 0XFFEDC82E;
            }
            else if(value > 30)
            {
                //Orange
                valueColor = 0XFFEF832B;
            }
            else
            {
                //Red
                valueColor = 0XFFF15A29;
            }
        }

        Paint valuePaint = new Paint();
        valuePaint.setStrokeWidth(padding);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(valueColor);

        canvas.drawRect(valueRect, valuePaint);
    }
}
