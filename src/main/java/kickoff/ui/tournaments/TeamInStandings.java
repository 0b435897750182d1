/*
 * Fills one standings row: rank with an up, down or no-change marker, club name, game and goal
 * counts, points, logo and five recent-result slots. Views are looked up on attach and data
 * arrives through setClub. populate returns early until both have happened, so whichever comes
 * last fills the row. The background marks the user's own club, and a tap opens the club view only
 * from the top-level table.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import kickoff.model.club.ClubInfo;
import kickoff.model.club.ClubInfoDetails;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.GeneralListRowView;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;

public class TeamInStandings extends GeneralListRowView{

	private TextView rank;
	private View rankChange;
	private TextView clubName;
	private TextView games;
	private TextView wins;
	private TextView draws;
	private TextView defeats;
	private TextView goalsFor;
	private TextView goalsAgainst;
	private TextView diff;
	private TextView points;
	private TextView w0;
	private TextView w1;
	private TextView w2;
	private TextView w3;
	private TextView w4;
	private View logo;
	
	private TextView[] wdl;
	
	private ClubInfo club;
	private int depth;
	private int position;

	public TeamInStandings(Context context) {
		super(context);
	}

	public TeamInStandings(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		rank = (TextView) findViewById(R.id.rank);
		rankChange = findViewById(R.id.rankChange);
		clubName = (TextView) findViewById(R.id.clubName);
		games = (TextView) findViewById(R.id.games);
		wins = (TextView) findViewById(R.id.wins);
		draws = (TextView) findViewById(R.id.draws);
		defeats = (TextView) findViewById(R.id.defeats);
		goalsFor = (TextView) findViewById(R.id.goalsFor);
		goalsAgainst = (TextView) findViewById(R.id.goalsAgainst);
		diff = (TextView) findViewById(R.id.diff);
		points = (TextView) findViewById(R.id.points);
		logo = findViewById(R.id.logo);
		
		w0 = (TextView) findViewById(R.id.w0);
		w1 = (TextView) findViewById(R.id.w1);
		w2 = (TextView) findViewById(R.id.w2);
		w3 = (TextView) findViewById(R.id.w3);
		w4 = (TextView) findViewById(R.id.w4);
		
		wdl = new TextView[]{w0, w1, w2, w3, w4};
		
		populate();
	}
	
	public void populate() {
		if(club == null || rank == null)
			return;
		// Logo is 46dp in pixels, e.g. 92px at density 2.
		int logoSize = (int) (46 * getResources().getDisplayMetrics().density);
		ClubInfoDetails clubDetails = club.getDetails();
		// The old logo is cleared first so a club without details shows no logo.
		ViewHelper.setBackground(logo, null);
		if(clubDetails != null){
			DrawableCacher.setLogo(logo, clubDetails.lo, clubDetails.ta, clubDetails.c1, clubDetails.c2, clubDetails.c3, logoSize, logoSize);
		}

		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only depth 0 opens a club, passing depth 1, so rows inside the opened club view
				// do not open further views.
				if(depth == 0)
					((MainActivity) getContext()).openClubView(club.clubId, depth + 1);
			}
		});
		
		// A rank of 0 falls back to list position, so position 2 shows "3".
		if(club.rank == 0)
			rank.setText(position + 1 + "");
		else
			rank.setText(club.rank + "");
		// Only the screen-size bits of screenLayout are kept, to compare against the size
		// constants.
		int layoutSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Small and normal screens have no room for the club name in nested views
		if(depth > 0 && (layoutSize == Configuration.SCREENLAYOUT_SIZE_SMALL || layoutSize == Configuration.SCREENLAYOUT_SIZE_NORMAL))
			clubName.setText("");
		else
			clubName.setText(club.name);
		games.setText(club.gamesPlayed + "");
		wins.setText(club.wins + "");
		draws.setText(club.draws + "");
		defeats.setText(club.defeats + "");
		goalsFor.setText(club.goalsFor + "");
		goalsAgainst.setText(club.goalsAgainst + "");
		diff.setText(club.difference + "");
		points.setText(club.points + "");
		
		// The club's id is compared with the current user's club id in Globals.data.
		if(club.clubId.equals(Globals.data.club.id))
			setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_green));
		else
			setBackgroundDrawable(getResources().getDrawable(R.drawable.market_bluebg));
		
		setForm(club.form);
		
		checkRankChange();
	}

	public void setForm(char[] form){
		// Fill the five form slots from the right with the latest results
		int j = form.length - 1;
		int i = 4;
		// Walks backwards through form and the slots together and stops when either runs out, so
		// results older than the last five are ignored. For form {'w','l','d'}, slot 4 gets 'd'
		// (grey), slot 3 'l' (red), slot 2 'w' (green), and slots 1 and 0 are filled below.
		while(j != -1 && i != -1){
			// Layer 1 of each slot's LayerDrawable is tinted. Any character other than 'w' or 'd'
			// falls to the red branch.
			if(form[j] == 'w') {
				((LayerDrawable)(wdl[i].getBackground())).getDrawable(1).setColorFilter(0xFF009444, PorterDuff.Mode.SRC_ATOP);
			}
			else if (form[j] == 'd') {
				((LayerDrawable)(wdl[i].getBackground())).getDrawable(1).setColorFilter(0xFFA7A9AC, PorterDuff.Mode.SRC_ATOP);
			}
			else {
				((LayerDrawable)(wdl[i].getBackground())).getDrawable(1).setColorFilter(0xFFED1C24, PorterDuff.Mode.SRC_ATOP);
			}
			// The label comes from the localization key "form." plus the result character.
			wdl[i].setText(Settings.localization.get("form." + form[j]));
			i--;
			j--;
		}
		// Slots with no result left get a grey tint and "-".
		if(i > -1){
			while(i != -1){
				((LayerDrawable)(wdl[i].getBackground())).getDrawable(1).setColorFilter(0xFFA7A9AC, PorterDuff.Mode.SRC_ATOP);
				wdl[i].setText("-");
				i--;
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
	}
	
	public void setClub(ClubInfo club, int depth, int position){
		this.club = club;
		this.depth = depth;
		this.position = position;
		// populate returns early if the views are not looked up yet; onAttachedToWindow fills the
		// row later.
		populate();
	}
	
	protected void checkRankChange(){
		// Uses the same displayed rank as populate. A negative prevRank shows no change. A larger
		// prevRank means the club moved up, e.g. from 5 to 3 shows the up arrow.
		int shownRank = club.rank == 0 ? position + 1 : club.rank;
		if (club.prevRank < 0 || club.prevRank == shownRank) {			
			rankChange.setBackgroundResource(R.drawable.changenone);
		}
		else{
			if (club.prevRank > shownRank) {			
				rankChange.setBackgroundResource(R.drawable.changeup);
			}
			else{
				rankChange.setBackgroundResource(R.drawable.changedown);
			}
		}
	}
}
