/*
 * Shows one side of a match: team name, jersey, score and a vertical list of player rows built
 * from the team's match squad. Data given to setData is stored, and it is applied once
 * onAttachedToWindow has found the child views, so the call may come before or after attach.
 * populate rebuilds the rows and a SparseArray from player id to row, which findPlayer and
 * updatePlayerStats then read. updatePositions reruns populate on the UI thread through a Runnable
 * that holds the view only weakly.
 */
package kickoff.ui.match;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import kickoff.model.match.PlayerData;
import kickoff.model.match.PlayerStats;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;

public class TeamInMatch extends LinearLayout {
    private LinearLayout playerList;
    private View jersey;
    private KickOffTextView score;
    private KickOffTextView teamName;
    private boolean alignRight;
    private TeamMatchData data;
    /**
     * Maps each player id to its row, with room for 11 players at the start; every populate call
     * rebuilds it.
     */
    private SparseArray<PlayerInMatch> playerMap = new SparseArray<>(11);
    /**
     * Created once per view and reused by updatePositions, so repeated calls post the same
     * Runnable.
     */
    private final Populator populator = new Populator(this);

    public TeamInMatch(Context context) {
        super(context);
    }

    public TeamInMatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Child views can only be looked up here; until then playerList is null and setData just
        // stores its arguments.
        playerList = (LinearLayout) findViewById(R.id.playerList);
        jersey = findViewById(R.id.jersey);
        score = (KickOffTextView) findViewById(R.id.score);
        teamName = (KickOffTextView) findViewById(R.id.teamName);
        if (data != null) {
            setData(data, alignRight);
        }
    }

    public void setData(TeamMatchData teamMatchData, boolean alignRight) {
        data = teamMatchData;
        this.alignRight = alignRight;
        // Not attached yet: onAttachedToWindow applies the stored data later.
        if (playerList == null) {
            return;
        }
        populate();
        teamName.setText(teamMatchData.cn);
        // Mirrors the layout for the right-hand team: the jersey moves from the parent's left edge
        // to its right, and the score moves from right to left. A rule value of 0 clears the rule
        // and -1 sets it.
        if (alignRight) {
            ViewGroup.LayoutParams params = jersey.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) params;
                rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                jersey.requestLayout();
                rp = (RelativeLayout.LayoutParams) score.getLayoutParams();
                rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            }
        }
        int size = (int) getResources().getDimension(R.dimen.jerseySizeInMatch);
        DrawableCacher.setJersey(jersey, teamMatchData.j, teamMatchData.j1, teamMatchData.j2, teamMatchData.j3, size, size);
    }

    /**
     * Drops old rows and map entries first, so a repeated call replaces the list instead of
     * appending to it.
     */
    private void populate() {
        if (playerList == null || data == null || data.matchSquad == null) {
            return;
        }
        if (playerMap.size() > 0) {
            playerMap.clear();
        }
        if (playerList.getChildCount() > 0) {
            playerList.removeAllViews();
        }
        PlayerInMatch playerInMatch = null;
        for (PlayerData pd : data.matchSquad) {
            // Each player gets a freshly inflated row keyed by pd.id; a second player with the
            // same id would replace the first in the map, while both rows stay in the list.
            playerInMatch = (PlayerInMatch) inflate(getContext(), R.layout.playerinmatch, null);
            playerInMatch.setPlayer(pd);
            if (alignRight) {
                playerInMatch.alignRight();
            }
            playerList.addView(playerInMatch);
            playerMap.put(pd.id, playerInMatch);
        }
        //remove line for last element
        if (playerInMatch != null) {
            playerInMatch.showLine(false);
        }
    }

    public PlayerInMatch findPlayer(int id) {
        return playerMap.get(id);
    }

    /**
     * Only players that have a row are updated; ids missing from playerMap are skipped.
     */
    public void updatePlayerStats(HashMap<Integer, PlayerStats> stats) {
        for (Map.Entry<Integer, PlayerStats> e : stats.entrySet()) {
            PlayerInMatch p = playerMap.get(e.getKey());
            if (p != null) {
                p.updateStats(e.getValue());
            }
        }
    }

    public void setScore(int s) {
        if (score != null) {
            score.setText("" + s);
        }
    }

    public int getScore() {
        // Reads the number back from the displayed text, and returns 0 before the score view has
        // been found.
        return score != null ? Integer.parseInt(score.getText().toString()) : 0;
    }

    public TeamMatchData getData() {
        return data;
    }

    /**
     * The Context must be an Activity, because the repopulation is queued on its UI thread.
     */
    public void updatePositions() {
        ((Activity) getContext()).runOnUiThread(populator);
    }

    public void updateFormation(String formation) {
    }

    public void updateFormationView() {
    }

    private static class Populator implements Runnable {

        /**
         * A weak reference lets a queued run find the view gone and return, instead of keeping the
         * view alive.
         */
        private final WeakReference<TeamInMatch> ref;

        private Populator(TeamInMatch team) {
            ref = new WeakReference<TeamInMatch>(team);
        }

        @Override
        public void run() {
            TeamInMatch team = ref.get();
            if (team == null) {
                return;
            }
            team.populate();
        }
    }
}
