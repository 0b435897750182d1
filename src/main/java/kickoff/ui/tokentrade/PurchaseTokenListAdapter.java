/*
 * Supplies PurchaseToken rows for the SKU list. Each position is inflated once, configured with
 * its SKU and index, and cached. No row is enabled as a list item.
 */
package kickoff.ui.tokentrade;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import kickoff.ui.R;
import kickoff.util.IABHelper.IabSkuDetails;

public class PurchaseTokenListAdapter extends ArrayAdapter<IabSkuDetails> {

	private PurchaseToken[] purchases;

	public PurchaseTokenListAdapter(Context context, List<IabSkuDetails> skuList) { 
	    super(context, 0, skuList);
	    this.purchases = new PurchaseToken[skuList.size()]; 
	}

	@Override
	public boolean isEnabled(int position) {
	    return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is fetched on every call but used only when the position is first built, so a
		// cached row keeps the details it was configured with.
		IabSkuDetails skuDetails = getItem(position);
		
	    if (purchases[position] == null) {
	        PurchaseToken purchaseToken = (PurchaseToken) ViewGroup.inflate(getContext(), R.layout.purchasetoken_list_row, null);
	        purchases[position] = purchaseToken;
	        purchases[position].config(skuDetails, position);
	    }
	    return purchases[position];
	}
}
