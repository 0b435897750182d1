/*
 * Leaderboard tab fragment with two tab buttons, standings and info, over a pager filled by
 * LeaderboardPagerAdapter. Creating the view caches the buttons, sets their backgrounds and click
 * handlers, installs the adapter and marks tab 0 active. activateButton keeps exactly one button
 * disabled with the pressed background and restores the button that was active before.
 */
package kickoff.ui.tournaments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kickoff.ui.KOTabFragment;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;

public class GlobalLeaderboard extends KOTabFragment {

	static class ViewHolder {
		private View buttonContainer;
		private View shadow;
		private KickOffTextView[] tabButtons;
	}
	
	private ViewHolder views;
	private KickOffTextView activeButton;
	private int headers[];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		activeTab = 0;
		
		views = new ViewHolder();
		views.buttonContainer = rootView.findViewById(R.id.buttonContainer);
		views.shadow = rootView.findViewById(R.id.shadow);
		views.tabButtons = new KickOffTextView[2];
		views.tabButtons[0] = (KickOffTextView) rootView.findViewById(R.id.standingsButton);
		views.tabButtons[1] = (KickOffTextView) rootView.findViewById(R.id.infoButton);
		// Slots 0 and 1 hold the normal background for each tab, chosen by index modulo 2; slot 2
		// holds the pressed background.
		headers = new int[3];
		headers[0] = R.drawable.lbheader_default;
		headers[1] = R.drawable.lbheader_default;
		headers[2] = R.drawable.lbheader_pressed;

		resetTabButtons();
		
		setPagerAdapter(new LeaderboardPagerAdapter(getActivity()));
		activateButton(activeTab);
		return rootView;
	}
	
	private void resetTabButtons() {
		if(views == null) return;
		activeButton = null;
		activeTab = 0;

		for (int i = 0; i != views.tabButtons.length; ++i) {
			views.tabButtons[i].setBackgroundResource(headers[i % 2]);
			final int tabIndex = i;
			views.tabButtons[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					changeTab(tabIndex);
				}
			});
		}
		
		// Tab 0 starts with the pressed look, matching activeTab being reset to 0.
		views.tabButtons[0].setBackgroundResource(headers[2]);
	}

	
	@Override
	protected void activateButton(int tabIndex) {
		// Restoring the previous button uses activeTab, which still holds that button's index
		// here; this is why activeTab is updated only at the end.
		if ( activeButton != null ) {
			activeButton.setEnabled(true);
			activeButton.setBackgroundResource(headers[activeTab % 2]);
		}
		activeButton = views.tabButtons[tabIndex];
		// A disabled button takes no clicks, so tapping the current tab again does nothing.
		activeButton.setEnabled(false);
		activeButton.setBackgroundResource(headers[2]);
		
		activeTab = tabIndex;
	}

	@Override
	protected int getRootViewId() {
		return R.layout.tournaments_leaderboard;
	}
	
}
