/*
 * Cash and coin amounts for display, labelled with the localized income text plus a colon, or the
 * price text otherwise.
 */
package kickoff.model.msg;

import kickoff.util.Settings;

public class TransferPrice {
	public String text;
	public int cm, cc;
	
	public TransferPrice(int cash, int coins, boolean income){
		this.cm = cash;
		this.cc = coins;
		if(income)
			text = Settings.localization.get("income")+":";
		else
			text = Settings.localization.get("price");
	}
}
