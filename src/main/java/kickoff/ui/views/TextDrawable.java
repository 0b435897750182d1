/*
 * Draws one line of bold text centered in whatever canvas it receives, using a fixed black paint
 * built once in the constructor.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import kickoff.util.Settings;

public class TextDrawable extends Drawable {

	private final String text;
	private final Paint paint;
	private final int x;
	private final int y;
	
	/**
	 * Size is in pixels.
	 */
	public TextDrawable(String text, int size, int x, int y) {
	    this.text = text;
	    this.x = x;
	    this.y = y;

	    this.paint = new Paint();
	    paint.setColor(Color.BLACK);
	    paint.setTextSize(size);
	    paint.setAntiAlias(true);
	    paint.setFakeBoldText(true);
	    paint.setStyle(Paint.Style.FILL);
	    paint.setTypeface(Settings.museo700);
	    paint.setTextAlign(Paint.Align.CENTER);
	}
	
	@Override
	public void draw(Canvas canvas) {
		int width = canvas.getWidth();		//this width is not necessarily image dimension
		int height = canvas.getHeight();	//this height is not necessarily image dimension

		int textX= width/2;
		// Moves the baseline by half of (ascent + descent): with ascent -30 and descent 8 the
		// baseline is height/2 + 11, which centers the glyph box vertically.
		int textY= (int) (height/2 - ((paint.descent() + paint.ascent()) / 2)) ;

		canvas.drawText(text, textX,textY, paint);		
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Only the glyph pixels are painted, so the rest of the drawable stays see-through.
		return PixelFormat.TRANSLUCENT;
	}

}
