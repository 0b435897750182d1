/*
 * Leaderboard notice with a fixed title and a body showing the player's position and the count
 * cci. It has no image, handler, icon title or price.
 */
package kickoff.model.msg;

import android.content.Context;

import kickoff.ui.R;
import kickoff.util.Settings;

public class LeaderboardMsg extends Msg {
	public int rank;
	public int cci;

	public LeaderboardMsg() {
		type = "lb";
		icon = R.drawable.lbicon;
	}

	@Override
	protected String initTitle() {
		return Settings.localization.get("lb.msg.title");
	}

	@Override
	protected String initMsg() {
		// rank is zero-based, so rank 0 is shown as 1.
		return Settings.localization.get("lb.msg", rank + 1, cci);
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
