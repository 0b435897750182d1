/*
 * Shows an end-of-match ratings list that pairs the players of two teams row by row, with each
 * team's name and logo above. Child views are looked up in onAttachedToWindow and the match data
 * arrives through config; both then call populate, which does nothing until both have happened, so
 * either order works. populate fills the header, builds one click listener per team that opens a
 * stats dialog, and installs an adapter that builds each row from the same formation slot of both
 * teams.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import kickoff.model.formation.PositionData;
import kickoff.model.match.PlayerData;
import kickoff.model.match.PlayerStats;
import kickoff.model.match.SimulationData;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.match.LiveMatchStatsPopup;
import kickoff.ui.match.TeamMatchData;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;

public class MatchEndRatingView extends RelativeLayout{
	private ListView ratingList;
	private KickOffTextView nameHome;
	private KickOffTextView nameAway;
	private ImageView logoHome;
	private ImageView logoAway;
	private SimulationData data;

	public MatchEndRatingView(Context context) {
		super(context);
	}

	public MatchEndRatingView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		
		ratingList=(ListView)findViewById(R.id.ratingList);
		nameHome=(KickOffTextView)findViewById(R.id.nameHome);
		nameAway=(KickOffTextView)findViewById(R.id.nameAway);
		logoHome=(ImageView)findViewById(R.id.logoHome);
		logoAway=(ImageView)findViewById(R.id.logoAway);
		
		populate();
	}
	
	public void config(SimulationData data){
		this.data=data;
		populate();
	}
	
	private void populate(){
		// Guards the two call orders: before attachment the child views are null, and before
		// config there is no data.
		if(ratingList!=null && data!=null){
			final TeamMatchData team1=data.getTeam1();
			final TeamMatchData team2=data.getTeam2();

			nameHome.setText(team1.cn);
			nameAway.setText(team2.cn);
			
			// Both logos are drawn square at the row height.
			int height=getResources().getDimensionPixelSize(R.dimen.ratings_row_h);
			DrawableCacher.setLogo(logoHome, team1.lo, team1.ta, team1.c1, team1.c2, team1.c3, height, height);
			DrawableCacher.setLogo(logoAway, team2.lo, team2.ta, team2.c1, team2.c2, team2.c3, height, height);
		
			// Each listener casts the context to MainActivity and passes its team with the first
			// data's player stats to the dialog.
			final OnClickListener showLiveMatchStatsListener1=new OnClickListener(){
				@Override
				public void onClick(View v) {
					((MainActivity)getContext()).openDialog(LiveMatchStatsPopup.newInstance(data.getTeam1(),data.getFirstData().getPlayerStats()));
				}
			};
			final OnClickListener showLiveMatchStatsListener2=new OnClickListener(){
				@Override
				public void onClick(View v){
					((MainActivity)getContext()).openDialog(LiveMatchStatsPopup.newInstance(data.getTeam2(),data.getFirstData().getPlayerStats()));
				}
			};
			
			ratingList.setAdapter(new BaseAdapter(){

				@Override
				public int getCount() {
					// The row count is fixed, so each team's formation slot array must hold at
					// least 18 entries, or the slot lookup in getView throws.
					return 18;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if(convertView == null){
						// Recycled rows are reused as they are; the cast below needs the row
						// layout's root to be a MatchEndRatingRow.
						convertView=inflate(getContext(), R.layout.match_end_rating_row,null);
					}
					
					PositionData po1[]=team1.getTeam().getFormation().getSlots();
					PositionData po2[]=team2.getTeam().getFormation().getSlots();

					PositionData po_1=po1[position];
					PositionData po_2=po2[position];
					
					PlayerData p1=findSquadData(po_1,team1);
					PlayerData p2=findSquadData(po_2,team2);
					
					((MatchEndRatingRow)convertView).config(p1,p2,po_1,po_2, showLiveMatchStatsListener1,showLiveMatchStatsListener2);
					
					return convertView;
				}
				
				private PlayerData findSquadData(PositionData po, TeamMatchData team){
					// Bench slots are searched among the substitutes and others among the match
					// squad. If several players match the slot id, the last one wins, and null
					// comes back if none does.
					PlayerData squad[]=po.isSub()?team.substitutes:team.matchSquad;
					PlayerData p=null;
					for(PlayerData p0:squad){
						if(p0.org.getPo().equals(po.getId())){
							p=p0;
						}
					}
					
					if(p!=null){
						// Copies the player's goal count from the stats keyed by player id into
						// the PlayerData itself, so the row shows it.
						PlayerStats stats=data.getFirstData().getPlayerStats().get(p.id);
						if(stats!=null)
							p.goal=stats.go;
					}
					
					return p;
				}
				
			});
		}
	}
}
