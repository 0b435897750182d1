/*
 * Jackson maps the "p" array to Player objects; no result code or message is read.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.player.Player;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TOWResponse {
    @JsonProperty("p")
    public Player[] players;
}
