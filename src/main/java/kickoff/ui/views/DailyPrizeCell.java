/*
 * Reuses LeagueInformationPriceCell unchanged, passing both standard view constructors through to
 * it.
 */
package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import kickoff.ui.tournaments.LeagueInformationPriceCell;

public class DailyPrizeCell extends LeagueInformationPriceCell {
	public DailyPrizeCell(Context context) { super(context); }
	public DailyPrizeCell(Context context, AttributeSet attrs) { super(context, attrs); }	
}
