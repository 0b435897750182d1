/*
 * Start notice whose icon is the cup logo for level -1, while the body names the league at ll. It
 * has no detail image or button handler.
 */
package kickoff.model.msg;

import android.content.Context;

import kickoff.util.Globals;
import kickoff.util.Settings;

public class FLMsg extends TournamentMsg {

	public FLMsg() {
		type = "fl";
		icon = Globals.getCupLogo(-1);
	}

	@Override
	public String initTitle() {
		return Settings.localization.get("title.flStart");
	}

	@Override
	public String initMsg() {
		return Settings.localization.get("msg.le", leagueName(ll));
	}

	@Override
	protected Object initDetailImg() {
		return null;
	}

	@Override
	protected MessageButtonHandler initHandler(Context context) {
		return null;
	}
}
