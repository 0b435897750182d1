/*
 * Shows the auctions fetched from "async/myauctions" as a list sorted by end time or current bid,
 * and keeps finished auctions in the list. After each load, onListLoad passes every unfinished
 * auction to Globals.data.club.bid, marks finished ones processed and then refreshes funds. Later
 * changes come through addAuction, removeAuction, or load while a client exists. Each of these
 * ends in resort, which sorts the auction list in place with the comparator keyed by sortField,
 * rebuilds the adapter's indices and posts a Notifier so the adapter redraws on the UI thread.
 */
package kickoff.ui.market;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import kickoff.model.market.Auction;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class MyBidList extends AuctionList {

	public MyBidList(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor raises the page size to 500; the single-argument one keeps the
		// superclass value.
		this.pageSize = 500;
	}
	
	public MyBidList(Context context) {
		super(context);
	}

	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.i(getName(), "ATTACHED!");
		// Tab 2 maps to "end" in getSortFields, so the list starts ordered by end time.
		sort(2, false);

	}
	
	protected void checkReload() {
	}
	
	protected void myPlaceBid(Auction a) {
		Globals.placeBid(getActivity(), a);
	}

	
	@Override
	protected int getItemLayoutId() {
		return R.layout.market_myauction;
	}

	@Override
	protected TextView[] initTabButtons() {

		TextView level = (TextView) findViewById(R.id.levelTitle);
		TextView name  = (TextView) findViewById(R.id.nameTitle);
		TextView end   = (TextView) findViewById(R.id.timeTitle);
		TextView bidPrice  = (TextView) findViewById(R.id.priceTitle);
		
		level.setTypeface(Settings.museo700);
		level.setText(Settings.localization.get("transfers.level"));

		name.setTypeface(Settings.museo700);
		name.setText(Settings.localization.get("transfers.description"));

		end.setTypeface(Settings.museo700);
		end.setText(Settings.localization.get("transfers.time"));

		bidPrice.setTypeface(Settings.museo700);
		bidPrice.setText(Settings.localization.get("transfers.price"));
		
		return new TextView[] {level, name, end, bidPrice};
	}

	/**
	 * Keys are sort field names, and a leading '-' selects the reversed comparator. getSortFields
	 * names only "end" and "bid", and resort falls back to "end" for any key not found here.
	 */
	static HashMap<String, Comparator<Auction>> comparators = new HashMap<String, Comparator<Auction>>();
	static {
		comparators.put("end", new TimeComparator(false));
		comparators.put("-end", new TimeComparator(true));
		
		comparators.put("bid", new PriceComparator(false));
		comparators.put("-bid", new PriceComparator(true));
		
		comparators.put("name", new NameComparator(false));
		comparators.put("-name", new NameComparator(true));
	}
	/**
	 * Unfinished auctions come before finished ones whatever mul is; mul only reorders within each
	 * group.
	 */
	static class TimeComparator implements Comparator<Auction> {
		private int mul = 1;
		TimeComparator(boolean reversed) {
			this.mul = reversed ? -1 : 1;
		}
		
		@Override
		public int compare(Auction a, Auction b) {	
			if (!a.finished) {
				if (!b.finished) {
					// Among unfinished auctions the earlier end comes first: ends 50 and 100 give
					// 50 - 100 < 0, so 50 sorts first. A mul of -1 flips this.
					return mul*(a.getEnd() - b.getEnd());
				} else return -1;
			} else {
				if (!b.finished) {
					return 1;
				} else {
					// Finished auctions use b - a, so within that group the latest end comes
					// first.
					return mul*(b.getEnd() - a.getEnd());
				}
			}
		}
	}
	
	static class NameComparator implements Comparator<Auction> {
		private int mul = 1;
		NameComparator(boolean reversed) {
			this.mul = reversed ? -1 : 1;
		}
		
		@Override
		public int compare(Auction a, Auction b) {
			return mul*a.toString().compareTo(b.toString());
		}
	}
	
	static class PriceComparator implements Comparator<Auction> {
		private int mul = 1;
		PriceComparator(boolean reversed) {
			this.mul = reversed ? -1 : 1;
		}
		

		@Override
		public int compare(Auction a, Auction b) {
			
			// Uses the same grouping as TimeComparator, but both groups order by bid in the same
			// direction.
			if (!a.finished) {
				if (!b.finished) {
					return compareMatched(a, b);
				} else return -1;
			} else {
				if (!b.finished) {
					return 1;
				} else {
					return compareMatched(a, b);
				}
			}
			
		}



		private int compareMatched(Auction a, Auction b) {
			// Subtracts as long and reduces the result to -1, 0 or 1 before the int cast, so the
			// sign survives the narrowing. Example: bids 300 and 200 with mul 1 give 100, which
			// returns 1, so 200 sorts first.
			long dif = mul*(a.getCurrentBid() - b.getCurrentBid());
			dif = dif < 0 ? -1 : dif == 0 ? 0 : 1;
			return (int) dif;
		}
	}
	

	@Override
	protected String[] getSortFields() {
		// One entry per tab from initTabButtons; the level and name tabs have no sort field.
		return new String[] {null, null, "end", "bid"};
	}

	@Override
	protected void removeFinished() {
	}

	@Override
	public void load() {
		// Without a client a full load runs; with one, only the existing auctions are reordered.
		if (client == null) super.load();
		// Resort
		else resort();
	}

	/**
	 * Re-runs the post-load pass over the current auctions without fetching anything.
	 */
	public void updateClubAuctions() {
		onListLoad();
	}
	
	
	@Override
	protected void onListLoad() {

		for (Auction auction : getAuctions()) {
			if (!auction.finished) {
				Globals.data.club.bid(auction);
			} else {
				auction.processed = true;
			}
		}
		// Funds are refreshed once after the whole pass, not once per auction.
		Globals.refreshFunds(getActivity());
	}
	
	@Override
	protected void resort() {

		Log.i(getName(), "Resorting : " + sortField);
		Comparator<Auction> c = comparators.get(sortField);
		// A null or unknown sortField falls back to ascending end time.
		if (c == null) c = comparators.get("end");
		ArrayList<Auction> allAuctions = getAuctions();
		// An empty list skips sorting and index building, but the adapter is still notified below.
		if (allAuctions.size() > 0) {
			Collections.sort(allAuctions, c);
			((AuctionListAdapter) getListView().getAdapter()).buildIndices();
		}
		// Notification goes through runOnUiThread, so the adapter is changed on the UI thread
		// whichever thread resort runs on.
		getActivity().runOnUiThread(new Notifier(list));

	}


	/**
	 * A runnable that is intended to notify the AuctionListAdapter of an update in data. 
	 *
	 */
	private final static class Notifier implements Runnable {
		/**
		 * Held weakly so that a queued Notifier does not keep the ListView alive.
		 */
		private final WeakReference<ListView> ref;
		
		private Notifier(ListView v) {
			this.ref = new WeakReference<ListView>(v);
		}
		
		@Override
		public void run() {
			ListView listView = this.ref.get();
			// Does nothing if the view was collected or has no adapter.
			if (listView != null && listView.getAdapter() != null) {
				try {
					((AuctionListAdapter)listView.getAdapter()).notifyDataSetChanged();
				} catch (Exception e) {
					// A failed notify is printed, and the item count is still logged.
					e.printStackTrace();
				}
				Log.i("Notifier", "Notified with " + listView.getAdapter().getCount() + " auctions.");
			}
			
		}
	}

	@Override
	protected String serviceUri() {
		return "async/myauctions";
	}

	@Override
	protected String getName() {
		return "MyBidList";
	}
	
	public Auction findAuction(String auctionId) {
		// Returns null before any auctionMap exists as well as for unknown ids.
		return auctionMap == null ? null : auctionMap.get(auctionId);
	}
	
	public void checkConnection() {
		// Reconnects with a full load when there is no client or the client is no longer active.
		if (client == null || !client.isActive()) super.load();
	}

	public void addAuction(Auction auct) {
		Log.i(getName(), "Auction to add : " + auct.toString() + " Id : " + auct.getId());
		// Adds in place only when the list already shows items; a missing or empty list triggers a
		// full load instead.
		if (this.getListView() != null && list.getAdapter() != null && list.getAdapter().getCount() != 0) {
			if (this.getListView().getAdapter() != null) {
				((AuctionListAdapter) this.getListView().getAdapter()).addAuction(auct);
				// Resorting places the new auction in sort order and rebuilds the adapter's
				// indices.
				resort();
			}
		} else super.load();
	}
	
	public void removeAuction(String auctionId) {
		// Removes through the adapter, then resorts to rebuild the indices; nothing happens
		// without an adapter.
		if (this.getListView().getAdapter() != null) {
			((AuctionListAdapter) this.getListView().getAdapter()).removeAuction(auctionId);
			resort();
		}
	}
	
	@Override
	protected void onDetach() {
		
	}

	protected void removeItemsAtIndices(ArrayList<Integer> indices) {
		
	}

}
