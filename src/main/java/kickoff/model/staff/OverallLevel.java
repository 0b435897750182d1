/*
 * Describes one level step with a level value ov, a second value to, a price and start/end times.
 * getOverall reports the larger of ov and to, and a step counts as upgrading only while start is
 * less than end, so zeroing both ends it.
 */
package kickoff.model.staff;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OverallLevel {
    public float ov = 0;
    public float to = 0;
    @JsonProperty("pr")
    public int price;
    @JsonProperty("st")
    public int start;
    public int end;

    public OverallLevel() {}

    public OverallLevel(float ov, int price) {
        this.price = price;
        this.ov = ov;
    }

    public OverallLevel(float ov, int price, int start, int end) {
        this.price = price;
        this.ov = ov;
        this.start = start;
        this.end = end;
    }

    public float getOverall() {
        return Math.max(ov, to);
    }

    public boolean isUpgrading() {
        return start < end;
    }
}
