/*
 * Feeds squad players into selector rows, reading counts, items and position names live from the
 * squad manager rather than from the adapter's own empty backing array. In reserve mode only the
 * ordered players are listed. Otherwise the ordered players come first and reserves follow.
 * getView pairs each row's player with the position name that getPosition gives for the same row.
 */
package kickoff.util.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import kickoff.model.formation.PositionData;
import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.ui.team.PlayerListItemSelector;
import kickoff.ui.team.SquadManager;

public class TeamManagementPlayerListSelectorAdapter extends ArrayAdapter<Player> {

    private static final String LABEL = "TeamManagementPlayerListSelectorAdapter";
    private SquadManager squadManager;
    private final Activity context;
    private boolean toReserve;

    public TeamManagementPlayerListSelectorAdapter(Activity context, SquadManager squadManager, boolean toReserve) {
        // The backing array is empty, so the base class holds nothing and every override below
        // reads from the squad manager instead.
        super(context, 0, new Player[0]);

        this.squadManager = squadManager;
        this.context = context;
        this.toReserve = toReserve;
    }


    @Override
    public int getCount() {
        if (toReserve) {
            return squadManager.getOrderedPlayers().length;
        }
        // Adds one fewer than the number of reserves: with 11 ordered players and 4 reserves the
        // count is 11 + 3 = 14, and with a null or empty reserve array it stays 11.
        return squadManager.getOrderedPlayers().length +
                (squadManager.getReserved() == null || squadManager.getReserved().length == 0 ? 0 :
                        (squadManager.getReserved().length - 1));
    }

    @Override
    public Player getItem(int position) {

        if (toReserve) {
            return squadManager.getOrderedPlayers()[position];
        }

        if (position < squadManager.getOrderedPlayers().length) {
            return squadManager.getOrderedPlayers()[position];
        }
        // Rows past the ordered players index into the reserves, so with 11 ordered players row 12
        // returns reserves[1].
        return squadManager.getReserved()[position - squadManager.getOrderedPlayers().length];
    }

    public String getPosition(int position) {
        if (toReserve) {
            return squadManager.getOrderedPositions()[position];
        }
        if (position < squadManager.getOrderedPlayers().length) {
            return squadManager.getOrderedPositions()[position];
        }
        // Every row past the ordered players is labelled with the reserved position name rather
        // than a formation slot.
        return PositionData.RESERVED.getName();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Player item = getItem(i);

        if (view == null) {
            // Inflated rows are cast to PlayerListItemSelector, so the layout's root must be that
            // view type; the holder is attached only when a new row is made, and recycled rows
            // keep theirs.
            view = context.getLayoutInflater().inflate(R.layout.teammanagement_playerlistitemselector, null);
            PlayerListItemSelector.ViewHolder viewHolder = new PlayerListItemSelector.ViewHolder((PlayerListItemSelector) view);
            view.setTag(viewHolder);
        }

        ((PlayerListItemSelector) view).setPlayer(squadManager, getPosition(i), i, item);

        return view;
    }


}
