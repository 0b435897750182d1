/*
 * Carries a fixture list read from the JSON "m" field as a two-dimensional array of matches and
 * returns the array it was given.
 */
package kickoff.model.tournament;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FixtureResponse {

    private MatchInfo[][] matches;

    public MatchInfo[][] getMatches() {
        return matches;
    }

    @JsonProperty("m")
    public void setMatches(MatchInfo[][] m) {
        matches = m;
    }
}
