/*
 * Names the two clubs of a match, a ClubInfo, the tournament type ("le" by default), a level, a
 * status and t. noMatch is true only when neither club id is set.
 */
package kickoff.model.club;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NextMatchInfo {
    @JsonProperty("c1")
    public String c1;
    @JsonProperty("c2")
    public String c2;
    @JsonProperty("c")
    public ClubInfo club;
    public String tou = "le";
    public int myLevel;

    @JsonProperty("st") // status
    public String status;
    public int t;

    public boolean noMatch() {
        return c1 == null && c2 == null;
    }
}
