/*
 * Backs a paged auction list with an Android adapter that can add a "load more" row above and
 * below the auction rows, depending on where the page sits in the total result count. setAuctions
 * decides which of those rows exist, stores the list, and rebuilds an id-to-auction map and each
 * auction's index. getCount, getItem and getView then shift positions by one when the top row
 * exists. The extra rows are inflated once and cached until the next setAuctions, and their
 * buttons call prevPage or nextPage on AuctionList. addAuction and removeAuction update the list
 * and the map together.
 */
package kickoff.ui.market;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;

import kickoff.model.market.Auction;
import kickoff.ui.R;
import kickoff.util.Settings;

public class AuctionListAdapter extends BaseAdapter {

	public static final String LABEL = "AuctionListAdapter";
	
	private int resourceId;
	private ArrayList<Auction> auctions;
	private HashMap<String, Auction> auctionMap;
	private int selection;
	private boolean upMore, downMore;
	private int pageSize;
	private AuctionItem up, down;
	private AuctionList auctionList;
	
	public AuctionListAdapter(AuctionList auctionList, ArrayList<Auction> auctions, int resourceId,
			int offset, int limit, int totalCount) {
		
		this.auctionList = auctionList;
		setAuctions(auctions, offset, limit, totalCount);
		this.resourceId = resourceId;		
	}
	
	/**
	 * The top row exists when offset is past zero, and the bottom row when offset is below
	 * totalCount minus limit. For example, offset 40, limit 40, total 100 gives both rows and
	 * pgSize 42. Offset 80 with the same values gives only the top row. Offset 0 with total 30
	 * gives neither.
	 */
	public void setAuctions(ArrayList<Auction> auctions, int offset, int limit, int totalCount) {
		int pgSize = limit;
		if(offset > 0) {
			if(offset < totalCount - limit) {
				pgSize += 2;
				upMore = true;
				downMore = true;
			} else {
				pgSize += 1;
				upMore = true;
				downMore = false;
			}			
		} else {
			if(offset < totalCount - limit) {
				pgSize += 1;
				upMore = false;
				downMore = true;
			} else {
				upMore = false;
				downMore = false;
			}
		}
		this.pageSize = pgSize;
		this.auctions = auctions;
		
		int i = 0;
		// The map is rebuilt from scratch. With duplicate ids, the later auction wins the map
		// slot, but every auction still gets its own index.
		auctionMap = new HashMap<String, Auction>(auctions.size());
		for(Auction auction : auctions) {
			auctionMap.put(auction.getId(), auction);
			auction.index = i++;
		}	
		
		// Clearing the cached rows makes getView inflate them again for the new page.
		this.up = null;
		this.down = null;
	}

	/**
	 * Renumbers every auction so its index matches its list position after removals.
	 */
	public void buildIndices() {
		int i = 0;
		for(Auction a : auctions) {
			a.index = i++;
		}
	}
	
	/**
	 * For example, 40 auctions with both paging rows gives 42.
	 */
	public int getCount() {
		int c = auctions.size();
		if(upMore) c++;
		if(downMore) c++;
		return c;
	}
	
	public int getAuctionCount() {
		return auctions.size();
	}
	
	public Auction getItem(int pos) {
		// the "load more" rows at either end carry no auction
		if(downMore && pos == getCount()-1) return null;
		// With a top row, position 1 maps to auctions index 0.
		if(upMore) {
			if(pos == 0) return null;
			else pos--;
		}
		return auctions.get(pos);
	}

	/**
	 * Ids are plain positions, so they shift whenever rows above change.
	 */
	public long getItemId(int pos) {
		return pos;
	}
	
	public AuctionItem getView(int pos, View v, ViewGroup items) {
		int iPos;
		if(upMore) {			
			if(pos == 0) {
				if(this.up == null) {
					this.up = (AuctionItem) View.inflate(auctionList.getContext(), R.layout.listup, null);
					up.findViewById(R.id.moreButton).setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							auctionList.prevPage();
						}
					});
					Button nbtn = (Button) up.findViewById(R.id.moreButton);
					nbtn.setText(Settings.localization.get("loadmore"));
					nbtn.setTypeface(Settings.museo700);
				}
				return up;
			}				
			iPos = pos-1;
		} else {
			iPos = pos;
		}
		// The bottom row is checked against the raw position, because it is always the last one
		// whether or not a top row exists.
		if(downMore && pos == getCount()-1) {
	    	if(this.down == null) {
	    		this.down = (AuctionItem) View.inflate(auctionList.getContext(), R.layout.listdown, null);
	    		down.findViewById(R.id.moreButton).setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						auctionList.nextPage();
					}
				});
	    		Button nbtn = (Button) down.findViewById(R.id.moreButton);
				nbtn.setText(Settings.localization.get("loadmore"));
				nbtn.setTypeface(Settings.museo700);
	    	}
			return down;
		}
		
	    final Auction a = auctions.get(iPos);
	    AuctionItem item;
	    // A recycled view is reused unless it is an EmptyAuctionItem; in that case a fresh item is
	    // inflated from resourceId.
	    if (v == null || v instanceof EmptyAuctionItem) {
	        item = (AuctionItem) View.inflate(auctionList.getContext(), resourceId, null);
	    } else {
	        item = (AuctionItem) v;
	    }
	    item.setAuction(a);
	    item.setSelection(selection);
	    if(auctionList instanceof MyBidList && !(auctionList instanceof MySaleList)) {
	    	Log.i(LABEL, "MyBidList auction : " + a);
	    }
	    return item;
	}
	
	public void setSelection(int selection) {
		this.selection = selection;
	}
	
	public HashMap<String, Auction> getAuctionMap() {
		return this.auctionMap;
	}
	
	public AuctionItem getUp() {
		return up;
	}
	
	public AuctionItem getDown() {
		return down;
	}

	/**
	 * Auctions whose id is already mapped are ignored. The index is set to the current size, which
	 * equals the position the add gives it.
	 */
	public void addAuction(Auction a) {
		if(this.auctionMap.containsKey(a.getId())) {
			Log.i(LABEL, "Auction already in list.");
		} else {
			a.index = auctions.size();
			auctions.add(a);
			auctionMap.put(a.getId(), a);
		}
	}
	
	/**
	 * Indices of later auctions are left unchanged here until buildIndices runs.
	 */
	public void removeAuction(String auctionId) {
		Auction a = auctionMap.remove(auctionId);
		if(a != null) {
			if(auctions.remove(a)) {
				Log.i(LABEL, "Auction " + auctionId + " removed from list successfully.");
			}
		} else {
			Log.w(LABEL, "Auction was not removed : " + auctionId + " map:" + auctionMap.size() + " list:" + getAuctions().size());
		}
	}
	
	public ArrayList<Auction> getAuctions() {
		return auctions;
	}
	
	public void removeFinished() {
		long now = System.currentTimeMillis();
		// Walks backwards so that removing by index does not skip the following element.
		for(int i=auctions.size()-1; i!=-1; i--) {
			// Removes auctions that finished more than 5 seconds ago.
			if(auctions.get(i).finished && now - auctions.get(i).getFinishTime() > 5000) {
				auctionMap.remove(auctions.get(i).getId());
				auctions.remove(i);
			}
		}
		// Indices are renumbered before the list is redrawn.
		buildIndices();
		notifyDataSetChanged();
	}
}
