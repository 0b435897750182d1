/*
 * Draws a raised, rounded button: a translucent shadow, an inset band below the face and the face
 * itself, optionally with a pointed icon panel on the left holding token and money prices,
 * struck-through old prices and icon bitmaps, followed by label text. init measures the texts,
 * derives every radius, rectangle and x position from the content height, and builds the paints.
 * setPressed then moves only the vertical geometry between raised and pressed states, and
 * updateIconPaths rebuilds the panel outlines from those fields. draw only reads this precomputed
 * state, so geometry changes must go through init or setPressed.
 */
package kickoff.ui.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import kickoff.util.ColorUtil;
import kickoff.util.Formatter;

public class ButtonDrawable extends Drawable {

	/**
	 * Starts false on a new instance, which is what makes the setPressed call at the end of init a
	 * no-op for an unpressed button.
	 */
	private boolean pressed;

	private RectF shadowRect, insetRect, bgRect;
	private RectF tokenRect, moneyRect, oldTokenBgRect, oldMoneyBgRect;
	private RectF insetBottomLeft, topLeft, bottomLeft;
	private float buttonHeight, radius, shadowRadius, insetRadius;
	/**
	 * trix is the x of the panel's pointed tip, rounded to whole pixels; the no-label money layout
	 * also uses it as a stepping point for moneyTextX.
	 */
	private int totalHeight, totalWidth, trix;
	private float textVerticalPadding, halfHeight, buttonTextX, tokenTextX,
	moneyTextX, oldTokenTextX, oldMoneyTextX, insetX1, insetX2, inset;

	private float iconHeight;
	private float iconContentWidth;
	/**
	 * defaultContentHeight keeps the raised face height computed in init; contentHeight is the
	 * face height currently drawn and changes in setPressed.
	 */
	private float defaultContentHeight, contentHeight;
	private Rect textBounds;

	private Paint shadowPaint, insetPaint, bgPaint, priceTextPaint,
			buttonTextPaint, iconBgPaint, iconInsetPaint, overlinePaint;
	private Path iconPath, iconInsetPath;
	private boolean showIconPath;

	private Bitmap tokenIcon, moneyIcon;
	private String tokenText, moneyText, oldTokenText, oldMoneyText,
			buttonText;

	public ButtonDrawable(float textHeight, int coinTextColor,
			int iconBgColor, int bgColor, float contentHeight, Bitmap moneyIcon,
			Bitmap tokenIcon, long moneyValue, int tokenValue, String text,
			int textColor, Typeface typeface, float width) {
		init(textHeight, coinTextColor, iconBgColor, bgColor, contentHeight,
				moneyIcon, tokenIcon, moneyValue, tokenValue, 0, 0, 0, text,
				textColor, typeface, width, false, false);
	}

	public ButtonDrawable(float textHeight, int coinTextColor,
			int iconBgColor, int bgColor, float contentHeight, Bitmap moneyIcon,
			Bitmap tokenIcon, long moneyValue, int tokenValue, long oldMoneyVal,
			int oldTokenVal, int lineColor, String text, int textColor,
			Typeface typeface, float width, boolean pressed, boolean setIconBg) {
		init(textHeight, coinTextColor, iconBgColor, bgColor, contentHeight,
				moneyIcon, tokenIcon, moneyValue, tokenValue, oldMoneyVal,
				oldTokenVal, lineColor, text, textColor, typeface, width,
				pressed, setIconBg);
	}

