/*
 * Shows one of the user's own auctions, either a sale or a bid, with its start, buy and current
 * prices, the seller's income and buttons that depend on the auction's state. setAuction stores
 * the auction and, once init has bound the views, inflates an AuctionItem on top and fills in the
 * price rows. The buttons are then chosen from the winner, the finished flag and the container.
 * Static nested listeners hold the view only through a WeakReference and call back into it after
 * server calls to add, switch or remove the item. Each of those changes also updates the shared
 * Globals.mySales or Globals.myBids lists and may dismiss the view.
 */
package kickoff.ui.market;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import kickoff.model.manager.Manager;
import kickoff.model.market.Auction;
import kickoff.model.market.CardAuction;
import kickoff.model.market.ContractAuction;
import kickoff.model.market.FormationAuction;
import kickoff.model.market.ManagerAuction;
import kickoff.model.market.PlayerAuction;
import kickoff.model.market.StadiumAuction;
import kickoff.model.player.Player;
import kickoff.model.response.GenericResponse;
import kickoff.model.response.SwitchSalesResponse;
import kickoff.model.stadium.Stadium;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.team.POMDialogFragment;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.ResponseHandler;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class MyAuctionView extends BidView {

	/**
	 * Tag used for the Log calls in this class and its listeners.
	 */
	private static final String LABEL = "MyAuctionView";

	protected KickoffButton addButton;
	protected KickoffButton sellButton;
	protected KickoffButton discardButton;

	/**
	 * Price and token displays, bound in init and refreshed by setAuction and updateCurrentPrice.
	 */
	protected KickOffTextView currentPriceTitle, currentPrice, buyPrice,
			startTokens, buyTokens, currentTokens, incomeMoney,
			incomeTokens;

	/**
	 * Both containers are hidden for expired sales, where there is no current price or income to
	 * show.
	 */
	protected LinearLayout currentPriceContainer, incomeContainer;

	/**
	 * Inventory summary for expired sales, filled only by displayInventoryInfo.
	 */
	protected KickOffTextView infoType, infoMsg, infoCount;
	protected RelativeLayout infoContainer;
	/**
	 * Decides which buttons initButtons shows and which global list AuctionRemover updates; set
	 * only through newInstance.
	 */
	protected AuctionItem.AuctionContainer auctionContainer;
	/**
	 * Bidder row, hidden in init and never shown again by this class.
	 */
	protected RelativeLayout bidder;

	public MyAuctionView() {
	}

	/**
	 * Creates a view for an auction shown in the given container.
	 */
	public static MyAuctionView newInstance(AuctionItem.AuctionContainer auctionContainer) {
		// The no-argument constructor leaves auctionContainer null, so views built that way match
		// no container branch in initButtons.
		MyAuctionView view = new MyAuctionView();
		view.auctionContainer = auctionContainer;
		return view;
	}

	@Override
	protected void init(View v) {
		root = (LinearLayout) v.findViewById(R.id.root);
		currentPriceTitle = (KickOffTextView) v
				.findViewById(R.id.currentPriceTitle);
		currentPrice = (KickOffTextView) v.findViewById(R.id.currentPrice);
		currentTokens = (KickOffTextView) v.findViewById(R.id.currentTokens);
		incomeMoney = (KickOffTextView) v.findViewById(R.id.incomeMoney);
		incomeTokens = (KickOffTextView) v.findViewById(R.id.incomeTokens);
		startPrice = (KickOffTextView) v.findViewById(R.id.startPrice);
		startTokens = (KickOffTextView) v.findViewById(R.id.startTokens);
		buyPrice = (KickOffTextView) v.findViewById(R.id.buyPrice);
		buyTokens = (KickOffTextView) v.findViewById(R.id.buyTokens);
		highestBidderTitle = (TextView) v.findViewById(R.id.highestBidderTitle);
		bidderImg = (ImageView) v.findViewById(R.id.bidderImg);
		bidderClubName = (TextView) v.findViewById(R.id.bidderClubName);
		noBidders = (TextView) v.findViewById(R.id.noBidders);
		bidder = (RelativeLayout) v.findViewById(R.id.bidder);

		// The highest-bidder views start hidden; updateHighestBidder, inherited from BidView, is
		// called only when the auction has bids.
		highestBidderTitle.setVisibility(View.INVISIBLE);
		bidderClubName.setVisibility(View.INVISIBLE);
		bidderImg.setVisibility(View.INVISIBLE);
		bidder.setVisibility(View.GONE);

		currentPriceContainer = (LinearLayout) v
				.findViewById(R.id.currentPriceContainer);
		incomeContainer = (LinearLayout) v.findViewById(R.id.incomeContainer);
		buttonContainer = (RelativeLayout) v.findViewById(R.id.buttons);
		infoContainer = (RelativeLayout) v.findViewById(R.id.infoContainer);
		infoType = (KickOffTextView) v.findViewById(R.id.infoType);
		infoMsg = (KickOffTextView) v.findViewById(R.id.infoMsg);
		infoCount = (KickOffTextView) v.findViewById(R.id.infoCount);

		sellButton = (KickoffButton) v.findViewById(R.id.sellButton);
		discardButton = (KickoffButton) v.findViewById(R.id.discardButton);
		removeButton = (KickoffButton) v.findViewById(R.id.removeButton);
		addButton = (KickoffButton) v.findViewById(R.id.addButton);

		// setAuction may run before the view exists, when it only stores the auction and returns
		// false; this applies that stored auction once the views are bound.
		if (auction != null) {
			setAuction(auction);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.market_sellview;
	}

	@Override
	protected void adjustBlocked(long bid, int tokens) {
		// Updates only the two current-value labels; updateCurrentPrice passes the amounts it
		// computed.
		currentPrice.setText(Formatter.format(bid, "", false));
		currentTokens.setText(Formatter.format(tokens, "", false));
	}

	@Override
	protected void setFinishText() {
		// The title changes only when there is a winner; otherwise it keeps its layout text.
		if (auction.getWinner() != null) {
			currentPriceTitle.setLocalizedText("finishPrice");
		}
	}

	@Override
	public void enablePriceChange(boolean enabled) {

	}

	@Override
	protected void updateBidButtonPrice() {

	}

	@Override
	protected void updateCurrentPrice() {
		// Besides the current price, the income shows the money and the
		// tokens the seller would receive.
		long bid = 0;
		int tok = 0;
		// A buy-now auction shows its fixed buy price and buy tokens. Otherwise the price is the
		// current bid plus increaseCount steps of incAmount, e.g. current bid 1000, increaseCount
		// 2 and incAmount 50 give 1100.
		if (auction.buyNow) {
			bid = auction.buy;
			tok = auction.buyTokens;
		} else {
			bid = auction.getCurrentBid() + increaseCount * auction.incAmount;
			tok = auction.currentTokens + auction.blockedTokens;
		}
		// The same bid is shown both as the current price and as the money income.
		adjustBlocked(bid, tok);
		incomeMoney.setText(Formatter.format(bid, "", false));
		int traCount = 0;
		if (auction instanceof PlayerAuction) {
			Player player = ((PlayerAuction) auction).getPlayer();
			// traCount is the number of entries in getTra() for this player.
			traCount = player.getTra().length;
		}
		// Income tokens come from the start bid, not the shown price, so they do not change as
		// bids rise. Non-player auctions pass a traCount of 0.
		int incTokens = Globals.getIncomeTokens(auction.getStartBid(),
				auction.type, traCount);
		incomeTokens.setText(incTokens + "");
	}

	@Override
	public void enableControls(boolean enable) {
		// Returns before init has bound the views. The enable flag itself is ignored; the call
		// only refreshes the prices.
		if (root == null) {
			return;
		}
		updateCurrentPrice();
	}

	@Override
	public boolean setAuction(Auction a) {
		// Update local variables
		this.auction = a;
		if (root == null) {
			// View not created yet; init() applies the stored auction.
			return false;
		}
		// Remove previous
		if (auctionItem != null && auctionItem.getParent() != null) {
			((ViewGroup) auctionItem.getParent()).removeView(auctionItem);
		}
		// Add new
		if (getActivity() != null) {
			// Inflated with a null parent and then inserted at index 0, so the item sits above the
			// price rows. Without an activity no item is added, but the price texts below are
			// still set.
			auctionItem = (AuctionItem) View.inflate(getActivity(),
					a.getItemLayoutId(), null);
			auctionItem.setAuction(a);
			auctionItem.prepareForBidView();
			root.addView(auctionItem, 0);
		}

		startPrice.setText(Formatter.format(a.getStartBid(), "", false));
		// The start token cell shows blockedTokens, the same field that updateCurrentPrice adds to
		// currentTokens.
		startTokens.setText(Formatter.format(a.blockedTokens, "", false));
		buyPrice.setText(Formatter.format(a.buy, "", false));
		buyTokens.setText(Formatter.format(a.buyTokens, "", false));
		// Handle the bidding status. Display the player that is currently
		// winning the bid if there are any.
		if (auction.numberOfBids() == 0) {
			// With no bids the highest bidder is left hidden. The flag does not change the result,
			// because enableControls refreshes the prices either way.
			enableControls(false);
		} else {
			updateHighestBidder();
			enableControls(true);
		}

		checkStatus();
		return true;
	}

	@Override
	public void initButtons() {

		// Update view based on auction status.
		if (auction.getWinner() != null) {
			// There is a winner
			if (auctionContainer == AuctionItem.AuctionContainer.SALES
					|| auctionContainer == AuctionItem.AuctionContainer.BIDS) {
				// make only the remove button
				buttonContainer.setVisibility(View.VISIBLE);
				sellButton.setVisibility(View.GONE);
				discardButton.setVisibility(View.GONE);
				removeButton.setVisibility(View.VISIBLE);
				// The true flag makes the remover post the removal to the server before dropping
				// the auction from the local list.
				removeButton.setOnClickListener(new AuctionRemover(this, auction
						.getId(), true));
				addButton.setVisibility(View.GONE);
			}
		} else {
			// Finished with no winner means the sale expired unsold, so in SALES the owner can
			// sell again, discard or take the item back.
			if (auction.finished) {
				// Expired auction
				if (auctionContainer == AuctionItem.AuctionContainer.SALES) {
					// Display sell direct buttons
					buttonContainer.setVisibility(View.VISIBLE);
					sellButton.setVisibility(View.VISIBLE);
					discardButton.setVisibility(View.VISIBLE);
					removeButton.setVisibility(View.GONE);
					addButton.setVisibility(View.VISIBLE);
					addButton.setOnClickListener(new ItemAdder(this));
					currentPriceContainer.setVisibility(View.GONE);
					incomeContainer.setVisibility(View.GONE);
					if (auction instanceof PlayerAuction) {
						// Inventory info needs the reserved card list. If that list is missing or
						// marked dirty it is fetched first and ClubInfoDisplayer shows the info
						// afterwards; otherwise it is shown at once.
						if (Globals.data.club.cards.getPlayerCards() == null
								|| Globals.data.club.cards.playerDirty) {
							Globals.fetchReservedPlayers(getActivity(),
									new ClubInfoDisplayer(this), false);
						} else {
							displayInventoryInfo();
						}
						sellButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// setPlayerOnMarket may return null, in which case no sale is
								// wired. Otherwise the dialog sells against this auction's id and,
								// on success, only removes the auction locally, because this
								// AuctionRemover does not post.
								POMDialogFragment dlg = ((MainActivity) getActivity())
										.setPlayerOnMarket(
												null,
												((PlayerAuction) auction)
														.getPlayer());
								if (dlg != null) {
									dlg.sellUri = "sales/sell/"
											+ auction.getId();
									dlg.onSuccess = new AuctionRemover(MyAuctionView.this, auction
											.getId());
								}
							}
						});
						discardButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The discard prompt is given the sales/discard path for this
								// auction and a remover that runs after the discard.
								Globals.promptDiscardPlayer(getActivity(),
										((PlayerAuction) auction).getPlayer(),
										null,
										new AuctionRemover(MyAuctionView.this, auction
												.getId()), "sales/discard/"
												+ auction.getId(),
										discardButton);
							}
						});
					} else if (auction instanceof ManagerAuction) {
						// The manager branch follows the same fetch-or-display and sell/discard
						// pattern as the player branch, with manager cards and dirty flag.
						if (Globals.data.club.cards.getManagerCards() == null
								|| Globals.data.club.cards.managerDirty) {
							Globals.fetchReservedManagers(getActivity(),
									new ClubInfoDisplayer(this), false);
						} else {
							displayInventoryInfo();
						}
						sellButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								POMDialogFragment dlg = ((MainActivity) getActivity())
										.setManagerOnMarket(
												null,
												((ManagerAuction) auction)
														.getManager());
								if (dlg != null) {
									dlg.sellUri = "sales/sell/"
											+ auction.getId();
									dlg.onSuccess = new AuctionRemover(MyAuctionView.this, auction
											.getId());
								}
							}
						});
						discardButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Globals.promptDiscardManager(getActivity(),
										((ManagerAuction) auction).getManager(),
										null,
										new AuctionRemover(MyAuctionView.this, auction
												.getId()), "sales/discard/"
												+ auction.getId(),
										discardButton);
							}
						});
					} else if (auction instanceof StadiumAuction) {
						// Stadiums use the stadium card cache and its dirty flag. Their discard
						// prompt takes no second item argument.
						if (Globals.data.club.cards.getStadiumCards() == null
								|| Globals.data.club.cards.stadiumDirty) {
							Globals.fetchStadiums(getActivity(),
									new ClubInfoDisplayer(this), false);
						} else {
							displayInventoryInfo();
						}
						sellButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								POMDialogFragment dlg = ((MainActivity) getActivity())
										.setStadiumOnMarket(
												((StadiumAuction) auction)
														.getStadium(), null);
								if (dlg != null) {
									dlg.sellUri = "sales/sell/"
											+ auction.getId();
									dlg.onSuccess = new AuctionRemover(MyAuctionView.this, auction
											.getId());
								}
							}
						});
						discardButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Globals.promptDiscardStadium(getActivity(),
										((StadiumAuction) auction).getStadium(),
										new AuctionRemover(MyAuctionView.this, auction
												.getId()), "sales/discard/"
												+ auction.getId(),
										discardButton);
							}
						});
					} else if (auction instanceof CardAuction) {
						// Card auctions never fetch or display inventory info. Formations and
						// contracts hide the button row with INVISIBLE, which keeps its layout
						// space.
						if (auction instanceof FormationAuction
								|| auction instanceof ContractAuction) {
							// No buttons for formations or contracts
							buttonContainer.setVisibility(View.INVISIBLE);
						} else {
							sellButton.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									POMDialogFragment dlg = ((MainActivity) getActivity())
											.setMiscCardOnMarket(((CardAuction) auction)
													.getCardData());
									if (dlg != null) {
										dlg.onSuccess = new AuctionRemover(MyAuctionView.this, auction
												.getId());
										dlg.sellUri = "sales/sell/"
												+ auction.getId();
									}
								}
							});
							discardButton
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											Globals.promptDiscardMiscCard(
													getActivity(),
													((CardAuction) auction)
															.getCardData(),
													new AuctionRemover(MyAuctionView.this, auction
															.getId()),
													"sales/discard/"
															+ auction.getId(),
													discardButton);
										}
									});
						}
					}
				} else if (auctionContainer == AuctionItem.AuctionContainer.BIDS) {
					// make only the remove button
					buttonContainer.setVisibility(View.VISIBLE);
					sellButton.setVisibility(View.GONE);
					discardButton.setVisibility(View.GONE);
					removeButton.setVisibility(View.VISIBLE);
					removeButton.setOnClickListener(new AuctionRemover(this, auction
							.getId(), true));
					addButton.setVisibility(View.GONE);
				}
			} else {
				// Live auction, cannot do anything here.
				buttonContainer.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Shows how full the club is for the auction's item type and rewires the add button. A
	 * matching item already in the club turns it into a switch; a full club hides it; otherwise it
	 * sends the item and the message gets the free slots. Expects the card list for the type to be
	 * loaded.
	 */
	private void displayInventoryInfo() {
		int count = 0;
		int limit = 0;
		String key = null;
		String countKey = null;
		Object[] param = new Object[0];
		if (auction instanceof PlayerAuction) {
			// Counts reserve cards plus the current squad against the club's player limit.
			count = Globals.data.club.cards.getPlayerCards().length
					+ Globals.data.club.getTeam().getSquad().length;
			limit = Globals.data.club.getPlayerLimit();
			// An empty count leaves the info container as it was.
			if (count <= 0) {
				return;
			}
			// Matching uses the player's root, so an item with the same root already in the club
			// offers a switch instead of an add.
			Player duplicate = Globals.findPlayerInClub(((PlayerAuction) auction).getPlayer().root);
			if (duplicate != null) {
				addButton.setLocalizedText("switchItemFromClub");
				addButton.setOnClickListener(new ItemSwitcher(this, duplicate.id));
				key = "duplicatePlayer";
			} else if (count >= limit) {
				addButton.setVisibility(View.GONE);
				key = "playerLimit";
			} else {
				param = new Object[1];
				// Free slots, e.g. limit 30 and count 27 give 3, passed as the message parameter.
				param[0] = limit - count;
				addButton.setLocalizedText("sendToClub");
				addButton.setOnClickListener(new ItemAdder(this));
				key = "playerNolimit";
			}
			countKey = "playerCount";
		} else if (auction instanceof ManagerAuction) {
			// The active manager, if there is one, counts as one item alongside the reserve
			// manager cards.
			count = Globals.data.club.cards.getManagerCards().length
					+ (Globals.data.club.getManager() == null ? 0 : 1);
			limit = Globals.data.club.getManagerLimit();
			if (count <= 0) {
				return;
			}
			// Managers are matched by name.
			Manager duplicate = Globals.findManagerInClub(((ManagerAuction) auction)
					.getManager().getName());
			if (duplicate != null) {
				addButton.setLocalizedText("switchItemFromClub");
				addButton.setOnClickListener(new ItemSwitcher(this, duplicate.id));
				key = "duplicateManager";
			} else if (count >= limit) {
				addButton.setVisibility(View.GONE);
				key = "managerLimit";
			} else {
				param = new Object[1];
				param[0] = limit - count;
				addButton.setLocalizedText("sendToClub");
				addButton.setOnClickListener(new ItemAdder(this));
				key = "managerNolimit";
			}
			countKey = "managerCount";
		} else if (auction instanceof StadiumAuction) {
			// Only stadium cards are counted, and a null list counts as zero, which returns before
			// anything is shown.
			count = Globals.data.club.cards.getStadiumCards() == null ? 0 : Globals.data.club.cards
					.getStadiumCards().length;
			limit = Globals.data.club.getStadiumLimit();
			if (count <= 0) {
				return;
			}
			// Stadiums are matched by lv.
			Stadium duplicate = Globals.findStadiumInClub(((StadiumAuction) auction)
					.getStadium().lv);
			if (duplicate != null) {
				addButton.setLocalizedText("switchItemFromClub");
				addButton.setOnClickListener(new ItemSwitcher(this, duplicate.id));
				key = "duplicateStadium";
			} else if (count >= limit) {
				addButton.setVisibility(View.GONE);
				key = "stadiumLimit";
			} else {
				param = new Object[1];
				param[0] = limit - count;
				addButton.setLocalizedText("sendToClub");
				addButton.setOnClickListener(new ItemAdder(this));
				key = "stadiumNolimit";
			}
			countKey = "stadiumCount";
		}
		// Other auction types leave count at 0, so nothing is shown for them.
		if (count > 0) {
			infoContainer.setVisibility(View.VISIBLE);
			infoType.setLocalizedText(countKey);
			infoMsg.setLocalizedText(key, param);
			// Shown as count over limit, e.g. "27/30".
			infoCount.setText(count + "/" + limit);
		}
	}

	/**
	 * Adds the given auction's item to the club, unless it was already sent.
	 */
	public void addItemToClub(Auction auction) {
		// sentToClub makes this idempotent, so a second add for the same auction object only logs
		// a warning.
		if (auction.sentToClub) {
			Log.w(LABEL, "Item already added to club.");
			return;
		}
		auction.addToCards(getActivity());
		// The flag is set after addToCards has returned.
		auction.sentToClub = true;
	}

	/**
	 * Sends an expired sale's item back to the club via sales/send. The weak reference lets a
	 * dismissed view be collected; a cleared reference makes the click do nothing.
	 */
	private static final class ItemAdder implements View.OnClickListener {
		private final WeakReference<MyAuctionView> ref;

		private ItemAdder(MyAuctionView view) {
			ref = new WeakReference<MyAuctionView>(view);
		}

		public void onClick(final View v) {
			final MyAuctionView view = ref.get();
			if (view == null) {
				return;
			}
			// Disabling the clicked button blocks a second send while the request is pending. It
			// is re-enabled on failure or on a result below 1.
			v.setEnabled(false);
			RestClient client = new RestClient();

			client.post(Settings.serviceUrl + "/sales/send/"
					+ view.auction.getId(), "",
					new JsonResponseHandler<GenericResponse>(
							GenericResponse.class) {
						public void onSuccess(int code, Header[] headers,
								GenericResponse response) {
							// A result of 1 or more adds the item to the local cards, drops the
							// auction from mySales and closes the view, in that order.
							if (response.result >= 1) {
								view.addItemToClub(view.auction);
								Globals.mySales.removeAuction(view.auction.getId());
								view.dismiss();
							} else {
								Log.wtf(LABEL, "sendToClub error : "
										+ response.msg);
								v.setEnabled(true);
							}
						}
						@Override
						public void onFailure(int code, Header[] headers,
								String response, Throwable t) {
							super.onFailure(code, headers, response, t);
							v.setEnabled(true);
						}
					});
		}

	}

	/**
	 * Swaps the auction's item with a matching item already in the club via switchSales, passing
	 * the auction id and the club item id.
	 */
	private static final class ItemSwitcher implements View.OnClickListener {
		private final WeakReference<MyAuctionView> ref;
		private String itemId;

		private ItemSwitcher(MyAuctionView view, String itemId) {
			ref = new WeakReference<MyAuctionView>(view);
			this.itemId = itemId;
		}

		public void onClick(View v) {
			final MyAuctionView view = ref.get();
			if (view == null) {
				return;
			}
			// Uses the stored addButton rather than the clicked view; it is re-enabled as soon as
			// any response arrives.
			view.addButton.setEnabled(false);
			RestClient client = new RestClient();

			client.post(Settings.serviceUrl + "/switchSales/"
					+ view.auction.getId() + "/" + itemId, "",
					new JsonResponseHandler<SwitchSalesResponse>(
							SwitchSalesResponse.class) {
						public void onSuccess(int code, Header[] headers,
								SwitchSalesResponse response) {
							view.addButton.setEnabled(true);
							// Success needs a result of 1 or more and at least one returned
							// auction. Only the first returned auction is used.
							if (response.result >= 1 && response.auctions != null
									&& response.auctions.length != 0) {
								Globals.mySales.removeAuction(view.auction.getId());
								Auction newa = response.auctions[0];
								// The old auction is captured before the view is rebound, because
								// setAuction replaces view.auction.
								Auction oldAuction = view.auction;
								Globals.mySales.addAuction(newa);
								// The returned auction holds the club's former item, so that item
								// is discarded from the local club data. Other auction types null
								// newa, and the view keeps its old auction.
								if (newa instanceof PlayerAuction) {
									Globals.discardPlayer(((PlayerAuction) newa).getPlayer());
								} else if (newa instanceof ManagerAuction) {
									Globals.discardManager(((ManagerAuction) newa).getManager());
								} else if (newa instanceof StadiumAuction) {
									Globals.discardStadium(((StadiumAuction) newa).getStadium());
								} else {
									newa = null;
								}
								// The old auction's item goes into the club's cards even when the
								// returned type is unknown.
								view.addItemToClub(oldAuction);
								if(newa != null){
									view.setAuction(newa);
								}
							} else {
								Log.wtf(LABEL, "Switch sales FAILED : "
										+ response.msg);
							}
						}
						@Override
						public void onFailure(int code, Header[] headers,
								String response, Throwable t) {
							super.onFailure(code, headers, response, t);
							view.addButton.setEnabled(true);
						}
					});
		}

	}

	/**
	 * Run after a reserved-card fetch finishes, so inventory info is shown once the data is
	 * present. Does nothing if the view was collected.
	 */
	private static final class ClubInfoDisplayer implements Runnable {

		private final WeakReference<MyAuctionView> ref;

		private ClubInfoDisplayer(MyAuctionView view) {
			ref = new WeakReference<MyAuctionView>(view);
		}

		public void run() {
			final MyAuctionView view = ref.get();
			if (view == null) {
				return;
			}
			view.displayInventoryInfo();
		}
	}

	/**
	 * Removes an auction from the local list and dismisses the view. It serves both as a click
	 * listener for the remove button and as a Runnable for dialog success callbacks.
	 */
	private static final class AuctionRemover implements Runnable, View.OnClickListener {
		private final WeakReference<MyAuctionView> ref;
		private final String auctionId;
		/**
		 * When true, run first posts the removal to the server.
		 */
		private final boolean post;
		
		private AuctionRemover(MyAuctionView view, String auctionId) {
			// The default does not post, for callers whose own server call has already handled the
			// auction.
			this(view, auctionId, false);
		}

		private AuctionRemover(MyAuctionView view, String auctionId, boolean post) {
			this.post = post;
			ref = new WeakReference<MyAuctionView>(view);
			this.auctionId = auctionId;
		}

		public void run() {
			final MyAuctionView view = ref.get();
			if (view == null) {
				return;
			}

			if (post) {
				// The server request uses the view's current auction id, while the local removal
				// below uses the id captured at construction. The response handler ignores every
				// outcome, so local removal never waits for the server.
				new RestClient().post(Settings.serviceUrl
						+ "/sales/remove/" + view.auction.getId(), "",
						new ResponseHandler() {
				
					@Override
					public void onFinish() {
	
					}
				
					@Override
					public void onError(Throwable error) {
	
					}
				
					@Override
					public void onData(int code, String response) {
	
					}
				});
			}

			// Bids come out of Globals.myBids, and every other container, including a null one,
			// comes out of Globals.mySales.
			if (view.auctionContainer == AuctionItem.AuctionContainer.BIDS) {
				Globals.myBids.removeAuction(auctionId);
			} else {
				Globals.mySales.removeAuction(auctionId);
			}
			view.dismiss();
		}

		public void onClick(View v) {
			// Clicking runs the same steps as the Runnable path.
			run();
		}
	}
}
