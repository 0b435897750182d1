/*
 * Holds one player's data as read from JSON by Jackson, and derives ratings, market values and
 * upgrade prices from it. An overall rating sums the base attributes, their boosts, optional
 * manager boosts and trait bonuses, then weights the sum for one position. marketValueByOverall
 * turns an overall into money on a piecewise linear scale, and the price and token methods build
 * on that value. Trait bonuses are cached in traboo; updateTraitAttributes rebuilds them whenever
 * the trait list changes, and traitPrice swaps the list briefly to measure a trait's effect and
 * then restores it. Static tables map league ids to display names and drawable resources.
 */
package kickoff.model.player;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.HashMap;

import kickoff.model.club.Club;
import kickoff.model.formation.Formation;
import kickoff.model.formation.Formations;
import kickoff.model.manager.Manager;
import kickoff.model.market.Price;
import kickoff.model.response.PlayerStat;
import kickoff.ui.R;
import kickoff.util.Globals;

/**
 * Unknown JSON keys are skipped, so server fields without a matching property do not break
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Player {

    private static final String LABEL = "Player";
    /**
     * Multiplier applied to market values before they are turned into money and token prices in
     * attributePrice and traitPrice.
     */
    private static final float BUYRATIO = 1.35f;
    /**
     * These values are for ty. DEFAULT is 0, and updateOverall also writes it into
     * _defaultOverall, where 0 means "not yet computed".
     */
    public static final int DEFAULT = 0;
    public static final int DEFAULT_UPGRADED = 1;
    public static final int INFORM = 2;
    public static final int INFORM_UPGRADED = 3;
    public static final int BAP = 4;
    public static final int BAP_UPGRADED = 5;
    public static final int SPECIAL = 8;

    /**
     * Keyed by league id. The ids are not contiguous (4, 5, 15 and others are absent), so
     * getLeagueName returns null for a missing id, including the default lig of -1.
     */
    private static HashMap<Integer, String> leagueNameMap = new HashMap<>();
    private static HashMap<Integer, Integer> leagueResourceMap;

    static {
        leagueNameMap.put(0, "Turkey 1");
        leagueNameMap.put(1, "Turkey 2");
        leagueNameMap.put(2, "Germany 1");
        leagueNameMap.put(3, "Germany 2");
        leagueNameMap.put(6, "Brazil 1");
        leagueNameMap.put(7, "Brazil 2");
        leagueNameMap.put(8, "Argentina 1");
        leagueNameMap.put(9, "MLS 1");
        leagueNameMap.put(10, "MLS 2");
        leagueNameMap.put(11, "England 1");
        leagueNameMap.put(12, "England 2");
        leagueNameMap.put(13, "Netherlands 1");
        leagueNameMap.put(14, "Netherlands 2");
        leagueNameMap.put(17, "Spain 1");
        leagueNameMap.put(18, "Spain 2");
        leagueNameMap.put(25, "Italy 1");
        leagueNameMap.put(26, "Italy 2");
        leagueNameMap.put(27, "Russia 1");
        leagueNameMap.put(28, "France 1");
        leagueNameMap.put(29, "France 2");
        leagueNameMap.put(34, "Global");
        leagueNameMap.put(37, "Legend");
        leagueNameMap.put(38, "Portugal 1");
        leagueNameMap.put(39, "BAP");
        leagueNameMap.put(40, "Euro");
    }

    static {
        // Uses the same keys as leagueNameMap. getLeagueResourceId falls back to le0 for any id
        // not found here.
        leagueResourceMap = new HashMap<>();
        leagueResourceMap.put(0, R.drawable.le0);
        leagueResourceMap.put(1, R.drawable.le1);
        leagueResourceMap.put(2, R.drawable.le2);
        leagueResourceMap.put(3, R.drawable.le3);
        leagueResourceMap.put(6, R.drawable.le6);
        leagueResourceMap.put(7, R.drawable.le7);
        leagueResourceMap.put(8, R.drawable.le8);
        leagueResourceMap.put(9, R.drawable.le9);
        leagueResourceMap.put(10, R.drawable.le10);
        leagueResourceMap.put(11, R.drawable.le11);
        leagueResourceMap.put(12, R.drawable.le12);
        leagueResourceMap.put(13, R.drawable.le13);
        leagueResourceMap.put(14, R.drawable.le14);
        leagueResourceMap.put(17, R.drawable.le17);
        leagueResourceMap.put(18, R.drawable.le18);
        leagueResourceMap.put(25, R.drawable.le25);
        leagueResourceMap.put(26, R.drawable.le26);
        leagueResourceMap.put(27, R.drawable.le27);
        leagueResourceMap.put(28, R.drawable.le28);
        leagueResourceMap.put(29, R.drawable.le29);
        leagueResourceMap.put(34, R.drawable.le34);
        leagueResourceMap.put(37, R.drawable.le37);
        leagueResourceMap.put(38, R.drawable.le38);
        leagueResourceMap.put(39, R.drawable.le39);
        leagueResourceMap.put(40, R.drawable.le40);
    }

    /**
     * The JSON key "_id" fills this identity field, while a separate "id" key fills matchId.
     * equals and hashCode rely only on this value.
     */
    @JsonProperty("_id")
    public String id;
    public String root;
    public String fn;
    public String ln;
    private String name;
    private String shortName;
    public String nat;
    @JsonProperty("c")
    public String clubId;
    public String rat;
    public String mpo;
    private String position;
    /**
     * Starts as an empty array so that hasPosition and getIndexOfPosition return false and -1
     * before any data is set. Index 0 acts as the primary position in computeOverall,
     * defaultOverall and isGK.
     */
    public String[] pos = new String[0];
    private String[] formations;
    public int age;
    public int yc = 0;
    public int rc = 0;
    @JsonProperty("tot")
    public int tot;
    @JsonProperty("base")
    public int base;
    public Object img;
    @JsonProperty("lim")
    public Attributes lim;
    private Attributes att;
    public int ov;
    /**
     * Cache used by defaultOverall, where 0 means "not computed". If a real overall of 0 came out,
     * it would be recomputed on every call.
     */
    private int _defaultOverall;
    public float mv;
    @JsonProperty("cd")
    public int energy;
    @JsonProperty("mo")
    public int morale;
    public int co;
    public PlayerStat playerStat;
    public int sc;
    public Injury inj;
    public PlayerTournament le;
    public PlayerTournament cu;
    public PlayerTournament ch;
    public PlayerTournament fl;
    /**
     * Trait ids. Every method that replaces or edits this array must call updateTraitAttributes
     * afterwards, or traboo no longer matches it.
     */
    private int tra[] = new int[0];
    public int ty;
    public int no;
    public Club club;
    @JsonProperty("id")
    public int matchId;

    // transient
    @JsonIgnore
    public boolean subbedIn;
    @JsonIgnore
    public boolean subbedOut;
    @JsonIgnore
    public boolean dragging;
    @JsonIgnore
    public int cards;
    @JsonIgnore
    public int rank;
    @JsonIgnore
    public boolean inMatch;

    /**
     * Sum of the attribute bonuses of all traits in tra. computeOverall adds it only when
     * includeTraits is true.
     */
    private Attributes traboo;

    /**
     * -1 until the JSON key "l" sets it. With -1, the name lookup gives null and the resource
     * lookup gives le0.
     */
    @JsonProperty("l")
    public int lig = -1;


    /**
     * A shallow copy: arrays and objects (pos, formations, tra, att, traboo, club and others) are
     * shared with the original. addTrait with a replacement writes into the shared tra array, so
     * it affects both copies, while the add paths assign a new array. name, shortName, rat, yc,
     * rc, tot, base, sc, cu, ch, playerStat and matchId are left at their defaults.
     */
    @Override
    public Player clone() {
        Player p = new Player();
        p.morale = this.morale;
        p.energy = this.energy;
        p.id = this.id;
        p.root = this.root;
        p.fn = this.fn;
        p.ln = this.ln;
        p.img = this.img;
        p.nat = this.nat;
        p.age = this.age;
        p.pos = this.pos;
        p.position = this.position;
        p.mpo = this.mpo;
        p.co = this.co;
        p.att = this.att;
        p.lim = this.lim;
        p.mv = this.mv;
        p.ov = this.ov;
        p._defaultOverall = this._defaultOverall;
        p.clubId = this.clubId;
        p.formations = this.formations;
        p.inj = this.inj;
        p.le = this.le;
        p.fl = this.fl;
        p.no = this.no;
        p.club = this.club;
        p.cards = this.cards;
        p.inMatch = this.inMatch;
        p.dragging = this.dragging;
        p.subbedIn = this.subbedIn;
        p.subbedOut = this.subbedOut;
        p.rank = this.rank;
        p.tra = this.tra;
        p.traboo = this.traboo;
        p.lig = this.lig;
        p.ty = this.ty;

        return p;
    }

    /**
     * Falls back to fn, a space and ln when no "n" key was read, and caches that result, so later
     * changes to fn or ln do not show.
     */
    public String getName() {
        if (name == null)
            name = fn + " " + ln;
        return name;
    }

    @JsonProperty("n")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Built once from the first character of fn, a dot and a space, then ln, and cached after
     * that. It needs fn to be non-empty.
     */
    public String getShortName() {
        if (shortName == null) {
            shortName = fn.charAt(0) + ". " + ln;
        }
        return shortName;
    }

    /**
     * Stores the visible overall at the current position and clears the default-overall cache, so
     * the next defaultOverall or marketValue call recomputes it.
     */
    public void updateOverall() {
        ov = overall();
        _defaultOverall = DEFAULT;
    }

    /**
     * Each image URL is root, a numbered file and img as the v query value. The instance and
     * static forms build the same strings.
     */
    public String getImage0() {
        return root + "/0.png?v=" + img;
    }

    public static String getImage0(Object img, String root) {
        return root + "/0.png?v=" + img;
    }

    public static String getImage1(Object img, String root) {
        return root + "/1.png?v=" + img;
    }

    public String getImage1() {
        return getImage1(img, root);
    }

    public String getImage2() {
        return root + "/2.png?v=" + img;
    }

    public static String getImage2(Object img, String root) {
        return root + "/2.png?v=" + img;
    }

    public static String getImage3(Object img, String root) {
        return root + "/3.png?v=" + img;
    }

    public String getImage3() {
        return getImage3(img, root);
    }

    /**
     * Returns the bench slot digit from a position such as "S3" (giving 3). Any other position
     * gives 0, and so does "S0". "ST" is not a bench slot, because 'T' minus '0' is 36.
     */
    public int sub() {
        if (position != null && position.charAt(0) == 'S') {
            int no = position.charAt(1) - '0';
            return (no < 0 || no > 9) ? 0 : no;
        }
        return 0;
    }

    /**
     * Same test as sub, but it keeps "S0" apart from a non-bench position by returning true for
     * it.
     */
    public static boolean isSub(String position) {
        boolean sub = false;
        if (position != null && position.charAt(0) == 'S') {
            int no = position.charAt(1) - '0';
            sub = no >= 0 && no <= 9;
        }
        return sub;
    }

    /**
     * Collapses position codes to a display code. Any code starting with "ST" becomes "ST"; a code
     * with C followed by L or R loses that second letter, so "CLB" becomes "CB". All other codes
     * are returned unchanged.
     */
    public static String positionName(String pos) {
        String position = pos;
        if (position.charAt(0) == 'S' && position.charAt(1) == 'T') {
            position = "ST";
        } else if (position.charAt(0) == 'C' && (position.charAt(1) == 'L' || position.charAt(1) == 'R')) {
            position = position.charAt(0) + position.substring(2);
        }
        return position;
    }

    public void setPty(int pty) {
        this.ty = pty;
    }

    /**
     * Replacing the traits also rebuilds traboo, so trait-inclusive overalls follow at once.
     */
    public void setTra(int tra[]) {
        this.tra = tra;
        updateTraitAttributes();
    }

    /**
     * The "f" JSON value may be a single string or a collection. Both are stored as a String
     * array, each element turned into a string with toString.
     */
    @JsonProperty("f")
    public void setFormation(Object formations) {
        if (formations instanceof String) {
            this.formations = new String[1];
            this.formations[0] = formations.toString();
        } else {
            Collection c = (Collection) formations;
            Object[] array = c.toArray();
            int len = array.length;
            this.formations = new String[len];
            for (int i = 0; i < len; ++i) {
                this.formations[i] = array[i].toString();
            }
        }
    }

    public String[] getFormations() {
        return formations;
    }

    /**
     * Keeps the requested formation when the player knows its id. Otherwise it looks up the
     * player's first formation in Formations.formationMap, which needs at least one stored
     * formation.
     */
    public Formation getFormation(Formation formation) {
        if (formation == null || !hasFormation(formation.getId())) {
            return Formations.formationMap.get(getFormations()[0]);
        } else {
            return formation;
        }
    }

    public boolean hasFormation(String formation) {
        for (String f : this.formations) {
            if (f.equals(formation)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPosition(String position) {
        for (String p : pos) {
            if (p.equals(position)) {
                return true;
            }
        }
        return false;
    }

    public int getIndexOfPosition(String position) {
        int index = 0;
        for (String p : pos) {
            if (p.equals(position)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public int overall() {
        return overall(null, null, false);
    }

    // with includeTraits the effective overall (trait boosts included) is
    // computed, otherwise the visible overall
    public int overall(String pos, Manager manager, boolean includeTraits) {
        return Math.round(computeOverall(pos, manager, includeTraits));
    }

    /**
     * Best overall across all of the player's positions. It is 0 when pos is empty.
     */
    public float computeMaxOverall(boolean includeTraits) {
        float maxOverall = 0;
        for (String pos : this.pos) {
            maxOverall = Math.max(computeOverall(pos, null, includeTraits), maxOverall);
        }
        return maxOverall;
    }

    /**
     * Position resolution: a null pos uses the current position, or pos[0] if there is none. A
     * bench slot or "RES" then maps to pos[0], because those have no weight table.
     */
    public float computeOverall(String pos, Manager manager, boolean includeTraits) {
        if (pos == null) {
            pos = this.position != null ? this.position : this.pos[0];
        }
        if (isSub(pos) || pos.equals("RES")) {
            pos = this.pos[0];
        }

        // Layers are summed as base attributes plus their boosts, then manager boosts when a
        // manager is given, then trait bonuses when includeTraits is true. The effective or
        // visible weight table is then chosen by the same flag.
        Attributes attributes;
        if (manager != null) {
            if (includeTraits) {
                attributes = Attributes.add(new Attributes[]{this.att, this.att.boo,
                        manager.getAttributes().getBoostAttributes(), this.traboo});
            } else {
                attributes = Attributes.add(new Attributes[]{this.att, this.att.boo,
                        manager.getAttributes().getBoostAttributes()});
            }
        } else {
            if (includeTraits) {
                attributes = Attributes.add(new Attributes[]{this.att, this.att.boo, this.traboo});
            } else {
                attributes = Attributes.add(new Attributes[]{this.att, this.att.boo});
            }
        }
        return includeTraits ? getEffectiveOverall(attributes, pos) : getVisibleOverall(attributes, pos);
    }


    /**
     * Weighted sum of attributes divided by aw.total. For example, weights 2 and 1 with total 3
     * and attributes 80 and 50 give (160 + 50) / 3 = 70.
     */
    public static float getOverall(Attributes attributes, AttributeWeights aw) {
        float attrOverall = 0;
        for (int i = 0; i != aw.getAttributeCount(); ++i) {
            attrOverall += aw.getWeight(Integer.valueOf(i)) * attributes.getAttributes()[i];
        }
        return attrOverall / aw.total;
    }

    public static float getEffectiveOverall(Attributes attributes, String pos) {
        return getOverall(attributes, Attributes.effectiveWeights.get(pos));
    }


    public static float getVisibleOverall(Attributes attributes, String pos) {
        return getOverall(attributes, Attributes.visibleWeights.get(pos));
    }

    @JsonProperty("att")
    public void setAttributes(Attributes att) {
        this.att = att;
    }

    @JsonProperty("att")
    public Attributes getAttributes() {
        return att;
    }

    /**
     * The "po" value also updates mpo through positionName, so "CRM" stores mpo "CM". A null value
     * clears both.
     */
    @JsonProperty("po")
    public void setPosition(String position) {
        this.position = position;
        mpo = position == null ? null : positionName(position);
    }

    public String getPo() {
        return position;
    }

    /**
     * Identity is only the id, so a clone, or any other copy with the same id, compares equal and
     * hashes alike.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Player)) {
            return false;
        }
        Player player = (Player) object;
        return id.equals(player.id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Appends into a new array instead of changing the old one, so clones that share the old array
     * keep their list. Null is ignored and duplicates are not checked.
     */
    public void addFormation(String f) {
        if (f == null)
            return;
        String newarray[] = new String[formations.length + 1];
        System.arraycopy(formations, 0, newarray, 0, formations.length);
        newarray[newarray.length - 1] = f;
        formations = newarray;
    }

    /**
     * Works the same way as addFormation, for the positions array.
     */
    public void addPosition(String p) {
        if (p == null)
            return;
        String newarray[] = new String[pos.length + 1];
        System.arraycopy(pos, 0, newarray, 0, pos.length);
        newarray[newarray.length - 1] = p;
        pos = newarray;
    }

    /**
     * Priced from the cached visible overall at the primary position, not from the current
     * position.
     */
    public int marketValue() {
        return Math.round(marketValueByOverall(defaultOverall()));
    }

    public int maxMarketValue(boolean includingTrait) {
        return Math.round(marketValueByOverall(computeMaxOverall(includingTrait)));
    }

    /**
     * Tries every position and keeps the price with the most money. A tie keeps the earlier one.
     * If no position beats the starting Price, that starting Price is returned.
     */
    public Price attributePriceMax(String attr, int target, int newoverall) {
        Price price = new Price();

        for (String pos : this.pos) {
            Price p = attributePrice(pos, attr, target, newoverall);
            if (p.money > price.money) {
                price = p;
            }
        }
        return price;
    }


    // price of an attribute change, based on the market value difference at
    // the effective overall of the given position
    private Price attributePrice(String pos, String attr, int target, int newoverall) {
        AttributeWeights aw = Attributes.effectiveWeights.get(pos);
        // The attribute's share of the value at the new overall, scaled by its weight in the
        // position's effective table. Ten percent of it is added to the offset below.
        float marketValue = marketValueByOverall(newoverall) / aw.total * aw.getWeight(attr);

        float overallDif = (newoverall - target) / aw.total * aw.getWeight(attr);

        // The current trait-inclusive overall at this position is the base for the before and
        // after money values.
        float oldoverall = this.computeOverall(pos, null, true);

        int newMoney = (int) (marketValueByOverall(overallDif + oldoverall) * BUYRATIO);
        int oldMoney = (int) (marketValueByOverall(oldoverall) * BUYRATIO);

        // Tokens are the difference of the start-token steps of the two buy-token counts, so a
        // change that stays inside one step can cost 0 tokens.
        int buytokens = getStartTokens(getBuyTokens(newMoney)) - getStartTokens(getBuyTokens(oldMoney));

        // Money is at least 1000 before rounding, then floored to whole thousands and doubled. An
        // offset of 4500 gives 4 × 2000 = 8000, and any offset below 1000 gives 2000.
        float offset = marketValue * 0.1f + newMoney - oldMoney;
        if (offset < 1000)
            offset = 1000;
        int money = (int) (offset / 1000) * 2000;

        return new Price(money, buytokens);
    }

    /**
     * Piecewise mapping of a buy-token count. Below 6 it gives 1; at 10, 10 − round(6.43) = 4; at
     * 50, 70 − round(34.28) = 36; at 200, 360 − round(187) = 173; from 400 up it gives 90 percent,
     * rounded.
     */
    public static int getStartTokens(int buttokens) {
        int basetokens = 1;
        if (buttokens < 6) {
            basetokens = 1;
        } else if (buttokens < 20) {
            basetokens = 10 - (int) Math.round((20 - buttokens) * 0.643);
        } else if (buttokens < 90) {
            basetokens = 70 - (int) Math.round((90 - buttokens) * 0.857);
        } else if (buttokens < 400) {
            basetokens = 360 - (int) Math.round((400 - buttokens) * 0.935);
        } else {
            basetokens = (int) Math.round((buttokens) * 0.90);
        }
        return basetokens;
    }

    public int positionTrainPrice() {
        // 75% of the max market value
        int money = (int) (maxMarketValue(true) * 0.75);
        if (money < 50000)
            money = 50000;

        return money;
    }

    public int positionChangePrice() {
        // 60% of the max market value
        int money = (int) (maxMarketValue(true) * 0.6);
        if (money < 40000)
            money = 40000;
        return money;
    }

    public int formationTrainPrice() {
        // 25% of the max market value
        int money = (int) (maxMarketValue(true) * 0.25);
        if (money < 20000)
            money = 20000;
        return money;
    }

    /**
     * playerValue is compared with the scout's active overall from Globals.data, so it is on the
     * overall scale, and that global data must be loaded.
     */
    public int getPackTokenValue(int playerValue) {
        float inflation;
        int dif = playerValue - Globals.data.club.scout.activeOverall();

        // 50% for non-negative diff
        inflation = 0.5f;
        if (dif < 0) {
            // from 50% down towards 25% for diffs -1 to -5
            if (dif >= -5)
                inflation = 0.25f + (dif + 6f) * 0.0417f;
            else
                inflation = 0.25f;
        }

        float newTokenValue = getBuyTokensDeprecated(playerValue) * inflation;
        return Math.round(newTokenValue);
    }

    /**
     * Money divided by a divisor that depends on the band. Below 1,250,000 the divisor is 30000,
     * so 600000 gives 20. In the middle band the divisor shrinks from about 30000 to 10000; for
     * example 2,000,000 divides by 24540 and gives 81. Above 4,000,000 the divisor drops by 1 per
     * 1000 of value down to a floor of 7000, so 5,000,000 gives 556.
     */
    public int getBuyTokens(int value) {
        if (value < 1250000) {
            return _buyTokens(value, 30000);
        } else if (value < 4000000) {
            return _buyTokens(value, (4000000 - value) * 0.00727 + 10000);
        } else {
            double div = 10000 - (value - 4000000) * 0.001;
            return _buyTokens(value, div > 7000 ? div : 7000f);
        }
    }

    private int _buyTokens(int value, double div) {
        // A rounded result of 0 becomes 3, and results of 1 to 4 become 5.
        int calculated = Math.round(value / ((float) div));
        if (calculated == 0)
            calculated = 3;
        else if (calculated < 5)
            calculated = 5;
        return calculated;
    }

    /**
     * At or below the scout overall this is ten times getBidTokens. Above it, the value grows as
     * (playerValue − 45) × 3.333 × 1.58^(dif/5).
     */
    public int getBuyTokensDeprecated(int playerValue) {
        int dif = playerValue - Globals.data.club.scout.activeOverall();
        float d;
        if (dif <= 0)
            d = getBidTokens(playerValue) * 10;
        else {
            d = (playerValue - 45f) * 3.333f * (float) Math.pow(1.58f, dif / 5f);
            // For dif 1 to 5 the curve is blended with the bid-token value, weighting the curve by
            // dif − 1. So dif 1 equals the flat value, and, for example, value 80 over scout 78
            // gives (140.08 + 40) / 2, about 90.
            if (dif < 6)
                d = Math.round((d * (dif - 1) + getBidTokens(playerValue) * 10) / (float) dif);
        }
        return Math.round(d);
    }


    /**
     * Visible overall at pos[0] without manager or traits, computed once and reused until
     * updateOverall resets it.
     */
    public int defaultOverall() {
        if (_defaultOverall == 0)
            _defaultOverall = overall(pos[0], null, false);
        return _defaultOverall;
    }

    // progress of the attribute total from base towards tot
    public float getProgress() {

        // Share of the way the attribute total has come from base to tot. For base 300, tot 400
        // and a total of 350 it is 0.5. It is 0 when tot is 0 or the total is below base, and 1
        // when tot does not exceed base.
        float aview = att.getTotal();
        if (tot != 0 && !(aview < base)) {
            if (tot - base > 0)
                return Math.min(1, (aview - base) / (float) (tot - base));
            else
                return 1;
        } else
            return 0;
    }

    // boosts are dropped where the durability has run out
    public void updateAttributes(Attributes attributes) {
        att = attributes;
        if (att.boo != null) {
            Attributes boost = att.boo;
            Attributes durability = null;
            // Each non-zero boost value whose durability entry at the same index is below 1 is set
            // to 0. Without durability data, every boost is kept.
            if (att.dur != null) {
                durability = att.dur;
                float aa[] = boost.getAttributes();
                for (int i = 0; i != aa.length; ++i) {
                    if (aa[i] != 0f)
                        if (durability.getAttributes()[i] < 1F) {
                            aa[i] = 0f;
                        }
                }
            }
            att.boo = boost;
            att.dur = durability;
        } else {
            // An empty boost is put in so that computeOverall can always add att.boo.
            att.boo = new Attributes();
        }

        updateTraitAttributes();
    }

    /**
     * Adds up, key by key, the attributes of every catalogue trait whose id is in tra. A repeated
     * id counts twice, an id missing from Trait.traits adds nothing, and an empty list gives empty
     * bonuses.
     */
    public void updateTraitAttributes() {
        if (tra.length > 0) {
            Attributes tatt = new Attributes();
            for (int t : tra) {
                for (Trait trait : Trait.traits) {
                    if (trait.getID() == t) {
                        for (String key : trait.attributes.keySet()) {
                            tatt.setAttribute(key, tatt.getAttribute(key).val
                                    + trait.attributes.get(key).val);
                        }
                    }
                }
            }

            traboo = tatt;
        } else {
            traboo = new Attributes();
        }
    }

    // price for adding trait ID, or for replacing trait old with it
    public Price traitPrice(int ID, int old) {
        int oldtra[];
        float maxOverallBefore;
        float maxOverallAfter;
        // Replacement: "before" is measured with the old trait removed, not kept, and "after" with
        // the new id in its slot. The removal array is one shorter, so this branch expects old to
        // occur exactly once in tra.
        if (old >= 0) {
            int updatedtra[] = new int[tra.length - 1];
            int realupdatedtra[] = new int[tra.length];

            int index = 0;
            for (int i = 0; i != tra.length; ++i) {
                if (tra[i] == old) {
                    realupdatedtra[i] = ID;
                } else {
                    updatedtra[index] = tra[i];
                    index++;
                    realupdatedtra[i] = tra[i];
                }
            }

            oldtra = tra;
            tra = updatedtra;
            updateTraitAttributes();
            maxOverallBefore = computeMaxOverall(true);

            tra = realupdatedtra;
            updateTraitAttributes();
            maxOverallAfter = computeMaxOverall(true);

        } else {
            // Addition: "before" uses the current traits and "after" appends ID.
            maxOverallBefore = computeMaxOverall(true);
            oldtra = tra;
            int atra[] = new int[tra.length + 1];
            for (int i = 0; i != tra.length; ++i) {
                atra[i] = tra[i];
            }
            atra[atra.length - 1] = ID;

            tra = atra;
            updateTraitAttributes();
            maxOverallAfter = computeMaxOverall(true);

        }

        // The original trait list and its bonuses are restored, so pricing leaves the player's
        // ratings unchanged.
        tra = oldtra;
        updateTraitAttributes();

        int money1 = (int) (marketValueByOverall(maxOverallBefore) * BUYRATIO);
        int money2 = (int) (marketValueByOverall(maxOverallAfter) * BUYRATIO);

        int buytokens = getBuyTokens(money2) - getBuyTokens(money1);

        // The token cost is the change in buy tokens between the two max-overall money values,
        // plus a fixed 8.
        buytokens += 8;

        float offset = money2 - money1;
        int tokens;
        if (old >= 0) {
            tokens = (int) (buytokens * 0.8);
            offset = (float) (offset * 0.8);
        } else {
            // Addition tokens grow by 35 percent per trait already held: with 2 traits the cost is
            // multiplied by 1.7. A replacement instead takes 80 percent of both the tokens and the
            // money offset.
            tokens = Math.round(buytokens * (1 + (tra.length * 0.35f)));
        }

        // Same money rounding as attributePrice: at least 2000, in steps of 2000 for each whole
        // 1000 of offset.
        if (offset < 1000)
            offset = 1000f;
        int money = (int) (offset / 1000f) * 2000;
        return new Price(money, tokens);
    }


    /**
     * Returns the slot index of the trait id, or -1 if it is absent.
     */
    public int hasTrait(int ID) {
        for (int i = 0; i < tra.length; ++i) {
            if (tra[i] == ID) {
                return i;
            }
        }
        return -1;

    }

    /**
     * old −1 appends ID. Any other old replaces that trait in place and fails if it is absent.
     * Traits already held are not checked, so ID can be added twice.
     */
    public boolean addTrait(int ID, int old) {
        if (ID < 0) {
            return false;
        }
        if (old == -1) {
            int newTra[] = new int[tra.length + 1];
            System.arraycopy(tra, 0, newTra, 0, tra.length);
            newTra[newTra.length - 1] = ID;
            tra = newTra;
            updateTraitAttributes();
            return true;
        } else {
            int index = hasTrait(old);
            if (index != -1) {
                tra[index] = ID;
                updateTraitAttributes();
                return true;
            }
        }

        return false;
    }

    public int[] getTra() {
        return tra;
    }

    /**
     * Uses the current position unless there is none or it is a bench slot; in those cases the
     * primary position decides.
     */
    public boolean isGK() {
        if (position == null || isSub(position)) {
            return pos[0].equals("GK");
        } else {
            return position.equals("GK");
        }
    }

    /**
     * Returns the shared static map itself, so changes made by callers affect every lookup.
     */
    public static HashMap<Integer, String> getLeagueNameMap() {
        return leagueNameMap;
    }

    public static String getLeagueName(int id) {
        return leagueNameMap.get(id);
    }

    public String getLeagueName() {
        return getLeagueName(lig);
    }

    public static int getLeagueResourceId(int id) {
        Integer integer = leagueResourceMap.get(id);
        if (integer == null) {
            return R.drawable.le0;
        }
        return integer;
    }

    public int getLeagueResourceId() {
        return getLeagueResourceId(lig);
    }

    /**
     * Piecewise linear and continuous: each band starts at the value the one below ends with (for
     * example 75 gives 700000 and 80 gives 1250000). An overall of 82 gives 1250000 + 2 × 190000 =
     * 1630000, and anything at or below 45 gives 1000.
     */
    public static float marketValueByOverall(float overall) {

        float baseoffset = 1000;
        float mvdif = 0;

        if (overall > 95) {
            baseoffset = 7500000;
            mvdif = (overall - 95) * 1250000;
        } else if (overall > 90) {
            baseoffset = 4000000;
            mvdif = (overall - 90) * 700000;
        } else if (overall > 85) {
            baseoffset = 2200000;
            mvdif = (overall - 85) * 360000;
        } else if (overall > 80) {
            baseoffset = 1250000;
            mvdif = (overall - 80) * 190000;
        } else if (overall > 75) {
            baseoffset = 700000;
            mvdif = (overall - 75) * 110000;
        } else if (overall > 70) {
            baseoffset = 400000;
            mvdif = (overall - 70) * 60000;
        } else if (overall > 65) {
            baseoffset = 240000;
            mvdif = (overall - 65) * 32000;
        } else if (overall > 60) {
            baseoffset = 120000;
            mvdif = (overall - 60) * 24000;
        } else if (overall > 55) {
            baseoffset = 50000;
            mvdif = (overall - 55) * 14000;
        } else if (overall > 50) {
            baseoffset = 10000;
            mvdif = (overall - 50) * 8000;
        } else if (overall > 45) {
            baseoffset = 1000;
            mvdif = (overall - 45) * 1800;
        }
        return baseoffset + mvdif;

    }

    /**
     * Below 55 the level is always −5; from there it is overall − 59, so 55 gives −4 and 60 gives
     * 1.
     */
    public int getAuctionLevel(int overall) {
        return overall < 55 ? -5 : overall - 59;
    }

    /**
     * Steps from 1 to 7 tokens up to 88. From 89 on it is 9 + overall − 90, so 89 gives 8, 90
     * gives 9 and 95 gives 14.
     */
    public int getBidTokens(int overall) {
        int tokens;
        if (overall < 66)
            tokens = 1;
        else if (overall < 72)
            tokens = 2;
        else if (overall < 78)
            tokens = 3;
        else if (overall < 81)
            tokens = 4;
        else if (overall < 84)
            tokens = 5;
        else if (overall < 87)
            tokens = 6;
        else if (overall < 89)
            tokens = 7;
        else
            tokens = 9 + overall - 90;
        return tokens;
    }

}
