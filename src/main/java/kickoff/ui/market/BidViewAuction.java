/*
 * Shows one auction's bidding panel in a scroll view: the current price with plus/minus steps, the
 * money and tokens a bid would block, the highest bidder, and bid and buy-now buttons. Child views
 * are looked up only in onAttachedToWindow. A setAuction call that comes earlier stores the
 * auction, returns false, and is replayed on attach. Bids and purchases are posted to the REST
 * service, and pushed biddings arrive through receiveBidding. Both paths end in checkStatus, which
 * picks winner, finished or the numeric status, and from it sets increaseCount, the price controls
 * and the status colour.
 */
package kickoff.ui.market;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.model.club.Club;
import kickoff.model.market.Auction;
import kickoff.model.market.BidderClub;
import kickoff.model.market.Bidding;
import kickoff.model.response.BidResponse;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickoffButtonLayout;
import kickoff.ui.views.PriceView;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

/**
 * Auction view
 *
 */
public class BidViewAuction extends ScrollView {
	
	
	/**
	 * Log tag for the warning and info lines written by this view.
	 */
	private static final String NAME="BidViewAuction";
	
	private int [] visibilities = {4,0};
	
	/**
	 * Null until setAuction runs; the price, bid, status and bidder methods all read it, so they
	 * may only run after that.
	 */
	protected Auction auction;
	/**
	 * Supplies auctionItem, whose name background and time text the status methods change, so it
	 * must be set before setWinner, finish or checkStatus run.
	 */
	protected BidView bidView;
	protected TextView bidderClubName;
	protected TextView highestBidderTitle;
	protected TextView startPrice;
	protected TextView msg;
	protected KickoffButtonLayout bidButton, buyButton;
	protected ImageView bidderImg;
	/**
	 * Number of incAmount steps added to the current bid, sent as "inc" with a bid; for example a
	 * current bid of 5000, incAmount 250 and a count of 3 shows 5750.
	 */
	protected int increaseCount;
	protected TextView noBidders;
	protected TextView blocked, blockedMoney, blockedTokens;
	protected View moneyIcon;
	protected View tokenIcon;
	
	/**
	 * Set to true by setWinner and finish.
	 */
	protected boolean finished; 

	
	protected Button plusButton;
	protected Button minusButton; 


