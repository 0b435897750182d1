package kickoff.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.ui.R;
import kickoff.util.Settings;

/**
 * One line of the dashboard statistics: the localized name on the left, the value on the right.
 * It builds its two texts itself.
 */
public class StatisticRow extends RelativeLayout {

	private TextView nameView;
	private TextView valueView;

	public StatisticRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StatisticRow(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		float textSize = getResources().getDimension(R.dimen.generalTextSize);

		nameView = new TextView(context);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		nameView.setTextColor(Color.WHITE);
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		nameParams.addRule(ALIGN_PARENT_LEFT);
		addView(nameView, nameParams);

		valueView = new TextView(context);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		valueView.setTextColor(Color.WHITE);
		valueView.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams valueParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		valueParams.addRule(ALIGN_PARENT_RIGHT);
		addView(valueView, valueParams);
	}

	/**
	 * name is a localization key, value the text shown as is.
	 */
	public void config(String name, String value) {
		nameView.setTypeface(Settings.museo700);
		valueView.setTypeface(Settings.museo700);
		nameView.setText(Settings.localization.get(name));
		valueView.setText(value);
	}
}
