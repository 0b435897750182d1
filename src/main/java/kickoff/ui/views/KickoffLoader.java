/*
 * Centers a spinning KickoffLoaderDrawable and places a centered label below it; the touch
 * listener returns true for every event that reaches this view. The constructor reads the color,
 * text, spinner size and text size from attributes, then builds both children in code and adds
 * them. setText and setLocalizedText only forward to the label.
 */
package kickoff.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import kickoff.ui.R;
import kickoff.util.Settings;

public class KickoffLoader extends RelativeLayout implements View.OnTouchListener {

	private KickOffTextView label;

	public KickoffLoader(Context context) {
		this(context, null);
	}

	public KickoffLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Custom, 0, 0);
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		int color;
		String text;
		float textSize;
		int width;
		try {
			// The default is opaque white: the OR yields 0xffffffff.
			color = a.getColor(R.styleable.Custom_textColor, 0xff000000 | 0xffffff);
			// The text is looked up in order from the custom text attribute, an android:text
			// resource id, an android:text literal, and finally the localization entry named by
			// textKey; the first non-null value wins.
			text = a.getString(R.styleable.Custom_text);
			if (text == null) {
				final int textRes = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
				text = textRes != 0 ? context.getString(textRes) : attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
				if (text == null) {
					final String txt = a.getString(R.styleable.Custom_textKey);
					if (txt != null)
						text = Settings.localization.get(txt);
				}
			}
			// contentHeight sets the square spinner size, defaulting to 150 dp; the text size
			// defaults to 16 dp; both are in px.
			width = Math.round(a.getDimension(R.styleable.Custom_contentHeight, 150 * dm.density));
			textSize = a.getDimension(R.styleable.Custom_textSize, dm.density * 16);
		} finally {
			a.recycle();
		}

		RelativeLayout.LayoutParams loaderParams = new RelativeLayout.LayoutParams(width, width);
		loaderParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		View loader = new View(context);
		// The id lets the label's BELOW rule refer to the spinner.
		loader.setId(R.id.loader);
		// 100 is the animation period in ms; the drawable casts this context to Activity, so the
		// view must be created with an Activity context.
		Drawable l = new KickoffLoaderDrawable(getContext(), 100);
		loader.setBackgroundDrawable(l);
		loader.setLayoutParams(loaderParams);
		addView(loader);

		label = new KickOffTextView(context);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		label.setTextColor(color);
		if (text != null) {
			label.setText(text);
		}
		label.setShadowLayer(1, 2, 2, 0xff000000);
		label.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		labelParams.addRule(RelativeLayout.BELOW, R.id.loader);
		label.setLayoutParams(labelParams);
		addView(label);

		this.setOnTouchListener(this);
	}

	public void setText(String text) {
		label.setText(text);
	}

	public void setLocalizedText(String string, Object... vararg) {
		label.setLocalizedText(string, vararg);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
