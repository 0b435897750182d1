/*
 * Shows one page of market auctions in a list and keeps it live. load() builds a paged, sorted
 * query and hands the reply to AuctionResponseHandler, which feeds handleAuctions and starts a new
 * load once the request ends, unless the client was closed on purpose. Pushed bids, finished
 * auctions and wins are applied in order: first to a visible row, then to the page's auction map,
 * and otherwise held in pendingActions keyed by auction id. A 500 ms timer runs PendingManager on
 * the UI thread to refresh row timers, replay pending actions, drop finished rows and decide when
 * to reload.
 */
package kickoff.ui.market;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kickoff.model.market.Auction;
import kickoff.model.market.AuctionData;
import kickoff.model.market.BidderClub;
import kickoff.model.market.Bidding;
import kickoff.model.market.PlayerAuction;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

/**
 * Subclasses supply the row layout, the service path, the tab buttons with their sort fields, and
 * a log name. The class is the Runnable that the shared scheduler calls, so its run() only hands
 * PendingManager to the UI thread.
 */
public abstract class AuctionList extends LinearLayout implements Runnable {

    protected ListView list;
    protected RestClient client;
    protected int page;
    /**
     * Rows requested per page; it is also the step between page offsets in getServiceUrl and
     * nextPage.
     */
    protected int pageSize = 40;
    /**
     * Count of auctions the server reports as recently added; checkReload uses it only for the
     * first page sorted by "-end".
     */
    protected int recentlyAdded;
    /**
     * Adapter position restored after each load; load() takes it from the first visible row plus
     * the header count.
     */
    protected int lastScroll;
    /**
     * Number of finished auctions that triggers a reload in the general case of checkReload.
     */
    protected int reloadAfterFinished = 20;
    /**
     * Threshold for added plus finished auctions that triggers a reload on the first "-end" page
     * when there is more than one page.
     */
    protected int reloadAfterAdded = 5;
    /**
     * Finished auctions seen since the last load(); load() resets it to zero and handleAuctions
     * adds to it.
     */
    protected int finished;
    protected int selection;
    /**
     * Handle of the repeating 500 ms task; it is started only when null or done, so attaching
     * again or loading again never schedules a second one.
     */
    private ScheduledFuture timer;
    protected TextView[] tabButtons;
    protected TextView activeButton;
    protected String[] sortFields;
    protected int totalResults;
    protected String sortField = "end";
    /**
     * Auctions of the current page by id, taken from the adapter after a non-empty load; it is the
     * fallback when the row is not visible.
     */
    protected HashMap<String, Auction> auctionMap = new HashMap<String, Auction>(0);
    /**
     * Actions for auctions found neither on screen nor in the page map, grouped by auction id;
     * load() clears them, so they last only until the next request.
     */
    protected HashMap<String, ArrayList<AuctionAction>> pendingActions = new HashMap<String, ArrayList<AuctionAction>>();
    protected String queryStr = "";


    private final PendingManager pendingManager = new PendingManager(this);
    /**
     * Checksums of bids already applied, so the same pushed bid arriving twice is placed once.
     */
    protected HashSet<String> processedActions = new HashSet<String>();
    private boolean active = true;



    public AuctionList(Context context) {
        this(context, null);
    }

    public AuctionList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract int getItemLayoutId();



    /**
     * Path segments are the service root, the subclass path, the sort field, the row offset and
     * the page size. Example: page 2 with 40 rows sorted by "-end" ends in "/-end/80/40".
     */
    protected String getServiceUrl() {
        return Settings.serviceUrl + "/" + serviceUri() + "/" + this.sortField + "/" + (page * pageSize) + "/" + pageSize;
    }

    protected abstract String serviceUri();


