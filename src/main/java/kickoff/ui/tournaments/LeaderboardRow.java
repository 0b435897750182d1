/*
 * Shows one club's row in the leaderboard: rank, logo, name, match statistics, watch count, login
 * count and points. The club can arrive before or after attach. setClub and onAttachedToWindow
 * both call populate, which does nothing until it has both the club and the looked-up child views.
 * Tapping the club name opens that club through the hosting MainActivity.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import kickoff.model.club.ClubInfo;
import kickoff.model.club.ClubInfoDetails;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.ViewHelper;

public class LeaderboardRow extends LinearLayout {

	/**
	 * Filled only in onAttachedToWindow; while null, populate returns early.
	 */
	private ViewHolder views;
	
	private ClubInfo club;

	public LeaderboardRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeaderboardRow(Context context) {
		super(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		views = new ViewHolder();
		
		views.rank = (KickOffTextView)findViewById(R.id.rank);
		views.logo = findViewById(R.id.logo);
		views.club = (KickOffTextView)findViewById(R.id.club);
		views.played = (KickOffTextView)findViewById(R.id.played);
		views.wins = (KickOffTextView)findViewById(R.id.wins);
		views.draws = (KickOffTextView)findViewById(R.id.draws);
		views.loses = (KickOffTextView)findViewById(R.id.loses);
		views.goalsFor = (KickOffTextView)findViewById(R.id.goalsFor);
		views.goalsAgainst = (KickOffTextView)findViewById(R.id.goalsAgainst);
		views.difference = (KickOffTextView)findViewById(R.id.difference);
		views.watches = (KickOffTextView)findViewById(R.id.watches);
		views.logins = (KickOffTextView)findViewById(R.id.logins);
		views.points = (KickOffTextView)findViewById(R.id.points);
		
		populate();
	}
	
	/**
	 * Can be called again on the same row to rebind it; every populate rewrites each field and the
	 * click listener.
	 */
	public void setClub(ClubInfo club){
		this.club = club;
		populate();
	}
	
	private void populate() {
		if(club == null || views == null){
			return;
		}
		
		views.rank.setText(""+club.rank);
		
		// Logo width and height in pixels, taken as the standingsWidth dimension times the screen
		// density; for example 40 at density 2 gives 80.
		int size = (int) (getResources().getDimension(R.dimen.standingsWidth) * getResources().getDisplayMetrics().density);
		// Clears any earlier logo first, so a rebound row whose club has no details shows no logo
		// instead of the previous club's.
		ViewHelper.setBackground(views.logo, null);
		ClubInfoDetails details = club.getDetails();
		if(details != null){
			DrawableCacher.setLogo(views.logo, details.lo, details.ta, details.c1, details.c2, details.c3, size, size);
		}

		views.club.setText(club.name);
		views.played.setText(""+club.gamesPlayed);
		views.wins.setText(""+club.wins);
		views.draws.setText(""+club.draws);
		views.loses.setText(""+club.defeats);
		views.goalsFor.setText(""+club.goalsFor);
		views.goalsAgainst.setText(""+club.goalsAgainst);
		views.difference.setText(""+club.difference);
		views.watches.setText(""+club.watches);
		// Shows how many entries the logins array holds, not a stored count.
		views.logins.setText(""+club.logins.length);
		views.points.setText(""+club.points);
		
		// The context must be a MainActivity for this cast to succeed; the listener reads the club
		// field when tapped, so it uses the club bound most recently.
		views.club.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getContext()).openClubView(club.clubId, 0);
			}
		});

	}

	static class ViewHolder{
		KickOffTextView rank;
        View logo;
		KickOffTextView club;
		KickOffTextView played;
		KickOffTextView wins;
		KickOffTextView draws;
		KickOffTextView loses;
		KickOffTextView goalsFor;
		KickOffTextView goalsAgainst;
		KickOffTextView difference;
		KickOffTextView watches;
		KickOffTextView logins;
		KickOffTextView points;
	}
}