	/**
	 * Both constructors delegate here; the shorter one passes no old prices, no overline color,
	 * not pressed and no forced icon background. A positive contentHeight fixes the face height
	 * directly, otherwise it is measured from textHeight, so at least one of the two must be
	 * nonzero.
	 */
	public void init(float textHeight, int coinTextColor, int iconBgColor,
			int bgColor, float contentHeight, Bitmap moneyIcon, Bitmap tokenIcon,
			long moneyValue, int tokenValue, long oldMoneyVal, int oldTokenVal,
			int lineColor, String text, int textColor, Typeface typeface,
			float width, boolean pressed, boolean setIconBg) {
		buttonTextPaint = new Paint();
		buttonTextPaint.setTypeface(typeface);
		buttonTextPaint.setColor(textColor);
		buttonTextPaint.setAntiAlias(true);
		if (contentHeight <= 0) {
			if (textHeight == 0)
				throw new RuntimeException(
						"Both contentHeight and textSize is null!");
			buttonTextPaint.setTextSize(textHeight);
			Rect bounds = new Rect();
			if (text == null) {
				String st;
				if (moneyValue > 0) {
					st = moneyValue + "";
				} else if (tokenValue > 0) {
					st = tokenValue + "";
				} else
					st = "EgÇÜy";
				buttonTextPaint.getTextBounds(st, 0, st.length(), bounds);
			} else {
				buttonTextPaint.getTextBounds(text, 0, text.length(), bounds);
			}
			// The face is twice the text's extent above the baseline: bounds.top = -20 gives
			// contentHeight 40. The label is measured first, then a positive price, then a fixed
			// sample string.
			contentHeight = -bounds.top * 2f;
		}
		defaultContentHeight = contentHeight;
		this.contentHeight = contentHeight;
		halfHeight = contentHeight / 2f;

		// All radii scale with the face: contentHeight 40 gives radius 6, insetRadius 6.6 and
		// shadowRadius 7.92.
		radius = contentHeight * 0.15f;

		insetRadius = radius * 1.1f;
		shadowRadius = insetRadius * 1.2f;

		float rad2 = radius * 2;
		// Corner boxes for the rounded left edge of iconPath; setPressed moves bottomLeft's top
		// and bottom.
		topLeft = new RectF(0, 0, rad2, rad2);
		bottomLeft = new RectF(0, contentHeight - rad2, rad2, contentHeight);

		// Without an explicit text size, text is half the face height.
		if (textHeight == 0)
			textHeight = halfHeight;

		buttonTextPaint.setTextSize(textHeight);
		this.buttonText = text;

		// Setup Paints

		bgPaint = new Paint();
		bgPaint.setColor(bgColor);
		bgPaint.setAntiAlias(true);

		insetPaint = new Paint();
		insetPaint.setColor(ColorUtil.blend(bgColor, 0x44000000));
		insetPaint.setAntiAlias(true);

		boolean isMoneyOnly = false;

		// With an icon but no positive price and no forced background, a single icon is shown
		// alone (money icon preferred), and no price paint is created.
		if (tokenIcon != null || moneyIcon != null) {

			if (moneyValue > 0 || tokenValue > 0 || setIconBg) {
				priceTextPaint = new Paint();
				priceTextPaint.setTypeface(typeface);
				priceTextPaint.setColor(coinTextColor);
				priceTextPaint.setTextSize(textHeight);
				priceTextPaint.setAntiAlias(true);
			} else {
				isMoneyOnly = true;
				this.moneyIcon = moneyIcon != null ? moneyIcon : tokenIcon;
				this.tokenIcon = null;
			}

			// A zero iconBgColor leaves the panel paints null, so showIconPath can never become
			// true.
			if (iconBgColor != 0) {
				iconBgPaint = new Paint();
				iconBgPaint.setColor(iconBgColor);
				iconBgPaint.setAntiAlias(true);
				iconBgPaint.setFilterBitmap(true);
				iconBgPaint.setDither(true);

				iconInsetPaint = new Paint();
				iconInsetPaint.setColor(ColorUtil.blend(iconBgColor, 0x44000000));
				iconInsetPaint.setAntiAlias(true);
			}
		}

		shadowPaint = new Paint();
		shadowPaint.setColor(0x33000000);
		shadowPaint.setAntiAlias(true);

		// The overline paint exists only when an old price is given; its stroke is a tenth of the
		// face height.
		if (oldTokenVal > 0 || oldMoneyVal > 0) {
			overlinePaint = new Paint();
			overlinePaint.setColor(lineColor);
			overlinePaint.setStrokeWidth(contentHeight / 10f);
			overlinePaint.setAntiAlias(true);
			overlinePaint.setStrokeJoin(Paint.Join.ROUND);
		}

		// Setup Texts
		textBounds = new Rect();
		// textBounds comes from the label, else a textHeight-sized square for an icon-only button,
		// else the displayed price.
		if (buttonText != null) {
			buttonTextPaint.getTextBounds(buttonText, 0, buttonText.length(),
					textBounds);
		} else if (!setIconBg && tokenValue == 0 && moneyValue == 0) {
			textBounds = new Rect(0, 0, Math.round(textHeight), Math.round(textHeight));
		} else {
			if (priceTextPaint != null) {
				String value = moneyValue > 0 ? moneyValue + "" : tokenValue
						+ "";
				priceTextPaint.getTextBounds(value, 0, value.length(),
						textBounds);
			}
		}
		// The baseline drawn at contentHeight - textVerticalPadding equals (contentHeight - top) /
		// 2, which centers the text's upper extent: contentHeight 40 and top -14 give padding 13,
		// baseline 27, text spanning 13 to 27.
		textVerticalPadding = (contentHeight + textBounds.top) / 2f;

		iconContentWidth = 0;
		Rect iconTextBounds = new Rect();
		// The token layout walks iconContentWidth rightward: an optional old price box, a radius
		// gap, the token text, a gap of -top/5, then the icon. The icon is 1.75 times the text
		// ascent tall and keeps the bitmap's aspect ratio: top -12 gives a 2.4 gap and a 21 tall
		// icon.
		if (tokenValue > 0 || setIconBg) {
			if (tokenIcon != null) {
				if (iconBgColor != 0)
					showIconPath = true;

				// The box is vertically centered on the old price's ascent; draw strikes it along
				// its diagonal from bottom-left to top-right.
				if (oldTokenVal > 0) {
					oldTokenTextX = iconContentWidth + radius * 1.5f;
					oldTokenText = Formatter.format(oldTokenVal, "", false);
					priceTextPaint.getTextBounds(oldTokenText, 0,
							oldTokenText.length(), iconTextBounds);
					float bgHeight = (contentHeight - (-iconTextBounds.top)) / 2f;
					oldTokenBgRect = new RectF(oldTokenTextX - radius, bgHeight,
							oldTokenTextX + iconTextBounds.width() + radius,
							contentHeight - bgHeight);
					iconContentWidth = oldTokenBgRect.right;
				}
				this.tokenIcon = tokenIcon;
				iconContentWidth += radius;
				tokenTextX = iconContentWidth;

				tokenText = Formatter.format(tokenValue, "", false);
				priceTextPaint.getTextBounds(tokenText, 0, tokenText.length(),
						iconTextBounds);

				iconContentWidth += iconTextBounds.width();

				iconHeight = -iconTextBounds.top * 1.75f;

				float iconTop = (contentHeight - iconHeight) / 2f;
				iconContentWidth -= iconTextBounds.top / 5f;

				float left = iconContentWidth;
				tokenRect = new RectF(left, iconTop, left + iconHeight
						* tokenIcon.getWidth() / tokenIcon.getHeight(), iconTop
						+ iconHeight);
				iconContentWidth = tokenRect.right;

			}
		}

		if (moneyValue > 0) {
			if (moneyIcon != null) {

				if (iconBgColor != 0)
					showIconPath = true;

				if (oldMoneyVal > 0) {
					oldMoneyTextX = iconContentWidth + radius * 1.5f;
					oldMoneyText = Formatter.format(oldMoneyVal, "", false);
					priceTextPaint.getTextBounds(oldMoneyText, 0,
							oldMoneyText.length(), iconTextBounds);
					float bgHeight = (contentHeight - (-iconTextBounds.top)) / 2f;
					oldMoneyBgRect = new RectF(
							oldMoneyTextX - radius,
							bgHeight,
							oldMoneyTextX + iconTextBounds.width() + radius,
							contentHeight - bgHeight);
					iconContentWidth = oldMoneyBgRect.right;
				}

				this.moneyIcon = moneyIcon;
				moneyText = Formatter.format(moneyValue, "", false);
				priceTextPaint.getTextBounds(moneyText, 0, moneyText.length(),
						iconTextBounds);

				iconHeight = -iconTextBounds.top * 1.75f;

				float iconTop = (contentHeight - iconHeight) / 2f;
				float left;
				// Without a label, iconContentWidth stays at the token's end, so a panel covers
				// only the token part and the money text and icon sit to its right on the face;
				// with no token shown the panel is turned off.
				if (buttonText == null) {
					if (tokenValue > 0 && tokenIcon != null) {
						// horizontal offset of the 60 degree slanted edge over the icon height
						float slope = iconHeight / (float) Math.tan(Math
								.toRadians(60));
						trix = Math.round(iconContentWidth + slope);
						moneyTextX = trix + slope;
						left = moneyTextX + iconTextBounds.width()
								- iconTextBounds.top / 3f;
					} else {
						moneyTextX = iconContentWidth + radius;
						left = moneyTextX + iconTextBounds.width()
								- iconTextBounds.top / 3f;
						showIconPath = false;
					}
					moneyRect = new RectF(left, iconTop, left + iconHeight
							* moneyIcon.getWidth() / moneyIcon.getHeight(),
							iconTop + iconHeight);
				} else {
					// With a label, the money text and icon extend iconContentWidth, so the panel
					// covers them before the label starts.
					moneyTextX = iconContentWidth + radius;
					iconContentWidth = moneyTextX + iconTextBounds.width();

					left = iconContentWidth;
					left -= iconTextBounds.top / 3f;
					iconContentWidth = left;

					moneyRect = new RectF(left, iconTop, left + iconHeight
							* moneyIcon.getWidth() / moneyIcon.getHeight(),
							iconTop + iconHeight);
					iconContentWidth += moneyRect.width();
				}
			}
		}
		// The lone icon sits one radius from the left, sized from the label's ascent or, without a
		// label, from the textHeight square.
		if (isMoneyOnly) {
			if (buttonText != null) {
				iconHeight = -textBounds.top * 1.75f;
			} else
				iconHeight = textBounds.height();

			float iconTop = (contentHeight - iconHeight) / 2f;

			float left = radius;
			moneyRect = new RectF(left, iconTop, left + iconHeight
					* this.moneyIcon.getWidth() / this.moneyIcon.getHeight(), iconTop
					+ iconHeight);

			iconContentWidth = moneyRect.right;
			if (iconBgColor != 0)
				showIconPath = true;
		}

		if (showIconPath) {
			// The tip lies halfHeight / tan 60° past the panel body: halfHeight 20 gives about
			// 11.55, so iconContentWidth 50 puts trix at 62 and the label at about 73.55.
			float slope = halfHeight / (float) Math.tan(Math.toRadians(60));
			trix = Math.round(iconContentWidth + slope);
			if (buttonText != null) {
				buttonTextX = trix + slope;
				totalWidth = Math.round(buttonTextX + textBounds.width() + radius);
			} else {
				if (moneyRect != null) {
					totalWidth = Math.round(moneyRect.right + radius);
				} else
					totalWidth = Math.round(tokenRect.right + radius);
			}
		} else if (isMoneyOnly) {
			buttonTextX = iconContentWidth + radius / 2f;
			if (buttonText == null) {
				totalWidth = Math.round(rad2 + moneyRect.width());
			} else
				totalWidth = Math.round(buttonTextX + textBounds.width() + radius);

		} else {
			if (buttonText == null) {
				float x;
				if (moneyRect != null) {
					x = moneyRect.right + radius;
				} else if (tokenRect != null) {
					x = tokenRect.right + radius;
				} else {
					x = rad2 + textBounds.width();
				}
				totalWidth = Math.round(x);
			} else {
				// A given width centers the label; totalWidth is then taken from width below.
				if (width > 0) {
					buttonTextX = (width - textBounds.width()) / 2f;
				} else {
					buttonTextX = radius;
					totalWidth = Math.round(buttonTextX + textBounds.width() + radius);
				}
			}
		}

		// An explicit width overrides every computed width.
		if (width > 0)
			totalWidth = Math.round(width);

		// Vertical layout for contentHeight 60: inset 10, buttonHeight 70, totalHeight 77 (70 plus
		// two thirds of the inset, rounded).
		inset = contentHeight / 6f;
		this.buttonHeight = Math.round(contentHeight + inset);
		totalHeight = Math.round(buttonHeight + inset * 2f / 3f);

		float insetY = buttonHeight;
		float rad4 = insetRadius * 2f;
		insetBottomLeft = new RectF(0, insetY - rad4, rad4, insetY);

		shadowRect = new RectF(0, 0, totalWidth, totalHeight);
		insetRect = new RectF(0, 0, totalWidth, buttonHeight);
		bgRect = new RectF(0, 0, totalWidth, contentHeight);

		// The inset band's edge slants at 15°: it sits halfHeight·tan 15° right of the panel at
		// mid-height and inset·tan 15° left of it at the bottom, about 8.04 and 2.68 for
		// halfHeight 30 and inset 10.
		if (showIconPath) {
			insetX1 = iconContentWidth
					+ halfHeight * (float) Math.tan(Math.toRadians(15));
			insetX2 = iconContentWidth
					- inset * (float) Math.tan(Math.toRadians(15));
			updateIconPaths();
		}

		// Geometry above is already the raised state; this only changes it when a pressed button
		// is requested.
		setPressed(pressed);
	}

