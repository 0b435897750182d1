/*
 * Binds match entries to fixture rows that cannot be clicked, and maps each match key to the row
 * currently showing it so other code can fetch that row through getMatchInLeagueFixture. Recycled
 * rows have their animations reset and their map entry moved to the new match before they take the
 * match and depth.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.HashMap;

import kickoff.model.tournament.MatchInfo;
import kickoff.ui.R;
import kickoff.ui.tournaments.MatchInLeagueFixture;

public class FixtureAdapter extends ArrayAdapter<MatchInfo>
{
	private HashMap<String, MatchInLeagueFixture> matchesHashmap = new HashMap<String, MatchInLeagueFixture>();
	private int depth;
	
	public FixtureAdapter(Context context, MatchInfo[] resource, int depth)
	{		
		super(context, 0, resource);
		this.depth = depth;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		MatchInfo mInfo = getItem(position);
		
		MatchInLeagueFixture matchInLeagueFixtureRow = (MatchInLeagueFixture) convertView;

		if( matchInLeagueFixtureRow == null)
			matchInLeagueFixtureRow = (MatchInLeagueFixture) ViewGroup.inflate(getContext(), R.layout.tournaments_fixture_match, null);
		else
			matchInLeagueFixtureRow.resetAnimations();

		// A recycled row is still mapped under its previous match, so that entry is removed first;
		// otherwise the old key would lead to a row now showing another match.
		if( matchesHashmap.containsValue(matchInLeagueFixtureRow))
			matchesHashmap.remove(matchInLeagueFixtureRow.getMapKey());
		
		// The key is the two club ids joined as text, for example "12" and "34" give "1234", and
		// it must match the key callers pass to getMatchInLeagueFixture.
		matchesHashmap.put(mInfo.club1Id+mInfo.club2Id, matchInLeagueFixtureRow);
		matchInLeagueFixtureRow.setMatchInfo(mInfo, depth);
		return matchInLeagueFixtureRow;
	}

	public MatchInLeagueFixture getMatchInLeagueFixture(String mapKey)
	{
		return matchesHashmap.get(mapKey);
	}
}
