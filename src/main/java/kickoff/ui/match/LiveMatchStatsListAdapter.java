/*
 * Feeds one team's match squad into a list, one row per player, pairing each PlayerData with that
 * player's entry in a stats map keyed by player id. Rows are LiveMatchStatsRow views, either
 * inflated or reused. setStats swaps the map and tells the list to redraw.
 */
package kickoff.ui.match;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;

import kickoff.model.match.PlayerData;
import kickoff.model.match.PlayerStats;
import kickoff.ui.R;

/**
 * List adapter for the rows of the match stats popup
 *
 */
public class LiveMatchStatsListAdapter extends BaseAdapter{

    private final static String LABEL = "LiveMatchStatsListAdapter";

    private final Context context;
    private final TeamMatchData club;
    /**
     * May be null; rows then get no PlayerStats and show zeros.
     */
    private HashMap<Integer,PlayerStats> stats;

    public LiveMatchStatsListAdapter(Context context, TeamMatchData club, HashMap<Integer,PlayerStats> stats) {
        this.context = context;
        this.club = club;
        this.stats = stats;
    }

    public void setStats(HashMap<Integer,PlayerStats> stats){
        this.stats = stats;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count follows the squad array, not the stats map, so players without stats still get
        // a row.
        return club.matchSquad.length;
    }

    @Override
    public PlayerData getItem(int position) {
        return club.matchSquad[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        PlayerData player = getItem(pos);

        LiveMatchStatsRow row;
        // Reuses a recycled row when the list offers one, so each row must be rebound below.
        if(convertView == null) {
            row = (LiveMatchStatsRow) View.inflate(context, R.layout.live_match_stats_row,null);
        } else {
            row = (LiveMatchStatsRow)convertView;
        }

        // Looks up stats by player id; a player missing from the map gets null.
        row.setPlayer(player, stats!=null? stats.get(player.id) : null);

        return row;
    }
}