	/**
	 * Recomputes the inset color the same way init does, so the two stay matched.
	 */
	public void setBackgroundColor(int color) {
		bgPaint.setColor(color);
		insetPaint.setColor(ColorUtil.blend(color, 0x44000000));
	}

	public void setTextColor(int textColor) {
		buttonTextPaint.setColor(textColor);
	}

	/**
	 * Pressing shrinks the inset to a twentieth of the raised face and grows the face into the
	 * freed space, keeping buttonHeight: contentHeight 60 raised gives inset 10 and buttonHeight
	 * 70; pressed gives inset 3, contentHeight 67, buttonHeight 70 and shadow bottom 72. Widths
	 * never change, and totalHeight keeps its raised value.
	 */
	public void setPressed(boolean pressed) {
		if (this.pressed == pressed)
			return;
		this.pressed = pressed;

		if (pressed) {
			inset = defaultContentHeight / 20f;
			contentHeight = buttonHeight - inset;
		} else {
			contentHeight = defaultContentHeight;
			inset = contentHeight / 6f;
		}
		textVerticalPadding = (contentHeight + textBounds.top) / 2f;

		halfHeight = contentHeight / 2f;

		float rad2 = radius * 2;
		bottomLeft.top = contentHeight - rad2;
		bottomLeft.bottom = contentHeight;

		// Icons are re-centered vertically in the new face height.
		float height = iconHeight;
		float iconTop = (contentHeight - height) / 2f;

		if (tokenRect != null) {
			tokenRect.top = iconTop;
			tokenRect.bottom = iconTop + height;
		}
		if (moneyRect != null) {
			moneyRect.top = iconTop;
			moneyRect.bottom = iconTop + height;
		}
		buttonHeight = contentHeight + inset;
		float insetY = buttonHeight;
		float rad4 = insetRadius * 2;
		insetBottomLeft.top = insetY - rad4;
		insetBottomLeft.bottom = insetY;

		shadowRect.bottom = Math.round(buttonHeight + inset * 2f / 3f);
		insetRect.bottom = buttonHeight;
		bgRect.bottom = contentHeight;

		if (showIconPath) {
			insetX1 = iconContentWidth
					+ halfHeight * (float) Math.tan(Math.toRadians(15));
			insetX2 = iconContentWidth
					- inset * (float) Math.tan(Math.toRadians(15));
			updateIconPaths();
		}
	}

