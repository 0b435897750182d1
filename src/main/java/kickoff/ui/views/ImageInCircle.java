/*
 * Builds a RelativeLayout that stacks a Circle child under one image child. Both constructors work
 * out the image source and sizes, build the Circle, and pass everything to init. init sets the
 * layout params, adds the circle first and then the image, so the circle stays at index 0 for
 * setCircleColor. The source's runtime type decides the child: a resource id becomes a plain View
 * with that background, a String is loaded into an ImageView through ImageLoader, and a JerseyItem
 * or CircleImageView is added directly. Touch events stop at this layout.
 */
package kickoff.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.ui.R;
import kickoff.ui.welcome.jersey.JerseyItem;

public class ImageInCircle extends RelativeLayout {
	/**
	 * Holds the source passed to init; its runtime type decided which child was created.
	 */
	public Object src = null;

	public ImageInCircle(Context context,AttributeSet attr) {
		super(context, attr);

		TypedArray t = context.getTheme().obtainStyledAttributes(attr, R.styleable.Custom, 0, 0);
		Object src = null;
		float layoutWidth = 0f;
		float layoutHeight = 0f;
		try {
			int resId = 0;
			
			// A missing imageRes yields 0, and it is used only when no imageUrl is set.
			resId = t.getResourceId(R.styleable.Custom_imageRes, 0);
			
			src = t.getString(R.styleable.Custom_imageUrl);
			layoutWidth = t.getDimension(R.styleable.Custom_imageWidth, 0);
			
			layoutHeight = t.getDimension(R.styleable.Custom_imageHeight, 0);

			// A URL takes priority, so when both attributes are set src stays the String.
			if (src == null) {
				src = Integer.valueOf(resId);
			}

		} finally {
			t.recycle();
		}

	
		Circle circle = new Circle(context, attr);

		// Outer width and height are passed as 0, so init falls back to WRAP_CONTENT unless params
		// already exist.
		init(context, src, circle, layoutWidth, layoutHeight, 0, 0);

	}
	
	
	public ImageInCircle(Context context, Object src, int lineColor, int backgrouandColor, float lineWidth,
			float imageWidth, float imageHeight, float width, float height) {
		super(context);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineWidth, metrics);

		// Multiplying by density turns the dp line width into pixels, e.g. 2 dp at density 3 gives
		// 6 px; image and outer sizes are passed on unscaled.
		Circle circle = new Circle(context, lineColor, backgrouandColor, lineWidth * metrics.density);
		init(context, src, circle, imageWidth, imageHeight, width, height);
		
	}
	
	
	public void setCircleColor(int lineColor)
	{
		// Relies on init having added the circle as the first child; the cast fails if another
		// view sits at index 0.
		Circle c = (Circle) this.getChildAt(0);
		c.setColor(lineColor);
	}

	
	protected void init(Context context, Object src, Circle circle, float imageWidth, float imageHeight, float width,
			float height) {
		this.src = src;
		
		
		// Own params are created only when none are set yet, and sizes of 0 or below become
		// WRAP_CONTENT.
		LayoutParams layoutParams = (LayoutParams) getLayoutParams();
		
		if (layoutParams == null) {
			layoutParams = new LayoutParams(width > 0 ? (int) width : LayoutParams.WRAP_CONTENT, height > 0 ? (int) height
					: LayoutParams.WRAP_CONTENT);
			setLayoutParams(layoutParams);
		}
		
		// When no image size is given, the image gets its own params copied from the circle's
		// sizing.
		layoutParams = (LayoutParams) circle.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			circle.setLayoutParams(layoutParams);
		}
		
		// Added before the image so it is drawn underneath and stays at index 0.
		addView(circle);

	     View img = null;
		
		// Any other source type, including null, leaves img null, so only the circle is shown.
		if (src instanceof Integer) {
			img = new View(context);
			img.setBackgroundResource((Integer) src);
			
		} else if (src instanceof String) {
			img = new ImageView(getContext());
			ImageLoader.getInstance().displayImage((String) src, (ImageView) img);
		} else if (src instanceof JerseyItem) {
			img = (View) src;
		} 
		else if (src instanceof CircleImageView) {
			img = (View) src;
		} 

		if (img != null) {
			// A positive size on either axis centers the image at exactly these pixels, so
			// imageWidth 40 with imageHeight 0 gives a 40 by 0 box.
			if (imageWidth > 0 || imageHeight > 0) {
				layoutParams = new LayoutParams((int) imageWidth, (int) imageHeight);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			} else {
				// Otherwise the image copies the circle's width and height, without the centering
				// rule.
				layoutParams = new LayoutParams(layoutParams.width, layoutParams.height);
			}
			img.setLayoutParams(layoutParams);
			addView(img);
		}

	}



	@Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        float xradius = canvas.getWidth() / 2;
        float yradius= canvas.getHeight() / 2;
        float radius = Math.max(xradius, yradius);

        Path path = new Path();
        path.addCircle(xradius, yradius, radius, Path.Direction.CW);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;// children never receive touch events
	}

}
