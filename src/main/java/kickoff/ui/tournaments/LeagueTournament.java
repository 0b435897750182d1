/*
 * A tabbed view for one league tournament. config either takes a LeagueInfo directly, reuses a
 * cached one at depth 0, or fetches it from a REST URL built from serviceUri and the league id.
 * populate runs both on attachment and after config or load, and it draws only once both the tab
 * buttons and leagueInfo exist, so attach and config may come in either order. Drawing builds a
 * pager adapter, shows the tab buttons and wires each button to changeTab by its index. Subclasses
 * change the URL segment and the tab colors by overriding the getters.
 */
package kickoff.ui.tournaments;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.R;
import kickoff.ui.views.KOTabView;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Globals;
import kickoff.util.Interfaces.FLOnLoadListener;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.adapter.LeaguePagerAdapter;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class LeagueTournament extends KOTabView {
	protected LeagueInfo leagueInfo;
	protected String leagueId;
	protected LeaguePagerAdapter adapter;
	protected KickOffTextView activeButton;
	protected KickOffTextView[] buttons;
	private static final String NAME = "LeagueTournament";
	protected FLOnLoadListener observer;
	protected int depth;

	public LeagueTournament(Context context) {
		super(context);
	}

	public LeagueTournament(Context context,  AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		KickOffTextView standings = (KickOffTextView)findViewById(R.id.standingsButton);
		this.buttons = new KickOffTextView[] {
			standings,
			(KickOffTextView)findViewById(R.id.gamesButton),
			(KickOffTextView)findViewById(R.id.topScorersButton),
			(KickOffTextView)findViewById(R.id.topAssistersButton),
			(KickOffTextView)findViewById(R.id.infoTournamentButton)
		};
		// Standings is stored as the current button, so the first activateButton call resets it to
		// the normal tab color before highlighting the chosen tab.
		this.activeButton = standings;
		populate();
	}
	
	public void setObserver(FLOnLoadListener observer) {
		this.observer = observer;
	}
	
	protected void populate() {
		// Returns until both attachment (which fills buttons) and config (which sets leagueInfo)
		// have happened.
		if(buttons == null || buttons.length <= 0 || leagueInfo == null)
			return;
		this.adapter = new LeaguePagerAdapter(getContext(), leagueInfo, depth, observer);
		removeLoader();
		// A tournament of type "le" with no clubs shows the empty-state view instead of tabs. The
		// adapter has already been built and the loader removed by this point.
		if(leagueInfo.getTournamentType().equals("le") && leagueInfo.getClubs() == null) {
			showNoTournamentView();
			return;
		}
		Globals.setMatchNotifications((Activity)getContext(), Globals.data.club.getNextMatchInfo());
		findViewById(R.id.shadow).setVisibility(View.VISIBLE);
		buttons[0].setVisibility(View.VISIBLE);
		buttons[1].setVisibility(View.VISIBLE);
		buttons[2].setVisibility(View.VISIBLE);
		buttons[3].setVisibility(View.VISIBLE);
		// The fifth, info, tab is shown only at depth 0; at other depths it keeps the visibility
		// the layout gives it.
		if(depth == 0)
			this.buttons[4].setVisibility(View.VISIBLE);
		setPagerAdapter(this.adapter);
		// Highlights the tab recorded in activeTab before the click handlers are wired.
		activateButton(activeTab);
		for(int i = 0; i < buttons.length; ++i) {
			buttons[i].setTypeface(Settings.museo700);
			tabClick(buttons[i],i);
		}
	}
	
	public void config(String leagueId, int depth) {
		this.leagueId = leagueId;
		this.depth = depth;
		Log.i(NAME, "depth = " + depth);
		LeagueInfo ie = null;
		// The cache is consulted only at depth 0; any other depth always loads from the network.
		if(depth == 0)
			ie = Globals.findLeagueInCache(leagueId);
		if(ie == null)
			load();
		else {
			setLeagueInfo(ie);
			populate();
		}
	}
	
	public void config(LeagueInfo league, int depth) {
		this.leagueId = league.getId();
		this.depth = depth;
		setLeagueInfo(league);
		populate();
	}
	
	public String getLeagueId() {
		return this.leagueId;
	}

	protected String getServiceUrl() {
		return Settings.serviceUrl + "/" + serviceUri() + "/" + leagueId;
	}
	
	protected String serviceUri() {
		return "le";
	}

	public void setLeagueInfo(LeagueInfo leagueInfo) {
		this.leagueInfo = leagueInfo;
	}

	public void destroy() {

	}
	
	/**
	 * Shows the loader and requests the league. A response carrying msg is treated as no
	 * tournament. Otherwise the response is prepared before it is stored and drawn. At depth 0 it
	 * is also registered globally and match notifications are set from its second next match.
	 */
	void load() {
		Log.i(NAME, "Try Load");
		findViewById(R.id.loader).setVisibility(View.VISIBLE);
		new RestClient().get(getServiceUrl(), new JsonResponseHandler<LeagueInfo>(LeagueInfo.class) {
			
			@Override
			public void onSuccess (int statusCode, Header[] headers, final LeagueInfo response) {
				if(response.msg != null) {
					removeLoader();
					showNoTournamentView();
					return;
				}
				response.prepare();
				setLeagueInfo(response);
				if(depth == 0) {
					Globals.registerTournament(response);
					Globals.setMatchNotifications((Activity)getContext(), response.getSecondNextMatch());
				}
				populate();
			}
		});
	}

	protected void tabClick(KickOffTextView button, final int index) {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTab(index);
			}

		});
	}

	protected int getActiveTabTabColor() {
		return R.color.color_ff660000;
	}

	protected int getTabColor() {
		return R.color.color_ffcc0000;
	}

	@Override
	protected void activateButton(int active) {
		if(this.activeButton != null){
			activeButton.setEnabled(true);
			activeButton.setBackgroundColor(getResources().getColor(getTabColor()));
		}
		this.activeButton = buttons[active];
		activeButton.setEnabled(false);
		activeButton.setBackgroundColor(getResources().getColor(getActiveTabTabColor()));
		activeTab = active;

	}

	public LeaguePagerAdapter getAdapter() {
		return adapter;
	}

	protected void showNoTournamentView() {
		findViewById(R.id.buttonContainer).setVisibility(View.INVISIBLE);
		findViewById(R.id.shadow).setVisibility(View.INVISIBLE);
		findViewById(R.id.noTournamentView).setVisibility(View.VISIBLE);
	}

	/**
	 * The loader is removed from its parent rather than hidden, so after the first removal the
	 * lookup finds nothing and later calls return early.
	 */
	protected void removeLoader() {
		View loager = findViewById(R.id.loader);
		if(loager == null)
			return;
		ViewGroup parent = (ViewGroup)loager.getParent();
		parent.removeView(loager);
	}
}
