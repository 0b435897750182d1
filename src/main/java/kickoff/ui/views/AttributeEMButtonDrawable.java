/*
 * Draws a bar that is filled from the left in proportion to a value out of 100, inside a
 * background with a one-pixel border. It has fixed intrinsic size and three paints set up by init,
 * which can be called again to change the value, size or colours.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class AttributeEMButtonDrawable extends Drawable {
	private Paint paint;
	private Paint backPaint;
	private Paint borderPaint;
	
	private int val;
	private int width;
	private int height;
	
	public AttributeEMButtonDrawable(int val, int width, int height, int fillColor, int backColor, int borderColor){
		init(val, width, height, fillColor, backColor, borderColor);
	}
	
	public void init(int val, int width, int height, int fillColor, int backColor, int borderColor){
		this.val = val;
		this.width = width;
		this.height = height;
		
		paint = new Paint();
		paint.setColor(fillColor);
		paint.setAntiAlias(true);
	
		
		backPaint = new Paint();
		backPaint.setColor(backColor);
		backPaint.setAntiAlias(true);
		
		borderPaint = new Paint();
		borderPaint.setColor(borderColor);
		borderPaint.setAntiAlias(true);
	}
	

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(0, 0, width, height, borderPaint);
		canvas.drawRect(1, 1, width-1, height-1, backPaint);
		// The fill covers val percent of the inner width starting at x = 1: with val 50 and width
		// 102 it runs to x = 50. The three rects are drawn in order, so each covers part of the
		// one before.
		canvas.drawRect(1, 1, (int)(val/100.0*(width-2.0)), height-1, paint);
	}
	@Override
	public int getOpacity() {
		return android.graphics.PixelFormat.OPAQUE;
	}
	@Override
	public void setAlpha(int alpha) {
	}
	@Override
	public void setColorFilter(ColorFilter cf) {
	}
	
	@Override
	public int getIntrinsicWidth() {
		return width;
	}
	@Override
	public int getIntrinsicHeight() {
		return height;
	}
}
