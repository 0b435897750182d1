/*
 * Shows one of two group lists from a ChampsLeagueInfo in a ListView. The data and stage can be
 * set before or after the view is attached: setChampsAtStage stores them, and onAttachedToWindow
 * finds the list and replays the stored values. Scroll position is read and set through the list's
 * first visible item, and both calls do nothing until the view is attached.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import kickoff.model.tournament.ChampsLeagueInfo;
import kickoff.ui.R;
import kickoff.util.adapter.GroupAdapter;

public class Groups extends RelativeLayout{
	
	private ViewHolder views;
	private ChampsLeagueInfo champs;
	private String stage;
	
	public Groups(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Groups(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Groups(Context context) {
		super(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.views = new ViewHolder();
		this.views.groupList = (ListView)findViewById(R.id.groupList);
		// Replays data given before attach, when the list did not exist yet; if none was given,
		// champs is null and nothing is bound.
		this.setChampsAtStage(this.champs, this.stage);
	}
	
	public void setChampsAtStage(ChampsLeagueInfo champs, String stage){
		this.champs = champs;
		this.stage = stage;
		if(this.views != null && champs != null){
			GroupAdapter adapter;
			// Only the exact string "g1" picks the first group; any other stage, including null,
			// shows the second group.
			if("g1".equals(stage)){
				adapter = new GroupAdapter(getContext(), champs.getG1(), "g1");
			}
			else{
				adapter = new GroupAdapter(getContext(), champs.getG2(), "g2");
			}
			this.views.groupList.setAdapter(adapter);
		}
	}

	public int getCurrentScroll() {
		if(views == null){
			return 0;
		}
		// Returns the first visible item's index, which setScroll accepts to restore the same
		// position.
		return views.groupList.getFirstVisiblePosition();
	}

	public void setScroll(int scroll) {
		if(views == null){
			// A scroll set before attach is dropped, not stored for later.
			return;
		}
		views.groupList.setSelection(scroll);
	}
	
	static class ViewHolder{
		ListView groupList;
	}
}
