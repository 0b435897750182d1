/*
 * An AuctionList for card auctions. It supplies five localized column headers, sort keys, the
 * market_misc row layout and a service path built from cardType. Once attached, it sorts by column
 * index 3.
 */
package kickoff.ui.market;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import kickoff.ui.R;
import kickoff.util.Settings;

public class MiscAuctionList extends AuctionList
{
	/**
	 * This is appended to "async/auctions/", so the default path is "async/auctions/misc".
	 * setCardType changes the path returned by later serviceUri calls.
	 */
	private String cardType = "misc";
	
	public MiscAuctionList(Context context)
	{
		super(context);
		
	}
	
	public MiscAuctionList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// Index 3 is the time header and "end" in getSortFields.
		sort(3, false);
	}

	@Override
	protected TextView[] initTabButtons()
	{
		TextView level,  card, category, time, price;
		
		level = (TextView) findViewById(R.id.levelTitle);
		level.setTypeface(Settings.museo700);
		level.setText(Settings.localization.get("transfers.level"));
		
		card = (TextView) findViewById(R.id.nameTitle);
		card.setTypeface(Settings.museo700);
		card.setText(Settings.localization.get("transfers.card"));
		
		category = (TextView) findViewById(R.id.categoryTitle);
		category.setTypeface(Settings.museo700);
		category.setText(Settings.localization.get("transfers.category"));
		
		time = (TextView) findViewById(R.id.timeTitle);
		time.setTypeface(Settings.museo700);
		time.setText(Settings.localization.get("transfers.time"));
		
		price = (TextView) findViewById(R.id.priceTitle);
		price.setTypeface(Settings.museo700);
		price.setText(Settings.localization.get("transfers.price"));

		// The headers are in the same order as the keys from getSortFields.
		return new TextView[] {
			level, card, category, time, price
		};
	}
	
	@Override
	protected String serviceUri()
	{
		return "async/auctions/" + cardType;
	}
	
@Override
protected String[] getSortFields()
{
    // The card column at index 1 has a null key, while level, category, time and price each have
    // one.
    return new String[] {"-val", null, "cat", "end", "bid"};
}

	
	public void setCardType(String cardType)
	{
		this.cardType = cardType;
	}

	@Override
	protected String getName() {
		return "MiscAuctionList";
	}
	

	@Override
	protected int getItemLayoutId()
	{
		return R.layout.market_misc;
	}
	


}
