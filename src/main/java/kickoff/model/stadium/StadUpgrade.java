/*
 * Tracks upgrade timers for three stadium parts, su, se and li, each an OverallLevel that counts
 * as upgrading while its start is below its end. sync merges a server copy field by field, keeping
 * local parts the copy leaves null. complete clears one part's timer by index. updateNtf writes a
 * finished part's new level into the club's global stadium and zeroes that part's end.
 */
package kickoff.model.stadium;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import kickoff.model.staff.OverallLevel;
import kickoff.util.Globals;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StadUpgrade {
    public String id;
    public OverallLevel su = new OverallLevel(0, 0);
    public OverallLevel se = new OverallLevel(0, 0);
    public OverallLevel li = new OverallLevel(0, 0);

    /**
     * Index order 0 su, 1 se, 2 li is what complete relies on; the array is rebuilt each call but
     * holds the live part objects.
     */
    @JsonIgnore
    public OverallLevel[] getLevels() {
        return new OverallLevel[] {
                su, se, li
        };
    }

    public boolean isUpgrading() {
        return su.isUpgrading() || se.isUpgrading() || li.isUpgrading();
    }

    public void complete(int index) {
        OverallLevel ov = getLevels()[index];
        ov.end = ov.start = 0;
    }

    public void sync(StadUpgrade newData) {
        if(newData.id != null)
            this.id = newData.id;
        if(newData.su != null)
            this.su = newData.su;
        if(newData.se != null)
            this.se = newData.se;
        if(newData.li != null)
            this.li = newData.li;
    }

    public void updateNtf(String type, float newLvl) {
        // Unknown type strings fall through all branches and change nothing.
        if(type == null || Globals.data == null || Globals.data.club == null || Globals.data.club.stadium == null)
            return;

        if(type.equals("su")) {
            Globals.data.club.stadium.surface = newLvl;
            su.end = 0;
        } else if(type.equals("se")) {
            Globals.data.club.stadium.seats= newLvl;
            se.end = 0;
        } else if(type.equals("li")) {
            Globals.data.club.stadium.lighting = newLvl;
            li.end = 0;
        }
    }
}
