/*
 * Lays out a Circle and, once setImage is called, a centered ImageView loaded from a URL. The
 * constructors only build the circle and add it through init, which also stores the inner image
 * size. setImage later creates the image child at that stored size. Unlike ImageInCircle, the
 * programmatic constructor scales every size by display density.
 */
package kickoff.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.ui.R;

public class ImageViewInCircle extends RelativeLayout {
	private ImageView playerImg = null;
	/**
	 * Pixel size for the image child; init stores it and setImage reads it.
	 */
	private float innerWidth, innerHeight;

	public ImageViewInCircle(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray t = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.Custom, 0, 0);

		float layoutWidth = 0f;
		float layoutHeight = 0f;
		try {

			// getDimension already returns pixels, so XML sizes are not scaled again; a missing
			// size becomes 0.
			layoutWidth = t.getDimension(R.styleable.Custom_imageWidth, 0);
			layoutHeight = t.getDimension(R.styleable.Custom_imageHeight, 0);

		} finally {
			t.recycle();
		}

		Circle circle = new Circle(context, attrs);

		init(context, circle, layoutWidth, layoutHeight, 0, 0);

	}

	public ImageViewInCircle(Context context, int lineColor,
			int backgrouandColor, float lineWidth, float imageWidth,
			float imageHeight, float width, float height) {
		super(context);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineWidth,
				metrics);

		Circle circle = new Circle(context, lineColor, backgrouandColor,
				lineWidth * metrics.density);
		// Line width, image size and outer size are all given in dp and turned into pixels here,
		// e.g. a 40 dp image at density 2 becomes 80 px.
		init(context, circle, imageWidth * metrics.density, imageHeight * metrics.density,
				width * metrics.density, height  * metrics.density);

	}

	public void setCircleColor(int lineColor) {
		// Works because init adds the circle as the first child, before any image.
		Circle c = (Circle) this.getChildAt(0);
		c.setColor(lineColor);
	}

	protected void init(Context context, Circle circle, float imageWidth,
			float imageHeight, float width, float height) {

		this.innerWidth = imageWidth;
		this.innerHeight = imageHeight;

		LayoutParams layoutParams = (LayoutParams) getLayoutParams();

		if (layoutParams == null) {
			layoutParams = new LayoutParams(
					width > 0 ? (int) width : LayoutParams.WRAP_CONTENT,
					height > 0 ? (int) height : LayoutParams.WRAP_CONTENT);
			setLayoutParams(layoutParams);
		}

		layoutParams = (LayoutParams) circle.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			circle.setLayoutParams(layoutParams);
		}

		addView(circle);
	}

	public void setImage(String image) {

		// Only the first call creates and loads the image; later calls with another URL change
		// nothing.
		if (playerImg == null) {
			playerImg = new ImageView(getContext());

			LayoutParams layoutParams = new LayoutParams(
					(int) innerWidth, (int) innerHeight);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			playerImg.setLayoutParams(layoutParams);
			addView(playerImg);
			ImageLoader.getInstance().displayImage(image, playerImg);
		}
	}

}
