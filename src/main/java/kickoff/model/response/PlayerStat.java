/*
 * Groups one player's Stats by competition: "all" fills career, "le" league, "ch" champs, "cu" cup
 * and "fl" friendsLeague. Any key absent from the reply leaves its field null.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.player.Stats;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerStat {
    @JsonProperty("all")
    public Stats career;
    @JsonProperty("le")
    public Stats league;
    @JsonProperty("ch")
    public Stats champs;
    @JsonProperty("cu")
    public Stats cup;
    @JsonProperty("fl")
    public Stats friendsLeague;
}
