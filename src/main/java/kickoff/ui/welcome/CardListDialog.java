/*
 * A dialog base holding a list view whose adapter can be told to redraw.
 */
package kickoff.ui.welcome;

import android.widget.BaseAdapter;
import android.widget.ListView;

import kickoff.ui.KoDialog;

public class CardListDialog extends KoDialog {
	protected ListView listView;

	public CardListDialog() {
		super();
	}

	@Override
	protected int bgResource(){ return 0; }

	public void updateList() {
		// Does nothing while the list or its adapter is unset; the adapter must be a BaseAdapter.
		if (listView != null && listView.getAdapter() != null) {
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}
}