	/**
	 * Rebuilds two closed outlines from the current fields, so trix, insetX1, insetX2, halfHeight
	 * and buttonHeight must be set first. The inset outline runs from mid-height along the slant
	 * down to the rounded bottom-left. The panel outline has rounded left corners, a flat top to
	 * iconContentWidth and a point at trix at mid-height.
	 */
	protected void updateIconPaths() {
		if (iconInsetPath == null) {
			iconInsetPath = new Path();
		} else
			iconInsetPath.reset();
		iconInsetPath.moveTo(0, halfHeight);
		iconInsetPath.moveTo(0, halfHeight);
		iconInsetPath.lineTo(insetX1, halfHeight);
		iconInsetPath.lineTo(insetX2, buttonHeight);
		iconInsetPath.lineTo(insetRadius, buttonHeight);
		iconInsetPath.arcTo(insetBottomLeft, 90, 90);
		iconInsetPath.close();

		if (iconPath == null) {
			iconPath = new Path();
		} else
			iconPath.reset();
		iconPath = new Path();
		iconPath.arcTo(topLeft, 180, 90);
		iconPath.lineTo(iconContentWidth, 0);
		iconPath.lineTo(trix, halfHeight);
		iconPath.lineTo(iconContentWidth, contentHeight);
		iconPath.lineTo(radius, contentHeight);
		iconPath.arcTo(bottomLeft, 90, 90);
		iconPath.lineTo(0, radius);
		iconPath.close();
	}

