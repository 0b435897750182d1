/*
 * Dialog listing exchange offers in a ListView without dividers, with a label showing the club's
 * available money, which is cash minus blocked money. The offer container's height is sized from
 * the row and header dimensions.
 */
package kickoff.ui.tokentrade;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.util.Formatter;
import kickoff.util.Globals;

public class ExchangeTokenList extends KoDialog implements View.OnTouchListener {

	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.exchangetokenlist, container, false);

		listView = (ListView) rootView.findViewById(R.id.sales);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		TextView moneyTV = (TextView) rootView.findViewById(R.id.moneyValue);
		moneyTV.setText(Formatter.format(Globals.data.club.cm - Globals.data.club.getBlockedMoney()));
		// The adapter receives a five-element array and the money label.
		ExchangeTokenListAdapter adapter = new ExchangeTokenListAdapter(rootView.getContext(), new Integer[5], moneyTV);
		listView.setAdapter(adapter);

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		RelativeLayout container2 = (RelativeLayout) rootView.findViewById(R.id.exchangeTokenContainer);
		RelativeLayout header = (RelativeLayout) rootView.findViewById(R.id.header);

		float width = metrics.widthPixels;
		// The container height is five rows plus the header, capped at the screen width. For
		// example, rows of 80 and a header of 60 give 460, which becomes 400 on a screen 400
		// pixels wide.
		float height = getResources().getDimension(R.dimen.tokenViewRowHeight) * 5 + header.getLayoutParams().height;

		if (width < height)
			height = width;

		ViewGroup.LayoutParams prms = container2.getLayoutParams();
		prms.height = (int) height;

		container2.setLayoutParams(prms);

		return rootView;
	}

	@Override
	protected int bgResource() {
		return R.id.exchangeTokenAll;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
