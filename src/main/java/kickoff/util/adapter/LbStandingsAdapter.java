/*
 * Shows one LeaderboardRow per club, reusing recycled rows and passing each row its club.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import kickoff.model.club.ClubInfo;
import kickoff.ui.R;
import kickoff.ui.tournaments.LeaderboardRow;

public class LbStandingsAdapter extends ArrayAdapter<ClubInfo>
{
	public LbStandingsAdapter(Context context, ClubInfo[] resource)
	{
		// The row layout is inflated in getView, so no resource id is needed here.
		super(context, 0, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{	
		ClubInfo clubInfo = getItem(position);
		
		LeaderboardRow view = (LeaderboardRow)convertView;
		
		if( view == null )
			view = (LeaderboardRow) View.inflate(getContext(), R.layout.leaderboardrow, null);
		
		view.setClub(clubInfo);
		
		return view;
	}

}
