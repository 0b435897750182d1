/*
 * Holds a club's league update as read from JSON, mapping several short keys to longer field names
 * and ignoring unknown fields.
 */
package kickoff.model.tournament;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.club.ClubRecords;
import kickoff.model.club.NextMatchInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeagueClubUpdateData {
    @JsonProperty("_id")
    public String id;
    public String own;
    public ClubRecords r;
    @JsonProperty("pm")
    public NextMatchInfo playingMatchInfo;
    @JsonProperty("nm")
    public NextMatchInfo nextMatchInfo;
    public int size;
    public String st;
    public String chid;
    public String stage;
    @JsonProperty("ct")
    public String chatTime;
    @JsonProperty("uco")
    public int unread;

    public String tn;

    /**
     * Jackson leaves these defaults in place when a field is absent, so a missing value shows as
     * -1, -10 or an empty form rather than 0 or null.
     */
    public int len = -1;
    public int lv = -10;
    public int ra = -1;
    @JsonProperty("fo")
    public String [] form = new String[0];

    public int pr = -1;
    public int tok = -1;
    public int pop = -1;
}
