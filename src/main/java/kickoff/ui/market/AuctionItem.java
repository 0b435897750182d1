/*
 * A list row that shows one auction's countdown, price and outcome, and opens a bid dialog when
 * tapped. setAuction stores the auction and runs init, which finds the child views and picks the
 * container from the grandparent's type. It then refreshes the time and price, resets the default
 * colors and lets checkStatus recolor the row or finish it. finish(bidder) works out whether the
 * local club sold, won, lost or only watched the auction. For that case it shows a localized
 * message with colors and an icon, and updates the club's bids, funds and items. The message
 * method swaps the time and price views for a message layout, and prepareForBidView restyles the
 * row for use inside a bid view.
 */
package kickoff.ui.market;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.model.market.Auction;
import kickoff.model.market.BidderClub;
import kickoff.model.market.Bidding;
import kickoff.model.market.PlayerAuction;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.GeneralListRowView;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.Triangle;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.Settings;

/**
 * Generic over the auction type. Subclasses supply openCard and itemsResourcesToShift, and the row
 * registers itself as its own click listener in setAuction.
 */
public abstract class AuctionItem<T extends Auction> extends GeneralListRowView implements View.OnClickListener {
	/**
	 * Epoch second of the last finish call, or 0 if finish has not run yet.
	 */
	public int getFinishTime() {
		return finishTime;
	}

	/**
	 * Tells which list holds the row; checkStatus and finish choose their branches by it.
	 */
	enum AuctionContainer {
		MARKET, SALES, BIDS
	};

	private static final String TAG = "AuctionItem";
	/**
	 * Packed ARGB colors for the first background layer of the value view, one per row state; WON
	 * and SOLD share a value.
	 */
	protected static final int VAL_DEFAULT = -13944432;
	protected static final int VAL_SCOUT = Color.BLACK;
	protected static final int VAL_LOST = -7399646;
	protected static final int VAL_FINISHED = -12236983;
	protected static final int VAL_SOLD = -16758238;
	protected static final int VAL_WON = -16758238;

	/**
	 * Row backgrounds per state; SOLD and WON use the same drawable.
	 */
	protected static final int BG_DEFAULT = R.drawable.market_bluebg;
	protected static final int BG_SCOUT = R.drawable.market_scoutbg;
	protected static final int BG_LOST = R.drawable.market_redbg;
	protected static final int BG_FINISHED = R.drawable.market_graybg;
	protected static final int BG_SOLD = R.drawable.teammanagement_playerlistitem_back_green;
	protected static final int BG_WON = R.drawable.teammanagement_playerlistitem_back_green;

	/**
	 * Colors for the message rectangle and its triangle; SOLD and WON share one.
	 */
	protected static final int MSG_SCOUT = -14671321;
	protected static final int MSG_FINISHED = -10000279;
	protected static final int MSG_LOST = -4317651;
	protected static final int MSG_SOLD = -16748749;
	protected static final int MSG_WON = -16748749;

	protected AuctionContainer container;
	protected T auction;
	/**
	 * Seconds left until the auction ends, recomputed on each updateTime; negative once the end
	 * has passed.
	 */
	protected int seconds;
	/**
	 * Set only when init ran with a parent present, so setAuction retries init until the row is
	 * attached.
	 */
	private boolean inited;
	protected TextView price, auctionValue, time;
	protected KickOffTextView auctionName;
	/**
	 * finished stops updateTime and repeated finish calls; bidView makes a click open the card and
	 * keeps the price hidden.
	 */
	protected boolean finished, bidView;
	protected ImageView img;
	protected int selection;
	protected Triangle tri;
	protected View msgrect;
	/**
	 * Message key remembered when message() runs before the time view can be found.
	 */
	private String msg;
	private int finishTime;

	protected AuctionItem(Context context) {
		super(context);
	}

	protected AuctionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected AuctionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContainer(AuctionContainer container) {
		this.container = container;
	}

