/*
 * Wraps one image-like child, centered in a blue box. The source can be a drawable resource id, an
 * image URL loaded through Universal Image Loader, or a ready-made JerseyItem or CircleImageView;
 * any other type leaves the box empty. From XML the URL attribute wins over the resource id. The
 * programmatic constructor also takes a size in dp, where zero or less means wrap content.
 */
package kickoff.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.ui.R;
import kickoff.ui.welcome.jersey.JerseyItem;

public class CustomImageView extends RelativeLayout {
	/**
	 * Holds the object given as source, whichever type it is.
	 */
	public  Object src;

	public CustomImageView(Context context, AttributeSet as) {
		super(context,as);		
		TypedArray a = context.getTheme().obtainStyledAttributes(as, R.styleable.Custom, 0, 0);
		
		int    imageId = 0;
		String imageURL = null;
		
		try {
			imageId  = a.getResourceId(R.styleable.Custom_imageRes, 0);
			imageURL = a.getString(R.styleable.Custom_imageUrl);
			
		} finally { a.recycle(); }
		
		// The resource id is autoboxed to Integer so init's Integer branch handles it; with
		// neither attribute set, that id is 0.
		init(context, imageURL != null ? imageURL : imageId, 0, 0);
	}
	
	public CustomImageView(Context context, Object src, float w, float h) {
		super(context);
		init(context, src, w, h);
	}
	
	private void init(Context context, Object src, float w, float h) {		
		this.src = src;
		
		float dpi    = getResources().getDisplayMetrics().density;
		// For example, w 40 at density 1.5 gives 60 px; w 0 gives WRAP_CONTENT.
		int   width  = dpi * w > 0 ? (int)(dpi * w) : LayoutParams.WRAP_CONTENT;
		int   height = dpi * h > 0 ? (int)(dpi * h) : LayoutParams.WRAP_CONTENT;
		
		// Params already present are kept, and then the computed width and height are not used.
		LayoutParams layout = (LayoutParams)getLayoutParams();
		if (layout == null) {
			layout = new RelativeLayout.LayoutParams(width, height);
			layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layout.addRule(RelativeLayout.CENTER_VERTICAL);
			setLayoutParams(layout);			
		}
		
		View view = null;
		
		if (src instanceof Integer) {
			ImageView v = new ImageView(context);
			v.setImageResource((Integer)src);
			view = v;
			
		} else if (src instanceof String) {
			ImageView v = new ImageView(getContext());		
			ImageLoader.getInstance().displayImage((String)src, v);
			// 15 raw pixels of padding at the top and bottom; the resource branch adds none.
			v.setPadding(0, 15, 0, 15);
			view = v;

		} else if (src instanceof JerseyItem) {
			view = (View)src;
			view.setPadding(0, 15, 0, 15);
			
		} else if (src instanceof CircleImageView) {
			view = (View)src;
			view.setPadding(0, 15, 0, 15);			
		}
		
		if (view != null) {
			// A given child's existing params must be RelativeLayout.LayoutParams or null; they
			// are reused and only gain CENTER_IN_PARENT.
			layout = (LayoutParams)view.getLayoutParams();
			if (layout == null) layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout.addRule(RelativeLayout.CENTER_IN_PARENT);
			view.setLayoutParams(layout);
			addView(view);
		}		
		setBackgroundColor(0xff2080ae);		
	}
}
