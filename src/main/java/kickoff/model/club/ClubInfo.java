/*
 * Holds one club's identity, league table stats and a nested details object. Jackson reads it from
 * compact JSON keys, and the IUser interface lets it appear as a chat user. Details arrive through
 * setDetails, which also copies any non-null name, image, nation and fb values from them onto this
 * object, so the top-level fields follow the latest details. save and restore write and read the
 * identity fields and the details under one key prefix in a Bundle. updateData merges a fresher
 * copy of the same club into this one.
 */
package kickoff.model.club;

import android.os.Bundle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.stfalcon.chatkit.commons.models.IUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClubInfo implements IUser {
    @JsonProperty("c")
    public String clubId;
    @JsonProperty("cn")
    public String name = "";
    public String fb;
    public String oldfb;
    /**
     * nat starts as "tr" until restore, setNation or details replace it.
     */
    public String nat = "tr";
    @JsonProperty("img") public String img;

    @JsonProperty("lv")
    public int level;
    // watch counter
    @JsonProperty("wa")
    public int watches;

    // club stats
    @JsonProperty("o")
    public int gamesPlayed = 0;
    @JsonProperty("g")
    public int wins = 0;
    @JsonProperty("b")
    public int draws = 0;
    @JsonProperty("m")
    public int defeats = 0;
    @JsonProperty("a")
    public int goalsFor = 0;
    @JsonProperty("y")
    public int goalsAgainst = 0;
    @JsonProperty("av")
    public int difference = 0;
    @JsonProperty("p")
    public int points = 0;
    /**
     * form starts as an empty array rather than null, and updateData keeps it non-null.
     */
    @JsonProperty("fo")
    public char[] form= new char[0];
    /**
     * prevRank stays -1 until updateData sees a positive value.
     */
    @JsonProperty("pra")
    public int prevRank = -1;
    @JsonProperty("ra")
    public int rank;
    @JsonProperty("log")
    public int [] logins;

    public String oldId;

    public int chatColor;

    protected ClubInfoDetails details;


    public ClubInfo() {
    }

    /**
     * Keys are the identifier plus a suffix: identifier "home" gives "home.c" and "home.lv", and
     * details go under the "home.d" prefix. Stats, rank, form, watches and chat color are not
     * written.
     */
    public void save(Bundle outBundle, String identifier) {
        outBundle.putString(identifier + ".c", clubId);
        outBundle.putString(identifier + ".cn", name);
        outBundle.putString(identifier + ".fb", fb);
        outBundle.putString(identifier + ".nat", nat);
        outBundle.putString(identifier + ".img", img);
        outBundle.putInt(identifier + ".lv", level);

        if (details != null) {
            details.save(outBundle, identifier + ".d");
        }
    }
    /**
     * Reads back the keys that save wrote under the same identifier, and missing int keys read as
     * 0. Details are always rebuilt, even when save had none, so getDetails is never null
     * afterwards.
     */
    public void restore(Bundle savedInstanceState, String identifier) {
        clubId = savedInstanceState.getString(identifier + ".c");
        name = savedInstanceState.getString(identifier + ".cn");
        fb = savedInstanceState.getString(identifier + ".fb");
        nat = savedInstanceState.getString(identifier + ".nat");
        img = savedInstanceState.getString(identifier + ".img");
        level = savedInstanceState.getInt(identifier + ".lv");

        details = new ClubInfoDetails();
        details.restore(savedInstanceState, identifier + ".d");
    }

    @JsonProperty("cl")
    public ClubInfoDetails getDetails() {
        return details;
    }

    /**
     * Sets level under another name, which Jackson's setter naming exposes as a JSON property
     * "ll".
     */
    public void setLl(int level) {
        this.level = level;
    }

    /**
     * Builds a club with fresh details holding order, tactics, three colors and four jersey
     * values. Passing them through setDetails copies nothing back, since the new details have only
     * null strings.
     */
    public static ClubInfo create(String clubId, String clubName,
                                  int order, int tactics, int c1, int c2, int c3, int jersey, int jersey1, int jersey2, int jersey3) {
        ClubInfo ci = new ClubInfo();
        ci.name = clubName;
        ci.clubId = clubId;
        ClubInfoDetails ccd = new ClubInfoDetails();
        ccd.lo = order;
        ccd.ta = tactics;
        ccd.c1 = c1;
        ccd.c2 = c2;
        ccd.c3 = c3;
        ccd.j = jersey;
        ccd.j1 = jersey1;
        ccd.j2 = jersey2;
        ccd.j3 = jersey3;
        ci.setDetails(ccd);
        return ci;
    }

    /**
     * Same as the longer create, but the jersey values stay 0.
     */
    public static ClubInfo create(String clubId, String clubName,
                                  int order, int tactics, int c1, int c2, int c3) {
        ClubInfo ci = new ClubInfo();
        ci.name = clubName;
        ci.clubId = clubId;
        ClubInfoDetails ccd = new ClubInfoDetails();
        ccd.lo = order;
        ccd.ta = tactics;
        ccd.c1 = c1;
        ccd.c2 = c2;
        ccd.c3 = c3;
        ci.setDetails(ccd);
        return ci;
    }

    /**
     * details must not be null, since its fields are read. Null strings in details leave the
     * current values unchanged. nation wins over nat when both are set: nat "de" and nation "fr"
     * leave this.nat as "fr".
     */
    @JsonProperty("cl")
    public void setDetails(ClubInfoDetails details) {
        this.details = details;
        if (details.fb != null) {
            this.fb = details.fb;
        }
        if (details.nat != null) {
            this.nat = details.nat;
        }
        if (details.nation != null) {
            this.nat = details.nation;
        }
        if (details.img != null) {
            this.img = details.img;
        }
        if (details.cn != null) {
            this.name = details.cn;
        }
    }

    public void setNation(String nat) {
        this.nat = nat;
    }

    /**
     * Stats are copied as they are. level is copied only when non-zero, and rank and prevRank only
     * when positive, so an update carrying 0 or -1 keeps the known values. A null form becomes an
     * empty array. clubId is always replaced, and details go through setDetails after fb, so a fb
     * in the details wins over info's fb.
     */
    public void updateData(ClubInfo info) {
        gamesPlayed = info.gamesPlayed;
        wins = info.wins;
        draws = info.draws;
        defeats = info.defeats;
        goalsFor = info.goalsFor;
        goalsAgainst = info.goalsAgainst;
        difference = info.difference;
        points = info.points;
        if (info.level != 0) {
            this.level = info.level;
        }
        if (info.form != null) {
            this.form = info.form;
        } else {
            this.form = new char[0];
        }
        if (info.rank > 0) {
            this.rank = info.rank;
        }
        if (info.prevRank > 0) {
            this.prevRank = info.prevRank;
        }
        if (info.fb != null) {
            this.fb = info.fb;
        }
        this.clubId = info.clubId;
        if (info.details != null) {
            setDetails(info.details);
        }
    }

    @Override
    public String toString() {
        return clubId + " (" + this.name + ") details " + (details == null ? "NULL!":"ok");
    }

    /**
     * Copies the Club's id, name, order, tactics, colors and jerseys into new details, then sets
     * the top-level image, which the details copy does not touch.
     */
    public static ClubInfo create(Club originalClub) {
        ClubInfo ci = create(originalClub.id, originalClub.cn,
                originalClub.lo, originalClub.ta, originalClub.c1, originalClub.c2, originalClub.c3
        ,originalClub.j, originalClub.j1, originalClub.j2, originalClub.j3);
        ci.img = originalClub.img;
        return ci;
    }


    @Override
    public String getId() {
        return clubId;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Uses the image in details, not the top-level img, so a club without details has no avatar.
     */
    @Override
    public String getAvatar() {
        return details != null ? details.img : null;
    }
}
