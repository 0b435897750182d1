/*
 * Notice that an invited friend accepted. The title refreshes img and un from the friend cached
 * under fb, and the body sets the coin prize cc that getPrizes returns.
 */
package kickoff.model.msg;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;

import kickoff.model.club.FriendData;
import kickoff.ui.R;
import kickoff.ui.Tournaments;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class FriendJoinedMsg extends Msg {

	public String fb;
	@JsonIgnore
	public String img;
	public String un;
	public int lim;

	public int fake;
	public int notFirst;
	public int cc;

	public FriendJoinedMsg() {
		type = "finv";
		icon = R.drawable.f_league_kabul;
	}

	@Override
	public String initTitle() {
		// When fb is not in the cache, the deserialized un is used as it stands.
		FriendData fd = Globals.friends.get(fb);
		if (fd != null) {
			img = fd.img;
			un = fd.name;
		}
		return Settings.localization.get("title.accepted", un);
	}

	@Override
	public String initMsg() {
		// Fake joins leave cc at whatever value the JSON gave, while real joins set it to 5.
		if (fake > 0) {
			return Settings.localization.get("msg.joinedFake", un);
		} else {
			cc = 5;
			return Settings.localization.get("msg.joined", un);
		}
	}

	@Override
	public int[] getPrizes() {
		// The second slot is cc, so it reflects the value set in initMsg only after initMsg has
		// run. The first slot is always 0.
		return new int[] { 0, cc };
	}

	@Override
	protected MessageButtonHandler initHandler(Context context) {
		return new GotoFragmentHandler(Tournaments.class, context);
	}

	@Override
	protected Object initDetailImg() {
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