	/**
	 * Painted back to front: shadow, inset, face, the panel's inset and body, then texts and icons
	 * on top.
	 */
	@Override
	public void draw(Canvas canvas) {
		canvas.drawRoundRect(shadowRect, shadowRadius, shadowRadius,
				shadowPaint);
		canvas.drawRoundRect(insetRect, insetRadius, insetRadius, insetPaint);
		canvas.drawRoundRect(bgRect, radius, radius, bgPaint);

		if (iconPath != null) {
			canvas.drawPath(iconInsetPath, iconInsetPaint);
			canvas.drawPath(iconPath, iconBgPaint);
		}
		if (buttonText != null) {
			canvas.drawText(buttonText, buttonTextX, contentHeight
					- textVerticalPadding, buttonTextPaint);
		}
		// Without a panel, prices use the label paint.
		Paint priceTextPaint = iconPath == null ? this.buttonTextPaint
				: this.priceTextPaint;
		if (tokenIcon != null) {
			if (oldTokenText != null) {
				// The old price is drawn faded at alpha 180, and the shared paint is reset to
				// opaque before the strike line.
				priceTextPaint.setAlpha(180);
				canvas
						.drawText(oldTokenText, oldTokenTextX, contentHeight
								- textVerticalPadding, priceTextPaint);
				priceTextPaint.setAlpha(255);
				canvas.drawLine(oldTokenBgRect.left,
						oldTokenBgRect.bottom,
						oldTokenBgRect.right,
						oldTokenBgRect.top,
						overlinePaint);
			}
			canvas.drawText(tokenText, tokenTextX, contentHeight
					- textVerticalPadding, priceTextPaint);
			if (tokenRect != null) {
				try {
					canvas.drawBitmap(tokenIcon, null, tokenRect, iconBgPaint);
				} catch (Exception e) {
				}
			}

		}
		if (moneyIcon != null) {
			if (moneyText != null) {
				// The money price paint is chosen by whether a label exists, not by whether a
				// panel exists.
				priceTextPaint = this.buttonText==null ? this.buttonTextPaint
						: this.priceTextPaint;
				if (oldMoneyText != null) {
					priceTextPaint.setAlpha(180);
					canvas
							.drawText(oldMoneyText, oldMoneyTextX, contentHeight
									- textVerticalPadding, priceTextPaint);
					priceTextPaint.setAlpha(255);
					canvas.drawLine(oldMoneyBgRect.left,
							oldMoneyBgRect.bottom,
							oldMoneyBgRect.right, oldMoneyBgRect.top,
							overlinePaint);
				}
				canvas.drawText(moneyText, moneyTextX, contentHeight
						- textVerticalPadding, priceTextPaint);
			}
			if (moneyRect != null) {
				try {
					canvas.drawBitmap(moneyIcon, null, moneyRect, iconBgPaint);
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * Both sizes come from init; setPressed changes neither.
	 */
	@Override
	public int getIntrinsicWidth() {
		return totalWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return totalHeight;
	}

	@Override
	public int getOpacity() {
		// Translucent because the shadow paint is semi-transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	/**
	 * Inverts buttonHeight = contentHeight · 7/6, ignoring rounding: 70 gives 60.
	 */
	public static float getContentHeightFromButtonHeight(float buttonHeight) {
		return buttonHeight * 6f / 7f;
	}

	// total height is contentHeight * 23 / 18
	public static float getContentHeightFromTotalHeight(float totalHeight) {
		// The factor is 18/23, so a total of 77 gives about 60.26.
		return totalHeight * 0.7826087f;
	}

}
