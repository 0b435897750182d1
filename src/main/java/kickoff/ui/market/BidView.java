/*
 * Shows one transfer-market auction as a dialog and lets the user bid on it, raise the bid step by
 * step, buy it outright or remove a finished auction. setAuction inflates the auction row, wires
 * the buttons and calls checkStatus, which repaints the view from the auction's status. The bid
 * and buy requests and pushed biddings from receiveBidding all update the same Auction model and
 * then repaint through checkStatus or setWinner. increaseCount is shared state: the number of
 * increments added to the current bid, and it feeds both the displayed price and the bid request.
 * updateTime is driven from outside and stops changing the view once finished is set.
 */
package kickoff.ui.market;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

import kickoff.model.club.Club;
import kickoff.model.market.Auction;
import kickoff.model.market.BidderClub;
import kickoff.model.market.Bidding;
import kickoff.model.response.BidResponse;
import kickoff.ui.KoDialog;
import kickoff.ui.MainActivity;
import kickoff.ui.MyStaffs;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.ResponseHandler;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

/**
 * Subclasses can swap the layout through getLayout and react to a sale through sold.
 */
public class BidView extends KoDialog {
	private static final String NAME = "BidView";
	protected AuctionItem auctionItem;
	protected Auction auction;
	protected LinearLayout root;
	protected KickOffTextView startPriceTitle;
	protected TextView startPrice;
	protected TextView bidderClubName;
	protected TextView noBidders;
	protected TextView blockedMoney;
	protected TextView blockedTokens;
	protected View moneyIcon;
	protected View tokenIcon;
	protected TextView highestBidderTitle;
	protected ImageView bidderImg;
	protected KickoffButton bidButton;
	protected KickoffButton buyButton;
	protected TextView msg;
	protected RelativeLayout buyContainer;
	protected RelativeLayout buttonContainer;
	protected boolean finished;
	protected KickoffButton removeButton;
	protected KickoffButton upgradeButton;
	protected RelativeLayout scoutMessage;
	protected RelativeLayout offerLayout;
	protected Button plusButton;
	protected Button minusButton;
	/**
	 * Number of incAmount steps above the current bid; 0 means the club leads or there are no bids
	 * yet, and it is sent as the inc parameter.
	 */
	protected int increaseCount;
	private int[] visibilities = { View.INVISIBLE, View.VISIBLE };

	public BidView() {
		// Registers this dialog globally through a weak reference, so pushed updates can reach it
		// without keeping it alive.
		Globals.bidViewRef = new WeakReference<BidView>(this);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayout(), container, false);
		init(view);

