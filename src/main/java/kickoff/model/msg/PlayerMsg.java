/*
 * Shared base for messages about a single player. It maps the player fields from JSON and provides
 * default text built from "title."/"msg." plus the subclass type. The detail image comes from the
 * player's img and root, and the button handler opens TeamManagement. Subclasses override single
 * init methods and getButtonInfo. The JSON "f" value is normalized into a String array by
 * setFormation.
 */
package kickoff.model.msg;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

import kickoff.ui.team.TeamManagement;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;

public abstract class PlayerMsg extends Msg {
    /**
     * JSON "id" is the player id; the message's own id comes from "_id" in Msg.
     */
    @JsonProperty("id")
    public String playerId;
    @JsonProperty("n")
    public String playerName;
    public int ov;
    public String root;
    public Object img;
    @JsonProperty("pos")
    public Object playerPos;
    @JsonProperty("nat")
    public String nat;
    @JsonProperty("f")
    private String[] formations;
    /**
     * Its meaning depends on the subclass: it is the number in contract, card, injury and rank
     * texts.
     */
    public int val;

    @Override
    protected String initTitle() {
        // Default title key is "title." plus the type, given both the name and val. Example: type
        // "rc" uses "title.rc".
        return Settings.localization.get("title." + type, playerName, this.val);
    }

    @Override
    protected String initMsg() {
        return Settings.localization.get("msg." + type, playerName);
    }

    @Override
    protected Object initDetailImg() {
        return ViewHelper.getPlayerImage0(img, root);
    }

    @Override
    protected TransferPrice initTransferPrice() {
        return null;
    }

    @Override
    protected String initIconTitle() {
        return null;
    }

    /**
     * Capitalizes only the first character of the localized attribute name, e.g. "speed" becomes
     * "Speed". It requires a non-empty localized string, because charAt(0) throws otherwise.
     */
    protected String attName(String att) {
        String attName = Settings.localization.get("att." + att);
        return Character.toUpperCase(attName.charAt(0)) + attName.substring(1);
    }

    @Override
    protected MessageButtonHandler initHandler(Context context) {
        return new GotoFragmentHandler(TeamManagement.class, context);
    }

    /**
     * Accepts a single string, a Collection or an Object array, and stores each element's
     * toString. Example: "x" becomes {"x"}, and a two-item list becomes a two-element array.
     */
    @JsonProperty("f")
    public void setFormation(Object formations) {
        if (formations instanceof String) {
            this.formations = new String[] {formations.toString()};
        } else {
            Object[] array = formations instanceof Collection ? ((Collection)formations).toArray() : (Object[])formations;
            int size = array.length;
            this.formations = new String[size];
            for (int i = 0; i < size; i++) {
                this.formations[i] = array[i].toString();
            }
        }
    }

    public String[] getFormations() {
        return this.formations;
    }
}
