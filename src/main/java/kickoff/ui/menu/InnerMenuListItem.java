/*
 * Single menu row: a RelativeLayout that inflates the innermenu_listitem layout and puts the given
 * string in its text view.
 */
package kickoff.ui.menu;

import android.content.Context;
import android.widget.RelativeLayout;

import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;

public class InnerMenuListItem extends RelativeLayout {

	private static final String LABEL = "InnerMenuListItem";
	
	public String listItem;
	private RelativeLayout itemView;
	private float density;
	
	
	public InnerMenuListItem(Context context,String listItem) {
		super(context);
		this.listItem=listItem;
		density = getResources().getDisplayMetrics().density;
		setListItem();	
	}
	
	/**
	 * Runs once from the constructor, after listItem is assigned, so the text is available.
	 */
	private void setListItem() {
		itemView = (RelativeLayout) inflate(getContext(),R.layout.innermenu_listitem,null);
		addView(itemView);
		((KickOffTextView)itemView.findViewById(R.id.inner_menu_list_item)).setText(listItem);
	}
	
}
