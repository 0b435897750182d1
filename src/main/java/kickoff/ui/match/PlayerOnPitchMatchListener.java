package kickoff.ui.match;

import java.util.ArrayList;

import kickoff.model.player.Player;
import kickoff.ui.team.FormationView;
import kickoff.ui.team.PlayerOnPitch;
import kickoff.ui.team.PlayerOnPitchListener;

/**
 * Pitch counterpart of the list listener. The validator is a MatchPitchDragValidator but is
 * exposed as a MatchListDragValidator, so callers treat both alike.
 */
public class PlayerOnPitchMatchListener extends PlayerOnPitchListener {
    private MatchPitchDragValidator validator;

    public PlayerOnPitchMatchListener(MatchView matchView, FormationView formation, ArrayList<Player[]> rows, ArrayList<Player[]> others) {
        super(formation);
        validator = new MatchPitchDragValidator(matchView, formation, rows, others);
    }

    public MatchListDragValidator getValidator() {
        return validator;
    }

    @Override
    protected boolean validateSwap(Player player1, Player player2, String bid1, String bid2) {
        return validator.validateSwap(player1, player2, bid1, bid2);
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
