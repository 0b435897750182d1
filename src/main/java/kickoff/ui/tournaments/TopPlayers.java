/*
 * Shows a league's top scorers or top assisters. Lists cached on the league are reused, and the
 * service is called when a list is missing, empty or marked dirty. listType ("s" or "a") is set by
 * configForGoal or configForAssist and chooses both the cached list and the last URL segment.
 * setLeague must be called before attach, because attach reads league. Only ChampsLeagueInfo
 * leagues get the sort button, and for other leagues listType stays empty, so checkLoad does
 * nothing here.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.model.player.Player;
import kickoff.model.player.TopPlayer;
import kickoff.model.tournament.ChampsLeagueInfo;
import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.adapter.TopsAdapter;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class TopPlayers extends RelativeLayout {
	
	/**
	 * listType stays empty until configForGoal or configForAssist runs.
	 */
	private String listType = "";
	private boolean dirty = false;
	
	protected LeagueInfo league;
	private KickOffTextView sortButton;
	protected ListView list;
	private int depth;
	
	private boolean scoreList;
	
	public TopPlayers(Context context) {
		super(context);
	}
	
	public TopPlayers(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		list = (ListView) findViewById(R.id.players);
		sortButton = (KickOffTextView) findViewById(R.id.sortButton);
		if(league instanceof ChampsLeagueInfo) {
			sortButton.setVisibility(View.VISIBLE);
			sortButton.setTag("0");
			sortButton.setText(Settings.localization.get("tournaments.topScorers"));
			configForGoal();
			sortButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggle between top scorers ("0") and top assisters ("1")
					if("1".equals(sortButton.getTag())) {
						sortButton.setTag("0");
						sortButton.setText(Settings.localization.get("tournaments.topScorers"));
						configForGoal();
					}
					else {
						sortButton.setTag("1");
						sortButton.setText(Settings.localization.get("tournaments.topAssisters"));
						configForAssist();
					}
					checkLoad();
				}
			});
		}
		checkLoad();
	}
	
	public void checkLoad(){
		if("s".equals(listType)) {
			// Fetches when the cache is null, empty or dirty; otherwise it shows the cached list
			// without a request.
			if(league.getTopScorers() == null || league.getTopScorers().length <= 0 || dirty) {
				load();
			}
			else {
				populateList(league.getTopScorers());
			}
		}
		else if("a".equals(listType)) {
			if(league.getTopAssisters() == null || league.getTopAssisters().length <= 0 || dirty) {
				load();
			}
			else {
				populateList(league.getTopAssisters());
			}
		}
	}
	
	public void configForGoal(){
		TextView pScore = (TextView) findViewById(R.id.playerScore);
		pScore.setText(Settings.localization.get("title.goals"));
		listType = "s";
		// dirty is a snapshot of the league's flag taken when the mode is chosen; onSuccess clears
		// the league flag.
		dirty = league.topScorerDirty;
	}
	
	public void configForAssist(){
		TextView pScore = (TextView) findViewById(R.id.playerScore);
		pScore.setText(Settings.localization.get("title.assists"));
		listType = "a";
		dirty = league.topAssisterDirty;
	}

	protected String serviceUri(){
		return "tops";
	}
	
	protected String getServiceUrl(){
		// For tournament type "x" and id "7", the top-scorer URL is serviceUrl + "/tops/x7/s".
		// serviceUri can be overridden to change the middle segment.
		return Settings.serviceUrl + "/" +  serviceUri() + "/" + league.getTournamentType() + league.getId() + "/" + listType;
	}
	
	protected void load() {
		// With no league id, no request is sent and the empty state is shown at once.
		if(league.getId() == null) {
			populateList(null);
			return;
		}

		// The type is captured at request time, because the user may toggle modes before the
		// response arrives.
		final String requestType = listType;
		new RestClient().get(
				getServiceUrl(), 
				new JsonResponseHandler<TopPlayer>(TopPlayer.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, TopPlayer playerList) {
						// The result is cached under the requested type even if the user has
						// switched away, but it is displayed only if that type is still current.
						if(requestType.equals("s")) {
							league.setTopScorers(playerList.players);
							league.topScorerDirty = false;
							KickOffTextView text = (KickOffTextView)findViewById(R.id.noTops);
							if(text != null && requestType.equals(listType))
								text.setLocalizedText("no.scorers");
						}
						else if(requestType.equals("a")) {
							league.setTopAssisters(playerList.players);
							league.topAssisterDirty = false;
							KickOffTextView text = (KickOffTextView)findViewById(R.id.noTops);
							if(text != null && requestType.equals(listType))
								text.setLocalizedText("no.assisters");
						}
						else
							return;

						if(requestType.equals(listType))
							populateList(playerList.players);
					}
				}
				);
	}
	
	protected void populateList(Player[] players) {
		// A null or empty list hides the header and list and shows the noTops message instead.
		if(players == null || players.length <= 0) {
			findViewById(R.id.header).setVisibility(View.GONE);
			findViewById(R.id.noTops).setVisibility(View.VISIBLE);
			list.setVisibility(View.INVISIBLE);
		}
		else {
			findViewById(R.id.header).setVisibility(View.VISIBLE);
			findViewById(R.id.noTops).setVisibility(View.GONE);
			TopsAdapter topsAdapter = new TopsAdapter(this.getContext(), players, league, depth);
			list.setAdapter(topsAdapter);
			list.setVisibility(View.VISIBLE);
		}
		// The loader is removed after either branch; later calls find none and skip it.
		removeLoader();
	}

	public void setLeague(LeagueInfo league, int depth) {
		this.league = league;
		this.depth = depth;
	}
	
	public void reloadData(){
		// Fetches for the current listType regardless of the cache.
		load();
	}
	
	private void removeLoader(){
		View loader = findViewById(R.id.loader);
		if(loader != null){
			((ViewGroup)loader.getParent()).removeView(loader);
		}
	}
	
	public int getCurrentScroll(){
		if(list == null)
			return 0;
		// The first visible index is returned so setScroll can restore it; both return or do
		// nothing before the list is found.
		return list.getFirstVisiblePosition();
	}
	
	public void setScroll(final int index){
		if(list == null)
			return;
		list.setSelection(index);
	}
}
