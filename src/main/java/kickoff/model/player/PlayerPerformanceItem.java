/*
 * Bundles a name with its per-match, percent and total figures, all kept as strings and set once
 * through the constructor.
 */
package kickoff.model.player;

public class PlayerPerformanceItem {
    
    public String name;
    public String perMatch;
    public String percent;
    public String total;
    
    public PlayerPerformanceItem(String name, String perMatch, String percent, String total) {
        this.name = name;
        this.perMatch = perMatch;
        this.percent = percent;
        this.total = total;
    }

}
