/*
 * Dialog fragment whose content is the market_bidview layout, inflated without attaching it so the
 * fragment adds it itself.
 */
package kickoff.ui.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import kickoff.ui.R;

public class BidViewFragment extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.market_bidview, container,false);
	}

}
