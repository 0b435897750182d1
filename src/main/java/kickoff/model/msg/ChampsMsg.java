/*
 * Start notice for the tournament at level -3, with localized title and body and the cup logo for
 * that level. Its button info carries tid, and its handler opens the Champions screen.
 */
package kickoff.model.msg;

import android.content.Context;

import kickoff.ui.tournaments.Champions;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class ChampsMsg extends TournamentMsg {
	public ChampsMsg() {
		type = "ch";
		// Set before the icon line so that getCupLogo reads -3 from ll.
		ll = -3;
		icon = Globals.getCupLogo(ll);
	}

	@Override
	protected String initTitle() {
		return Settings.localization.get("title.chStart");
	}

	@Override
	public String initMsg() {
		return Settings.localization.get("msg.le", leagueName(-3));
	}

	@Override
	public ButtonInfo getButtonInfo() {
		return new ButtonInfo(ButtonInfo.BUTTON_CHAMPS, tid);
	}

	@Override
	protected MessageButtonHandler initHandler(Context context) {
		return new GotoFragmentHandler(Champions.class, context);
	}

	@Override
	protected Object initDetailImg() {
		return null;
	}
}
