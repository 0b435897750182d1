package kickoff.model.msg;

import kickoff.util.Globals;
import kickoff.util.Settings;

public class LeagueMsg extends TournamentMsg {

	public LeagueMsg() {
		type = "le";
		// Runs in the constructor, so getCupLogo gets ll's initial value, not a deserialized one.
		icon = Globals.getCupLogo(ll);
	}

	@Override
	protected String initTitle() {
		return Settings.localization.get("title.le");
	}

	@Override
	public String initMsg() {
		return Settings.localization.get("msg.le", leagueName(ll));
	}

	@Override
	protected Object initDetailImg() {
		return null;
	}

}
