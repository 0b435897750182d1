/*
 * Draws a filled circle with an outlined border, centred in the view and sized to its shorter
 * side. Colours and stroke width come either from the Custom styleable attributes in XML, each
 * defaulting to 0, or from the second constructor. Both paths end in init, which builds the two
 * paints that onDraw uses.
 */
package kickoff.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import kickoff.ui.R;

public class Circle extends View {
    private Paint shader;
    private Paint stroker;
    private float strokeWidth;
    private int color;
    private int fill;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Custom, 0, 0);

        int color;
        int fill;
        try {
            color = attributes.getColor(R.styleable.Custom_circleBorderColor, 0);
            fill = attributes.getColor(R.styleable.Custom_circleColor, 0);
            strokeWidth = attributes.getDimension(R.styleable.Custom_strokeSize, 0);
        } finally {
            attributes.recycle();
        }
        // strokeWidth is read above, before init runs, because init copies the field into the
        // border paint.
        init(color, fill);
    }

    public Circle(Context context, int color, int fill, float strokeWidth) {
        super(context);
        this.strokeWidth = strokeWidth;
        init(color, fill);
    }

    protected void init(int color, int fill) {
        this.color = color;
        this.fill = fill;

        stroker = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroker.setStyle(Paint.Style.STROKE);
        stroker.setStrokeWidth(strokeWidth);
        stroker.setColor(color);

        shader = new Paint(Paint.ANTI_ALIAS_FLAG);
        shader.setStyle(Paint.Style.FILL);
        shader.setColor(fill);
    }

    /**
     * Only the border colour changes; the fill colour is kept, and invalidate queues a redraw.
     */
    public void setColor(int color) {
        init(color, this.fill);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getMeasuredWidth() / 2;
        int cy = getMeasuredHeight() / 2;
        int radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, shader);
        // Insetting by half the stroke keeps the border inside the fill: a 100×60 view gives
        // radius 30, and with a 4 px stroke the border circle has radius 28, so its outer edge
        // lands at 30.
        canvas.drawCircle(cx, cy, radius-strokeWidth/2, stroker);
    }
}
