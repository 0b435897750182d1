/*
 * Record of a player's training job as read from JSON, copied field by field into a Trainer by
 * setP.
 */
package kickoff.model.staff;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TrainedPlayer {
    public String att;
    public int end;
    public String fo;
    public int fr;
    @JsonProperty("id")
    public String playerId;
    @JsonProperty("n")
    public String playerName;
    public String po;
    public int poi;
    public int to;
    @JsonProperty("st")
    public int start;
}
