/*
 * Shows the club's Champions tournament as a tabbed pager whose set of pages depends on the
 * tournament stage. reload() takes the tournament data from the league cache or requests it over
 * REST, and the static ResponseHandler hands the parsed result back. populate() then installs a
 * ChampionsPagerAdapter, the chat menu and the tab buttons. All six buttons exist in every stage,
 * but stage "g1" hides two and "g2" hides one, so button indexes and pager positions differ;
 * activateButton and getPositionFromTab translate between them. activeTab holds a button index and
 * is shared by those methods, resetTabButtons and reload.
 */
package kickoff.ui.tournaments;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import kickoff.model.tournament.ChampsLeagueInfo;
import kickoff.ui.KOTabFragment;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class Champions extends KOTabFragment {

	private static final String NAME = "Champions";
	private ViewHolder views;
	private ChampsLeagueInfo champsInfo;
	private KickOffTextView activeButton;
	/**
	 * Background drawables: index 0 (light) and index 1 (dark) alternate by button-index parity,
	 * and index 2 marks the selected button.
	 */
	private int[] headers;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		activeTab = 0;
		views = new ViewHolder();
    	views.loader = rootView.findViewById(R.id.loader);
    	views.buttonContainer = rootView.findViewById(R.id.buttonContainer);
    	views.shadow = rootView.findViewById(R.id.shadow);
    	views.noTournamentView = rootView.findViewById(R.id.noTournamentView);
    	views.tabButtons = new KickOffTextView[] {
    			(KickOffTextView)rootView.findViewById(R.id.groupsButton), 
    			(KickOffTextView)rootView.findViewById(R.id.standingsButton), 
    			(KickOffTextView)rootView.findViewById(R.id.drawsButton), 
    			(KickOffTextView)rootView.findViewById(R.id.gamesButton), 
    			(KickOffTextView)rootView.findViewById(R.id.topsButton),
    			(KickOffTextView)rootView.findViewById(R.id.infoButton)
    	};
    	headers = new int[] { R.drawable.teammanagement_header_light, R.drawable.teammanagement_header_dark, R.drawable.teammanagement_header_selected };
    	// Buttons are reset before reload() because the cache path reads and restores activeTab
    	// around its own reset, and populate() highlights the button for activeTab.
    	resetTabButtons();
    	reload();
    	// The restore runs after reload() so that, when the cache held the data, the adapter
    	// installed by populate() is already in place.
    	if(savedInstanceState != null) {
    		changeTab(savedInstanceState.getInt("champsState"));
    	}
		return rootView;
	}

	/**
	 * Removes the chat menu that populate() installs on the MainActivity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		((MainActivity)getActivity()).clearChatMenu();
	}
	
	/**
	 * Returns every button to its idle state: even indexes get the light background, odd ones the
	 * dark, and button 0 is drawn as selected. Each listener passes its own button index to
	 * changeTab.
	 */
	private void resetTabButtons() {
		if(views == null) return;
    	activeButton = null;
    	activeTab = 0;
    	for (int i = 0; i != views.tabButtons.length; i++) {
    		views.tabButtons[i].setBackgroundResource(headers[i % 2]);
    		// A final copy of the loop index, so each listener captures its own value.
    		final int j = i;
    		views.tabButtons[i].setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				changeTab(j);
    			}
    		});
    	}
    	views.tabButtons[0].setBackgroundResource(headers[2]);
    }
	
	
    /**
     * Asks current tab with scrollable content for current scroll position
     * @return <code>0</code> if tab is not scrollable or not instantiated yet
     */
    public int getCurrentScroll() {
    	if(this.getPager() == null || this.getPager().getAdapter() == null) return 0;
		View current = ((ChampionsPagerAdapter)this.getPager().getAdapter()).getPage(this.getPager().getCurrentItem());
		// Only Groups, LeagueFixture and TopPlayers pages report a scroll. Draws and information
		// pages, and positions with no live page, fall through to 0.
		if(current instanceof Groups) {
			return ((Groups)current).getCurrentScroll();
		} else if(current instanceof LeagueFixture) {
			return ((LeagueFixture)current).getCurrentScroll();
		} else if(current instanceof TopPlayers) {
			return ((TopPlayers)current).getCurrentScroll();
		}
		return 0;
    }
    
    /**
     * Sets scroll for specific tab
     * @param tab The tab index
     * @param scroll Scroll position to set
     */
    public void setScroll(int tab, int scroll) {
    	// The scroll goes to whichever page is at the pager's current item, so callers select the
    	// tab first, as reload() does.
    	if(this.getPager() == null) return;
		View current = ((ChampionsPagerAdapter)this.getPager().getAdapter()).getPage(this.getPager().getCurrentItem());
		if(current instanceof Groups) {
			((Groups)current).setScroll(scroll);
		}
		if(current instanceof LeagueFixture) {
			((LeagueFixture)current).setScroll(scroll);
		}
		if(current instanceof TopPlayers) {
			((TopPlayers)current).setScroll(scroll);
		}
    }
    
    /**
     * Reloads data (from cache or from the server)
     */
    public void reload() {
		if(Globals.data.club.getCh() != null) {
			champsInfo = (ChampsLeagueInfo)Globals.findLeagueInCache(Globals.data.club.getCh().chid);
			if(champsInfo != null) {
				// Cache available
				int savedTab = activeTab;
				int savedScroll = getCurrentScroll();
				resetTabButtons();
				populate();
				changeTab(savedTab);
				setScroll(savedTab, savedScroll);
			} else {
				// Load data
		    	RestClient client = new RestClient(NAME);
		    	// The request is asynchronous. On success ResponseHandler fills champsInfo and
		    	// calls populate(), and the loader stays visible until then.
		    	client.get(Settings.serviceUrl + "/ch/" + Globals.data.club.getCh().chid, new ResponseHandler(ChampsLeagueInfo.class, this));
			}
	    } else {
	    	// When getCh() returns null there is nothing to load, so the empty view replaces the
	    	// loader at once.
	    	showNoTournamentView();
	    	removeLoader();
	    }
    }
    
    protected void populate() {
    	
    	// Returns early when the views, the data or the host activity are gone, for example when a
    	// response arrives after the fragment was detached. The loader is removed in either case.
    	if(views == null || champsInfo == null || getActivity() == null) {
    		removeLoader();
    		return;
    	}
   		
    	removeLoader();
    	
    	if(champsInfo == null) {
    		showNoTournamentView();
    		removeLoader();
    		return;
    	}
    	
    	// The chat menu is three quarters of the screen width, truncated by the int cast; for
    	// example, 1081 px gives 810.
    	DisplayMetrics dm = getResources().getDisplayMetrics();
    	((MainActivity)getActivity()).setChatMenu((int)(0.75f * dm.widthPixels), champsInfo);
    	
    	setPagerAdapter(new ChampionsPagerAdapter(getActivity(), champsInfo));
    	
    	Globals.setMatchNotifications((Activity)getContext(), Globals.data.club.getNextMatchInfo());
    	
    	views.shadow.setVisibility(View.VISIBLE);
    	views.tabButtons[0].setVisibility(View.VISIBLE);
    	// Hidden buttons mirror the pages ChampionsPagerAdapter builds: "g1" has no standings or
    	// draws page, "g2" has no draws page, and any other stage shows all six buttons.
    	switch (champsInfo.getStage()) {
    	case "g1": {
    		views.tabButtons[1].setVisibility(View.GONE);
        	views.tabButtons[2].setVisibility(View.GONE);
        	break;
    	}
    	case "g2": {
    		views.tabButtons[1].setVisibility(View.VISIBLE);
    		views.tabButtons[2].setVisibility(View.GONE);
    		break;
    	}
    	default: {
    		views.tabButtons[1].setVisibility(View.VISIBLE);
        	views.tabButtons[2].setVisibility(View.VISIBLE);
    		break;
    	}
    	}
    	views.tabButtons[3].setVisibility(View.VISIBLE);
    	views.tabButtons[4].setVisibility(View.VISIBLE);
    	views.tabButtons[5].setVisibility(View.VISIBLE);
    	
    	activateButton(activeTab);
    	
        // Replaces the listeners set in resetTabButtons() with ones that behave the same, and
        // applies the tab font.
        for(int i = 0; i != views.tabButtons.length; i++) {
        	views.tabButtons[i].setTypeface(Settings.museo700);
        	tabClick(views.tabButtons[i], i);
        }
    }
    
    /**
     * Each button sends its button index; changeTab converts that index to a pager position.
     */
    protected void tabClick(KickOffTextView v, final int tab) {
    	v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTab(tab);
			}
    	});
    }
    
    /**
     * INVISIBLE rather than GONE keeps the header's space reserved while the empty view is shown.
     */
    protected void showNoTournamentView() {
    	if(views == null) return;
    	views.buttonContainer.setVisibility(View.INVISIBLE);
    	views.shadow.setVisibility(View.INVISIBLE);
    	views.noTournamentView.setVisibility(View.VISIBLE);
    }
    
    /**
     * After the loader is detached, getParent() is null, so repeated calls do nothing and every
     * path can call this freely.
     */
    protected void removeLoader() {
    	if(views != null && views.loader != null && views.loader.getParent() != null) {
    		((ViewGroup)views.loader.getParent()).removeView(views.loader);
    	}
    }
    
    /**
     * Takes a pager position, converts it to a button index and highlights that button. The
     * previous button gets back its parity background from the old activeTab. For example, at "g1"
     * position 1 becomes button 3 (games), and at "g2" position 2 also becomes button 3; other
     * stages keep the index unchanged.
     */
    @Override
    protected void activateButton(int b) {
    	if(activeButton != null) {
    		activeButton.setEnabled(true);
    		activeButton.setBackgroundResource(headers[activeTab % 2]);
    	}
    	// Adjust button index in case of special views
    	if(champsInfo != null) {
	    	if("g1".equals(champsInfo.getStage())) {
	    		if(b > 0) b += 2;  // Standings and Draws not visible
	    	} else if("g2".equals(champsInfo.getStage())) {
	    		if(b > 1) b += 1; // Draws is not visible
	    	}
    	}
    	activeButton = views.tabButtons[b];
    	activeButton.setEnabled(false);
    	activeButton.setBackgroundResource(headers[2]);
    	activeTab = b;
    }
    
    /**
     * Maps a tab (button index) to the pager position
     * @param tab The tab index (button clicked)
     */
    protected int getPositionFromTab(int tab) {
    	if(champsInfo == null) return 0;
    	// This is the inverse of the shift in activateButton. For example, button 4 (tops) becomes
    	// position 2 at "g1" and position 3 at "g2", matching where the adapter puts the tops
    	// page.
    	if("g1".equals(champsInfo.getStage())) {
    		if(tab > 2) tab -= 2;
    	} else if("g2".equals(champsInfo.getStage())) {
    		if(tab > 1) tab -= 1;
    	}
    	return tab;
    }
    
    @Override
    protected void changeTab(int tab) {
    	super.changeTab(getPositionFromTab(tab));
    }
	
    @Override
	protected float getButtonContainerHeight() {
		return getResources().getDimension(R.dimen.teamManagementHeaderHeight);
	}
	
	/**
	 * Views are looked up once in onCreateView. tabButtons is ordered groups, standings, draws,
	 * games, tops, info, and all the index mapping in this class relies on that order.
	 */
	static class ViewHolder {
    	private View loader;
    	private KickOffTextView[] tabButtons;
		private View shadow;
		private View buttonContainer;
		private View noTournamentView;
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores getCurrentItem(); onCreateView passes the stored value back through changeTab.
		outState.putInt("champsState", this.getCurrentItem());
	}
	
	/**
	 * Holds the fragment through a WeakReference, so a pending request does not keep it reachable;
	 * if the fragment has been collected, the response is ignored.
	 */
	private static final class ResponseHandler extends JsonResponseHandler<ChampsLeagueInfo> {
		
		private WeakReference<Champions> weakThis;
		
		public ResponseHandler(Class<ChampsLeagueInfo> klass, Champions fragment) { 
			super(klass);
			weakThis = new WeakReference<Champions>(fragment);
		}
	
		@Override
		public void onSuccess(int status, Header[] headers, ChampsLeagueInfo data) {
			final Champions fragment = weakThis.get();
			if(fragment == null) return;
		
	    	// A null body, or one carrying msg, is treated as no tournament.
	    	if(data == null || data.msg != null) {
	    		// No tournament
	    		fragment.removeLoader();
		    	fragment.showNoTournamentView();
	    		return;
	    	}
	    	data.prepare();
	    	fragment.champsInfo = data;
	    	Globals.chData = data;
	    	fragment.populate();
    	}
    }
   
	@Override
	protected int getRootViewId() {
		return R.layout.tournaments_champions;
	}
	
}
