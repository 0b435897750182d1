/*
 * An auction action that ends the auction with the stored id. It finishes the list's visible item
 * when one exists, otherwise the Auction model alone.
 */
package kickoff.ui.market;

import kickoff.model.market.Auction;

public class FinishAction extends AuctionAction
{
	public FinishAction(String auctionId)
	{
		super(auctionId);
	}

	@Override
	public void run(AuctionList list)
	{
		AuctionItem item = list.findItem(auctionId);
		if(item != null)
		{
			item.finish();
		}
		else
		{
			Auction auction = list.findAuction(auctionId);
			if(auction != null)
			{
				auction.finish();
			}
		}
	}
	
	@Override
	public String toString()
	{
		return "finish: " + auctionId;
	}

	/**
	 * Prefers the auction's own description and falls back to "finish: " plus the id.
	 */
	public String toString(AuctionList list)
	{
		Auction auction = list.findAuction(auctionId);
		return auction != null ? auction.toString() : toString();
	}

}