    /**
     * Only one request runs at a time: the old client is disconnected first. Clearing
     * pendingActions means actions queued for the old page are lost rather than applied to the new
     * one.
     */
    public void load() {
        if (client != null) {
            client.disconnect();
        }
        // Needs the list to exist; onAttachedToWindow calls getListView before anything else can
        // call load().
        lastScroll = getListView().getFirstVisiblePosition() + list.getHeaderViewsCount();
        finished = 0;
        pendingActions.clear();
        client = new RestClient(getName());
        String url = getServiceUrl() + queryStr;
        Log.i(getName(), "Query = " + url);
        // The handler keeps weak references, so an in-flight request does not keep this view or
        // its client alive.
        client.get(url, new AuctionResponseHandler(AuctionData.class, this, client));
    }

    public MainActivity getActivity() {
        // Valid only while the view was inflated with the main activity as its context.
        return (MainActivity) getContext();
    }

    /**
     * Bridges the REST callbacks to the list. onSuccess delivers data and onFinish restarts the
     * request, which gives a long-poll loop that lasts until the client is closed on purpose.
     */
    private static class AuctionResponseHandler extends JsonResponseHandler<AuctionData> {

        private final WeakReference<AuctionList> ref;
        private final WeakReference<RestClient> cref;

        private AuctionResponseHandler(Class<AuctionData> clazz, AuctionList list,
                                       RestClient client) {
            super(clazz);
            this.ref = new WeakReference<AuctionList>(list);
            this.cref = new WeakReference<RestClient>(client);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, AuctionData auctions) {
            AuctionList list = ref.get();
            if (list == null) {
                return;
            }
            // The loading indicator is removed on the first successful reply; on later replies
            // findViewById returns null and nothing is done.
            View load = list.findViewById(R.id.loader);
            if (load != null) {
                ((ViewGroup) load.getParent()).removeView(load);
            }

            list.handleAuctions(auctions);
        }

        @Override
        public void onFinish() {
            AuctionList list = this.ref.get();
            if (list == null) {
                return;
            }
            // The handler checks its own client, not list.client, so a request that load() has
            // already replaced sees a client closed by disconnect().
            RestClient client2 = this.cref.get();
            if (client2 == null) {
                return;
            }
            // Only retry in case client is not intentionally closed
            if (!client2.closedIntentionally()) {
                Log.i(list.getName(), "Request finished, reconnecting..");
                // Each finished request starts the next one; load() disconnects the current client
                // before it creates the new one.
                list.load();
            }
        }
    }

    void closeConnection() {
        Log.i(getName(), " Closing connection..");
        if (client != null) {
            client.disconnect();
        }
    }

    /**
     * Skips a bid whose checksum is already recorded; a bid without a checksum is always placed.
     */
    protected void applyBidding(Bidding bidding) {
        boolean process = true;
        if (bidding.checksum != null) {
            if (processedActions.contains(bidding.checksum)) {
                Log.i(getName(), "Bidding has already been processed!");
                process = false;
            }
        }
        if (process) {
            placeBid(bidding);
        }
    }

    /**
     * Appends to the auction's existing list or starts a new two-slot list, so every action for
     * one auction stays in arrival order.
     */
    protected void addPendingAction(AuctionAction action) {
        ArrayList<AuctionAction> actions = pendingActions.get(action.auctionId);
        if (actions != null) {
            actions.add(action);
        } else {
            actions = new ArrayList<AuctionAction>(2);
            actions.add(action);
            pendingActions.put(action.auctionId, actions);
        }
    }

