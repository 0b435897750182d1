/*
 * Manager sale result built on ManagerMsg. The body adds ov and the winning club's name. The
 * handler opens inner tab 5 of the transfer market, and the price pairs cm with cci instead of cc.
 */
package kickoff.model.msg;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.market.BidderClub;
import kickoff.ui.market.TransferMarket;
import kickoff.util.Settings;

public class ManagerSoldMsg extends ManagerMsg {

	@JsonProperty("w") public BidderClub winner;
	public int cci;

	public ManagerSoldMsg() {
		type = "ma.";
	}

	@Override
	protected String initMsg() {
		// winner must be non-null, since its clubName is read directly.
		return Settings.localization.get("msg.ma.", managerName, ov, winner.clubName);
	}

	@Override
	public ButtonInfo getButtonInfo() {
		return new ButtonInfo(ButtonInfo.BUTTON_SALES);
	}

	@Override
	protected MessageButtonHandler initHandler(Context context) {
		return new GotoFragmentHandler(TransferMarket.class, context, 5);
	}

	@Override
	protected TransferPrice initTransferPrice() {
		return new TransferPrice(cm, cci, true);
	}
}
