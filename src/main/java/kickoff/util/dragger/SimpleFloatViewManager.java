package kickoff.util.dragger;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Builds the floating view of a drag: an image of the list row being dragged.
 */
public class SimpleFloatViewManager {

	/**
	 * The row image is drawn a little translucent, so a background set on the float view shows
	 * through it.
	 */
	private static final int FLOAT_IMAGE_ALPHA = 0xc0;

	private DragSortListView mListView;

	public SimpleFloatViewManager(DragSortListView lv) {
		mListView = lv;
	}

	/**
	 * Returns an ImageView holding a snapshot of the row at the list position, or null when that
	 * row is not on screen or has no size yet.
	 */
	public View onCreateFloatView(int position) {
		View v = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
		if (v == null || v.getWidth() <= 0 || v.getHeight() <= 0) {
			return null;
		}

		// The row is drawn without its pressed look.
		v.setPressed(false);
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));

		ImageView iv = new ImageView(mListView.getContext());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageBitmap(bitmap);
		iv.setImageAlpha(FLOAT_IMAGE_ALPHA);
		return iv;
	}

	/**
	 * Frees the snapshot bitmap of a float view made by onCreateFloatView.
	 */
	public void onDestroyFloatView(View floatView) {
		if (floatView instanceof ImageView) {
			Drawable d = ((ImageView) floatView).getDrawable();
			((ImageView) floatView).setImageDrawable(null);
			if (d instanceof BitmapDrawable) {
				((BitmapDrawable) d).getBitmap().recycle();
			}
		}
	}
}
