/*
 * Dialog that shows one group as a full league table by inflating a LeagueTournament into its
 * container. config can run before or after onCreateView: its values are stored, and the table is
 * added once both the data and the views exist.
 */
package kickoff.ui.tournaments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.KoDialog;
import kickoff.ui.R;

public class GroupView extends KoDialog {

	static class ViewHolder {
		View rootView;
		ViewGroup container;
	}
	
	private ViewHolder views;
	private LeagueInfo group;
	private String stage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		views = new ViewHolder();
		views.rootView = inflater.inflate(R.layout.groupview, container, false);
		
		views.container = (ViewGroup) views.rootView.findViewById(R.id.container);
		// Replays data given to config before the view existed.
		config(group, stage);
		return views.rootView;
	}

	public void config(LeagueInfo data, String stage) {
		this.group = data;
		this.stage = stage;
		if (data != null && views != null) {
			// Inflated without a parent; addView below attaches it to the container.
			LeagueTournament league = (LeagueTournament) View.inflate(getContext(), R.layout.tournaments_league, null);
			league.config(data, 1);
			views.container.addView(league);
		}
	}
	

	@Override
	protected int bgResource() {
		return R.id.clubViewAll;
	}
	
}
