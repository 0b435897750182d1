/*
 * Holds the state of one auction list screen and applies server data to it in handleAuctions. That
 * state includes the current auctions, maps from id to auction and to row view, the page number,
 * counters and a background thread. A new page of auctions replaces the list, installs a fresh
 * adapter, and starts the AuctionList runnable on a thread if none is alive. It also wires the
 * paging rows to change page and reload. Finished and won auctions go to the matching row view if
 * present, else to the mapped auction, else become pending actions on AuctionList. Auctions whose
 * checksum is already in processedActions are skipped.
 */
package kickoff.ui.market;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import kickoff.model.market.Auction;
import kickoff.model.market.AuctionData;
import kickoff.model.market.BidderClub;
import kickoff.model.market.PlayerAuction;
import kickoff.util.Globals;
import kickoff.util.adapter.AuctionListAdapterDeprecated;
import kickoff.util.client.RestClient;

public class AuctionListManager {
	
	protected String sortField = "end";
	protected String[] sortFields;
	
	protected int totalResults;
	protected HashMap<String, Auction> auctionMap;
	protected HashMap<String, AuctionItem> pageMap;
	protected ArrayList<Auction> auctions;
	/**
	 * Checksums looked up before a finished or won auction is applied, so that a repeated delivery
	 * is skipped.
	 */
	protected HashSet<String> processedActions = new HashSet<String>();
	protected HashMap<String, ArrayList<AuctionAction>> pendingActions;
	protected int page;
	protected int pageSize;
	/**
	 * Counts finished auctions on the loaded page plus every finished and won entry received.
	 */
	protected int finished;
	private boolean active;
	private Thread timer;
	protected RestClient client;
	protected int recentlyAdded;
	protected int lastScroll;
	protected int reloadAfterFinished;
	protected int reloadAfterAdded;
	String name;
	AuctionList auctionList;
	
	/**
	 * Sets the same defaults as the other constructor but takes only a name, with no AuctionList.
	 */
	public AuctionListManager(String name) {
		this.pageSize = 40;
		this.pageMap = new HashMap<String, AuctionItem>(0);
		this.auctionMap = new HashMap<String, Auction>(0);
		this.pendingActions = new HashMap<String, ArrayList<AuctionAction>>();
		this.auctions = new ArrayList<Auction>(0);
		this.reloadAfterFinished = 20;
		this.reloadAfterAdded = 5;
		this.name = name;
	}
	
	public AuctionListManager(AuctionList auctionList) {
		this.pageSize = 40;
		this.pageMap = new HashMap<String, AuctionItem>(0);
		this.auctionMap = new HashMap<String, Auction>(0);
		this.pendingActions = new HashMap<String, ArrayList<AuctionAction>>();
		this.auctions = new ArrayList<Auction>(0);
		this.reloadAfterFinished = 20;
		this.reloadAfterAdded = 5;
		this.auctionList = auctionList;
		
		this.name = auctionList.getName();
	}
	
