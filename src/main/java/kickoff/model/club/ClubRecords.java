/*
 * Holds a club's record counters read from JSON: wins, win streak, watch streak and previous watch
 * streak, each starting at 0.
 */
package kickoff.model.club;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClubRecords {
    @JsonProperty("w")
    public int wins = 0;
    @JsonProperty("ws")
    public int winStreak = 0;
    @JsonProperty("was")
    public int watchStreak = 0;
    @JsonProperty("pwas")
    public int prevWatchStreak = 0;
}
