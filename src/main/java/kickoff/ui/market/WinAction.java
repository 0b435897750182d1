/*
 * Applies an auction win to an AuctionList: the listed AuctionItem is finished with the winning
 * club if one is shown, otherwise the Auction model is. toString(list) prefers the auction's own
 * description.
 */
package kickoff.ui.market;

import kickoff.model.market.Auction;
import kickoff.model.market.BidderClub;

public class WinAction extends AuctionAction{
	BidderClub winner;
	
	public WinAction(String auctionId, BidderClub winner){
		super(auctionId);
		this.winner = winner;
	}

	@Override
	public void run(AuctionList list){
		AuctionItem item = list.findItem(auctionId);
		if(item != null){
			item.finish(winner);
		}else{
			Auction auction = list.findAuction(auctionId);
			if(auction != null){
				auction.finish(winner);
			}
		}
	}

	public String toString(AuctionList list){
		Auction auction = list.findAuction(auctionId);
		if(auction != null){
			return auction.toString();
		}
		return toString();
	}
	
	@Override
	public String toString(){
		return "Winner: " + winner.toString();
	}
}
