/*
 * Feeds a two-page pager for one auction: page 0 is the BidViewAuction bidding panel, and any
 * other position is the auction's card view. Each page view is inflated once and cached, then
 * reused and given the auction again each time it is instantiated. The status methods forward to
 * the bidding panel only after it exists, so calls made before page 0 is built have no effect.
 */
package kickoff.ui.market;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import kickoff.model.market.Auction;
import kickoff.model.market.BidderClub;
import kickoff.model.market.Bidding;
import kickoff.ui.R;

public class BidViewPagerAdapter extends PagerAdapter {

	private BidView bidView;
	private Auction auction; 
	private View auctionView;
	private View cardView;
	
	public BidViewPagerAdapter(BidView parent, Auction a) {
		this.bidView = parent;
		this.auction = a;
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		// Fixed at two pages: the bidding panel and the card.
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = null;
		switch (position) {
		case 0:
			
			// A cached view is returned on later calls. setAuction still runs each time so the
			// panel reflects the auction's current state.
			if (auctionView==null) {
				auctionView = ViewGroup.inflate(bidView.getActivity(), R.layout.market_bidview_auction, null);
				v = auctionView;
			}
			else
				v = auctionView;
			((BidViewAuction)auctionView).setAuction(auction, bidView);
			break;

		default:
			if (cardView==null) {
				// The card layout comes from the auction, and its root must be an AuctionView for
				// the cast below.
				cardView = ViewGroup.inflate(bidView.getActivity(), auction.getCardLayoutId(), null);
				v = cardView;
			}
			else
				v = cardView;
			((AuctionView)cardView).setAuction(auction);
			break;
		}
		container.addView(v);
		return v;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * Returns the auction.
	 * @return the auction
	 */
	public Auction getAuction() {
		return auction;
	}
	
	public void setWinner(BidderClub b) {
		// Before page 0 is built the call is dropped; setAuction's checkStatus covers the state
		// once the page is created.
		if (auctionView!=null)
			((BidViewAuction)auctionView).setWinner(b);
	}
	
	public void finish() {
		if (auctionView!=null)
			((BidViewAuction)auctionView).finish();
	}
	
	public void receiveBidding(Bidding bidding) {
		if (auctionView!=null)
			((BidViewAuction)auctionView).receiveBidding(bidding);
	}

	public void checkStatus() {
		if (auctionView!=null)
			((BidViewAuction)auctionView).checkStatus();
	}
}
