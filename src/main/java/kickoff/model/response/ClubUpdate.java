/*
 * Carries a partial change to a club and applies it to a Club through sync. Each field has a
 * marker for "not sent": -1 for the int fields, null for the strings, and a separate changed flag
 * for the long values cc and cm. Jackson fills cc and cm through setCc and setCm, which raise
 * those flags, so sync copies only the values the reply actually contained.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import kickoff.model.club.Club;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClubUpdate {
    private long cc;
    private boolean ccChanged;
    private long cm;
    private boolean cmChanged;
    public String cn;
    public String un;
    public String img;
    /**
     * A default of -1 means the key was absent, so sync keeps the club's current value; for
     * example, a reply without "lo" leaves club.lo as it was.
     */
    public int lo = -1;
    public int c1 = -1;
    public int c2 = -1;
    public int c3 = -1;
    public int j = -1;
    public int j1 = -1;
    public int j2 = -1;
    public int j3 = -1;
    public int ll;
    public int ta = -1;

    // Copies only the values that were present in the update onto the club
    public void sync(Club club) {
        if(lo != -1)
            club.lo = lo;
        if(c1 != -1)
            club.c1 = c1;
        if(c2 != -1)
            club.c2 = c2;
        if(c3 != -1)
            club.c3 = c3;
        if(j != -1)
            club.j = j;
        if(j1 != -1)
            club.j1 = j1;
        if(j2 != -1)
            club.j2 = j2;
        if(j3 != -1)
            club.j3 = j3;
        if(ta != -1)
            club.ta = ta;
        // These use flags instead of a sentinel, so any long, including 0 or -1, is copied once
        // its setter has run.
        if(ccChanged)
            club.cc = cc;
        if(cmChanged)
            club.cm = cm;
        if(cn != null)
            club.cn = cn;
        if(un != null)
            club.un = un;
        if(img != null)
            club.img = img;
    }

    /**
     * Jackson calls this for key "cc"; setting the flag makes sync copy even a zero value.
     */
    public void setCc(long newCc) {
        cc = newCc;
        ccChanged = true;
    }

    public void setCm(long newCm) {
        cm = newCm;
        cmChanged = true;
    }


}
