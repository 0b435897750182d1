/*
 * Queued action that places the stored bid on an AuctionList when run; its text form is the
 * bidding's.
 */
package kickoff.ui.market;

import kickoff.model.market.Bidding;

public class BidAction extends AuctionAction {

	Bidding bidding;
	
	public BidAction(String auctionId, Bidding bidding) {
		super(auctionId);
		this.bidding = bidding;
	}

	@Override
	public void run(AuctionList auctionList) {
		auctionList.placeBid(bidding);		
	}

	@Override
	public String toString() {
		return bidding.toString();		
	}

}
