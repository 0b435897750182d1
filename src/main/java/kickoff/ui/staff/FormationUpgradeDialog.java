/*
 * Adapts the player upgrade dialog to training a formation instead of a numeric attribute.
 * getInstance looks up the formation by key and passes its id to the base class as the attribute,
 * and the overridden hooks supply the server path, price, message keys and trainer state changes.
 * customize sets the base-class limits from the player's overall and the trainer's active overall,
 * and the value view keeps the formation label.
 */
package kickoff.ui.staff;

import android.widget.TextView;

import kickoff.model.formation.Formation;
import kickoff.model.formation.Formations;
import kickoff.model.market.Price;
import kickoff.model.player.Player;
import kickoff.model.response.PlayerUpgradeData;
import kickoff.ui.R;
import kickoff.util.Globals;

public class FormationUpgradeDialog extends PlayerUpgradeDialog {

    private Formation formation;

    /**
     * The key must exist in Formations.formationMap; both lookups use the same entry.
     */
    public static FormationUpgradeDialog getInstance(Player player, String key) {
        FormationUpgradeDialog dialog = new FormationUpgradeDialog();
        dialog.setPlayerAndAttribute(player, Formations.formationMap.get(key).getId());
        dialog.formation = Formations.formationMap.get(key);
        return dialog;
    }

    @Override
    protected String serviceURL(String attribute) {
        return "/trainFormation/" + attribute + "/" + formation.getId();
    }

    @Override
    protected void customize() {
        trainerName.setText(Globals.data.club.trainer.activeOverall() + " " + Globals.data.club.trainer.name);

        if (player != null) {
            ((TextView) rootView.findViewById(R.id.overallTop)).setText("" + player.ov);
            playerName.setText(player.getName());
            // lim comes from the player's overall; in the trainer branch it comes from the
            // overall of the player being trained.
            lim = player.ov;
        } else if (Globals.data.club.trainer.playerId != null) {
            // No player was passed in, so the player currently assigned to the trainer is looked
            // up by id.
            playerName.setText(Globals.data.club.trainer.playerName);
            player = Globals.findPlayer(Globals.data.club.trainer.playerId);

            if (player != null) {
                ((TextView) rootView.findViewById(R.id.overallTop)).setText("" + player.ov);
                lim = player.ov;
            }
        }

        // val is set just below lim, so the range covers a single step.
        val = lim - 1;
        value.setText(formation.getLongLabel());

        int currentOvr = Globals.data.club.trainer.activeOverall();
        // Example: with a player overall of 80 and a trainer at 70, activeLim is 70; with a
        // trainer at 99, or at 85 (not below lim), activeLim is 80.
        if (currentOvr < 99 && lim > Globals.data.club.trainer.activeOverall()) {
            activeLim = currentOvr;
        } else {
            activeLim = lim;
        }
    }

    @Override
    protected String getAttText() {
        return formation.getLongLabel();
    }

    // The value view keeps the formation's label instead of numbers.
    @Override
    protected void updateValue(int fr, int to) {
    }

    @Override
    protected void occupyTrainer(PlayerUpgradeData response) {
        // Marks the trainer busy with this player, using the formation, start and end values
        // returned by the server.
        Globals.data.club.trainer.occupyForFormation(player, response.fo, response.st, response.end);
    }

    @Override
    protected void finishUpgrade() {
        Globals.data.club.trainer.finishFormationUpgrade();
    }

    @Override
    protected void setUpgradePrice() {
        upgradeButton.setPrice(getUpgradePrice().money, 0);
    }

    @Override
    protected Price getUpgradePrice() {
        // The price is money only and comes from the player, so a player must be set by the time
        // this runs.
        return new Price(player.formationTrainPrice(), 0);
    }

    @Override
    protected String getTrainMsg() {
        return "msg.trainFormation";
    }

    @Override
    protected String getTrainerLimitMsg() {
        return "msg.formationTrainerLimit";
    }

    @Override
    protected String getTrainingCompleteKey() {
        return "msg.formationTrainingComplete";
    }
}
