/*
 * Carries the payload of a league reload response as read by Jackson. clubInfos feeds
 * LeagueInfo.reload, and eight LeagueClubUpdateData blocks, each under its own JSON key, hold
 * updates for current and previous competitions. Up to ten match arrays are held in m0 to m9 for a
 * cup, and updateMatches hands them to a CupInfo.
 */
package kickoff.model.tournament;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.club.ClubInfo;
import kickoff.model.player.Player;
import kickoff.model.response.ClubUpdate;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeagueReloadData {
    @JsonProperty("c")
    public ClubInfo[] clubInfos;

    @JsonProperty("cu")
    public LeagueClubUpdateData cupClubUpdateData;

    @JsonProperty("pcu")
    public LeagueClubUpdateData prevCupClubUpdateData;

    @JsonProperty("ch")
    public LeagueClubUpdateData champsClubUpdateData;

    @JsonProperty("pch")
    public LeagueClubUpdateData prevChampsClubUpdateData;

    /**
     * These are written only through the annotated setters below, so their JSON keys come from
     * those annotations and not from these field names.
     */
    private LeagueClubUpdateData leagueClubUpdateData;
    private LeagueClubUpdateData fleagueClubUpdateData;
    private LeagueClubUpdateData prevLeagueClubUpdateData;
    private LeagueClubUpdateData prevFleagueClubUpdateData;


    /**
     * Unannotated public fields such as this are bound by Jackson under their own names.
     */
    public int size;

    public ClubUpdate u;

    public String gid;

    public String gtou;

    @JsonProperty("m0")
    public MatchInfo[] m0;

    @JsonProperty("m1")
    public MatchInfo[] m1;

    @JsonProperty("m2")
    public MatchInfo[] m2;

    @JsonProperty("m3")
    public MatchInfo[] m3;

    /**
     * m4 to m9 have no annotation, so their JSON keys are simply their field names.
     */
    public MatchInfo[] m4;
    public MatchInfo[] m5;
    public MatchInfo[] m6;
    public MatchInfo[] m7;
    public MatchInfo[] m8;
    public MatchInfo[] m9;

    @JsonProperty("sc")
    public Player[] players;

    public LeagueClubUpdateData getLeagueClubUpdateData() {
        return leagueClubUpdateData;
    }

    public LeagueClubUpdateData getPrevLeagueClubUpdateData() {
        return prevLeagueClubUpdateData;
    }

    public LeagueClubUpdateData getFleagueClubUpdateData() {
        return fleagueClubUpdateData;
    }

    public LeagueClubUpdateData getPrevFleagueClubUpdateData() {
        return prevFleagueClubUpdateData;
    }

    @JsonProperty("le")
    public void setLeagueClubUpdateData(LeagueClubUpdateData leagueClubUpdateData) {
        this.leagueClubUpdateData = leagueClubUpdateData;
    }

    @JsonProperty("fl")
    public void setFleagueClubUpdateData(LeagueClubUpdateData fleagueClubUpdateData) {
        this.fleagueClubUpdateData = fleagueClubUpdateData;
    }

    @JsonProperty("ple")
    public void setPrevleagueClubUpdateData(LeagueClubUpdateData prevLeagueClubUpdateData) {
        this.prevLeagueClubUpdateData = prevLeagueClubUpdateData;
    }

    @JsonProperty("pfl")
    public void setPrevFleagueClubUpdateData(LeagueClubUpdateData prevFleagueClubUpdateData){
        this.prevFleagueClubUpdateData = prevFleagueClubUpdateData;
    }

    /**
     * Every slot is copied, nulls included, replacing whatever cupInfo held; setMatches runs only
     * after all ten are assigned.
     */
    public void updateMatches(CupInfo cupInfo){
        cupInfo.m0 = m0;
        cupInfo.m1 = m1;
        cupInfo.m2 = m2;
        cupInfo.m3 = m3;
        cupInfo.m4 = m4;
        cupInfo.m5 = m5;
        cupInfo.m6 = m6;
        cupInfo.m7 = m7;
        cupInfo.m8 = m8;
        cupInfo.m9 = m9;
        cupInfo.setMatches();
    }

}