	/**
	 * Rebinds the stored auction once attached, because init needs a parent and may have bailed
	 * out earlier.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (auction != null) {
			setAuction(auction);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Without a parent, returns early with inited still false. The grandparent is checked because
	 * the row sits inside an intermediate container of the list, and the result overrides any
	 * value given to setContainer.
	 */
	protected void init() {
		if (getParent() == null) {
			return;
		}
		auctionValue = getAuctionValue();
		auctionName = getAuctionName();
		time = getTimeView();
		price = getPriceView();
		img = getImg();
		ViewParent parent = getParent().getParent();
		if (parent instanceof MySaleList) {
			container = AuctionContainer.SALES;
		} else if (parent instanceof MyBidList) {
			container = AuctionContainer.BIDS;
		} else
			container = AuctionContainer.MARKET;
		inited = true;
	}

	/**
	 * Cast requires the row to be created with an Activity context.
	 */
	public Activity getActivity() {
		return ((Activity) getContext());
	}

	@Override
	public void onClick(View v) {
		// In bid view a click opens the card. Otherwise the own club's auctions open MyAuctionView
		// for this container, and others open a plain BidView. The dialog opens through
		// MainActivity, so the context must be that activity.
		if (bidView) {
			openCard();
		} else {
			BidView bidView;
			if (auction.seller != null && auction.seller.id.equals(Globals.data.club.id)) {
				bidView = MyAuctionView.newInstance(container);
				bidView.setAuction(auction);
			} else {
				bidView = new BidView();
				bidView.setAuction(auction);
			}
			((MainActivity) getContext()).openDialogBelowHeader(bidView);
		}
	}

	// For tutorial only
	public void openBidViewForTutorial() {
		// Unlike onClick, this always opens a plain BidView, even for the club's own sale.
		if (bidView) {
			openCard();
		} else {
			BidView bidView = new BidView();
			bidView.setAuction(auction);
			((MainActivity) getContext()).openDialogBelowHeader(bidView);
		}
	}

	public void hideSeperator() {
		View seperator = findViewById(R.id.seperator);
		// INVISIBLE keeps the separator's space so the row height stays the same.
		if (seperator != null)
			seperator.setVisibility(View.INVISIBLE);
	}

	abstract void openCard();

	protected void addSellButtonEvents() {
	}

	protected void initBidViewMenu() {
	}

	protected abstract int[] itemsResourcesToShift();

	/**
	 * Each getter caches its findViewById result; a missing view stays null and is searched again
	 * on the next call.
	 */
	protected ImageView getImg() {
		if (img == null)
			img = (ImageView) findViewById(R.id.img);
		return img;
	}

	protected TextView getAuctionValue() {
		if (auctionValue == null)
			auctionValue = (TextView) findViewById(R.id.auctionValue);
		return auctionValue;
	}

	protected KickOffTextView getAuctionName() {
		if (auctionName == null)
			auctionName = (KickOffTextView) findViewById(R.id.auctionName);
		return auctionName;
	}

	protected Triangle getTri() {
		if (tri == null)
			tri = (Triangle) findViewById(R.id.tri);
		return tri;
	}

	protected View getMsgRect() {
		if (msgrect == null)
			msgrect = findViewById(R.id.msgrect);
		return msgrect;
	}

	protected TextView getTimeView() {
		if (time == null)
			time = (TextView) findViewById(R.id.auctionTime);
		return time;
	}

	protected TextView getPriceView() {
		if (price == null)
			price = (TextView) findViewById(R.id.price);
		return price;
	}

	/**
	 * Returns true when initialized and arranged successfully.
	 */
	public boolean setAuction(T auction) {
		// Stored before the view check so onAttachedToWindow can bind it again later even when
		// this call returns false.
		this.auction = auction;
		if (getTimeView() == null)
			return false;

		if (!inited)
			init();

		// Fills the price field, which updatePrice reads directly without its getter.
		getPriceView();

		updateTime();
		updatePrice();

		// Resets the visuals and the finished flag, so a row that was finished before starts from
		// the default state before checkStatus recolors it.
		setBackgroundResource(BG_DEFAULT);
		colorFirstLayer(getAuctionValue(), VAL_DEFAULT);
		message(null);

		finished = false;
		checkStatus();
		setOnClickListener(this);

		// Bid-view styling is applied again after each bind.
		if (bidView)
			prepareForBidView();
		return true;
	}

