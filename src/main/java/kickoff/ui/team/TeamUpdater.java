/*
 * Runs a background thread that, once a minute, compares the club's saved team with the team being
 * edited in a SquadManager and sends any differences to the server. detectChanges builds a
 * TMChanges from player ids, positions, formation, tactic values, kicker and captain arrays and
 * the manager. updateChanges posts those changes from the UI thread and copies them into the
 * club's team and cards only after the server reports success. The thread starts from the
 * constructor through init and loops until active is cleared; beforeUpdate, onSave and onFail are
 * empty hooks for subclasses around each upload.
 */
package kickoff.ui.team;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import kickoff.model.club.Club;
import kickoff.model.club.Team;
import kickoff.model.formation.Formation;
import kickoff.model.player.Player;
import kickoff.model.response.GenericResponse;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class TeamUpdater extends Thread {

	private static final String LABEL = "TeamUpdater";
	/**
	 * Weak references let the activity and the squad manager be collected while the thread sleeps;
	 * a pass that finds either gone logs a warning and stops early.
	 */
	private final WeakReference<Activity> ref;
	private final WeakReference<SquadManager> smref;
	
	/**
	 * Read by the worker thread on each loop; setting it to false from another thread ends the
	 * loop after the current sleep.
	 */
	public volatile boolean active;
	protected final Club club;

	public TeamUpdater(Context context, Club club, SquadManager squadManager) {
		// The cast requires the context to be an Activity, because runOnUiThread is called on it
		// later.
		this.ref = new WeakReference<Activity>((Activity) context);
		this.smref = new WeakReference<SquadManager>(squadManager);
		this.club = club;
		active = true;
		// Starts the thread as the last step of construction.
		init();
	}
	
	protected void init() {
		start();
	}

	@Override
	public void run() {
		while (active) {
			updateChanges();
			try {
				// An interrupt only cuts the sleep short and the loop checks active again, so
				// interrupting alone does not end the thread.
				Thread.sleep(60 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace(); 
			}
		}
		Log.i(LABEL, "TeamUpdater finished.");
	}

	public TMChanges detectChanges() {
		 Log.i(LABEL, "TeamUpdater detectChanges.");
		
		// The club's team holds the last saved state, and the SquadManager's team holds the edited
		// one.
		Formation oldFormation = club.getTeam().getFormation();
		Team oldTeam = club.getTeam();
		
		TMChanges changes = new TMChanges();
		
		SquadManager sm = smref.get();
		if (sm == null) {
			Log.w(LABEL, "SquadManager ref is NULL!");
			return changes;
		}
		
		Team team = sm.getTeam();
		
		// Old players are keyed by id, and each current player is removed from the map when
		// matched, so whatever is left was removed. For example, old A, B, C and current A, B, D
		// give D added and C removed.
		HashMap<String, Player> oldSquad = new HashMap<String, Player>(18);
		for (Player p : oldTeam.getSquad()) {
			if (p != null)
				oldSquad.put(p.id, p);
		}

		for (Player player : sm.getPlayers()) {
			Player p = oldSquad.remove(player.id);
			// A position change counts only when the new position is non-null and differs from the
			// saved one.
			if (p == null)
				changes.playerAdded(player, player.getPo());
			else if (player.getPo() != null && !player.getPo().equals(p.getPo()))
				changes.positionChanged(p, player.getPo());
		}
				
		for (Player player : oldSquad.values())
			changes.playerRemoved(player);				
				
		// Formations are compared by reference. When the formation object is unchanged but players
		// changed, it is still recorded, with a false flag.
		if (team.getFormation() != oldFormation)
			changes.formationChanged(team.getFormation());
		else {
			if (changes.getTotalChanges() > 0)
				changes.formationChanged(team.getFormation(), false);
		}
		
		if (oldTeam.me != team.me)
			changes.mentalityChanged(team.me);
		if (oldTeam.pr != team.pr)
			changes.pressingChanged(team.pr);
		if (oldTeam.pa != team.pa)
			changes.passingChanged(team.pa);
		if (oldTeam.de != team.de)
			changes.defendingChanged(team.de);

		// Kicker and captain arrays are compared element by element rather than by reference.
		if (!arraysEqual(oldTeam.co, team.co))
			changes.cornerKickersChanged(team.co);
		if (!arraysEqual(oldTeam.fk, team.fk))
			changes.freekickKickersChanged(team.fk);
		if (!arraysEqual(oldTeam.pe, team.pe))
			changes.penaltyKickersChanged(team.pe);
		if (!arraysEqual(oldTeam.ca, team.ca))
			changes.captainsChanged(team.ca);
		
		if (oldTeam.getManager() != team.getManager())
			changes.managerChanged(team.getManager());

		Log.i(LABEL, "Total changes : " + changes.getTotalChanges());
		
		return changes;
	}
	
	protected void updateClubCards(TMChanges changes) {
		// Positions of the added players are captured before removePlayerCards and written back
		// after it, so they keep the positions they had when detected.
		int size = changes.getPlayersAdded().size();
		int i = 0;
		String[] positions = new String[size];
		for (Player p : changes.getPlayersAdded()) {
			positions[i] = p.getPo();
			++i;
		}
		
		// Removed players go back into the club's cards, and added players are taken out of them.
		club.cards.addPlayerCards(changes.getPlayersRemoved());
			
		club.cards.removePlayerCards(changes.getPlayersAdded());
		
		i = 0;
		for (Player p : changes.getPlayersAdded()) {
			p.setPosition(positions[i]);
			++i;
		}
	}

	protected String updateUrl() {
		return Settings.serviceUrl + "/team/" + club.getTeam().id;
	}

	public void updateChanges() {
		final TMChanges changes = detectChanges();

		Log.d(LABEL, "Pending changes : " + changes.getTotalChanges());

		// When nothing changed, no request is sent and no hook runs.
		if (changes.getTotalChanges() == 0)
			return;
		
		beforeUpdate();
		
		final Activity activity = ref.get();
		if (activity == null) {
			Log.w(LABEL, "Context ref is NULL!");
			return;
		}
		
		final SquadManager sm = smref.get();
		
		if (sm == null) {
			Log.w(LABEL, "SquadManager ref is NULL! (updateChanges)");
			return;
		}
		
		// The overall value is added after the zero check, so on its own it never triggers an
		// upload.
		changes.overallChanged(sm.getTeam().overall);
		
		// The request and its callbacks are started on the UI thread, not on this worker thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String params = changes.getPostParams().toString();
				Log.i(LABEL, "POST params : " + params);
				new RestClient().post(updateUrl(), params,
						new JsonResponseHandler<GenericResponse>(GenericResponse.class) {
							@Override
							public void onSuccess(int statusCode, Header[] headers, GenericResponse response) {
								// A result of 0 marks a server error, and no local state is
								// changed in that case.
								if (response.result == 0) {
									Log.e(LABEL, "Team update error : " + response.msg);
									onFail();
									return;
								}
								Log.i(LABEL, "Team update complete.");

								for (PositionChange posChange : changes.getPosChanges()) {
									posChange.apply();
								}
					
								// Squad and card changes are applied only when this club is the
								// globally loaded one.
								if (club == Globals.data.club) {

									club.getTeam().changeSquad(changes.getPlayersAdded(), changes.getPlayersRemoved());

									updateClubCards(changes);
								}

								if (changes.getFormationChange() != null)
									club.getTeam().setFormation(changes.getFormationChange().getId());

								// A value of -1, or null for the arrays below, means that field
								// did not change.
								if (changes.getMentalityChange() != -1)
									club.getTeam().me = changes.getMentalityChange();
								if (changes.getPressingChange() != -1)
									club.getTeam().pr = changes.getPressingChange();
								if (changes.getPassingChange() != -1)
									club.getTeam().pa = changes.getPassingChange();
								if (changes.getDefendingChange() != -1)
									club.getTeam().de = changes.getDefendingChange();
								
								if (changes.getCornerKickerChange() != null)
									club.getTeam().co = changes.getCornerKickerChange();
								if (changes.getFreekickKickerChange() != null)
									club.getTeam().fk = changes.getFreekickKickerChange();
								if (changes.getPenaltyKickerChange() != null)
									club.getTeam().pe = changes.getPenaltyKickerChange();
								if (changes.getCaptainChange() != null) {
									club.getTeam().ca = changes.getCaptainChange();
								}
								
								// Clearing the manager returns the previous manager's card, and
								// setting a manager takes the new one's card; the club's manager
								// is then replaced in either case.
								if (changes.isManagerChanged()) {
									if (changes.getManager() == null && club.getManager() != null)
										Globals.data.club.cards.addManagerCard(club.getManager());
									else if (changes.getManager() != null)
										Globals.data.club.cards.removeManagerCard(changes.getManager());
									club.setManager(changes.getManager());
								}

								onSave();
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String body, Throwable e) {
								super.onFailure(statusCode, headers, body, e);
								onFail();
							}
						});
			}
		});
	}
	
	/**
	 * Two nulls or the same array object are equal, arrays of different lengths are not, and a
	 * null entry matches only null. For example, {"a", null} equals {"a", null}, but {"a"} differs
	 * from {"a", "b"}.
	 */
	private boolean arraysEqual(String[] a1, String[] a2) {
		
		if (a1 == a2)
	        return true;
	    if (a1 == null || a2 == null)
	        return false;
	
	    int length = a1.length;
	    if (a2.length != length)
	        return false;
	
	    for (int i=0; i<length; i++) {
	        // a null entry only matches another null entry
	 
	        if (a1[i] == null) {
	        	if (a2[i] != null)
	        		return false;
	        }
	        else {
	        	if (a2[i] == null)
	        		return false;
	        	else if (!a1[i].equals(a2[i]))
	        		return false;
	        }
	    }

	    return true;
	}
	
	/**
	 * Runs before the activity and manager references are checked, so it can run even when no
	 * request is sent.
	 */
	protected void beforeUpdate() {
		
	}
	
	protected void onSave() {
	}
	
	protected void onFail() {
	}
}
