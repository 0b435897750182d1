/*
 * Lets Jackson read a match grid stored under the JSON key "m".
 */
package kickoff.model.tournament;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MatchData{
    @JsonProperty("m")
    public MatchInfo[][] matchInfos;
}
