/*
 * Supplies one PlayerInMatch row per player of a team and remembers each row by player id, so live
 * stats can be pushed straight into the row showing that player. getView inflates a fresh row on
 * every call instead of reusing convertView. The map entry for an id is replaced each time that
 * player's row is built, so lookups return the latest row.
 */
package kickoff.ui.match;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.Map;

import kickoff.model.match.PlayerData;
import kickoff.model.match.PlayerStats;
import kickoff.ui.R;

public class TeamAdapter extends ArrayAdapter<PlayerData> {

    /**
     * Keyed by player id, not by list position; the initial capacity is 11.
     */
    private SparseArray<PlayerInMatch> playerMap;

    private boolean alignRight;

    public TeamAdapter(Context context, PlayerData[] players, boolean alignRight) {
        super(context, 0, players);
        this.alignRight = alignRight;
        this.playerMap = new SparseArray<>(11);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlayerData player = getItem(position);
        convertView = ViewGroup.inflate(getContext(), R.layout.playerinmatch, null);

        PlayerInMatch view = (PlayerInMatch) convertView;

        view.setPlayer(player);

        playerMap.put(player.id, view);

        if (alignRight) {
            view.alignRight();
        }

        // The row at position 10, the eleventh player, hides its divider line; the second branch
        // only acts when the inflated row is GONE.
        if(view.getVisibility() == View.VISIBLE && position == 10) {
            view.showLine(false);
        }
        else if(view.getVisibility() == View.GONE && position < 10) {
            view.showLine(position < 10);
        }

        Log.i("TeamAdapter", "Player " + player.id + " created.");
        return convertView;
    }

    public PlayerInMatch getPlayer(int id) {
        return playerMap.get(id);
    }

    /**
     * Notifications are turned off during the adds, so observers get a single notifyDataSetChanged
     * at the end instead of one per add.
     */
    public void setItems(PlayerData[] items) {
        setNotifyOnChange(false);
        for (PlayerData player : items) {
            add(player);
        }
        notifyDataSetChanged();
    }

    /**
     * Ids with no built row are skipped, for example stats for a player whose row getView has not
     * created yet.
     */
    public void updatePlayerStats(HashMap<Integer, PlayerStats> stats) {

        for (Map.Entry<Integer, PlayerStats> entry : stats.entrySet()) {

            PlayerInMatch player = playerMap.get(entry.getKey());

            if (player != null) {
                player.updateStats(entry.getValue());
            }

        }

    }


}
