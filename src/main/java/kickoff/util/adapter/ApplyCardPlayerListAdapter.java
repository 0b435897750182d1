/*
 * Adapter for a KoDialog that lists only the squad players the given card can be applied to.
 * Lineup players come first, in getOrderedPlayers order, then reserves. getCount, getItem and
 * getPosition all repeat the same filter-and-count walk, so list position k always means the k-th
 * eligible player in that order. The ArrayAdapter receives the ordered players in its constructor,
 * but count and items come from the overridden methods rather than from that backing list. When no
 * player qualifies, asking for the count dismisses the dialog.
 */
package kickoff.util.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import kickoff.model.card.MiscCardData;
import kickoff.model.formation.PositionData;
import kickoff.model.player.Player;
import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.ui.team.ApplyCardPlayerListItem;
import kickoff.ui.team.SquadManager;

public class ApplyCardPlayerListAdapter extends ArrayAdapter<Player> {
    private static final String LABEL = "ApplyCardPlayerListAdapter";
    private KoDialog dialog;
    private String[] positions;
    private SquadManager squadManager;
    private MiscCardData cardData;

    public ApplyCardPlayerListAdapter(KoDialog koDialog, SquadManager sm, MiscCardData cardData) {
        super(koDialog.getActivity(), 0, sm.getOrderedPlayers());
        this.dialog = koDialog;
        this.squadManager = sm;
        // positions is captured once here and is read by index against the players array fetched
        // on each call, so the two must line up entry for entry.
        this.positions = sm.getOrderedPositions();
        this.cardData = cardData;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        int size = 0;
        Player[] players = squadManager.getOrderedPlayers();
        for (Player p : players) {
            if (cardData.canApplyToPlayer(p)) {
                size++;
            }
        }
        Player[] reservedPlayers = squadManager.getReserved();
        // The reserve array ends with an empty slot, so it needs at least two entries to add
        // anything.
        if (squadManager.getOrderedPlayers() != null && reservedPlayers != null && reservedPlayers.length > 1) {
            for (int i = 0; i < reservedPlayers.length; i++) {
                if (cardData.canApplyToPlayer(reservedPlayers[i])) {
                    size++;
                }
            }
        }
        Log.i(LABEL, "getCount : " + size);
        // The dialog closes as a side effect of the list asking for its count, so an empty list
        // never stays on screen.
        if (size == 0) {
            dialog.dismiss();
        }
        return size;
    }

    @Override
    public Player getItem(int position) {
        Player[] players = squadManager.getOrderedPlayers();
        int i = 0;
        int k = 0;
        // k counts only eligible players. For example, if players[1] and players[4] qualify,
        // position 1 returns players[4].
        while (i < players.length) {
            if (cardData.canApplyToPlayer(players[i])) {
                if (k == position) {
                    return players[i];
                }
                k++;
            }
            i++;
        }
        Player[] reservedPlayers = squadManager.getReserved();
        // The reserves continue k from where the lineup stopped, behind the same length-over-one
        // guard as getCount, so count and items agree.
        if (squadManager.getOrderedPlayers() != null && reservedPlayers != null && reservedPlayers.length > 1) {
            for (int j = 0; j < reservedPlayers.length; j++) {
                if (cardData.canApplyToPlayer(reservedPlayers[j])) {
                    if (k == position) {
                        return reservedPlayers[j];
                    }
                    k++;
                }
            }
        }
        // Reached when position is beyond the eligible players; the first lineup player is
        // returned instead of null.
        return players[0];
    }

    public void updateItems() {
    }

    public String getPosition(int position) {
        Player[] players = squadManager.getOrderedPlayers();
        int i = 0;
        int k = 0;
        // Only lineup players have a label in positions. Any position past the eligible lineup
        // players is a reserve, so with three eligible lineup players, position 3 returns the
        // RESERVED name.
        while (i < players.length) {
            if (cardData.canApplyToPlayer(players[i])) {
                if (k == position) {
                    return positions[i];
                }
                k++;
            }
            i++;
        }
        return PositionData.RESERVED.getName();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Player p = getItem(position);
        if (v == null) {
            v = ViewGroup.inflate(getContext(), R.layout.teammanagement_card_apply_player_item, null);
            ApplyCardPlayerListItem.ViewHolder holder = new ApplyCardPlayerListItem.ViewHolder((ApplyCardPlayerListItem) v);
            v.setTag(holder);
        }

        ((ApplyCardPlayerListItem) v).setPlayer(p, getPosition(position), cardData);
        return v;
    }
}
