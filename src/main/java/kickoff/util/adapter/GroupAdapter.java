/*
 * Shows league groups two per row. The constructor splits the flat array into pairs, and each
 * GroupRow receives both groups of its pair along with the stage.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.R;
import kickoff.ui.tournaments.GroupRow;

public class GroupAdapter extends ArrayAdapter<LeagueInfo[]>
{
	private String stage;
	
	public GroupAdapter(Context context, LeagueInfo[] resource, String stage)
	{
		super(context, 0, divide(resource));
		this.stage = stage;
	}
	
	private static LeagueInfo[][] divide(LeagueInfo[] infos)
	{
		// Integer division, so 5 groups give 2 rows: (0,1) and (2,3), and the fifth group is not
		// included. An empty array gives no rows.
		int n = infos.length / 2;
		
		LeagueInfo[][] divided = new LeagueInfo[n][2];
		
		for (int i = 0; i != n; i++) 
		{
			divided[i][0] = infos[i * 2];
			divided[i][1] = infos[i * 2 + 1];
		}

		return divided;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LeagueInfo[] groupPair = getItem(position);
		
		GroupRow view = (GroupRow)convertView;
		
		if( view == null )
			view = (GroupRow) View.inflate(getContext(), R.layout.grouprow, null);
		
		view.setGroups(groupPair[0], groupPair[1], stage);
		
		return view;

	}
}
