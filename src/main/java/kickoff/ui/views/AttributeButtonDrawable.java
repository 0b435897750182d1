/*
 * Draws a raised two-part button: a right-pointing arrow on the left showing one number, a rounded
 * face on the right showing another, a darker inset strip under both that suggests depth, and a
 * soft shadow. init turns the requested total height into a content height, then lays out every
 * rect, path and text position from it. setPressed later moves the face down onto the inset and
 * rebuilds the paths through updateIconPaths. draw paints these layers from back to front, so
 * later shapes cover earlier ones.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import kickoff.util.ColorUtil;
import kickoff.util.Formatter;

public class AttributeButtonDrawable extends Drawable {
	private Paint insetPaint;
	private Paint rightBgPaint;
	private Paint leftTextPaint;
	private Paint shadowPaint;
	private Paint iconBgPaint;
	private Paint iconInsetPaint;
	private Paint rightTextPaint;

	private String rightText;
	private String leftText;

	private float defaultContentHeight;
	private float contentHeight;
	private float buttonHeight;
	private float buttonTextX;
	private int totalHeight;
	private int totalWidth;

	private float insetRadius;
	private float shadowRadius;
	private float textVerticalPadding;
	private float radius;
	private float midY;
	private float inset;
	private float iconContentWidth;

	private float leftTextX;
	private float rightTextX;

	private Rect textBounds;
	private RectF insetRect;
	private RectF insetBottomLeft;
	private RectF shadowRect;
	private RectF bgRect;
	private RectF topLeft;
	private RectF bottomLeft;
	private Path iconPath;
	private Path iconInsetPath;

	private int trix;
	private float insetX1;
	private float insetX2;
	private boolean pressed;

	/**
	 * The last argument is passed on to init as the initial pressed state.
	 */
	public AttributeButtonDrawable(float textSize, int attributeNameTextColor, int attributeIconTextColor, int attributeBGColor,
			int height, long attributeLevel, int atrributeValue, int attributeValueTextColor, Typeface attributeValueTextTypeface, float width, boolean animate) {
		init(textSize, attributeNameTextColor, attributeIconTextColor, attributeBGColor, height, attributeLevel, 
				atrributeValue, attributeValueTextColor, attributeValueTextTypeface, width, animate);
	}

	public void init(float textSize, int attributeNameTextColor, int attributeIconTextColor, int attributeBGColor,
			int height, long attributeLevel, int atrributeValue, int attributeValueTextColor, Typeface attributeValueTextTypeface, float width, boolean pressed) {

		// Example: a height of 46 gives a content height of 36, an inset of 6, a button height of
		// 42 and a total height of 42 + 4 = 46.
		defaultContentHeight = getContentHeightFromTotalHeight(height);
		contentHeight = defaultContentHeight;
		totalWidth = Math.round(width);
		midY = contentHeight / 2;
		radius = contentHeight / 3;
		insetRadius = radius * 1.1f;
		shadowRadius = insetRadius * 1.2f;

		topLeft = new RectF(0, 0, radius * 2, radius * 2);
		bottomLeft = new RectF(0, contentHeight - radius * 2, radius * 2,
				contentHeight);

		// A zero text size falls back to half the content height.
		if(textSize == 0){
			textSize = midY;
		}
		
		rightTextPaint = new Paint();
		rightTextPaint.setTypeface(attributeValueTextTypeface);
		rightTextPaint.setColor(attributeValueTextColor);
		rightTextPaint.setAntiAlias(true);
		rightTextPaint.setTextSize(textSize);


		rightBgPaint = new Paint();
		rightBgPaint.setColor(attributeBGColor);
		rightBgPaint.setAntiAlias(true);

		insetPaint = new Paint();
		insetPaint.setColor(ColorUtil.blend(
				attributeBGColor, 0x44000000));
		insetPaint.setAntiAlias(true);

		leftTextPaint = new Paint();
		leftTextPaint.setTypeface(attributeValueTextTypeface);
		leftTextPaint.setColor(attributeNameTextColor);
		leftTextPaint.setTextSize(textSize);
		leftTextPaint.setAntiAlias(true);

		iconBgPaint = new Paint();
		iconBgPaint.setColor(attributeIconTextColor);
		iconBgPaint.setAntiAlias(true);
		iconBgPaint.setFilterBitmap(true);
		iconBgPaint.setDither(true);

		iconInsetPaint = new Paint();
		iconInsetPaint.setColor(ColorUtil.blend(
				attributeIconTextColor, 0x44000000));
		iconInsetPaint.setAntiAlias(true);

		shadowPaint = new Paint();
		shadowPaint.setColor(0x33000000);
		shadowPaint.setAntiAlias(true);

		// attributeValue goes on the left and attributeLevel goes on the right.
		leftText = Formatter.format(atrributeValue, "", false);
		rightText = Formatter.format(attributeLevel, "", false);

		textBounds = new Rect();
		leftTextPaint.getTextBounds(leftText, 0, leftText.length(), textBounds);
		// Centres the left text in the left half of the width; the right text below is centred in
		// the right half in the same way.
		leftTextX = totalWidth/4 - textBounds.width()/2;
		
		rightTextPaint.getTextBounds(rightText, 0, rightText.length(), textBounds);
		rightTextX = totalWidth/2 + (totalWidth/4 - textBounds.width()/2);
		
		// textBounds.top is negative, since it is measured up from the baseline, and here it holds
		// the right text's bounds. Example: content 36 and top -12 give padding 12 and a baseline
		// at 24, so the glyphs span 12 to 24 around the middle, 18.
		textVerticalPadding = (contentHeight+textBounds.top)/2;



		// Tip of the arrow, just right of the middle: for width 200 and midY 18 it is 100 + 18 ×
		// 0.577 ≈ 110.
		trix = Math
				.round(totalWidth / 2
						+ midY / (float) Math.tan(Math.toRadians(60)));

		inset = contentHeight / 6;
		buttonHeight = Math.round(contentHeight + inset);
		totalHeight = Math.round(buttonHeight + (inset * 2) / 3);

		insetBottomLeft = new RectF(0, buttonHeight - insetRadius * 2,
				insetRadius * 2, buttonHeight);

		shadowRect = new RectF(0, 0, totalWidth, totalHeight);
		insetRect = new RectF(0, 0, totalWidth, buttonHeight);
		bgRect = new RectF(0, 0, totalWidth, contentHeight);

		// Where the inset strip meets the arrow; it slants with tan 15° ≈ 0.268, so for width 200,
		// midY 18 and inset 6 it runs from x ≈ 104.8 down to x ≈ 98.4.
		insetX1 = totalWidth
				/ 2
				+ midY * (float) Math
						.tan(Math.toRadians(15));
		insetX2 = totalWidth
				/ 2
				- inset * (float) Math
						.tan(Math.toRadians(15));

		updateIconPaths();

		// Forces the field to false so that setPressed(true) gets past its early return and
		// applies the pressed layout; for false the layout computed above is kept.
		this.pressed = false;
		setPressed(pressed);
	}

	public void setBackgroundColor(int color) {
		rightBgPaint.setColor(color);
		insetPaint.setColor(ColorUtil.blend(color, 0x44000000));
	}

	public void setTextColor(int color) {
		rightTextPaint.setColor(color);
	}

	/**
	 * Button height stays fixed across both states: with content 36 it is 36 + 6 = 42 when
	 * released, and 40.2 + 1.8 = 42 when pressed, so the face grows down over the inset.
	 */
	public void setPressed(boolean pressed) {
		if(this.pressed == pressed){
			return;
		}
		this.pressed = pressed;
		if (pressed) {
			inset = defaultContentHeight / 20;
			contentHeight = buttonHeight - inset;
		} else {
			contentHeight = defaultContentHeight;
			inset = contentHeight / 6;
		}
		textVerticalPadding = (contentHeight+textBounds.top)/2;
		midY = contentHeight / 2;

		bottomLeft.top = contentHeight - radius * 2;
		bottomLeft.bottom = contentHeight;

		buttonHeight = contentHeight + inset;

		insetBottomLeft.top = buttonHeight - insetRadius * 2;
		insetBottomLeft.bottom = buttonHeight;

		// The shadow's bottom moves with the inset: 46 when released, round(42 + 1.2) = 43 when
		// pressed.
		shadowRect.bottom = Math.round(buttonHeight + (inset * 2) / 3);
		insetRect.bottom = buttonHeight;
		bgRect.bottom = contentHeight;

		insetX1 = totalWidth
				/ 2
				+ midY * (float) Math
						.tan(Math.toRadians(15));
		insetX2 = totalWidth
				/ 2
				- inset * (float) Math
						.tan(Math.toRadians(15));

		updateIconPaths();
	}

	/**
	 * Must run after midY, buttonHeight, contentHeight and the corner rects are updated, because
	 * both paths are built from those values.
	 */
	protected void updateIconPaths() {
		if (iconInsetPath == null) {
			iconInsetPath = new Path();
		} else {
			iconInsetPath.reset();
		}
		// The inset shape goes from the arrow's middle line down the slant to the bottom edge,
		// along to the rounded bottom-left corner and back to its start.
		iconInsetPath.moveTo(0, midY);
		iconInsetPath.moveTo(0, midY);
		iconInsetPath.lineTo(insetX1, midY);
		iconInsetPath.lineTo(insetX2, buttonHeight);
		iconInsetPath.lineTo(insetRadius, buttonHeight);
		iconInsetPath.arcTo(insetBottomLeft, 90, 90);
		iconInsetPath.close();

		if (iconPath == null) {
			iconPath = new Path();
		} else {
			iconPath.reset();
		}

		iconPath = new Path();
		// Outline of the arrow: top-left corner, top edge to mid-width, out to the tip at (trix,
		// midY), back to the bottom edge and around the bottom-left corner.
		iconPath.arcTo(topLeft, 180, 90);
		iconPath.lineTo(totalWidth / 2, 0);
		iconPath.lineTo(trix, midY);
		iconPath.lineTo(totalWidth / 2, contentHeight);
		iconPath.lineTo(radius, contentHeight);
		iconPath.arcTo(bottomLeft, 90, 90);
		iconPath.lineTo(0, radius);
		iconPath.close();
	}

	/**
	 * The right face covers the full width, and the arrow is drawn over its left half.
	 */
	public void draw(Canvas canvas) {
		canvas.drawRoundRect(shadowRect, shadowRadius, shadowRadius,
				shadowPaint);
		canvas.drawRoundRect(insetRect, insetRadius, insetRadius, insetPaint);
		canvas.drawRoundRect(bgRect, radius, radius, rightBgPaint);
		if(iconPath != null){
			canvas.drawPath(iconInsetPath, iconInsetPaint);
			canvas.drawPath(iconPath, iconBgPaint);
		}

		canvas.drawText(leftText, leftTextX, contentHeight
				- textVerticalPadding, leftTextPaint);
		
		canvas.drawText(rightText, rightTextX, contentHeight
				- textVerticalPadding, rightTextPaint);
	}

	@Override
	public int getOpacity() {
		return android.graphics.PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getIntrinsicWidth() {
		return totalWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return totalHeight;
	}

	public static float getContentHeightFromButtonHeight(float buttonHeight) {
		// Reverses buttonHeight = contentHeight × 7/6 for the released state: 42 gives 36.
		return buttonHeight * 6 / 7;
	}

	public static float getContentHeightFromTotalHeight(float totalHeight) {
		// Example: 46 × 18 / 23 = 36.
		return totalHeight * 18f / 23f; // totalHeight = contentHeight * (1 + 1/6 + 1/9)
	}
}
