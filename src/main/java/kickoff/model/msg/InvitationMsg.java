/*
 * Tournament invitation notice, either received from a friend (from is set) or about one the
 * player sent (to is set). init builds title and msg from localization keys joined with the
 * response code and the friend's name. When the friend is not found, it falls back to the generic
 * yourFriend label.
 */
package kickoff.model.msg;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.club.FriendData;
import kickoff.ui.R;
import kickoff.ui.Tournaments;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class InvitationMsg extends Msg {

	@JsonProperty("fr") public String from;
	public String to;
	// tournament id
	@JsonProperty("id") public String tid;
	@JsonProperty("r") public String response;

	/**
	 * Image of the sender, filled by init and returned as the detail image.
	 */
	private String friendImg;

	public InvitationMsg() {
		type = "inv";
		icon = R.drawable.f_league_davet;
	}

	/**
	 * Runs from both initTitle and initMsg, so both fields are rebuilt on each call. Received
	 * invitations use keys prefixed with you: a response r gives title.you + r. With no response,
	 * the invited keys are used.
	 */
	public void init() {
		friendImg = null;
		if (from != null) {
			FriendData fd = Globals.data.getFriend(from);
			if (fd != null) {
				friendImg = fd.img;
				if (response != null) {
					title = Settings.localization.get("title.you" + response);
					msg = Settings.localization.get("msg.you" + response, fd.name);
				} else {
					title = Settings.localization.get("title.invited", fd.name);
					msg = Settings.localization.get("msg.invited");
				}
			} else {
				if (response != null) {
					title = Settings.localization.get("title.you" + response, Settings.localization.get("yourFriend"));
					msg = Settings.localization.get("msg.you" + response, Settings.localization.get("yourFriend"));
				} else {
					title = Settings.localization.get("title.invited", Settings.localization.get("yourFriend"));
					msg = Settings.localization.get("msg.invited");
				}
			}
		} else if (to != null) {
			if (response != null) {
				FriendData fd = Globals.data.getFriend(to);
				if (fd != null) {
					// The title uses only the first word of the friend's name; the body uses the
					// full name.
					title = Settings.localization.get("title." + response, fd.name.split(" ")[0]);
					msg = Settings.localization.get("msg." + response, fd.name);
				} else {
					title = Settings.localization.get("title." + response, Settings.localization.get("yourFriend"));
					msg = Settings.localization.get("msg." + response, Settings.localization.get("yourFriend"));
				}
			}
		}
	}

	@Override
	public ButtonInfo getButtonInfo() {
		return new ButtonInfo(ButtonInfo.BUTTON_TOURNAMENTS, tid);
	}

	@Override
	protected String initTitle() {
		init();
		return title;
	}

	@Override
	protected String initMsg() {
		init();
		return msg;
	}

	@Override
	protected MessageButtonHandler initHandler(Context context) {
		return new GotoFragmentHandler(Tournaments.class, context);
	}

	@Override
	protected Object initDetailImg() {
		// Null unless the last init call found the sender among the friends, because init resets
		// it first.
		return friendImg;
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
