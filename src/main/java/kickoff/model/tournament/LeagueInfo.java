/*
 * Holds one league's clubs and fixture as read from JSON by Jackson, and derives lookups,
 * standings and week views from them. setClubs builds clubMap keyed by club id; prepare() then
 * stamps the level on each club, ranks the clubs, copies the next match from the global club data,
 * and links every match to its clubs and tournament. updateMatchData only runs once id, matches,
 * level and clubs are all set, so prepare() belongs after deserialization. reload() later merges
 * fresh club rows into the same ClubInfo objects and re-ranks them, while the matches grid is read
 * week by week by the query methods.
 */
package kickoff.model.tournament;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import kickoff.model.club.Club;
import kickoff.model.club.ClubInfo;
import kickoff.model.club.NextMatchInfo;
import kickoff.model.player.Player;
import kickoff.util.Globals;
import kickoff.util.Settings;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeagueInfo {
    /**
     * Sentinel for "level not set": while level holds it, initClubLevels leaves clubs untouched
     * and updateMatchData returns without doing anything.
     */
    public static final int INVALIDLEVEL = -10;
    protected String id;
    protected String chid;
    protected ClubInfo[] clubs;

    /**
     * Lookup by clubId, rebuilt by setClubs and extended by updateClubs; clubs with a null id stay
     * in the clubs array but never enter this map.
     */
    protected HashMap<String, ClubInfo> clubMap;

    protected String stage = "g1";

    protected int index;

    /**
     * Stays -1 unless the JSON key "oi" supplies a value.
     */
    protected int orgIndex = -1;

    @JsonProperty("oi")
    public void setOrgIndex(int orgIndex) {
        this.orgIndex = orgIndex;
    }

    public int getOrgIndex() {
        return orgIndex;
    }

    public int getIndex() {
        return index;
    }

    public String getChid() {
        return chid;
    }

    @JsonProperty("st")
    public String status;
    @JsonProperty("tz")
    public int timezone;
    public String msg;


    /**
     * Fixture grid; updateMatchData sets each entry's day to its outer index and its index to its
     * position in the row.
     */
    protected MatchInfo[][] matches;
    /**
     * Keyed by club1Id concatenated with club2Id; emptied and refilled on every full
     * updateMatchData run.
     */
    protected HashMap<String, MatchInfo> matchInfoHashMap;
    /**
     * Copied from the global club's matching competition by checkNextMatch; it stays null if no
     * competition there has this id.
     */
    protected NextMatchInfo nextMatch;

    protected Player[] topScorers;
    protected Player[] topAssisters;

    protected int weekCount;

    protected int level = INVALIDLEVEL;
    public boolean topAssisterDirty = true;
    public boolean topScorerDirty = true;

    protected String tournamentType;

    /**
     * A subclass that overrides getDefaultTournamentType gets its own starting type; the JSON key
     * "tt" can still replace it afterwards.
     */
    public LeagueInfo(){
        this.tournamentType = getDefaultTournamentType();
    }

    /**
     * JSON "_id" lands in the same field that setId writes.
     */
    @JsonProperty("_id")
    public void setTournamentId(String tournamentId){
        id = tournamentId;
    }

    @JsonProperty("tt")
    public void setTournamentType(String tournamentType){
        this.tournamentType = tournamentType;
    }

    public void setId(String id){
        this.id = id;
    }

    @JsonProperty("chid")
    public void setChid(String chid) {
        this.chid = chid;
    }

    @JsonProperty("index")
    public void setIndex(int index) {
        this.index = index;
    }

    @JsonProperty("stage")
    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getStage() {
        return stage;
    }

    @JsonProperty("ll")
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Pushes this league's level into every club, but only when both the clubs and a real level
     * are present.
     */
    protected void initClubLevels(){
        if (clubs != null){
            if (level != INVALIDLEVEL) {
                for (ClubInfo clubInfo : clubs) {
                    clubInfo.setLl(level);
                }
            }
        }
    }

    public int getLevel(){
        return level;
    }

    /**
     * The array is kept as given and the map is sized to its length; null entries and clubs
     * without an id are left out of the map. A null array throws NullPointerException at
     * clubs.length.
     */
    @JsonProperty("c")
    public void setClubs(ClubInfo[] clubs){
        this.clubs = clubs;
        this.clubMap = new HashMap<>(clubs.length);
        for (ClubInfo clubInfo : clubs){
            if (clubInfo != null){
                if(clubInfo.clubId != null) {
                    clubMap.put(clubInfo.clubId, clubInfo);
                }
            }
        }
    }

    @JsonProperty("m")
    public void setMatches(MatchInfo[][] matches){
        this.matches = matches;
    }

    public MatchInfo[][] getFixture(){
        return matches;
    }

    /**
     * Flattens the grid row by row into one array, skipping null rows; a null grid yields an empty
     * array.
     */
    public MatchInfo[] getGroupMatches(){
        if (matches == null)
            return new MatchInfo[0];
        List<MatchInfo> s = new ArrayList<>();
        for (MatchInfo[] w : matches){
            if (w != null)
                Collections.addAll(s, w);
        }
        return s.toArray(new MatchInfo[s.size()]);
    }

    /**
     * Each guard exits quietly, so this has an effect only after setTournamentId, setMatches,
     * setLevel and setClubs have all run.
     */
    protected void updateMatchData(){
        if (id == null)
            return;

        if (matches == null)
            return;

        if (level == INVALIDLEVEL)
            return;

        if (clubMap == null)
            return;

        // Clearing rather than keeping old keys means pairings dropped from the grid are no longer
        // found by findCachedMatch.
        if (matchInfoHashMap == null){
            matchInfoHashMap = new HashMap<>();
        }else{
            matchInfoHashMap.clear();
        }

        int w = 0;
        for (MatchInfo[] mis : matches) {
            int m = 0;
            for (MatchInfo mi : mis) {
                // The full id is the tournament type followed by the league id, e.g. "le" plus the
                // id; setTournamentFullId takes the first two characters as the match's type, and
                // setTournamentInfo switches on that type, so this call must come first.
                mi.setTournamentFullId(getTournamentType() + id);
                mi.setTournamentInfo(w, m, level);
                mi.club1 = getClubById(mi.club1Id);
                mi.club2 = getClubById(mi.club2Id);
                // For club ids "A" and "B" the key is "AB"; a later match with the same home and
                // away ids replaces the earlier one in the map.
                matchInfoHashMap.put(mi.club1Id + mi.club2Id, mi);
                m++;
            }
            w++;

        }
        // A double round robin needs two games against each other club, so 10 clubs give (10 - 1)
        // * 2 = 18 weeks; only level 0 without a chid gets 1.
        this.weekCount = (level != 0 || chid != null) ? (clubs.length - 1) * 2 : 1;

    }

    public HashMap<String, MatchInfo> getMatchInfoHashMap(){
        return matchInfoHashMap;
    }

    public MatchInfo findCachedMatch(String mid){
        if (matchInfoHashMap == null)
            return null;
        return matchInfoHashMap.get(mid);
    }

    public String getTournamentType() {
        return tournamentType;
    }

    /**
     * Known ids are merged into the existing ClubInfo through updateData, so matches whose club1
     * or club2 already point at it see the new values; new ids are added to the map and appended
     * to clubs. Needs clubMap and clubs to be set first.
     */
    public void updateClubs(ClubInfo[] clubInfos){
        if (clubInfos == null)
            return;

        List<ClubInfo> nclubs = new ArrayList<>();

        for (ClubInfo clubInfo : clubInfos){
            ClubInfo oclubInfo = clubMap.get(clubInfo.clubId);
            if (oclubInfo != null){
                oclubInfo.updateData(clubInfo);
            }else if (clubInfo.clubId != null){
                clubMap.put(clubInfo.clubId, clubInfo);
                nclubs.add(clubInfo);
            }
        }
        if (nclubs.size() > 0){
            // Grows the array by the number of new clubs, keeping the old order and putting the
            // new clubs at the end until updateStandings re-sorts.
            ClubInfo[] clubs2 = new ClubInfo[clubs.length + nclubs.size()];
            System.arraycopy(clubs, 0, clubs2, 0, clubs.length);
            int p = clubs.length;
            for (ClubInfo clubInfo : nclubs){
                clubs2[p] = clubInfo;
                p++;
            }
            clubs = clubs2;
        }
    }


    public ClubInfo getClubById(String clubId){
        if (clubMap == null)
            return null;
        return clubMap.get(clubId);
    }

    /**
     * Packs points, goal difference and goals for into one int per club so that a single
     * descending sort orders by points, then difference, then goals for, before the score is
     * replaced by a 1-based position.
     */
    protected void updateStandings(){
        if (clubs == null)
            return;
        // Both bounds start at 0, so the difference range always includes 0.
        int maxDiff = 0;
        int minDiff = 0;
        int maxGF = 0;
        for (ClubInfo clubInfo : clubs){
            if (clubInfo != null) {
                if (clubInfo.difference > maxDiff)
                    maxDiff = clubInfo.difference;
                else if (clubInfo.difference < minDiff)
                    minDiff = clubInfo.difference;

                if (clubInfo.goalsFor > maxGF)
                    maxGF = clubInfo.goalsFor;
            }
        }
        int played = 0;
        for (ClubInfo clubInfo : clubs){
            if (clubInfo != null) {
                if (clubInfo.clubId == null){
                    clubInfo.rank = Integer.MIN_VALUE;
                }else {
                    // With maxDiff 5, minDiff -3 and maxGF 9, a point is worth 9 * 10 = 90: a club
                    // with 4 points, difference -3 and 2 goals scores 360 - 30 + 2 = 332 and beats
                    // one with 3 points, difference 5 and 9 goals at 270 + 50 + 9 = 329. A club
                    // with no id gets Integer.MIN_VALUE and sorts last.
                    clubInfo.rank = (clubInfo.points * ((maxDiff - minDiff) + 1)) * (maxGF + 1) + clubInfo.difference * (maxGF + 1) + clubInfo.goalsFor;
                }
                played += clubInfo.gamesPlayed;
            }
        }
        // Sorting happens only once some club has played, so before the first game the array keeps
        // its given order. The comparator puts higher ranks first and null entries at the end.
        if (played > 0) {
            Arrays.sort(clubs, new Comparator<ClubInfo>() {
                @Override
                public int compare(ClubInfo c1, ClubInfo c2) {
                    if (c1 == null || c2 == null)
                        return (c1 == c2) ? 0 : (c1 == null ? 1 : -1);
                    return Integer.compare(c2.rank, c1.rank);
                }
            });
        }
        // Overwrites the packed score with a 1-based table position; null entries are skipped and
        // do not use up a number.
        int l = 0;
        for (ClubInfo clubInfo : clubs){
            if (clubInfo != null) {
                clubInfo.rank = ++l;
            }
        }
    }

    protected void standings(){
        updateStandings();
        checkNextMatch();
    }

    /**
     * Checks the global club's league, joined league, own league and cup in that order and takes
     * nextMatch from the first whose id equals this id; if none matches, nextMatch keeps its
     * previous value.
     */
    public void checkNextMatch(){
        if (id == null)
            return;
        if (Globals.data.club.getLeague() != null && id.equals(Globals.data.club.getLeague().id)) {
            nextMatch = Globals.data.club.getLeague().nextMatch;
        }else if (Globals.data.club.getJoinedLeague() != null && id.equals(Globals.data.club.getJoinedLeague().id)) {
            nextMatch = Globals.data.club.getJoinedLeague().nextMatch;
        }else if (Globals.data.club.getOwnLeague() != null && id.equals(Globals.data.club.getOwnLeague().id)) {
            nextMatch = Globals.data.club.getOwnLeague().nextMatch;
        }else if (Globals.data.club.getCu() != null && id.equals(Globals.data.club.getCu().id)) {
            nextMatch = Globals.data.club.getCu().nextMatch;
        }
    }

    public NextMatchInfo getNextMatch(){
        return nextMatch;
    }

    public ClubInfo[] getClubs() {
        return clubs;
    }

    public String getId() {
        return id;
    }

    public Player[] getTopScorers() {
        return topScorers;
    }

    public void setTopScorers(Player[] topScorers) {
        this.topScorers = topScorers;
    }

    public Player[] getTopAssisters() {
        return topAssisters;
    }

    public void setTopAssisters(Player[] topAssisters) {
        this.topAssisters = topAssisters;
    }

    /**
     * Scans in grid order and returns the day of the first waiting or playing match; it stops at
     * the first null row. If every scanned match has ended, it returns the day of the last one
     * seen, and 0 for an empty grid.
     */
    public int getCurrentWeek(){
        if (matches == null || matches.length == 0)
            return 0;
        MatchInfo match = null;
        for (MatchInfo[] matches1 : matches){
            if (matches1 == null)
                break;
            for (MatchInfo matchInfo : matches1){
                match = matchInfo;
                // 'w' = waiting, 'p' = playing
                if (matchInfo.status == 'w' || matchInfo.status == 'p'){
                    return matchInfo.getDay();
                }

            }
        }
        return (match != null)? match.getDay() : 0;
    }

    /**
     * Walks the grid in order until it reaches the entry whose club ids equal nextMatch's c1 and
     * c2, then returns the next later match that involves the global club's id; it returns null
     * when either is not found.
     */
    public MatchInfo getSecondNextMatch(){
        if (nextMatch == null)
            return null;
        boolean found = false;
        MatchInfo secondMatch = null;
        for (MatchInfo[] week : this.matches){
            for (MatchInfo matchInfo : week){
                if (found){
                    if (matchInfo.club1.clubId.equals(Globals.data.club.id) || matchInfo.club2.clubId.equals(Globals.data.club.id)){
                        secondMatch = matchInfo;
                        return secondMatch;
                    }
                }else{
                    // A missing side of nextMatch is filled with the global club's id, which
                    // changes the shared nextMatch object itself.
                    if (nextMatch.c1 == null)
                        nextMatch.c1 = Globals.data.club.id;
                    else if (nextMatch.c2 == null)
                        nextMatch.c2 = Globals.data.club.id;
                    if (nextMatch.c1.equals(matchInfo.club1Id) && nextMatch.c2.equals(matchInfo.club2Id)){
                        found = true;
                    }
                }
            }
        }
        return secondMatch;
    }


    /**
     * A non-negative index gives a localized league name built from Club's top level and league
     * number; -1 gives the friends league text and any other negative value the cup text.
     */
    public static String getLeagueName(int leagueIndex) {
        if (leagueIndex >= 0) {
            return Settings.localization.get("tournaments.league" + Club.getTopLeagueLevel(leagueIndex), Club.getLeagueNumber(leagueIndex));
        }else{
            if (leagueIndex == -1){
                return Settings.localization.get("tournaments.friendsLeague");
            }else{
                return Settings.localization.get("tournaments.cup");
            }
        }
    }

    public MatchInfo[][] getMatches(){
        return matches;
    }
    /**
     * For level 0 the week is ignored and six matches are returned, the first two of each of the
     * first three rows (matches[0][0], matches[0][1], matches[1][0] and so on). Other levels
     * return row week, or an empty array when week is past the end.
     */
    public MatchInfo[] getMatchesForWeek(int week){
        if (matches == null || matches.length == 0){
            return new MatchInfo[0];
        }else {
            MatchInfo[] wmatches;
            if (level == 0) {
                wmatches = new MatchInfo[6];
                int i = 0;
                for (int g = 0; g < 3; g++) {
                    wmatches[i++] = matches[g][0];
                    wmatches[i++] = matches[g][1];
                }
            } else {
                if (week < matches.length)
                    wmatches = matches[week];
                else
                    wmatches = new MatchInfo[0];
            }
            return wmatches;
        }
    }

    public int getWeekCount() {
        return weekCount;
    }

    /**
     * Meant to run after all JSON setters; each step returns quietly when its inputs are missing.
     */
    public void prepare() {
        initClubLevels();
        standings();
        updateMatchData();
    }

    /**
     * Merges clubs, re-ranks them, passes the payload to updateMatches and then refreshes
     * nextMatch; updateMatchData is not called, so matchInfoHashMap and weekCount keep their
     * earlier values.
     */
    public void reload(LeagueReloadData leagueReloadData) {
        updateClubs(leagueReloadData.clubInfos);
        updateStandings();

        updateMatches(leagueReloadData);
        checkNextMatch();
    }

    /**
     * Does nothing in this class; reload calls it between re-ranking and checkNextMatch.
     */
    public void updateMatches(LeagueReloadData leagueReloadData) {

    }

    /**
     * Forms the first two characters of each match's full id; MatchInfo's switch has no "le" case,
     * so such matches keep the league level.
     */
    public String getDefaultTournamentType(){
        return "le";
    }
}
