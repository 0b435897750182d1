/*
 * Injury card: it lowers a player's injury value, and it removes the injury once that value minus
 * el reaches zero. The card kind comes from the category code ("leg", "arm", "hea", "wai").
 * canApplyToPlayer and apply both compare the player's injury type with that code. Each method
 * that branches on category reads it without a null check, so a null category throws.
 */
package kickoff.model.card;

import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.util.Settings;

public class InjuryCardData extends MiscCardData {
    public InjuryCardData(){
        type = "in";
    }

    @Override
    public String getHeader() {
        return Settings.localization.get("card.injury");
    }

    @Override
    public String getCategory() {
        return Settings.localization.get("injury." + this.category);
    }

    @Override
    public String getLabel() {
        return Settings.localization.get("injury." + this.category);
    }

    @Override
    public boolean canApplyToPlayer(Player player) {
        // Passes only when the player's injury type is the same code as this card's category; an
        // unknown category maps to NONE and never matches.
        if (player != null && player.inj != null){
            return (getCardType() == CardType.INJURY_ANKLE && player.inj.type.equals("wai")) ||
                    (getCardType() == CardType.INJURY_ARM && player.inj.type.equals("arm")) ||
                    (getCardType() == CardType.INJURY_HEAD && player.inj.type.equals("hea")) ||
                    (getCardType() == CardType.INJURY_LEG && player.inj.type.equals("leg"));
        }
        return false;
    }

    @Override
    protected int miscValueToLevel(float value) {
        // Level is the value cut to int, so marketValue is 2000 × (value + 1); value 2 gives 6000.
        return (int) value;
    }

    @Override
    public CardType getCardType() {
        // Codes are case-sensitive exact matches; anything else falls to NONE.
        if (category.equals("leg")){
            return CardType.INJURY_LEG;
        } else if (category.equals("arm")){
            return CardType.INJURY_ARM;
        } else if (category.equals("hea")){
            return CardType.INJURY_HEAD;
        } else if (category.equals("wai")){
            return CardType.INJURY_ANKLE;
        } else {
            return CardType.NONE;
        }
    }

    @Override
    public int getMiscImage() {
        if (category.equals("leg")){
            return R.drawable.sakatlik_diz;
        } else if (category.equals("arm")){
            return R.drawable.sakatlik_kol;
        } else if (category.equals("hea")){
            return R.drawable.sakatlik_kafa;
        } else if (category.equals("wai")){
            return R.drawable.sakatlik_bilek;
        }
        // Returns 0 when the category matches none of the four codes.
        return 0;
    }

    @Override
    public String getListValueDisplay() {
        return value + " ";
    }

    @Override
    public String getApplyValueDisplay() {
        return "" + value;
    }

    @Override
    public int[] getColors() {
        int[] ret = new int[2];

        // Higher values get the stronger shades; 1 or less falls to the last one.
        if (value > 3){
            ret[0] = 0xFFED5731;
        } else if (value > 2){
            ret[0] = 0xFFF4922D;
        } else if (value > 1){
            ret[0] = 0xFFF8AE49;
        } else {
            ret[0] = 0xFFD1D3D4;
        }

        ret[1] = 0xFF1A9347;
        return ret;
    }

    @Override
    public void apply(Player player) {
        // The player is read without a null check, so a null player throws here. Example: val 5,
        // el 1, card 3 leaves val 2, and 2 - 1 > 0 keeps the injury; a card of 4 leaves 1, and 1 -
        // 1 = 0 clears it.
        if (player.inj != null && player.inj.type.equals(this.category)){
            player.inj.val -= this.value;
            if ((player.inj.val - player.inj.el) <= 0){
                player.inj = null;
            }
        }
    }

    @Override
    public int getApplyBackgroundIcon(){
        return R.drawable.apply_healing;
    }

    @Override
    public int getIcon(){
        return R.drawable.injurycardicon;
    }

    @Override
    public int getMiscOptionImage(){
        return R.drawable.injurybg;
    }

    @Override
    protected int miscMoney() {
        // Priced at 2000 per level step, and the only card here with a non-zero coin cost.
        return 2000;
    }

    @Override
    protected int miscCoins() {
        return 1;
    }
}
