/*
 * Models a staff member whose base overall runs from 55 to 95 in steps of five, with four
 * next-step OverallLevel entries one point apart, priced from ovPrices. The constructors derive
 * request path names from the object name, setOv rounds and clamps the base then rebuilds the
 * steps, setPr replaces the prices, and setCov places the server's current upgrade step into its
 * matching slot. currentOverall drives isUpgrading and activeOverall.
 */
package kickoff.model.staff;

import android.util.SparseArray;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StaffData {
    public static final int LOCKED = 0, ACTIVATED = 1, ACTIVE = 2, UNLOCKED = 3;
    /**
     * Token costs keyed by overall level; SparseArray.get returns null for levels not listed.
     */
    public static final SparseArray<Integer> TOKENS = new SparseArray<>(8);
    public static final SparseArray<Integer> FINISH_NOW_TOKENS;

    static {
        TOKENS.put(60, 5);
        TOKENS.put(65, 10);
        TOKENS.put(70, 15);
        TOKENS.put(75, 20);
        TOKENS.put(80, 30);
        TOKENS.put(85, 40);
        TOKENS.put(90, 50);
        TOKENS.put(95, 60);
        // Keys start at 55, one step lower than in TOKENS.
        FINISH_NOW_TOKENS = new SparseArray<>(8);
        FINISH_NOW_TOKENS.put(55, 10);
        FINISH_NOW_TOKENS.put(60, 15);
        FINISH_NOW_TOKENS.put(65, 20);
        FINISH_NOW_TOKENS.put(70, 25);
        FINISH_NOW_TOKENS.put(75, 30);
        FINISH_NOW_TOKENS.put(80, 35);
        FINISH_NOW_TOKENS.put(85, 40);
        FINISH_NOW_TOKENS.put(90, 50);
        FINISH_NOW_TOKENS.put(95, 60);
    }

    private OverallLevel currentOverall; //cached
    private OverallLevel cov; // current overall level
    @JsonProperty("n")
    public String name;
    private int overall;
    /**
     * Index 0 is the base price and indexes 1 to 4 price the four next steps, so any array given
     * to setPr needs at least five entries.
     */
    private int[] ovPrices = {1, 1, 1, 1, 1};
    public int price;
    private OverallLevel[] overalls;
    public String objectName, objectUri, upgradeUri, buyUri;

    public StaffData(String name) {
        objectName = name;
        // Takes the first two characters, so the name needs at least two; scout gives sc,
        // scoutUpgrade and buyScout.
        objectUri = name.substring(0,2);
        upgradeUri = name +"Upgrade";
        buyUri = "buy" + Character.toUpperCase(objectName.charAt(0)) + objectName.substring(1);
        price = ovPrices[0];
        overall = 55;

        overalls = new OverallLevel[] {
                new OverallLevel(overall + 1, ovPrices[1]),
                new OverallLevel(overall + 2, ovPrices[2]),
                new OverallLevel(overall + 3, ovPrices[3]),
                new OverallLevel(overall + 4, ovPrices[4])
        };
        currentOverall = new OverallLevel(overall , ovPrices[0]);
    }

    public StaffData(StaffData s) {
        objectName = s.objectName;
        objectUri = s.objectName.substring(0,2);
        upgradeUri = s.objectName +"Upgrade";
        buyUri = "buy" + Character.toUpperCase(objectName.charAt(0)) + objectName.substring(1);
        name = s.name;
        // Shares the source's price array rather than copying it, and carries over neither cov nor
        // any timer on currentOverall.
        ovPrices = s.ovPrices;
        price = ovPrices[0];
        overall = s.overall;
        overalls = new OverallLevel[] {
                new OverallLevel(overall + 1, ovPrices[1]),
                new OverallLevel(overall + 2, ovPrices[2]),
                new OverallLevel(overall + 3, ovPrices[3]),
                new OverallLevel(overall + 4, ovPrices[4])
        };
        currentOverall = new OverallLevel(overall , ovPrices[0]);
    }

    public void setPr(int[] prices) {
        this.ovPrices = prices;
        price = ovPrices[0];
        updateOveralls();
    }

    public void setCov(OverallLevel cov) {
        this.cov = cov;
        // Example: base 60 and cov.ov 62 gives slot 1, priced from ovPrices[2]; cov.ov must lie
        // between base+1 and base+4 or the array access throws.
        int index = (int)(cov.ov - overall - 1);
        overalls[index] = currentOverall = new OverallLevel(cov.ov, cov.price, cov.start, cov.end);
        currentOverall.price = this.ovPrices[(int)(cov.ov - overall)];
    }

    private void updateOveralls() {
        if(ovPrices == null)
            return;
        int i = 1;
        for(OverallLevel l : overalls) {
            l.price = ovPrices[i];
            l.ov = overall + i;
            ++i;
        }
        if(cov != null)
            setCov(cov);
    }

    public void setOv(int ov) {
        this.overall = ov;
        // Rounds down to a multiple of five, then clamps to 55–95, so 73 becomes 70 and 40 becomes
        // 55.
        if(overall % 5 > 0)
            overall -= overall % 5;
        if(overall < 55)
            overall = 55;
        else if(overall > 95)
            overall = 95;
        // Replaces currentOverall and drops any timer; updateOveralls then reapplies a stored cov,
        // which sets currentOverall again.
        currentOverall = new OverallLevel(overall, ovPrices[0]);
        updateOveralls();
    }

    public static int getIndex(int ov) {
        return (ov - 55) / 5;
    }

    public int getIndex() {
        return (getBaseOverall() - 55) / 5;
    }

    public void finishUpgrade() {
        currentOverall.end = currentOverall.start = 0;
    }

    public int activeOverall() {
        // While upgrading, ov is the target level, so the level still in effect is one lower.
        return (int)(currentOverall.isUpgrading() ? (currentOverall.ov - 1) : currentOverall.ov);
    }

    public boolean isUpgrading() {
        return currentOverall.isUpgrading();
    }

    public OverallLevel[] getOveralls() {
        return overalls;
    }

    public OverallLevel getCurrentOverall() {
        return currentOverall;
    }

    public void setCurrentOverall(OverallLevel ov) {
        this.currentOverall = ov;
    }

    public int getBaseOverall() {
        return overall;
    }
}
