/*
 * Renders one trophy page: the league name, the league's cup, a localized rank text, and extra
 * cups with lights for the score, assist and goalkeeper rankings. Both onAttachedToWindow and
 * setTrophy call populate, which runs only after the view is attached and a trophy has been set,
 * so the two calls can come in either order. Attaching also loads resized light, lamp and sign
 * backgrounds, and setTrophy loads the shelf backgrounds.
 */
package kickoff.ui.dash;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.model.tournament.LeagueInfo;
import kickoff.model.trophies.Trophy;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;

public class DashboardTrophyPage extends RelativeLayout {

	public DashboardTrophyPage(Context context) {
		super(context);
	}
	
	public DashboardTrophyPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	/**
	 * Set on attach; populate reads it so it does not touch views before the page is attached.
	 */
	private boolean inited = false;
	private Trophy trophy;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		inited = true;
		populate();
		int width, height;
		BitmapDrawable bd;
		width = (int)getResources().getDimension(R.dimen.clubview_narrowLight_width);
		height = (int)getResources().getDimension(R.dimen.clubview_light_height_2);
		bd = DrawableCacher.getResizedBitmapDrawable(getContext(), R.drawable.light_narrow_2, width, height);
		// A null drawable leaves the four backgrounds unset; when it is present, the same drawable
		// instance is shared by all four views.
		if (bd != null){
			findViewById(R.id.light1).setBackgroundDrawable(bd);
			findViewById(R.id.light2).setBackgroundDrawable(bd);
			findViewById(R.id.light3).setBackgroundDrawable(bd);
			findViewById(R.id.light4).setBackgroundDrawable(bd);
		}
		
		width = (int)getResources().getDimension(R.dimen.clubview_lampWidth);
		height = (int)getResources().getDimension(R.dimen.clubview_lampHeight);
		bd = DrawableCacher.getResizedBitmapDrawable(getContext(), R.drawable.lamp, width, height);
		if (bd != null){
			findViewById(R.id.lamp1).setBackgroundDrawable(bd);
			findViewById(R.id.lamp2).setBackgroundDrawable(bd);
			findViewById(R.id.lamp3).setBackgroundDrawable(bd);
			findViewById(R.id.lamp4).setBackgroundDrawable(bd);
		}
		
		DrawableCacher.setDrawable(findViewById(R.id.tabela), R.drawable.tabela);
		
	}
	
	public void setTrophy(Trophy trophy){
		this.trophy = trophy;
		
		// The shelves are loaded through findViewById here, so the page's children must already be
		// inflated when setTrophy is called.
		BitmapDrawable shelf = DrawableCacher.getResizedBitmapDrawable(getContext(), R.drawable.trophy_shelf, (int)getResources().getDimension(R.dimen.trophy_shelfWidth), (int)getResources().getDimension(R.dimen.trophy_shelfHeight));
		if (shelf != null){
			findViewById(R.id.shelf1).setBackgroundDrawable(shelf);
			findViewById(R.id.shelf2).setBackgroundDrawable(shelf);
			findViewById(R.id.shelf3).setBackgroundDrawable(shelf);
			findViewById(R.id.shelf4).setBackgroundDrawable(shelf);
		}
		populate();
	}
	
	
	private void populate(){
		if (!inited || trophy == null)
			return;
		
		((TextView)findViewById(R.id.leagueName)).setText(LeagueInfo.getLeagueName(trophy.getLeagueLevel()));
		
		int cupDrawable = Globals.getTrophyCupLogo(trophy.getLeagueLevel());
        DrawableCacher.setDrawable(findViewById(R.id.cup1),cupDrawable);
		
		((KickOffTextView) findViewById(R.id.text1)).setLocalizedText("rank" + trophy.rank);
		// An extra cup and its light stay visible only for first place in that ranking. populate
		// only ever hides them, so a page that is populated again keeps anything hidden earlier.
		if (trophy.rankScore != 1){
			findViewById(R.id.light2).setVisibility(View.INVISIBLE);
			findViewById(R.id.cup2).setVisibility(View.INVISIBLE);
		}
		if (trophy.rankAssist != 1){
			findViewById(R.id.cup3).setVisibility(View.INVISIBLE);
			findViewById(R.id.light3).setVisibility(View.INVISIBLE);
		}
		if (trophy.rankGoalKeeper != 1){
			findViewById(R.id.cup4).setVisibility(View.INVISIBLE);
			findViewById(R.id.light4).setVisibility(View.INVISIBLE);
		}
		
	}

}
