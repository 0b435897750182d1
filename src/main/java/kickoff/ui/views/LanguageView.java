/*
 * Shows a language name and a flag image, both found by id among the inflated children;
 * setImageUrl loads the flag through the Universal Image Loader singleton, which must be
 * initialized beforehand.
 */
package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.ui.R;

public class LanguageView extends RelativeLayout {

	public LanguageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LanguageView(Context context) {
		super(context);
	}

	public void setText(String lng) {
		((TextView) findViewById(R.id.language)).setText(lng);
	}

	public void setImageUrl(String url) {
		// The loader fetches the image and sets it on the flag view when it is ready.
		ImageLoader.getInstance().displayImage(url,
				(ImageView) findViewById(R.id.flag));
	}
}
