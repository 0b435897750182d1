/*
 * Opens a match between two clubs of a tournament when its view is clicked, by calling
 * MainActivity.openMatcher. Clicks are ignored while Globals.matchPlaying is set or once the
 * activity has been collected. save and restore keep the tournament id and both clubs in a Bundle,
 * so the listener can be rebuilt after the activity is recreated.
 */
package kickoff.util.listeners;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import kickoff.model.club.ClubInfo;
import kickoff.ui.MainActivity;
import kickoff.util.Globals;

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
     * Keys derive from baseKey; with baseKey "m" the id goes under "m.opener.tournamentId" and
     * club1 under "m.opener.club1", and a null club writes only "m.opener.club1.null".
     */
    public void save(Bundle outState, String baseKey) {
        String key = baseKey + ".opener";
        outState.putString(key + ".tournamentId", tournamentId);
        if (club1 != null)
            club1.save(outState, key + ".club1");
        else
            outState.putBoolean(key + ".club1.null", true);
        if (club2 != null)
            club2.save(outState, key + ".club2");
        else
            outState.putBoolean(key + ".club2.null", true);
    }

    /**
     * Must receive the same baseKey that save used. A missing null flag reads as false, so a fresh
     * ClubInfo is created and filled.
     */
    public void restore(Bundle savedInstanceState, String baseKey) {
        String key = baseKey + ".opener";
        tournamentId = savedInstanceState.getString(key + ".tournamentId");
        // A club that save skipped because it was null is restored as null.
        club1 = savedInstanceState.getBoolean(key + ".club1.null") ? null : new ClubInfo();
        if (club1 != null)
            club1.restore(savedInstanceState, key + ".club1");
        club2 = savedInstanceState.getBoolean(key + ".club2.null") ? null : new ClubInfo();
        if (club2 != null)
            club2.restore(savedInstanceState, key + ".club2");
        Log.i("MatchOpener restored", "club1 : " + club1 + " club2 : " + club2);
    }

    @Override
    public void onClick(View v) {
        if (Globals.matchPlaying) {
            Log.i("MatchOpener", "MatchView already created!");
            return;
        }
        // The held activity must be a MainActivity, or this cast throws.
        MainActivity ac = (MainActivity) ref.get();
        if (ac == null) {
            Log.w("MatchOpener", "Activity ref is NULL!");
            return;
        }

        ac.openMatcher(club1, club2, tournamentId);
    }
}
