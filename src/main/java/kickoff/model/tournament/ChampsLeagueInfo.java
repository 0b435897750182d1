/*
 * Models a championship with two group stages, g1 and g2, followed by a single cup knockout, cc,
 * all read from JSON. prepare runs the base preparation, registers every group and the cup in
 * groupMap under their ids through updateGroups, and then gives each club a chat colour. The stage
 * field selects which groups count as current for standings, week count and
 * assignCachedMatchesToStage. The week, match and lookup methods read cachedMatches, which this
 * class never fills, and while it is null they return an empty array, 0 or null. reload sends
 * reload data that carries a group id to that group alone.
 */
package kickoff.model.tournament;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;

import kickoff.model.club.ClubInfo;
import kickoff.util.ColorUtil;
import kickoff.util.Globals;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChampsLeagueInfo extends LeagueInfo {
    private static final String[] GROUP_LETTERS = { "A", "B", "C", "D",
            "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "P", "R" };

    /**
     * First and second group stages, in JSON order; a group's position in its array becomes its
     * index.
     */
    private LeagueInfo[] g1;
    private LeagueInfo[] g2;
    /**
     * Knockout cup, taken from the first element of the "cc" array.
     */
    private CupInfo cc;

    /**
     * Per-group data holding fixture matches. The week methods read it, and
     * assignCachedMatchesToStage copies from it into the current groups whose ids match.
     */
    public LeagueInfo[] cachedMatches;
    /**
     * Filled by updateGroups with each group of g1 and g2 and with cc, keyed by id; reload and
     * findTournament look groups up here.
     */
    private HashMap<String, LeagueInfo> groupMap = new HashMap<>();

    public ChampsLeagueInfo() {
        // Level -3 marks this type, against -2 for CupInfo, -1 for FLeagueInfo and 1 for group
        // leagues.
        level = -3;
    }

    public CupInfo getCc() {
        return cc;
    }

    private void updateGroups() {
        // Without an id the groups cannot be tagged with a parent chid, so nothing is registered
        // and groupMap stays empty.
        if(null == id) return;
        if(null != g1) {
            int i=0;
            for(LeagueInfo l : g1) {
                // Level 1 is set before the group's own prepare runs; i restarts at 0 for g2, so
                // g1 and g2 groups reuse the indices 0, 1, 2 and so on.
                l.setLevel(1);
                l.prepare();
                l.setChid(id);
                l.setIndex(i);
                groupMap.put(l.id, l);
                i++;
            }
        }
        if(null != g2) {
            int i=0;
            for(LeagueInfo l : g2) {
                l.setLevel(1);
                l.prepare();
                l.setChid(id);
                l.setIndex(i);
                // g2 is registered after g1, so a g2 group whose id matches a g1 group replaces it
                // in the map.
                groupMap.put(l.id, l);
                i++;
            }
        }
        if(null != cc) {
            // The cup is forced to 32 clubs before it prepares, which gives it five rounds through
            // setSize.
            cc.setSize(32);
            cc.prepare();
            groupMap.put(cc.id, cc);
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        updateGroups();

        // spread distinct chat colours over the hue circle, cycling saturation
        ClubInfo[] clubs = this.clubs;
        // Hue for club i is i times step, because the loop update runs after i++. For example,
        // four clubs get hues 0, .25, .5 and .75 with saturations .9, .75, .5 and .9. With no
        // clubs the loop body never runs.
        final float step = 1f / clubs.length;
        int i = 0;
        for(float h = 0f; i < clubs.length; h = i * step) {
            final float s, l = .5f;
            switch(i % 3) {
                case 0: s = .9f; break;
                case 1: s = .75f; break;
                default: s = .5f; break;
            }
            // OR-ing 0xff000000 sets the top byte to all ones, so the colour is fully opaque.
            clubs[i].chatColor = ColorUtil.hslToRgb(h, s, l) | 0xff000000;
            i++;
        }
    }

    public LeagueInfo[] getCurrentGroups() {
        // A null stage returns null, and updateStandings and assignCachedMatchesToStage then do
        // nothing.
        if(null == this.stage) return null;
        LeagueInfo[] groups = null;
        switch (this.stage) {
            case "g1":
                groups =  g1;
                break;
            case "g2":
                groups =  g2;
                break;
            // Any stage other than g1 or g2 counts as the knockout, so the cup is wrapped in a
            // one-element array, or null is returned if there is no cup.
            default:
                if(null != cc) {
                    groups = new CupInfo[1];
                    groups[0] = cc;
                }
                break;
        }
        return groups;
    }

    @Override
    protected void updateStandings() {
        // Only the groups of the current stage have their standings refreshed.
        LeagueInfo[] groups = getCurrentGroups();
        if(null == groups) return;
        for(LeagueInfo info : groups) {
            info.updateStandings();
        }
    }

    @Override
    public void checkNextMatch() {
        if(null == Globals.data.club.getCh()) return;

        // nextMatch is copied only when the record returned by getCh() names this tournament in
        // its chid.
        if (Globals.data.club.getCh().chid.equals(id)) {
            nextMatch = Globals.data.club.getCh().nextMatch;
        }
    }

    @Override
    @JsonProperty("_id")
    public void setTournamentId(String tournamentId) {
        super.setTournamentId(tournamentId);
    }

    @JsonProperty("cc")
    public void setCc(CupInfo[] g) {
        // A null or empty array leaves cc as it was.
        if(null != g && g.length >0) {
            cc = g[0];
        }
    }

    public LeagueInfo[] getG2() {
        return g2;
    }

    @JsonProperty("g2")
    public void setG2(LeagueInfo[] g2) {
        this.g2 = g2;
    }

    public LeagueInfo[] getG1() {
        return g1;
    }

    @JsonProperty("g1")
    public void setG1(LeagueInfo[] g1) {
        this.g1 = g1;
    }

    public void assignCachedMatchesToStage(String stage) {
        // The groups are chosen by this.stage, not by the argument; the argument is only stamped
        // on each match.
        LeagueInfo[] stageTgs = getCurrentGroups();
        if(null == stageTgs) return;

        HashMap<String, LeagueInfo> stageGrpMap = new HashMap<>();
        for(LeagueInfo g : stageTgs) {
            stageGrpMap.put(g.id, g);
        }
        // cachedMatches must be set whenever a stage is current.
        for(LeagueInfo cl : cachedMatches) {
            // Cached groups whose id is not in the current stage are skipped.
            LeagueInfo sl = stageGrpMap.get(cl.id);
            if(null != sl) {
                // The match rows are shared with the cached group rather than copied. Each match
                // then gets its group position, a link back to the group, a sort index and its
                // clubs resolved from that group's clubMap, where an unknown club id yields null.
                sl.matches = cl.matches;
                sl.weekCount = cl.weekCount;
                for(MatchInfo[] ms : sl.matches) {
                    if(null != ms) for(MatchInfo m : ms) {
                        m.groupIndex = sl.orgIndex;
                        m.groupInfo = sl;
                        m.setSortIndex(sl.index);
                        m.club1 = sl.clubMap.get(m.club1Id);
                        m.club2 = sl.clubMap.get(m.club2Id);
                        m.setStage(stage);
                    }
                }
            }
        }
    }

    /**
     * stage must not be null. For g1, groups are numbered from 1 (orgIndex 2 gives "GROUP 3"),
     * and indx is used only when orgIndex is negative. For g2, the index is clamped to 0..15, so
     * 16 and above all give "R". The letters skip O and Q.
     */
    public static String getGroupName(String stage, int orgIndex, int indx) {
        if(stage.equals("g1")) {
            int rr = (orgIndex >= 0) ? orgIndex + 1 : indx + 1;
            return "GROUP " + rr;
        } else if(stage.equals("g2")) {
            int i = (orgIndex >= 0) ? orgIndex : indx;
            if(i < 0) i = 0;
            else if(i >= GROUP_LETTERS.length) i = GROUP_LETTERS.length - 1;
            return "GROUP " + GROUP_LETTERS[i];
        }
        return "ELIMINATION";
    }

    @Override
    public MatchInfo[] getMatchesForWeek(int week) {
        if(null == cachedMatches) return new MatchInfo[0];
        ArrayList<MatchInfo> mis = new ArrayList<>();
        // Merges the given week's matches from every cached group into one array in cache order,
        // tagging each match with its group, its clubs and this.stage.
        for(LeagueInfo i:cachedMatches) {
            MatchInfo[] gmis = i.getMatchesForWeek(week);
            for(MatchInfo m:gmis) {
                mis.add(m);
                m.groupIndex = i.getOrgIndex();
                m.setSortIndex(i.index);
                m.club1 = i.clubMap.get(m.club1Id);
                m.club2 = i.clubMap.get(m.club2Id);
                m.setStage(stage);
            }
        }
        return mis.toArray(new MatchInfo[mis.size()]);
    }

    @Override
    public int getWeekCount() {
        // Only the first group of the stage is consulted. A g1 or g2 stage with no groups falls
        // through to the cup; for example, stage "g1" with an empty g1 and a cup set returns the
        // cup's week count.
        if("g1".equals(stage) && null != g1 && g1.length > 0) {
            return g1[0].getWeekCount();
        } else if("g2".equals(stage) && null != g2 && g2.length > 0) {
            return g2[0].getWeekCount();
        } else if(null != cc) {
            return cc.getWeekCount();
        }
        return 0;
    }

    @Override
    public int getCurrentWeek() {
        if(null == cachedMatches) return 0;

        // The result is the smallest current week of any cached group, so the group furthest
        // behind decides it; an empty cachedMatches array leaves the starting value of 50.
        int week = 50;
        for(LeagueInfo i:cachedMatches) {
            int w = i.getCurrentWeek();
            if (w < week) week = w;
        }
        return week;
    }

    @Override
    public MatchInfo findCachedMatch(String id) {
        if(null == cachedMatches) return null;
        // Groups are searched in cache order, and the first one whose match map holds the id wins.
        for(LeagueInfo i:cachedMatches) {
            MatchInfo mi = i.getMatchInfoHashMap().get(id);
            if(null != mi) return mi;
        }
        return null;
    }

    @Override
    public void reload(LeagueReloadData rd) {
        if(null == groupMap) return;
        // A gid that names no registered group is ignored; without a gid the whole tournament
        // reloads through the base class. checkNextMatch runs in every case.
        if(null != rd.gid) {
            LeagueInfo group = groupMap.get(rd.gid);
            if(null != group) group.reload(rd);
        } else {
            super.reload(rd);
        }
        checkNextMatch();
    }

    public LeagueInfo findTournament(String gid) {
        // Returns null for an unknown gid, or before prepare has registered the groups.
        return null == groupMap ? null : groupMap.get(gid);
    }

    @Override
    public String getDefaultTournamentType() {
        return "ch";
    }
}
