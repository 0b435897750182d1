/*
 * Shows a formatted contract count beside a button image, aligned to the right of this layout.
 * setContract ignores a value equal to the last one and any value of zero or less. The first
 * positive value builds the image and text child views, and later values only replace the text.
 * setTextColor recolors existing text children and stores the color for a text view created later.
 */
package kickoff.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.ui.R;
import kickoff.util.Formatter;
import kickoff.util.Settings;

public class ContractView extends RelativeLayout {
	private TextView contract;
	private int      padding, textColor;
	/**
	 * Starts at 0, so an early setContract(0) returns at once. A later zero or negative value is
	 * recorded but leaves the last shown number in place.
	 */
	private long 	 count;
	
	public ContractView(Context context) { 
		super(context); 
		textColor = Color.BLACK;
		// 5 dp in pixels, e.g. 10 px at density 2; half of it becomes the image's right margin.
		padding   = (int)(getResources().getDisplayMetrics().density * 5.0f);
	}
	
	public ContractView(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		textColor = Color.BLACK;
		padding   = (int)(getResources().getDisplayMetrics().density * 5.0f);
	}
	
	/**
	 * Children are built only when view is null. index is bumped first, so the text gets id
	 * index+1 and the image index+2: with index 0 these are ids 1 and 2. The text is laid out
	 * LEFT_OF the image's id, which is why the image is created and added first.
	 */
	private TextView updateContract(long contract, int drawable_id, int margin, int index, TextView view) {
		index = index + 1;
		
		if (view == null) {		
			View background = new View(getContext());
			background.setId(index + 1);
			background.setBackgroundResource(drawable_id);
		
			// Resize the background keeping its original aspect ratio.
			float aspect = (float)background.getBackground().getIntrinsicWidth() / background.getBackground().getIntrinsicHeight();
			// e.g. aspect 1.2 gives side 60 px, used as the width with a height of 50 px.
			int   side   = (int)(aspect * 50.0f);
		
			// The image height is a raw 50 px, not scaled by density.
			LayoutParams bparams = new RelativeLayout.LayoutParams(side, 50);
			bparams.setMargins(0, 0, padding / 2, 0);
			bparams.addRule(RelativeLayout.CENTER_VERTICAL);
			bparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
			background.setLayoutParams(bparams);
			addView(background);

			view = new TextView(getContext());
			view.setTypeface(Settings.museo700);
			view.setText(Formatter.format(contract, "", false));
			view.setTextSize(16);
			view.setTextColor(textColor);
			view.setId(index);
		
			LayoutParams tparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tparams.addRule(RelativeLayout.CENTER_VERTICAL);
			tparams.addRule(RelativeLayout.LEFT_OF, background.getId());
			tparams.setMargins(0, 0, margin, 0);
		
			view.setLayoutParams(tparams);
			addView(view);
		} else {
			view.setText(Formatter.format(contract, "", false));
		}
		
		return view;
	}
	
	public void setTextColor(int color) {
		textColor = color;
		
		// Only TextView children are recolored; the image is a plain View and is skipped.
		for (int i = 0, len = getChildCount(); i != len; i++) {
			View child = getChildAt(i);
			if (child instanceof TextView) ((TextView)child).setTextColor(color);
		}
	}
	
	public void setContract(long contract) {
		if (count == contract) return;
		count = contract;
		
		// The stored text view is passed back in, so every call after the first only updates its
		// text instead of adding new children.
		if (contract > 0) 
			this.contract = updateContract(contract, R.drawable.buton_contracts, 0, 0, this.contract);		
	}
}
