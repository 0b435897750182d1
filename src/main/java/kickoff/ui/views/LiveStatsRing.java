/*
 * Draws a ring-shaped progress indicator in three layers: a full background disc, a pie wedge
 * whose sweep is the stored fraction of 360 degrees, and a centre disc that covers all but an
 * outer band. Colours, band width and the starting percentage come from the Custom styleable
 * attributes. config later replaces the percentage and arc colour and triggers a redraw.
 */
package kickoff.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import kickoff.ui.R;

public class LiveStatsRing extends View {
	
	private Paint arcPaint;
	private Paint backPaint;
	private Paint centerPaint;
	
	
	private int color;
	private int fillColor;
	private int backColor;
	private float innerRadius;
	protected float percentage;

	public LiveStatsRing(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        // Colours default to 0 and innerRadius defaults to frame_3dp.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Custom, 0, 0);
        try {
        	this.color = a.getColor(R.styleable.Custom_ringColor, 0);
        	this.fillColor = a.getColor(R.styleable.Custom_fillColor, 0);
        	this.backColor = a.getColor(R.styleable.Custom_backColor, 0);
        	this.innerRadius = a.getDimension(R.styleable.Custom_innerRadius, getResources().getDimension(R.dimen.frame_3dp));
        	this.percentage = a.getFloat(R.styleable.Custom_percentage, 0);
        } finally {
            a.recycle();
        }
                
        init();
	}

	private void init() {
		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Style.FILL);
		
		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backPaint.setStyle(Style.FILL);
		
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setStyle(Style.FILL);		
		
		// The XML percentage is given on a 0 to 100 scale, so it is turned into a 0 to 1 fraction
		// here, just as config does.
		percentage = percentage /100;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Paints are recoloured on every draw so that changes made by config show after
		// invalidate.
		arcPaint.setColor(color);
		backPaint.setColor(fillColor);
		centerPaint.setColor(backColor);
		
		int centerX = getMeasuredWidth() / 2; 
	    int centerY = getMeasuredHeight() / 2;
		
		// The wedge starts at 0 degrees, the 3 o'clock position, and sweeps clockwise; at 0.25 it
		// covers the lower right quarter.
		RectF arcRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawArc(arcRect, 0, 360, true, backPaint);
		canvas.drawArc(arcRect, 0, percentage * 360f, true, arcPaint);
		// The centre disc's radius is half the width minus innerRadius, which leaves a visible
		// band innerRadius wide around it.
		canvas.drawCircle(centerX, centerY, centerX - innerRadius, centerPaint);
	}
	
	public void config(float percentage, int color) {
		this.percentage = percentage / 100f;
		this.color = color;
		
		invalidate();
	}
}
