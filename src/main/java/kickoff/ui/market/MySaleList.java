/*
 * Reuses MyBidList's sorting and load handling for auctions fetched from "async/mysales", with
 * placing a bid from a row turned off.
 */
package kickoff.ui.market;

import android.content.Context;
import android.util.AttributeSet;

import kickoff.model.market.Auction;

public class MySaleList extends MyBidList {

	public MySaleList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySaleList(Context context) {
		super(context);
	}

	@Override
	protected String serviceUri() {
		return "async/mysales";
	}
	
	protected String getName() {
		return "MySaleList";
	}
	
	protected void myPlaceBid(Auction a) {}

}
