/*
 * Holds one club stadium as read from JSON, with an overall level plus separate surface, seats and
 * lighting levels. Levels are turned into strings for localisation keys and image file names, and
 * the overall level also drives the morale and market value figures.
 */
package kickoff.model.stadium;

import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.market.Price;
import kickoff.util.Settings;

public class Stadium {
    @JsonProperty("_id")
    public String id = "";
    public float lv = 0;
    @JsonProperty("su")
    public float surface = 0;
    @JsonProperty("se")
    public float seats = 0;
    @JsonProperty("li")
    public float lighting = 0;
    public int cap;
    private Price price;
    @JsonProperty("c")
    public String clubId;
    private float[] levels;
    public boolean openedOptionsView = false;

    /**
     * Expects the JSON p array to have at least two entries, which become the two Price
     * components.
     */
    @JsonProperty("p")
    public void setP(int[] prices) {
        price = new Price(prices[0], prices[1]);
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public Price getPrice() {
        return price;
    }

    /**
     * Built once from the part levels and then cached, so later changes to surface, seats or
     * lighting do not change the returned array.
     */
    public float[] getLevels() {
        if(this.levels == null)
            this.levels = new float[] {
                surface, seats, lighting
            };
        return this.levels;
    }

    public String getLvl() {
        return convertLevel("" + lv);
    }

    public static String getImage3(float level) {
        return convertLevel("" + level) + ".3.png";
    }

    public static String getImage2(float level) {
        return convertLevel("" + level) + ".2.png";
    }

    public static String getImage1(float level) {
        return convertLevel("" + level) + ".1.png";
    }

    public static String getImage0(float level) {
        return convertLevel(""+level) + ".png";
    }

    /**
     * Whole-number levels drop the trailing .0, so 3.0 gives 3; others swap the dot for a dash, so
     * 2.5 gives 2-5.
     */
    public static String convertLevel(String level) {
        //lvl as int
        if(level.endsWith(".0"))
            return level.substring(0, level.length() - 2);
        return level.replace(".", "-");
    }

    public String getName() {
        return Settings.localization.get("stad.name" + getLvl());
    }

    public int getMorale() {
        return (int)(lv * 2);
    }

    /**
     * Example: lv 2 gives 2^1.745 about 3.352, times 100 rounds to 335, times 500/10000 is 16.75,
     * truncated to 16, so 160000.
     */
    public int marketValue() {
        if(lv == 0)
            return 1000;
        return (int)(Math.round(Math.pow(lv,1.745)*100)*500f/10000f)*10000;
    }
}
