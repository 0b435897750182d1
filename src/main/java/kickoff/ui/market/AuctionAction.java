/*
 * Base for an auction action: it keeps an auction id and the epoch second it was created, and
 * subclasses apply it to an AuctionList.
 */
package kickoff.ui.market;

public abstract class AuctionAction {
	int time;
	String auctionId;
	
	protected AuctionAction(String auctionId) {
		this.auctionId = auctionId;
		time = (int) (System.currentTimeMillis() / 1000);
	}
	
	public abstract void run(AuctionList list);
}
