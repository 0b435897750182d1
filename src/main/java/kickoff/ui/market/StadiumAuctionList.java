/*
 * Lists stadium auctions by giving AuctionList five localized column titles, their sort keys, the
 * stadium row layout and the auction service path. A default sort is applied once the list is
 * attached to the window.
 */
package kickoff.ui.market;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import kickoff.ui.R;
import kickoff.util.Settings;

public class StadiumAuctionList extends AuctionList {

	public StadiumAuctionList(Context context) {
		super(context);
	}

	public StadiumAuctionList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Index 3 is the time title and the "end" sort key, because both arrays list the five
		// columns in the same order.
		sort(3, false); // default sort
	}

	protected TextView[] initTabButtons() {
		TextView level = (TextView) findViewById(R.id.levelTitle);
		level.setTypeface(Settings.museo700);
		level.setText(Settings.localization.get("transfers.level"));

		TextView name = (TextView) findViewById(R.id.nameTitle);
		name.setTypeface(Settings.museo700);
		name.setText(Settings.localization.get("transfers.stadium"));

		TextView capacity = (TextView) findViewById(R.id.capacityTitle);
		capacity.setTypeface(Settings.museo700);
		capacity.setText(Settings.localization.get("transfers.capacity"));

		TextView time = (TextView) findViewById(R.id.timeTitle);
		time.setTypeface(Settings.museo700);
		time.setText(Settings.localization.get("transfers.time"));

		TextView price = (TextView) findViewById(R.id.priceTitle);
		price.setTypeface(Settings.museo700);
		price.setText(Settings.localization.get("transfers.price"));

		return new TextView[] { level, name, capacity, time, price };
	}

	@Override
	protected String[] getSortFields() {
		// The name column has a null key, and the capacity column reuses "lv" without the leading
		// minus used by the level column.
		return new String[] { "-lv", null, "lv", "end", "bid" };
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.market_stadium;
	}

	@Override
	protected String getName() {
		return "StadiumAuctionList";
	}

	@Override
	protected String serviceUri() {
		return "async/auctions/st";
	}
}
