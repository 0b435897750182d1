package kickoff.model.club;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kickoff.model.card.CardDataList;
import kickoff.model.manager.Manager;
import kickoff.model.market.Auction;
import kickoff.model.staff.Scout;
import kickoff.model.staff.Trainer;
import kickoff.model.stadium.StadUpgrade;
import kickoff.model.stadium.Stadium;
import kickoff.model.tournament.LeagueClubUpdateData;
import kickoff.util.ColorUtil;
import kickoff.util.Globals;
import kickoff.util.Settings;

/**
 * The user's own club (AllData "c") or another club, read from JSON. Keys are the field names
 * unless annotated. Money and tokens held by open bids and buys are kept locally and taken off
 * cm and cc by the available amounts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Club {

    /**
     * Sort key of each position code for Team.sort: the eleven formation slots in pitch order
     * from the keeper forward, then the substitutes S1 to S7, then the reserves.
     */
    public static Map<String, Integer> posNumbers = new HashMap<>();

    static {
        String[] order = {"GK", "LB", "CLB", "CB", "CRB", "LWB", "RB", "CDM", "CLDM", "CRDM", "CLAM", "CRAM",
                "RWB", "LM", "CLM", "CM", "CRM", "RM", "CAM", "CF", "LAM", "RAM", "ST", "STL", "STR",
                "S1", "S2", "S3", "S4", "S5", "S6", "S7", "RES"};
        for (int i = 0; i != order.length; i++) {
            posNumbers.put(order[i], i);
        }
    }

    /**
     * A Mongo ObjectId: its first 8 hex digits are the creation time in seconds.
     */
    @JsonProperty("_id")
    public String id;
    public String cn;
    public String un;
    public String img;
    public String fb;
    protected String nation;

    public int lo = -1;
    public int ta;
    public int c1;
    public int c2;
    public int c3;
    public int j;
    public int j1;
    public int j2;
    public int j3;

    public long cm;
    public long cc;
    public int ll;
    public int ov;
    public int tro;
    public int pl;
    public int wo;
    public int dr;
    public int lost;
    public int gf;
    public int ga;
    public int vi;
    public int not;
    public int days;

    public CardDataList cards = new CardDataList();
    public Trainer trainer;
    public Scout scout;
    public Stadium stadium;
    public StadUpgrade stu;

    @JsonProperty("team")
    protected Team _team;

    @JsonProperty("pli")
    private int playerLimit = 30;
    @JsonProperty("mli")
    private int managerLimit = 5;
    @JsonProperty("sli")
    private int stadiumLimit = 5;
    @JsonProperty("tst")
    private int tester;

    private ClubLeagueInfo league;
    private ClubLeagueInfo prevLeague;
    private ClubLeagueInfo ownLeague;
    private ClubLeagueInfo joinedLeague;
    private ClubLeagueInfo prevFL;
    private ClubLeagueInfo cu;
    private ClubLeagueInfo pcu;
    private ClubLeagueInfo ch;
    private ClubLeagueInfo pch;

    /**
     * Open bids and buys by auction id.
     */
    private final HashMap<String, Auction> bids = new HashMap<>();
    private final HashMap<String, Auction> buys = new HashMap<>();

    public Club() {
    }

    public Team getTeam() {
        return _team;
    }

    public Manager getManager() {
        return _team.getManager();
    }

    public void setManager(Manager manager) {
        _team.setManager(manager);
    }

    public String getNation() {
        return nation;
    }

    @JsonProperty("nat")
    public void setNation(String nation) {
        this.nation = nation;
    }

    /**
     * Private jerseys (j >= 100) take the club colours, standard ones the jersey colours.
     */
    public int[] getBestColors() {
        if (j >= 100) {
            return ColorUtil.getBestColors(c1, c2, c3);
        }
        return ColorUtil.getBestColors(j1, j2, j3);
    }

    public ClubInfo createClubInfo() {
        return ClubInfo.create(this);
    }

    /**
     * In milliseconds, from the time stamp at the start of the ObjectId.
     */
    public long getEstablishedTime() {
        return Long.parseLong(id.substring(0, 8), 16) * 1000L;
    }

    public static int getTopLeagueLevel(int index) {
        return Globals.getTopLeagueLevel(index);
    }

    /**
     * The number within a tier of six: 1 to 6 give 1 to 6, 7 gives 1 again.
     */
    public static int getLeagueNumber(int index) {
        return (index - 1) % 6 + 1;
    }

    /**
     * The club's picture, or its flag when it has none.
     */
    public static String profileImage(String img, String nat) {
        if (img != null && img.length() > 0) {
            return img;
        }
        return Settings.staticUrl + "/flags/" + Globals.directory + "/" + (nat == null ? "noflag" : nat.toLowerCase(Locale.US)) + ".png";
    }

    public boolean isTester() {
        return tester == 1;
    }

    public int getPlayerLimit() {
        return playerLimit;
    }

    public int getManagerLimit() {
        return managerLimit;
    }

    public int getStadiumLimit() {
        return stadiumLimit;
    }

    // funds

    public void bid(Auction auction) {
        bids.put(auction.getId(), auction);
    }

    public void buy(Auction auction) {
        buys.put(auction.getId(), auction);
    }

    public Auction removeBid(String auctionId) {
        return bids.remove(auctionId);
    }

    public Auction removeBuy(String auctionId) {
        return buys.remove(auctionId);
    }

    /**
     * The current bid of each auction the club leads, plus the price of each buy not yet settled.
     */
    public long getBlockedMoney() {
        long blocked = 0;
        for (Auction a : bids.values()) {
            if (a.getStatus() == 1) {
                blocked += a.getCurrentBid();
            }
        }
        for (Auction a : buys.values()) {
            blocked += a.buy;
        }
        return blocked;
    }

    /**
     * The tokens held by each open bid, plus the token price of each buy not yet settled.
     */
    public long getBlockedTokens() {
        long blocked = 0;
        for (Auction a : bids.values()) {
            blocked += a.blockedTokens;
        }
        for (Auction a : buys.values()) {
            blocked += a.buyTokens;
        }
        return blocked;
    }

    public long getAvailableMoney() {
        return cm - getBlockedMoney();
    }

    public long getAvailableTokens() {
        return cc - getBlockedTokens();
    }

    // tournaments

    public ClubLeagueInfo getLeague() {
        return league;
    }

    public ClubLeagueInfo getPrevLeague() {
        return prevLeague;
    }

    public ClubLeagueInfo getOwnLeague() {
        return ownLeague;
    }

    public ClubLeagueInfo getJoinedLeague() {
        return joinedLeague;
    }

    public ClubLeagueInfo getPrevFL() {
        return prevFL;
    }

    public ClubLeagueInfo getCu() {
        return cu;
    }

    public ClubLeagueInfo getPcu() {
        return pcu;
    }

    public ClubLeagueInfo getPrevCup() {
        return pcu;
    }

    public ClubLeagueInfo getCh() {
        return ch;
    }

    public ClubLeagueInfo getPch() {
        return pch;
    }

    /**
     * Tags a slot with its type and field; null stays null.
     */
    private static ClubLeagueInfo tag(ClubLeagueInfo info, String type, String field) {
        if (info != null) {
            info.setTournament(type, field);
        }
        return info;
    }

    @JsonProperty("le")
    private void setLeague(ClubLeagueInfo league) {
        this.league = tag(league, "le", "le");
    }

    @JsonProperty("ple")
    private void setPrevLeague(ClubLeagueInfo prevLeague) {
        this.prevLeague = tag(prevLeague, "le", "ple");
    }

    @JsonProperty("flo")
    public void setOwnLeague(ClubLeagueInfo ownLeague) {
        this.ownLeague = tag(ownLeague, "fl", "flo");
    }

    @JsonProperty("fle")
    public void setJoinedLeague(ClubLeagueInfo joinedLeague) {
        this.joinedLeague = tag(joinedLeague, "fl", "fle");
    }

    @JsonProperty("pfl")
    public void setPrevFLeague(ClubLeagueInfo prevFL) {
        this.prevFL = tag(prevFL, "fl", "pfl");
    }

    @JsonProperty("cu")
    private void setCu(ClubLeagueInfo cu) {
        this.cu = tag(cu, "cu", "cu");
    }

    @JsonProperty("pcu")
    private void setPcu(ClubLeagueInfo pcu) {
        this.pcu = tag(pcu, "cu", "pcu");
    }

    @JsonProperty("ch")
    private void setCh(ClubLeagueInfo ch) {
        this.ch = tag(ch, "ch", "ch");
    }

    @JsonProperty("pch")
    private void setPch(ClubLeagueInfo pch) {
        this.pch = tag(pch, "ch", "pch");
    }

    /**
     * A new season: the current league becomes the previous one.
     */
    public void setNewLeague(ClubLeagueInfo league) {
        if (this.league != null) {
            setPrevLeague(this.league);
        }
        setLeague(league);
    }

    /**
     * Rebuilds the current slot of the type from the update. A friends league is the own league
     * when this club owns it. Returns the id the tournament is cached under (chid for "ch").
     */
    public String updateClubLeagueInfo(String type, LeagueClubUpdateData up) {
        switch (type) {
            case "le":
                league = ClubLeagueInfo.createClubLeagueInfo(type, up, "le");
                break;
            case "cu":
                cu = ClubLeagueInfo.createClubLeagueInfo(type, up, "cu");
                break;
            case "ch":
                ch = ClubLeagueInfo.createClubLeagueInfo(type, up, "ch");
                return up.chid;
            case "fl":
                boolean own = up.own != null ? up.own.equals(id)
                        : ownLeague != null && ownLeague.id != null && ownLeague.id.equals(up.id);
                if (own) {
                    ownLeague = ClubLeagueInfo.createClubLeagueInfo(type, up, "flo");
                } else {
                    joinedLeague = ClubLeagueInfo.createClubLeagueInfo(type, up, "fle");
                }
                break;
        }
        return up.id;
    }

    /**
     * Rebuilds the previous slot of the type from the update.
     */
    public void updatePrevClubLeagueInfo(String type, LeagueClubUpdateData up) {
        switch (type) {
            case "le":
                prevLeague = ClubLeagueInfo.createClubLeagueInfo(type, up, "ple");
                break;
            case "fl":
                prevFL = ClubLeagueInfo.createClubLeagueInfo(type, up, "pfl");
                break;
            case "cu":
                pcu = ClubLeagueInfo.createClubLeagueInfo(type, up, "pcu");
                break;
            case "ch":
                pch = ClubLeagueInfo.createClubLeagueInfo(type, up, "pch");
                break;
        }
    }

    private ClubLeagueInfo[] currentTournaments() {
        return new ClubLeagueInfo[] {league, cu, ch, ownLeague, joinedLeague};
    }

    /**
     * Current slots first, then the previous ones.
     */
    public ClubLeagueInfo getLeagueById(String leagueId) {
        ClubLeagueInfo[] all = {league, cu, ch, ownLeague, joinedLeague, prevLeague, pcu, pch, prevFL};
        for (ClubLeagueInfo info : all) {
            if (info != null && info.id != null && info.id.equals(leagueId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The current slot whose match tournament id (type + id, stage + id for "ch") is tid.
     */
    public ClubLeagueInfo findClubTournament(String tid) {
        for (ClubLeagueInfo info : currentTournaments()) {
            if (info != null && (info.getMatchTournamentId().equals(tid) || info.getTournamentId().equals(tid))) {
                return info;
            }
        }
        return null;
    }

    public ClubLeagueInfo getActiveTournament() {
        return getActiveTournament(null);
    }

    /**
     * The current slot with a match being played, else the one whose next match comes first,
     * leaving out the given type.
     */
    public ClubLeagueInfo getActiveTournament(String skipType) {
        ClubLeagueInfo active = null;
        for (ClubLeagueInfo info : currentTournaments()) {
            if (info == null || (skipType != null && skipType.equals(info.tournamentType))) {
                continue;
            }
            if (info.playingMatch != null) {
                return info;
            }
            if (info.nextMatch != null && !info.nextMatch.noMatch()
                    && (active == null || info.nextMatch.t < active.nextMatch.t)) {
                active = info;
            }
        }
        return active;
    }

    /**
     * The first of the next matches of the current slots, or null.
     */
    public NextMatchInfo getNextMatchInfo() {
        NextMatchInfo next = null;
        for (ClubLeagueInfo info : currentTournaments()) {
            if (info != null && info.nextMatch != null && !info.nextMatch.noMatch()
                    && (next == null || info.nextMatch.t < next.t)) {
                next = info.nextMatch;
            }
        }
        return next;
    }

    // chat

    private ClubLeagueInfo findChatTournament(String tid) {
        for (ClubLeagueInfo info : currentTournaments()) {
            if (info != null && tid != null && (tid.equals(info.id) || tid.equals(info.chid))) {
                return info;
            }
        }
        return null;
    }

    public int addChatUnread(String tid) {
        ClubLeagueInfo info = findChatTournament(tid);
        return info == null ? 0 : ++info.unread;
    }

    public int getChatUnread(String tid) {
        ClubLeagueInfo info = findChatTournament(tid);
        return info == null ? 0 : info.unread;
    }

    public void clearChatUnread(String tid) {
        ClubLeagueInfo info = findChatTournament(tid);
        if (info != null) {
            info.unread = 0;
        }
    }
}
