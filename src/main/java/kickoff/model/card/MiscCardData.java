/*
 * Abstract base of the consumable cards. Jackson reads the "ty" property to pick the subclass (fi,
 * in, mo, tr), and each subclass constructor also sets type to its own code. Subclasses supply the
 * text, the colours, the images, the apply rules and a value-to-level mapping. marketValue
 * combines that level with each subclass's miscMoney price.
 */
package kickoff.model.card;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import kickoff.model.player.Player;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "ty")
@JsonSubTypes({
        @JsonSubTypes.Type(value = FitnessCardData.class, name="fi"),
        @JsonSubTypes.Type(value = InjuryCardData.class, name="in"),
        @JsonSubTypes.Type(value = MoraleCardData.class, name="mo"),
        @JsonSubTypes.Type(value = TrainingCardData.class, name="tr")
})
public abstract class MiscCardData implements Comparable<MiscCardData> {
    // Holds the same code Jackson uses to pick the subtype.
    @JsonProperty("ty")
    public String type;
    @JsonProperty("cat")
    public String category;
    @JsonProperty("val")
    public int value;
    @JsonProperty("am")
    public int amount;

    // Plain concatenation with no separator: type "mo", category "te" and value 20 give "mote20".
    public String getId(){
        return type + category + value;
    }

    public abstract String getHeader();
    public abstract String getCategory();
    public abstract String getLabel();
    public abstract boolean canApplyToPlayer(Player player);
    public abstract CardType getCardType();
    public abstract String getListValueDisplay();
    public abstract String getApplyValueDisplay();
    public abstract int[] getColors();
    public abstract void apply(Player player);
    public abstract int getApplyBackgroundIcon();
    public abstract int getIcon();
    public abstract int getMiscOptionImage();
    public abstract int getMiscImage();
    protected abstract int miscValueToLevel(float value);
    

    // The comparison is done in float and cut to int afterwards: value 35, base 10, base level 3
    // gives max(2.5, 3) = 3.
    protected int valueToLevel(float value, float baseValue, int baseLevel){
        return (int) Math.max((value - baseValue) / baseValue, baseLevel);
    }

    protected abstract int miscMoney();

    protected abstract int miscCoins();

    // Price = miscMoney × (level + 1), then ×18 for category "te" with type "co" and ×12 for any
    // other "te" card. A null category throws.
    public int marketValue() {
        int level = miscValueToLevel(this.value);
        int ret = this.miscMoney() * (level+1);
        if (this.category.equals("te")) {
            if (this.type.equals("co")) {
                ret *= 18;
            } else {
                ret *= 12;
            }
        }
        return ret;
    }
    
    @Override
    public String toString(){
        return "(" + category + ", " + value + ")";
    }

    @Override
    public int compareTo(MiscCardData o) {
        return this.toString().compareTo(o.toString());
    }
}
