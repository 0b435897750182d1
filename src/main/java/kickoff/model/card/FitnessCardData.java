/*
 * Fitness card: it raises a player's energy by its value and never past 100. It takes its text
 * from Settings.localization and its images from R.drawable. Its market level and price come from
 * the MiscCardData helpers.
 */
package kickoff.model.card;

import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.util.Settings;

public class FitnessCardData extends MiscCardData {
    public FitnessCardData(){
        type = "fi";
    }

    @Override
    public String getHeader() {
        return Settings.localization.get("card.fitness");
    }

    @Override
    public String getCategory() {
        return Settings.localization.get("morale." + this.category);
    }

    @Override
    public String getLabel() {
        return Settings.localization.get("card.fitness");
    }

    @Override
    public boolean canApplyToPlayer(Player player) {
        // Only a non-null player below full energy (100) can take the card.
        return player != null && player.energy < 100;
    }

    public String getValueDisplay() {
        return "+" + value;
    }

    @Override
    protected int miscValueToLevel(float value) {
        // Level is max((value - 10) / 10, 3) cut to int, so any value up to 40 gives level 3; 50
        // gives 4.
        return valueToLevel(value, 10f, 3);
    }
    @Override
    public CardType getCardType(){
        return CardType.FITNESS;
    }

    @Override
    public String getListValueDisplay() {
        return "+" + this.value;
    }

    @Override
    public String getApplyValueDisplay() {
        return "+" + this.value;
    }

    @Override
    public int[] getColors() {
        int[] ret = new int[2];

        // Bands are strict: a value of 30 still takes the second shade, and 10 or less takes the
        // lightest.
        if (value > 30){
            ret[0] = 0xFF000000;
        } else if (value > 20){
            ret[0] = 0xFF444444;
        } else if (value > 10){
            ret[0] = 0xFF888888;
        } else {
            ret[0] = 0xFFC0C0C0;
        }

        ret[1] = 0xFF1A9347;
        return ret;
    }

    @Override
    public void apply(Player player) {
        // Adds the value, then clamps, so energy 95 with a +20 card ends at 100.
        player.energy += this.value;

        if (player.energy > 100){
            player.energy = 100;
        }
    }

    @Override
    public int getApplyBackgroundIcon(){
        return R.drawable.apply_fitness;
    }

    @Override
    public int getIcon(){
    	return R.drawable.icon_fitness;
    }
    
    @Override
    public int getMiscImage() {
  	  return R.drawable.strength;
    }
    @Override
    public int getMiscOptionImage(){
    	return R.drawable.fitnessbg;
    }

    @Override
    protected int miscMoney() {
        // Base price per level: 1000 × (level + 1), which is 4000 for values up to 40.
        return 1000;
    }

    @Override
    protected int miscCoins() {
        return 0;
    }
}
