/*
 * A dialog fragment that inflates the contract extension layout, finds the plus and minus buttons,
 * applies one font to its text views and shows a price derived from increaseCount. The dialog is
 * created without a title, and buy does nothing here.
 */
package kickoff.ui.playercard;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.ui.views.KickoffButtonLayout;
import kickoff.util.Formatter;
import kickoff.util.Settings;

public class ExtendContractView extends KoDialog{
	private static final String NAME = "ExtendContractView";
	
	protected int increaseCount;
	protected TextView playerName;
	protected TextView currentContract;
	protected TextView price;
	protected TextView renewCount;
	protected TextView priceTitle;
	protected Button plusButton;
	protected Button minusButton;
	
	protected KickoffButtonLayout okButton;
	
	/**
	 * Index 0 gives INVISIBLE and index 1 gives VISIBLE.
	 */
	private int[] visibilities = new int[] {View.INVISIBLE, View.VISIBLE };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.playercard_contractview, container, false);
		init(v);
		return v;
	}
	
	protected void init(View v) {


		plusButton = (Button) v.findViewById(R.id.plusButton);
		minusButton = (Button) v.findViewById(R.id.minusButton);
		
		playerName.setTypeface(Settings.museo700);
		currentContract.setTypeface(Settings.museo700);
		price.setTypeface(Settings.museo700);
		renewCount.setTypeface(Settings.museo700);
		priceTitle.setTypeface(Settings.museo700);

		okButton.setTextSize(16);
		priceTitle.requestLayout();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	protected void buy() {};
	
	protected void updateCurrentPrice(){
		// Each extension step costs 20, e.g. 3 steps show 60.
		final long amount = increaseCount * 20;
		price.setText(Formatter.numberFormat(amount));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is removed from the window before any content is set, which the window
        // requires.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyle);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	protected int bgResource() {
		return 0;
	}


}
