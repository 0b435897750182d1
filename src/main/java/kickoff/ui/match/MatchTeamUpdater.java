/*
 * Adapts TeamUpdater to a live match. Saving commits the pending substitutions held by the drag
 * validators that the match pager adapter owns, and failures are reported to that same adapter.
 * The update URL names this club and the opponent, with an optional tournament parameter.
 * updateWatching posts to that URL as well, sending the watching club's id and ignoring the
 * response.
 */
package kickoff.ui.match;

import kickoff.model.club.Club;
import kickoff.ui.team.SquadManager;
import kickoff.ui.team.TMChanges;
import kickoff.ui.team.TeamUpdater;
import kickoff.util.Globals;
import kickoff.util.Settings;
import kickoff.util.client.ResponseHandler;
import kickoff.util.client.RestClient;

public class MatchTeamUpdater extends TeamUpdater {

	/**
	 * Taken from the match view's pager in the constructor, so the pager must already have its
	 * adapter at that point.
	 */
	private MatchPagerAdapter adapter;
	private final String opponentClubId;
	private final String tournamentId;

	public MatchTeamUpdater(MatchView matchView, Club club, SquadManager squad,
			String opponentClubId, String tournamentId) {
		super(matchView.getActivity(), club, squad);
		this.opponentClubId = opponentClubId;
		this.tournamentId = tournamentId;
		this.adapter = (MatchPagerAdapter) matchView.matchPager.getAdapter();
	}

	@Override
	protected void init() {

	}

	@Override
	protected void onFail() {
		adapter.onTeamUpdateFail();
	}

	@Override
	protected void onSave() {
		// Either listener may not exist yet; each one that does has its validator save its
		// substitutions.
		if(adapter.getPlayerListInMatchDragListener() != null) {
			adapter.getPlayerListInMatchDragListener().getValidator().saveSubs();
		}
		if(adapter.getPlayerOnPitchListener() != null) {
			((PlayerOnPitchMatchListener)adapter.getPlayerOnPitchListener()).getValidator().saveSubs();
		}
	}

	@Override
	protected void updateClubCards(TMChanges changes) {

	}

	@Override
	protected String updateUrl() {
		// Example: club "a", opponent "b" and tournament "t1" give serviceUrl +
		// "/match/update/a/b?t=t1"; with a null tournament there is no query string.
		return Settings.serviceUrl + "/match/update/" + club.id + "/"
				+ opponentClubId
				+ (tournamentId != null ? "?t=" + tournamentId : "");
	}

	@Override
	public void run() {

	}

	public void updateWatching() {
		// The "wa" value is the club id from Globals.data, not this updater's club field; all
		// three callbacks are empty.
		new RestClient().post(updateUrl(), "wa=" + Globals.data.club.id,
				new ResponseHandler() {

					@Override
					public void onFinish() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onData(int status, String string) {

					}
				});
	}

}
