/*
 * Friends-league version of the league tournament view. With no league id, loading builds a local
 * league owned by the player's club; otherwise it fetches the league info from the service. Both
 * paths go through prePopulate, which makes sure there is at least one club, sets level -1,
 * registers the tournament in Globals and populates. After populating, the club count is reported
 * to the observer.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import kickoff.model.club.ClubInfo;
import kickoff.model.tournament.FLeagueInfo;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class FriendsLeague extends LeagueTournament {
	
	
	public FriendsLeague(Context context) {
		super(context);
	}

	public FriendsLeague(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Load fleague info and set leagueInfo and populate
	 */
	@Override
	void load() { 
		Log.i("FriendsLeague", "Try Load");
		if (leagueId == null) {
			prePopulate(generateOwnLeague());
		} else {
			new RestClient().get(getServiceUrl(), new JsonResponseHandler<FLeagueInfo>(FLeagueInfo.class) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, FLeagueInfo response) {
					// A null response only removes the loader and leaves the view unpopulated.
					if (response == null) {
						removeLoader();
						return;
					}
					
					response.prepare();
					
					prePopulate(response);
				}				
			});
		}		
	}
	
	@Override
	protected void populate() {
		super.populate();
		// The team count is reported only once tab buttons exist and both league info and observer
		// are set.
		if (buttons != null && buttons.length > 0 && leagueInfo != null && observer != null) observer.setTeamCount(leagueInfo.getClubs().length);
	}
		
	/**
	 * The new league lists only the player's club, and that club's id and fb are set as the owner.
	 */
	private FLeagueInfo generateOwnLeague() {
		FLeagueInfo data = new FLeagueInfo();
		data.ownerId = Globals.data.club.id;
		data.ownerFb = Globals.data.club.fb;
		
		ClubInfo clubInfo = ClubInfo.create(Globals.data.club);
		data.setClubs(new ClubInfo[] { clubInfo });
		data.status = "w";
		
		return data;
	}

	private void prePopulate(FLeagueInfo floData) {
		// A missing or empty club list is replaced with the player's own club, so the rows have at
		// least one entry.
		if (floData.getClubs() == null || floData.getClubs().length <= 0) {
			ClubInfo clubInfo = ClubInfo.create(Globals.data.club);
			floData.setClubs(new ClubInfo[] { clubInfo });
		}
		
		floData.setLevel(-1);
		
		// Only a league without an id is kept in Globals.floData.
		if (floData.getId() == null) {
			Globals.floData = floData;
		}
				
		setLeagueInfo(floData);
		Globals.registerTournament(floData);
		populate();
	}

	@Override
	protected int getActiveTabTabColor() {
		return R.color.color_ff2677ba;
	}

	@Override
	protected int getTabColor() {
		return R.color.color_ff36acdf;
	}

	@Override
	protected String serviceUri() {
		return "fl";
	}
	
	
}
