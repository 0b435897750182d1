/*
 * Shows a titled bar with a percentage value. Child views are looked up only when the view is
 * attached, so config and setValue may run earlier. They store the values, and populate applies
 * them once the views exist and a title has been given.
 */
package kickoff.ui.team;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.ValueBar;

public class TMInfoBar extends RelativeLayout {

	private int percent;
	private String localizedText;
	private KickOffTextView title,valueText;
	private ValueBar valueBar;
	
	public TMInfoBar(Context context) {
		super(context);
	}
	
	public TMInfoBar(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();		
		title = (KickOffTextView)findViewById(R.id.title);
		valueText = (KickOffTextView)findViewById(R.id.value);
		valueBar =  (ValueBar)findViewById(R.id.bar); 		
		populate();
	}
	
	private void populate() {
		if(valueBar != null && localizedText !=null) {
			valueBar.setValue(percent);
			// The percent sign comes first, so 75 shows as "%75".
			valueText.setText("%"+percent);
			title.setLocalizedText(localizedText);
			
		}
		
	}	
	
	
	public void config(String text, int percent) {
		this.localizedText = text;
		this.percent = percent;		
		populate();
	}
	
	public void setValue(int value) {
		this.percent = value;		
		populate();		
	}
	
	
	
	
	
}
