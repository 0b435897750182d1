/*
 * Shows a league's standings in a list, using either a friends-league creation adapter or a plain
 * standings adapter. populate runs both when the view is attached and when setLeague is called. It
 * does nothing until both the league and the list exist, so the two calls can come in either
 * order. On attach it also sizes the last-five-results header to fit the form slots.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.HashMap;

import kickoff.model.club.ClubInfo;
import kickoff.model.tournament.FLeagueInfo;
import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.FBHelper.FBConnectHelper;
import kickoff.util.FBHelper.FBLoginButton;
import kickoff.util.Interfaces.FLOnLoadListener;
import kickoff.util.adapter.FriendsLeagueCreationAdapter;
import kickoff.util.adapter.StandingsAdapter;

public class Standings extends RelativeLayout {
	
	protected LeagueInfo league;
	protected HashMap<String, ClubInfo> teamMap;
	protected ListView list;
	protected int depth;
	protected FLOnLoadListener observer;
	
	public Standings(Context context) {
		super(context);
	}
	
	public Standings(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		list = (ListView) findViewById(R.id.clubs);
		
		final View last5 = findViewById(R.id.last5);
		final LayoutParams params = (LayoutParams) last5.getLayoutParams();

		// Header width is five form-slot widths, one per recent result, plus 20dp converted to
		// pixels, plus the standings margin. For example, a 30px slot at density 2 with a 10px
		// margin gives 150 + 40 + 10 = 200px.
		float margin = getResources().getDimension(R.dimen.formWidth) * 5;
		
		margin += getResources().getDisplayMetrics().density * 20f;
		margin += getResources().getDimension(R.dimen.standings_margin);

		params.width = (int) margin;
		last5.setLayoutParams(params);
		
		populate();
	}

	public void setLeague(LeagueInfo league, int depth, FLOnLoadListener observer) {
		this.league = league;
		this.depth = depth;
		this.observer = observer;
		teamMap = new HashMap<String, ClubInfo>();
		populate();
	}
	
	public void populate() {
		if (league != null && list != null) {
			// Only a friends league ("fl") whose status is "w" gets the creation adapter; every
			// other league gets the plain table.
			if (league.getTournamentType().equals("fl") && league.status.equals("w")) {
				FriendsLeagueCreationAdapter adapter = new FriendsLeagueCreationAdapter(getContext(), (FLeagueInfo) league, observer);
				FBConnectHelper helper = 
						FBConnectHelper.getInstance(getContext(), adapter);

				// Register the user for our own callbacks
				FBLoginButton loginButton = new FBLoginButton(getContext());
				loginButton.setReadPermissions(Arrays.asList("public_profile", "user_friends", "email"));
				loginButton.registerCallback(((MainActivity) getContext()).callbackManager, helper.getConnectCallback());
				// The button is added to this layout but kept hidden, and the adapter receives it
				// through configFB so the adapter can drive the login itself.
				loginButton.setVisibility(View.INVISIBLE);

				this.addView(loginButton);

				adapter.configFB(helper, loginButton);
				list.setAdapter(adapter);
			}
			else {
				// depth is passed through so rows know whether they are in a nested view.
				StandingsAdapter adapter = new StandingsAdapter(getContext(), league.getClubs(), depth);
				list.setAdapter(adapter);
			}
		}
	}
}
