/*
 * Extends ClubInfo with a user name, social name and picture, fid and time. It lets the flat JSON
 * keys lo, ta, c1, c2 and c3 land in the nested details. Each of those setters goes through
 * getDetails, which creates empty details on first use, so details exist whichever key arrives
 * first. Its own nat field is separate from ClubInfo.nat, which is the field setNation and
 * setDetails write.
 */
package kickoff.model.club;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PendingClubInfo extends ClubInfo {
    public String id;

    @JsonProperty("un")
    public String userName;
    @JsonProperty("name")
    public String fbName;
    @JsonProperty("picture")
    public String fbImg;

    public String fid;
    public String nat;
    @JsonProperty("t")
    public int time;

    public PendingClubInfo() {
        // empty constructor
    }

    @JsonProperty("lo")
    public void setLo(int lo) {
        this.getDetails().lo = lo;
    }

    @JsonProperty("ta")
    public void setTa(int ta) {
        this.getDetails().ta = ta;
    }

    @JsonProperty("c1")
    public void setC1(int c1) {
        this.getDetails().c1 = c1;
    }

    @JsonProperty("c2")
    public void setC2(int c2) {
        this.getDetails().c2 = c2;
    }

    @JsonProperty("c3")
    public void setC3(int c3) {
        this.getDetails().c3 = c3;
    }


    // creates the details on first access
    @Override
    public ClubInfoDetails getDetails() {
        // Empty details hold only null strings, so setDetails copies nothing onto the club here.
        if (super.getDetails() == null) {
            setDetails(new ClubInfoDetails());
        }
        return super.getDetails();
    }


    /**
     * Assigns details directly rather than through setDetails, so nothing is copied from them. The
     * one image fills both img and fbImg.
     */
    public static PendingClubInfo create(FriendData fd) {
        PendingClubInfo pi = new PendingClubInfo();
        pi.userName = fd.clubName;
        pi.fbName = fd.name;
        pi.clubId = fd.clubId;
        pi.fid = fd.fid;
        pi.fb = fd.fb;
        pi.img = fd.img;
        pi.fbImg = fd.img;
        pi.level = fd.ll;
        // create the details
        ClubInfoDetails cd = new ClubInfoDetails();
        cd.lo = fd.lo;
        cd.ta = fd.ta;
        cd.c1 = fd.c1;
        cd.c2 = fd.c2;
        cd.c3 = fd.c3;
        pi.details = cd;
        return pi;
    }


    /**
     * Only fb is set here, and details come into being on the first getDetails call.
     */
    public static PendingClubInfo create(String fb) {
        PendingClubInfo pi = new PendingClubInfo();
        pi.fb = fb;
        return pi;
    }
}
