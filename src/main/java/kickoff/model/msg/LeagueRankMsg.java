/*
 * Final league placing. The title uses special keys at level 0 and the league name at other
 * levels. The body picks a text by rank band, naming ll + 1 for top ranks and ll - 1 from rank 16
 * on, with cup wording at level -2.
 */
package kickoff.model.msg;

import android.content.Context;

import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class LeagueRankMsg extends RankMsg {
	public LeagueRankMsg() {
		type = "le.";
		icon = R.drawable.league_rank_blank;
	}

	@Override
	protected String initTitle() {
		if (ll == 0) {
			if (ra == 1) {
				return Settings.localization.get("title.wra0");
			}
			return Settings.localization.get("title.wra", ra);
		} else {
			String leagueName = leagueName(ll);
			if (ra == 1)
				return Settings.localization.get("title.ra0", leagueName);
			return Settings.localization.get("title.ra", leagueName, ra);
		}
	}

	@Override
	protected String initMsg() {
		// Rank 1 gets the winner text naming ll and ll + 1 at every level.
		if (ra == 1)
			return Settings.localization.get("msg.ra0", Globals.data.club.cn, leagueName(ll), leagueName(ll + 1));
		if (ll == 0) {
			// At level 0 only rank 2 still names ll + 1; rank 3 and beyond name ll.
			if (ra < 3)
				return Settings.localization.get("msg.ra", Globals.data.club.cn, ra, leagueName(ll + 1));
			else
				return Settings.localization.get("msg.ra.", Globals.data.club.cn, ra, leagueName(ll));
		} else if (ra > 1 && ra < 8) {
			// At level -2, ranks 2 to 7 use the cup wording, passing ll + 1 as a third argument.
			if (ll == -2)
				return Settings.localization.get("msg.cupra", Globals.data.club.cn, ra, leagueName(ll + 1));
			else
				return Settings.localization.get("msg.ra", Globals.data.club.cn, ra, leagueName(ll + 1));
		} else if (ra < 16) {
			// Ranks 8 to 15, and any rank below 1 at a non-zero level, get the plain text for this
			// league.
			return Settings.localization.get("msg.ra.", Globals.data.club.cn, ra, leagueName(ll));
		} else {
			// Reached from rank 16 on: rank 16 at level 3 names levels 3 and 2.
			return Settings.localization.get("msg.ra-", Globals.data.club.cn, ra, leagueName(ll), leagueName(ll - 1));
		}
	}

	@Override
	protected MessageButtonHandler initHandler(Context context) {
		return null;
	}
}
