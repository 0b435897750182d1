/*
 * Dashboard fragment with three header tabs over a pager filled by DashboardClubInfoPagerAdapter.
 * Unselected tabs alternate light and dark backgrounds by index parity, and the selected tab uses
 * the third drawable. When the page changes, the base class calls activateButton: the old tab gets
 * its parity background back and the new tab is marked. The header then switches between title and
 * match views, and the trophies inner menu is installed only on tab 1. The current pager item is
 * saved and restored through the bundle.
 */
package kickoff.ui.dash;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import kickoff.model.tournament.TournamentSubInfo;
import kickoff.ui.KOTabFragment;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Globals;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.adapter.TournamentInnerMenuAdapter;
import kickoff.util.listeners.InnerMenuListAdapterClickListener;
import kickoff.util.listeners.InnerMenuListener;

public class DashboardNew extends KOTabFragment implements InnerMenuListener{

	private View[]						tabs;
	private Drawable[]					headers;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Tab 0 is taken as active before any backgrounds are set, matching the selection applied
		// below.
		activeTab = 0;
		
		tabs = new View[] { rootView.findViewById(R.id.club_tab), rootView.findViewById(R.id.trophies_tab), rootView.findViewById(R.id.info_tab) };

		Resources res = getResources();
		headers = new Drawable[] {res.getDrawable(R.drawable.teammanagement_header_light), res.getDrawable(R.drawable.teammanagement_header_dark), res.getDrawable(R.drawable.teammanagement_header_selected)};
		for (int i = 0; i != tabs.length; i += 1) {
			// i % 2 gives light for tabs 0 and 2 and dark for tab 1.
			ViewHelper.setBackground(tabs[i], headers[i % 2]);
			final int tabIndex = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeTab(tabIndex);
				}
			});
		}
		// Overrides tab 0's loop background so it starts as selected.
		ViewHelper.setBackground(tabs[0], headers[2]);
		setPagerAdapter(new DashboardClubInfoPagerAdapter(getActivity()));
	
		if(savedInstanceState != null) {
			// The key matches the one written in onSaveInstanceState.
			int currentTab = savedInstanceState.getInt("dashboardState");
			changeTab(currentTab);
		}
		
		return rootView;
	}
	
	@Override
	protected void activateButton(int pos) {
		 updatePagerTabBackgrounds(pos);
	}
	
	@Override
	protected float getButtonContainerHeight() {
		return getResources().getDimension(R.dimen.teamManagementHeaderHeight);
	}
	
	private void updatePagerTabBackgrounds(int position) {
		// Reselecting the active tab does nothing, so the header and menu are not rebuilt.
		if (position == activeTab) return;
		
		View currentActiveButton = tabs[activeTab];
		// Leaving tab 2 restores headers[0], the light one, because 2 % 2 is 0.
		Drawable currentBg = headers[activeTab % 2];
		ViewHelper.setBackground(currentActiveButton, currentBg);

		View newActiveButton = tabs[position];
		Drawable newBg = headers[2];
		ViewHelper.setBackground(newActiveButton, newBg);

		activeTab = position;

		RelativeLayout title = (RelativeLayout) getActivity().findViewById(R.id.headerTitle);
		LinearLayout match = (LinearLayout) getActivity().findViewById(R.id.headerMatch);
		// Tabs 1 and 2 show the match header and enable the menu. Tab 0 re-applies the current
		// title text, and its menu follows DashboardClubInfo.showMenu.
		if (position > 0) {
			title.setVisibility(View.GONE);
			match.setVisibility(View.VISIBLE);
			((MainActivity) getActivity()).setMenuEnabled(true);
		} else {
			KickOffTextView v = (KickOffTextView) getActivity().findViewById(R.id.headerTitleTxt);
			Globals.setHeaderTitle(getActivity(), v.getText().toString());
			((MainActivity) getActivity()).setMenuEnabled(DashboardClubInfo.showMenu);
		}
		
		// Only the trophies tab gets the three-entry inner menu; its positions 0–2 reach
		// innerMenuSelected. Every other tab clears the inner menu.
		if (position == 1) {
			TournamentSubInfo menuItems[] = { new TournamentSubInfo(Settings.localization.get("trophies.league"), R.drawable.goldencup), new TournamentSubInfo(Settings.localization.get("trophies.friendsLeague"), R.drawable.friendscup), new TournamentSubInfo(Settings.localization.get("tournaments.cup").toUpperCase(), R.drawable.globalcup) };
			TournamentInnerMenuAdapter adapter = new TournamentInnerMenuAdapter(getActivity(), menuItems);
			((MainActivity) getActivity()).setInnerMenuWithAdapter(0, null, adapter, new InnerMenuListAdapterClickListener(this));
		} else
			((MainActivity) getActivity()).setInnerMenu(0, null, null, null);
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the header title that the club page may have set.
		Globals.setHeaderTitle(getActivity(), null);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("dashboardState", getCurrentItem());
	}

	@Override
	protected int getRootViewId() {
		return R.layout.dashboard;
	}

	@Override
	public void innerMenuSelected(int position) {
		// The trophies page is found by the tag from the pager adapter. If that page has not been
		// created, the selection is ignored.
		DashboardTrophies trophies = (DashboardTrophies) findViewWithTag("TROPHIES");
		if(trophies == null) return;
		trophies.getTrophies(position);
	}
	
}
