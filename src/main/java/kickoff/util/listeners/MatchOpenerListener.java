package kickoff.util.listeners;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import kickoff.model.club.ClubInfo;
import kickoff.ui.MainActivity;
import kickoff.util.Globals;

/**
 * Opens a match between two clubs on click. The Activity is held weakly so this listener does not
 * keep it alive.
 */
public class MatchOpenerListener implements View.OnClickListener {

    private final WeakReference<Activity> ref;
    private String tournamentId;
    private ClubInfo club1;
    private ClubInfo club2;

    public MatchOpenerListener(Activity activity, String tournamentId, ClubInfo c1, ClubInfo c2) {
        ref = new WeakReference<>(activity);
        this.tournamentId = tournamentId;
        this.club1 = c1;
        this.club2 = c2;
        Log.i("MatchOpener", "club1 : " + c1 + " club2 : " + c2);
    }

    /**
     * Keys are nested under baseKey plus ".opener"; a null club is not written.
     */
    public void save(Bundle outState, String baseKey) {
        String key = baseKey + ".opener";
        outState.putString(key + ".tournamentId", tournamentId);
        if (club1 != null)
            club1.save(outState, key + ".club1");
        if (club2 != null)
            club2.save(outState, key + ".club2");
    }

    public void restore(Bundle savedInstanceState, String baseKey) {
        String key = baseKey + ".opener";
        tournamentId = savedInstanceState.getString(key + ".tournamentId");
        // Both clubs are always recreated, even if save skipped one because it was null.
        club1 = new ClubInfo();
        club1.restore(savedInstanceState, key + ".club1");
        club2 = new ClubInfo();
        club2.restore(savedInstanceState, key + ".club2");
        Log.i("MatchOpener restored", "club1 : " + club1 + " club2 : " + club2);
    }

    @Override
    public void onClick(View v) {
        // Refuses to open a second match while one is playing.
        if (Globals.matchPlaying) {
            Log.i("MatchOpener", "MatchView already created!");
            return;
        }
        // The activity passed in must be a MainActivity or this cast throws.
        MainActivity ac = (MainActivity) ref.get();
        if (ac == null) {
            Log.w("MatchOpener", "Activity ref is NULL!");
            return;
        }

        ac.openMatcher(club1, club2, tournamentId);
    }
}
