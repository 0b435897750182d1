/*
 * Notice of a manager offer. The title key is built from type, so a subclass that changes type
 * gets its own title. The detail image is a path under staticUrl built from img, and the price
 * pairs cm with cc.
 */
package kickoff.model.msg;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.ui.R;
import kickoff.ui.team.TeamManagement;
import kickoff.util.Settings;

public class ManagerMsg extends Msg {

	@JsonProperty("id") public String managerId;
	@JsonProperty("n") public String managerName;
	@JsonProperty("f") public String managerFormation;
	public int ov;
	public String img;
	public int cm;
	public int cc;

	public ManagerMsg() {
		type = "ma";
		icon = R.drawable.message_board_td;
	}

	@Override
	protected String initTitle() {
		// With type ma this reads title.ma. ManagerSoldMsg sets type to ma., so the same method
		// reads title.ma. for it.
		return Settings.localization.get("title." + type, managerName);
	}

	@Override
	protected String initMsg() {
		return Settings.localization.get("msg.ma", managerName);
	}

	@Override
	public ButtonInfo getButtonInfo() {
		return new ButtonInfo(ButtonInfo.BUTTON_TEAMMANAGEMENT);
	}

	@Override
	protected MessageButtonHandler initHandler(Context context) {
		return new GotoFragmentHandler(TeamManagement.class, context);
	}

	@Override
	protected Object initDetailImg() {
		// Path is staticUrl, then /managers/, then img, then .1.png.
		return Settings.staticUrl + "/managers/" + img + ".1.png";
	}

	@Override
	protected TransferPrice initTransferPrice() {
		// Passes false here, where ManagerSoldMsg passes true.
		return new TransferPrice(cm, cc, false);
	}

	@Override
	protected String initIconTitle() {
		return null;
	}
}
