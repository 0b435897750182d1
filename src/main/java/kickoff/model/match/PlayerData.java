/*
 * Per-player match state. Jackson reads it from short keys, or it is copied from a Player, which
 * is kept in org and supplies the name. It also holds a link to the player's TeamMatchData.
 */
package kickoff.model.match;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.player.Player;
import kickoff.ui.match.TeamMatchData;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerData {

    public Player org;
    public int id;

    @JsonProperty("e")
    public int energy;

    @JsonProperty("mo")
    public int morale;

    @JsonProperty("po")
    public String position;

    private String positionName;

    @JsonProperty("y")
    public int yellows;

    public boolean red;

    @JsonProperty("rat")
    public String rating;

    public int goal = 0;
    public boolean injured;
    public TeamMatchData team;

    public PlayerData() {
    }

    public PlayerData(Player p) {
        this.org = p;
        this.id = p.matchId;
        this.energy = p.energy;
        // Energy and morale are capped at 100 when copied; lower values, including negative ones,
        // pass through unchanged.
        if (this.energy > 100) this.energy = 100;
        this.morale = p.morale;
        if (this.morale > 100) this.morale = 100;
        this.position = p.getPo();
        this.yellows = 0;
        this.red = false;
        // The rating is copied only when the Player has one; otherwise it stays null.
        if (p.rat != null) {
            rating = p.rat;
        }
    }

    public String getName() {
        // Throws NullPointerException when org is null, as it is after the no-arg constructor
        // unless org is set.
        return org.ln;
    }

    public String getPositionName() {
        // Computed from position on the first call and then cached, so a later change to position
        // does not refresh it.
        if (positionName == null) {
            positionName = Player.positionName(position);
        }
        return positionName;
    }
}
