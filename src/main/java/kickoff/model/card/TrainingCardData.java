/*
 * Defines a misc card that gives a player a temporary boost to shooting, passing or dribbling,
 * chosen by the category string. The category drives the card type, image and localized labels.
 * apply writes the card's value into the player's boost attributes and a fixed duration into the
 * duration attributes. canApplyToPlayer reads those same boost attributes, so a card is refused
 * once the matching boost is set to a nonzero value.
 */
package kickoff.model.card;

import kickoff.model.player.Attributes;
import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.util.Settings;

public class TrainingCardData extends MiscCardData{

    public TrainingCardData() {
        this.type = "tr";
    }

    @Override
    protected int miscCoins() {
        return 1;
    }

    @Override
    protected int miscMoney() {
        return 2000;
    }

    @Override
    protected int miscValueToLevel(float value) {
        // Truncates toward zero, so a value of 2.7 gives level 2.
        return (int) value;
    }

    @Override
    public String getHeader() {
        return Settings.localization.get("card.training");
    }

    @Override
    public String getCategory() {
        return Settings.localization.get("att."+category);
    }

    @Override
    public String getLabel() {
        return Settings.localization.get("att."+category);
    }

    @Override
    public boolean canApplyToPlayer(Player player) {
        CardType type = getCardType();
        // True for any non-null player with no boost attributes yet; otherwise only when the boost
        // for this card's category is zero, so a category outside sho, pas and dri (type NONE) is
        // refused once boosts exist.
        return player != null
                && (player.getAttributes().boo == null || (type == CardType.TRAINING_SHOOTING && player.getAttributes().boo.getSho() == 0)
                || (type == CardType.TRAINING_PASSING && player.getAttributes().boo.getPas() == 0)
                || (type == CardType.TRAINING_DRIBBLING && player.getAttributes().boo.getDri() == 0));
    }
    @Override
    public CardType getCardType() {
        if (category.equals("sho")) return CardType.TRAINING_SHOOTING;
        if (category.equals("pas")) return CardType.TRAINING_PASSING;
        if (category.equals("dri")) return CardType.TRAINING_DRIBBLING;
        // Any other category, including a differently cased one, maps to NONE because equals is
        // case-sensitive.
        return CardType.NONE;
    }

    @Override
    public int getMiscImage() {
        if (category.equals("sho")) return R.drawable.shooting;
        if (category.equals("pas")) return R.drawable.passing;
        if (category.equals("dri")) return R.drawable.dribbling;
        return 0;
    }

    @Override
    public String getListValueDisplay() {
        return "+"+value;
    }
    @Override
    public String getApplyValueDisplay() {
        return "+"+value;
    }
    @Override
    public int[] getColors() {
        return new int[]{-1572724, -15035577};
    }
    @Override
    public void apply(Player player) {
        // Both objects are created lazily, so the setters below always have a target.
        if (player.getAttributes().boo == null) player.getAttributes().boo = new Attributes();
        if (player.getAttributes().dur == null) player.getAttributes().dur = new Attributes();
        if (category.equals("sho")) {
            player.getAttributes().boo.setSho(value);
            player.getAttributes().dur.setSho(2);
        } else if (category.equals("dri")) {
            player.getAttributes().boo.setDri(value);
            player.getAttributes().dur.setDri(2);
        } else if (category.equals("pas")) {
            player.getAttributes().boo.setPas(value);
            player.getAttributes().dur.setPas(2);
        }
    }

    @Override
    public int getApplyBackgroundIcon() {
        return R.drawable.apply_training;
    }

    @Override
    public int getIcon() {
        return R.drawable.fitnesscardicon;
    }

    @Override
    public int getMiscOptionImage() {
        return R.drawable.trainingbg;
    }
}
