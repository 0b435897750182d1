/*
 * Shows a list of top players in which no row can be selected. Each row shows the player's club,
 * looked up by id in the league info and drawn at the given depth. The constructor writes a rank
 * onto each player object.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import kickoff.model.player.Player;
import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.R;
import kickoff.ui.tournaments.PlayerInTopPlayers;

public class TopsAdapter extends ArrayAdapter<Player> {

    private int depth;
    private LeagueInfo leagueInfo;

    public TopsAdapter(Context context, Player[] players, LeagueInfo leagueInfo, int depth) {
        super(context, 0, players);
        this.leagueInfo = leagueInfo;
        this.depth = depth;

        // Dense ranking that assumes players arrive sorted by score: equal neighbours share a rank
        // and the next new score takes the next number, so scores 10, 10, 8 give ranks 1, 1, 2.
        int rank = 1;
        int tempScore = -1;
        for (Player player : players) {
            if (player.sc != tempScore) {
                player.rank = rank;
                tempScore = player.sc;
                rank++;
            } else {
                player.rank = rank - 1;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Player player = getItem(position);

        PlayerInTopPlayers row = (PlayerInTopPlayers) convertView;
        if (row == null) {
            row = (PlayerInTopPlayers) ViewGroup.inflate(getContext(), R.layout.tournaments_tops_player, null);
        }
        row.setClub(leagueInfo.getClubById(player.clubId), depth);
        row.setPlayer(player);
        return row;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row can be selected or clicked.
        return false;
    }
}
