/*
 * Fills the dialog's grid cells with the stored SKU details in order. limit takes the smaller of
 * the SKU count and viewArray's length, so neither is overrun.
 */
package kickoff.ui.tokentrade;

import kickoff.ui.R;
import kickoff.util.Globals;

public class PurchaseTokenDialog extends ExchangeTokenDialog {

	@Override
	protected int layoutId() {
		return R.layout.purchase_token_dialog;
	}
	
	@Override
	protected void configGrids() {
		limit = Math.min(Globals.getSkuDetails().size(), viewArray.length);
		
		for (int i = 0; i != limit; ++i) { 
			((PurchaseTokenGrid)viewArray[i]).config(Globals.getSkuDetails().get(i), i);
			
		}
	}
}
