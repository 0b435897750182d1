/*
 * Final cup placing at level -2. Ranks 1 to 4 get fixed round titles, and later ranks get a round
 * number worked out from the cup size. The body picks a winner, high-place or plain text by rank.
 */
package kickoff.model.msg;

import android.content.Context;

import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class CupRankMsg extends RankMsg {

	/**
	 * Number of entrants. It is used only to work out the round count for titles of rank 5 and
	 * beyond.
	 */
	public int size;

	public CupRankMsg() {
		type = "cu.";
		icon = R.drawable.globalcup;
		ll = -2;
	}

	@Override
	public String initTitle() {
		if (ra == 1)
			return Settings.localization.get("cup.champ");
		else if (ra == 2)
			return Settings.localization.get("cup.f");
		else if (ra == 3)
			return Settings.localization.get("cup.sf");
		else if (ra == 4)
			return Settings.localization.get("cup.qf");
		else {
			// Number of rounds, log base 2 of size truncated to int. Size 32 gives 5, so rank 5
			// passes 5 - 5 + 2 = 2 and rank 6 passes 1.
			int length = (int) (Math.log(size) / Math.log(2));
			return Settings.localization.get("cup.eliminated", length - ra + 2);
		}
	}

	@Override
	public String initMsg() {
		if (ra == 1)
			return Settings.localization.get("msg.ra0", Globals.data.club.cn, leagueName(ll), leagueName(ll + 1));
		else if (ra > 1 && ra < 8)
			return Settings.localization.get("msg.cupra", Globals.data.club.cn, ra);
		else
			return Settings.localization.get("msg.ra.", Globals.data.club.cn, ra, leagueName(ll));
	}

	@Override
	protected MessageButtonHandler initHandler(Context context) {
		return null;
	}

	@Override
	protected String initIconTitle() {
		return null;
	}
}
