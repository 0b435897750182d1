/*
 * Jackson-bound wrapper that reads the JSON "p" array into players, ignoring other keys.
 */
package kickoff.model.player;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopPlayer {

    @JsonProperty(value = "p")
    public Player[] players;
}
