package kickoff.util.bmcache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Loads a drawable resource as a bitmap of about reqWidth x reqHeight. Bitmaps are down-sampled
 * by powers of two while they stay at least the requested size, so the result is between one and
 * two times that size; views stretch it to fit. Resources that are not bitmaps (XML drawables)
 * are drawn at exactly the requested size. Keeps no cache and may run on any thread.
 */
public class ImageResizer {

	private final Resources resources;
	private final int reqWidth;
	private final int reqHeight;

	public ImageResizer(Context context, int reqWidth, int reqHeight) {
		this.resources = context.getResources();
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
	}

	public Bitmap processBitmap(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resId, options);

		if (options.outWidth > 0 && options.outHeight > 0) {
			options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
			if (bitmap != null) {
				return bitmap;
			}
		}
		return drawDrawable(resId);
	}

	/**
	 * Largest power of two that keeps both sides at or above the requested size. A requested side
	 * of 0 or less does not limit; e.g. 800x600 asked at 150x150 gives 4 (200x150).
	 */
	private int calculateInSampleSize(int width, int height) {
		int inSampleSize = 1;
		if (reqWidth <= 0 && reqHeight <= 0) {
			return inSampleSize;
		}
		while ((reqWidth <= 0 || width / (inSampleSize * 2) >= reqWidth)
				&& (reqHeight <= 0 || height / (inSampleSize * 2) >= reqHeight)) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Draws a non-bitmap drawable into a new bitmap of the requested size, or of its own size
	 * where a requested side is 0 or less (1 pixel if it has none).
	 */
	private Bitmap drawDrawable(int resId) {
		Drawable drawable = resources.getDrawable(resId, null);
		int width = reqWidth > 0 ? reqWidth : Math.max(1, drawable.getIntrinsicWidth());
		int height = reqHeight > 0 ? reqHeight : Math.max(1, drawable.getIntrinsicHeight());

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
