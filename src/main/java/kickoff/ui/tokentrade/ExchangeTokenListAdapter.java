/*
 * Supplies ExchangeToken row views for a list. Each position is inflated and configured once, then
 * cached in an array sized to the values.
 */
package kickoff.ui.tokentrade;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import kickoff.ui.R;

public class ExchangeTokenListAdapter extends ArrayAdapter<Integer> {

	private ExchangeToken[] exchangeTokens;
	private TextView textView;

	public ExchangeTokenListAdapter(Context context, Integer[] values, TextView textView) { 
	    super(context, 0, values);
	    this.exchangeTokens = new ExchangeToken[values.length]; 
	    this.textView = textView;
	}

	@Override
	public boolean isEnabled(int position) {
	    // No position counts as enabled, so the list itself never selects or clicks a row.
	    return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // convertView is ignored and a cached row is returned as is, so config runs once per
	    // position, each time with the shared TextView.
	    if (exchangeTokens[position] == null) {
	        ExchangeToken exchangeToken = (ExchangeToken) ViewGroup.inflate(getContext(), R.layout.exchangetoken_list_row, null);
	        exchangeTokens[position] = exchangeToken;
	        exchangeTokens[position].config(position, getContext(), textView);
	    }
	    return exchangeTokens[position];
	}
}
