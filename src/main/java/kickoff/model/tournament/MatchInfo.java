/*
 * Describes one fixture as read from JSON, which LeagueInfo.updateMatchData later links to its
 * ClubInfo objects and tournament. setTournamentFullId must run before setTournamentInfo, because
 * that method switches on the type taken from the full id's first two characters. Status moves to
 * ended through update or finish. setSortIndex and setStage derive the group labels and a sort
 * key.
 */
package kickoff.model.tournament;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.club.ClubInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MatchInfo {
    @JsonProperty("c1")
    public String club1Id;
    @JsonProperty("c2")
    public String club2Id;
    public ClubInfo club1;
    public ClubInfo club2;


    // 'w' = waiting, 'p' = playing, 'e' = ended
    @JsonProperty("p")
    public char status;

    /**
     * Starts at 0-0, so update and updateScore always write into an existing two-element array.
     */
    @JsonProperty("sc")
    public int[] score=new int[]{0,0};

    @JsonProperty("st")
    public String matchStatId;

    @JsonProperty("t")
    public int matchTime;

    @JsonProperty("p1")
    public int[] prizes1;

    @JsonProperty("p2")
    public int[] prizes2;

    @JsonProperty("ps")
    public int[] pscore;

    public MatchStats stats;

    private String tournamentId;
    private String tournamentType;
    private int tournamentLevel;
    private int day;
    private int index;

    private String stage;

    public String gName;

    private int sortIndex;

    public int groupIndex;

    public String groupName;

    public float groupSortValue;

    public LeagueInfo groupInfo;

    /**
     * The type overrides the passed level: "ch", "cc", "g1" and "g2" give -3, "fl" -1, "cu" -2,
     * and any other type keeps tournamentLevel. A null type throws NullPointerException in the
     * string switch.
     */
    public void setTournamentInfo(int w, int m, int tournamentLevel){
        day = w;
        index = m;
        switch (tournamentType){
            case "ch":
            case "cc":
            case "g1":
            case "g2":
                this.tournamentLevel = -3;
                break;
            case "fl":
                this.tournamentLevel = -1;
                break;
            case "cu":
                this.tournamentLevel = -2;
                break;
            default:
                this.tournamentLevel = tournamentLevel;
                break;
        }
    }

    public boolean isFinished(){
        return status == 'e';
    }

    public boolean isPlaying(){
        return status == 'p';
    }

    public boolean isWaiting(){
        return status == 'w';
    }

    /**
     * The type is the id's first two characters, e.g. "le" followed by an id gives "le"; an id
     * shorter than two characters throws StringIndexOutOfBoundsException.
     */
    public void setTournamentFullId(String tournamentId) {
        this.tournamentId = tournamentId;
        this.tournamentType = tournamentId.substring(0, 2);
    }

    public String getTournamentType() {
        return tournamentType;
    }

    public void setTournamentType(String tournamentType) {
        this.tournamentType = tournamentType;
    }

    public String getTournamentFullId() {
        return tournamentId;
    }

    public int getTournamentLevel() {
        return tournamentLevel;
    }

    public int getDay() {
        return day;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Prizes are replaced only by non-null arrays and the score only when at least two values
     * arrive. The match ends when any prizes are present, including earlier ones, or when ended is
     * positive; otherwise it is marked playing.
     */
    public void update(MatchUpdateData matchUpdateData) {
        if (matchUpdateData.prizes1 != null)
            prizes1 = matchUpdateData.prizes1;
        if (matchUpdateData.prizes2 != null)
            prizes2 = matchUpdateData.prizes2;

        if (matchUpdateData.score != null && matchUpdateData.score.length > 1) {
            score[0] = matchUpdateData.score[0];
            score[1] = matchUpdateData.score[1];
        }

        if (prizes1 != null || prizes2 != null) {
            status = 'e';
        }else if (matchUpdateData.ended > 0){
            status = 'e';
        }else{
            status = 'p';
        }

    }

    public void finish(int score1, int score2){
        updateScore(score1, score2);
        status = 'e';
    }

    public void updateScore(int score1, int score2){
        score[0] = score1;
        score[1] = score2;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Sorts by index first and time second: sortIndex 2 with matchTime 3000000 gives 20000 + 3 =
     * 20003. The stage is then re-applied so the labels follow the current groupIndex.
     */
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
        groupSortValue = sortIndex * 10000f + matchTime/1000000f;

        if (stage != null)
            setStage(stage);
    }

    /**
     * "g1" gives 1-based numbers (groupIndex 0 becomes "GROUP 1" and "G1"), and "g2" gives letters
     * from 'A' (code 65), so groupIndex 1 becomes "GROUP B". Other stages leave both labels as
     * they were.
     */
    public void setStage(String stage) {
        this.stage = stage;
        if ("g1".equals(stage)){
            groupName = "GROUP "+(groupIndex + 1);
            gName = "G"+(groupIndex+1);
        }else if ("g2".equals(stage)){
            groupName = "GROUP "+(char)(groupIndex + 65);
            gName = "G"+(char)(groupIndex + 65);
        }
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getStage() {
        return stage;
    }

    public int getSortIndex() {
        return sortIndex;
    }
}
