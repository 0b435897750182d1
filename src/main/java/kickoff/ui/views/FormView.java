/*
 * Shows a run of recent match results in five fixed badge slots, with the newest result in the
 * rightmost slot. Slots are looked up when the view is attached, and results can be set before or
 * after that, because both paths call populate and it does nothing until the slots exist. Each
 * result tints the second layer of its slot's background and shows a localized label, and unused
 * slots on the left are reset to a placeholder.
 */
package kickoff.ui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import kickoff.ui.R;
import kickoff.util.Settings;

public class FormView extends LinearLayout {

	private String[] form;
	/**
	 * Five badge views, index 0 leftmost; populated only after onAttachedToWindow fills them.
	 */
	private TextView[] wdl;
	private boolean inited = false;

	public FormView(Context context) {
		super(context);
	}

	public FormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The layout must contain ws0 to ws4, and each background must be a LayerDrawable with at
		// least two layers, or populate fails on the cast or layer lookup.
		wdl = new TextView[5];
		wdl[0] = (TextView) findViewById(R.id.ws0);
		wdl[1] = (TextView) findViewById(R.id.ws1);
		wdl[2] = (TextView) findViewById(R.id.ws2);
		wdl[3] = (TextView) findViewById(R.id.ws3);
		wdl[4] = (TextView) findViewById(R.id.ws4);
		inited = true;
		populate();
	}

	/**
	 * Callable before attachment; the array is kept and drawn once the slots exist.
	 */
	public void setForm(String[] form) {
		this.form = form;
		populate();
	}

	private void populate() {
		int i, j;
		if (!inited)
			return;
		if (form == null)
			return;
		// fill the slots from the right with the most recent results
		for (j = 4, i = form.length - 1; i != -1 && j != -1; i--, j--) {
			if (form[i].equals("w"))
				((LayerDrawable) wdl[j].getBackground()).getDrawable(1)
						.setColorFilter(0xff27aae1, PorterDuff.Mode.SRC_ATOP);
			else if (form[i].equals("d"))
				((LayerDrawable) wdl[j].getBackground()).getDrawable(1)
						.setColorFilter(0xffa7a9ac, PorterDuff.Mode.SRC_ATOP);
			else
				((LayerDrawable) wdl[j].getBackground()).getDrawable(1)
						.setColorFilter(0xffed1c24, PorterDuff.Mode.SRC_ATOP);
			wdl[j].setText(Settings.localization.get("form." + form[i]));
		}
		// remaining slots without a result
		j++;
		if (j > 0)
			for (i = 0; i != j; i++){
				((LayerDrawable) wdl[i].getBackground()).getDrawable(1)
				.setColorFilter(0xffa7a9ac, PorterDuff.Mode.SRC_ATOP);
				wdl[i].setText("-");
			}
		
	}

}
