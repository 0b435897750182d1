/*
 * Holds one chunk of a simulated match feed, read by Jackson from short keys. It carries the
 * MatchAction list, overall and per-player stats, clock values, scores, team data, events,
 * watchers and an optional nested chunk. Half-time and end flags become synthetic "ht" and "end"
 * actions appended to the action list. setActions carries these markers over when the list arrives
 * after the flags, so they survive either key order. Scores are kept both here and on the team
 * objects, and score and team setters copy whichever value arrived first onto the other.
 */
package kickoff.model.match;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;

import kickoff.ui.match.TeamMatchData;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SimulationData {
    private ArrayList<MatchAction> actions;
    private HashMap<Integer, PlayerStats> playerStats;
    private MatchStatsData stats;
    private int time;
    private int duration;
    private int score1;
    private int score2;
    private float realTime;
    private float realDuration;
    private boolean ended;
    private boolean halfTime;
    private TeamMatchData team1;
    private TeamMatchData team2;
    /**
     * A second SimulationData nested under key d, bound by the same setters.
     */
    private SimulationData firstData;
    private Object[][] events;
    private ArrayList<Watcher> watchers;

    {
        // Starts as an empty list so "ht" or "end" markers read before m have a list to land in.
        actions = new ArrayList<>(0);
    }

    @JsonProperty("m")
    public void setActions(ArrayList<MatchAction> actions) {
        // An "ht" read before "m" appended its marker to the replaced list, so that marker moves
        // over with its half number. An "end" read before "m" is re-added here with arg 1.
        if (halfTime && this.actions != null && actions != null) {
            for (MatchAction a : this.actions) {
                if ("ht".equals(a.getId())) actions.add(a);
            }
        }
        this.actions = actions;
        if (ended) this.setEnd(1);
    }

    public void setEnd(int end) {
        // Any positive value sets ended and appends an "end" action with duration 0 and real
        // duration 15, carrying the value as its only arg. Zero or a negative value only clears
        // the flag. Each positive call appends another marker.
        ended = end > 0;
        if (ended && actions != null) {
            MatchAction lastAction = new MatchAction("end", 0, 15);
            lastAction.setArgs(new Object[]{end});
            actions.add(lastAction);
        }
    }

    @JsonProperty("ht")
    public void setHalfTime(int ht) {
        // Any positive value appends an "ht" action carrying that value: ht 2 gives args {2}.
        // setActions relies on halfTime staying true to carry this marker into a later list.
        halfTime = ht > 0;
        if (halfTime && actions != null) {
            MatchAction lastAction = new MatchAction("ht", 0, 15);
            lastAction.setArgs(new Object[]{ht});
            actions.add(lastAction);
        }
    }

    @JsonProperty("sta")
    public void setStats(MatchStatsData stats) {
        this.stats = stats;
    }

    @JsonProperty("p")
    public void setPlayerStats(HashMap<Integer, PlayerStats> stats) {
        this.playerStats = stats;
    }

    @JsonProperty("rt")
    public void setRealTime(float rt) {
        this.realTime = rt;
    }

    @JsonProperty("s1")
    public void setScore1(int s) {
        this.score1 = s;
        // team1 may not exist yet; setTeam1 copies score1 in that case, so the team ends with the
        // score either way.
        if (team1 != null) {
            team1.score = this.score1;
        }
    }

    @JsonProperty("s2")
    public void setScore2(int s) {
        this.score2 = s;
        if (team2 != null) {
            team2.score = this.score2;
        }
    }

    @JsonProperty("s")
    public void setScores(int[] s) {
        // Needs at least two elements: index 0 is team 1's score and index 1 is team 2's.
        this.score1 = s[0];
        this.score2 = s[1];
        if (team1 != null) {
            team1.score = this.score1;
        }
        if (team2 != null) {
            team2.score = this.score2;
        }
    }

    @JsonProperty("t")
    public void setTime(int t) {
        this.time = t;
    }

    @JsonProperty("rd")
    public void setRealDuration(float d) {
        this.realDuration = d;
    }

    @JsonProperty("dur")
    public void setDuration(int d) {
        this.duration = d;
    }

    public ArrayList<MatchAction> getActions() {
        return actions;
    }

    public int getDuration() {
        return duration;
    }

    public float getRealDuration() {
        return realDuration;
    }

    public float getRealTime() {
        return realTime;
    }

    public HashMap<Integer, PlayerStats> getPlayerStats() {
        return playerStats;
    }

    public int getScore1() {
        return score1;
    }

    public int getScore2() {
        return score2;
    }

    public int getTime() {
        return time;
    }

    public MatchStatsData getStats() {
        return stats;
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isHalfTime() {
        return halfTime;
    }

    public TeamMatchData getTeam1() {
        return team1;
    }

    @JsonProperty("t1")
    public void setTeam1(TeamMatchData t) {
        this.team1 = t;
        // Only team1 is given setH(1); setTeam2 makes no such call. A null t throws here.
        this.team1.setH(1);
        this.team1.score = score1;
    }

    public TeamMatchData getTeam2() {
        return team2;
    }

    @JsonProperty("t2")
    public void setTeam2(TeamMatchData t) {
        this.team2 = t;
        // Copies score2 if a score key was read earlier; otherwise it copies 0.
        this.team2.score = score2;
    }

    public SimulationData getFirstData() {
        return firstData;
    }

    @JsonProperty("d")
    public void setFirstData(SimulationData firstData) {
        this.firstData = firstData;
    }

    public Object[][] getEvents() {
        return events;
    }

    @JsonProperty("e")
    public void setEvents(Object[][] events) {
        this.events = events;
    }

    public ArrayList<Watcher> getWatchers() {
        return watchers;
    }

    @JsonProperty("wa")
    public void setWatchers(ArrayList<Watcher> watchers) {
        this.watchers = watchers;
    }
}
