/*
 * Lists player auctions in the market screen by giving the generic AuctionList player-specific
 * column titles, sort keys, a row layout and a service path. initTabButtons localizes six header
 * titles. On screens narrower than 720 dp it also drops the formation column and gives that
 * column's right margin to the position title. setSelection then switches between the position and
 * formation titles based on the selected index, and attaching to the window applies the default
 * sort.
 */
package kickoff.ui.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.ui.R;
import kickoff.util.Settings;

public class PlayerAuctionList extends AuctionList {

	public PlayerAuctionList(Context context) {
		super(context);
	}

	public PlayerAuctionList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Index 4 is the time title in the tab array and "end" in the sort-field array, because
		// both arrays list the six columns in the same order.
		sort(4, false); // default sort
	}

	protected TextView[] initTabButtons() {
		TextView overall = (TextView) findViewById(R.id.overallTitle);
		overall.setTypeface(Settings.museo700);
		overall.setText(Settings.localization.get("transfers.rating"));

		TextView name = (TextView) findViewById(R.id.nameTitle);
		name.setTypeface(Settings.museo700);
		name.setText(Settings.localization.get("transfers.player"));

		TextView position = (TextView) findViewById(R.id.positionTitle);
		position.setTypeface(Settings.museo700);
		position.setText(Settings.localization.get("transfers.position"));

		TextView formation = (TextView) findViewById(R.id.formationTitle);
		formation.setTypeface(Settings.museo700);
		formation.setText(Settings.localization.get("transfers.frm"));

		TextView time = (TextView) findViewById(R.id.timeTitle);
		time.setTypeface(Settings.museo700);
		time.setText(Settings.localization.get("transfers.time"));

		TextView price = (TextView) findViewById(R.id.priceTitle);
		price.setTypeface(Settings.museo700);
		price.setText(Settings.localization.get("transfers.price"));
		
		float spaceNeeded = 720; // dp
		// Width in dp is pixels divided by density, so a 1080 px screen at density 3 is 360 dp;
		// that is below 720 and hides the formation column.
		float screenWidth = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density;
		if(screenWidth < spaceNeeded){
			RelativeLayout.LayoutParams formationLP = (RelativeLayout.LayoutParams) formation.getLayoutParams();
			int freedSpace = formationLP.rightMargin;
			formation.setVisibility(View.GONE);
			RelativeLayout.LayoutParams positionLP = (RelativeLayout.LayoutParams) position.getLayoutParams();
			// Adding delta to the position's right margin makes it equal the formation's. For
			// example, margins of 200 and 280 give a delta of -80 and a new margin of 200, so the
			// position title moves into the formation's slot.
			int delta = freedSpace - positionLP.rightMargin;
			positionLP.setMargins(positionLP.leftMargin, positionLP.topMargin, positionLP.rightMargin+delta, positionLP.bottomMargin);
			position.requestLayout();
		}
		
		// The formation title is returned even when hidden, which keeps six entries lined up with
		// getSortFields.
		return new TextView[] { overall, name, position, formation, time,
				price };
	}
	
	@Override
	public void setSelection(final int position) {
		final TextView pos = (TextView) findViewById(R.id.positionTitle);
		// The header may not be inflated yet; in that case the method returns before
		// super.setSelection, so the selection is skipped entirely.
		if(pos == null) return;
		super.setSelection(position);
		final TextView formation = (TextView) findViewById(R.id.formationTitle);
		// Index 0 shows only the position title, index 1 shows only the formation title, and any
		// other index hides both.
		if(position == 0){
			pos.setVisibility(View.VISIBLE);
			formation.setVisibility(View.GONE);
		} else if(position == 1) {			
			pos.setVisibility(View.GONE);
			formation.setVisibility(View.VISIBLE);
		} else {
			pos.setVisibility(View.GONE);
			formation.setVisibility(View.GONE);
		}
	}


	@Override
	protected String[] getSortFields() {
		return new String[] { "-ov", "fn", "pos", "f", "end", "bid" };
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.market_player;
	}

	@Override
	protected String getName() {
		return "PlayerAuctionList";
	}

	@Override
	protected String serviceUri() {
		return "async/auctions/pl";
	}
}