	public BidViewAuction(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BidViewAuction(Context context) {
		super(context);
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		

		// Fields stay null until the view is attached, which is why setAuction and several methods
		// test bidButton before using it.
		TextView p = (TextView)findViewById(R.id.startPriceTitle);
		startPrice = (TextView)findViewById(R.id.startPrice);
		bidderClubName = (TextView)findViewById(R.id.bidderClubName);
		noBidders = (TextView)findViewById(R.id.noBidders);
		blockedMoney = (TextView)findViewById(R.id.blockedMoney);
		blockedTokens = (TextView)findViewById(R.id.blockedTokens);
		blocked = (TextView)findViewById(R.id.blocked);
		moneyIcon = findViewById(R.id.moneyIcon);
		tokenIcon = findViewById(R.id.tokenIcon);
		
		highestBidderTitle = (TextView)findViewById(R.id.highestBidderTitle);
		bidderImg = (ImageView)findViewById(R.id.bidderImg);
		
		bidButton = (KickoffButtonLayout)findViewById(R.id.bidButton);
		buyButton = (KickoffButtonLayout)findViewById(R.id.buyButton);

		
		plusButton = (Button)findViewById(R.id.plusButton);
		minusButton = (Button)findViewById(R.id.minusButton);
		
		msg = (TextView)findViewById(R.id.msg);
		
		p.setTypeface(Settings.museo700);
		
		startPrice.setTypeface(Settings.museo700);
		bidderClubName.setTypeface(Settings.museo700);
		highestBidderTitle.setTypeface(Settings.museo700);
		blockedMoney.setTypeface(Settings.museo700);
		blockedTokens.setTypeface(Settings.museo700);
		blocked.setTypeface(Settings.museo700);
		msg.setTypeface(Settings.museo700);
		noBidders.setTypeface(Settings.museo700);
		
		p.setText(Settings.localization.get("currentPrice")+" : ");
		
		noBidders.setText(Settings.localization.get("auction.nobids"));
		
		blocked.setText(Settings.localization.get("willbeblocked"));
		
		// Bidder views start hidden; updateHighestBidder later chooses between them and the "no
		// bids" text.
		highestBidderTitle.setVisibility(View.INVISIBLE);
		bidderClubName.setVisibility(View.INVISIBLE);
		bidderImg.setVisibility(View.INVISIBLE);

		bidButton.setTextSize(16);
		buyButton.setTextSize(16);
		
		// Runs before an auction may exist; enablePriceChange skips its price refresh while
		// auction is null.
		enablePriceChange(false);
		
		p.requestLayout();
		
		// Replays a setAuction call that arrived before attachment and returned false at its
		// bidButton check.
		if (auction != null)
			setAuction(auction, bidView);	
		
	}
		

	/**
	 * The token part of the next bid appears as a PriceView icon on the bid button; zero tokens
	 * removes the icon, otherwise an existing PriceView is updated rather than replaced.
	 */
	protected void updateBidButtonPrice() {
		if (auction.currentBidTokens(increaseCount)==0)
			bidButton.setIcon(null);
		else {
			if (bidButton.getIcon()!=null && bidButton.getIcon() instanceof PriceView) {
				PriceView pv = (PriceView)bidButton.getIcon();
				pv.setPrice(0, auction.currentBidTokens(increaseCount));
			}
			else {
				PriceView pv = new PriceView(getActivity());
				pv.setPrice(0, auction.currentBidTokens(increaseCount));
				bidButton.setIcon(pv);
			}			
		}
	}
	
	protected void updateCurrentPrice() {
		// Price shown equals current bid plus increaseCount times incAmount. The blocked tokens
		// passed on are the auction's fixed blockedTokens, not scaled by the steps.
		long cp = this.auction.getCurrentBid()+ increaseCount  * auction.incAmount;
		startPrice.setText(Formatter.numberFormat(cp));
		adjustBlocked(cp, auction.blockedTokens);
		
	}
	
	
	/**
	 * Disabled buttons drop to half opacity. The zero duration applies the alpha at once. Once an
	 * auction is set, the method ends by refreshing the shown price and the bid button.
	 */
	public void enablePriceChange(boolean b) {
		plusButton.setEnabled(b);
			minusButton.setEnabled(b);
			float alpha = 0.5f;
			if (b) {
				alpha = 1;
				plusButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						increase();
					}
				});
			}
			else {
				minusButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						decrease();
						
					}
				});
			}
			
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator a1 = ObjectAnimator.ofFloat(plusButton, "alpha", alpha);
			ObjectAnimator a2 = ObjectAnimator.ofFloat(minusButton, "alpha", alpha);
			
			set.playTogether(a1,a2);
			set.setDuration(0);
			set.start();
			
			startPrice.setTextColor(b?Color.WHITE:0xff898989);
	
			if (auction != null) {
				updateCurrentPrice();
				updateBidButtonPrice();
			}
	}	
	
	protected void adjustBlocked(long money, int bidTokens) {
		// Money is always shown; tokens are shown only when positive.
		blockedMoney.setText(Formatter.format(money,"",false));
		if (bidTokens>0) {
			blockedTokens.setVisibility(View.VISIBLE);
			tokenIcon.setVisibility(View.VISIBLE);
			blockedTokens.setText(Formatter.format(bidTokens,"",false));
		}
		else {
			blockedTokens.setText("");
			// INVISIBLE rather than GONE keeps the row's layout space when there are no tokens.
			blockedTokens.setVisibility(View.INVISIBLE);
			tokenIcon.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Codes "cc" and "cm" match the token and money checks in bid and buy. They refresh the club
	 * from resp.update and open the insufficient-funds dialog with false or true. Any other code
	 * is looked up as "err." plus the code.
	 */
	protected void auctionError(BidResponse resp) {
		Log.w(NAME,"Bid/buy error : "+resp.msg);
		if (resp.msg.equals("cc")) {
			Globals.refreshClub(getActivity(), resp.update);
			Globals.openInsufficientFundsDialog(getActivity(), false);
		}
		else
			if (resp.msg.equals("cm")) {
				Globals.refreshClub(getActivity(), resp.update);
				Globals.openInsufficientFundsDialog(getActivity(), true);
			}
			else
				getActivity().alert(Settings.localization.get("title.err"),Settings.localization.get("err."+resp.msg));
		
	}
	
	
	protected void bid() {
		// Spendable amount is balance minus what is already blocked; for example cm 10000 with
		// 4000 blocked leaves 6000, so a 6500 bid opens the dialog and sends nothing.
		if (Globals.data.club.cc-Globals.data.club.getBlockedTokens()<auction.bidTokens) {
			Globals.openInsufficientFundsDialog(getActivity(), false);
			return;
		}
		if (Globals.data.club.cm-Globals.data.club.getBlockedMoney()<auction.getCurrentBid()+increaseCount*auction.incAmount) {
			Globals.openInsufficientFundsDialog(getActivity(), true);
			return;
		}
		
		// Both buttons stay disabled until the request answers, so a second bid cannot be sent
		// meanwhile.
		enableControls(false);
		
		RestClient c = new RestClient();
		c.post(Settings.serviceUrl+"/bid", "tr="+auction.getId()+"&inc="+increaseCount, new JsonResponseHandler<BidResponse>(BidResponse.class) {
		@Override
			public void onSuccess(int statusCode, Header[] headers, BidResponse response) {
				// Controls come back before the result is read, so they are usable after an error
				// as well as a success.
				enableControls(true);
				if (response.result==0)
					auctionError(response);
				else {			
					if (bidButton!=null) {
						bidButton.setText(Settings.localization.get("auction.bid"));
						message(null);
					}
					// Applies the server's bidding locally and informs Globals before checkStatus
					// recomputes the panel from the updated auction.
					auction.placeBid(response.bidding);
					Globals.placeBid(getActivity(), auction);
					checkStatus();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				
				getActivity().alert(Settings.localization.get("title.err"), Settings.localization.get("err.undefined"));
				enableControls(true);
			}
		});
	}
	
	protected void buy() {
		// Same spendable-balance checks as bid, but against the fixed buy-now price and tokens.
		if (Globals.data.club.cc-Globals.data.club.getBlockedTokens()<auction.buyTokens) {
			Globals.openInsufficientFundsDialog(getActivity(), false);
			return;
		}
		if (Globals.data.club.cm-Globals.data.club.getBlockedMoney()<auction.buy) {
			Globals.openInsufficientFundsDialog(getActivity(), true);
			return;
		}
		
		// Controls stay disabled while the confirmation dialog is open; only the cancel button or
		// a request failure enables them again.
		enableControls(false);
		getActivity().alert(
				Settings.localization.get("msg.buyNow"),
				Settings.localization.get("transfers.buynow"),
				Settings.localization.get("jersey.confirm"),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
						RestClient c = new RestClient();
						// Buy-now has a fixed price, so no steps are sent.
						c.post(Settings.serviceUrl+"/buy", "tr="+auction.getId()+"&inc=0", new JsonResponseHandler<BidResponse>(BidResponse.class) {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers, BidResponse response) {
								ViewGroup v = (ViewGroup)getParent();
								
								if (v!=null) {
									ViewParent vp = v.getParent();
									if (vp instanceof DialogFragment)
										((DialogFragment)vp).dismiss();
								}
								if (response.result==0)
									auctionError(response);
								else {		
									Globals.refreshClub(getActivity(), response.update);	
									Globals.placeBuy(getActivity(), auction);
								}
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								super.onFailure(statusCode, headers, responseString,throwable);
								
								getActivity().alert(Settings.localization.get("title.err"), Settings.localization.get("err.undefined"));
								enableControls(true);
							}
						});
					}
					
				},
				Settings.localization.get("cancel"),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						enableControls(true);
					}
				}
				);
		
	}
	
	public void enableControls(boolean b) {
		bidButton.setEnabled(b);
		buyButton.setEnabled(b);
	}
	
	protected void updateHighestBidder() {
			// A null auction is treated like one with no bids.
			if (auction==null || auction.getLastBidding()==null) {
				Log.i(NAME, "Highest bidder : No last bidding.");
				noBidders.setVisibility(View.VISIBLE);
				bidderClubName.setVisibility(View.GONE);
				highestBidderTitle.setVisibility(View.GONE);
				bidderImg.setVisibility(View.GONE);
	
			}
			else {
				noBidders.setVisibility(View.GONE);
				bidderClubName.setVisibility(View.VISIBLE);
				highestBidderTitle.setVisibility(View.VISIBLE);
				bidderImg.setVisibility(View.VISIBLE);
				Bidding b = auction.getLastBidding();
				
				// With no club on the bidding, the image and name keep whatever they showed
				// before.
				if (b.getClub() != null) {
					ImageLoader.getInstance().displayImage(Club.profileImage(b.getClub().img, b.getClub().nat), bidderImg);
					bidderClubName.setText(b.getClub().clubName);
					Log.i(NAME,"Highest bidder img : "+b.getClub().img);
				}
				// Title is formatted with the number of bidders, not the number of bids.
				highestBidderTitle.setText(Settings.localization.get("auction.highestBidders", auction.biddersCount()));
			}


	}
	
	/**
	 * The message text and the bid button take turns in one slot. Null shows the button; any other
	 * value is a localization key shown in place of it.
	 */
	protected void message(String text) {
		if (text==null) {
			if (bidButton!=null)
				bidButton.setVisibility(View.VISIBLE);
			msg.setVisibility(View.INVISIBLE);
		}
		else {
			if (bidButton!=null)
				bidButton.setVisibility(View.INVISIBLE);
			msg.setVisibility(View.VISIBLE);
			msg.setText(Settings.localization.get(text));
		}		
	}
	
	public boolean setAuction(final Auction auction, BidView bidView) {
		// Stored before the attachment check so onAttachedToWindow can replay this call.
		this.auction = auction;
		this.bidView=bidView;//Bid view should be created before the auction is set!
		
		if (bidButton==null)
			return false;
		buyButton.setText(Settings.localization.get("transfers.buynow"));
		PriceView pv = new PriceView(getActivity());
		pv.setPrice(auction.buy, auction.buyTokens);
		buyButton.setIcon(pv);
		// Before the first bid the button reads "start" and steps are locked; later bids show the
		// token price and enable the buttons.
		if (auction.numberOfBids()==0) {
			bidButton.setText(Settings.localization.get("auction.start"));
			enablePriceChange(false);
		}
		else {
			bidButton.setText(Settings.localization.get("auction.bid"));
			updateBidButtonPrice();
			enableControls(true);
		}
		

		updateHighestBidder();
		message(null);

		// Listeners are set on every call, replacing the earlier ones.
		bidButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bid();
			}
		});
		
		buyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buy();
			}
		});
		
		// May override the text, controls and steps set above to match the auction's current
		// state.
		checkStatus();

		return true;
	}
	
	public void setStatusColor(int color) {
		// Requires bidView to be set.
		bidView.auctionItem.auctionName.setBackgroundColor(color);
	}
	
	public void setWinner(BidderClub club) {
		finished=true;
		enableControls(false);
		// Order matters: the seller case wins, then this club as winner, then this club among
		// losing bidders, else a plain finish. Each sets its own text and colour.
		if (auction.seller!=null && auction.seller.id.equals(Globals.data.club.id)) {
			if (bidButton!=null) {
				message("sold");
			}
			bidView.auctionItem.time.setText(Settings.localization.get("sold"));
			setStatusColor(0xff00a651);
			// Called only in the seller branch.
			sold(club);
		}
	
		else 
			if (club.clubId.equals(Globals.data.club.id)) {
				message("title.youwon");
				bidView.auctionItem.time.setText(Settings.localization.get("title.youwon"));
				setStatusColor(0xff00a651);
			}
			else
			  if (auction.clubInBidders()) {
				bidView.auctionItem.time.setText(Settings.localization.get("youlost"));
				message("youlost");
				setStatusColor(0xffed1c24);
			  }
			  else {
				bidView.auctionItem.time.setText(Settings.localization.get("finished"));
				message("finished");
				setStatusColor(0xff00ade5);
			  }
		
		enableControls(false);
		// After a buy-now the blocked row shows the buy price; otherwise it shows the final bid
		// and its tokens plus the blocked tokens.
		if (auction.buyNow)
			adjustBlocked(auction.buy, auction.buyTokens);
		else
			adjustBlocked(auction.getCurrentBid(), auction.currentTokens+auction.blockedTokens);
		

	}
	
	/**
	 * No-op here; called from setWinner only when this club sold the item.
	 */
	protected void sold(BidderClub b) {
		// Hook for subclasses
	}
	
	protected void increase() {
		// Has no upper limit; the balance checks in bid stop bids that cannot be paid.
		increaseCount++;
			updateCurrentPrice();
			updateBidButtonPrice();

	}
	
	protected void decrease() {
		// Returns without change when one step remains, so decreasing cannot lower a bid to the
		// bare current price.
		if (increaseCount==1)
			return;
		increaseCount--;
			updateCurrentPrice();
			updateBidButtonPrice();
		
	}
	
	/**
	 * Unlike setWinner, only the time text, colour and buttons change; the message slot is left as
	 * it was.
	 */
	public void finish() {
		finished = true;
		bidView.auctionItem.time.setText(Settings.localization.get("finished"));
		setStatusColor(0xff879499);
		enableControls(false);
	}

	
	public void receiveBidding(Bidding bidding) {
		// Pushed biddings for other auctions are ignored.
		if (!bidding.auctionId.equals(auction.getId()))
			return;
		auction.placeBid(bidding);
		// A buy-now bidding ends the auction at once through setWinner.
		if (bidding.isBuyNow()) {
			setWinner(bidding.getClub());
		}
		else {
			updateHighestBidder();
			// Our own bid leads, so no step is needed; after another club's bid at least one step
			// is set so the next bid beats it.
			if (bidding.getClub() != null && bidding.getClub().clubId.equals(Globals.data.club.id))
				increaseCount=0;
			else {
				if (increaseCount==0)
					increaseCount=1;
			}
			if (bidButton !=null) {
				// The first bid turns the "start" label into "bid".
				if (bidButton.getText().equals(Settings.localization.get("auction.start"))) 
					bidButton.setText(Settings.localization.get("auction.bid"));
			}
			updateBidButtonPrice();
			updateCurrentPrice();

			checkStatus();
		}
		
	}

	public void checkStatus() {
		boolean seller=false;
		// The seller can never bid on their own auction, so the buttons are disabled; all others
		// get them enabled before the status cases adjust them.
		if (auction.seller!=null && auction.seller.id.equals(Globals.data.club.id)) {
			seller = true;
			enableControls(false);
		}
		else {
			enableControls(true);
		}
			
		
		// A winner takes precedence over the finished flag, which takes precedence over the
		// numeric status.
		if (auction.getWinner()!=null) { 
			setWinner(auction.getWinner());
		}
		else if (auction.finished) finish();
		else {
			Log.i(NAME, "Auction status : "+auction.getStatus());
			switch(auction.getStatus()) {
			// Bidding is open with at least one step and a red status colour.
			case -1 :
				bidButton.setText(Settings.localization.get("auction.bid"));
				bidButton.setEnabled(true);
				message(null);
				if (increaseCount==0) increaseCount=1;
				enablePriceChange(true);	
				setStatusColor(0xffed1c24);
				
				break;
			// Steps drop to zero and are locked, and the slot shows "started" to the seller or
			// "leading" to others, with green.
			case 1 :
				
				if (bidButton!=null)
					message(seller?"auction.started":"auction.leading");
				increaseCount=0;
				enablePriceChange(false);	
				setStatusColor(0xff00a651);
				break;
			// Blue status. With bids, steps are unlocked with at least one; without, the price and
			// button are refreshed at the current count.
			case 0 :
				setStatusColor(0xff00ade5);
				
				if (auction.numberOfBids()>0) {
					if (increaseCount==0) increaseCount=1;
					enablePriceChange(true);
				}
				else {
					updateBidButtonPrice();
					updateCurrentPrice();

				}
					
				
				break;
			}
		}
		
	}

	/**
	 * Returns the auction.
	 * @return the auction
	 */
	public Auction getAuction() {
		return auction;
	}

	public MainActivity getActivity() {
		// Throws ClassCastException if the view's context is not a MainActivity.
		return (MainActivity)getContext();
	}
}
