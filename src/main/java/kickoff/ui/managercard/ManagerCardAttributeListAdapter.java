/*
 * Adapts an array of (attribute key, value) pairs into ManagerCardAttributeItem rows. A row is
 * inflated only when there is none to recycle, and setValue fills the new or reused row. The
 * resource id is 0 because getView builds the rows itself.
 */
package kickoff.ui.managercard;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import kickoff.ui.R;

public class ManagerCardAttributeListAdapter 
extends ArrayAdapter<Pair<String, Float>> {

	public ManagerCardAttributeListAdapter(Context context, Pair<String, Float>[] pairs) {
		super(context, 0, pairs);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		Pair<String, Float> p = getItem(position);
		// A recycled row is assumed to be a ManagerCardAttributeItem, which holds because this
		// adapter creates no other kind of row.
		ManagerCardAttributeItem a = (ManagerCardAttributeItem) row;
		if (a == null) {
			a = (ManagerCardAttributeItem) View.inflate(
					getContext(), R.layout.managercardattribute, null);
		}
		a.setValue(p.first, p.second);
		return a;
	}
}
