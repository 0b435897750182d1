/*
 * Shows one stadium auction row by adding a capacity view to the generic AuctionItem and filling
 * the row with the stadium's level, name and formatted capacity. Message display, bid preparation
 * and text color changes are extended so the capacity view stays in step with the other row views.
 */
package kickoff.ui.market;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import kickoff.model.market.StadiumAuction;
import kickoff.ui.R;
import kickoff.util.Formatter;
import kickoff.util.Settings;

public class StadiumAuctionItem extends AuctionItem<StadiumAuction> {

	public StadiumAuctionItem(Context context) {
		super(context);
	}

	public StadiumAuctionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StadiumAuctionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected TextView capacity;
	
	@Override
	protected void init() {
		super.init();
		capacity = (TextView) findViewById(R.id.capacity);
		capacity.setTypeface(Settings.museo700);
	}

	/**
	 * Looks the view up on demand, so callers still get it if init has not stored it yet.
	 */
	protected TextView getCapacity() {
		if(capacity == null)
			capacity = (TextView) findViewById(R.id.capacity);
		return capacity;
	}

	/**
	 * Hides the capacity while a message is shown
	 * and shows it again when the message is removed
	 */
	protected boolean message(String errorMsg) {
		// Capacity changes only when the parent reports that it handled the message. INVISIBLE
		// keeps the view's space, so the row layout does not shift.
		boolean msg = super.message(errorMsg);
		if(!msg) return false;
		
		getCapacity().setVisibility(errorMsg != null ? INVISIBLE : VISIBLE);
		return true;
	}
	
	@Override
	public void prepareForBidView() {
		super.prepareForBidView();
		if(getCapacity() == null) return;
		getCapacity().setVisibility(VISIBLE);
	}
	
	@Override
	protected void setTextColor(int color) {
		super.setTextColor(color);
		getCapacity().setTextColor(color);
	}
	
	@Override
	public boolean setAuction(StadiumAuction auction) {
		if(!super.setAuction(auction))
			return false;
		
		// The value column shows the stadium level here rather than a price.
		getAuctionValue().setText(""+auction.getStadium().getLvl());
		getAuctionName().setText(auction.toString());
		getCapacity().setText(Formatter.numberFormat(auction.getStadium().cap));
		return true;
	}
	
	@Override
	void openCard() {
		
	}

	@Override
	protected int[] itemsResourcesToShift() {
		return new int[] {R.id.capacity};
	}
}
