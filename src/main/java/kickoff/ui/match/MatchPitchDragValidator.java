/*
 * Checks drags on the pitch formation, reusing the list validator's substitution lists.
 * setSubIcons clears the substitution icon and the subbed in/out flags of pitch players that
 * appear in neither the saved nor the unsaved substitutions. It then resets the flags of every
 * bench player in the adapter. Finally it clears the icons of visible bench rows found in neither
 * list.
 */
package kickoff.ui.match;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kickoff.model.player.Player;
import kickoff.ui.team.FormationView;
import kickoff.ui.team.PlayerOnPitch;
import kickoff.util.adapter.TeamManagementFormationItemAdapter;

public class MatchPitchDragValidator extends MatchListDragValidator {
	/**
	 * A weak reference, so the validator does not keep the formation view alive; once it is
	 * collected, setSubIcons does nothing.
	 */
	private WeakReference<FormationView> formationRef;
	
	public MatchPitchDragValidator(MatchView view, FormationView formation, ArrayList<Player[]> unsavedSubs, ArrayList<Player[]> subs) {
		super(view, null, unsavedSubs, subs);
		formationRef = new WeakReference<FormationView>(formation);
	}
	
	@Override
	protected void setSubIcons() {
		FormationView formation = formationRef.get();
		if(formation == null)
			return;
		PlayerOnPitch[] playersOnPitch = formation.getPlayersOnPitch();
		for (PlayerOnPitch playerOnPitch : playersOnPitch) {
			if(playerOnPitch.getPlayer() != null)
				Log.i("POP", playerOnPitch.getPlayer().getName());
			if(!checkSubIcon(playerOnPitch, substitutions) && !checkSubIcon(playerOnPitch, unsavedSubstitutions)) {
				playerOnPitch.setSubIcon(0);
				if(playerOnPitch.getPlayer() != null) {
					playerOnPitch.getPlayer().subbedIn = false;
					playerOnPitch.getPlayer().subbedOut = false;
				}
			}
		}
		TeamManagementFormationItemAdapter adapter = (TeamManagementFormationItemAdapter) formation.getSubs().getAdapter();
		int count = adapter.getCount();
		// Bench players get their flags reset whether or not they appear in a substitution list,
		// unlike pitch players.
		for (int i = 0; i != count; i++) {
			Player item = adapter.getItem(i);
			if(item != null) {
				Log.i("SUB", item.getName());
				item.subbedIn = false;
				item.subbedOut = false;
			}
		}
		// A ListView holds child views only for visible rows, and getChildAt counts from the first
		// visible one. For example, positions 3 to 7 give 5 children, indexed 0 to 4.
		int visibleCount = formation.getSubs().getLastVisiblePosition() - formation.getSubs().getFirstVisiblePosition() + 1;
		for (int i = 0; i != visibleCount; i++) {
			PlayerOnPitch child = (PlayerOnPitch) formation.getSubs().getChildAt(i);
			if(child != null)
				if(!checkSubIcon(child, substitutions) && !checkSubIcon(child, unsavedSubstitutions))
					child.setSubIcon(0);
		}
	}

}
