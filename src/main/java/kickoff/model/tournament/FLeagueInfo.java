/*
 * Models a league among friends that has an owner and a list of pending invitations. The
 * invitations are kept both as the array pClubs and as the map pClubMap, keyed by fid or fb, and
 * addPendingClub and removePendingClub update both together. joinClub turns a friend's data into a
 * pending record, removes it from the invitations and adds the club as a member if its clubId is
 * new. leaveLeague either cancels an invitation or removes the member whose fb matches.
 */
package kickoff.model.tournament;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.HashMap;

import kickoff.model.club.ClubInfo;
import kickoff.model.club.FriendData;
import kickoff.model.club.PendingClubInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FLeagueInfo extends LeagueInfo {
    @JsonProperty("tn")
    public String lname;
    @JsonProperty("own")
    public String ownerId;
    @JsonProperty("fb")
    public String ownerFb;

    /**
     * setpClubs keys each entry by fid, falling back to fb, while addPendingClub stores an entry
     * under both keys when both are present.
     */
    protected HashMap<String, PendingClubInfo> pClubMap;

    protected PendingClubInfo[] pClubs;

    public FLeagueInfo() {
        level = -1;
    }

    @JsonProperty("pending")
    public void setpClubs(PendingClubInfo[] pClubs) {
        this.pClubs = pClubs;
        pClubMap = new HashMap<>(pClubs.length);
        // Null entries are skipped, and an entry with neither fid nor fb stays in the array but
        // not in the map.
        for(PendingClubInfo pc : pClubs) {
            if(pc != null) {
                if(pc.fid != null) {
                    pClubMap.put(pc.fid, pc);
                } else if(pc.fb != null) {
                    pClubMap.put(pc.fb, pc);
                }
            }
        }
    }

    public PendingClubInfo[] getpClubs() {
        return pClubs;
    }

    public PendingClubInfo getPClubById(String id) {
        return null == pClubMap ? null : pClubMap.get(id);
    }

    /**
     * Club levels are not set up for this league type.
     */
    @Override
    protected void initClubLevels() {}

    /**
     * Matches by fb when pc has one, otherwise by fid. With a single entry, both the array and the
     * map are cleared whatever pc is. The new array keeps only the non-null entries that do not
     * match.
     */
    public void removePendingClub(PendingClubInfo pc) {
        if(pClubs == null || pClubs.length == 0) return;
        if(pClubs.length == 1) { pClubs = null; pClubMap = null; return; }
        // Sized to the old length and trimmed afterwards to the number of entries kept.
        PendingClubInfo[] newClubs = new PendingClubInfo[this.pClubs.length];
        if(null != pc.fb) {
            int newIndx = 0;
            for (PendingClubInfo pcf : this.pClubs) {
                if (pcf != null) {
                    if (pcf.fb == null) newClubs[newIndx++] = pcf;
                    else if (!pcf.fb.equals(pc.fb)) newClubs[newIndx++] = pcf;
                }
            }
            newClubs = Arrays.copyOf(newClubs, newIndx);
            // Both keys are removed, because addPendingClub may have stored the entry under each.
            pClubMap.remove(pc.fb);
            if(null != pc.fid) pClubMap.remove(pc.fid);
        } else if(null != pc.fid) {
            int newIndx = 0;
            for (PendingClubInfo pcf : this.pClubs) {
                if (pcf != null) {
                    if (pcf.fid == null) newClubs[newIndx++] = pcf;
                    else if (!pcf.fid.equals(pc.fid)) newClubs[newIndx++] = pcf;
                }
            }
            newClubs = Arrays.copyOf(newClubs, newIndx);
            pClubMap.remove(pc.fid);
        }

        this.pClubs = newClubs;
    }

    public void addPendingClub(PendingClubInfo pc) {
        if(pClubs  == null || pClubs.length == 0) {
            pClubs = new PendingClubInfo[] { pc };
            // The first invitation starts a new map, replacing any earlier one.
            pClubMap = new HashMap<>();
        } else {
            PendingClubInfo[] newClubs = new PendingClubInfo[pClubs.length + 1];
            System.arraycopy(pClubs, 0, newClubs, 0, pClubs.length);
            newClubs[newClubs.length - 1] = pc;
            pClubs = newClubs;
        }
        if(null != pc.fid) pClubMap.put(pc.fid, pc);
        if(null != pc.fb) pClubMap.put(pc.fb, pc);
    }

    public void joinClub(FriendData nc) {
        PendingClubInfo pc = PendingClubInfo.create(nc);
        // The invitation is removed first; the club is added only when its clubId is not already
        // in clubMap, so a repeated join adds no second copy.
        removePendingClub(pc);
        {
            if (clubMap.get(nc.clubId) == null) {
                ClubInfo ci = ClubInfo.create(nc.clubId, nc.clubName, nc.lo, nc.ta, nc.c1, nc.c2, nc.c3);
                ci.fb = nc.fb;
                ci.img = nc.img;
                // clubs grows by one through a copy, and clubMap is updated so the two stay in
                // step.
                ClubInfo[] nca = new ClubInfo[this.clubs.length + 1];
                System.arraycopy(this.clubs, 0, nca, 0, this.clubs.length);
                nca[nca.length - 1] = ci;
                clubMap.put(ci.clubId, ci);
                this.clubs = nca;
            }
        }
    }

    /**
     * A clubId found among the pending clubs cancels that invitation.
     * Otherwise it is matched against each member's fb, not clubId, and no match leaves clubs
     * unchanged.
     */
    public void leaveLeague(String clubId) {
        if(pClubMap == null || pClubMap.get(clubId) == null) {
            int clubIndx = -1;
            int i = 0;
            // Only the first member whose fb matches is removed.
            for(ClubInfo cif : clubs) {
                if(cif.fb != null && cif.fb.equals(clubId)) {
                    clubIndx = i;
                    clubMap.remove(cif.clubId);
                    break;
                }
                i++;
            }
            if (clubIndx != -1) {
                // The two copies skip the matched slot; for example, [A, B, C] with B at index 1
                // becomes [A, C].
                ClubInfo[] nca = new ClubInfo[this.clubs.length - 1];
                System.arraycopy(this.clubs, 0, nca, 0, clubIndx);
                System.arraycopy(this.clubs, clubIndx + 1, nca, clubIndx, this.clubs.length - clubIndx - 1);
                this.clubs = nca;
            }
        } else {
            removePendingClub(PendingClubInfo.create(clubId));
        }
    }

    @Override
    public String getDefaultTournamentType() {
        return "fl";
    }
}
