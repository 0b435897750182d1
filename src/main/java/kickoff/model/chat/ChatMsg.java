/*
 * Holds one chat message, filled by Jackson from short JSON keys or by the constructor, and
 * exposed to the ChatKit message list through IMessage. setTime derives the Date that getCreatedAt
 * returns. setClub keeps clubId in step with the club that getUser returns as the message's user,
 * so the date and user stay null until those setters run.
 */
package kickoff.model.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;

import java.util.Date;

import kickoff.model.club.ClubInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMsg implements IMessage {
    private String id;
    private String tid;
    private String clubId;
    private ClubInfo club;
    private int time;
    /**
     * Only setTime assigns this, so a message built without a time has a null date.
     */
    private Date date;
    private String body;
    private String tou;

    /**
     * Goes through setTime and setClub so the date and clubId are derived; since clubId is still
     * null here, a null club yields a random id.
     */
    public ChatMsg(String id, String tid, String tou, int time, String body, ClubInfo club) {
        this();
        this.id = id;
        this.tid = tid;
        this.tou = tou;
        this.body = body;
        this.setTime(time);
        setClub(club);
    }

    public ChatMsg() {
    }

    @Override
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    @JsonProperty("tid")
    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTou() {
        return tou;
    }

    @JsonProperty("tou")
    public void setTou(String tou) {
        this.tou = tou;
    }

    public String getClubId() {
        return clubId;
    }

    @JsonProperty("c")
    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public int getTime() {
        return time;
    }

    @JsonProperty("t")
    public void setTime(int time) {
        this.time = time;
        // Time is in epoch seconds, while Date takes milliseconds. The long 1000L makes the
        // multiply long, so 1,700,000,000 * 1000 does not overflow int.
        date = new Date(time * 1000L);
    }

    @Override
    public String getText() {
        return body;
    }

    @JsonProperty("msg")
    public void setText(String body) {
        this.body = body;
    }

    @Override
    public IUser getUser() {
        return club;
    }

    @Override
    public Date getCreatedAt() {
        return date;
    }

    public ClubInfo getClub() {
        return club;
    }

    /**
     * A non-null club overwrites any id read from c; passing null keeps an existing id.
     */
    public void setClub(ClubInfo club) {
        this.club = club;
        if(club != null) {
            clubId = club.clubId;
        } else if (clubId == null) {
            // Without a club or an id parsed from "c", the id becomes a random-number string.
            clubId = ""+Math.random();
        }
    }
}
