/*
 * Fills its canvas with one solid, anti-aliased rounded rectangle in the given color, and ignores
 * alpha, color filters and bounds.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class PlayerCardTabDrawable extends Drawable {
	private Paint paint;
	public PlayerCardTabDrawable(int color) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void draw(Canvas canvas) {
		// The rectangle runs 20 pixels past the canvas height, so its lower rounded corners fall
		// outside the canvas and only the top corners appear rounded; the size comes from the
		// canvas, not from getBounds.
		RectF rectF = new RectF(0,0,canvas.getWidth(),canvas.getHeight()+20);
		canvas.drawRoundRect(rectF, 9.0f, 9.0f, paint);
	}

    @Override
    public int getIntrinsicHeight() {
        return 1;
    }

    @Override
    public int getIntrinsicWidth() {
        return 1;
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
    }
}