	/**
	 * Each part of the data is handled independently: the page of auctions, bidding, the
	 * recently-added count, finished auctions and won auctions. So one delivery may carry any mix
	 * of them.
	 */
	protected void handleAuctions(AuctionData data) {
		if(data.auctions != null) {
			this.auctions = data.auctions;
			this.totalResults = data.count;			

			Log.i(auctionList.getName(), "Auctions : " + auctions.size());
			
			// The offset is page times pageSize; for example, page 2 with 40 per page gives 80.
			AuctionListAdapterDeprecated adapter = new AuctionListAdapterDeprecated(auctionList, data.auctions, auctionList.getItemLayoutId(),
					page*pageSize, pageSize, data.count);
			auctionList.list.setAdapter(adapter);
			// An empty page inserts a NoItems view just before the list view, and drops the live
			// client connection.
			if(auctions.size() == 0) {				

				NoItems item = new NoItems(auctionList.getContext());
				auctionList.addView(item, auctionList.indexOfChild(auctionList.getListView()));
				
				if(client != null) {
					client.disconnect();
					client = null;
				}
			} else { 

				auctionList.getListView().setSelection(lastScroll);
				// Later finish and win lookups below use these maps, so they must come from the
				// adapter just installed.
				pageMap = adapter.getItemMap();
				auctionMap = adapter.getAuctionMap();
				for(Auction a : data.auctions) {
					if(a.finished) finished++;
				}
				
				// Pending actions are checked only after the maps are refreshed, so queued actions
				// can find their auctions on this page.
				auctionList.checkPendingActions();
				
				// A new timer thread is started only when none is running, which avoids two
				// threads driving the same list.
				if(timer == null || !timer.isAlive()) {
					active = true;
					timer = new Thread(auctionList);
					timer.start();						
				}	
				
				// The paging rows are wired only when the adapter returns them. Each one moves the
				// page by one and reloads.
				if(adapter.getDown() != null) {
					adapter.getDown().setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							page++;
							auctionList.load();
						}
					});
				}
				if(adapter.getUp() != null) {
					adapter.getUp().setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							page--;
							auctionList.load();
						}
					});
				}
				auctionList.resort();
			}
			auctionList.onListLoad();
		}
		
		if(data.bidderId > 0) {			
			auctionList.applyBidding(data);				
		}
		
		if(data.recentlyAdded > 0) {
			recentlyAdded = data.recentlyAdded;
		}
		
		// A finished auction is applied to its row view first, then to the cached auction, and
		// otherwise queued as a FinishAction. In the queued case, it is also finished in the
		// global sales list if found there and its checksum is unprocessed.
		if(data.finished != null) {
			finished += data.finished.length;
			for(Auction auction : data.finished) {
				Log.d(auctionList.getName(), auction.toString() + " FINISHED.");
				
				if(auction.checksum != null && processedActions.contains(auction.checksum)) {
					Log.w(auctionList.getName(), "Finished auction has already been processed!");
				} else {				
				
					AuctionItem item = pageMap.get(auction.getId());
					if(item != null) {
						item.finish();
					} else {
						Auction a = auctionMap.get(auction.getId());
						if(a != null) {
							a.finish();							
						} else {
							auctionList.addPendingAction(new FinishAction(auction.getId()));
							
							Auction sale = Globals.mySales == null ? null : Globals.mySales.findAuction(auction.getId());
							if(sale != null) {
								
								if(sale.checksum != null && Globals.mySales.processedActions.contains(sale.checksum)) {
									Log.w(auctionList.getName(), "MySales finished auction has already been processed!");
								} else {
									sale.finish(null);
								}
							}
							
						}
					}
					// The club's bid is removed for every finished auction that was not skipped.
					Globals.data.club.removeBid(auction.getId());
				}
			}
			Globals.finishInBidView(data.finished, auctionList instanceof MyBidList);
		}
		if(data.won != null) {
			finished += data.won.length;
			ArrayList<BidderClub> winners = new ArrayList<BidderClub>(5);
			for(Auction auction : data.won) {
				Log.d(auctionList.getName(), auction.toString() + " SOLD.");				
				
				if(auction.checksum != null && processedActions.contains(auction.checksum)) {
					Log.w(auctionList.getName(), "Winner auction has already been processed!");
				} else {
					BidderClub winner = auction.getWinner();
					if(winner != null) {
						// The winner is tagged with the buy-now flag, auction id and seller, so
						// that bid views and later actions can use it.
						winner.buyNow = auction.buyNow;
						winner.auctionId = auction.getId();
						if(auction.seller != null) winner.seller = auction.seller;
						winners.add(winner);						
						
						AuctionItem item = this.pageMap.get(winner.auctionId);
						if(item != null) {
							item.finish(winner);
						} else {
							Auction a = this.auctionMap.get(winner.auctionId);
							if(a != null) {
								Log.w(auctionList.getName(), "Auction item is NULL!");
								a.finish(winner);
							} else {								
								// When the seller is this club, the sale list is credited with
								// money and tokens. The buy price is used for buy-now sales,
								// otherwise the current bid.
								if(winner.seller != null && winner.seller.id.equals(Globals.data.club.id)) {
									Log.i(auctionList.getName(), "Auction item is NULL, Winner is ME!");
									auctionList.addPendingAction(new WinAction(auction.getId(), winner));

									Auction sale = Globals.mySales == null ? null : Globals.mySales.findAuction(auction.getId());
									
									if(sale != null && auctionList instanceof MySaleList) {
										int tra = 0;
										// Tokens depend on the player's tra count, which is 0 for
										// non-player auctions.
										if(sale instanceof PlayerAuction) {
											tra = ((PlayerAuction) sale).getPlayer().getTra().length;											
										} 
										if(winner.buyNow) {
											Globals.addMoneyAndTokens(auctionList.getActivity(), sale.buy, Globals.getIncomeTokens(sale.buy, tra));	
										} else {
											Globals.addMoneyAndTokens(auctionList.getActivity(), sale.getCurrentBid(),Globals.getIncomeTokens(sale.getCurrentBid(), tra));
										}
																				
										if(!sale.isSeen()) sale.setSeen(1);
									}
									
								} else if((auctionList instanceof MyBidList && !(auctionList instanceof MySaleList))
									|| (Globals.myBids != null && Globals.myBids.findAuction(winner.auctionId) == null)			
								) {									
									Log.i(auctionList.getName(), "Auction item is NULL, MyBids!");
									auctionList.addPendingAction(new WinAction(auction.getId(), winner));
									
									// A buy-now win always takes the removeBuy result, even when
									// removeBid found an entry.
									Auction bid = Globals.data.club.removeBid(winner.auctionId);
									if(bid == null || winner.buyNow) bid = Globals.data.club.removeBuy(winner.auctionId);
									if(bid != null) {
										// When this club won, the auction is added to cards, and
										// the current bid and blocked tokens are deducted unless
										// it was a buy-now. When the club only bid, funds are
										// refreshed.
										if(winner.clubId.equals(Globals.data.club.id)) {
											bid.addToCards(auctionList.getContext());
											if(!winner.buyNow) Globals.addMoneyAndTokens(auctionList.getActivity(),-bid.getCurrentBid(), -bid.blockedTokens);
											if(!bid.isSeen()) bid.setSeen(1);
										} else if(bid.clubInBidders()) {
											Globals.refreshFunds(auctionList.getActivity());									
										}
									}
									
								} else {
									auctionList.addPendingAction(new WinAction(auction.getId(), winner));
									Log.w(auctionList.getName(), "Auction not found in page map!");
								}
							}
						}
					} else {
						// Without a winner, the auction is only marked finished, on its row view
						// or cached auction, whichever is found first.
						Log.w(auctionList.getName(), "Winner is NULL!");
						AuctionItem item = pageMap.get(auction.getId());
						if(item != null) {
							item.finish();
						} else {
							Auction a = auctionMap.get(auction.getId());
							if(a != null) {
								a.finish();							
							}
						}
					}			
				}
			}
			// Bid views are notified only when at least one winner was collected.
			if(winners.size() > 0) {				
				Globals.winnersInBidView(winners, auctionList instanceof MyBidList);
			}				
		}
	}
}
