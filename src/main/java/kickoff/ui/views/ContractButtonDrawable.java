/*
 * Draws a pill-shaped button: a dark green rounded rectangle with the value right-aligned in
 * white, and a lighter green left area holding a localized label. A white outline is added while
 * pressed. The constructor does all the measuring: it sizes the text from the height, places the
 * value against the right edge, and builds the left area's path, whose right edge is a notch
 * ending just before the value. draw only paints these precomputed pieces, so width, height and
 * value stay fixed after construction.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import kickoff.util.Settings;

public class ContractButtonDrawable extends Drawable {
	private int 	 width, height;
	private Paint    paintRight, paintLeft, paintBorder;
	private Paint    paintText;
	private int      radius, textx, texty, space;
	private boolean  pressed;
	private int 	 value;
	private Path 	 path;
	
	public ContractButtonDrawable(int width, int height, int value, boolean pressed) {
		this.width   = width;
		this.height  = height;
		this.value   = value;
		this.pressed = pressed;
				
		paintText = new Paint();    
		paintText.setTypeface(Settings.museo700);
        paintText.setColor(Color.WHITE);
        paintText.setAntiAlias(true);
        // Text size is 64% of the height; a height of 50 px gives 32 px text.
        paintText.setTextSize((int)(0.64 * height));
        
        paintRight = new Paint();
        paintRight.setColor(0xff28660e);
        paintRight.setAntiAlias(true);
        
        paintBorder = new Paint();
        paintBorder.setColor(Color.WHITE);
        paintBorder.setAntiAlias(true);
        paintBorder.setStyle(Style.STROKE);
        paintBorder.setStrokeWidth(4.0f);
        
        paintLeft = new Paint();
        paintLeft.setColor(0xff2cac34);
        paintLeft.setAntiAlias(true);
        
        // For example, width 160 and height 48 give space 10 and corner radius 16.
        space  = width  / 16;
        radius = height / 3;
        
        String text = "" + value;
        Rect bounds = new Rect();
        paintText.getTextBounds(text, 0, text.length(), bounds);
        // The value ends space px from the right edge. texty centers the text bounds vertically:
        // bounds 20 high in a height of 48 give a baseline of 34.
        textx = width - bounds.width() - space;
        texty = (bounds.height() + height) / 2;
        
        // sin 18° is about 0.309, so the notch tip sits about 0.31 × height left of its top and
        // bottom points, about 14 px for a height of 48.
        double sina = Math.sin(Math.toRadians(18.0));
        
        path = new Path();
        path.moveTo(textx - space, 0);
        path.lineTo((int)(textx - space - sina * height), height / 2);
        path.lineTo(textx - space, height);
        // The path's left edge stops at x = radius; the rounded rectangle over 0..2·radius drawn
        // in draw supplies the rounded left end.
        path.lineTo(radius, height);
        path.lineTo(radius, 0);
        path.moveTo(textx - space, 0);
        path.close();
	}
	
	@Override 
	public void draw(Canvas canvas) {
		RectF rect = new RectF(0, 0, width, height);
		// The dark pill is painted first and the left area over it; the left area ends space px
		// before the value's start, so it does not cover the number.
		canvas.drawRoundRect(rect, radius, radius, paintRight);
		canvas.drawText(String.valueOf(value), textx, texty, paintText);
        canvas.drawPath(path, paintLeft);
        rect = new RectF(0, 0, radius * 2, height);
        canvas.drawRoundRect(rect, radius, radius, paintLeft);
        // The label uses the same baseline as the value and starts space px from the left edge.
        canvas.drawText(Settings.localization.get("market.contracts"), space, texty, paintText);
        
        if (pressed) {
        	rect = new RectF(0, 0, width, height);
    		canvas.drawRoundRect(rect, radius, radius, paintBorder);
        }
	}

	@Override 
	protected void onBoundsChange(Rect bounds) { }
	@Override 
	public int getOpacity() { return PixelFormat.UNKNOWN; }
	@Override 
	public void setAlpha(int alpha) { }
	@Override 
	public void setColorFilter(ColorFilter cf) { }
	
    /**
     * Only the field changes; the outline appears or disappears on the next draw.
     */
    public void setPressed(boolean pressed) { 
		if (this.pressed == pressed) 
			return;
		else
			this.pressed = pressed;
	}

	@Override
	public int getIntrinsicHeight() {
		// The drawable reports a 1×1 intrinsic size, and draw ignores its bounds, always painting
		// width by height from the constructor.
		return 1;
	}

	@Override
	public int getIntrinsicWidth() {
		return 1;
	}
}
