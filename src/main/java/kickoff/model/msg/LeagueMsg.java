package kickoff.model.msg;

import kickoff.util.Globals;
import kickoff.util.Settings;

public class LeagueMsg extends TournamentMsg {

	public LeagueMsg() {
		type = "le";
	}

	@Override
	protected String initTitle() {
		// Chosen here, once the JSON has set ll; the row reads the title before the icon.
		icon = Globals.getCupLogo(ll);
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
