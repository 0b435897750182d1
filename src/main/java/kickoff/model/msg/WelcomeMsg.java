/*
 * Message with the app logo as icon and the localized "nomsg" text as both title and body; its
 * button opens the dashboard, with no icon title, price or detail image.
 */
package kickoff.model.msg;

import android.content.Context;

import kickoff.ui.R;
import kickoff.ui.dash.DashboardNew;
import kickoff.util.Settings;

public class WelcomeMsg extends Msg{
	
	public WelcomeMsg(){
		icon = R.drawable.kickofflogo;
	}

	@Override
	protected String initTitle() {
		return Settings.localization.get("nomsg");
	}

	@Override
	protected String initMsg() {
		return Settings.localization.get("nomsg");
	}

	@Override
	protected String initIconTitle() {
		return null;
	}

	@Override
	protected TransferPrice initTransferPrice() {
		return null;
	}

	@Override
	protected MessageButtonHandler initHandler(Context ctx) {
		return new GotoFragmentHandler(DashboardNew.class, ctx);
	}

	@Override
	protected Object initDetailImg() {
		return null;
	}

}