	public void updatePrice() {
		// Uses the cached field, so getPriceView must have run first, as setAuction ensures.
		price.setText(Formatter.format(auction.getCurrentBid()));
	}

	public void updateTime() {
		if (finished)
			return;

		// Example: end 1000 and current time 1003 give -3, which is still formatted as is. At 1005
		// the result is -5, so the row shows 0, and it finishes locally only if nobody bid.
		seconds = auction.getEnd() - Globals.time.getSeconds();

		// Create a buffer between client and server times
		if (seconds < -4) {
			time.setText(Formatter.formatSeconds(0));
			if (auction.biddersCount() == 0) {
				finish();
			}
		} else
			time.setText(Formatter.formatSeconds(seconds));
	}

	protected void checkStatus() {
		// A finished auction or a known winner goes straight to finish. Otherwise status -1 uses
		// the lost colors and 0 the default colors. Status 1 uses the won colors except in the
		// bids list, where it stays default, and any other value leaves the colors untouched.
		if (auction.finished || auction.getWinner() != null) {
			finish(auction.getWinner());
		} else {
			switch (auction.getStatus()) {
			case -1:
				setBackgroundResource(BG_LOST);
				colorFirstLayer(getAuctionValue(), VAL_LOST);
				break;
			case 0:
				setBackgroundResource(BG_DEFAULT);
				colorFirstLayer(getAuctionValue(), VAL_DEFAULT);
				break;
			case 1:
				if (container == AuctionContainer.BIDS) {
					setBackgroundResource(BG_DEFAULT);
					colorFirstLayer(getAuctionValue(), VAL_DEFAULT);
				} else {
					setBackgroundResource(BG_WON);
					colorFirstLayer(getAuctionValue(), VAL_WON);
				}
				break;
			}
		}
	}

	public int getSeconds() {
		return seconds;
	}

	public void finish() {
		finish(null);
	}

	protected void colorFirstLayer(View view, int color) {
		// Changes nothing unless the background is a LayerDrawable; layer 0 is then cast to
		// GradientDrawable.
		Drawable drawable = view.getBackground();
		if (drawable instanceof LayerDrawable) {
			LayerDrawable layers = (LayerDrawable) drawable;

			// mutate gives this view its own drawable state, so recoloring doesn't spread to other
			// views that share the resource.
			layers.getDrawable(0).mutate();
			((GradientDrawable) layers.getDrawable(0)).setColor(color);
		}
	}

	protected boolean messageAndColor(String msg, int drid, int valcolor, int msgcolor) {
		// Returns false when the message could only be stored because the time view is missing;
		// the colors are applied anyway.
		boolean setMsg = message(msg);
		setBackgroundResource(drid);
		colorFirstLayer(getMsgRect(), msgcolor);
		colorFirstLayer(getAuctionValue(), valcolor);
		getTri().setColor(msgcolor);
		return setMsg;
	}

	protected boolean message(String msg) {
		// Time view not available yet: only remember the message
		if (getTimeView() == null) {
			this.msg = msg;
			return false;
		}
		// A null key shows time and price and hides the message layout; a non-null key is
		// localized and swaps them.
		int timeVis = View.VISIBLE, msgVis = View.INVISIBLE;
		String m = "";
		if (msg != null) {
			timeVis = View.INVISIBLE;
			msgVis = View.VISIBLE;
			m = Settings.localization.get(msg);
		}
		getTimeView().setVisibility(timeVis);
		// In bid view the price stays hidden whatever the message state.
		getPriceView().setVisibility(bidView ? View.INVISIBLE : timeVis);
		findViewById(R.id.messageLayout).setVisibility(msgVis);
		((TextView) findViewById(R.id.auctionMsg)).setText(m);
		return true;
	}

	protected void setTextColor(int color) {
		getAuctionValue().setTextColor(color);
		getAuctionName().setTextColor(color);
		getTimeView().setTextColor(color);
		getPriceView().setTextColor(color);
	}

