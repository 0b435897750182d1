/*
 * One attribute row: a localized label and a bar whose width grows with the value, up to 5. A null
 * attribute name turns the row into a larger "manager.mentality" heading with its bar hidden.
 * Values set before attach are stored and applied in onAttachedToWindow.
 */
package kickoff.ui.managercard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;

public class ManagerCardAttributeItem extends LinearLayout {

	private KickOffTextView attribute;
	/**
	 * -1 means no value has been set yet, so onAttachedToWindow has nothing to replay.
	 */
	private float value = -1;
	private String att;
	private View bar;
	private View barContainer;

	public ManagerCardAttributeItem(Context context) {
		super(context);
	}

	public ManagerCardAttributeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setValue(String att, float value) {
		this.value = value;
		this.att = att;
		if(bar == null)
			return;

        // The stored field keeps the raw value; only the drawn value is capped at 5.
        value = Math.min(value, 5);
        
		if(att == null) {
			attribute.setLocalizedText("manager.mentality");
			attribute.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(1.3 * getResources().getDimension(R.dimen.pcTrainingTextSize)));
			LayoutParams params = (LayoutParams)barContainer.getLayoutParams();
			params.weight = 0;
			barContainer.setVisibility(View.GONE);
			return;
		}
		attribute.setLocalizedText(att);
		attribute.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pcTrainingTextSize));
		
	    barContainer.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams mParams = bar.getLayoutParams();
	    // The bar is 112.5dp wide at 5. For example, value 3 at density 2 gives round(2*112.5*3/5)
	    // = 135px, and 7 is capped to 5, giving 225px.
	    mParams.width = Math.round(getResources().getDisplayMetrics().density * 112.5f * value / 5f);
	    LayoutParams params = (LayoutParams)barContainer.getLayoutParams();
	    params.weight = 1;
	    // Relayouts the container so that the new bar width and weight take effect.
	    barContainer.requestLayout();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		bar = findViewById(R.id.value);
		barContainer = findViewById(R.id.barContainer);
		
		attribute = (KickOffTextView)findViewById(R.id.attribute);
		
		if(value != -1)
			setValue(att, value);
	}

}
