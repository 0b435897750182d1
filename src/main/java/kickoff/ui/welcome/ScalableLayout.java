package kickoff.ui.welcome;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holder of a welcome item's stacked layers, scaled as one around its centre.
 */
public class ScalableLayout extends RelativeLayout {

	public ScalableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScalableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScalableLayout(Context context) {
		super(context);
	}

	/**
	 * Scales width and height by the same factor; 1 is the natural size.
	 */
	public void setScaleBoth(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}
}
