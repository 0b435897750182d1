/*
 * Message about a friend joining with a new club. The friend's name and picture are not read from
 * JSON. Instead they are filled from Globals.data, using the fb key, the first time the title or
 * message text is built. Every other init method returns null, so there is no detail image, price,
 * icon title or handler.
 */
package kickoff.model.msg;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;

import kickoff.model.club.FriendData;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class NewClubMsg extends Msg {
    /**
     * Excluded from JSON and filled from FriendData when the title or message is built.
     */
    @JsonIgnore
    public String img;

    @JsonIgnore
    public String un;

    public int lo;
    public int ta;
    public int j;
    public int j1, j2, j3;
    public int c1, c2, c3;
    public String cn;
    /**
     * Lookup key passed to Globals.data.getFriend.
     */
    public String clubId;
    public String fb;

    public NewClubMsg() {
        this.type = "new";
        icon = R.drawable.messages_facebook;
    }

    @Override
    protected String initTitle() {
        // The lookup runs only while either field is still missing. If no friend is found, both
        // stay null and the generic "yourFriend" text is used.
        if (this.un == null || this.img == null) {
            FriendData friend = Globals.data.getFriend(fb);
            if (friend != null) {
                this.un = friend.name;
                this.img = friend.img;
            }
        }
        if (this.un == null) {
            return Settings.localization.get("title.newFriend", Settings.localization.get("yourFriend"));
        } else {
            return Settings.localization.get("title.newFriend", this.un);
        }
    }

    @Override
    protected String initMsg() {
        if (this.un == null || this.img == null) {
            FriendData friend = Globals.data.getFriend(fb);
            if (friend != null) {
                this.un = friend.name;
                this.img = friend.img;
            }
        }
        // The same lookup is repeated here because getMsg can run before getTitle. cn is passed as
        // the second argument whether or not it is set.
        return Settings.localization.get("msg.newFriend", this.un == null ? Settings.localization.get("yourFriend") : this.un, this.cn);
    }

    @Override
    protected Object initDetailImg() {
        return null;
    }

    @Override
    protected TransferPrice initTransferPrice() {
        return null;
    }

    @Override
    protected String initIconTitle() {
        return null;
    }

    @Override
    protected MessageButtonHandler initHandler(Context context) {
        return null;
    }
}
