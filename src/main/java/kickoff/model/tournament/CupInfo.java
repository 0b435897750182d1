/*
 * Models a knockout cup whose rounds arrive as up to ten match arrays, m0 to m9, either from JSON
 * or from reload data. setMatches passes them to addMatches, which tags each match with the
 * tournament id, round and position, resolves its clubs, indexes it by club pair and splits each
 * round into two weeks to build matches and weekCount. setSize derives cupLevels, which caps
 * getCurrentWeek. Standings, club levels, club updates and match-data updates are empty here.
 */
package kickoff.model.tournament;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;

import kickoff.model.club.ClubInfo;
import kickoff.util.Globals;

public class CupInfo extends LeagueInfo {
    /**
     * Rounds in order; null rounds are skipped when the weeks are built.
     */
    public MatchInfo[] m0, m1, m2, m3, m4, m5, m6, m7, m8, m9;

    public int cupLevels;
    /**
     * Stays at -10 until setSize is called.
     */
    private int size = -10;

    public CupInfo() {
        level = -2;
    }

    private void addMatches(MatchInfo[][] mts) {
        ArrayList<MatchInfo[]> tempL = new ArrayList<>();
        if(matchInfoHashMap == null) {
            matchInfoHashMap = new HashMap<>();
        }
        // The map is cleared on every rebuild, so matches from an earlier reload do not linger.
        matchInfoHashMap.clear();
        int mXi, i;
        // mXi counts only non-null rounds, so if m0 and m2 are set but m1 is null they get round
        // numbers 0 and 1.
        for(i = 0, mXi = 0; i < mts.length; i++) {
            if(null != mts[i]){
                int aSz = mts[i].length;

                tempL.add(mts[i]);
                for (int mi = 0; mi < mts[i].length; mi++) {
                    if (mi == aSz) {
                        mXi++;
                    }
                    mts[i][mi].setTournamentFullId(getTournamentType() + id);
                    mts[i][mi].setTournamentInfo(mXi, mi, level);
                    mts[i][mi].club1 = getClubById(mts[i][mi].club1Id);
                    mts[i][mi].club2 = getClubById(mts[i][mi].club2Id);

                    // The key joins club1Id and club2Id, so a later match between the same pair in
                    // the same order replaces an earlier one.
                    matchInfoHashMap.put(mts[i][mi].club1Id + mts[i][mi].club2Id, mts[i][mi]);
                }
                mXi++;
            }
        }
        // each round is split into two weeks of half the matches each
        matches = new MatchInfo[tempL.size() * 2][];
        int mi = 0;
        for(i = 0; i < tempL.size(); i++) {
            // A one-match round fills only the first slot of its pair and leaves the second null.
            // For example, rounds of 16, 8, 4, 2 and 1 matches give weeks of 8, 8, 4, 4, 2, 2, 1
            // and 1 match, with the final in slot 8, slot 9 null and weekCount 9.
            if (tempL.get(i).length > 1) {
                matches[i * 2] = new MatchInfo[tempL.get(i).length / 2];
                System.arraycopy(tempL.get(i), 0, matches[i * 2], 0, tempL.get(i).length / 2);
                matches[i * 2 + 1] = new MatchInfo[tempL.get(i).length / 2];
                System.arraycopy(tempL.get(i), tempL.get(i).length / 2, matches[i * 2 + 1],
                        0, tempL.get(i).length / 2);

                mi += 2;
            } else {
                matches[i * 2] = tempL.get(i);
                mi++;
            }
        }
        // weekCount counts filled slots, not matches.length.
        weekCount = mi;
    }

    public void setMatches() {
        addMatches(new MatchInfo[][] { m0, m1, m2, m3, m4, m5, m6, m7, m8, m9 });
    }

    @Override
    public void prepare() {
        super.prepare();
        setMatches();
    }

    @JsonProperty("size")
    public void setSize(int s) {
        size = s;
        // The base-2 logarithm of the size, truncated; size 32 gives 5 and size 16 gives 4.
        cupLevels = (int)(Math.log(size)/Math.log(2));
        level = -2;
    }

    @Override
    protected void updateStandings()  {}

    @Override
    protected void standings() {
        // The next match is checked only when this cup is the one returned by getCu().
        if(id != null && Globals.data.club.getCu() != null && id.equals(Globals.data.club.getCu().id)) {
            checkNextMatch();
        }
    }

    public MatchInfo[] getMatches(int week) {
        // Returns null past the last slot, and also for the empty second slot of a one-match
        // round.
        if(week >= matches.length) return null;
        return matches[week];
    }

    @Override
    protected void initClubLevels() {}

    @Override
    public void updateClubs(ClubInfo[] clubs) {}

    @Override
    protected void updateMatchData() {}

    @Override
    public int getCurrentWeek() {
        if(null == matches || matches.length == 0) return -1;
        int cw = -1;
        // Walks the slots and stops at the first null or empty slot (stepping back to the one
        // before it), at a one-match slot, or at the first slot holding a waiting match. For
        // example, if no match in slots 0 to 3 is waiting but one in slot 4 is, the result is 4.
        for(MatchInfo[] mis : matches) {
            cw++;
            if(null == mis || mis.length == 0) { cw--; break; }
            if(mis.length == 1) break;
            boolean isW = false;
            for(MatchInfo mi : mis) if(mi.isWaiting()) { isW = true; break; }
            if(isW) break;
        }
        // Caps the result at the first week of the last round; with cupLevels 5, a week of 10 or
        // more becomes 8.
        if(cw >= cupLevels * 2) cw = (cupLevels - 1) * 2;
        return cw;
    }

    @Override
    public void updateMatches(LeagueReloadData rd) {
        // All ten rounds are replaced, nulls included, before the weeks are rebuilt.
        m0 = rd.m0;
        m1 = rd.m1;
        m2 = rd.m2;
        m3 = rd.m3;
        m4 = rd.m4;
        m5 = rd.m5;
        m6 = rd.m6;
        m7 = rd.m7;
        m8 = rd.m8;
        m9 = rd.m9;

        setMatches();
    }

    @Override
    public MatchInfo[] getMatchesForWeek(int week) {
        // Out-of-range weeks give an empty array, but a null slot inside the range is returned as
        // null.
        return (null == matches || week >= matches.length) ? new MatchInfo[0] : matches[week];
    }

    @Override
    public String getDefaultTournamentType() {
        return "cu";
    }
}
