/*
 * A dialog showing one club in a ViewPager paired with four tab buttons: compare, standings,
 * lineup and formation. newInstance stores the club, league id and depth. onCreateView builds the
 * buttons, looks the league up in the cache and hands everything to a ClubViewPagerAdapter.
 * Clicking a button moves the pager, and the pager's onPageSelected callback highlights that
 * button, so both stay in step through activateButton. leagueId and the active tab are kept in the
 * saved state.
 */
package kickoff.ui.tournaments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import kickoff.model.club.Club;
import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Globals;
import kickoff.util.Settings;
import kickoff.util.adapter.ClubViewPagerAdapter;

public class ClubView extends KoDialog implements ViewPager.OnPageChangeListener {

	private View rootView;
	protected Club club;
	protected ViewPager pager;
	protected KickOffTextView[] buttons;
	protected KickOffTextView activeButton;
	protected ClubViewPagerAdapter adapter;
	protected int depth;
	protected int activeTab;
	protected String leagueId;
	
	public ViewGroup container;
	
	/**
	 * @return The dialog instance
	 */
	public static ClubView newInstance(Club club, String leagueId, int depth) {
		ClubView instance = new ClubView();
		instance.club = club;
		instance.leagueId = leagueId;
		instance.depth = depth;
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.club_view, container, false);
		this.container = container;
		// Returning true consumes every touch that reaches the container, so it is handled no
		// further.
		rootView.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		pager = (ViewPager)rootView.findViewById(R.id.clubPager);
		KickOffTextView compareButton = (KickOffTextView)rootView.findViewById(R.id.compareButton);
		KickOffTextView standingButton = (KickOffTextView)rootView.findViewById(R.id.standingsButton);
		KickOffTextView lineupButton = (KickOffTextView)rootView.findViewById(R.id.lineupButton);
		KickOffTextView formationButton = (KickOffTextView)rootView.findViewById(R.id.formationButton);
		buttons = new KickOffTextView[] {
				compareButton,
				standingButton,
				lineupButton,
				formationButton
		};
		pager.setOnPageChangeListener(this);
		
		activeButton = compareButton;
		// Local tab to restore; the field activeTab stays 0 until activateButton sets it, which
		// matters for the parity check there.
		int activeTab = 0;
		if(savedInstanceState != null) {
			leagueId = savedInstanceState.getString("leagueId");
			activeTab = savedInstanceState.getInt("activeTab");
			if(activeTab > -1) {
				pager.setCurrentItem(activeTab);
			}
		}
		// activeButton starts as compareButton, so this first call resets it to the light
		// background before selecting the chosen button.
		activateButton(activeTab);
		for(int i = 0; i != buttons.length; i++) {
			buttons[i].setTypeface(Settings.museo700);
			tabClick(buttons[i], i);
		}
		
		// Without a leagueId the adapter gets a null LeagueInfo, and a cache miss can also give
		// null.
		LeagueInfo l = null;
		if(leagueId != null) {
			l = Globals.findLeagueInCache(leagueId);
		}
		adapter = new ClubViewPagerAdapter(rootView.getContext(), l, depth, club, this);
		pager.setAdapter(adapter);
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putCharSequence("leagueId", leagueId);
		outState.putInt("activeTab", activeTab);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	/**
	 * Swipes and button clicks both end here, since setCurrentItem fires this callback when the
	 * page changes, so the highlighted button follows the page.
	 */
	@Override
	public void onPageSelected(int position) {
		activateButton(position);
	}
	
	protected void tabClick(KickOffTextView button, final int tab) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(tab);
			}
		});
	}
	
	/**
	 * Returns early when detached, because the drawables come from getResources(). The previous
	 * button gets light or dark by the parity of the old activeTab; for example, leaving tab 1
	 * makes it dark. The new button is disabled so it cannot be clicked again.
	 */
	protected void activateButton(int position) {
		if(getActivity() == null) return;
		if(activeButton != null) {
			activeButton.setEnabled(true);
			if(activeTab % 2 == 0) {
				activeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_header_light));
			} else {
				activeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_header_dark));
			}
		}
		activeButton = buttons[position];
		activeButton.setEnabled(false);
		activeTab = position;
		activeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_header_selected));
	}
	
	@Override
	protected int bgResource() {
		return R.id.clubViewAll;
	}
	
}
