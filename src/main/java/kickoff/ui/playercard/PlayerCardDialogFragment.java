/*
 * Shows a player card as a dialog. Static factories record the squad manager, the player (directly
 * or through a squad slot), its reserved status and whether it belongs to the user's club.
 * onCreateView then passes these values to a freshly inflated PlayerCardv2. Controls are enabled
 * only for the user's own player when a squad manager was supplied and the player is not in a
 * match.
 */
package kickoff.ui.playercard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kickoff.model.player.Player;
import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.ui.team.PlayerInTeam;
import kickoff.ui.team.SquadManager;
import kickoff.util.Globals;

public class PlayerCardDialogFragment extends KoDialog {

    /**
     * Each factory call overwrites this with the newest instance.
     */
    private static PlayerCardDialogFragment dialogFragment;
    private SquadManager squadManager;
    private PlayerInTeam playerInTeam;
    private Player player;
    private boolean isReserved;
    private boolean userPlayer;

    public static PlayerCardDialogFragment newInstance(SquadManager squadManager, Player player, boolean isReserved) {
        dialogFragment = new PlayerCardDialogFragment();
        dialogFragment.squadManager = squadManager;
        dialogFragment.player = player;
        dialogFragment.isReserved = isReserved;
        // Compares the player's club id with the global club's id, so Globals.data.club must
        // already be set.
        dialogFragment.userPlayer = Globals.data.club.id.equals(player.clubId);
        return dialogFragment;
    }

    public static PlayerCardDialogFragment newInstance(SquadManager squadManager, PlayerInTeam playerInTeam) {
        dialogFragment = new PlayerCardDialogFragment();
        dialogFragment.squadManager = squadManager;
        dialogFragment.playerInTeam = playerInTeam;
        dialogFragment.player = playerInTeam.getPlayer();
        // Reserved status here comes from the slot's position data instead of a caller flag.
        dialogFragment.isReserved = playerInTeam.getPositionData().isReserved();
        dialogFragment.userPlayer = Globals.data.club.id.equals(playerInTeam.getPlayer().clubId);
        return dialogFragment;
    }

    /**
     * Overloads without a squad manager pass null, so their card never has controls enabled.
     */
    public static PlayerCardDialogFragment newInstance(PlayerInTeam playerInTeam) {
        return newInstance(null, playerInTeam);
    }

    public static PlayerCardDialogFragment newInstance(Player player, boolean isReserved) {
        return newInstance(null, player, isReserved);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PlayerCardv2 card = (PlayerCardv2) inflater.inflate(R.layout.playercardv3, container, false);
        // The card closes this dialog through this runnable.
        card.dismisser = new Runnable() {
            @Override
            public void run() {
                PlayerCardDialogFragment.this.dismiss();
            }
        };

        // The slot-based setData is used whenever the dialog was built from a PlayerInTeam.
        if (playerInTeam != null) {
            card.setData(
                    squadManager,
                    playerInTeam,
                    isReserved,
                    userPlayer && (squadManager != null && !player.inMatch)
            );
        } else {
            card.setData(
                    squadManager,
                    player,
                    isReserved,
                    userPlayer && (squadManager != null && !player.inMatch)
            );
        }
        return card;
    }

    @Override protected int bgResource() { return 0; }
}
