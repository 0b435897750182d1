/*
 * Shows one overall statistic as a header label above a LiveStatsRing and a number, aligned to the
 * left or the right side. config stores the value, label, side and colour. populate applies them
 * once the child views exist, so it takes effect from whichever of config or onAttachedToWindow
 * comes last.
 */
package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.ui.R;

public class LiveStatsOverallView extends RelativeLayout {

	/**
	 * -1 marks that config has not been called yet; populate does nothing until it changes.
	 */
	int value = -1;
	String localizedText;
	boolean isLeft;
	int color;
	
	private KickOffTextView header;
	private View ringContainer;
	LiveStatsRing ring;
	TextView valueText;
	
	protected float percentage;
	
	public LiveStatsOverallView(Context context) {
		super(context);
	}

	public LiveStatsOverallView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		header = (KickOffTextView) findViewById(R.id.header);
		
		ringContainer = findViewById(R.id.ringContainer);
		
		ring = (LiveStatsRing) findViewById(R.id.ring);

		valueText = (TextView) findViewById(R.id.value);
		
		populate();
	}
	
	private void populate() {
		if (ring != null && value != -1) {		
			
			header.setLocalizedText(localizedText);		
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) header.getLayoutParams();
			RelativeLayout.LayoutParams ringParams = (RelativeLayout.LayoutParams) ringContainer.getLayoutParams();
			
			// The header and the ring container get the same parent alignment rule so both sit on
			// the chosen side, and the header's text gravity follows it.
			if (isLeft) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				ringParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				header.setGravity(Gravity.LEFT);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ringParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				header.setGravity(Gravity.RIGHT);
			}
			
			header.setLayoutParams(params);
			ringContainer.setLayoutParams(ringParams);
		
			ring.config(percentage, color);
			valueText.setText("" + value);
		}
	}
	
	public void config(int value, String text, boolean isLeft, int color) {
		// The same int becomes the ring's percentage, which LiveStatsRing divides by 100, so a
		// value of 65 fills 0.65 of the circle, or 234 degrees.
		this.percentage = this.value = value;
		this.localizedText = text;
		this.isLeft = isLeft;
		this.color = color;
		
		populate();
	}
}
