/*
 * Morale card: it raises a player's morale by its value and never past 100. Its text comes from
 * Settings.localization, and its images depend on whether the category is "te" or "pl". Its level
 * and price follow the shared MiscCardData rules, using the same level helper as fitness cards.
 */
package kickoff.model.card;

import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.util.Settings;

public class MoraleCardData extends MiscCardData {
    public MoraleCardData(){
        type = "mo";
    }

    @Override
    public String getHeader() {
        return Settings.localization.get("card.morale");
    }

    @Override
    public String getCategory() {
        return Settings.localization.get("morale." + this.category);
    }

    @Override
    public String getLabel() {
        return Settings.localization.get("card.morale");
    }

    @Override
    public boolean canApplyToPlayer(Player player) {
        // Only a non-null player below full morale (100) qualifies.
        return player != null && player.morale < 100;
    }

    @Override
    public CardType getCardType(){
        return CardType.MORALE;
    }

    @Override
    protected int miscValueToLevel(float value) {
        // Same mapping as fitness: every value up to 40 gives level 3, and 60 gives 5.
        return valueToLevel(value, 10f, 3);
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

        // Strict bands, so 30 falls in the second shade; the second colour is the same for every
        // value.
        if (value > 30){
            ret[0] = 0xFF590F31;
        } else if (value > 20){
            ret[0] = 0xFF7C133E;
        } else if (value > 10){
            ret[0] = 0xFFB21954;
        } else {
            ret[0] = 0xFFDA1C5C;
        }

        ret[1] = 0xFFDA1C5C;
        return ret;
    }
    
    @Override
    public int getMiscImage() {
  	  // Only "te" and "pl" have images; other categories return 0.
  	  if (category.equals("te")){
  		  return R.drawable.team_morale;
  	  } else if (category.equals("pl")){
  		  return R.drawable.player_morale;
  	  }
  	  return 0;
    }

    @Override
    public void apply(Player player) {
        // Adds then clamps, so morale 90 with +15 ends at 100.
        player.morale += this.value;

        if (player.morale > 100){
            player.morale = 100;
        }
    }

    @Override
    public int getApplyBackgroundIcon(){
        return R.drawable.apply_morale;
    }

    @Override
    public int getIcon(){
        return R.drawable.moralecardicon;
    }

    @Override
    public int getMiscOptionImage(){
        return R.drawable.moralebg;
    }

    @Override
    protected int miscMoney() {
        // A value up to 40 costs 1500 × 4 = 6000; a "te" card of type "mo" is multiplied by 12,
        // giving 72000.
        return 1500;
    }

    @Override
    protected int miscCoins() {
        return 0;
    }
}
