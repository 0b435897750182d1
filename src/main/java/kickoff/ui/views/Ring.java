/*
 * Draws a filled pie-style ring: an arc in the ring colour for the percentage, the rest of the
 * disc in the fill colour, and a circle of the centre colour over the middle. Both constructors go
 * through init, which builds the three paints and the arc rectangle and stores the percentage as a
 * fraction. onDraw draws the ring from these values.
 */
package kickoff.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import kickoff.ui.R;

public class Ring extends View {

    private Paint arcPaint;
    private Paint centerPaint;
    private Paint backPaint;
    private RectF rect;

    /**
     * Fraction from 0 to 1; init divides its input by 100.
     */
    protected float percentage;
    private float innerRadius;
    private float outerRadius;

    public Ring(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        int arcColor, backgroundColor, centerColor;
        // Colours, radii and percentage come from the Custom styleable attributes, each defaulting
        // to 0; the array is recycled in finally even if a read fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Custom, 0, 0);
        try{
        	arcColor = a.getColor(R.styleable.Custom_ringColor, 0);
        	backgroundColor = a.getColor(R.styleable.Custom_fillColor, 0);
        	centerColor = a.getColor(R.styleable.Custom_backColor, 0);
        	innerRadius = a.getDimension(R.styleable.Custom_innerRadius, 0);
        	outerRadius = a.getDimension(R.styleable.Custom_outerRadius, 0);
        	percentage = a.getFloat(R.styleable.Custom_percentage, 0);
        } finally{
        	a.recycle();
        }
        init(arcColor, backgroundColor, centerColor, innerRadius, outerRadius, percentage);
    }

    public Ring(Context context, int arcColor, int backgroundColor, int centerColor,
        float iRad, float oRad, float perc)
    {
        super(context);
        init(arcColor, backgroundColor, centerColor, iRad, oRad, perc);
    }

    private void init(int arcColor, int backgroundColor, int centerColor,
        float iRad, float oRad, float perc)
    {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(arcColor);

        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setColor(backgroundColor);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(centerColor);

        innerRadius = iRad;
        outerRadius = oRad;
        percentage = perc/100f;

        // The arc square is anchored at the top-left corner, while the inner circle is centred on
        // the view, so the two are concentric when the view measures 2*outerRadius on each side.
        rect = new RectF(0, 0, outerRadius*2, outerRadius*2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getMeasuredWidth()/2;
        int centerY = getMeasuredHeight()/2;

        // -90 degrees is the top, and negative sweeps run counter-clockwise. At 0.25 the ring arc
        // covers -90 to -180, and this background arc starts at -180 and sweeps -270 back to the
        // top.
        canvas.drawArc(rect, -90-(percentage*360), -360*(1-percentage), true, backPaint);
        canvas.drawArc(rect, -90, -360*percentage, true, arcPaint);
        // Drawn last so that it covers the middle of both arcs, turning the pie into a ring.
        canvas.drawCircle(centerX, centerY, innerRadius, centerPaint);
    }

}