    /**
     * Searches only the rows now on screen. The child count is last visible minus first visible
     * plus one, for example positions 10 to 14 give 5 children, and a row that has scrolled off
     * returns null. Every child is cast to AuctionItem.
     */
    protected AuctionItem findItem(String auctionId) {
        if (list == null) {
            return null;
        }
        int len = list.getLastVisiblePosition() - list.getFirstVisiblePosition() + 1;
        AuctionItem item;
        for (int i = 0; i < len; i++) {
            item = (AuctionItem) list.getChildAt(i);
            if (item != null) {
                if (item.auction != null) {
                    if (item.auction.getId().equals(auctionId)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries the visible row first so the screen updates at once, then the page's auction map, and
     * otherwise queues a BidAction. The checksum is recorded only when the bid is applied, so a
     * queued bid can still be applied later. The bid view is updated in every case.
     */
    protected void placeBid(Bidding bid) {
        AuctionItem item = findItem(bid.auctionId);
        if (item != null) {
            item.placeBid(bid);
            if (bid.checksum != null) {
                processedActions.add(bid.checksum);
            }
            myPlaceBid(item.getAuction());
        } else {
            Auction auction = auctionMap.get(bid.auctionId);
            if (auction != null) {
                auction.placeBid(bid);
                if (bid.checksum != null) {
                    processedActions.add(bid.checksum);
                }
                myPlaceBid(auction);
            } else {
                addPendingAction(new BidAction(bid.auctionId, bid));
            }
        }
        Globals.placeBidInBidView(bid, this instanceof MyBidList);
    }

    /**
     * Each sub-class tab list can have a special implementation of a place bid event
     */
    protected void myPlaceBid(Auction auction) {

    }

    /**
     * Hook called after each page reply that carried an auction list, empty or not.
     */
    protected void onListLoad() {
    }

    protected void onDetach() {
        close();
    }

    @Override
    protected void onDetachedFromWindow() {
        onDetach();
        super.onDetachedFromWindow();
    }

    /**
     * Cancels the timer without interrupting a running tick and purges cancelled tasks from the
     * shared scheduler's queue. It then disconnects the client, which keeps the handler's onFinish
     * from reloading, as long as disconnect marks the close as intentional.
     */
    public void close() {
        if (timer != null) {
            timer.cancel(false);
            Globals.scheduler.purge();
        }
        active = false;
        closeConnection();
    }

    /**
     * On the first page sorted by "-end" with more than one page of results, it reloads once added
     * plus finished auctions reach 5, for example 3 added and 2 finished, and resets the added
     * count. Otherwise it waits for 20 finished; load() resets that count.
     */
    protected void checkReload() {
        if (sortField.equals("-end") && totalResults > pageSize && page == 0) {
            if (recentlyAdded + finished >= reloadAfterAdded) {
                recentlyAdded = 0;
                load();
            }
        } else {
            if (finished >= reloadAfterFinished) {
                load();
            }
        }
    }

    public void nextPage() {
        // Stops at the last page: with 80 results and 40 per page, page 1 gives 40 × 2 = 80 ≥ 80,
        // so it stays.
        if (pageSize * (page + 1) >= totalResults) {
            return;
        }
        page++;
        load();
        // lastScroll is set to zero after load() has already captured the old position; the reply
        // arrives later and so scrolls the new page to the top.
        lastScroll = 0;
    }

    public void prevPage() {
        if (page == 0) {
            return;
        }
        page--;
        load();
        lastScroll = 0;
    }

    protected void resort() {
    }

    /**
     * Returns an empty list instead of null before an adapter exists.
     */
    protected ArrayList<Auction> getAuctions() {
        if (list == null || list.getAdapter() == null) {
            return new ArrayList<Auction>(0);
        }
        return ((AuctionListAdapter) list.getAdapter()).getAuctions();
    }

    /**
     * Handles one server reply. A reply may carry a page of auctions, a pushed bid, added or
     * finished counts, finished auctions and won auctions, and each part is handled when present.
     */
    protected void handleAuctions(AuctionData data) {
        if (data.auctions != null) {
            totalResults = data.count;
            AuctionListAdapter adapter;
            // Reuses the existing adapter and refreshes it, so the list keeps its view; only the
            // first reply creates one.
            if (getListView().getAdapter() instanceof AuctionListAdapter) {
                adapter = (AuctionListAdapter) getListView().getAdapter();
                adapter.setAuctions(data.auctions, page * pageSize, pageSize, data.count);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new AuctionListAdapter(this, data.auctions, getItemLayoutId(), page * pageSize, pageSize, data.count);
                getListView().setAdapter(adapter);
            }
            setSelection(selection);
            // An empty page shows a NoItems placeholder, placed at the list's index, and ends the
            // polling by disconnecting and dropping the client.
            if (adapter.getCount() == 0) {
                NoItems noItems = (NoItems) findViewById(R.id.noEvents);
                if (noItems == null) {
                    noItems = new NoItems(getContext());
                    noItems.setId(R.id.noEvents);
                    this.addView(noItems, indexOfChild(getListView()));
                }
                if (client != null) {
                    client.disconnect();
                    client = null;
                }
            } else {
                View noEvents = findViewById(R.id.noEvents);
                if (noEvents != null) {
                    ((ViewGroup) noEvents.getParent()).removeView(noEvents);
                }
                // The scroll position, page map and finished count are updated only for non-empty
                // pages.
                getListView().setSelection(lastScroll);
                auctionMap = adapter.getAuctionMap();
                for (Auction auction : data.auctions) {
                    if (auction.finished) {
                        finished++;
                    }
                }
                // Pending actions are retried at once because the new page map may now hold their
                // auctions.
                checkPendingActions();
                if (timer == null || timer.isDone()) {
                    active = true;
                    timer = Globals.scheduler.scheduleAtFixedRate(this, 0, 500, TimeUnit.MILLISECONDS);
                }
                if (adapter.getDown() != null) {
                    // Page buttons from the adapter step the page and reload directly, without the
                    // bounds checks in nextPage and prevPage.
                    adapter.getDown().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            page++;
                            load();
                        }
                    });
                }
                if (adapter.getUp() != null) {
                    adapter.getUp().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            page--;
                            load();
                        }
                    });
                }
                resort();
            }
            onListLoad();
        }
        // Check if its a current bid
        if (data.bidderId > 0) {
            applyBidding(data);
        }
        if (data.recentlyAdded > 0) {
            recentlyAdded = data.recentlyAdded;
        }
        if (data.finished != null) {
            // Every finished entry counts toward a reload, even one skipped below as already
            // processed.
            finished += data.finished.length;
            // When a bid is finished, check if its either a current bid or a sale
            for (Auction auction : data.finished) {
                Log.d(getName(), auction.toString() + " FINISHED.");
                boolean process = true;
                if (auction.checksum != null) {
                    if (processedActions.contains(auction.checksum)) {
                        Log.w(getName(), "Finished auction has already been processed!");
                        process = false;
                    }
                }
                // Finishes the visible row, or else the page auction. If neither exists, it queues
                // a FinishAction and also finishes the user's sale with the same id, unless that
                // sale's checksum was already processed.
                if (process) {
                    AuctionItem item = findItem(auction.getId());
                    if (item != null) {
                        item.finish();
                    } else {
                        Auction pageAuction = auctionMap.get(auction.getId());
                        if (pageAuction != null) {
                            pageAuction.finish();
                        } else {
                            addPendingAction(new FinishAction(auction.getId()));
                            Auction saleAuction = Globals.mySales == null ? null : Globals.mySales.findAuction(auction.getId());
                            // Certain finished auctions could have been added to the
                            // recently finished one on user's sales
                            if (saleAuction != null) {
                                if (saleAuction.checksum != null) {
                                    if (Globals.mySales.processedActions.contains(saleAuction.checksum)) {
                                        Log.w(getName(), "MySales finished auction has already been processed!");
                                        process = false;
                                    }
                                }
                                if (process) {
                                    saleAuction.finish(null);
                                }
                            }
                        }
                    }
                    // Finished auction should be removed from my bids
                    Globals.data.club.removeBid(auction.getId());
                }
            }
            Globals.finishInBidView(data.finished, this instanceof MyBidList);
        }
        // When my auction is finished someone wins
        if (data.won != null) {
            // Handle all the won auctions at once
            finished += data.won.length;
            // Winners are gathered so the bid view gets one batch call after the loop.
            ArrayList<BidderClub> winners = new ArrayList<BidderClub>(5);
            for (Auction auction : data.won) {
                boolean process = true;
                if (auction.checksum != null) {
                    if (processedActions.contains(auction.checksum)) {
                        Log.w(getName(), "Winner auction has already been processed!");
                        process = false;
                    }
                }
                // Each won auction's winner gets the buy-now flag, auction id and seller copied in
                // before it is handled. The row or page auction is finished, and then the club's
                // funds are settled as seller or bidder.
                if (process) {
                    BidderClub winner = auction.getWinner();
                    if (winner != null) {
                        winner.buyNow = auction.buyNow;
                        winner.auctionId = auction.getId();

                        Log.i(getName(), "winner.buyNow : " + winner.buyNow);

                        if (auction.seller != null) {
                            winner.seller = auction.seller;
                        }
                        winners.add(winner);
                        AuctionItem item = findItem(winner.auctionId);
                        if (item != null) {
                            item.finish(winner);
                        } else {
                            Auction pageAuction = auctionMap.get(winner.auctionId);
                            // Certain auctions could have been added to pending actions
                            if (pageAuction != null) {
                                Log.i(getName(), "Auction item not found! auctionId: " + winner.auctionId);
                                pageAuction.finish(winner);
                            }
                            // Check if its my sale
                            if (winner.seller != null && winner.seller.id.equals(Globals.data.club.id)) {
                                Log.i(getName(), "Auction item is NULL, Winner is ME!");
                                if (pageAuction == null) {
                                    addPendingAction(new WinAction(auction.getId(), winner));
                                }
                                Auction saleAuction = Globals.mySales == null ? null : Globals.mySales.findAuction(auction.getId());
                                if (saleAuction != null && this instanceof MySaleList) { // Don't update funds if sale has been finished on the wrong tab
                                    if (!saleAuction.processed) {
                                        int player_tra = 0;
                                        if (saleAuction instanceof PlayerAuction) {
                                            player_tra = ((PlayerAuction) saleAuction).getPlayer().getTra().length;
                                        }
                                        if (winner.buyNow) {
                                            // If auction is instant buy add the instant buy price
                                            Globals.addMoneyAndTokens(getActivity(), saleAuction.buy, Globals.getIncomeTokens(saleAuction.buy, player_tra));
                                        } else {
                                            // Add the coins after winning
                                            Globals.addMoneyAndTokens(getActivity(), saleAuction.getCurrentBid(), Globals.getIncomeTokens(saleAuction.getCurrentBid(), player_tra));
                                        }
                                        saleAuction.processed = true;
                                    }
                                    if (!saleAuction.isSeen()) {
                                        saleAuction.setSeen(1);
                                    }
                                }
                            } else if ((this instanceof MyBidList && !(this instanceof MySaleList)) ||
                                    (Globals.myBids != null && Globals.myBids.findAuction(winner.auctionId) == null)) {
                                // Check if its my bid
                                Log.i(getName(), "Auction item is NULL, MyBids!");
                                // In case auction is not found in the page map
                                // Add it to a pending list, after the auction list is loaded
                                // Try to process the pending actions
                                // If there is no match, add it to my cards
                                if (pageAuction == null) {
                                    addPendingAction(new WinAction(auction.getId(), winner));
                                }
                                Auction bidAuction = Globals.data.club.removeBid(winner.auctionId);
                                if (bidAuction == null || winner.buyNow) {
                                    bidAuction = Globals.data.club.removeBuy(winner.auctionId);
                                }
                                if (bidAuction != null) {
                                    // The user won: the auction is added to the cards. For a
                                    // normal win the current bid and the blocked tokens are
                                    // subtracted; for buy-now the funds are reloaded instead.
                                    if (winner.clubId.equals(Globals.data.club.id)) {
                                        bidAuction.addToCards(this.getContext());
                                        if (!winner.buyNow) {
                                            Globals.addMoneyAndTokens(getActivity(), -bidAuction.getCurrentBid(), -bidAuction.blockedTokens);
                                        } else {
                                            Globals.refreshFunds(getActivity());
                                        }
                                        if (!bidAuction.isSeen()) {
                                            bidAuction.setSeen(1);
                                        }
                                    } else {
                                        // Check if another club in this auction...
                                        if (bidAuction.clubInBidders()) {
                                            Log.i(getName(), "Tokens : " + Globals.data.club.cc + " Blocked : " + Globals.data.club.getBlockedTokens());

                                            Globals.refreshFunds(getActivity());
                                        }
                                    }
                                }
                            } else if (pageAuction == null) {
                                // Neither seller nor bidder case applies, so the win is queued in
                                // case the auction shows up on a later page view.
                                addPendingAction(new WinAction(auction.getId(), winner));
                                Log.w(getName(), "Auction not found in page map!");
                            }
                        }
                    } else {
                        // A win without a winner is treated as a plain finish of the row or page
                        // auction.
                        Log.w(getName(), "Winner is NULL!");
                        AuctionItem item = findItem(auction.getId());
                        if (item != null) {
                            item.finish();
                        } else {
                            Auction pageAuction = auctionMap.get(auction.getId());
                            if (pageAuction != null) {
                                pageAuction.finish();
                            }
                        }
                    }
                }
            }
            if (winners.size() > 0) {
                Globals.winnersInBidView(winners, this instanceof MyBidList);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Tab buttons and sort fields are read here, so sortFields must have an entry for every
        // tab index. The timer restarts after a detach because close() cancelled it.
        super.onAttachedToWindow();
        getListView(); // Initialize the list
        this.tabButtons = initTabButtons();
        sortFields = getSortFields();
        int idx = 0;
        for (TextView tabButton : tabButtons) {
            this.addTabClickEvent(tabButton, idx++);
        }
        if (timer == null || timer.isDone()) {
            active = true;
            timer = Globals.scheduler.scheduleAtFixedRate(this, 0, 500, TimeUnit.MILLISECONDS);
        }
    }

    protected abstract TextView[] initTabButtons();

    protected abstract String[] getSortFields();

    /**
     * A tab whose sort field is null gets no click handler and so cannot sort.
     */
    private void addTabClickEvent(final TextView tabButton, final int idx) {
        if (sortFields[idx] == null) {
            return;
        }
        tabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sort(idx);
            }
        });
    }

    protected abstract String getName();


    protected ListView getListView() {
        if (list == null) {
            list = (ListView) this.findViewById(R.id.auctionList);
        }
        return list;
    }

    /**
     * A null field takes the tab's base value, and otherwise the leading '-' is toggled. Example:
     * "end" becomes "-end" and back to "end".
     */
    protected void toggleSort(int idx) {
        if (sortField == null) {
            sortField = sortFields[idx];
        } else if (sortField.charAt(0) == '-') {
            sortField = sortField.substring(1);
        } else {
            sortField = "-" + sortField;
        }
    }

    protected void sort(int idx) {
        sort(idx, true);
    }

    /**
     * Switching tabs clears sortField, so the new tab starts from its base field; clicking the
     * same tab again flips the direction. The old tab loses its background and gets 7 dp left
     * padding back. The active tab gets the ascending or descending background with 25 dp right
     * padding, scaled by screen density, and then the list reloads.
     */
    protected void sort(int idx, boolean toggle) {
        final float scale = getResources().getDisplayMetrics().density;
        if (activeButton != tabButtons[idx]) {
            sortField = null;
            if (activeButton != null) {
                activeButton.setBackgroundColor(Color.TRANSPARENT);
                activeButton.setPadding((int) (7 * scale), 0, 0, 0);
            }
            activeButton = tabButtons[idx];
        }
        if (toggle) {
            toggleSort(idx);
        } else {
            sortField = sortFields[idx];
        }

        // sortField must be non-empty here, so sort fields for clickable tabs must not be empty
        // strings.
        if (sortField.charAt(0) == '-') {
            activeButton.setBackgroundResource(R.drawable.tab_sort_descending);
        } else {
            activeButton.setBackgroundResource(R.drawable.tab_sort_ascending);
        }

        activeButton.setPadding((int) (7 * scale), 0, (int) (25 * scale), 0);
        load();
    }

    /**
     * Looks only at the current page's map, not at rows queued as pending.
     */
    public Auction findAuction(String auctionId) {
        return auctionMap.get(auctionId);
    }

    /**
     * Assumes an adapter is set; PendingManager checks that before calling it.
     */
    protected void removeFinished() {
        ((AuctionListAdapter) list.getAdapter()).removeFinished();
    }

    /**
     * Timer work that must touch views, so it runs on the UI thread. It holds the list weakly so
     * that a queued tick does not keep a detached list alive.
     */
    private static class PendingManager implements Runnable {

        private final WeakReference<AuctionList> ref;

        private PendingManager(AuctionList list) {
            this.ref = new WeakReference<AuctionList>(list);
        }

        @Override
        public void run() {
            final AuctionList list = ref.get();
            if (list == null) {
                Log.w("PendingManager", "AuctionList ref is NULL!");
                return;
            }
            // Whole seconds of the clock. At a 500 ms rate, both ticks within a second that
            // divides by five do the cleanup and reload check.
            int time = (int) (System.currentTimeMillis() / 1000);
            AuctionItem item;
            // Reads the list field directly, which onAttachedToWindow has set before the timer
            // starts.
            int len = list.list.getLastVisiblePosition() - list.list.getFirstVisiblePosition() + 1;
            for (int i = 0; i < len; i++) {
                item = (AuctionItem) list.list.getChildAt(i);
                if (item != null) {
                    if (item.getAuction() != null) {
                        item.updateTime();
                    }
                }
            }
            list.checkPendingActions();
            Globals.updateTimeInBidView(list instanceof MyBidList);
            if (time % 5 == 0) {
                if (list.list.getAdapter() != null) {
                    list.removeFinished();
                }
                list.checkReload();
            }
        }
    }

    /**
     * Called on a scheduler thread; it only posts pendingManager, since views may only be changed
     * on the UI thread.
     */
    @Override
    public void run() {
        ((MainActivity) getContext()).runOnUiThread(pendingManager);
    }

    /* Pending actions */
    protected void checkPendingActions() {
        ArrayList<AuctionAction> actions;
        ArrayList<String> finished = new ArrayList<String>(3);
        for (Iterator<ArrayList<AuctionAction>> i = pendingActions.values().iterator(); i.hasNext(); ) {
            actions = i.next();
            for (AuctionAction action : actions) {
                if (findItem(action.auctionId) != null) {
                    Log.i(getName(), "Pending action '" + action + "' processed.");
                    finished.add(action.auctionId);
                    action.run(this);
                } else {
                    Auction auction = auctionMap.get(action.auctionId);
                    if (auction != null) {
                        Log.i(getName(), "Pending action '" + action + "' processed.");
                        finished.add(action.auctionId);
                        action.run(this);
                    } else {
                        break;
                    }
                }
            }
        }
        // Keys are removed after the loop so the map is not changed while it is being iterated; a
        // key may be listed more than once, and removing it twice has no effect.
        for (Iterator<String> i = finished.iterator(); i.hasNext(); ) {
            pendingActions.remove(i.next());
        }
    }

    /**
     * The value is kept even before an adapter exists, so handleAuctions can apply it after the
     * first load. It is then pushed to the adapter and to each visible row.
     */
    public void setSelection(int selection) {
        this.selection = selection;
        if (getListView() == null || getListView().getAdapter() == null) {
            return;
        }
        ((AuctionListAdapter) getListView().getAdapter()).setSelection(selection);
        int len = list.getLastVisiblePosition() - list.getFirstVisiblePosition() + 1;
        for (int i = 0; i < len; i++) {
            AuctionItem item = (AuctionItem) list.getChildAt(i);
            if (item != null) {
                if (item.getAuction() != null) {
                    item.setSelection(selection);
                }
            }
        }
    }

    /**
     * The query string is added unchanged after the paging path in load(). A changed query, null
     * included, goes back to page zero, while an equal one keeps the current page.
     */
    public void setQueryStr(String queryStr) {
        // A new search starts at the first page.
        if (!Objects.equals(this.queryStr, queryStr)) {
            page = 0;
        }
        this.queryStr = queryStr;
    }
}
