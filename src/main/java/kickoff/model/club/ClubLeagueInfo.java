/*
 * Describes a club's place in one tournament: its type, status, level, size, rank, chat state,
 * next and playing match, form, records and prizes. createClubLeagueInfo builds one from a league
 * update message. It treats -1, and -10 for level, as "not sent", and setTournament then fixes
 * level and length by tournament type. getTournamentId and getMatchTournamentId join the type or
 * stage with the id to key the tournament and its matches.
 */
package kickoff.model.club;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.tournament.LeagueClubUpdateData;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClubLeagueInfo {
    @JsonProperty("st")
    public String status = "w";
    @JsonProperty("tn")
    public String name;
    public String tournamentType;
    @JsonProperty("_id")
    public String id;
    @JsonProperty("lv") // can be negative for non-league competitions
    public int level;
    @JsonProperty("stage")
    public String stage;
    public int len;
    public int size;
    @JsonProperty("ra")
    public int rank;
    @JsonProperty("own")
    public String ownerId;

    @JsonProperty("chid")
    public String chid;
    @JsonProperty("ct")
    public String chatTime;
    @JsonProperty("uco")
    public int unread;
    @JsonProperty("nm")
    public NextMatchInfo nextMatch;
    @JsonProperty("pm")
    public NextMatchInfo playingMatch;

    @JsonProperty("fo")
    public String[] form;
    @JsonProperty("r")
    public ClubRecords records;
    @JsonProperty("pr")
    public int prize;
    @JsonProperty("tok")
    public int tokenPrize;
    @JsonProperty("pop")
    public int prizeViewed;
    public String tournamentField;

    /**
     * For "le" the length depends on the level already set: level 3 gives 16 and level 0 gives 4.
     * "cu", "ch" and "fl" force fixed negative levels, overwriting any level from an update, and
     * "cu" also sets length 32. Other types change only the type and field.
     */
    public void setTournament(String type, String field) {
        this.tournamentType = type;
        this.tournamentField = field;
        switch (type) {
            // ok, this item is league
            case "le":
                // set also length, it is level based
                this.len = this.level > 0 ? 16 : 4;
                break;
            case "cu":
                this.level = -2;
                this.len = 32;
                break;
            case "ch":
                this.level = -3;
                break;
            case "fl":
                this.level = -1;
                break;
        }
    }

    public ClubLeagueInfo() {
            // empty constructor
    }

    // combination of type+id
    private String tournamentId;
    /**
     * The id is built once and cached, so type and id must be set before the first call, and later
     * changes leave it as it was. Type "le" with id "42" gives "le42".
     */
    public String getTournamentId() {
        if (tournamentId == null) {
            tournamentId = tournamentType + id;
        }
        return tournamentId;
    }

    /**
     * Only "ch" uses the stage instead of the type: stage "s1" with id "42" gives "s142". This
     * result is rebuilt on each call.
     */
    public String getMatchTournamentId() {
        if ("ch".equals(tournamentType)) {
            return stage + id;
        }
        // this is same as the tournament id
        return getTournamentId();
    }

    /**
     * Uses the type itself as the tournament field.
     */
    public static ClubLeagueInfo createClubLeagueInfo(String league_type, LeagueClubUpdateData up) {
        return createClubLeagueInfo(league_type, up, null);
    }

        // update the fields of the ClubLeagueInfo from the league update message
        public static ClubLeagueInfo createClubLeagueInfo(String league_type,
                                                          LeagueClubUpdateData up, String leagueField) {
            ClubLeagueInfo cli = new ClubLeagueInfo();
            // set tournament type too
            cli.tournamentType = league_type;
            // A null field falls back to the type, both here and in setTournament.
            cli.tournamentField = leagueField != null ? leagueField : league_type;

            cli.id = up.id;
            cli.chid = up.chid;
            cli.unread = up.unread;
            cli.stage = up.stage;
            cli.chatTime = up.chatTime;
            cli.size = up.size;
            // A pop of -1 means not sent and becomes 0.
            cli.prizeViewed = up.pop != -1 ? up.pop : 0;
            // The level must be in place before setTournament, because "le" derives its length
            // from it. A value of -10 means no level was sent, so level stays 0.
            if (up.lv != -10) {
                cli.level = up.lv;
            }
            // Runs before the len check below, so a sent len replaces the type's default: "cu"
            // with len 16 ends at 16, not 32.
            cli.setTournament(league_type, leagueField != null ? leagueField : league_type);
            if (up.nextMatchInfo != null) {
                cli.nextMatch = up.nextMatchInfo;
            }
            if (up.playingMatchInfo != null) {
                cli.playingMatch = up.playingMatchInfo;
            }
            // Without a status the entry falls back to "w".
            if (up.st != null) {
                cli.status = up.st;
            } else {
                cli.status = "w";
            }
            if (up.own != null) {
                cli.ownerId = up.own;
            }
            if (up.tn != null) {
                cli.name = up.tn;
            }
            // A -1 here, as for ra, pr and tok, keeps the value already set.
            if (up.len != -1) {
                cli.len = up.len;
            }
            if (up.form != null) {
                cli.form = up.form;
            }
            if (up.ra != -1) {
                cli.rank = up.ra;
            }
            if (up.pr != -1) {
                cli.prize = up.pr;
            }
            if (up.tok != -1) {
                cli.tokenPrize = up.tok;
            }
            if (up.pop != -1) {
                cli.prizeViewed = up.pop;
            }
            if (up.r != null) {
                cli.records = up.r;
            }
            return cli;
        }
}
