/*
 * Holds match statistics as two-slot pairs, filled by Jackson from short keys, and derives
 * percentage pairs as counts arrive. Shot and pass percentages are computed inside setShots and
 * setPassess from the on-target and completed counts already stored. Those counts must therefore
 * be set before their totals. Possession percentages are recomputed on every setPossession.
 * change() steps one instance's counters toward another snapshot by a fraction per call, so
 * repeated calls close the gap gradually.
 */
package kickoff.model.match;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MatchStatsData {
    private int[] goals, shots, shotsOnTarget, fouls, corners, offsides, passess, passessComplete, possession, yellows, reds;
    /**
     * Derived percentages with no JSON key of their own. They change only through setShots,
     * setPassess, setPossession or change.
     */
    private int[] shotPerc, possessPerc, passPerc;
    private int manOfTheMatchId;
    private int attendance;
    /**
     * Has no JSON key and only setManOfTheMatch assigns it; the JSON supplies just the id, under
     * mom.
     */
    private PlayerData manOfTheMatch;
    private MatchMoney matchMoney;

    {
        goals = new int[]{0, 0};
        shots = new int[]{0, 0};
        shotsOnTarget = new int[]{0, 0};
        fouls = new int[]{0, 0};
        corners = new int[]{0, 0};
        offsides = new int[]{0, 0};
        passess = new int[]{0, 0};
        passessComplete = new int[]{0, 0};
        possession = new int[]{0, 0};
        yellows = new int[]{0, 0};
        reds = new int[]{0, 0};
        shotPerc = new int[]{0, 0};
        // Possession shows an even split until setPossession sees a non-zero total.
        possessPerc = new int[]{50, 50};
        passPerc = new int[]{0, 0};
    }

    public int[] getGoals() {
        return goals;
    }

    @JsonProperty("go")
    public void setGoals(int[] goals) {
        this.goals = goals;
    }

    public int[] getShots() {
        return shots;
    }

    @JsonProperty("sh")
    public void setShots(int[] shots) {
        this.shots = shots;
        // Integer division runs before Math.round, so the result is truncated: 7 on target from 9
        // shots gives 700 / 9 = 77. It reads whatever shotsOnTarget holds now, so sot must come
        // before sh. A zero shot count leaves the previous percentage.
        if (shots[0] > 0) shotPerc[0] = Math.round(shotsOnTarget[0] * 100 / shots[0]);
        if (shots[1] > 0) shotPerc[1] = Math.round(shotsOnTarget[1] * 100 / shots[1]);
    }

    public int[] getShotsOnTarget() {
        return shotsOnTarget;
    }

    @JsonProperty("sot")
    public void setShotsOnTarget(int[] shotsOnTarget) {
        this.shotsOnTarget = shotsOnTarget;
    }

    public int[] getFouls() {
        return fouls;
    }

    @JsonProperty("fo")
    public void setFouls(int[] fouls) {
        this.fouls = fouls;
    }

    public int[] getCorners() {
        return corners;
    }

    @JsonProperty("co")
    public void setCorners(int[] corners) {
        this.corners = corners;
    }

    public int[] getOffsides() {
        return offsides;
    }

    @JsonProperty("of")
    public void setOffsides(int[] offsides) {
        this.offsides = offsides;
    }

    public int[] getPassess() {
        return passess;
    }

    @JsonProperty("pa")
    public void setPassess(int[] passess) {
        this.passess = passess;
        // Same rule as for shots: 45 completed from 60 passes gives 4500 / 60 = 75. The pas key
        // must already be set, and a zero pass count keeps the previous percentage.
        if (passess[0] > 0) passPerc[0] = Math.round(passessComplete[0] * 100 / passess[0]);
        if (passess[1] > 0) passPerc[1] = Math.round(passessComplete[1] * 100 / passess[1]);
    }

    public int[] getPassessComplete() {
        return passessComplete;
    }

    @JsonProperty("pas")
    public void setPassessComplete(int[] passessComplete) {
        this.passessComplete = passessComplete;
    }

    public int[] getPossession() {
        return possession;
    }

    @JsonProperty("po")
    public void setPossession(int[] possession) {
        this.possession = possession;
        // When the total is zero, possessPerc keeps its previous value, which starts at 50/50.
        int t = possession[0] + possession[1];
        if (t > 0) {
            // Each share is truncated on its own, so the pair can sum below 100: counts 1 and 2
            // give 33 and 66. This assigns a new array, while the shot and pass percentages are
            // written in place.
            this.possessPerc = new int[]{Math.round(possession[0] * 100 / t), Math.round(possession[1] * 100 / t)};
        }
    }

    public int[] getYellows() {
        return yellows;
    }

    @JsonProperty("y")
    public void setYellows(int[] yellows) {
        this.yellows = yellows;
    }

    public int[] getReds() {
        return reds;
    }

    @JsonProperty("r")
    public void setReds(int[] reds) {
        this.reds = reds;
    }

    public int getManOfTheMatchId() {
        return manOfTheMatchId;
    }

    @JsonProperty("mom")
    public void setManOfTheMatchId(int manOfTheMatchId) {
        this.manOfTheMatchId = manOfTheMatchId;
    }

    public PlayerData getManOfTheMatch() {
        return manOfTheMatch;
    }

    public void setManOfTheMatch(PlayerData manOfTheMatch) {
        this.manOfTheMatch = manOfTheMatch;
    }

    public int getAttendance() {
        return attendance;
    }

    @JsonProperty("a")
    public void setAttendance(int attendance) {
        this.attendance = attendance;
    }

    public MatchMoney getMatchMoney() {
        return matchMoney;
    }

    @JsonProperty("inc")
    public void setMatchMoney(MatchMoney matchMoney) {
        this.matchMoney = matchMoney;
    }

    public int[] getShotPerc() {
        return shotPerc;
    }

    public int[] getPossessPerc() {
        return possessPerc;
    }

    public int[] getPassPerc() {
        return passPerc;
    }

    /**
     * Mutates a in place, adding to each slot its remaining gap to b divided by steps, rounded.
     * For example, a 0, b 10 and steps 4 add round(2.5) = 3. When the rounded step is 0 the slot
     * stops short: a gap of 1 with steps 4 adds round(0.25) = 0. With steps 1 each slot jumps
     * straight to b.
     */
    private void moveTowards(int[] a, int[] b, int steps) {
        if (a[0] != b[0]) a[0] += Math.round((b[0] - a[0]) / (float) steps);
        if (a[1] != b[1]) a[1] += Math.round((b[1] - a[1]) / (float) steps);
    }

    /**
     * Steps this object's arrays one call's worth toward those in stats. The arrays are changed in
     * place, so anyone holding them through the getters sees the new values. Goals and shotPerc
     * are not stepped. Repeated calls with the same frames value approach the target but can stall
     * once the rounded step reaches 0.
     */
    public void change(MatchStatsData stats, int frames) {
        moveTowards(this.shots, stats.shots, frames);
        moveTowards(this.shotsOnTarget, stats.shotsOnTarget, frames);
        moveTowards(this.fouls, stats.fouls, frames);
        moveTowards(this.corners, stats.corners, frames);
        moveTowards(this.offsides, stats.offsides, frames);
        moveTowards(this.passess, stats.passess, frames);
        moveTowards(this.passessComplete, stats.passessComplete, frames);
        moveTowards(this.possession, stats.possession, frames);
        moveTowards(this.yellows, stats.yellows, frames);
        moveTowards(this.reds, stats.reds, frames);
        moveTowards(this.possessPerc, stats.possessPerc, frames);
        moveTowards(this.passPerc, stats.passPerc, frames);
    }
}
