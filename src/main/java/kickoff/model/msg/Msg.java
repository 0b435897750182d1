/*
 * Defines the polymorphic message model: Jackson reads the "ty" property and uses the subtype
 * table below to pick the concrete subclass. Callers then read display data through the public
 * getters. Each getter builds its value once through the matching abstract init method and caches
 * it in a protected field. Subclasses only supply the init methods, an icon and optionally button
 * info or prizes. clearTexts drops the cached title and message, so the next getTitle or getMsg
 * call rebuilds them from the current Settings.localization.
 */
package kickoff.model.msg;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import kickoff.model.club.Club;
import kickoff.ui.R;
import kickoff.util.Settings;

/**
 * Unknown JSON properties are skipped instead of failing deserialization. Names that differ only
 * by a trailing "." select different classes, e.g. "rc" gives PlayerRedCardMsg and "rc." gives
 * PlayerRedCardEndMsg.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSubTypes({
        @JsonSubTypes.Type(name= "co",      value= PlayerContractMsg.class),
        @JsonSubTypes.Type(name= "rc",      value= PlayerRedCardMsg.class),
        @JsonSubTypes.Type(name= "rc.",     value= PlayerRedCardEndMsg.class),
        @JsonSubTypes.Type(name= "yc",      value= PlayerYellowCardMsg.class),
        @JsonSubTypes.Type(name= "yc.",     value= PlayerYellowCardEndMsg.class),
        @JsonSubTypes.Type(name= "in",      value= PlayerInjuryMsg.class),
        @JsonSubTypes.Type(name= "in.",     value= PlayerInjuryEndMsg.class),
        @JsonSubTypes.Type(name= "pl",      value= PlayerTransferMsg.class),
        @JsonSubTypes.Type(name= "pl.",     value= PlayerSoldMsg.class),
        @JsonSubTypes.Type(name= "plu",     value= PlayerUpgradeMsg.class),
        @JsonSubTypes.Type(name= "pou",     value= PositionUpgradeMsg.class),
        @JsonSubTypes.Type(name= "fou",     value= FormationUpgradeMsg.class),
        @JsonSubTypes.Type(name= "gk",      value= PlayerGkRankMsg.class),
        @JsonSubTypes.Type(name= "as",      value= PlayerAsRankMsg.class),
        @JsonSubTypes.Type(name= "go",      value= PlayerGoRankMsg.class),
        @JsonSubTypes.Type(name= "ma",      value= ManagerMsg.class),
        @JsonSubTypes.Type(name= "ma.",     value= ManagerSoldMsg.class),
        @JsonSubTypes.Type(name= "st",      value= StadiumMsg.class),
        @JsonSubTypes.Type(name= "st.",     value= StadiumSoldMsg.class),
        @JsonSubTypes.Type(name= "scu",     value= ScoutUpgradeMsg.class),
        @JsonSubTypes.Type(name= "tru",     value= TrainerUpgradeMsg.class),
        @JsonSubTypes.Type(name= "le.",     value= LeagueRankMsg.class),
        @JsonSubTypes.Type(name= "fl.",     value= FLRankMsg.class),
        @JsonSubTypes.Type(name= "le",      value= LeagueMsg.class),
        @JsonSubTypes.Type(name= "cu",      value= CupMsg.class),
        @JsonSubTypes.Type(name= "ch",      value= ChampsMsg.class),
        @JsonSubTypes.Type(name= "cu.",     value= CupRankMsg.class),
        @JsonSubTypes.Type(name= "ch.",     value= ChampsRankMsg.class),
        @JsonSubTypes.Type(name= "fl",      value= FLMsg.class),
        @JsonSubTypes.Type(name= "inv",     value= InvitationMsg.class),
        @JsonSubTypes.Type(name= "new",     value= NewClubMsg.class),
        @JsonSubTypes.Type(name= "finv",    value= FriendJoinedMsg.class),
        @JsonSubTypes.Type(name= "stu",     value= StadiumUpgradeMsg.class),
        @JsonSubTypes.Type(name= "left",    value= LeftMsg.class),
        @JsonSubTypes.Type(name= "bcast",   value= BroadcastMsg.class),
        @JsonSubTypes.Type(name= "-cc",     value= MinusCoinMsg.class),
        @JsonSubTypes.Type(name= "wret",    value= WRetirementPlayerMsg.class),
        @JsonSubTypes.Type(name= "ret",     value= RetirementPlayerMsg.class),
        @JsonSubTypes.Type(name= "lb",      value= LeaderboardMsg.class)
})
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "ty", use = JsonTypeInfo.Id.NAME)
public abstract class Msg {
    @JsonProperty("_id")
    public String id;

    // Each shown subclass constructor assigns this to its own subtype name, so it matches the
    // table entry even when the JSON does not fill it.
    @JsonProperty("ty")
    public String type;

    // Lazily built caches for the getters below. A null value means "not built yet", so an init
    // method that returns null runs again on every call.
    protected TransferPrice tPrice;
    protected Object detailImg;
    protected MessageButtonHandler handler;
    protected String iconTitle;
    protected String title;
    protected String msg;

    // Zero means no icon was set by a subclass; getIcon then substitutes the cross drawable.
    protected int icon = 0;
    public boolean opened = false;
    public int mt;

    // Calls initTransferPrice only while the cache is null. Subclasses returning null therefore
    // pay the init call every time.
    public TransferPrice getTransferPrice() {
        if (tPrice == null) {
            tPrice = initTransferPrice();
        }
        return tPrice;
    }

    public String getTitle() {
        if (title == null) {
            title = initTitle();
        }
        return title;
    }

    public int getIcon() {
        return icon == 0 ? R.drawable.cross : icon;
    }

    public Object getDetailImg() {
        if (detailImg == null) {
            detailImg = initDetailImg();
        }
        return detailImg;
    }

    public String getMsg() {
        if (msg == null) {
            msg = initMsg();
        }
        return msg;
    }

    public String getIconTitle() {
        if (iconTitle == null) {
            iconTitle = initIconTitle();
        }
        return iconTitle;
    }

    // The handler is built with the first context passed and cached. Later calls return it
    // unchanged even if they pass a different context.
    public MessageButtonHandler getHandler(Context context) {
        if (handler == null) {
            handler = initHandler(context);
        }
        return handler;
    }

    // Derives the label from getButtonInfo on each call. Subclasses that do not override
    // getButtonInfo give null here.
    public String getButtonText() {
        ButtonInfo buttonInfo = getButtonInfo();
        return buttonInfo != null ? buttonInfo.getButtonText() : null;
    }

    protected abstract String initTitle();
    protected abstract String initMsg();
    protected abstract Object initDetailImg();
    protected abstract TransferPrice initTransferPrice();
    protected abstract String initIconTitle();
    protected abstract MessageButtonHandler initHandler(Context context);

    // Negative values denote tournaments, positive ones league divisions
    protected String leagueName(int league) {
        // Example: -2 gives the "tournaments.cup" text. Values below -3 are not matched by any
        // case and fall through to the default branch.
        switch (league) {
            case -3: return Settings.localization.get("tournaments.champs");
            case -2: return Settings.localization.get("tournaments.cup");
            case -1: return Settings.localization.get("tournaments.friendsLeague");
            case 0: return Settings.localization.get("league.names0");
            default:
                // Example: if getTopLeagueLevel returns 2 and getLeagueNumber returns 3, the
                // result is the "league.names2" text followed by " 3".
                int level = Club.getTopLeagueLevel(league);
                return Settings.localization.get("league.names" + level) + " " + Club.getLeagueNumber(league);
        }
    }

    // Only title and msg are reset. The icon title, detail image, transfer price and handler stay
    // cached.
    public void clearTexts() {
        title = null;
        msg = null;
    }

    // Returns a new two-element array of zeros on each call, unless a subclass overrides it.
    public int[] getPrizes() {
        return new int[] {0, 0};
    }

    public ButtonInfo getButtonInfo() {
        return null;
    }
}
