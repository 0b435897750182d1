/*
 * Draws a flat button with a bottom strip. A rounded rectangle in bottomColor fills the whole
 * view, then a rounded rectangle in buttonColor covers all but the bottom bottomBorderHeight
 * pixels, leaving the strip visible. The constructor reads sizes and colors from XML and builds
 * the two paints that onDraw uses.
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

public class DefaultButton extends View {
	
	/**
	 * Read with getDimension, so the value is in pixels.
	 */
	private float bottomBorderHeight;
	private float buttonCorner;
	
	private int bottomColor;
	private int buttonColor;
	
	private Paint bottomPaint;
	private Paint buttonPaint;
	
	public DefaultButton(Context c, AttributeSet as) { 
		super(c,as);
		
		// Missing attributes give 0: a transparent color, no strip and square corners.
		TypedArray a = c.getTheme().obtainStyledAttributes(as, R.styleable.Custom, 0, 0);
		try {
			bottomBorderHeight = a.getDimension(R.styleable.Custom_bottomBorderHeight, 0);
			buttonColor = a.getColor(R.styleable.Custom_buttonColor, 0);
			bottomColor = a.getColor(R.styleable.Custom_bottomColor, 0);
			buttonCorner = a.getDimension(R.styleable.Custom_buttonCorner, 0);

		} finally { a.recycle(); }
		
		buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		buttonPaint.setStyle(Style.FILL);
		buttonPaint.setColor(buttonColor);
		
		bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bottomPaint.setStyle(Style.FILL);
		bottomPaint.setColor(bottomColor);
		  
	}
	
	
	
	public float getBottomBorderHeight() {
		return bottomBorderHeight;
	}



	public void setBottomBorderHeight(float bottomBorderHeight) {
		this.bottomBorderHeight = bottomBorderHeight;
	}



	public float getButtonCorner() {
		return buttonCorner;
	}



	public void setButtonCorner(float buttonCorner) {
		this.buttonCorner = buttonCorner;
	}



	public int getButtonColor() {
		return buttonColor;
	}



	/**
	 * This and setBottomColor change only the int fields; the paints keep the constructor's
	 * colors, so drawing is unaffected.
	 */
	public void setButtonColor(int buttonColor) {
		this.buttonColor = buttonColor;
	}



	public int getBottomColor() {
		return bottomColor;
	}



	public void setBottomColor(int bottomColor) {
		this.bottomColor = bottomColor;
	}



	@Override
	protected void onDraw(Canvas canvas) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		float buttonCorner = getButtonCorner();
		
		RectF rect = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rect, buttonCorner, buttonCorner, bottomPaint);
		
		// With height 48 and a 4 px strip, the top shape spans 0..44, leaving a 4 px band of
		// bottomColor plus its rounded corners below.
		rect = new RectF(0, 0, width, height - bottomBorderHeight);
		canvas.drawRoundRect(rect, buttonCorner, buttonCorner, buttonPaint);
	}
}