	protected void tick() {
		msgIcon(R.drawable.tick, 23f);
	}

	protected void lock() {
		msgIcon(R.drawable.lock, 16f);
	}

	protected void cross() {
		msgIcon(R.drawable.cross, 17.5f);
	}

	/**
	 * Icon width is wd dp, and the message starts wd + 7 dp past the icon's left margin. Example:
	 * density 2, wd 23, left margin 10 px gives a 46 px icon and a 70 px margin.
	 */
	private void msgIcon(int icon, float wd) {
		float density = getResources().getDisplayMetrics().density;

		View iconView = findViewById(R.id.auctionIcon);
		if (iconView != null) {
			iconView.setBackgroundResource(icon);
		}
		RelativeLayout.LayoutParams iconlp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
		iconlp.width = (int) (wd * density);
		iconView.setLayoutParams(iconlp);

		int margin = (int) (iconlp.leftMargin + (wd + 7f) * density);
		TextView msgView = (TextView) findViewById(R.id.auctionMsg);
		RelativeLayout.LayoutParams msglp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
		msglp.setMargins(margin, msglp.topMargin, msglp.rightMargin, msglp.bottomMargin);
		msgView.setLayoutParams(msglp);
	}

	public void placeBid(Bidding bidding) {
		auction.placeBid(bidding);
		// Buy-now bids skip the price and status refresh here.
		if (!bidding.isBuyNow()) {
			updatePrice();
			checkStatus();
		}
	}

	public void finish(BidderClub bidder) {
		// A repeat call returns only when it carries no bidder, so a later call with a winner
		// still applies the outcome.
		if (finished && bidder == null)
			return;

		finishTime = (int) (System.currentTimeMillis() / 1000);
		finished = true;
		auction.finish(bidder);
		if (bidder != null) {
			MySaleList salesTab = null;
			MyBidList bidsTab = null;
			// The tabs stay null when the market or its adapter is unavailable, which skips the
			// branches that need them.
			TransferMarket market = Globals.getMarket(getContext());
			if (market != null && market.getAdapter() != null) {
				bidsTab = (MyBidList) market.getAdapter().getBidsTab();
				salesTab = (MySaleList) market.getAdapter().getSalesTab();
			}

			// The seller side acts only if the sales tab holds the auction. Money and tokens are
			// credited only from the sales list and only once, guarded by processed: the buy price
			// for buy-now, otherwise the current bid. Tokens depend on that amount and the
			// player's tra length.
			if (auction.seller != null && auction.seller.id.equals(Globals.data.club.id)) { // I'm the seller
				@SuppressWarnings("rawtypes")
				Auction saleAuction = null;
				if (salesTab != null)
					saleAuction = salesTab.findAuction(auction.getId());
				if (saleAuction != null) {
					messageAndColor("mobile.sold", BG_WON, VAL_SOLD, MSG_SOLD);
					tick();

					saleAuction.finish(bidder);

					addSellButtonEvents();
					initBidViewMenu();

					if (container == AuctionContainer.SALES) {
						if (!auction.processed) {
							int tra = 0;
							if (saleAuction instanceof PlayerAuction) {
								PlayerAuction pa = (PlayerAuction) saleAuction;
								tra = pa.getPlayer().getTra().length;
							}
							if (bidder.buyNow) {
								Globals.addMoneyAndTokens(getActivity(), saleAuction.buy, Globals.getIncomeTokens(saleAuction.buy, tra));
							} else {
								Globals.addMoneyAndTokens(getActivity(), saleAuction.getCurrentBid(), Globals.getIncomeTokens(saleAuction.getCurrentBid(), tra));
							}
							auction.processed = true;
						}
						if (!auction.isSeen())
							auction.setSeen(1);
					}
				}
			} else if (bidder.clubId.equals(Globals.data.club.id)) { // I'm the winner
				messageAndColor("mobile.won", BG_WON, VAL_WON, MSG_WON);
				tick();
				boolean processed = false;

				// Charges only from the bids list, or when no bids-tab row for this auction
				// exists, so one win shown in both market and bids is handled once. If the bid
				// isn't found, or the purchase was buy-now, removeBuy is tried instead.
				if (container == AuctionContainer.BIDS || bidsTab == null || bidsTab.findItem(auction.getId()) == null) {
					Auction auc = Globals.data.club.removeBid(auction.getId());
					if (auc == null || bidder.buyNow) {
						auc = Globals.data.club.removeBuy(auction.getId());
					}
					if (auc != null) {
						if (!auction.disableNotifications) {
							auction.addToCards(getContext());
							if (!bidder.buyNow) {
								// Deducts the winning bid and releases the blocked tokens, both as
								// negative amounts.
								Globals.addMoneyAndTokens(getActivity(), -auction.getCurrentBid(), -auction.blockedTokens);
								processed = true;
							}
						}

						auction.setSeen(1);
					}

					// Where nothing was deducted here, funds are reloaded instead.
					if (processed == false) {
						Globals.refreshFunds(getActivity());
					}
				}

				addSellButtonEvents();
				initBidViewMenu();
			} else if (auction.clubInBidders()) { // I'm a bidder
				messageAndColor("mobile.lost", BG_LOST, VAL_LOST, MSG_LOST);
				cross();

				// A lost bid is dropped from the club, and funds are reloaded to release what it
				// held.
				Globals.data.club.removeBid(auction.getId());
				Globals.refreshFunds(getActivity());

				if (bidsTab != null) {
					if (!auction.disableNotifications) {
						if (!auction.isSeen()) {
							auction.setSeen(1);
						}
					}
				}
				addSellButtonEvents();
				initBidViewMenu();
			} else { // I'm none of the above
				messageAndColor("mobile.finished", BG_FINISHED, VAL_FINISHED, MSG_FINISHED);
				cross();

				// A finished sale found in the sales tab is added back to the club's items.
				Auction saleAuction = null;
				if (salesTab != null)
					saleAuction = salesTab.findAuction(auction.getId());
				if (saleAuction != null) {
					Globals.addItemToClub(getContext(), saleAuction);
				}
			}
		} else { // No bid for item
			messageAndColor("mobile.finished", BG_FINISHED, VAL_FINISHED, MSG_FINISHED);
			cross();

			// With no bids, only the seller gets the sell actions and the seen mark.
			if (auction.seller != null && auction.seller.id.equals(Globals.data.club.id)) {
				addSellButtonEvents();
				initBidViewMenu();
				if (!auction.isSeen())
					auction.setSeen(1);
			}
		}
	}

