/*
 * Shows a dialog listing every stored purchase offer in a ListView through
 * PurchaseTokenListAdapter, together with the club's spendable token balance. The container is
 * sized to the header plus one row height per SKU, capped at the screen width in pixels. On pause
 * it calls KoDialog's superOnPause and then hands menuState back to MainActivity.
 */
package kickoff.ui.tokentrade;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.ui.KoDialog;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.Formatter;
import kickoff.util.Globals;

public class PurchaseTokenList extends KoDialog implements View.OnTouchListener {

	private View rootView;
	private ListView listView;
	
	@Override
	protected int bgResource() {
		return R.id.purchaseTokenAll;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.purchasetokenlist, container, false);

		this.listView = (ListView) rootView.findViewById(R.id.sales);

		// With dividers removed, rows stack flush, which the height sum below relies on.
		this.listView.setDivider(null);
		this.listView.setDividerHeight(0);
		
		PurchaseTokenListAdapter dialoglistAdapter = new PurchaseTokenListAdapter(rootView.getContext(), Globals.getSkuDetails());
		listView.setAdapter(dialoglistAdapter);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		RelativeLayout purchaseTokenContainer = (RelativeLayout)rootView.findViewById(R.id.purchaseTokenContainer);
		RelativeLayout header = (RelativeLayout)rootView.findViewById(R.id.pHeader);
		
		// The screen width in pixels is used as the height cap.
		float maxHeight = metrics.widthPixels;
		
		Log.i("TEAG", "Row height = " + getResources().getDimension(R.dimen.tokenViewRowHeight));
		Log.i("TEAG", "header height = " + header.getLayoutParams().height);
		
		// Four SKUs with 100px rows and an 80px header give 480. On a 400px-wide screen the
		// container gets 400 and the list scrolls within it.
		float contentH = (Globals.getSkuDetails().size() * getResources().getDimension(R.dimen.tokenViewRowHeight)) // row height.
				+ header.getLayoutParams().height; 
		
		float prefH = (maxHeight < contentH)?maxHeight:contentH;
		
		ViewGroup.LayoutParams params = purchaseTokenContainer.getLayoutParams();
		params.height = (int)prefH;
		purchaseTokenContainer.setLayoutParams(params);
		
		// Called after rootView is assigned, since refreshTokenValue does nothing while rootView
		// is null.
		refreshTokenValue();
		
		return rootView;
	}

	@Override
	public void onPause() {
		super.superOnPause();
		
		((MainActivity)getActivity()).setMenuState(this.menuState);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * Shows the club's cc minus its blocked tokens, so 120 cc with 20 blocked displays a formatted
	 * 100. It is skipped if the view or tokenValue is absent.
	 */
	public void refreshTokenValue() {
		if (rootView != null) {
			View view = rootView.findViewById(R.id.tokenValue);
			
			if (view != null) {
				((TextView)view).setText(Formatter.format(Globals.data.club.cc - Globals.data.club.getBlockedTokens()));
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves each touch to normal handling.
		return false;
	}
}
