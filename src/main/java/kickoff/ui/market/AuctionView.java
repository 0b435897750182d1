/*
 * Lets a view be given the auction it should display.
 */
package kickoff.ui.market;

import kickoff.model.market.Auction;

public interface AuctionView {

	public void setAuction(Auction auction);
	
}
