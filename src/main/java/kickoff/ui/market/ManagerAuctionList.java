/*
 * An AuctionList for manager auctions. It supplies four localized column headers, the
 * "async/auctions/ma" service path, one sort key per column and the market_manager row layout.
 * Once attached, it sorts by column index 2.
 */
package kickoff.ui.market;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import kickoff.ui.R;
import kickoff.util.Settings;

public class ManagerAuctionList extends AuctionList
{
	
	public ManagerAuctionList(Context context)
	{
		super(context);
		
	}
	
	public ManagerAuctionList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// Index 2 is the time header in initTabButtons and "end" in getSortFields.
		sort(2, false);
	}
	
	@Override
	protected TextView[] initTabButtons()
	{
		TextView overall, manager, time, price;

		overall = (TextView) findViewById(R.id.overallTitle);
		overall.setTypeface(Settings.museo700);
		overall.setText(Settings.localization.get("transfers.rating"));

		manager = (TextView) findViewById(R.id.nameTitle);
		manager.setTypeface(Settings.museo700);
		manager.setText(Settings.localization.get("transfers.manager"));

		time = (TextView) findViewById(R.id.timeTitle);
		time.setTypeface(Settings.museo700);
		time.setText(Settings.localization.get("transfers.time"));

		price = (TextView) findViewById(R.id.priceTitle);
		price.setTypeface(Settings.museo700);
		price.setText(Settings.localization.get("transfers.price"));

		// The headers are in the same order as the keys from getSortFields: rating, manager, time,
		// price.
		return new TextView[] {
			overall, manager, time, price
		};
	}
	
	@Override
	protected String serviceUri()
	{
		return "async/auctions/ma";
	}
	
	@Override
	protected String[] getSortFields()
	{
		// Each column has one key, given in header order.
		return new String[] {"-ov", "fn", "end", "bid"};
	}
	
	@Override
	protected int getItemLayoutId()
	{
		return R.layout.market_manager;
	}

	@Override
	protected String getName() {
		return "ManagerAuctionList";
	}
}
