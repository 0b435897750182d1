/*
 * Pitch-side counterpart of the list drag listener during a match: swaps between players on the
 * formation are checked and completed by a MatchPitchDragValidator. That validator is built over
 * the substitution lists the caller passes in.
 */
package kickoff.ui.match;

import java.util.ArrayList;

import kickoff.model.player.Player;
import kickoff.ui.team.FormationView;
import kickoff.ui.team.PlayerOnPitch;
import kickoff.ui.team.PlayerOnPitchListener;

public class PlayerOnPitchMatchListener extends PlayerOnPitchListener {
    private MatchPitchDragValidator validator;

    public PlayerOnPitchMatchListener(MatchView matchView, FormationView formation, ArrayList<Player[]> unsavedSubstitutions, ArrayList<Player[]> substitutions) {
        super(formation);
        validator = new MatchPitchDragValidator(matchView, formation, unsavedSubstitutions, substitutions);
    }

    /**
     * The return type is MatchListDragValidator, which the field's MatchPitchDragValidator is
     * assignable to; MatchTeamUpdater casts to this class and only calls saveSubs on the result.
     */
    public MatchListDragValidator getValidator() {
        return validator;
    }

    @Override
    protected boolean validateSwap(Player player1, Player player2, String newPos1, String newPos2) {
        return validator.validateSwap(player1, player2, newPos1, newPos2);
    }

    @Override
    protected boolean isDraggable(PlayerOnPitch moved, PlayerOnPitch under) {
        return validator.isDraggable(moved, under);
    }

    @Override
    protected void onSwapSuccessful() {
        validator.onSwapSuccessful();
    }
}
