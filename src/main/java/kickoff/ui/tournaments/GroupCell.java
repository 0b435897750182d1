/*
 * Compact card for one tournament group showing up to four clubs, each with logo, name, games
 * played and points. setGroupData keeps the data it receives and applies it once
 * onAttachedToWindow has found the child views, so the data can be set before or after attachment.
 * Tapping a club row opens that club, and tapping the header opens a GroupView dialog for the
 * whole group. The header gets a different background when the player's club is in the group.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import kickoff.model.club.ClubInfo;
import kickoff.model.club.ClubInfoDetails;
import kickoff.model.tournament.ChampsLeagueInfo;
import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.ViewHelper;

public class GroupCell extends RelativeLayout {
	
	private static class ViewHolder {
		View header;
		KickOffTextView groupName;
		/**
		 * Each of these arrays holds four views, one per table row, in row order.
		 */
		View[] rows;
		View[] logos;
		KickOffTextView[] clubNames;
		KickOffTextView[] games;
		KickOffTextView[] points;
	}
	
	private ViewHolder views;
	private LeagueInfo group;
	/**
	 * Used for the group name and passed on to the dialog opened from the header.
	 */
	private String stage;
	
	public GroupCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GroupCell(Context context) {
		super(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		views = new ViewHolder();
		
		views.header = findViewById(R.id.header);
		views.groupName = (KickOffTextView) findViewById(R.id.groupName);
		
		views.rows = new View[4];
		views.rows[0] = findViewById(R.id.row0);
		views.rows[1] = findViewById(R.id.row1);
		views.rows[2] = findViewById(R.id.row2);
		views.rows[3] = findViewById(R.id.row3);
		
		views.logos = new View[4];
		views.logos[0] = findViewById(R.id.l0);
		views.logos[1] = findViewById(R.id.l1);
		views.logos[2] = findViewById(R.id.l2);
		views.logos[3] = findViewById(R.id.l3);
		
		views.clubNames = new KickOffTextView[4];
		views.clubNames[0] = (KickOffTextView) findViewById(R.id.cn0);
		views.clubNames[1] = (KickOffTextView) findViewById(R.id.cn1);
		views.clubNames[2] = (KickOffTextView) findViewById(R.id.cn2);
		views.clubNames[3] = (KickOffTextView) findViewById(R.id.cn3);
		
		views.games = new KickOffTextView[4];
		views.games[0] = (KickOffTextView) findViewById(R.id.g0);
		views.games[1] = (KickOffTextView) findViewById(R.id.g1);
		views.games[2] = (KickOffTextView) findViewById(R.id.g2);
		views.games[3] = (KickOffTextView) findViewById(R.id.g3);
		
		views.points = new KickOffTextView[4];
		views.points[0] = (KickOffTextView) findViewById(R.id.p0);
		views.points[1] = (KickOffTextView) findViewById(R.id.p1);
		views.points[2] = (KickOffTextView) findViewById(R.id.p2);
		views.points[3] = (KickOffTextView) findViewById(R.id.p3);
		
		setGroupData(group, stage);
	}

	public void setGroupData(LeagueInfo data, String stage) {
		this.group = data;
		this.stage = stage;
		// The data is stored before this check so that onAttachedToWindow can apply it later.
		if (views == null || group == null) return;
		
		
		// Logo size is the standingsWidth dimension multiplied by the display density; for
		// example, 40 at density 2 gives 80.
		int logoSize = (int) (getResources().getDimension(R.dimen.standingsWidth) * getResources().getDisplayMetrics().density);
		
		views.groupName.setText(ChampsLeagueInfo.getGroupName(stage, data.getOrgIndex(), data.getIndex()));
		
		boolean highlightGroup = false;
		
		// Clubs past the fourth have no row and are skipped; rows beyond the club count are not
		// touched.
		for (int i = 0; i != group.getClubs().length; ++i) {
			if (i >= 4) break;
			ClubInfo club = group.getClubs()[i];
			ClubInfoDetails details = club.getDetails();
			
			// One match with the player's club id is enough to switch the header to the
			// highlighted background.
			if (club.clubId.equals(Globals.data.club.id)) highlightGroup = true;
			
			
			// Cleared first so that a reused cell does not keep the previous club's logo.
			ViewHelper.setBackground(views.logos[i], null);
			// A club without details shows no logo.
			if (details != null)
				DrawableCacher.setLogo(views.logos[i], details.lo, details.ta, details.c1, details.c2, details.c3, logoSize, logoSize);
			
			views.clubNames[i].setText(club.name);
			views.games[i].setText(""+club.gamesPlayed);
			views.points[i].setText(""+club.points);
			
			// club is captured anew in each iteration, so each row opens its own club.
			views.rows[i].setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					((MainActivity)getContext()).openClubView(club.clubId, 1);
				}
			});
		}
		
		views.header.setBackgroundResource(highlightGroup ? R.drawable.groupcellheaderbg1 : R.drawable.groupcellheaderbg2);
		// The dialog receives the stored group and stage as they are when the header is tapped.
		views.header.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GroupView dialog = new GroupView();
				dialog.config(group, GroupCell.this.stage);
				((MainActivity) getContext()).openDialog(dialog);
			}
		});
	}
}
