/*
 * Notice that coins were deducted, showing the amount cci under a fixed title and a token icon.
 * Unknown JSON fields are ignored when it is read. It has no image, handler, icon title or price.
 */
package kickoff.model.msg;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import kickoff.ui.R;
import kickoff.util.Settings;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MinusCoinMsg extends Msg {
	public int cci;

	public MinusCoinMsg() {
		type = "-cc";
		icon = R.drawable.token;
	}

	@Override
	protected String initTitle() {
		return Settings.localization.get("title.minusTokens");
	}

	@Override
	protected String initMsg() {
		return Settings.localization.get("msg.minusTokens", cci);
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
