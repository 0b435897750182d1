/*
 * An AuctionItem placeholder with no auction behind it. It shifts no views, refuses every auction
 * and does nothing on open, finish, bid or timer update. init only sizes a button in
 * density-scaled pixels.
 */
package kickoff.ui.market;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import kickoff.model.market.Auction;
import kickoff.model.market.Bidding;

public class EmptyAuctionItem extends AuctionItem
{
	
	public EmptyAuctionItem(Context context)
	{
		super(context);
		
	}
	
	public EmptyAuctionItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}
	
	public EmptyAuctionItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
	}
	
	@Override
	protected int[] itemsResourcesToShift()
	{
		// This row has no views that need shifting.
		return new int[0];
	}
	
	@Override
	protected void init()
	{
		float dpr = getResources().getDisplayMetrics().density;
		final Button btnModify = new Button(getContext());
		
		// The size is given in dp and scaled by density with truncation; at density 1.5 that gives
		// 219 by 45 pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(146.5 * dpr), (int)(30f * dpr));
		params.setMargins(0, (int)(7f*dpr), 0, 0 );
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
		btnModify.setLayoutParams(params);
	}
	
	@Override
	public boolean setAuction(Auction auction)
	{
		// Never accepts an auction and always reports false.
		return false;
	}

	@Override
	void openCard() {}

	@Override
	public void finish() {}

	@Override
	public void placeBid(Bidding bidding) {}

	@Override
	public void updateTime() {}
}
