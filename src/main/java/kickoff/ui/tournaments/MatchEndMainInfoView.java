/*
 * Header of a finished match that shows both teams side by side with the score and the penalty
 * score. Attachment gathers the home and away views into parallel arrays indexed by the static
 * constants, and config stores the simulation data and match info. populate runs from both and
 * draws only after both have happened. configInfos fills either side with the same code. Stadium
 * name, image and attendance exist only on the home side.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.model.match.SimulationData;
import kickoff.model.stadium.Stadium;
import kickoff.model.tournament.MatchInfo;
import kickoff.ui.R;
import kickoff.ui.match.TeamMatchData;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.MatchEndRing;
import kickoff.util.DrawableCacher;
import kickoff.util.Settings;

public class MatchEndMainInfoView extends RelativeLayout {
	private KickOffTextView[] homeLabels, awayLabels;
	private ImageView[] homeImgViews, awayImgViews;
	private MatchEndRing[] homeRings, awayRings;
	private SimulationData data;
	private MatchInfo matchInfo;
	private KickOffTextView score;
	/**
	 * NAME and LOGO are left at 0, and MANAGER_LABEL, INFO_IMG and CHEM share 1, since each
	 * constant indexes a different array: labels, images or rings. These fields are not final, so
	 * assigning to one changes which view is used.
	 */
	static int NAME, MANAGER_LABEL = 1, FORMATION = 2, STADIUM_LABEL = 3,
			   SPECTATOR = 4, LOGO, INFO_IMG = 1, CHEM = 1, STADIUM_IMG = 2;
	private KickOffTextView penaltyHome, penaltyAway;
	
	public MatchEndMainInfoView(Context context) { 
		super(context);
	}
	
	public MatchEndMainInfoView(Context context,  AttributeSet attributeSet) { 
		super(context, attributeSet);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		homeLabels = new KickOffTextView[] { (KickOffTextView)findViewById(R.id.nameH),
											(KickOffTextView)findViewById(R.id.managerH),
											(KickOffTextView)findViewById(R.id.formationH),
											(KickOffTextView)findViewById(R.id.stadiumName),
											(KickOffTextView)findViewById(R.id.spectator) };
		awayLabels = new KickOffTextView[] { (KickOffTextView)findViewById(R.id.nameA),
				(KickOffTextView)findViewById(R.id.managerA),
				(KickOffTextView)findViewById(R.id.formationA) };
		homeImgViews = new ImageView[] {(ImageView)findViewById(R.id.logoH), (ImageView)findViewById(R.id.infoImgH), (ImageView)findViewById(R.id.stadium) };
		awayImgViews = new ImageView[] {(ImageView)findViewById(R.id.logoA), (ImageView)findViewById(R.id.infoImgA) };
		homeRings = new MatchEndRing[] { (MatchEndRing)findViewById(R.id.overallRingH), (MatchEndRing)findViewById(R.id.chemRingH)};
		awayRings = new MatchEndRing[] { (MatchEndRing)findViewById(R.id.overallRingA), (MatchEndRing)findViewById(R.id.chemRingA)};
		this.score = (KickOffTextView)findViewById(R.id.score);
		this.penaltyHome = (KickOffTextView)findViewById(R.id.penaltyH);
		this.penaltyAway = (KickOffTextView)findViewById(R.id.penaltyA);
		this.score.setTypeface(Settings.astronau);
		// The score text size is twice the dimension value, set in pixels.
		this.score.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2 * getResources().getDimension(R.dimen.match_end_main_score_text));
		populate();
	}
	
	public void config(SimulationData data, MatchInfo matchInfo) {
		this.data = data;
		this.matchInfo = matchInfo;
		populate();
	}

	private void populate() {
		// data is set only by config, which also sets matchInfo; homeLabels is set only on
		// attachment.
		if(homeLabels == null || data == null)
			return;
				
		configInfos(data.getTeam1(), homeLabels, homeImgViews, homeRings);
		configInfos(data.getTeam2(), awayLabels, awayImgViews, awayRings);
		// A home team without a stadium hides the stadium name and attendance labels instead of
		// filling them.
		if(data.getTeam1().stadium == null) {
			homeLabels[STADIUM_LABEL].setVisibility(View.INVISIBLE);
			homeLabels[SPECTATOR].setVisibility(View.INVISIBLE);
		}
		else {
			homeLabels[STADIUM_LABEL].setText(data.getTeam1().stadium.getName());
			ImageLoader.getInstance().displayImage(Settings.staticUrl + "/stadiums/" + Stadium.getImage0(data.getTeam1().stadium.lv), homeImgViews[STADIUM_IMG]);
			homeLabels[SPECTATOR].setLocalizedText("stat.att", data.getFirstData().getStats().getAttendance());
		}
		// A score of {2, 1} shows "2-1". A missing score, or one with fewer than two entries,
		// shows "0-0".
		if(matchInfo.score != null && matchInfo.score.length >= 2){
			this.score.setText(matchInfo.score[0] + "-" + matchInfo.score[1]);
		}
		else
			this.score.setText("0-0");
		// A penalty score of {4, 3} shows "(4)" and "(3)" under the two sides; without two entries
		// both labels are hidden.
		if(matchInfo.pscore != null && matchInfo.pscore.length >= 2) {
			penaltyHome.setText("(" + matchInfo.pscore[0] + ")");
			penaltyAway.setText("(" + matchInfo.pscore[1] + ")");
		}
		else {
			penaltyHome.setVisibility(View.INVISIBLE);
			penaltyAway.setVisibility(View.INVISIBLE);
		}
	}

	private void configInfos(TeamMatchData team, KickOffTextView[] labels, ImageView[] imgViews, MatchEndRing[] rings) {
		labels[NAME].setText(team.cn);
		// Any exception while reading the manager or the formation leaves that label empty instead
		// of failing the whole header.
		try {
			labels[MANAGER_LABEL].setText(team.getManager().getShortName());
		}
		catch(Exception e) {
			labels[MANAGER_LABEL].setText("");			
		}
		
		try {
			labels[FORMATION].setText(team.getTeam().getFormation().getLongLabel());
		}
		catch(Exception e) {
			labels[FORMATION].setText("");	
		}
		
		// The logo uses the medium square size and the jersey uses the small square size, both in
		// pixels.
		int imgSize = getResources().getDimensionPixelSize(R.dimen.match_end_main_imgSize_m);
		DrawableCacher.setLogo(imgViews[LOGO], team.lo, team.ta, team.c1, team.c2, team.c3, imgSize, imgSize);
		imgSize = getResources().getDimensionPixelSize(R.dimen.match_end_main_imgSize_s);
		DrawableCacher.setJersey(imgViews[INFO_IMG], team.j, team.j1, team.j2, team.j3, imgSize, imgSize);
		 // If the team data cannot be read, each ring falls back to 50 with the same fixed color.
		 try {
			 rings[0].config(team.getTeam().overall, 0xffe7008b);
		}
		catch(Exception e) {
			rings[0].config(50, 0xffe7008b);
		}
		 try {
			 rings[CHEM].config((int)team.getTeam().chem,0xfffbb040);
		}
		catch(Exception e) {
			rings[CHEM].config(50,0xfffbb040);
		}
	}
}
