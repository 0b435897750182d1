/*
 * Holds a partial match result that MatchInfo.update applies to a match. The constructor sets
 * ended to 0 and day, i and t to -1, so missing JSON keys leave those values marked as unset.
 */
package kickoff.model.tournament;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.club.ClubInfo;
import kickoff.model.notifications.FundIncrease;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MatchUpdateData {
    public MatchUpdateData(){
        ended = 0;
        day = i = t = -1;
    }
    /**
     * Stays null when absent, and MatchInfo.update then keeps the match's existing prizes.
     */
    @JsonProperty("p1")
    public int[] prizes1;

    @JsonProperty("p2")
    public int[] prizes2;

    /**
     * Needs at least two entries to be applied to a match score.
     */
    @JsonProperty("s")
    public int[] score;

    @JsonProperty("e")
    public int ended;

    public String id;

    public String chid;
    public String c;

    public int day;
    public int i;
    public int t;

    public int cmi;

    public String uid;
    public ClubInfo cl;
    public int ll;

    public int lv1;

    public ClubInfo club1;
    public ClubInfo club2;

    public String c1;
    public String c2;

    public int lv2;

    public FundIncrease inc;

}
