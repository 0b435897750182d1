/*
 * Start notice for the level -2 cup: a fixed localized title, a body naming that cup, the cup logo
 * icon, and a handler that opens Tournaments.
 */
package kickoff.model.msg;

import android.content.Context;

import kickoff.ui.Tournaments;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class CupMsg extends TournamentMsg {
	public CupMsg() {
		type = "cu";
		// Uses the literal -2, since this class never sets ll.
		icon = Globals.getCupLogo(-2);
	}

	@Override
	protected String initTitle() {
		return Settings.localization.get("title.cupStart");
	}

	@Override
	public String initMsg() {
		return Settings.localization.get("msg.le", leagueName(-2));
	}

	@Override
	protected MessageButtonHandler initHandler(Context context) {
		return new GotoFragmentHandler(Tournaments.class, context);
	}

	@Override
	protected Object initDetailImg() {
		return null;
	}
}
