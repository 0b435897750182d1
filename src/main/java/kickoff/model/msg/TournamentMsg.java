/*
 * Base for tournament messages: the button carries the tournament id tid, the handler opens the
 * tournaments screen, and there is no transfer price or icon title.
 */
package kickoff.model.msg;

import android.content.Context;

import kickoff.ui.Tournaments;

public abstract class TournamentMsg extends Msg{
	
	public String tid;
	public int ll;
	
	@Override public ButtonInfo getButtonInfo(){
		return new ButtonInfo(ButtonInfo.BUTTON_TOURNAMENTS, tid);
	}

	@Override
	protected TransferPrice initTransferPrice() {
		return null;
	}
	
	@Override
	protected MessageButtonHandler initHandler(Context ctx) {
		return new GotoFragmentHandler(Tournaments.class, ctx);
	}

	@Override
	protected String initIconTitle() {
		return null;
	}
	

}
