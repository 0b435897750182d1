/*
 * Custom button layout that shows a localized label over one of two backgrounds chosen by an int
 * flag. config and onAttachedToWindow both call populate. populate applies the background and text
 * only once the child text view has been found and a label has been set, so either call order
 * works.
 */
package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import kickoff.ui.R;
import kickoff.util.ViewHelper;

public class LeagueInfoButton extends RelativeLayout {

	private KickOffTextView textView;
	
	private int shadowVisable = 0;
	
	private String text;

	public LeagueInfoButton(Context context) {
		super(context);
	}

	public LeagueInfoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		textView = (KickOffTextView) findViewById(R.id.text);
		populate();
	}
	
	public void config(int isShadowVisable, String text) {
		this.shadowVisable = isShadowVisable;
		this.text = text;
		
		populate();
	}
	
	/**
	 * 0 selects the disabled background and any other value the enabled one; this can be called on
	 * its own to swap the background without touching the text.
	 */
	public void setVisableShadow(int visible) {
		this.shadowVisable = visible;
		
		// Add shaddow over the drawables if there is need
		if (shadowVisable == 0)
			ViewHelper.setBackground(this, getResources().getDrawable(R.drawable.leagueinfo_button_disable));
		else
			ViewHelper.setBackground(this, getResources().getDrawable(R.drawable.leagueinfo_button_enable));
	}
	
	private void populate() {
		if (textView != null && text != null) {
			
			setVisableShadow(shadowVisable);
			
			textView = (KickOffTextView) findViewById(R.id.text);
			textView.setLocalizedText(text);
		}
	}
}
