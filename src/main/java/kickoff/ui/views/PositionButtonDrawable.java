/*
 * Draws a raised, rounded button with a plus sign in three stacked layers: a translucent black
 * shadow, a darker inset band in a blend of the color, and the face in the color itself. init
 * derives every height from one total height, setPressed moves the face down over the band so it
 * looks pushed in, and draw reads the resulting rectangles each time it runs.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import kickoff.util.ColorUtil;

/**
 * A raised button drawable with a plus sign
 */
public class PositionButtonDrawable extends Drawable{
	
	private Paint bgPaint;
	private RectF bgRect;
	private float buttonHeight;
	private int totalHeight;
	private float defaultContentHeight;
	private float h;
	private float inset;
	private Paint insetPaint;
	private RectF insetRect;
	private float radius;
	private float shadowRadius;
	private RectF shadowRect;
	private Paint shadowPaint;
	private float insetRadius;
	private int totalWidth;
	private int trix;
	private float contentHeight;
	private RectF topLeft;
	private RectF bottomLeft;
	private boolean pressed;
	private Paint plusPaint;
	private RectF insetBottomLeft;
	
	public PositionButtonDrawable(int color, int height, float width) {
		init(color, height, width);
	}
	
	public void init(int color, int height, float width) {
		// Heights keep the ratio content : button : total = 18 : 21 : 23, because inset is content
		// / 6, button is content + inset, and total adds two thirds of inset. For height 46,
		// content is 36, inset 6, button 42 and total 46.
		defaultContentHeight = getContentHeightFromTotalHeight(height);
		contentHeight = defaultContentHeight;
		totalWidth = Math.round(width);
		h = contentHeight / 2;
		radius = contentHeight / 3;
		insetRadius = radius * 1.1f;
		shadowRadius = insetRadius * 1.2f;
		topLeft = new RectF(0, 0, radius * 2,radius * 2);
		bottomLeft = new RectF(0, contentHeight - radius * 2,radius * 2,contentHeight);
		bgPaint = new Paint();
		bgPaint.setColor(color);
		bgPaint.setAntiAlias(true);
		plusPaint = new Paint();
		plusPaint.setColor(0xff4f360b);
		plusPaint.setAntiAlias(true);
		insetPaint = new Paint();
		insetPaint.setColor(ColorUtil.blend(color, 0x44000000));
		insetPaint.setAntiAlias(true);
		shadowPaint = new Paint();
		shadowPaint.setColor(0x33000000);
		shadowPaint.setAntiAlias(true);
		float triangleWidth = h / (float) Math.tan(Math.toRadians(60));
		trix = Math.round(totalWidth / 2 + triangleWidth);
		inset = contentHeight/6;
		buttonHeight = Math.round(contentHeight + inset);
		totalHeight = Math.round(buttonHeight + inset * 2 / 3); 
		insetBottomLeft = new RectF(0, buttonHeight - (insetRadius * 2), insetRadius * 2, buttonHeight );
		shadowRect = new RectF(0, 0, totalWidth, totalHeight);
		insetRect = new RectF(0, 0, totalWidth, buttonHeight);
		bgRect = new RectF(0, 0, totalWidth, contentHeight);
	}
	
	public void setBackgroundColor (int color) {
		bgPaint.setColor(color);
		insetPaint.setColor(ColorUtil.blend(color, 0x44000000));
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
	
	@Override
	public void draw(Canvas canvas) {
		// Layer order matters: the shadow, then the band, then the face are drawn, each shorter
		// than the one before, so the lower edges of the earlier layers show beneath the face.
		canvas.drawRoundRect(shadowRect, shadowRadius, shadowRadius, shadowPaint);
		canvas.drawRoundRect(insetRect, insetRadius, insetRadius, insetPaint);
		canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
		// The plus sign is sized from the face's smaller side: each bar is 80% of it long and 20%
		// of it thick, centered in the face, with an end radius of half the thickness. For a 60 by
		// 36 face the bars are 28.8 long and 7.2 thick, and the tall bar spans x 26.4 to 33.6.
		float barLength = Math.min(bgRect.height(), bgRect.width());
		float lineWidth = barLength * 0.2f;
		barLength *= 0.8f;
		RectF recH = new RectF((bgRect.width() - lineWidth)/2, (bgRect.height() - barLength)/2, (bgRect.width() + lineWidth)/2, (bgRect.height() + barLength)/2);
		RectF recV = new RectF((bgRect.width() - barLength)/2, (bgRect.height() - lineWidth)/2, (bgRect.width() + barLength)/2, (bgRect.height() + lineWidth)/2);
		canvas.drawRoundRect(recH, lineWidth/2, lineWidth/2, plusPaint);
		canvas.drawRoundRect(recV, lineWidth/2, lineWidth/2, plusPaint);
	}
	
	/**
	 * Pressing shrinks the band to defaultContentHeight / 20 and grows the face into the freed
	 * space. With 36 as the content height, the face becomes 40.2 high, the band 1.8, the button
	 * height stays 42, and the shadow bottom moves from 46 to 43. contentHeight has to be computed
	 * from the old buttonHeight before buttonHeight is recomputed. totalHeight is left as it was,
	 * and the new sizes show on the next draw.
	 */
	public void setPressed(boolean pressed) {
		if (this.pressed == pressed) return;
		this.pressed = pressed;
		if (pressed) {
			inset = defaultContentHeight/20;
			contentHeight = buttonHeight - inset;
		} else {
			contentHeight = defaultContentHeight;
			inset = contentHeight/6;
		}
		h = contentHeight / 2;
		
		bottomLeft.top = contentHeight - 2 * radius;
		bottomLeft.bottom = contentHeight;
		buttonHeight = contentHeight + inset;
		insetBottomLeft.top = buttonHeight - (insetRadius * 2);
		insetBottomLeft.bottom = buttonHeight;
		shadowRect.bottom = Math.round(buttonHeight + inset * 2 / 3);
		insetRect.bottom = buttonHeight;
		bgRect.bottom = contentHeight;
	}

	@Override
	public int getIntrinsicWidth() {
		return totalWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return totalHeight;
	}

	/**
	 * This inverts button = content * 7 / 6 from init, and the next method inverts total = content
	 * * 23 / 18.
	 */
	public static float getContentHeightFromButtonHeight(float btnHeight) {
		return btnHeight * 6 / 7;
	}
	
	public static float getContentHeightFromTotalHeight(float totalHeight) {
		return totalHeight * 18f/23f;
	}
}
