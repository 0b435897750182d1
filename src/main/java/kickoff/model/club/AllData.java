/*
 * Models a Jackson-parsed response carrying the club, friends and other fields, with friends
 * indexed in a map for lookup by either club id or fb id. setTime pushes the server time into
 * Globals.time instead of storing it.
 */
package kickoff.model.club;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Locale;

import kickoff.model.campaign.Campaigns;
import kickoff.model.response.GenericResponse;
import kickoff.util.Globals;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AllData extends GenericResponse {

    @JsonProperty("c")
    public Club club;
    public NextMatchInfo nm;
    public NextMatchInfo pm;
    public Campaigns camps;
    public int co = 0;
    public int unread = 0;
    @JsonProperty("force")
    public int forceUpdate;
    @JsonProperty("ver")
    public int version;
    private FriendData[] friends;
    private HashMap<String, FriendData> friendsMap = new HashMap<>(0);
    private String lang = "tr";

    public void setTime(int time) {
        Globals.time.updateTime(time);
    }

    @JsonProperty("f")
    public void setFriends(FriendData[] friends) {
        this.friends = friends;
        friendsMap = new HashMap<>();
        for (FriendData f : friends) {
            friendsMap.put(f.clubId, f);
            friendsMap.put(f.fb, f);
        }

    }

    public FriendData[] getFriends() {
        return friends;
    }

    public FriendData getFriend(String id) {
        return friendsMap.get(id);
    }

    public void addFriend(FriendData fd) {
        // A friend already present by club id is ignored; otherwise friends must already be set,
        // since its length sizes the new array, so 3 friends become 4.
        if (friendsMap.containsKey(fd.clubId)) return;
        friendsMap.put(fd.clubId, fd);
        friendsMap.put(fd.fb, fd);
        FriendData[] newList = new FriendData[friends.length + 1];
        System.arraycopy(friends, 0, newList, 0, friends.length);
        newList[friends.length] = fd;
        friends = newList;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        // Null falls back to en; Locale.US keeps lowercasing from depending on the device locale,
        // so EN becomes en.
        if (lang == null) this.lang = "en";
        else this.lang = lang.toLowerCase(Locale.US);
    }
}
