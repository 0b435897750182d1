package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Badge behind the overall rating on the player card: a gold disc with a dark ring, filling the
 * bounds (width x height given at creation).
 */
public class PlayerCardOverallDrawable extends Drawable {

	private Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int width;
	private int height;

	public PlayerCardOverallDrawable(int width, int height) {
		this.width = width;
		this.height = height;

		fill.setStyle(Paint.Style.FILL);
		ring.setStyle(Paint.Style.STROKE);
		ring.setColor(0xff000023);
		// The ring is a tenth of the smaller side, e.g. 5 px for a 56 px badge.
		ring.setStrokeWidth(Math.max(1, Math.min(width, height) / 10f));
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float stroke = ring.getStrokeWidth();
		float radius = Math.min(b.width(), b.height()) / 2f - stroke / 2f;

		fill.setShader(new LinearGradient(0, b.top, 0, b.bottom, 0xfffde08a, 0xffd79a1e, Shader.TileMode.CLAMP));
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, fill);
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, ring);
	}

	@Override
	public void setAlpha(int alpha) {
		fill.setAlpha(alpha);
		ring.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		fill.setColorFilter(cf);
		ring.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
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