		return view;
	}

	public LinearLayout getRoot() {
		if (getView() == null)
			return null;
		// Looks the root up again from the live view instead of returning the cached field, so it
		// is null whenever no view exists.
		return (LinearLayout) getView().findViewById(R.id.root);
	}

	protected void init(View view) {
		root = (LinearLayout) view.findViewById(R.id.root);
		startPriceTitle = (KickOffTextView) view.findViewById(R.id.startPriceTitle);
		startPrice = (TextView) view.findViewById(R.id.startPrice);
		bidderClubName = (TextView) view.findViewById(R.id.bidderClubName);
		noBidders = (TextView) view.findViewById(R.id.noBidders);
		blockedMoney = (TextView) view.findViewById(R.id.blockedMoney);
		blockedTokens = (TextView) view.findViewById(R.id.blockedTokens);
		moneyIcon = view.findViewById(R.id.moneyIcon);
		tokenIcon = view.findViewById(R.id.tokenIcon);
		highestBidderTitle = (TextView) view.findViewById(R.id.highestBidderTitle);
		bidderImg = (ImageView) view.findViewById(R.id.bidderImg);
		bidButton = (KickoffButton) view.findViewById(R.id.bidButton);
		buyButton = (KickoffButton) view.findViewById(R.id.buyButton);
		plusButton = (Button) view.findViewById(R.id.plusButton);
		minusButton = (Button) view.findViewById(R.id.minusButton);
		msg = (TextView) view.findViewById(R.id.msg);
		buyContainer = (RelativeLayout) view.findViewById(R.id.buyContainer);
		buttonContainer = (RelativeLayout) view.findViewById(R.id.buttons);
		removeButton = (KickoffButton) view.findViewById(R.id.removeButton);
		upgradeButton = (KickoffButton) view.findViewById(R.id.upgradeButton);
		scoutMessage = (RelativeLayout) view.findViewById(R.id.scoutMessage);
		offerLayout = (RelativeLayout) view.findViewById(R.id.offerLayout);
		// The colon is appended here, so the localized string carries only the title text.
		startPriceTitle.setText(Settings.localization.get("currentPrice") + " : ");

		highestBidderTitle.setVisibility(View.INVISIBLE);
		bidderClubName.setVisibility(View.INVISIBLE);
		bidderImg.setVisibility(View.INVISIBLE);
		// Price changes start disabled; checkStatus enables them when the club can outbid.
		enablePriceChange(false);

		// setAuction may have run before the view existed; it stored the auction and returned
		// false, so it is replayed here now that the views are bound.
		if (auction != null)
			setAuction(auction);

		startPriceTitle.requestLayout();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		// Clears the global reference only if it still points to this dialog, so a newer BidView
		// registered meanwhile is not lost.
		if (Globals.bidViewRef != null && Globals.bidViewRef.get() == this)
			Globals.bidViewRef = null;
		super.onDetach();
	}

	protected int bgResource() {
		return 0;
	}

	protected int getLayout() {
		return R.layout.market_bidview;
	}

	/**
	 * The button shows only the token cost of the bid at the current increment; its money part is
	 * always 0.
	 */
	protected void updateBidButtonPrice() {
		if (auction.currentBidTokens(increaseCount) == 0)
			bidButton.setPrice(0, 0);
		else
			bidButton.setPrice(0, auction.currentBidTokens(increaseCount));
	}

	protected void updateCurrentPrice() {
		// Example: current bid 1000, incAmount 50, increaseCount 2 gives 1100, which is shown and
		// also used as the blocked money.
		long current = auction.getCurrentBid() + increaseCount * auction.incAmount;
		startPrice.setText(Formatter.numberFormat(current));

		adjustBlocked(current, auction.blockedTokens);
	}

	public void enablePriceChange(boolean enable) {

		plusButton.setEnabled(enable);
		minusButton.setEnabled(enable);

		if (enable) {
			plusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					increase();
				}
			});
		} else {
			minusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					decrease();
				}
			});
		}
		// Disabled step buttons are dimmed to half opacity; a zero-duration animator applies the
		// alpha at once through the animation library.
		float opacity = (enable ? 1f : .5f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(plusButton, "alpha", opacity), ObjectAnimator.ofFloat(minusButton, "alpha", opacity));
		animatorSet.setDuration(0);
		animatorSet.start();
		startPrice.setTextColor(enable ? Color.WHITE : 0xFF898989);
		// init calls this before any auction is set, so prices are only recomputed once there is
		// an auction.
		if (auction != null) {
			updateCurrentPrice();
			updateBidButtonPrice();
		}
	}

	public void updateTime() {
		if (auctionItem == null || auctionItem.time == null)
			return;

		// Seconds left, from the auction end and the global clock; negative once the end has
		// passed.
		int remaining = auction.getEnd() - Globals.time.getSeconds();
		// After finish or setWinner the end text stays as set there.
		if (finished)
			return;
		else if (remaining >= 0)
			auctionItem.time.setText(Formatter.formatSeconds(remaining));
		else if (remaining < -4 && auction.biddersCount() == 0) {
			finish();
		} else {
			auctionItem.time.setText(Formatter.formatSeconds(0));
		}
	}

	protected void adjustBlocked(long money, int tokens) {
		blockedMoney.setText(Formatter.format(money, "", false));
		// The token row is hidden whenever the token amount is zero or below.
		if (tokens > 0) {
			blockedTokens.setVisibility(View.VISIBLE);
			tokenIcon.setVisibility(View.VISIBLE);
			blockedTokens.setText(Formatter.format(tokens, "", false));
		} else {
			blockedTokens.setText("");
			blockedTokens.setVisibility(View.INVISIBLE);
			tokenIcon.setVisibility(View.INVISIBLE);
		}
	}

	protected void auctionError(BidResponse res) {
		Log.w(NAME, "Bid/buy error : " + res.msg);
		// "cc" is reported for missing tokens and "cm" for missing money, matching the false/true
		// flag bid and buy pass to the insufficient-funds dialog; the club is refreshed first with
		// the returned update.
		if (res.msg.equals("cc")) {
			Globals.refreshClub(getActivity(), res.update);
			Globals.openInsufficientFundsDialog(getActivity(), false);
		} else if (res.msg.equals("cm")) {
			Globals.refreshClub(getActivity(), res.update);
			Globals.openInsufficientFundsDialog(getActivity(), true);
		} else {
			// a missing auction is reported as a timed-out one
			if (res.msg.equals("404"))
				res.msg = "time";
			if (getActivity() != null)
				((MainActivity) getActivity()).alert(Settings.localization.get("title.err"), Settings.localization.get("err." + res.msg));
		}
	}

	protected void bid() {
		// Funds are checked locally first, against balance minus what other bids already block.
		// Example: cm 5000, blocked 1000, bid 3800 + 1 × 300 = 4100 exceeds 4000, so the money
		// dialog opens and no request is sent.
		if (Globals.data.club.cc - Globals.data.club.getBlockedTokens() < auction.bidTokens) {
			Globals.openInsufficientFundsDialog(getActivity(), false);
			return;
		}
		if (Globals.data.club.cm - Globals.data.club.getBlockedMoney() < auction.getCurrentBid() + increaseCount * auction.incAmount) {
			Globals.openInsufficientFundsDialog(getActivity(), true);
			return;
		}

		// Buttons stay disabled while the request is in flight so the same bid is not sent twice;
		// both callbacks enable them again.
		enableControls(false);
		new RestClient().post(Settings.serviceUrl + "/bid", "tr=" + auction.getId() + "&inc=" + increaseCount, new JsonResponseHandler<BidResponse>(
				BidResponse.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, BidResponse res) {
				enableControls(true);
				if (res.result == 0)
					auctionError(res);
				else {
					if (bidButton != null) {
						bidButton.setText(Settings.localization.get("auction.bid"));
						message(null);
					}

					// The returned bidding is applied to the local model before checkStatus, which
					// reads the new status from it.
					auction.placeBid(res.bidding);

					Globals.placeBid(getActivity(), auction);
					Globals.refreshClub(getActivity(), res.update);
					checkStatus();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String errResponse, Throwable t) {
				super.onFailure(statusCode, headers, errResponse, t);
				FragmentActivity a = getActivity();
				// Nothing is shown, and controls stay disabled, if the dialog was detached while
				// the request ran.
				if (a != null) {
					((MainActivity) a).alert(Settings.localization.get("title.err"), Settings.localization.get("err.undefined"));
					enableControls(true);
				}
			}
		});
	}

	protected void buy() {
		if (Globals.data.club.cc - Globals.data.club.getBlockedTokens() < auction.buyTokens) {
			Globals.openInsufficientFundsDialog(getActivity(), false);
			return;
		}

		if (Globals.data.club.cm - Globals.data.club.getBlockedMoney() < auction.buy) {
			Globals.openInsufficientFundsDialog(getActivity(), true);
			return;
		}

		// Disabled before the confirm dialog; the cancel listener enables them again.
		enableControls(false);
		((MainActivity) getActivity()).confirm(Settings.localization.get("transfers.buynow"), Settings.localization.get("msg.buyNow"),
				Settings.localization.get("jersey.confirm"), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Buy always sends inc=0, since the buy-now price is fixed.
						new RestClient().post(Settings.serviceUrl + "/buy", "tr=" + auction.getId() + "&inc=0", new JsonResponseHandler<BidResponse>(
								BidResponse.class) {
							@Override
							public void onSuccess(int statusCode, Header[] headers, BidResponse res) {
								// The dialog is dismissed on any success response, including a
								// refused purchase whose error is then alerted.
								dismiss();
								if (res.result == 0)
									auctionError(res);
								else {
									Globals.refreshClub(getActivity(), res.update);
									Globals.placeBuy(getActivity(), auction);
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String errResponse, Throwable t) {
								super.onFailure(statusCode, headers, errResponse, t);
								if (getActivity() == null)
									return;
								((MainActivity) getActivity()).alert(Settings.localization.get("title.err"), Settings.localization.get("err.undefined"));
								enableControls(true);
							}
						});
					}
				}, Settings.localization.get("cancel"), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						enableControls(true);
					}
				});
	}

	public void enableControls(boolean enable) {

		if (bidButton != null)
			bidButton.setEnabled(enable);
		if (buyButton != null)
			buyButton.setEnabled(enable);
	}

	protected void updateHighestBidder() {
		// With a last bidding the "no bidders" note is removed and the bidder row shown; the club
		// image and name are only set when the bidding carries a club.
		if (auction != null && auction.getLastBidding() != null) {
			if (noBidders != null)
				noBidders.setVisibility(View.GONE);
			bidderClubName.setVisibility(View.VISIBLE);
			highestBidderTitle.setVisibility(View.VISIBLE);
			bidderImg.setVisibility(View.VISIBLE);
			Bidding last = auction.getLastBidding();
			if (last.getClub() != null) {
				ImageLoader.getInstance().displayImage(Club.profileImage(last.getClub().img, last.getClub().nat), bidderImg);
				bidderClubName.setText(last.getClub().clubName);
			}

			// The title is a localized template filled with the number of bidders.
			highestBidderTitle.setText(Settings.localization.get("auction.highestBidders", auction.biddersCount()));
		} else {
			Log.i(NAME, "Highest bidder : No last bidding.");

			noBidders.setVisibility(View.VISIBLE);
			bidderClubName.setVisibility(View.GONE);
			highestBidderTitle.setVisibility(View.GONE);
			bidderImg.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows either the bid button or a status text in its place; a non-null str is a localization
	 * key, null brings the button back.
	 */
	protected void message(String str) {

		if (str == null) {
			if (bidButton != null)
				bidButton.setVisibility(View.VISIBLE);
			msg.setVisibility(View.INVISIBLE);
		} else {
			if (bidButton != null)
				bidButton.setVisibility(View.INVISIBLE);
			msg.setVisibility(View.VISIBLE);
			msg.setText(Settings.localization.get(str));
		}
	}

	public boolean setAuction(Auction auction) {
		this.auction = auction;
		// The auction is stored even without a view, and false tells the caller nothing was drawn
		// yet.
		if (root == null)
			return false;
		// The previous row is taken out first so switching auctions does not stack rows in the
		// root.
		if (auctionItem != null && auctionItem.getParent() != null) {
			ViewGroup parent = (ViewGroup) auctionItem.getParent();
			parent.removeView(auctionItem);
		}
		// The row layout depends on the auction, and the row is inserted at index 0 so it sits
		// above the bid controls.
		auctionItem = (AuctionItem) AuctionItem.inflate(getActivity(), auction.getItemLayoutId(), null);
		auctionItem.setAuction(auction);
		auctionItem.prepareForBidView();
		root.addView(auctionItem, 0);

		if (scoutMessage != null && offerLayout != null) {
			// Auctions that cannot be bid on show the scout message in place of the offer
			// controls, whose upgrade button opens the staff screen.
			if (!auction.biddable()) {
				scoutMessage.setVisibility(View.VISIBLE);
				offerLayout.setVisibility(View.GONE);
			} else {
				scoutMessage.setVisibility(View.GONE);
				offerLayout.setVisibility(View.VISIBLE);
			}
		}

		buyButton.setPrice(auction.buy, auction.buyTokens);

		// With no bids the button starts the auction at the start price, so raising is disabled
		// until someone has bid.
		if (auction.numberOfBids() == 0) {
			bidButton.setText(Settings.localization.get("auction.start"));
			enablePriceChange(false);
		} else {
			bidButton.setText(Settings.localization.get("auction.bid"));
			updateBidButtonPrice();
			enableControls(true);
		}

		updateHighestBidder();

		message(null);

		bidButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bid();
			}
		});

		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buy();
			}
		});

		if (upgradeButton != null) {
			upgradeButton.setOnClickListener(new ScoutShopper(this));
		}

		// Runs last so the status (leading, outbid, finished, won) overrides the defaults set
		// above.
		checkStatus();

		return true;
	}

	public void setStatusColor(int color) {
		auctionItem.setBackgroundColor(color);
	}

	public void setWinner(final BidderClub club) {

		// Setting finished stops updateTime from overwriting the result text.
		finished = true;
		enableControls(false);
		setFinishText();

		// The seller branch is checked first, then whether this club won, then whether it took
		// part at all; each paints the row green, red or gray.
		if (auction.seller != null && auction.seller.id.equals(Globals.data.club.id)) {
			if (bidButton != null)
				message("sold");
			auctionItem.time.setText(Settings.localization.get("sold"));

			auctionItem.setBackgroundResource(R.drawable.teammanagement_playerlistitem_back_green);
			auctionItem.colorFirstLayer(auctionItem.getAuctionValue(), 0xFF004A22);
			sold(club);
		} else if (club.clubId.equals(Globals.data.club.id)) {
			message("title.youwon");
			auctionItem.time.setText(Settings.localization.get("title.youwon"));
			auctionItem.setBackgroundResource(R.drawable.teammanagement_playerlistitem_back_green);
			auctionItem.colorFirstLayer(auctionItem.getAuctionValue(), 0xFF004A22);
		} else if (auction.clubInBidders()) {
			auctionItem.time.setText(Settings.localization.get("youlost"));
			message("youlost");
			auctionItem.setBackgroundResource(R.drawable.market_redbg);
			auctionItem.colorFirstLayer(auctionItem.getAuctionValue(), 0xFF8F1722);
		} else {
			auctionItem.time.setText(Settings.localization.get("finished"));
			message("finished");
			auctionItem.setBackgroundResource(R.drawable.market_graybg);
			auctionItem.colorFirstLayer(auctionItem.getAuctionValue(), 0xFF454749);
		}

		enableControls(false);

		initButtons();

		// Blocked amounts show the final price: the buy price for a buy-now sale, otherwise the
		// last bid and its total tokens.
		if (auction.buyNow)
			adjustBlocked(auction.buy, auction.buyTokens);
		else
			adjustBlocked(auction.getCurrentBid(), auction.currentTokens + auction.blockedTokens);

	}

	/**
	 * Empty hook that setWinner calls when this club sold the item.
	 */
	protected void sold(BidderClub club) {
	}

	protected void increase() {
		increaseCount++;
		updateCurrentPrice();
		updateBidButtonPrice();
	}

	protected void decrease() {
		// Returns without change at one increment, so the minus button never goes below one step
		// from 1.
		if (increaseCount == 1)
			return;
		increaseCount--;
		updateCurrentPrice();
		updateBidButtonPrice();
	}

	public void finish() {
		finished = true;
		if (auctionItem != null) {
			auctionItem.time.setText(Settings.localization.get("finished"));
			auctionItem.setBackgroundResource(R.drawable.market_graybg);
			auctionItem.colorFirstLayer(auctionItem.getAuctionValue(), 0xFF454749);
		}

		setFinishText();

		enableControls(false);
		initButtons();
	}

	protected void setFinishText() {
		// The price title changes to the final price only when a winner is known.
		if (auction.getWinner() != null && startPriceTitle != null) {
			startPriceTitle.setLocalizedText("finishPrice");
		}
	}

	public void initButtons() {

		// Buttons change only for clubs that bid: with a winner the buy area is swapped for a
		// remove button, otherwise the button area is hidden.
		if (auction.clubInBidders()) {
			if (auction.getWinner() != null) {
				buttonContainer.setVisibility(View.VISIBLE);
				buyContainer.setVisibility(View.GONE);
				removeButton.setVisibility(View.VISIBLE);
				removeButton.setOnClickListener(new AuctionRemover(this, auction.getId()));

			} else
				buttonContainer.setVisibility(View.GONE);
		}

	}

	public void receiveBidding(Bidding bid) {

		if (auction == null)
			return;

		// Pushed biddings for other auctions are ignored.
		if (!bid.auctionId.equals(auction.getId())) {
			return;
		}

		// The model is updated even when the view is gone, so a later setAuction shows the new
		// state.
		auction.placeBid(bid);
		if (startPrice == null)
			return;

		// A buy-now bidding ends the auction at once.
		if (bid.isBuyNow()) {
			setWinner(bid.getClub());
		} else {

			updateHighestBidder();

			// If this club placed the bid it leads and needs no raise; otherwise at least one step
			// is needed to outbid, and an existing raise is kept.
			if (bid.getClub() != null && bid.getClub().clubId.equals(Globals.data.club.id))
				increaseCount = 0;
			else if (increaseCount == 0)
				increaseCount = 1;

			if (bidButton != null) {
				// The first bid on an unstarted auction switches the label from start to bid.
				if (bidButton.getText().equals(Settings.localization.get("auction.start")))
					bidButton.setText(Settings.localization.get("auction.bid"));
			}

			updateBidButtonPrice();
			updateCurrentPrice();

			checkStatus();
		}

	}

	public void checkStatus() {

		boolean seller = false;
		// The seller's own auction never gets enabled controls.
		if (auction.seller != null && auction.seller.id.equals(Globals.data.club.id)) {
			enableControls(false);
			seller = true;
		} else
			enableControls(true);

		// A winner takes precedence over the finished flag, which takes precedence over the live
		// status.
		if (auction.getWinner() != null) {
			setWinner(auction.getWinner());
		} else if (auction.finished) {
			finish();
		} else {
			Log.i(NAME, "Auction status : " + auction.getStatus());
			switch (auction.getStatus()) {
				// Outbid: the bid button returns with at least one increment so the next bid beats
				// the leader.
				case -1: // outbid
					bidButton.setText(Settings.localization.get("auction.bid"));
					bidButton.setEnabled(true);
					message(null);
					if (increaseCount == 0)
						increaseCount = 1;
					enablePriceChange(true);

					auctionItem.setBackgroundResource(R.drawable.market_redbg);
					auctionItem.colorFirstLayer(auctionItem.getAuctionValue(), 0xFF8F1722);

					break;

				// Leading: no raise is allowed, and increaseCount returns to 0 so the leading bid
				// is not raised against itself.
				case 1: // leading
					auctionItem.setBackgroundResource(R.drawable.teammanagement_playerlistitem_back_green);
					auctionItem.colorFirstLayer(auctionItem.getAuctionValue(), 0xFF004A22);
					if (bidButton != null) {
						if (seller)
							message("auction.started");
						else
							message("auction.leading");
					}
					increaseCount = 0;
					enablePriceChange(false);
					break;

				case 0: // open for bids
					auctionItem.setBackgroundResource(R.drawable.market_bluebg);
					auctionItem.colorFirstLayer(auctionItem.getAuctionValue(), 0xFF2B3990);
					// Open with bids: at least one increment is required; with no bids the start
					// price is shown as is.
					if (auction.numberOfBids() > 0) {
						if (increaseCount == 0)
							increaseCount = 1;
						enablePriceChange(true);
					} else {
						updateBidButtonPrice();
						updateCurrentPrice();
					}
					break;
			}
		}
	}

	public Auction getAuction() {
		return auction;
	}

	/**
	 * Weak references let the click handler outlive the dialog without holding it.
	 */
	private static final class AuctionRemover implements Runnable, View.OnClickListener {
		private final WeakReference<BidView> ref;
		private final String auctionId;

		private AuctionRemover(final BidView bv, final String id) {
			ref = new WeakReference<BidView>(bv);
			auctionId = id;
		}

		@Override
		public void onClick(View v) {
			run();
		}

		@Override
		public void run() {
			final BidView bv = ref.get();
			if (bv == null)
				return;
			// The removal request's responses are ignored; the auction leaves the local bid list
			// and the dialog closes at once, without waiting.
			new RestClient().post(Settings.serviceUrl + "/bids/remove/" + bv.auction.getId(), "", new ResponseHandler() {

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
			Globals.myBids.removeAuction(auctionId);
			bv.dismiss();

		}

	}

	/**
	 * Opens the staff screen from the upgrade button and closes this dialog; does nothing if the
	 * dialog is already gone.
	 */
	private static final class ScoutShopper implements View.OnClickListener {
		private final WeakReference<BidView> ref;

		private ScoutShopper(final BidView bv) {
			ref = new WeakReference<BidView>(bv);
		}

		@Override
		public void onClick(View v) {
			final BidView bv = ref.get();
			if (bv == null)
				return;
			((MainActivity) bv.getActivity()).openFragment(MyStaffs.class, 0, 0, false, null, true, null);
			bv.dismiss();
		}

	}

}
