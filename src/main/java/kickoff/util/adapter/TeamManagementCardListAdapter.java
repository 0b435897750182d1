/*
 * Lists the club's misc cards straight from Globals.data.club.cards without keeping a copy, so
 * every call reads the current array. The adapter registers itself for misc card changes when it
 * is built. When notified, updateList redraws the list.
 */
package kickoff.util.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import kickoff.model.card.MiscCardData;
import kickoff.ui.R;
import kickoff.ui.team.TeamManagementCardListItem;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IMiscCardObserver;

public class TeamManagementCardListAdapter extends BaseAdapter implements IMiscCardObserver
{

	private final Activity context;
	private static final String LABEL = "TeamManagementCardListItem";

	public TeamManagementCardListAdapter(Activity _context)
	{
		this.context = _context;

		// Registering here links the adapter to the card store from the moment it is built; this
		// class never unregisters it.
		Globals.data.club.cards.registerForMiscCards(this);
	}

	@Override
	public int getCount()
	{
		// Count and items read the same live array, so both show updates as soon as updateList
		// runs.
		return Globals.data.club.cards.getMiscCards().length;
	}

	@Override
	public MiscCardData getItem(int position)
	{
		return Globals.data.club.cards.getMiscCards()[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View itemView, ViewGroup parent)
	{
		if (itemView == null)
		{
			LayoutInflater inflater = this.context.getLayoutInflater();
			itemView = inflater.inflate(R.layout.teammanagement_carditem, null);
			// The holder is stored only when a row is first inflated; recycled rows keep the one
			// they already have.
			itemView.setTag(new TeamManagementCardListItem.ViewHolder(((TeamManagementCardListItem) itemView)));
		}

		((TeamManagementCardListItem) itemView).setCardData(this.getItem(position));
		return itemView;
	}

	@Override
	public void updateList()
	{
		this.notifyDataSetChanged();
	}
}
