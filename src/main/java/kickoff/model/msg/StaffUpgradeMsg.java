/*
 * Base for staff-upgrade messages: title and body are localized by the subclass's type key, the
 * body filled with the new level in to, and the button opens the staff screen with no detail image
 * or price.
 */
package kickoff.model.msg;

import android.content.Context;

import kickoff.ui.MyStaffs;
import kickoff.util.Settings;

public abstract class StaffUpgradeMsg extends Msg {
	public int to;
	public int ov;
	
	@Override
	protected String initTitle() {
		return Settings.localization.get("title."+type);
	}

	@Override
	protected String initMsg() {
		return Settings.localization.get("msg."+type, to);
	}

	@Override
	protected String initIconTitle() {
		return null;
	}

	@Override
	protected MessageButtonHandler initHandler(Context ctx) {
		return new GotoFragmentHandler(MyStaffs.class, ctx);
	}

	@Override
	protected Object initDetailImg() {
		return null;
	}

	@Override
	protected TransferPrice initTransferPrice() {
		return null;
	}

}
