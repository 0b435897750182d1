/*
 * Shows each string as one inner-menu list item and reuses recycled rows.
 */
package kickoff.util.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;

public class InnerMenuListAdapter extends ArrayAdapter<String>
{
	/**
	 * Kept as an Activity so its layout inflater can be used.
	 */
	private Activity context;
	
	public InnerMenuListAdapter(Activity context, String[] items)
	{
		super(context, 0, items);
		
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if( convertView == null )
			convertView = context.getLayoutInflater().inflate(R.layout.innermenu_listitem, null);
		
		// The text view is looked up on every bind because no holder is kept.
		KickOffTextView tv = (KickOffTextView) convertView.findViewById(R.id.inner_menu_list_item);
		tv.setText(getItem(position));

		return convertView;
	}
	
}
