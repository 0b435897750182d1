/*
 * Describes one friend entry: social ids, image, club id, club name and club settings, with a
 * checked flag that starts false. PendingClubInfo.create copies these fields into a pending club.
 */
package kickoff.model.club;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FriendData {
    public String fb;
    public String fid;
    public String img;
    @JsonProperty("_id")
    public String clubId;
    public boolean checked = false;

    /**
     * name is excluded from JSON, so only the constructors or setUn fill it.
     */
    @JsonIgnore
    public String name;
    @JsonProperty("cn")
    public String clubName;

    public int fl;

    public int c1;
    public int c2;
    public int c3;

    public int lo;
    public int ta;
    public int ll;

    public FriendData() {
        // empty constructor
    }

    public FriendData(String fb, String name, String img) {
        this.fb = fb;
        this.name = name;
        this.img = img;
    }

    public FriendData(String fid, String name, String img, String fb) {
        this.fid = fid;
        this.name = name;
        this.img = img;
        this.fb = fb;
    }

    public void setUn (String userName) {
        this.name = userName;
    }
}
