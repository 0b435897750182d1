/*
 * Binds a grid of stadiums and picks one of three cell states for each, based on the club's cards
 * in Globals.data. If the club owns no stadium of that level, an inactive cell offers to buy it.
 * If the owned stadium is the club's current one, an active cell gets the listener passed to the
 * constructor. Otherwise an inactive cell offers to activate it, quick-sell it or put it on the
 * market, and each of these goes to the StadiumGridObserver.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import kickoff.model.stadium.Stadium;
import kickoff.ui.R;
import kickoff.ui.stadium.StadiumActiveCell;
import kickoff.ui.stadium.StadiumInActiveCell;
import kickoff.util.Globals;

public class StadiumGridAdapter extends BaseAdapter
{
	private Context context;
	private Stadium[] stadiums;
	private StadiumGridObserver observer;
	private View.OnClickListener listener;

	public StadiumGridAdapter(Context context, Stadium[] stadiums, StadiumGridObserver observer,
			View.OnClickListener listener)
	{
		this.context = context;
		this.listener = listener;
		this.stadiums = stadiums;
		this.observer = observer;
	}

	@Override
	public int getCount()
	{
		// A null array counts as empty, so the grid shows nothing.
		return this.stadiums == null ? 0 : this.stadiums.length;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int pos)
	{
		return 0;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final Stadium stadium = this.stadiums[position];
		// Matches the grid stadium to the club's own card of the same level; null means the club
		// owns none at that level.
		final Stadium ownStadium = Globals.data.club.cards.getStadiumForLevel(stadium.getLvl());
		if (ownStadium == null)
		{
			// A recycled view of the other cell class cannot be rebound, so a new cell is inflated
			// when the type differs.
			if (convertView == null || !(convertView instanceof StadiumInActiveCell))
				convertView = ViewGroup.inflate(this.context, R.layout.inactive_own_stadium, null);
			View.OnClickListener listener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Buying passes the grid's stadium because the club has no card of that level
					// yet.
					observer.buyStadium(stadium);
				}
			};
			((StadiumInActiveCell) convertView).setStadium(stadium, listener);
		}
		else if (Globals.data.club.stadium != null && ownStadium.id.equals(Globals.data.club.stadium.id))
		{
			// Reached when the owned card's id equals the club's current stadium id; a null
			// current stadium falls through to the inactive branch below.
			if (convertView == null || !(convertView instanceof StadiumActiveCell))
				convertView = ViewGroup.inflate(this.context, R.layout.active_own_stadium, null);
			((StadiumActiveCell) convertView).setStadium(ownStadium, this.listener);
		}
		else
		{
			if (convertView == null || !(convertView instanceof StadiumInActiveCell))
				convertView = ViewGroup.inflate(this.context, R.layout.inactive_own_stadium, null);
			// These three actions pass ownStadium, the club's own card, not the grid entry.
			View.OnClickListener listener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					observer.activateStadium(ownStadium);
				}
			};
			View.OnClickListener listener2 = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					observer.quickSell(ownStadium);
				}
			};
			View.OnClickListener listener3 = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					observer.placeOnMarket(ownStadium);
				}
			};
			((StadiumInActiveCell) convertView).setStadium(ownStadium, listener, listener2, listener3);
		}

		return convertView;
	}

	/**
	 * Cell states are recomputed from Globals on each bind, so redrawing after the swap is enough.
	 */
	public void setStadiums(Stadium[] stadiums)
	{
		this.stadiums = stadiums;
		this.notifyDataSetChanged();
	}

	public interface StadiumGridObserver
	{
		public void buyStadium(Stadium stadium);

		public void activateStadium(Stadium stadium);

		public void quickSell(Stadium stadium);

		public void placeOnMarket(Stadium stadium);
	}
}
