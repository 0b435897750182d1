/*
 * Broadcast notice whose title and body come straight from the deserialized fields tit and m,
 * under a fixed board icon. It has no detail image, button handler, icon title or transfer price.
 */
package kickoff.model.msg;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.ui.R;

public class BroadcastMsg extends Msg {

	@JsonProperty("msg") public String m;
	public String tit;

	public BroadcastMsg() {
		type = "bcast";
		icon = R.drawable.message_board_koc;
	}

	@Override
	protected String initTitle() {
		return tit;
	}

	@Override
	protected String initMsg() {
		return m;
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
