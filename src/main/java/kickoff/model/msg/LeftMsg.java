/*
 * Notice that a friend left a tournament. init builds the title and body from the friend cached
 * under fb, or from the generic yourFriend label if that lookup fails. The button info pairs the
 * tournaments type with tid, but no handler is given.
 */
package kickoff.model.msg;

import android.content.Context;

import kickoff.model.club.FriendData;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class LeftMsg extends Msg {

	public String fb;
	public String tid;

	public LeftMsg() {
		type = "left";
		icon = R.drawable.f_league_red;
	}

	/**
	 * Called from both initMsg and initTitle, so each call looks the friend up again and rewrites
	 * both title and msg.
	 */
	protected void init() {
		FriendData fd = Globals.data.getFriend(fb);
		if (fd != null) {
			title = Settings.localization.get("title.left", fd.name);
			msg = Settings.localization.get("msg.left", fd.name);
		} else {
			title = Settings.localization.get("title.left", Settings.localization.get("yourFriend"));
			msg = Settings.localization.get("msg.left", Settings.localization.get("yourFriend"));
		}

	}

	@Override
	protected String initMsg() {
		init();
		return msg;
	}

	@Override
	protected String initTitle() {
		init();
		return title;
	}

	@Override
	public ButtonInfo getButtonInfo() {
		return new ButtonInfo(ButtonInfo.BUTTON_TOURNAMENTS, tid);
	}

	@Override
	protected Object initDetailImg() {
		return null;
	}

	@Override
	protected MessageButtonHandler initHandler(Context context) {
		return null;
	}

	@Override
	protected String initIconTitle() {
		return null;
	}

	@Override
	protected TransferPrice initTransferPrice() {
		return null;
	}
}
