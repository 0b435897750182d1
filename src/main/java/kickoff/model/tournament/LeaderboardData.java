/*
 * Holds one page of leaderboard clubs from the JSON "c" field, with page and end read by name and
 * the total count taken from "co".
 */
package kickoff.model.tournament;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.club.ClubInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeaderboardData {
    @JsonProperty("c")
    public ClubInfo[] clubs;
    public int page;
    public int end;
    @JsonProperty("co")
    public int count;
}
