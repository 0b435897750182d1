/*
 * A TextView that lays its text out sideways. Measuring swaps the width and height specs and then
 * swaps the result back. Drawing turns the canvas 90° clockwise so the text reads downward, or
 * counter-clockwise when the gravity is bottom.
 */
package kickoff.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class VerticalTextView extends TextView
{
    final boolean topDown;

    public VerticalTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        int gravity = getGravity();

        // Bottom gravity selects reading upward. The vertical part is reset to TOP, and the
        // horizontal part is kept.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM)
        {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topDown = false;
        }
        else
        {
            topDown = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,         int heightMeasureSpec)
    {
        // The text is measured as if the view were turned, then the sizes are swapped so the view
        // takes the text's height as its width.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (topDown)
        {
            // Moving to the right edge and then rotating 90° clockwise makes the text run downward
            // from the top.
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        }
        else
        {
            // Moving to the bottom edge and then rotating -90° makes the text run upward from the
            // bottom.
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }

        // The layout is drawn directly instead of through the TextView's own onDraw, so the
        // padding has to be applied here by hand.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
    }
}
