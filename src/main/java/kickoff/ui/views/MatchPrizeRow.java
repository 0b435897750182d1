/*
 * Shows one prize row: a localized label picked by the prize index and a DailyPrizeCell holding
 * the money and token amounts from PrizeCalculator. populate runs from both config and attach. It
 * acts only once config has replaced both sentinel values and the views exist.
 */
package kickoff.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import kickoff.ui.R;
import kickoff.util.PrizeCalculator;

public class MatchPrizeRow extends LinearLayout {
	
	private int leagueLevel = Integer.MIN_VALUE, prize = -1;
	private int prizeLevel;
	
	private KickOffTextView prizeText;
	private DailyPrizeCell prizeCell;
	
	public MatchPrizeRow(Context context) {
		super(context);
	}

	public MatchPrizeRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		prizeText = (KickOffTextView) findViewById(R.id.prizeText);
		
		prizeCell = (DailyPrizeCell) findViewById(R.id.prize);
		prizeCell.setColor(Color.WHITE);
		
		populate();
	}
	
	public void config(int leagueLevel, int prizeLevel, int prize) {
		this.leagueLevel = leagueLevel;
		this.prizeLevel = prizeLevel;
		this.prize = prize;
		
		populate();
	}

	private void populate() {
		if (leagueLevel != Integer.MIN_VALUE && prize != -1 && prizeText != null) {
			
			
			String tournamentType;
			
			// Levels -1, -2 and -3 map to the codes fl, cu and ch, the same negative indexes
			// LeagueEndPopupView passes for cup logos; every other level, including 0 and above,
			// counts as le.
			switch (leagueLevel) {
			case -1:
				tournamentType = "fl";
				break;
				case -2:
					tournamentType = "cu";
					break;
				case -3:
					tournamentType = "ch";
					break;
			default:
				tournamentType = "le";
			}
			
			prizeText.setLocalizedText("league.prize" + prize);
			prizeCell.setPrice(
					PrizeCalculator.getMatchMoneyPrize(prize, prizeLevel, tournamentType), 
					PrizeCalculator.getMatchTokenPrize(prize, prizeLevel, tournamentType), 
					"");
		}
	}
}
