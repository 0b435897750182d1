/*
 * Lists the clubs of a standings table, binding each ClubInfo to a TeamInStandings row along with
 * the table depth and the row position.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import kickoff.model.club.ClubInfo;
import kickoff.ui.R;
import kickoff.ui.tournaments.TeamInStandings;

public class StandingsAdapter extends ArrayAdapter<ClubInfo>
{
	private int depth;

	public StandingsAdapter(Context context, ClubInfo[] data, int depth)
	{
		// Resource id 0 is never used, because getView inflates its own row layout.
		super(context, 0, data);
		this.depth = depth;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		final ClubInfo club = this.getItem(position);

		// Recycled rows are reused as they are, so the list must hold only TeamInStandings rows
		// for this cast.
		TeamInStandings teamView = (TeamInStandings) view;
		if (teamView == null)
			teamView = (TeamInStandings) ViewGroup.inflate(this.getContext(), R.layout.tournaments_standings_team,
					null);

		teamView.setClub(club, this.depth, position);

		return teamView;
	}
}
