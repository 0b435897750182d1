/*
 * Final-standing message for the level -3 tournament. The rank ra picks the title key, and the
 * body uses the club name with a winner text for ranks below 2.
 */
package kickoff.model.msg;

import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class ChampsRankMsg extends RankMsg {
	public ChampsRankMsg() {
		type = "ch.";
		icon = R.drawable.champscup;
		ll = -3;
	}

	@Override
	public String initTitle() {
		switch (ra) {
		case 1:
			return Settings.localization.get("ch.champ");
		case 2:
			return Settings.localization.get("ch.f");
		case 3:
			return Settings.localization.get("ch.sf");
		case 4:
			return Settings.localization.get("ch.qf");
		case 5:
			return Settings.localization.get("ch.eliminated", 2);
		case 6:
			return Settings.localization.get("ch.eliminated", 1);
		default:
			// Ranks 7 and up land here with 9 - ra, so rank 7 passes 2 and rank 8 passes 1. Ranks
			// 5 and 6 pass the same 2 and 1, but to a different key.
			return Settings.localization.get("ch.groupEliminated", 9 - ra);
		}
	}

	@Override
	public String initMsg() {
		// Ranks 0 and 1 both get the winner text.
		if (ra < 2)
			return Settings.localization.get("msg.ra0", Globals.data.club.cn, leagueName(-3));
		return Settings.localization.get("msg.ch", Globals.data.club.cn, leagueName(-3));
	}

	@Override
	protected String initIconTitle() {
		return null;
	}
}
