/*
 * Text view that shows the localized "noitems" message, centred horizontally in white 24sp text.
 * It fills a LinearLayout parent with a 40dp top margin, and every constructor runs the same init.
 */
package kickoff.ui.market;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import kickoff.util.Settings;

public class NoItems extends TextView {

	public NoItems(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	public NoItems(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NoItems(Context context) {
		super(context);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		
		float scale = this.getResources().getDisplayMetrics().density;
		// Converts 40dp to pixels: at density 2.0 the top margin is 80px, and the cast drops any
		// fraction.
		int topMargin = (int) (40*scale);
		
		params.setMargins(0, topMargin, 0, 0);
		this.setLayoutParams(params);
		this.setTextColor(Color.WHITE);
		this.setTextSize(24);
		this.setTypeface(Settings.museo700);
		this.setText(Settings.localization.get("noitems"));
		Log.i("NOItems", "No items SET!");
	}
	
}
