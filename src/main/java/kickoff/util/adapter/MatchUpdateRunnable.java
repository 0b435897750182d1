/*
 * Holds one live update and its fixture row so that a later run() passes the update to the row's
 * live method, on whatever thread runs it.
 */
package kickoff.util.adapter;

import kickoff.model.tournament.MatchUpdateData;
import kickoff.ui.tournaments.MatchInLeagueFixture;

public class MatchUpdateRunnable implements Runnable {
	private MatchInLeagueFixture matchInLeagueFixture;
	private MatchUpdateData updateData;

	public MatchUpdateRunnable(MatchUpdateData updateData, MatchInLeagueFixture matchInLeagueFixture) {
		this.matchInLeagueFixture = matchInLeagueFixture;
		this.updateData = updateData;
	}

	@Override
	public void run() {
		matchInLeagueFixture.live(updateData);
	}
}