	public void prepareForBidView() {
		// The flag is set before the null check, so setAuction applies the restyling once the
		// views exist.
		bidView = true;
		if (time == null)
			return;

		float density = getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams tlp = (RelativeLayout.LayoutParams) time.getLayoutParams();
		tlp.width = Math.round(100f * density);
		tlp.height = getResources().getDimensionPixelSize(R.dimen.generalRow_h);
		// The right margin is set to the row height.
		tlp.setMargins(tlp.leftMargin, tlp.topMargin, tlp.height, tlp.bottomMargin);

		time.setVisibility(View.VISIBLE);
		time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		getImg().setBackgroundColor(0);

		// Auction Price
		price.setVisibility(View.GONE);

		// Clock
		ImageView clock = new ImageView(getContext());
		clock.setImageResource(R.drawable.time);
		// Clock icon of 32.5 by 36 dp, centered vertically and right-aligned 133.75 dp from the
		// edge; each call adds a new one.
		RelativeLayout.LayoutParams diaLP = new RelativeLayout.LayoutParams(Math.round(32.5f * density), Math.round(36f * density));
		diaLP.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		diaLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		diaLP.setMargins(0, 0, Math.round(133.75f * density), 0);
		clock.setLayoutParams(diaLP);
		addView(clock);

		// Shows time and hides the message using the bid-view rules.
		message(null);
	}

	public void setSelection(int pos) {
		selection = pos;
	}

	public Auction getAuction() {
		return auction;
	}

	@Override
	public String toString() {
		return auction != null ? auction.toString() : "None";
	}
}
