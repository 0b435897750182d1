/*
 * Pairs a LiveStatsRing with a number shown beside it. It waits until config has set a value other
 * than -1 and the child views have been found on attach, then passes the value to the ring as a 0
 * to 100 percentage.
 */
package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.ui.R;

public class MatchEndRing extends RelativeLayout {

	int value = -1;
	int color;
	
	LiveStatsRing ring;
	TextView valueText;
	
	protected float percentage;
	
	public MatchEndRing(Context context) {
		super(context);
	}

	public MatchEndRing(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		ring = (LiveStatsRing) findViewById(R.id.ring);

		valueText = (TextView) findViewById(R.id.value);
		
		populate();
	}
	
	private void populate() {
		if (ring != null && value != -1) {		
			ring.config(percentage, color);
			valueText.setText("" + value);
		}
	}
	
	public void config(int value, int color) {
		this.percentage = this.value = value;
		this.color = color;
		
		populate();
	}
}
