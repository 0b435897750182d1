/*
 * Row holding two GroupCell views side by side. setGroups stores the left group, right group and
 * stage, and forwards them when the cells exist. onAttachedToWindow finds the cells and replays
 * the stored values, so the two calls work in either order.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.R;

public class GroupRow extends LinearLayout {

	private static class ViewHolder {
		GroupCell left;
		GroupCell right;
	}

	private ViewHolder views;
	private LeagueInfo left, right;
	private String stage;
	 
	public GroupRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GroupRow(Context context) {
		super(context);
	}

	public void setGroups(LeagueInfo left, LeagueInfo right, String stage) {
		this.left = left;
		this.right = right;
		this.stage = stage;
		
		// Nothing is forwarded without a left group. A null right group is still passed on, and
		// that cell returns early.
		if (views == null || left == null) return;
		
		views.left.setGroupData(left, stage);
		views.right.setGroupData(right, stage);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		views = new ViewHolder();
		views.left = (GroupCell) findViewById(R.id.leftGroup);
		views.right = (GroupCell) findViewById(R.id.rightGroup);
		
		setGroups(left, right, stage);
	}
	
}
