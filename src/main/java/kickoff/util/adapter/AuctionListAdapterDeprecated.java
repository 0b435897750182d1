/*
 * Paged auction list adapter that can add a "previous page" row above and a "next page" row below
 * the current page's auctions. Clicking those rows calls auctionList.prevPage or nextPage. Auction
 * row views are inflated lazily and cached in items, which runs parallel to auctions by index,
 * while itemMap and auctionMap give lookups by auction id. The current selection is pushed to
 * every row already created and reapplied to each row as it is shown. removeItems and addAuction
 * keep both lists and both maps in step, then refresh the list.
 */
package kickoff.util.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import kickoff.model.market.Auction;
import kickoff.ui.R;
import kickoff.ui.market.AuctionItem;
import kickoff.ui.market.AuctionList;
import kickoff.ui.market.EmptyAuctionItem;
import kickoff.util.Settings;

public class AuctionListAdapterDeprecated extends BaseAdapter {
    private AuctionList auctionList;
    private ArrayList<Auction> auctions;
    private ArrayList<AuctionItem> items;
    private HashMap<String, AuctionItem> itemMap;
    private HashMap<String, Auction> auctionMap;
    private int selection;
    private AuctionItem up;
    private AuctionItem down;
    private boolean upMore;
    private boolean downMore;
    private int pageSize;
    private int resourceId;

    public AuctionListAdapterDeprecated(AuctionList auctionList, ArrayList<Auction> auctions, int resourceId, int pageIndex, int pageSize, int count) {
        this.auctionList = auctionList;
        // An earlier page exists when pageIndex is above 0, and a later one when pageIndex is
        // below count minus pageSize. For example, with pageIndex 10, pageSize 10 and count 35, 10
        // is below 25, so both extra rows are added and pageSize becomes 12. With pageIndex 0 and
        // count 5, neither is added.
        if (pageIndex > 0) {
            if (pageIndex < count - pageSize) {
                pageSize += 2;
                upMore = true;
                downMore = true;
            } else {
                pageSize++;
                upMore = true;
            }
        } else if (pageIndex < count - pageSize) {
            pageSize++;
            downMore = true;
        }
        this.pageSize = pageSize;

        this.auctions = auctions;
        // The nulls fill every slot so items.set(index) works, and a null marks a row whose view
        // is not yet inflated.
        items = new ArrayList<AuctionItem>(auctions.size());
        for (int i = 0; i != auctions.size(); i++) {
            items.add(null);
        }

        itemMap = new HashMap<String, AuctionItem>(auctions.size());
        auctionMap = new HashMap<String, Auction>(auctions.size());
        for (Auction auction : auctions) {
            auctionMap.put(auction.getId(), auction);
        }

        this.resourceId = resourceId;
    }

    @Override
    public int getCount() {
        // The auction rows plus one for each extra row, so 10 auctions with both extra rows give
        // 12.
        int size = items.size();
        if (upMore) {
            size++;
        }
        if (downMore) {
            size++;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // index into items, shifted past the "previous page" row
        int index = position;
        if (upMore) {
            if (position == 0) {
                return null;
            }
            index--;
        }
        // The bottom row is tested against the raw position because only index is shifted. With 10
        // auctions and both rows, position 11 is the next-page row and position 1 maps to
        // items[0].
        if (downMore) {
            if (position == getCount() - 1) {
                return null;
            }
        }
        return items.get(index);
    }

    /**
     * Counts auctions only, without the extra rows.
     */
    public int getAuctionCount() {
        return items.size();
    }

    /**
     * Takes an index into items, not a list position, and returns null for a row that has not yet
     * been shown.
     */
    public AuctionItem getAuction(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public AuctionItem getView(int position, View v, ViewGroup parent) {
        // index into items, shifted past the "previous page" row
        int index = position;
        // The extra rows are inflated once and then reused. The convertView passed in is ignored
        // because the adapter keeps its own view cache.
        if (upMore) {
            if (position == 0) {
                if (up == null) {
                    up = (EmptyAuctionItem) ViewGroup.inflate(auctionList.getContext(), R.layout.listup, null);
                    up.findViewById(R.id.moreButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            auctionList.prevPage();
                        }
                    });
                    ((Button) up.findViewById(R.id.moreButton)).setTypeface(Settings.museo700);
                }
                return up;
            }
            index--;
        }
        if (downMore) {
            if (position == getCount() - 1) {
                if (down == null) {
                    down = (EmptyAuctionItem) ViewGroup.inflate(auctionList.getContext(), R.layout.listdown, null);
                    down.findViewById(R.id.moreButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            auctionList.nextPage();
                        }
                    });
                    ((Button) down.findViewById(R.id.moreButton)).setTypeface(Settings.museo700);
                }
                return down;
            }
        }

        // The first time an auction row is shown, its view is inflated, bound to its auction and
        // registered in itemMap under the auction id.
        if (items.get(index) == null) {
            Auction auction = auctions.get(index);

            AuctionItem item = (AuctionItem) ViewGroup.inflate(auctionList.getContext(), resourceId, null);
            items.set(index, item);
            item.setAuction(auction);
            itemMap.put(auction.getId(), item);
        }
        // The selection is reapplied on every call, so rows inflated after a setSelection call
        // still show it.
        items.get(index).setSelection(selection);
        return items.get(index);
    }

    /**
     * Rows that have not yet been created pick up this value in getView.
     */
    public void setSelection(int selection) {
        this.selection = selection;
        for (AuctionItem item : items) {
            if (item != null) {
                item.setSelection(selection);
            }
        }
    }

    public HashMap<String, AuctionItem> getItemMap() {
        return itemMap;
    }

    public HashMap<String, Auction> getAuctionMap() {
        return auctionMap;
    }

    /**
     * The positions are indexes into auctions and items, not list positions that include the extra
     * rows. An empty set returns without refreshing.
     */
    public void removeItems(HashSet<Integer> positions) {
        if (positions.size() == 0) {
            return;
        }
        // The loop runs from the end so that each removal leaves the indexes still to check in
        // place. For {1, 3}, index 3 is removed first, so index 1 still points at the same
        // auction.
        for (int i = items.size() - 1; i != -1; i--) {
            if (positions.contains(i)) {
                Auction auction = auctions.remove(i);
                items.remove(i);
                itemMap.remove(auction.getId());
                auctionMap.remove(auction.getId());
            }
        }
        notifyDataSetChanged();
    }

    public AuctionItem getUp() {
        return up;
    }

    public AuctionItem getDown() {
        return down;
    }

    /**
     * The new auction gets an empty view slot; itemMap gains its entry only when getView inflates
     * the row. The extra-row flags stay as they were.
     */
    public void addAuction(Auction auction) {
        auctions.add(auction);
        items.add(null);
        auctionMap.put(auction.getId(), auction);
        notifyDataSetChanged();
    }
}
