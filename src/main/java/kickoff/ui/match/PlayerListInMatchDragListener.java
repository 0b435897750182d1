/*
 * Handles drags on the player list during a match for substitutions. The checks on whether an item
 * can be dragged and whether a swap is allowed, plus the success callback, all go to a
 * MatchListDragValidator. MatchTeamUpdater reaches that validator through getValidator to save the
 * substitutions when the team is saved.
 */
package kickoff.ui.match;

import android.widget.ListView;

import java.util.ArrayList;

import kickoff.model.player.Player;
import kickoff.ui.team.PlayerListDragListener;
import kickoff.ui.team.PlayerListItem;
import kickoff.ui.team.SquadManager;

public class PlayerListInMatchDragListener extends PlayerListDragListener {
    private MatchListDragValidator validator;

    public PlayerListInMatchDragListener(MatchView matchView, ListView list, SquadManager squad, ArrayList<Player[]> unsavedSubstitutions, ArrayList<Player[]> substitutions) {
        super(list, squad);

        // The validator receives the same two lists passed in here.
        validator = new MatchListDragValidator(matchView, list, unsavedSubstitutions, substitutions);
    }

    @Override
    protected boolean isDraggable(PlayerListItem moved, PlayerListItem under) {
        return validator.isDraggable(moved, under);
    }

    @Override
    protected boolean validateSwap(Player player1, Player player2, String newPos1, String newPos2) {
        return validator.validateSwap(player1, player2, newPos1, newPos2);
    }

    @Override
    protected void onSwapSuccessful() {
        validator.onSwapSuccessful();
    }


    /**
     * Lets MatchTeamUpdater.onSave call saveSubs on this list-side validator.
     */
    public MatchListDragValidator getValidator() {
        return validator;
    }
}
