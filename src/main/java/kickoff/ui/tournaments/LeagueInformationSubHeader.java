/*
 * A RelativeLayout with no behavior of its own: its constructors and attach hook only pass through
 * to the parent, so all content comes from its layout definition.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LeagueInformationSubHeader extends RelativeLayout {
	
	public LeagueInformationSubHeader(Context context) {
		super(context);
	}

	public LeagueInformationSubHeader(Context context,  AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	public LeagueInformationSubHeader(Context context,  AttributeSet attributeSet, int st) {
		super(context, attributeSet, st);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
}
