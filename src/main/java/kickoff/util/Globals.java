/*
 * Holds the app's shared client state in static fields, together with the helpers that act on it.
 * That state includes the loaded club in data, cached tournament infos, drawable tables, store
 * details and the token pricing formulas. Server pushes and screens call in here; helpers change
 * the club model and then redraw whichever fragment MainActivity reports as active. Tournament
 * infos are matched by id into fixed slots, and current ones are polled every 10 seconds on the
 * one-thread scheduler. Ended matches book a debounced reload through the REST client. Most
 * methods assume data.club is loaded and cast the Context they get to MainActivity.
 */
package kickoff.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kickoff.model.card.CardDataList;
import kickoff.model.card.MiscCardData;
import kickoff.model.chat.ChatMsg;
import kickoff.model.club.AllData;
import kickoff.model.club.Club;
import kickoff.model.club.ClubInfo;
import kickoff.model.club.ClubLeagueInfo;
import kickoff.model.club.Friends;
import kickoff.model.club.NextMatchInfo;
import kickoff.model.club.PendingClubInfo;
import kickoff.model.formation.Formations;
import kickoff.model.manager.Manager;
import kickoff.model.manager.MyManagersResponse;
import kickoff.model.market.Auction;
import kickoff.model.market.BidderClub;
import kickoff.model.market.Bidding;
import kickoff.model.market.ManagerAuction;
import kickoff.model.market.PlayerAuction;
import kickoff.model.market.StadiumAuction;
import kickoff.model.match.ClubInfoResponse;
import kickoff.model.msg.InvitationMsg;
import kickoff.model.msg.LeftMsg;
import kickoff.model.msg.Msg;
import kickoff.model.msg.PlayerMsg;
import kickoff.model.notifications.JoinData;
import kickoff.model.notifications.LeftData;
import kickoff.model.notifications.PendingData;
import kickoff.model.notifications.PushNotification;
import kickoff.model.player.Limits;
import kickoff.model.player.Player;
import kickoff.model.response.AllStadiumsResponse;
import kickoff.model.response.ClubUpdate;
import kickoff.model.response.DiscardResponse;
import kickoff.model.response.GenericResponse;
import kickoff.model.response.PlayerStat;
import kickoff.model.response.SwitchSalesResponse;
import kickoff.model.shop.PackData;
import kickoff.model.stadium.MyStadiumsResponse;
import kickoff.model.stadium.Stadium;
import kickoff.model.staff.Scout;
import kickoff.model.staff.StaffData;
import kickoff.model.staff.Trainer;
import kickoff.model.tournament.ChampsLeagueInfo;
import kickoff.model.tournament.CupInfo;
import kickoff.model.tournament.FLeagueInfo;
import kickoff.model.tournament.LeagueClubUpdateData;
import kickoff.model.tournament.LeagueInfo;
import kickoff.model.tournament.LeagueReloadData;
import kickoff.model.tournament.MatchInfo;
import kickoff.model.tournament.MatchUpdateData;
import kickoff.ui.LinkClubDialog;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.Tournaments;
import kickoff.ui.chatter.ChatButton;
import kickoff.ui.chatter.Chatter;
import kickoff.ui.market.BidView;
import kickoff.ui.market.MyBidList;
import kickoff.ui.market.MySaleList;
import kickoff.ui.market.TransferMarket;
import kickoff.ui.match.MatchPrizeDialog;
import kickoff.ui.menu.KickoffMenuFragment;
import kickoff.ui.menu.MenuFragment;
import kickoff.ui.messageboard.MessageBoard;
import kickoff.ui.staff.FormationUpgradeDialog;
import kickoff.ui.staff.PlayerUpgradeDialog;
import kickoff.ui.staff.TrainerBusyDialog;
import kickoff.ui.team.AddTraitDialog;
import kickoff.ui.team.PositionUpgradeDialog;
import kickoff.ui.team.SquadManager;
import kickoff.ui.team.TeamManagement;
import kickoff.ui.team.TeamManagementCardListItem;
import kickoff.ui.tournaments.Champions;
import kickoff.ui.tournaments.CupDraws;
import kickoff.ui.tournaments.LeagueFixture;
import kickoff.ui.tournaments.LeagueTournament;
import kickoff.ui.tournaments.MatchInLeagueFixture;
import kickoff.ui.tournaments.Standings;
import kickoff.ui.tournaments.TopPlayers;
import kickoff.ui.views.Header;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.MatchStartDialog;
import kickoff.util.IABHelper.IabSkuDetails;
import kickoff.util.Interfaces.TrainerActivityObserver;
import kickoff.util.adapter.FixtureAdapter;
import kickoff.util.adapter.MatchUpdateRunnable;
import kickoff.util.adapter.MessageListAdapter;
import kickoff.util.client.ResponseHandler;
import kickoff.util.client.RestClient;
import kickoff.util.listeners.MatchOpenerListener;
import kickoff.util.receivers.LocalNotificationManager;

public class Globals {

    private static final String TAG = "Globals";

    /**
     * Preference keys used by storeRegistrationId, which writes the registration id and the
     * versionCode it was saved under side by side into getGCMPreferences.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static NotificationManager notificationManager;

    /**
     * Held weakly so a closed bid view can be collected; every bid view helper below reads it
     * through get() and returns when it is empty or the view has no root view.
     */
    public static WeakReference<BidView> bidViewRef = null;

    /**
     * Cache filled by fetchAllStadiums; once it holds at least one stadium, later calls skip the
     * network and run their callback at once.
     */
    public static Stadium[] allStadiums;
    /**
     * Never returns null: with no details loaded it hands back a fresh empty list, so anything
     * added to that list is not kept.
     */
    public static List<IabSkuDetails> getSkuDetails() {
        return skuDetails == null ? new ArrayList<>() : skuDetails;
    }

    /**
     * Stores the list as given and takes the currency code from its first entry; a null or empty
     * list leaves the previous currency in place.
     */
    public static void setSkuDetails(List<IabSkuDetails> skuDetails) {
        Globals.skuDetails = skuDetails;
        if (Globals.skuDetails != null && skuDetails.size() > 0)
            Globals.currency = skuDetails.get(0).getPriceCCode();
    }

    /**
     * Falls back to "USD" until setSkuDetails has received a non-empty list.
     */
    public static String getCurrency() {
        return currency == null ? "USD" : currency;
    }

    private static List<IabSkuDetails> skuDetails;

    /**
     * Values kept under the "LoginStatus" preference; getLoginStatus returns LOGIN_STATUS_LOGOUT
     * when nothing is stored, and sendRegistrationIdToBackend only posts when the status differs
     * from it.
     */
    public static final int LOGIN_STATUS_LOGOUT = 100;
    public static final int LOGIN_STATUS_FB = 101;
    public static final int LOGIN_STATUS_DEVICE = 102;

	/**
	 * Three distinct bits, 1, 2 and 4, each a left shift of the one before, so they can be
	 * combined in one int.
	 */
	public static final int READ_PHONE_STATE = 1;
	public static final int READ_PHONE_STATE_FOR_FB = READ_PHONE_STATE << 1;
	public static final int READ_PHONE_STATE_LAST = READ_PHONE_STATE_FOR_FB  << 1;
    public static final long DEFAULT_APP_FREEZE_TRESHOLD = 15000;
    public static final long LONG_APP_FREEZE_TRESHOLD = 120000;

    public static int[] KickoffColors = {-1237724, -957150, -551906, -3328, -7420353,
            -12995254, -16734639, -16733795, -16732433, -16748100,
            -16755546, -13684591, -10015087, -7199089, -1310580,
            -1239973, -1, -16777216};

    public static final String SHARED_PREF = "MyPreferences";

    /**
     * Each constant owns one bit of the club's vi mask; checkVisited tests that bit and
     * updateVisited ORs it in. For example DASHBOARD is 1 and SHOP is 16, so a mask of 17 means
     * both screens were visited.
     */
    public static enum VisitedFlag {
        DASHBOARD(1), TEAM_MANAGEMENT(1 << 1), TOURNAMENTS(1 << 2), TRANSFER_MARKET(1 << 3),
        SHOP(1 << 4), CARDS(1 << 5), TROPHIES(1 << 6), FEATURED(1 << 7),
        PLAYER_CARD(1 << 8), JERSEY(1 << 9), SPONSOR(1 << 10);

        private VisitedFlag(int val) {
            flag = val;
        }

        private int flag;

        public int getInteger() {
            return flag;
        }
    }

    public static final int[] trainerResources = { R.drawable.fitness_4,
            R.drawable.fitness_5, R.drawable.fitness_3, R.drawable.fitness_1,
            R.drawable.fitness_8, R.drawable.fitness_6, R.drawable.fitness_2,
            R.drawable.fitness_7, R.drawable.fitness_9 };

    public static final int[] trainerMsgResources = { R.drawable.msg_fitness_1,
            R.drawable.msg_fitness_2, R.drawable.msg_fitness_3,
            R.drawable.msg_fitness_4, R.drawable.msg_fitness_5,
            R.drawable.msg_fitness_6, R.drawable.msg_fitness_7,
            R.drawable.msg_fitness_8, R.drawable.msg_fitness_9 };

    public static final int[] scoutMsgResources = { R.drawable.msg_scout_1,
            R.drawable.msg_scout_2, R.drawable.msg_scout_3,
            R.drawable.msg_scout_4, R.drawable.msg_scout_5,
            R.drawable.msg_scout_6, R.drawable.msg_scout_7,
            R.drawable.msg_scout_8, R.drawable.msg_scout_8 };

    public static final int[] scoutResources = { R.drawable.scout_1,
            R.drawable.scout_2, R.drawable.scout_3, R.drawable.scout_4,
            R.drawable.scout_5, R.drawable.scout_6, R.drawable.scout_7,
            R.drawable.scout_8, R.drawable.scout_1 };

    public static final int[] logoResources = { R.drawable.logo0_0,
            R.drawable.logo0_1, R.drawable.logo0_2, R.drawable.logo0_3,
            R.drawable.logo1_0, R.drawable.logo1_1, R.drawable.logo1_2,
            R.drawable.logo1_3, R.drawable.logo2_0, R.drawable.logo2_1,
            R.drawable.logo2_2, R.drawable.logo2_3, R.drawable.logo3_0,
            R.drawable.logo3_1, R.drawable.logo3_2, R.drawable.logo3_3,
            R.drawable.logo4_0, R.drawable.logo4_1, R.drawable.logo4_2,
            R.drawable.logo4_3, R.drawable.logo5_0, R.drawable.logo5_1,
            R.drawable.logo5_2, R.drawable.logo5_3, R.drawable.logo6_0,
            R.drawable.logo6_1, R.drawable.logo6_2, R.drawable.logo6_3,
            R.drawable.logo7_0, R.drawable.logo7_1, R.drawable.logo7_2,
            R.drawable.logo7_3, R.drawable.logo8_0, R.drawable.logo8_1,
            R.drawable.logo8_2, R.drawable.logo8_3, R.drawable.logo9_0,
            R.drawable.logo9_1, R.drawable.logo9_2, R.drawable.logo9_3,
            R.drawable.logo10_0, R.drawable.logo10_1, R.drawable.logo10_2,
            R.drawable.logo10_3, R.drawable.logo11_0, R.drawable.logo11_1,
            R.drawable.logo11_2, R.drawable.logo11_3 };

    public static final int[] tattooResources = { R.drawable.tatoo0,
            R.drawable.tatoo1, R.drawable.tatoo2, R.drawable.tatoo3,
            R.drawable.tatoo4, R.drawable.tatoo5, R.drawable.tatoo6,
            R.drawable.tatoo7, R.drawable.tatoo8, R.drawable.tatoo9,
            R.drawable.tatoo10, R.drawable.tatoo11 };

    public static final int[] jerseyResources = { R.drawable.jersey0_1,
            R.drawable.jersey0_2, R.drawable.jersey0_3, R.drawable.jersey0_4,
            R.drawable.jersey0_6, R.drawable.jersey0_5 };

    /**
     * 76 drawables, suffixes 100 to 175; privateJerseyPrices below also has 76 entries.
     */
    public static final int[] privateJerseys = { R.drawable.jersey_w100,
            R.drawable.jersey_w101, R.drawable.jersey_w102, R.drawable.jersey_w103,
            R.drawable.jersey_w104, R.drawable.jersey_w105, R.drawable.jersey_w106,
            R.drawable.jersey_w107, R.drawable.jersey_w108, R.drawable.jersey_w109,
            R.drawable.jersey_w110, R.drawable.jersey_w111, R.drawable.jersey_w112,
            R.drawable.jersey_w113, R.drawable.jersey_w114, R.drawable.jersey_w115,
            R.drawable.jersey_w116, R.drawable.jersey_w117, R.drawable.jersey_w118,
            R.drawable.jersey_w119, R.drawable.jersey_w120, R.drawable.jersey_w121,
            R.drawable.jersey_w122, R.drawable.jersey_w123, R.drawable.jersey_w124,
            R.drawable.jersey_w125, R.drawable.jersey_w126, R.drawable.jersey_w127,
            R.drawable.jersey_w128, R.drawable.jersey_w129, R.drawable.jersey_w130,
            R.drawable.jersey_w131, R.drawable.jersey_w132, R.drawable.jersey_w133,
            R.drawable.jersey_w134, R.drawable.jersey_w135, R.drawable.jersey_w136,
            R.drawable.jersey_w137, R.drawable.jersey_w138, R.drawable.jersey_w139,
            R.drawable.jersey_w140, R.drawable.jersey_w141, R.drawable.jersey_w142,
            R.drawable.jersey_w143, R.drawable.jersey_w144, R.drawable.jersey_w145,
            R.drawable.jersey_w146, R.drawable.jersey_w147, R.drawable.jersey_w148,
            R.drawable.jersey_w149, R.drawable.jersey_w150, R.drawable.jersey_w151,
            R.drawable.jersey_w152, R.drawable.jersey_w153, R.drawable.jersey_w154,
            R.drawable.jersey_w155, R.drawable.jersey_w156, R.drawable.jersey_w157,
            R.drawable.jersey_w158, R.drawable.jersey_w159, R.drawable.jersey_w160,
            R.drawable.jersey_w161, R.drawable.jersey_w162, R.drawable.jersey_w163,
            R.drawable.jersey_w164, R.drawable.jersey_w165, R.drawable.jersey_w166,
            R.drawable.jersey_w167, R.drawable.jersey_w168, R.drawable.jersey_w169,
            R.drawable.jersey_w170, R.drawable.jersey_w171, R.drawable.jersey_w172,
            R.drawable.jersey_w173, R.drawable.jersey_w174, R.drawable.jersey_w175 };


    public static final int[] privateJerseyPrices = { 15, 10, 15, 20, 20,
            10, 15, 20, 20, 20,
            20, 15, 10, 20, 20,
            15, 15, 10, 15, 10,
            20, 20, 20, 20, 20,
            20, 15, 15, 10, 10,
            10, 10, 20, 20, 20,
            15, 15, 10, 20, 10,
            10, 10, 20, 20, 20,
            20, 10, 15, 20, 20,
            20, 20, 10, 15, 20,
            10, 20, 20, 10, 10,
            10, 20, 10, 10, 20,
            20, 20, 20, 20, 10,
            10, 15, 15, 15, 20,
            20 };

    /**
     * Holds each number from 100 to 175 exactly once, in an order that is not ascending.
     */
    public static final int[] privateJerseyOrder = { 175, 174, 173,
            172, 171, 145,
            169, 168, 167,
            166, 165, 164,
            144, 142, 137,
            160, 136, 158,
            157, 135, 155,
            154, 153, 152,
            151, 150, 149,
            148, 147, 134,
            170, 163, 143,
            162, 141, 140,
            139, 138, 161,
            159, 156, 146,
            133, 132, 131,
            130, 129, 128,
            127, 126, 125,
            124, 123, 122,
            121, 120, 119,
            118, 117, 116,
            115, 114, 113,
            112, 111, 110,
            109, 108, 107,
            106, 105, 104,
            103, 102, 101,
            100};

    public static final String[] privateJerseyNames = { "London Stars", "London Stars", "London Stars",
            "Red Devils", "Red Devils",
            "Red Devils", "Man Blue",
            "Catalonia", "Catalonia",
            "Red Madrid", "Red Madrid",
            "Vallencia", "Vallencia",
            "II. Louis", "Club Paris",
            "AS Rom", "Intter", "Intter",
            "Milano", "Munchen FC",
            "Kanarya", "Cimbom",
            "Kara Kartal", "Bocca",
            "River FC", "The Celts",
            "Lazzio", "RT Feynord",
            "Ajaxx Team", "Ast Villia",
            "Algeria", "Algeria",
            "Argentina", "Argentina",
            "Belgium", "Belgium", "USA",
            "Columbia", "Brazil",
            "Brazil", "Australia",
            "Australia", "Croatia",
            "Croatia", "Mexico",
            "Mexico", "Cameroon",
            "Switzerland", "Ecuador",
            "Ecuador", "France",
            "France", "Honduras",
            "Honduras", "Spain", "Spain",
            "Netherlands", "Netherlands",
            "Chile", "Greece",
            "Iran", "Nigeria",
            "Bosnia", "Ivory Coast",
            "Japan", "Germany",
            "Germany", "Portugal",
            "Ghana", "Uruguay", "Costa Rica",
            "England", "England",
            "Italy", "Russia",
            "South Korea"};

    public static String directory;

    public static final String[] countries = {
            "all", "af", "al", "dz", "ad", "ao", "aq", "ag", "ar", "am",
            "aw", "au", "at", "az", "bs", "bh", "bd", "bb", "by", "be",
            "bz", "bj", "bt", "bo", "ba", "bw", "br", "bg", "bf", "cm",
            "ca", "cl", "cn", "co", "cg", "cr", "ci", "hr", "cu", "cy",
            "cz", "dk", "ec", "eg", "uk", "ee", "fo", "fi", "fr", "ge",
            "de", "gh", "gr", "gn", "hn", "hu", "is", "in", "ir", "iq",
            "ie", "il", "it", "jp", "kz", "kp", "kr", "kg", "lv", "li",
            "lt", "mk", "mt", "mx", "md", "me", "ma", "nl", "nz", "ng",
            "gb", "no", "pk", "py", "pe", "pl", "pt", "pr", "qa", "ro",
            "ru", "sm", "sa", "scotland", "sn", "rs", "sk", "si", "za",
            "es", "se", "ch", "tg", "tt", "tn", "tr", "tm", "ua", "ae",
            "us", "uy", "uz", "wales" };

    /**
     * One shared Jackson mapper; ObjectMapper is costly to build and can be reused across calls
     * once configured.
     */
    public static final ObjectMapper json = new ObjectMapper();
    public static final AsyncHttpClient http = new AsyncHttpClient();

    static {
        // 60-second timeout, set once when the class loads, for every request made through this
        // shared client.
        http.setTimeout(60000);
    }

    public static boolean memoryEventSet = false;
    public static boolean backEnabled = true;

    public static final Friends friends = new Friends();

    public static long appFreezeTreshold = DEFAULT_APP_FREEZE_TRESHOLD;
    public static long lastStopTime = 0;

    /**
     * Root of the logged-in state; most helpers read data.club without a null check, so it must be
     * loaded before they are called.
     */
    public static AllData data;

    public static ChampsLeagueInfo chData;

    /**
     * One repeating poll per type slot, replaced by checkMatches: type le uses leTask, fl uses
     * flTask, and any other type uses cuTask.
     */
    private static ScheduledFuture leTask;
    private static ScheduledFuture flTask;
    private static ScheduledFuture cuTask;

    private static RestClient leClient;
    private static RestClient flClient;

    /**
     * Created once and attached by initMyAuctions; placeBid, placeBuy and sendToSales use them
     * without a null check.
     */
    public static MyBidList myBids;
    public static MySaleList mySales;

    public static final Locale locale = new Locale("tr", "TR");
    public static final ServerTime time = new ServerTime();

    /**
     * Tournament slots filled by registerTournament when an info's id matches one of the club's
     * references; findLeagueInCache searches them in a fixed order.
     */
    public static CupInfo cupData;
    public static FLeagueInfo flData;
    public static LeagueInfo prevLeagueData;
    public static FLeagueInfo floData;
    public static LeagueInfo prevFLData;
    public static CupInfo prevCupData;
    public static LeagueInfo leagueData;

    public static boolean tutorialMode;

    public static HashMap<String, PackData> packDataMap = new HashMap<String, PackData>();

    /**
     * Default crest and kit choices; the color index defaults 0, 17 and 16 all lie within the 18
     * entries of KickoffColors.
     */
    public static int logoIndex = 0;
    public static int tatooIndex = 0;
    public static int logoColor0Index = 0;
    public static int logoColor1Index = 17;
    public static int logoColor2Index = 16;
    public static int jerseyIndex = 0;
    public static int jerseyColor0Index = 0;
    public static int jerseyColor1Index = 17;
    public static int jerseyColor2Index = 16;
    public static String teamName = "Kickoff Club";

    public static int currentMenuItem = 3;

    public static boolean isTokensDelivered;

    /**
     * Weak link to the fixture view on screen, if any; checkMatchesUpdates and updateMatch only
     * touch rows when it shows the league being updated.
     */
    public static WeakReference<LeagueFixture> leagueFixture;

    /**
     * Null until setMessages runs; addMessage and localizeMessages skip their list work while it
     * is null.
     */
    private static ArrayList<Msg> messages;

    /**
     * Fourteen unread counters by menu slot; in this class slot 1 counts board messages and slot 5
     * counts chat messages.
     */
    public static int[] newAlertCount = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    public static String[] LANGUAGES = new String[] { "tr", "en" };

    public static boolean adsShown;
    public static boolean matchPlaying;

    private static String currency = null;

    public static HashSet<String> matchEndNotifications = new HashSet<String>(2);
    public static HashSet<String> matchPrizeNotifications = new HashSet<String>(2);

    /**
     * One worker thread, so match polls and delayed reloads run one at a time and never on the UI
     * thread.
     */
    public static final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    /**
     * Maps type plus group id to the time a delayed reload was booked; every access synchronizes
     * on the map itself.
     */
    private static HashMap<String, Long> leagueLoaders = new HashMap<String, Long>();

    /**
     * Used by getIncomeTokens: a card's money value is scaled by buyRatio before pricing, and the
     * resulting start tokens by returnRatio.
     */
    public static float returnRatio = 0.06f, buyRatio = 1.35f;

    /**
     * Picks the asset folder from the screen density. Any density above HIGH (240) uses xhdpi,
     * above TV (213) hdpi, above LOW (120) mdpi, and the rest ldpi. For example 213 dpi falls to
     * mdpi and 220 dpi to hdpi. The context is cast to MainActivity, which is used only for
     * logging.
     */
    public static void initDpi(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        MainActivity a = (MainActivity) context;
        if (density > DisplayMetrics.DENSITY_XXXHIGH) {
            a.Log(Log.INFO, "Globals", "density > XXXHIGH");
            directory = "xhdpi";
        } else if (density > DisplayMetrics.DENSITY_XXHIGH) {
            a.Log(Log.INFO, "Globals", "XXXHIGH >= density > XXHIGH");
            directory = "xhdpi";
        } else if (density > DisplayMetrics.DENSITY_400) {
            a.Log(Log.INFO, "Globals", "XXHIGH >= density > 400");
            directory = "xhdpi";
        } else if (density > DisplayMetrics.DENSITY_XHIGH) {
            a.Log(Log.INFO, "Globals", "400 >= density > XHIGH");
            directory = "xhdpi";
        } else if (density > DisplayMetrics.DENSITY_HIGH) {
            a.Log(Log.INFO, "Globals", "XHIGH >= density > HIGH");
            directory = "xhdpi";
        } else if (density > DisplayMetrics.DENSITY_TV) {
            a.Log(Log.INFO, "Globals", "HIGH >= density > TV");
            directory = "hdpi";
        } else if (density > DisplayMetrics.DENSITY_MEDIUM) {
            a.Log(Log.INFO, "Globals", "TV >= density > MEDIUM");
            directory = "mdpi";
        } else if (density > DisplayMetrics.DENSITY_LOW) {
            a.Log(Log.INFO, "Globals", "MEDIUM >= density > LOW");
            directory = "mdpi";
        } else {
            a.Log(Log.INFO, "Globals", "LOW >= density");
            directory = "ldpi";
        }
    }

    /**
     * Logs the screen size bucket of the configuration; SMALL and undefined sizes both log as
     * undefined, because neither is above SMALL.
     */
    public static void logLayoutType(Context context) {
        MainActivity a = (MainActivity) context;
        int layout;
        if (context == null) {
            layout = Configuration.SCREENLAYOUT_SIZE_NORMAL;
        } else {
            layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        }
        if (layout > Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            a.Log(Log.INFO, "Globals", "layout > XLARGE");
        } else if (layout > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            a.Log(Log.INFO, "Globals", "XLARGE >= layout > LARGE");
        } else if (layout > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            a.Log(Log.INFO, "Globals", "LARGE >= layout > NORMAL");
        } else if (layout > Configuration.SCREENLAYOUT_SIZE_SMALL) {
            a.Log(Log.INFO, "Globals", "NORMAL >= layout > SMALL");
        } else {
            a.Log(Log.INFO, "Globals", "layout UNDEFINED");
        }
    }

    /**
     * Maps size class and density to a layout value; for LARGE and NORMAL, a density up to HIGH
     * (240) picks the H variant and anything higher the XH one. A 480 dpi normal screen gives
     * NORMALXH. A null context counts as a normal medium screen and gives NORMALH.
     */
    public static Enums.Layouts getLayoutType(Context context) {
        int layout;
        int dpi;
        if (context == null) {
            layout = Configuration.SCREENLAYOUT_SIZE_NORMAL;
            dpi = DisplayMetrics.DENSITY_MEDIUM;
        } else {
            dpi = context.getResources().getDisplayMetrics().densityDpi;
            layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        }
        switch (layout) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                if (dpi <= DisplayMetrics.DENSITY_HIGH) {
                    return Enums.Layouts.LARGEH;
                } else {
                    return Enums.Layouts.LARGEXH;
                }
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                if (dpi <= DisplayMetrics.DENSITY_HIGH) {
                    return Enums.Layouts.NORMALH;
                } else {
                    return Enums.Layouts.NORMALXH;
                }
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return Enums.Layouts.SMALL;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return Enums.Layouts.XLARGE;
            default:
                return Enums.Layouts.DEFAULT;
        }
    }

    /**
     * Stores a freshly loaded tournament in the slot whose club reference has the same id. It
     * checks previous league, league, previous friends league, joined, own, cup and previous cup
     * in that order, and the first match wins. Only the current ones (league, joined, own and cup)
     * also start polling. The casts assume the info is the subclass that fits its slot, and
     * champions data is never routed here.
     */
    public static void registerTournament(final LeagueInfo leagueInfo) {
        // Returns early while no club is loaded, and when the info or its id is null.
        if (data.club == null) {
            return;
        }
        if (leagueInfo == null || leagueInfo.getId() == null) {
            return;
        }
        if (data.club.getPrevLeague() != null && leagueInfo.getId().equals(data.club.getPrevLeague().id)) {
            prevLeagueData = leagueInfo;
        } else if (data.club.getLeague() != null && leagueInfo.getId().equals(data.club.getLeague().id)) {
            leagueData = leagueInfo;
            checkMatches(leagueInfo);
        } else if (data.club.getPrevFL() != null && leagueInfo.getId().equals(data.club.getPrevFL().id)) {
            prevFLData = leagueInfo;
        } else if (data.club.getJoinedLeague() != null && leagueInfo.getId().equals(data.club.getJoinedLeague().id)) {
            flData = (FLeagueInfo) leagueInfo;
            checkMatches(leagueInfo);
        } else if (data.club.getOwnLeague() != null && leagueInfo.getId().equals(data.club.getOwnLeague().id)) {
            floData = (FLeagueInfo) leagueInfo;
            checkMatches(leagueInfo);
        } else if (data.club.getCu() != null && leagueInfo.getId().equals(data.club.getCu().id)) {
            cupData = (CupInfo) leagueInfo;
            checkMatches(leagueInfo);
        } else if (data.club.getPcu() != null && leagueInfo.getId().equals(data.club.getPcu().id)) {
            prevCupData = (CupInfo) leagueInfo;
        }
    }

    /**
     * Restarts the 10-second poll for this info's type slot. The old task is cancelled without
     * interrupting a pass already running, purge drops it from the queue, and the new task runs at
     * once and then every 10 seconds. Any two infos of the same type share one slot, so scheduling
     * one stops the other's poll.
     */
    public static void checkMatches(final LeagueInfo leagueInfo) {
        ScheduledFuture task;
        if (leagueInfo.getTournamentType().equals("le")) {
            task = leTask;
        } else if (leagueInfo.getTournamentType().equals("fl")) {
            task = flTask;
        } else
            task = cuTask;

        if (task != null) {
            task.cancel(false);
            scheduler.purge();
        }

        // The task runs on the scheduler thread, not on the UI thread.
        task = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                checkMatchesUpdates(leagueInfo);
            }
        }, 0, 10, TimeUnit.SECONDS);

        if (leagueInfo.getTournamentType().equals("le")) {
            leTask = task;
        } else if (leagueInfo.getTournamentType().equals("fl")) {
            flTask = task;
        } else
            cuTask = task;
    }

    /**
     * Pushes fresh match times into the fixture rows on screen. Nothing is changed unless the
     * visible LeagueFixture shows this same league. A null fixture is skipped. Rows are keyed
     * by club1Id + club2Id.
     */
    public static void checkMatchesUpdates(LeagueInfo leagueInfo) {
        if (leagueInfo.getFixture() == null)
            return;
        for (int i = 0; i < leagueInfo.getFixture().length; i++) {
            for (MatchInfo matchInfo : leagueInfo.getFixture()[i]) {
                MatchTime matchTime = Formatter.getMatchTime(matchInfo.matchTime, Character.toString(matchInfo.status));
                // The visibility check is repeated for every match, so a fixture that closes
                // mid-loop stops receiving updates from the next match on.
                if (leagueFixture != null && leagueFixture.get() != null &&
                        leagueFixture.get().getLeague().getId().equals(leagueInfo.getId()) &&
                        leagueFixture.get().list != null && leagueFixture.get().list.getAdapter() != null) {
                    MatchInLeagueFixture mif = ((FixtureAdapter) leagueFixture.get().list.getAdapter()).
                            getMatchInLeagueFixture(matchInfo.club1Id + matchInfo.club2Id);
                    if (mif != null) {
                        if (mif.isMatch(matchInfo)) {
                            mif.updateMatchTime(matchTime);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies a pushed match update to the cached tournament whose id is data.id without its first
     * two characters. When that fixture is on screen, a full update (prizes plus day, i and ll
     * set) goes to the MatchInfo found by position. A partial update goes to the visible row, or
     * else to the cached match. Off screen, only the ended flag and score are copied. An ended
     * match then books a debounced reload keyed by the id's two-character prefix.
     */
    public static void updateMatch(Activity activity, MatchUpdateData data) {
        Log.i("GLOBALS", "Update Match tid=" + data.id);
        LeagueInfo info = findLeagueInCacheWithFullId(data.id);
        if (info != null) {
            LeagueFixture lf = leagueFixture == null ? null : leagueFixture.get();
            if (lf != null && lf.getLeague() != null && lf.getLeague().getId() != null &&
                    lf.getLeague().getId().equals(info.getId()) && lf.list != null &&
                    lf.list.getAdapter() != null) {
                // The key joins both club ids, the same key the fixture adapter indexes its rows
                // by.
                String mId = data.c1 + data.c2;
                FixtureAdapter fa = (FixtureAdapter) lf.list.getAdapter();
                if ((data.prizes1 != null || data.prizes2 != null) &&
                        data.day != -1 && data.i != -1 && data.ll != -1) {
                    // Full data
                    MatchInfo match = null;
                    if (info instanceof CupInfo) {
                        // Cup rounds halve in size, and each round spans two fixture rows holding
                        // half its matches each. With cupLevels 5 and day 1, matchCount is 2^4 =
                        // 16; i = 10 lies in the second half, so the match sits in row 3, column
                        // 10 - 8 = 2.
                        int matchCount = (int) Math.pow(2, ((CupInfo) info).cupLevels - data.day);
                        int index = data.day * 2;
                        int matchIndex = data.i;
                        if (data.i >= (matchCount / 2)) {
                            index++;
                            matchIndex -= (matchCount / 2);
                        }
                        match = info.getFixture()[index][matchIndex];
                    } else if (info instanceof ChampsLeagueInfo) {
                        // Champions matches are found by club pair instead of by position.
                        match = info.findCachedMatch(mId);
                    } else {
                        match = info.getFixture()[data.day][data.i];
                    }
                    if (match != null)
                        match.update(data);
                } else if (data.c1 != null && data.c2 != null) {
                    MatchInLeagueFixture mif = fa.getMatchInLeagueFixture(mId);
                    if (mif != null) {
                        // new Handler() binds to the calling thread's Looper, so this path needs a
                        // thread that has one; the row update runs after the current message.
                        Handler h = new Handler();
                        h.post(new MatchUpdateRunnable(data, mif));
                    } else {
                        MatchInfo match = info.findCachedMatch(mId);
                        if (match != null) {
                            match.update(data);
                        }
                    }
                }
            } else {
                // With no fixture on screen, only the ended status and the score are patched into
                // the cached match.
                if (data.c1 != null && data.c2 != null) {
                    String matchId = data.c1 + data.c2;
                    MatchInfo matchInfo = info.findCachedMatch(matchId);
                    if (matchInfo != null) {
                        if (data.ended == 1) {
                            matchInfo.status = 'e';
                        }
                        if (data.score != null) {
                            matchInfo.score = data.score;
                        }
                    }
                }
            }
        }

        if (data.id != null && data.ended == 1) {
            // The two-character prefix names the tournament type, and the prefixes g1, g2 and cc
            // are all reloaded as ch. For example an ended match with id "le42" books a reload of
            // type le with group id "le42".
            String tp = data.id.substring(0, 2);
            if ("g1".equals(tp) || "g2".equals(tp) || "cc".equals(tp))
                tp = "ch";
            delayedReloadLeague(activity, tp, data.id);
        }
    }

    /**
     * Returns the first cached slot whose id equals leagueId, or null if none does; champions data
     * also matches when one of its inner tournaments has that id. The ids of leagueData, chData,
     * prevLeagueData, cupData and prevCupData are compared without a null check, so they must have
     * one once set.
     */
    public static LeagueInfo findLeagueInCache(String leagueId) {
        if (leagueData != null && leagueData.getId().equals(leagueId)) {
            return leagueData;
        } else if (chData != null && (chData.getId().equals(leagueId) || chData.findTournament(leagueId) != null)) {
            return chData;
        } else if (prevLeagueData != null && prevLeagueData.getId().equals(leagueId)) {
            return prevLeagueData;
        } else if (flData != null && flData.getId() != null && flData.getId().equals(leagueId)) {
            return flData;
        } else if (floData != null && floData.getId() != null && floData.getId().equals(leagueId)) {
            return floData;
        } else if (prevFLData != null && prevFLData.getId() != null && prevFLData.getId().equals(leagueId)) {
            return prevFLData;
        } else if (cupData != null && cupData.getId().equals(leagueId)) {
            return cupData;
        } else if (prevCupData != null && prevCupData.getId().equals(leagueId)) {
            return prevCupData;
        }
        return null;
    }

    /**
     * Strips the two-character type prefix, so "cu17" is looked up as "17"; the id must have at
     * least two characters.
     */
    public static LeagueInfo findLeagueInCacheWithFullId(String fullLeagueId) {
        return findLeagueInCache(fullLeagueId.substring(2));
    }

    /**
     * Inflates the bid list and the sale list once each, hidden, and adds them to the activity;
     * later calls do nothing.
     */
    public static void initMyAuctions(MainActivity activity) {
        if (myBids == null) {
            myBids = (MyBidList) activity.getLayoutInflater().inflate(R.layout.market_mybids, null);
            myBids.setVisibility(View.GONE);
            activity.addView(myBids);

        }

        if (mySales == null) {
            mySales = (MySaleList) activity.getLayoutInflater().inflate(R.layout.market_mysales, null);
            mySales.setVisibility(View.GONE);
            activity.addView(mySales);
            Log.i("Globals", "MyList INFLATED!");
        }
    }

    /**
     * cm holds the money balance and cc the tokens, matching the codes handleRespMsg maps;
     * negative amounts subtract. The header is redrawn afterwards on the UI thread.
     */
    public static void addMoneyAndTokens(Activity activity, long money, int tokens) {
        data.club.cm += money;
        data.club.cc += tokens;
        refreshFunds(activity);
    }

    public static void addFunds(Activity activity, long money) {
        data.club.cm += money;
        refreshFunds(activity);
    }

    public static void addTokens(Activity activity, int tokens) {
        data.club.cc += tokens;
        refreshFunds(activity);
    }

    public static void addItemToClub(Context context, Auction a) {
        a.addToCards(context);
    }

    /**
     * Posts to the UI thread, so it can be called from network or scheduler threads; a null
     * activity is ignored.
     */
    public static void refreshFunds(Activity context) {
        if (context != null) {
            context.runOnUiThread(new FundRefresher(context));
        }
    }

    /**
     * Replaces the trainer or scout with a new object built from the server data; any objectName
     * other than "trainer" is treated as a scout.
     */
    public static void changeStaff(Activity ctx, StaffData staff) {
        if (staff.objectName.equals("trainer"))
            data.club.trainer = new Trainer(staff);
        else
            data.club.scout = new Scout(staff);
    }

    /**
     * Calls clearTexts on each held message; does nothing before setMessages has run.
     */
    public static void localizeMessages() {
        if (messages == null)
            return;
        for (Msg msg : messages) {
            msg.clearTexts();
        }
    }

    /**
     * Does nothing when the header view is not in the activity's current layout.
     */
    public static void refreshHeaderTexts(Activity activity) {
        if (activity == null)
            return;
        Header header = (Header) activity.findViewById(R.id.appHeader);
        if (header != null)
            header.refreshHeaderText();
    }

    /**
     * Closes the open bid view when its auction's id appears among the finished auctions.
     */
    public static void finishInBidView(Auction[] auctions, boolean current) {
        BidView view = (bidViewRef == null ? null : bidViewRef.get());
        if (view == null || view.getView() == null)
            return;

        for (Auction auction : auctions) {
            if (view.getAuction() != null && view.getAuction().getId().equals(auction.getId()))
                view.finish();
        }
    }

    public static void updateTimeInBidView(boolean current) {
        BidView view = (bidViewRef == null ? null : bidViewRef.get());
        if (view == null || view.getView() == null)
            return;

        view.updateTime();
    }

    public static void placeBidInBidView(Bidding bidding, boolean current) {
        BidView view = (bidViewRef == null ? null : bidViewRef.get());
        if (view == null || view.getView() == null)
            return;

        view.receiveBidding(bidding);
    }

    /**
     * Marks a winner on the open bid view for each bidder whose auctionId equals its auction's id.
     */
    public static void winnersInBidView(ArrayList<BidderClub> bidders, boolean current) {
        BidView view = (bidViewRef == null ? null : bidViewRef.get());
        if (view == null || view.getView() == null)
            return;

        for (BidderClub bidder : bidders) {
            if (view.getAuction() != null && view.getAuction().getId().equals(bidder.auctionId))
                view.setWinner(bidder);
        }
    }

    /**
     * True when the flag's bit is set in data.club.vi; for example vi = 5 has DASHBOARD (1) and
     * TOURNAMENTS (4) but not SHOP (16).
     */
    public static boolean checkVisited(VisitedFlag flag) {
        return (data.club.vi & flag.getInteger()) != 0;
    }

    /**
     * Sends the mask with the new bit already set in the URL path, and ORs the bit into the local
     * mask only after a successful reply. With vi = 5 and SHOP, the path ends in /tutorial/21. If
     * the request fails, the local mask stays unchanged.
     */
    public static void updateVisited(final VisitedFlag flag) {
        String url = Settings.serviceUrl + "/tutorial/" + (data.club.vi | flag.getInteger());
        RestClient client = new RestClient();
        client.post(url, "", new JsonResponseHandler<GenericResponse>(GenericResponse.class) {

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, GenericResponse response) {
                data.club.vi |= flag.getInteger();
            }

        });
    }

    /**
     * Returns true if the screen was already visited; otherwise it books the visit and returns
     * false. The local bit is set only on a successful reply, so a second call before that reply
     * also returns false and posts again.
     */
    public static boolean checkAndUpdateVisited(final VisitedFlag flag) {
        if (checkVisited(flag))
            return true;
        updateVisited(flag);
        return false;

    }

    public static void checkStatusInBidView() {
        BidView view = (bidViewRef == null ? null : bidViewRef.get());
        if (view == null || view.getView() == null)
            return;

        view.checkStatus();
    }

    /**
     * Returns the transfer market only while it is the active fragment, otherwise null.
     */
    public static TransferMarket getMarket(Context context) {
        MainActivity activity = (MainActivity) context;
        if (activity.getActiveFragment() instanceof TransferMarket) {
            return (TransferMarket) activity.getActiveFragment();
        }
        return null;
    }

    /**
     * Shows the add-money or add-tokens prompt: money = true opens the exchange screen, false the
     * purchase screen. The second button's listener is empty; a null context is ignored.
     */
    public static void openInsufficientFundsDialog(final Context currentActivity, final boolean money) {
        if (currentActivity == null)
            return;
        MainActivity a = (MainActivity) currentActivity;
        a.Log(Log.INFO, "dialog", "openInsufficientFundsDialog");
        String title, msg;
        if (money) {
            title = Settings.localization.get("button.addMoney");
            msg = Settings.localization.get("err.money");
        } else {
            title = Settings.localization.get("button.addToken");
            msg = Settings.localization.get("err.cc");
        }
        a.confirm(title, msg, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (money)
                    ((MainActivity) currentActivity).openExchangeToken();
                else
                    ((MainActivity) currentActivity).openPurchaseToken();
            }
        }, Settings.localization.get("en.no").toUpperCase(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Fetches the club's current standing data for one tournament type and hands it to the club
     * model.
     */
    public static void reloadClubTournament(final String type) {
        RestClient client = new RestClient("ClubTournamentReloader");
        client.get(Settings.serviceUrl + "/clubtou/" + type, new JsonResponseHandler<LeagueClubUpdateData>(LeagueClubUpdateData.class) {

            public void onSuccess(int statusCode, org.apache.http.Header[] headers, LeagueClubUpdateData response) {
                data.club.updateClubLeagueInfo(type, response);
            }

        });

    }

    /**
     * Plain reload 10 seconds later, with no debouncing, unlike the three-argument form below.
     */
    public static void delayedReloadLeague(final Activity context, final String type) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                reloadLeague(context, type);
            }
        }, 10, TimeUnit.SECONDS);
    }

    /**
     * Debounced reload. A key of type plus group id booked less than 15 seconds ago is ignored;
     * otherwise the time is stored and a reload runs 10 seconds later. The task clears its key
     * before reloading, so after it fires a new call is accepted at once. For example, calls for
     * the same ch group at 0 s and 3 s give a single reload at 10 s.
     */
    public static void delayedReloadLeague(final Activity context, final String type, final String groupId) {
        final String key = type + (groupId == null ? "" : groupId);
        synchronized (leagueLoaders) {
            Long l = leagueLoaders.get(key);
            if (l != null && (l + TimeUnit.SECONDS.toMillis(15)) > System.currentTimeMillis())
                return;
            leagueLoaders.put(key, System.currentTimeMillis());
        }
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (leagueLoaders) {
                    leagueLoaders.remove(key);
                }
                reloadLeague(context, type, groupId, false);
            }
        }, 10, TimeUnit.SECONDS);
    }

    /**
     * Reload with no group id and no start check.
     */
    public static void reloadLeague(final Activity context, final String type) {
        reloadLeague(context, type, null, false);
    }

    /**
     * Reloads one tournament type and spreads the reply across the app. The reply updates club
     * standing data, the cached info and its poll, previous tournament data and squad changes, and
     * triggers end-of-tournament popups. It then either handles a tournament start or refreshes
     * the open tournament screen. Only ch puts the group id in the URL; other types ignore it.
     * checkTournamentStart marks the info as "p" and decides the start popups.
     */
    public static void reloadLeague(final Activity context, final String type, final String id,
            final boolean checkTournamentStart) {
        // A null activity or type leaves nothing to reload into.
        if (context == null || type == null)
            return;

        final String serviceUrl = "ch".equals(type) ?
                Settings.serviceUrl + "/reload/ch/" + id :
                Settings.serviceUrl + "/reload/" + type;
        // The request is issued from the UI thread, because callers include scheduler threads and
        // the reply handling below drives fragments and dialogs.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RestClient client = new RestClient();
                client.get(serviceUrl, new JsonResponseHandler<LeagueReloadData>(LeagueReloadData.class) {

                    @Override
                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, LeagueReloadData response) {
                        Log.i(this.getClass().getName(), "ReloadLeagueData = " + response.toString());
                        boolean fixtureNull = false;
                        LeagueInfo info = null;
                        LeagueClubUpdateData clubData = null;
                        // Each branch runs only when the reply carries data for that type. The
                        // club's standing is updated first; for ch, fl and cu that call also
                        // returns the id used to find the cached info.
                        if ("le".equals(type) && response.getLeagueClubUpdateData() != null) {
                            Log.i(this.getClass().getName(), "League update");
                            data.club.updateClubLeagueInfo(type, response.getLeagueClubUpdateData());
                            clubData = response.getLeagueClubUpdateData();
                            info = leagueData;
                            if (leagueData != null) {
                                leagueData.reload(response);
                                checkMatches(leagueData);
                                // An empty fixture after reload means the matches must be fetched
                                // separately; only the le and fl branches set this flag.
                                if (leagueData.getFixture() == null || leagueData.getFixture().length == 0) {
                                    fixtureNull = true;
                                }
                            }
                        } else if ("ch".equals(type) && response.champsClubUpdateData != null) {
                            Log.i(this.getClass().getName(), "Champs update");
                            String leagueId = data.club.updateClubLeagueInfo(type, response.champsClubUpdateData);
                            clubData = response.champsClubUpdateData;
                            info = findLeagueInCache(leagueId);
                            if (info != null) {
                                info.reload(response);
                                checkMatches(info);
                                refreshChampsUI(context);
                            }
                        } else if ("fl".equals(type) && response.getFleagueClubUpdateData() != null) {
                            Log.i(this.getClass().getName(), "FL update");
                            String leagueId = data.club.updateClubLeagueInfo(type, response.getFleagueClubUpdateData());
                            clubData = response.getFleagueClubUpdateData();
                            info = findLeagueInCache(leagueId);
                            if (info != null) {
                                info.reload(response);
                                checkMatches(info);
                                if (info.getFixture() == null || info.getFixture().length == 0) {
                                    fixtureNull = true;
                                }
                            }
                        } else if ("cu".equals(type) && response.cupClubUpdateData != null) {
                            Log.i(this.getClass().getName(), "Cup update");
                            String leagueId = data.club.updateClubLeagueInfo(type, response.cupClubUpdateData);
                            clubData = response.cupClubUpdateData;
                            info = findLeagueInCache(leagueId);
                            if (info != null) {
                                info.reload(response);
                                checkMatches(info);
                            }
                        }

                        /* Update Prev tournament's club data as well */
                        if (response.getPrevLeagueClubUpdateData() != null) {
                            data.club.updatePrevClubLeagueInfo(type, response.getPrevLeagueClubUpdateData());
                        }
                        if (response.getPrevFleagueClubUpdateData() != null) {
                            data.club.updatePrevClubLeagueInfo(type, response.getPrevFleagueClubUpdateData());
                        }
                        if (response.prevCupClubUpdateData != null) {
                            data.club.updatePrevClubLeagueInfo(type, response.prevCupClubUpdateData);
                        }
                        if (response.prevChampsClubUpdateData != null) {
                            data.club.updatePrevClubLeagueInfo(type, response.prevChampsClubUpdateData);
                        }

                        // Squad changes in the reply are merged into the team, and the team
                        // screen's player list is redrawn if that screen is open.
                        if (response.players != null) {
                            data.club.getTeam().updateSquad(response.players, type);
                            updateTMPlayerList(context);
                        }

                        /* Tournament ended, show prize popups */
                        if (data.club.getPrevLeague() != null && data.club.getPrevLeague().prizeViewed < 1) {
                            Log.i(this.getClass().getName(), "League is finished");
                            Globals.showLeagueEndPopup(context, "le");
                            // Setting prizeViewed to 1 right after the popup keeps it from showing
                            // again on later reloads; the same applies to the three blocks below.
                            data.club.getPrevLeague().prizeViewed = 1;
                            // response.u may be null, in which case refreshClub only redraws the
                            // funds.
                            Globals.refreshClub(context, response.u);
                        }
                        if (data.club.getPch() != null && data.club.getPch().prizeViewed < 1) {
                            Log.i(this.getClass().getName(), "Champions is finished");
                            Globals.showLeagueEndPopup(context, "ch");
                            data.club.getPch().prizeViewed = 1;
                            Globals.refreshClub(context, response.u);
                        }
                        if (data.club.getPrevFL() != null && data.club.getPrevFL().prizeViewed < 1) {
                            Log.i(this.getClass().getName(), "Friends league is finished");
                            Globals.showLeagueEndPopup(context, "fl");
                            data.club.getPrevFL().prizeViewed = 1;
                            Globals.refreshClub(context, response.u);
                        }
                        if (data.club.getPcu() != null && data.club.getPcu().prizeViewed < 1) {
                            Log.i(this.getClass().getName(), "Cup is finished");
                            Globals.showLeagueEndPopup(context, "cu");
                            data.club.getPcu().prizeViewed = 1;
                            Globals.refreshClub(context, response.u);
                        }

                        // Start handling: the reloaded info is marked "p", and isRestart is true
                        // when the club's own reference for this type already reports "p".
                        if (checkTournamentStart) {
                            if (info != null)
                                info.status = "p";

                            boolean isRestart = false;
                            if (("le".equals(type) &&
                                    (data.club.getLeague() != null && data.club.getLeague().status.equals("p"))) ||
                                    ("fl".equals(type) &&
                                            (data.club.getOwnLeague() != null && data.club.getOwnLeague().status.equals("p") ||
                                                    data.club.getJoinedLeague() != null && data.club.getJoinedLeague().status.equals("p"))) ||
                                    ("cu".equals(type) && (data.club.getCu() != null && data.club.getCu().status.equals("p"))) ||
                                    ("ch".equals(type) && (data.club.getCh() != null && data.club.getCh().status.equals("p")))) {
                                isRestart = true;
                            }
                            // clubData is set whenever fixtureNull is true, because both are
                            // assigned in the same le or fl branch, so its id is available for the
                            // URL below.
                            if (fixtureNull) {
                                final LeagueInfo capturedInfo = info;
                                RestClient client = new RestClient();
                                // The URL joins the type and the club data id with no separator.
                                // The start popup only shows after the fetched matches are stored
                                // in the info captured before the request, with its top scorer and
                                // assister lists marked dirty.
                                client.get(Settings.serviceUrl + "/matches/" + type + clubData.id, new JsonResponseHandler<LeagueInfo>(LeagueInfo.class) {

                                    @Override
                                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, LeagueInfo response) {
                                        if (capturedInfo != null) {
                                            capturedInfo.setMatches(response.getMatches());
                                            capturedInfo.topAssisterDirty = true;
                                            capturedInfo.topScorerDirty = true;
                                            refreshTournamentsUI(context);
                                            Globals.showLeagueStartPopup(context);
                                        }
                                    }

                                });
                            } else {
                                // Without an empty fixture, popups appear only on a restart. For
                                // ch the cached champions data is dropped; other types clear the
                                // tournament screen's selection.
                                if (isRestart) {
                                    if ("ch".equals(type)) {
                                        Globals.showChampsStartPopup(context);
                                        Globals.resetChampsUI(context);
                                    } else {
                                        Globals.showLeagueStartPopup(context);
                                        Globals.resetTournamentsUI(context);
                                    }
                                }
                            }
                        } else {
                            Log.i(this.getClass().getName(), "League is not finished yet");
                            // Without the start check, only an open Tournaments screen is
                            // refreshed: the whole fragment when no tournament is selected,
                            // otherwise the pages of the selected one.
                            if (((MainActivity) context).getActiveFragment() instanceof Tournaments) {
                                Tournaments fragment = ((Tournaments) ((MainActivity) context).getActiveFragment());
                                LeagueTournament tournament = fragment.getTournament();
                                if (tournament == null) {
                                    fragment.refreshUI();
                                } else {
                                    LeagueInfo currentLeague = findLeagueInCache(tournament.getLeagueId());
                                    if (currentLeague != null) {
                                        currentLeague.topAssisterDirty = true;
                                        currentLeague.topScorerDirty = true;
                                    }

                                    // Page 0 is either cup draws, with the fixture on page 1, or
                                    // standings; pages 2 and 3 hold top-player lists. The casts
                                    // rely on the adapter keeping that page layout.
                                    if (tournament.getAdapter() != null) {
                                        View page = tournament.getAdapter().getPage(0);
                                        if (page instanceof CupDraws) {
                                            CupDraws cd = (CupDraws) page;
                                            if (cd != null)
                                                cd.populate();
                                            LeagueFixture league = (LeagueFixture) tournament.getAdapter().
                                                    getPage(1);
                                            if (league != null && currentLeague != null)
                                                league.setLeague(currentLeague, 0);
                                        } else {
                                            Standings s = (Standings) page;
                                            if (s != null)
                                                s.populate();
                                        }

                                        TopPlayers tp = (TopPlayers) tournament.getAdapter().getPage(2);
                                        if (tp != null) {
                                            tp.reloadData();
                                        }

                                        tp = (TopPlayers) tournament.getAdapter().getPage(3);
                                        if (tp != null) {
                                            tp.reloadData();
                                        }
                                    }
                                }
                            }
                        }
                    }

                });
            }
        });
    }

    /**
     * Applies the club delta from a reply, if there is one, then redraws the funds.
     */
    public static void refreshClub(Activity c, ClubUpdate u) {
        if (u != null) {
            u.sync(data.club);
        }
        refreshFunds(c);
    }

    /**
     * Lets the club model take the bid, redraws the funds and tracks a clone of the auction in my
     * bids. initMyAuctions must have run first, because myBids is used without a null check.
     */
    public static void placeBid(Activity c, Auction a) {
        data.club.bid(a);
        refreshFunds(c);
        myBids.addAuction(a.clone());
    }

    /**
     * Same flow as placeBid, but the club model buys the auction outright.
     */
    public static void placeBuy(Activity c, Auction a) {
        data.club.buy(a);
        refreshFunds(c);
        myBids.addAuction(a.clone());
    }

    private static void showLeagueStartPopup(final Context ctx) {
        ((MainActivity) ctx).confirm(Settings.localization.get("title.leagueStarted"),
                Settings.localization.get("msg.leagueStarted"), Settings.localization.get("gotoTournaments"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) ctx).openFragment(Tournaments.class);
                    }
                }, null, null, R.dimen.confNewLeagueTextSize);
    }

    private static void showChampsStartPopup(final Context ctx) {
        ((MainActivity) ctx).confirm(Settings.localization.get("title.chStarted"),
                Settings.localization.get("msg.chStarted"), Settings.localization.get("button.champs"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) ctx).openFragment(Champions.class);
                    }
                }, null, null, R.dimen.confNewLeagueTextSize);
    }

    public static void showLeagueEndPopup(Activity activity, String type) {
        ((MainActivity) activity).showLeagueEndPopup(type);
    }

    /**
     * Collapses a league index into tiers of six. Values other than 0, -1, -2 and -3 become (index
     * - 1) / 6 + 1, so 1 to 6 give 1, 7 to 12 give 2, and 13 gives 3. The four special values pass
     * through unchanged.
     */
    public static int getTopLeagueLevel(int index) {
        if (index != -1 && index != 0 && index != -2 && index != -3) {
            --index;
            index = index / 6 + 1;
        }
        return index;
    }

    /**
     * Picks a cup drawable by the tier from getTopLeagueLevel. Tiers 1 to 5 and the special values
     * -1, -2 and -3 each have their own image; tier 0 and any other value keep welcomelogo. For
     * example, level 14 is tier 3 and gives goldencup.
     */
    public static int getCupLogo(int level) {
        Log.i("LEVEL", level + "");
        int r = R.drawable.welcomelogo;
        level = getTopLeagueLevel(level);
        switch (level) {
            case 1:
                r = R.drawable.bronzecup;
                break;
            case 2:
                r = R.drawable.silvercup;
                break;
            case 3:
                r = R.drawable.goldencup;
                break;
            case 4:
                r = R.drawable.premierecup;
                break;
            case 5:
                r = R.drawable.elitecup;
                break;
            case -1:
                r = R.drawable.friendscup;
                break;
            case -2:
                r = R.drawable.globalcup;
                break;
            case -3:
                r = R.drawable.champscup;
                break;
        }
        return r;
    }

    /**
     * Trophy variant: tiers 1 to 5 step from trophy_cup2 to trophy_cup6, while 0 and -1 use
     * trophy_cup1. -2 shares trophy_cup6, and every other tier, -3 included, falls to welcomelogo.
     */
    public static int getTrophyCupLogo(int level) {
        Log.i("LEVEL", level + "");
        int r = R.drawable.trophy_cup1;
        level = getTopLeagueLevel(level);
        switch (level) {
            case 1:
                r = R.drawable.trophy_cup2;
                break;
            case 2:
                r = R.drawable.trophy_cup3;
                break;
            case 3:
                r = R.drawable.trophy_cup4;
                break;
            case 4:
                r = R.drawable.trophy_cup5;
                break;
            case 5:
                r = R.drawable.trophy_cup6;
                break;
            case -1:
            case 0:
                r = R.drawable.trophy_cup1;
                break;
            case -2:
                r = R.drawable.trophy_cup6;
                break;
            default:
                r = R.drawable.welcomelogo;
                break;
        }
        return r;
    }

    /**
     * On the UI thread, counts a chat message as unread in slot 5 unless an open chatter can show
     * it. On a menu screen, the menu item is redrawn as well. On the champions screen, an existing
     * chatter receives the message, which is counted only while the chatter is closed. The chat
     * button badge then shows slot 5; a null context is ignored.
     */
    public static void addChatMsg(final Context context, final ChatMsg msg) {
        if (context == null) {
            return;
        }

        ((MainActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment activeFragment = ((MainActivity) context).getActiveFragment();
                if (activeFragment instanceof KickoffMenuFragment) {
                    // The slot is set to what addChatUnread returns rather than incremented here.
                    newAlertCount[5] = data.club.addChatUnread(msg.getTid());
                    ((KickoffMenuFragment) activeFragment).refreshMenuItem(5);
                } else if (activeFragment instanceof Champions) {
                    Chatter chatter = ((MainActivity) context).getChatter();
                    if (chatter == null) {
                        newAlertCount[5] = data.club.addChatUnread(msg.getTid());
                    } else {
                        chatter.addMessage(msg);
                        if (!chatter.opened)
                            newAlertCount[5] = data.club.addChatUnread(msg.getTid());
                    }
                } else {
                    newAlertCount[5] = data.club.addChatUnread(msg.getTid());
                }
                ChatButton button = ((MainActivity) context).getChatButton();
                if (button != null)
                    button.setUnread(newAlertCount[5]);
            }
        });
    }

    /**
     * Adds a board message once per id and raises the unread count; messages are only stored after
     * setMessages has created the list. A player message without a name is filled from the club's
     * player with that id. If the club has no such player, a server fetch fills it when the reply
     * arrives.
     */
    public static void addMessage(final Msg msg, final Context context) {
        if (messages != null) {
            for (Msg m : messages) {
                if (msg.id.equals(m.id))
                    return;
            }
            messages.add(msg);
            if (msg instanceof PlayerMsg) {
                final PlayerMsg pmsg = (PlayerMsg) msg;
                if (pmsg.playerName == null && pmsg.playerId != null) {
                    Player p = findPlayer(pmsg.playerId);
                    if (p != null)  {
                        pmsg.root = p.root;
                        pmsg.playerName = p.getName();
                        pmsg.playerPos = p.pos[0];
                        pmsg.img = p.img;
                        pmsg.ov = p.ov;
                    } else {
                        Log.i("Globals", "Player not found in club!");
                        RestClient client = new RestClient("PlayerFetcher");
                        client.get(Settings.serviceUrl + "/pmsg/" + pmsg.id + "/" + pmsg.playerId,
                                new JsonResponseHandler<Player>(Player.class) {

                                    @Override
                                    public void onSuccess(int statusCode, org.apache.http.Header[] headers,
                                            Player response) {
                                        pmsg.root = response.root;
                                        pmsg.playerName = response.getName();
                                        // The fetched player's position is taken only when it has
                                        // one, whereas the local player's first position above is
                                        // read without a check.
                                        if (response.pos != null && response.pos.length > 0)
                                            pmsg.playerPos = response.pos[0];
                                        pmsg.img = response.img;
                                        pmsg.ov = response.ov;
                                    }
                                });
                    }
                }
            }
        }

        if (context == null) {
            return;
        }

        ((MainActivity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.i("Globals", "Active fragment : " + ((MainActivity) context).getActiveFragment());
                // Slot 1 counts board messages. An open board marks them read and redraws its list
                // instead, and returns early when that list or its adapter is not ready.
                if (((MainActivity) context).getActiveFragment() instanceof KickoffMenuFragment) {
                    newAlertCount[1]++;
                    ((KickoffMenuFragment) ((MainActivity) context).getActiveFragment())
                            .refreshMenuItem(1);
                } else if (((MainActivity) context).getActiveFragment() instanceof MessageBoard) {
                    MessageBoard mb = (MessageBoard) ((MainActivity) context).getActiveFragment();
                    if (mb.getListView() == null || mb.getListView().getAdapter() == null)
                        return;
                    mb.notifyRead();
                    ((MessageListAdapter) mb.getListView().getAdapter()).notifyDataSetChanged();
                } else {
                    newAlertCount[1]++;
                }
            }
        });
    }

    /**
     * Stores the array in reverse order, so [a, b, c] is held as [c, b, a].
     */
    public static void setMessages(Msg[] msgs) {
        messages = new ArrayList<Msg>(msgs.length);
        for (int i = msgs.length - 1; i != -1; i--) {
            messages.add(msgs[i]);
        }
    }

    public static ArrayList<Msg> getMessages() {
        return messages;
    }

    /**
     * Mirrors invitation and leave messages into the own friends league, if it is loaded. An
     * invitation needs a recipient that resolves to a known friend. The locals named data shadow
     * the static field, hence Globals.data.
     */
    public static void updateOwnTournament(Context c, Msg msg) {
        if (floData == null)
            return;

        if (msg instanceof InvitationMsg) {
            InvitationMsg iMsg = (InvitationMsg) msg;
            if (iMsg.to == null)
                return;

            JoinData data = new JoinData();
            data.friend = Globals.data.getFriend(iMsg.to);
            if (data.friend == null)
                return;

            data.tournamentId = floData.getId();
            joinTournament(c, data);
        } else if (msg instanceof LeftMsg) {
            LeftData data = new LeftData();
            data.fb = ((LeftMsg) msg).fb;
            data.tournamentId = floData.getId();
            Globals.leftTournament(c, data);
        }
    }

    /**
     * Searches for club info first in the next or playing match of the club's league, joined
     * league and own league references, then in the three cached infos. Returns null if none has
     * it.
     */
    public static ClubInfo findClubInfo(String clubId) {
        ClubInfo c = findClubInClubLeagueInfo(data.club.getLeague(), clubId);
        if (c != null)
            return c;

        c = findClubInClubLeagueInfo(data.club.getJoinedLeague(), clubId);
        if (c != null)
            return c;

        c = findClubInClubLeagueInfo(data.club.getOwnLeague(), clubId);
        if (c != null)
            return c;

        if (leagueData != null) {
            c = leagueData.getClubById(clubId);
            if (c != null)
                return c;
        }

        if (flData != null) {
            c = flData.getClubById(clubId);
            if (c != null)
                return c;
        }

        if (floData != null) {
            c = floData.getClubById(clubId);
            if (c != null)
                return c;
        }

        return null;
    }

    /**
     * Checks the next match before the playing match; a reference with neither returns null.
     */
    private static ClubInfo findClubInClubLeagueInfo(ClubLeagueInfo info, String clubId) {
        if (info == null)
            return null;

        if (info.nextMatch != null && info.nextMatch.club != null &&
                info.nextMatch.club.clubId.equals(clubId))
            return info.nextMatch.club;
        else if (info.playingMatch != null && info.playingMatch.club != null &&
                info.playingMatch.club.clubId.equals(clubId))
            return info.playingMatch.club;

        return null;
    }

    public static void showLoader(Context context, String msg) {
        ((MainActivity) context).showLoader(msg);
    }

    public static void hideLoader(Context context) {
        if (context != null) {
            ((MainActivity) context).hideLoader();
        }
    }

    /**
     * Redraws the team screen's player list only when that screen is active and its adapter
     * exists.
     */
    public static void updateTMPlayerList(Context c) {
        MainActivity a = (MainActivity) c;
        if (a != null && a.getActiveFragment() instanceof TeamManagement) {
            TeamManagement tm = (TeamManagement) a.getActiveFragment();
            if (tm.getPlayerListAdapter() != null)
                tm.getPlayerListAdapter().notifyDataSetChanged();
        }
    }

    public static void updateTMCardList(Context c) {
        MainActivity a = (MainActivity) c;
        if (a != null && a.getActiveFragment() instanceof TeamManagement) {
            TeamManagement tm = (TeamManagement) a.getActiveFragment();
            if (tm.getPlayerListAdapter() != null)
                tm.getPlayerListAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Rounds money / x to tokens with a floor: 0 becomes 3, and 1 to 4 become 5. For example
     * 50,000 / 30,000 rounds to 2 and gives 5.
     */
    private static int _buyTokens(float money, float x) {
        int tokens = Math.round(money / x);
        if (tokens == 0)
            return 3;
        if (tokens < 5)
            return 5;
        return tokens;
    }

    /**
     * Token price from money in three bands. Below 1,250,000 the price is one token per 30,000. Up
     * to 4,000,000 the divisor falls linearly from about 30,000 to 10,000. Above that it drops by
     * 0.001 per unit to a floor of 7,000, reached at 7,000,000. Trait tokens are added on top. For
     * example 3,000,000 gives x = 10,000 + 0.00727 × 1,000,000 = 17,270 and round(173.7) = 174;
     * 5,000,000 gives x = 9,000 and 556.
     */
    public static int getBuyTokens(float money, int numberOfTraits) {
        int tokens;
        if (money < 1250000) {
            tokens = _buyTokens(money, 30000) + traitTokens(numberOfTraits);
        } else if (money < 4000000) {
            float x = (float) (10000 + 0.00727 * (4000000 - money));
            tokens = _buyTokens(money, x) + traitTokens(numberOfTraits);
        } else {
            float x = (float) Math.max(10000 - 0.001 * (money - 4000000), 7000);
            tokens = _buyTokens(money, x) + traitTokens(numberOfTraits);
        }
        return tokens;
    }

    /**
     * Start price from the trait-free buy price, piecewise and meeting at the band edges. Below 6
     * it is 1; from 6 to 19 it is 10 minus 0.643 per step below 20; from 20 to 89, 70 minus 0.857
     * per step below 90; from 90 to 399, 360 minus 0.935 per step below 400. From 400 up it is 90
     * percent. For example 174 gives 360 − round(226 × 0.935) = 360 − 211 = 149. Trait tokens are
     * then added.
     */
    public static float getStartTokens(float money, int numberOfTraits) {
        float tokens;
        int buyTokens = getBuyTokens(money, 0);
        if (buyTokens < 6) {
            tokens = 1 + traitTokens(numberOfTraits);
        } else if (buyTokens < 20) {
            tokens = 10 - (int) Math.round((20 - buyTokens) * 0.643) + traitTokens(numberOfTraits);
        } else if (buyTokens < 90) {
            tokens = 70 - (int) Math.round((90 - buyTokens) * 0.857) + traitTokens(numberOfTraits);
        } else if (buyTokens < 400) {
            tokens = 360 - (int) Math.round((400 - buyTokens) * 0.935) + traitTokens(numberOfTraits);
        } else {
            tokens = (int) Math.round(buyTokens * 0.9) + traitTokens(numberOfTraits);
        }
        return tokens;
    }

    /**
     * Each further trait costs 35 percent more, rounded: 8, 11, 15, 20 and so on, so three traits
     * cost 8 + 11 + 15 = 34. A count of zero or less gives 0.
     */
    public static int traitTokens(int traitCount) {
        int tokensForTraits = 0;
        for (int i = 0; i < traitCount; ++i) {
            tokensForTraits += Math.round(8 * Math.pow(1.35, i));
        }
        return tokensForTraits;
    }

    /**
     * Income for a card worth money is its start price after scaling by buyRatio, truncated, times
     * returnRatio and rounded. For 1,000,000 with no traits, the scaled 1,350,000 buys for 46
     * tokens and starts at 32, and 32 × 0.06 = 1.92 rounds to 2.
     */
    public static int getIncomeTokens(long money, int numberOfTraits) {
        return Math.round((int) getStartTokens(money * buyRatio, numberOfTraits) * returnRatio);
    }

    /**
     * Same income, but only for the pl, ma and st card types that sendToSales handles as players,
     * managers and stadiums; any other or null type earns 0.
     */
    public static int getIncomeTokens(long money, String cardType, int numberOfTraits) {
        if (cardType != null && (cardType.equals("pl") || cardType.equals("ma") || cardType.equals("st")))
            return Math.round((int) getStartTokens(money * buyRatio, numberOfTraits) * returnRatio);
        return 0;
    }

    /**
     * Reloads the reserved player cards and clears the dirty flag. With validate, any duplicate or
     * over-limit players are sent to sales before success runs; without it, success runs straight
     * away.
     */
    public static void fetchReservedPlayers(final Context c, final Runnable success, final boolean validate) {
        RestClient client = new RestClient();
        client.get(Settings.serviceUrl + "/deck/pl?res=1", new JsonResponseHandler<CardDataList>(CardDataList.class) {

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, CardDataList response) {
                data.club.cards.playerDirty = false;
                if (response.getPlayerCards() != null)
                    data.club.cards.setPlayerCards(response.getPlayerCards());
                if (validate)
                    checkUnallowedPlayers(c, success);
                else if (success != null)
                    success.run();
            }
        });
    }

    /**
     * Same for managers. The team's manager is removed from the card list after it is replaced;
     * otherwise validation, which has already reserved that name, would find it again and send the
     * card to sales.
     */
    public static void fetchReservedManagers(final Context c, final Runnable success, final boolean validate) {
        RestClient client = new RestClient();
        client.get(Settings.serviceUrl + "/deck/ma", new JsonResponseHandler<MyManagersResponse>(MyManagersResponse.class) {

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, MyManagersResponse response) {
                data.club.cards.managerDirty = false;
                if (response.managers != null)
                    data.club.cards.setManagerCards(response.managers);
                data.club.cards.removeManagerCard(data.club.getTeam().getManager());
                if (validate)
                    checkUnallowedManagers(c, success);
                else if (success != null)
                    success.run();
            }
        });
    }

    /**
     * Same for stadiums; during validation the club's current stadium is skipped in the card list.
     */
    public static void fetchStadiums(final Context c, final Runnable success, final boolean validate) {
        RestClient client = new RestClient();
        client.get(Settings.serviceUrl + "/deck/st", new JsonResponseHandler<MyStadiumsResponse>(MyStadiumsResponse.class) {

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, MyStadiumsResponse response) {
                data.club.cards.stadiumDirty = false;
                if (response.stadiums != null)
                    data.club.cards.setStadiumCards(response.stadiums);
                if (validate)
                    checkUnallowedStadiums(c, success);
                else if (success != null)
                    success.run();
            }
        });
    }

    /**
     * Loads the full stadium list once. success runs after the fetch even when the reply holds no
     * stadiums, and at once when the cache is already filled.
     */
    public static void fetchAllStadiums(final Context c, final Runnable success) {
        if (allStadiums != null && allStadiums.length > 0) {
            if (success != null)
                success.run();
            return;
        }

        RestClient client = new RestClient();
        client.get(Settings.serviceUrl + "/stadiums",
                new JsonResponseHandler<AllStadiumsResponse>(AllStadiumsResponse.class) {

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, AllStadiumsResponse response) {
                if (response.stadiums != null)
                    allStadiums = response.stadiums;
                if (success != null)
                    success.run();
            }
        });
    }

    /**
     * Merges the misc cards into the club's cards, marking them clean and loaded before r runs.
     */
    public static void fetchMisc(final Runnable r) {
        RestClient client = new RestClient();
        client.get(Settings.serviceUrl + "/deck/misc", new JsonResponseHandler<CardDataList>(CardDataList.class) {

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, CardDataList response) {
                data.club.cards.merge(response);
                data.club.cards.miscDirty = false;
                data.club.cards.setMiscLoaded(true);
                if (r != null)
                    r.run();
            }
        });
    }

    public static void fetchPlayerAttributesAndStats(final Player player, final Runnable r) {
        fetchPlayerAttributesAndStats(player, r, false);
    }

    /**
     * Fetches limits and stats independently and runs r only once both are on the player:
     * whichever reply arrives while the other field is already set runs it. Each reply is copied
     * to the given object and to the club's instance with the same id. Without force and with both
     * present, r runs at once; with force and stats present, only the limits are fetched again. A
     * failed request leaves r unrun.
     */
    public static void fetchPlayerAttributesAndStats(final Player player,
            final Runnable r, boolean force) {
        if (!force && player.lim != null && player.playerStat != null) {
            if (r != null)
                r.run();
            return;
        }

        if (player.lim == null || force) {
            String url = String.format("%s/playerData/%s/%s",
                        Settings.serviceUrl,
                        player.id,
                        player.root);
            RestClient client = new RestClient();
            client.get(url, new JsonResponseHandler<Limits>(Limits.class) {

                @Override
                public void onSuccess(int statusCode, org.apache.http.Header[] headers, Limits response) {
                    Player p = findPlayer(player.id);
                    if (p != null) {
                        p.getAttributes().dur = response.dur;
                        p.base = response.base;
                        p.tot = response.tot;
                        p.lim = response.lim;
                    }

                    player.getAttributes().dur = response.dur;
                    player.base = response.base;
                    player.tot = response.tot;
                    player.lim = response.lim;

                    if (player.playerStat != null) {
                        if (r != null)
                            r.run();
                    }
                }

                @Override
                public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
                }
            });
        }

        if (player.playerStat == null) {
            String url = String.format("%s/playerStats/%s", Settings.serviceUrl, player.id);
            RestClient client = new RestClient();
            client.get(url, new JsonResponseHandler<PlayerStat>(PlayerStat.class) {

                @Override
                public void onSuccess(int statusCode, org.apache.http.Header[] headers, PlayerStat response) {
                    Player p = findPlayer(player.id);
                    if (p != null)
                        p.playerStat = response;

                    player.playerStat = response;

                    if (player.lim != null) {
                        if (r != null)
                            r.run();
                    }
                }

                @Override
                public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
                }
            });
        }
    }

    /**
     * Finds a player by root, in the cards before the squad; the squad array is read without a
     * null check.
     */
    public static Player findPlayerInClub(String root) {
        Player[] cl = data.club.cards.getPlayerCards();
        if (cl != null) {
            for (Player p : cl) {
                if (p.root.equals(root))
                    return p;
            }
        }

        Player[] sq = data.club.getTeam().getSquad();
        for (Player p : sq) {
            if (p.root.equals(root))
                return p;
        }

        return null;
    }

    /**
     * Finds a player by id, in the team first and then in the cards; returns null if neither has
     * it.
     */
    public static Player findPlayer(String id) {
        Player p = data.club.getTeam().findPlayer(id);
        if (p != null)
            return p;
        p = null;
        Player[] cl = data.club.cards.getPlayerCards();
        if (cl != null) {
            for (Player player : cl) {
                if (player.id.equals(id)) {
                    p = player;
                    break;
                }
            }
        }
        return p;
    }

    /**
     * Collects up to two instances of a player: the club model's one and, when the team screen is
     * open with a squad manager, the copy in that manager's team. The club's instance comes first;
     * an empty array means neither exists.
     */
    public static Player[] findPlayers(Context c, String id) {
        Player p1 = findPlayer(id);
        MainActivity a = (MainActivity) c;
        Player p2 = null;
        if (a.getActiveFragment() instanceof TeamManagement) {
            TeamManagement fragment = (TeamManagement) a.getActiveFragment();
            if (fragment.getSquadManager() != null) {
                p2 = fragment.getSquadManager().getTeam().findPlayer(id);
            }
        }
        if (p1 == null) {
            if (p2 == null)
                return new Player[0];
            return new Player[] { p2 };
        }
        if (p2 == null)
            return new Player[] { p1 };
        return new Player[] { p1, p2 };
    }

    /**
     * Matches by name, in the cards before the team's manager.
     */
    public static Manager findManagerInClub(String name) {
        Manager[] mc = data.club.cards.getManagerCards();
        if (mc != null) {
            for (Manager m : mc) {
                if (m.getName().equals(name))
                    return m;
            }
        }
        if (data.club.getTeam().getManager() != null && data.club.getTeam().getManager().getName().equals(name))
            return data.club.getTeam().getManager();
        return null;
    }

    /**
     * Matches the stadium level exactly as a float, in the cards before the club's own stadium.
     */
    public static Stadium findStadiumInClub(float lvl) {
        Stadium[] mc = data.club.cards.getStadiumCards();
        if (mc != null) {
            for (Stadium s : mc) {
                if (s.lv == lvl)
                    return s;
            }
        }
        if (data.club.stadium != null && data.club.stadium.lv == lvl)
            return data.club.stadium;
        return null;
    }

    /**
     * Unassigns the team manager when it is this object or has the same id, recomputing chemistry
     * and overall, then drops the card.
     */
    public static void discardManager(Manager manager) {
        if (data.club.getTeam().getManager() != null &&
                (data.club.getTeam().getManager() == manager || data.club.getTeam().getManager().id.equals(manager.id))) {
            data.club.getTeam().setManager(null);
            data.club.getTeam().updateChemistry();
            data.club.getTeam().updateOverall();
        }
        data.club.cards.removeManagerCard(manager);
    }

    /**
     * A team member is removed through changeSquad with an empty set to add; any other player is
     * dropped from the cards.
     */
    public static void discardPlayer(Player player) {
        HashSet<Player> s = new HashSet<Player>(1);
        s.add(player);
        if (data.club.getTeam().findPlayer(player.id) != null) {
            data.club.getTeam().changeSquad(new HashSet<Player>(0), s);
        } else
            data.club.cards.removePlayerCard(player);
    }

    /**
     * Clears the club stadium when it is this object or has the same id, then drops the card.
     */
    public static void discardStadium(Stadium stadium) {
        if (data.club.stadium != null &&
                (data.club.stadium == stadium || data.club.stadium.id.equals(stadium.id))) {
            data.club.stadium = null;
        }
        data.club.cards.removeStadiumCard(stadium);
    }

    /**
     * Uses one card from the stack, never going below zero, then writes the stack back; the
     * parameter named data shadows the static field, hence Globals.data.
     */
    public static void discardMiscCard(MiscCardData data) {
        if (data.amount > 0)
            data.amount--;
        Globals.data.club.cards.updateMiscCardData(data);
    }

    /**
     * Tells the player that cards were moved to sales, appending type to the localization keys: ""
     * for players, "Manager" or "Stadium" otherwise. The button opens the transfer market if
     * needed, then its inner tab 5. The cast relies on openFragment making the market active
     * before the next line runs.
     */
    public static void clubRevised(Context context, final String type) {
        final MainActivity activity = (MainActivity) context;
        if (activity == null) {
            return;
        }
        activity.confirm(Settings.localization.get("title.clubRevised" + type),
                Settings.localization.get("msg.clubRevised" + type), Settings.localization.get("gotoMyAuctions"),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!(activity.getActiveFragment() instanceof TransferMarket)) {
                            activity.openFragment(TransferMarket.class);
                        }
                        TransferMarket tf = (TransferMarket) activity.getActiveFragment();
                        tf.openInnerTab(5);
                    }
                }, null, null);
    }

    /**
     * Posts the ids as one form field, so ids a and b give "ids=a,b". When the result is 1 or more
     * and auctions come back, each auction is cast to the subclass for the type. It is then added
     * to my sales and removed from the club, after which a notice shows and success runs. In every
     * other case success does not run.
     */
    public static void sendToSales(final Context context, final String type, ArrayList<String> ids,
            final Runnable success) {
        StringBuilder idStr = new StringBuilder();
        String s = "ids=";
        for (String id : ids) {
            idStr.append(s);
            idStr.append(id);
            s = ",";
        }

        RestClient client = new RestClient();
        client.post(Settings.serviceUrl + "/sendToSales/" + type, idStr.toString(),
                new JsonResponseHandler<SwitchSalesResponse>(SwitchSalesResponse.class) {

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, SwitchSalesResponse response) {
                if (response.result < 1) {
                    Log.wtf(TAG, "sendToSales error : " + response.msg);
                    return;
                }

                if (response.auctions != null) {
                    if (type.equals("pl")) {
                        for (Auction auction : response.auctions) {
                            PlayerAuction pa = (PlayerAuction) auction;
                            mySales.addAuction(pa);
                            discardPlayer(pa.getPlayer());
                        }
                        clubRevised(context, "");
                    } else if (type.equals("ma")) {
                        for (Auction auction : response.auctions) {
                            ManagerAuction pa = (ManagerAuction) auction;
                            mySales.addAuction(pa);
                            discardManager(pa.getManager());
                        }
                        clubRevised(context, "Manager");
                    } else if (type.equals("st")) {
                        for (Auction auction : response.auctions) {
                            StadiumAuction pa = (StadiumAuction) auction;
                            mySales.addAuction(pa);
                            discardStadium(pa.getStadium());
                        }
                        clubRevised(context, "Stadium");
                    }
                    if (success != null)
                        success.run();
                }
            }

        });
    }

    /**
     * Counts kept players against the player limit: a player is kept while the count has not
     * reached the limit and its root is new; otherwise its id is listed as unallowed. With a limit
     * of 3, squad roots A and B and card roots A, C and D, A and B are kept and card A repeats. C
     * is kept as the third, and D is over the limit.
     */
    private static int checkUnallowedPlayers(Player[] playerCards, HashSet<String> absSet,
            ArrayList<String> unallowedPlayers, int count) {
        for (Player p : playerCards) {
            if (count != Globals.data.club.getPlayerLimit() && !absSet.contains(p.root)) {
                absSet.add(p.root);
                ++count;
            } else {
                unallowedPlayers.add(p.id);
                Log.i("Globals", "unallowedPlayers : " + p.getName() + " id:" + p.id);
            }
        }
        return count;
    }

    /**
     * Same rule for managers, by name and against the manager limit.
     */
    private static int checkUnallowedManagers(HashSet<String> managerSet, ArrayList<String> unallowedManagers, int count,
            Manager... mcl) {
        for (Manager m : mcl) {
            if (count != Globals.data.club.getManagerLimit() && !managerSet.contains(m.getName())) {
                managerSet.add(m.getName());
                ++count;
            } else
                unallowedManagers.add(m.id);
        }
        return count;
    }

    /**
     * Same rule for stadiums, by level and against the stadium limit; the club's current stadium
     * is skipped because the caller has already counted it.
     */
    private static int checkUnallowedStadiums(HashSet<Float> stadiumSet, ArrayList<String> unallowedStadiums,
            int count, Stadium... keys) {
        for (Stadium key : keys) {
            if (key == data.club.stadium || (data.club.stadium != null && key.id.equals(data.club.stadium.id)))
                continue;
            if (count != Globals.data.club.getStadiumLimit() && !stadiumSet.contains(key.lv)) {
                stadiumSet.add(key.lv);
                ++count;
            } else
                unallowedStadiums.add(key.id);
        }
        return count;
    }

    /**
     * The squad is checked first, so squad players win any duplicate or limit clash. Extra cards
     * go to sales and n runs after that, or at once when nothing is extra.
     */
    public static void checkUnallowedPlayers(Context context, Runnable n) {
        HashSet<String> absSet = new HashSet<String>();
        ArrayList<String> unallowedPlayers = new ArrayList<String>();
        int count = checkUnallowedPlayers(data.club.getTeam().getSquad(), absSet, unallowedPlayers, 0);
        if (data.club.cards.getPlayerCards() != null)
            checkUnallowedPlayers(data.club.cards.getPlayerCards(), absSet, unallowedPlayers, count);
        if (unallowedPlayers.size() > 0)
            sendToSales(context, "pl", unallowedPlayers, n);
        else if (n != null)
            n.run();
    }

    /**
     * The team manager counts as one and reserves its name before the cards are checked.
     */
    public static void checkUnallowedManagers(Context context, Runnable n) {
        HashSet<String> managerSet = new HashSet<String>();
        ArrayList<String> unallowedManagers = new ArrayList<String>();
        int count = 0;
        if (data.club.getTeam().getManager() != null) {
            count = 1;
            managerSet.add(data.club.getTeam().getManager().getName());
        }
        if (data.club.cards.getManagerCards() != null)
            checkUnallowedManagers(managerSet, unallowedManagers, count, data.club.cards.getManagerCards());
        if (unallowedManagers.size() > 0)
            sendToSales(context, "ma", unallowedManagers, n);
        else if (n != null)
            n.run();
    }

    /**
     * The club stadium counts as one and reserves its level before the cards are checked.
     */
    public static void checkUnallowedStadiums(Context context, Runnable n) {
        HashSet<Float> stadiumSet = new HashSet<Float>();
        ArrayList<String> unallowedStadiums = new ArrayList<String>();
        int count = 0;
        if (data.club.stadium != null) {
            count = 1;
            stadiumSet.add(data.club.stadium.lv);
        }
        if (data.club.cards.getStadiumCards() != null)
            checkUnallowedStadiums(stadiumSet, unallowedStadiums, count, data.club.cards.getStadiumCards());
        if (unallowedStadiums.size() > 0)
            sendToSales(context, "st", unallowedStadiums, n);
        else if (n != null)
            n.run();
    }

    /**
     * Overloads that use the "discard" service.
     */
    public static void promptDiscardPlayer(final Context context, final Player player, final SquadManager sm,
            final Runnable success, final View discardButton) {
        promptDiscardPlayer(context, player, sm, success, "discard", discardButton);
    }

    public static void promptDiscardManager(final Context context, final Manager manager, final SquadManager sm,
            final Runnable success, final View discardButton) {
        promptDiscardManager(context, manager, sm, success, "discard", discardButton);
    }

    public static void promptDiscardStadium(final Context context, final Stadium stadium,
            final Runnable success, final View discardButton) {
        promptDiscardStadium(context, stadium, success, "discard", discardButton);
    }

    public static void promptDiscardMiscCard(final Context context, final MiscCardData data,
            final Runnable success, final View discardButton) {
        promptDiscardMiscCard(context, data, success, "discard", discardButton);
    }

    /**
     * Asks before discarding: fetches the market value, shows a tenth of it, and on OK posts the
     * discard to the given service. The discard button stays disabled while the value loads and
     * the prompt is open; cancel, a load error or a failed post enables it again. On success the
     * player leaves the squad manager, if one is given, and the club, and the reply's mv is
     * credited as money.
     */
    public static void promptDiscardPlayer(final Context context, final Player player, final SquadManager sm,
            final Runnable success, final String serviceType, final View discardButton) {
        discardButton.setEnabled(false);
        // The overall is joined into the format string itself; only %s is filled, with the service
        // URL.
        String url = String.format("%s/mv?ty=pl&ov=" + player.overall(), Settings.serviceUrl);
        RestClient client = new RestClient();
        client.get(url, new ResponseHandler() {
            @Override
            public void onData(int statusCode, String responseStr) {
                // The body must be a plain integer, because Long.parseLong throws on anything
                // else; for example "1250000" is shown as 125000.
                long value = Long.parseLong(responseStr);
                value /= 10;
                ((MainActivity) context).confirm(Settings.localization.get("msg.discardPlayer.title"),
                        Settings.localization.get("msg.discardPlayer", player.getName(),
                                Formatter.format(value, "", false)),
                        Settings.localization.get("ok"), new View.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                v.setEnabled(false);
                                RestClient client = new RestClient();
                                client.post(Settings.serviceUrl + "/" + serviceType, "ty=pl&id=" + player.id,
                                        new JsonResponseHandler<DiscardResponse>(DiscardResponse.class) {

                                    @Override
                                    public void onSuccess(int statusCode, org.apache.http.Header[] headers,
                                            DiscardResponse response) {
                                        // A result below 1 is logged and only the dialog's button
                                        // is enabled again.
                                        if (response.result < 1) {
                                            Log.wtf(TAG, "Discard error : " + response.msg);
                                            v.setEnabled(true);
                                            return;
                                        }
                                        if (sm != null)
                                            sm.discardPlayer(player);
                                        Globals.discardPlayer(player);
                                        Globals.addMoneyAndTokens((Activity) context, response.mv, 0);
                                        if (success != null)
                                            success.run();
                                    }

                                    @Override
                                    public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
                                        super.onFailure(statusCode, headers, responseString, throwable);
                                        v.setEnabled(true);
                                        discardButton.setEnabled(true);
                                    }
                                });
                            }
                        }, Settings.localization.get("cancel"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                discardButton.setEnabled(true);
                            }
                        });
            }

            @Override
            public void onError(Throwable throwable) {
                discardButton.setEnabled(true);
            }

            @Override
            public void onFinish() {}
        });
    }

    /**
     * Same flow as promptDiscardPlayer for a manager, valued by its overall with ty=ma.
     */
    public static void promptDiscardManager(final Context context, final Manager manager, final SquadManager sm,
            final Runnable success, final String serviceType, final View discardButton) {
        discardButton.setEnabled(false);
        String url = String.format("%s/mv?ty=ma&ov=" + manager.getOverall(), Settings.serviceUrl);
        RestClient client = new RestClient();
        client.get(url, new ResponseHandler() {
            @Override
            public void onData(int statusCode, String responseStr) {
                long value = Long.parseLong(responseStr);
                value /= 10;
                ((MainActivity) context).confirm(Settings.localization.get("msg.discardManager.title"),
                        Settings.localization.get("msg.discardManager", manager.getName(),
                                Formatter.format(value, "", false)),
                        Settings.localization.get("ok"), new View.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                v.setEnabled(false);
                                RestClient client = new RestClient();
                                client.post(Settings.serviceUrl + "/" + serviceType, "ty=ma&id=" + manager.id,
                                        new JsonResponseHandler<DiscardResponse>(DiscardResponse.class) {

                                    @Override
                                    public void onSuccess(int statusCode, org.apache.http.Header[] headers,
                                            DiscardResponse response) {
                                        if (response.result < 1) {
                                            Log.wtf(TAG, "Discard error : " + response.msg);
                                            v.setEnabled(true);
                                            return;
                                        }
                                        if (sm != null)
                                            sm.discardManager(manager);
                                        Globals.discardManager(manager);
                                        Globals.addMoneyAndTokens((Activity) context, response.mv, 0);
                                        if (success != null)
                                            success.run();
                                    }

                                    @Override
                                    public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
                                        super.onFailure(statusCode, headers, responseString, throwable);
                                        v.setEnabled(true);
                                        discardButton.setEnabled(true);
                                    }
                                });
                            }
                        }, Settings.localization.get("cancel"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                discardButton.setEnabled(true);
                            }
                        });
            }

            @Override
            public void onError(Throwable throwable) {
                discardButton.setEnabled(true);
            }

            @Override
            public void onFinish() {}
        });
    }

    /**
     * Same flow for a stadium, valued by its level; no squad manager is involved.
     */
    public static void promptDiscardStadium(final Context context, final Stadium stadium,
            final Runnable success, final String serviceType, final View discardButton) {
        discardButton.setEnabled(false);
        String url = String.format("%s/mv?ty=st&lv=" + stadium.getLvl(), Settings.serviceUrl);
        RestClient client = new RestClient();
        client.get(url, new ResponseHandler() {
            @Override
            public void onData(int statusCode, String responseStr) {
                long value = Long.parseLong(responseStr);
                value /= 10;
                ((MainActivity) context).confirm(Settings.localization.get("msg.discardStadium.title"),
                        Settings.localization.get("msg.discardStadium", stadium.getName(),
                                Formatter.format(value, "", false)),
                        Settings.localization.get("ok"), new View.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                v.setEnabled(false);
                                RestClient client = new RestClient();
                                client.post(Settings.serviceUrl + "/" + serviceType, "ty=st&id=" + stadium.id,
                                        new JsonResponseHandler<DiscardResponse>(DiscardResponse.class) {

                                    @Override
                                    public void onSuccess(int statusCode, org.apache.http.Header[] headers,
                                            DiscardResponse response) {
                                        if (response.result < 1) {
                                            Log.wtf(TAG, "Discard error : " + response.msg);
                                            v.setEnabled(true);
                                            return;
                                        }
                                        Globals.discardStadium(stadium);
                                        Globals.addMoneyAndTokens((Activity) context, response.mv, 0);
                                        if (success != null)
                                            success.run();
                                    }

                                    @Override
                                    public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
                                        super.onFailure(statusCode, headers, responseString, throwable);
                                        v.setEnabled(true);
                                        discardButton.setEnabled(true);
                                    }
                                });
                            }
                        }, Settings.localization.get("cancel"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                discardButton.setEnabled(true);
                            }
                        });
            }

            @Override
            public void onError(Throwable throwable) {
                discardButton.setEnabled(true);
            }

            @Override
            public void onFinish() {}
        });
    }

    /**
     * Same flow for a misc card, valued and discarded by type, category and value instead of an
     * id; success uses one card from the stack.
     */
    public static void promptDiscardMiscCard(final Context context, final MiscCardData cardData,
            final Runnable success, final String serviceType, final View discardButton) {
        discardButton.setEnabled(false);
        String url = String.format(
                "%s/mv?ty=" + cardData.type + "&cat=" + cardData.category + "&val=" + cardData.value,
                Settings.serviceUrl);
        RestClient client = new RestClient();
        client.get(url, new ResponseHandler() {
            @Override
            public void onData(int statusCode, String responseStr) {
                long value = Long.parseLong(responseStr);
                value /= 10;
                ((MainActivity) context).confirm(Settings.localization.get("msg.discardCard.title"),
                        Settings.localization.get("msg.discardCard", Formatter.format(value, "", false)),
                        Settings.localization.get("ok"), new View.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                v.setEnabled(false);
                                RestClient client = new RestClient();
                                client.post(Settings.serviceUrl + "/" + serviceType, "ty=" + cardData.type +
                                        "&cat=" + cardData.category +
                                        "&val=" + cardData.value, new JsonResponseHandler<DiscardResponse>(
                                        DiscardResponse.class) {

                                    @Override
                                    public void onSuccess(int statusCode, org.apache.http.Header[] headers,
                                            DiscardResponse response) {
                                        if (response.result < 1) {
                                            Log.wtf(TAG, "Discard error : " + response.msg);
                                            v.setEnabled(true);
                                            return;
                                        }
                                        Globals.discardMiscCard(cardData);
                                        Globals.addMoneyAndTokens((Activity) context, response.mv, 0);
                                        if (success != null)
                                            success.run();
                                    }

                                    @Override
                                    public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
                                        super.onFailure(statusCode, headers, responseString, throwable);
                                        v.setEnabled(true);
                                        discardButton.setEnabled(true);
                                    }
                                });
                            }
                        }, Settings.localization.get("cancel"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                discardButton.setEnabled(true);
                            }
                        });
            }

            @Override
            public void onError(Throwable throwable) {
                discardButton.setEnabled(true);
            }

            @Override
            public void onFinish() {}
        });
    }

    /**
     * Redraws the header's funds on the UI thread. Because the activity is held weakly, a queued
     * refresh does not keep it alive and does nothing once it is gone.
     */
    private static class FundRefresher implements Runnable {

        private final WeakReference<Activity> context;

        private FundRefresher(Activity context) {
            this.context = new WeakReference<Activity>(context);
        }

        @Override
        public void run() {
            if (context.get() != null) {
                Header header = (Header) context.get().findViewById(R.id.appHeader);
                if (header != null)
                    header.refreshFunds();
            }
        }

    }

    /**
     * A null or empty title shows the match header in place of the title bar; all three views must
     * exist in the activity's layout.
     */
    public static void setHeaderTitle(Activity activity, String title) {
        RelativeLayout headerTitle = (RelativeLayout) activity.findViewById(R.id.headerTitle);
        LinearLayout headerMatch = (LinearLayout) activity.findViewById(R.id.headerMatch);
        KickOffTextView textView = (KickOffTextView) activity.findViewById(R.id.headerTitleTxt);
        if (title == null || title.isEmpty()) {
            headerTitle.setVisibility(View.GONE);
            headerMatch.setVisibility(View.VISIBLE);
            textView.setText("");
        } else {
            headerTitle.setVisibility(View.VISIBLE);
            headerMatch.setVisibility(View.GONE);
            textView.setLocalizedText(title);
        }
    }

    public static void openStaffPopup(Activity activity, Player player, String positionKey) {
        openStaffPopup(activity, player, positionKey, -1);
    }

    public static void openStaffPopup(Activity activity, SquadManager sm, Player player,
            String positionKey) {
        openStaffPopup(activity, sm, player, positionKey, -1);
    }

    /**
     * While the trainer is upgrading or has a player assigned, only the busy dialog opens.
     * Otherwise a key found in the formation map opens the formation dialog, an index other than
     * -1 the position dialog, and anything else the player dialog.
     */
    public static void openStaffPopup(Activity activity, Player player, String positionKey, int index) {
        MainActivity a = (MainActivity) activity;
        a.Log(Log.INFO, "dialog", "openStaffPopup");
        if (data.club.trainer.isUpgrading() || data.club.trainer.playerId != null) {
            a.openDialog(new TrainerBusyDialog());
        } else {
            a.openDialog(Formations.formationMap.get(positionKey) != null ? FormationUpgradeDialog.getInstance(player, positionKey) : index != -1 ? PositionUpgradeDialog.getInstance(player, positionKey, index) : PlayerUpgradeDialog.getPlayerUpgradeDialogInstance(player, positionKey));
        }
    }

    /**
     * Same choice, but the squad manager is passed on only to the player dialog.
     */
    public static void openStaffPopup(Activity activity, SquadManager sm, Player player, String positionKey, int index) {
        MainActivity a = (MainActivity) activity;
        a.Log(Log.INFO, "dialog", "openStaffPopup");
        if (data.club.trainer.isUpgrading() || data.club.trainer.playerId != null) {
            a.openDialog(new TrainerBusyDialog());
        } else {
            a.openDialog(Formations.formationMap.get(positionKey) != null ? FormationUpgradeDialog.getInstance(player, positionKey) : index != -1 ? PositionUpgradeDialog.getInstance(player, positionKey, index) : PlayerUpgradeDialog.getPlayerUpgradeDialogInstance(sm, player, positionKey));
        }
    }

    /**
     * Maps a server message code to the funds prompt: "cc" for tokens, "cm" or "funds" for money.
     * Returns true when a prompt opened or when there is no message, and false for any other code.
     */
    public static boolean handleRespMsg(Context context, String msg) {
        if (msg == null)
            return true;
        if (msg.equals("cc") || msg.equals("cc")) {
            openInsufficientFundsDialog(context, false);
            return true;
        }
        if (msg.equals("cm") || msg.equals("funds")) {
            openInsufficientFundsDialog(context, true);
            return true;
        }
        return false;
    }

    /**
     * Ignored until a club with a trainer is loaded.
     */
    public static void registerTrainerActivityObserver(TrainerActivityObserver observer) {
        if (data.club == null || data.club.trainer == null) {
            return;
        }
        Log.i("GLOBALS", "registerTrainerActivityObserver = " + observer.getClass().getName());
        data.club.trainer.addObserver(observer);
    }

    public static void openTransferMarket(Context context, int activeTab) {
        TransferMarket._activeTab = activeTab;
        ((MainActivity) context).openFragment(TransferMarket.class, 0, R.drawable.menu_05, true);
    }

    /**
     * Offers a trip to the market's tab 1; the cancel listener is empty.
     */
    public static void noManagers(final Context context) {
        ((MainActivity) context).confirm(Settings.localization.get("getmanager.title"),
                Settings.localization.get("getmanager.msg"),
                Settings.localization.get("getmanager.yes"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openTransferMarket(context, 1);
                    }
                },
                Settings.localization.get("cancel"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    /**
     * Returns true when manager cards exist. Otherwise it returns false, after opening market tab
     * 1 directly when the club has no manager, or after asking first when it has one.
     * getManagerCards is read without a null check.
     */
    public static boolean shoulOpenManagerList(final Context context) {
        if (data.club.cards.getManagerCards().length <= 0) {
            if (data.club.getManager() == null) {
                openTransferMarket(context, 1);
            } else {
                ((MainActivity) context).confirm(Settings.localization.get("getmanager.title"),
                        Settings.localization.get("getmanager.msg"),
                        Settings.localization.get("getmanager.yes"), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openTransferMarket(context, 1);
                            }
                        },
                        Settings.localization.get("cancel"), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
            }
            return false;
        }

        return true;
    }

    /**
     * Applies the card to the given player and, when it is a different object, to the club's
     * instance with the same id. Both copies then agree, and one object is never changed twice.
     */
    public static void applyCard(MiscCardData card, Player p) {
        Player p2 = Globals.findPlayer(p.id);
        card.apply(p);
        if (p2 != null && p2 != p)
            card.apply(p2);
    }

    public static void applyCard(MiscCardData card, Player[] players) {
        for (Player p : players) {
            applyCard(card, p);
        }
    }

    /**
     * Saves the setting on the club and as the "ntf" boolean, which is true only when notify is 1.
     */
    public static void setNotifyValue(Context activity, int notify) {
        if (data == null || data.club == null || activity == null)
            return;
        data.club.not = notify;
        SharedPreferences sharedPreferences = activity.getSharedPreferences(Globals.SHARED_PREF,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ntf", notify == 1 ? true : false);
        editor.apply();
    }

    /**
     * Schedules two local match reminders from a next-match or match record: a "p" one 50 seconds
     * before kickoff, and a "w" one 600 seconds before. The "w" reminder is set only when more
     * than 600 seconds remain. With 900 seconds left they fire after 850 and 300 seconds; with 300
     * left only the first fires, after 250. Other object types and records missing a club are
     * ignored.
     */
    public static void setMatchNotifications(Activity activity, Object matchObj) {
        if (matchObj == null)
            return;

        PushNotification pn, pn1;
        String oId;
        int remaining = 0;
        if (matchObj instanceof NextMatchInfo) {
            NextMatchInfo nm = (NextMatchInfo) matchObj;
            if (nm.club == null)
                return;
            remaining = nm.t - time.getSeconds();
            // A next-match record leaves the club's own slot empty; the club id is written into
            // the record passed in.
            if (nm.c1 == null)
                nm.c1 = data.club.id;
            else if (nm.c2 == null)
                nm.c2 = data.club.id;

            pn = new PushNotification(Settings.localization.get("ntf.match2", nm.club.name),
                    nm.c1, nm.c2, "p", nm.club.name);
            // The 10 in this text matches the 600-second lead used below.
            pn1 = new PushNotification(Settings.localization.get("ntf.match1", 10, nm.club.name),
                    nm.c1, nm.c2, "w", nm.club.name);
        } else if (matchObj instanceof MatchInfo) {
            MatchInfo mi = (MatchInfo) matchObj;
            if (mi.club1 == null || mi.club2 == null)
                return;
            // The opponent is whichever club is not ours by club1Id, and its name goes into both
            // texts.
            oId = data.club.id.equals(mi.club1Id) ? mi.club2.name : mi.club1.name;
            remaining = mi.matchTime - time.getSeconds();
            pn = new PushNotification(Settings.localization.get("ntf.match2", oId),
                    mi.club1Id, mi.club2Id, "p", oId);
            pn1 = new PushNotification(Settings.localization.get("ntf.match1", 10, oId),
                    mi.club1Id, mi.club2Id, "w", oId);
        } else
            return;

        LocalNotificationManager.setUpLocalNotification(activity, remaining - 50, pn);
        if (remaining > 600)
            LocalNotificationManager.setUpLocalNotification(activity, remaining - 600, pn1);
    }

    public static void checkMatchOpen(String c1, String c2) {
        if (c1 == null || c2 == null) {
            return;
        }

        RestClient client = new RestClient();
        client.get(Settings.serviceUrl + "/clubInfo/" + c1 + "," + c2,
                new JsonResponseHandler<ClubInfoResponse>(ClubInfoResponse.class) {

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, ClubInfoResponse response) {
                if (response.c != null) {
                    ClubInfo ci1 = response.c[0];
                    ClubInfo ci2 = response.c[1];
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
                    Throwable throwable) {
            }
        });
    }

    public static void duplicateConnection(Activity activity, boolean duplicate) {
        ((MainActivity) activity).openDuplicateConnectionDialog(duplicate);
    }

    public static void reCreateActivity(Activity activity) {
        ((MainActivity) activity).reCreateActivity();
    }

    public static void showMatchPrizes(Context context, int[] prizes, int ds, int pos) {
        ((MainActivity) context).openDialog(MatchPrizeDialog.newInstance(prizes, ds, pos));
    }

    public static void openMiscCardOptions(Context context, MiscCardData data,
            WeakReference<TeamManagement> teamManagement,
            WeakReference<TeamManagementCardListItem> listItem) {
        MainActivity a = (MainActivity) context;
        a.Log(Log.INFO, "dialog", "openMiscCardOptions");
        a.openMiscCardOptions(data, teamManagement, listItem);
    }

    /**
     * With no opponent info, one is built from opponentId with fixed defaults. On a home match, ci1
     * becomes our club and the opponent moves to ci2.
     */
    public static void openMatchStartPopup(Activity activity, String tId, String opponentId,
            ClubInfo ci, boolean isHomeMatch) {
        if (activity == null) {
            Log.i("Globals", "openMatchStartPopup => MainActivity is null");
            return;
        }
        ClubInfo ci1 = ci == null ? ClubInfo.create(opponentId, "FC", 1, 1, 0, 0xffffffff, 0xff878787, 1,
                0, 0xffffffff, 0xff878787) : ci;
        // ci2 is taken before ci1 is overwritten, so a home match keeps the opponent.
        ClubInfo ci2 = isHomeMatch ? ci1 : data.club.createClubInfo();
        ci1 = isHomeMatch ? data.club.createClubInfo() : ci1;
        ((MainActivity) activity).openDialog(
                MatchStartDialog.newInstance(new MatchOpenerListener(activity, tId, ci1, ci2)));
    }

    public static void refreshTournamentsUI(Context activity) {
        MainActivity ma = (MainActivity) activity;
        if (ma.getActiveFragment() instanceof Tournaments) {
            Tournaments tt = (Tournaments) ma.getActiveFragment();
            tt.refreshUI();
        }
    }

    /**
     * Clears the cached champions data before asking an open Champions screen to reload.
     */
    public static void resetChampsUI(Context activity) {
        chData = null;
        refreshChampsUI(activity);
    }

    public static void refreshChampsUI(Context activity) {
        MainActivity ma = (MainActivity) activity;
        if (ma.getActiveFragment() instanceof Champions) {
            Champions tt = (Champions) ma.getActiveFragment();
            tt.reload();
        }
    }

    /**
     * Clears the screen's selected tournament before redrawing it.
     */
    public static void resetTournamentsUI(Context activity) {
        MainActivity ma = (MainActivity) activity;
        if (ma.getActiveFragment() instanceof Tournaments) {
            Tournaments tt = (Tournaments) ma.getActiveFragment();
            tt.resetTournamentId();
            tt.refreshUI();
        }
    }

    /**
     * Adds the friend to whichever friends league has the id, checking the own league first; other
     * ids are ignored. The screen is redrawn only if it shows that tournament.
     */
    public static void joinTournament(Context activity, JoinData data) {
        FLeagueInfo f = null;
        if (floData != null && floData.getId().equals(data.tournamentId))
            f = floData;
        else if (flData != null && flData.getId().equals(data.tournamentId))
            f = flData;
        else
            return;
        f.joinClub(data.friend);
        refreshForTournament(activity, data.tournamentId);
    }

    /**
     * Pending clubs are only added to the joined league, and only when its id matches.
     */
    public static void addPandingTournament(Context activity, PendingData data) {
        if (flData != null && flData.getId().equals(data.tournamentId)) {
            flData.addPendingClub(PendingClubInfo.create(data.club));
            refreshForTournament(activity, data.tournamentId);
        }
    }

    /**
     * Removes the club from whichever friends league has the id, checking the own league first;
     * other ids are ignored.
     */
    public static void leftTournament(Context activity, LeftData data) {
        FLeagueInfo f = null;
        if (floData != null && floData.getId().equals(data.tournamentId))
            f = floData;
        else if (flData != null && flData.getId().equals(data.tournamentId))
            f = flData;
        else
            return;
        f.leaveLeague(data.fb);
        refreshForTournament(activity, data.tournamentId);
    }

    private static void refreshForTournament(Context activity, String id) {
        MainActivity ma = (MainActivity) activity;
        if (ma.getActiveFragment() instanceof Tournaments) {
            Tournaments tt = (Tournaments) ma.getActiveFragment();
            if (tt.getActiveTournamentId() != null && tt.getActiveTournamentId().equals(id))
                tt.refreshUI();
        }
    }

    /**
     * Returns LOGIN_STATUS_LOGOUT when nothing has been stored.
     */
    public static int getLoginStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                Globals.SHARED_PREF, Context.MODE_PRIVATE);
        return sp.getInt("LoginStatus", Globals.LOGIN_STATUS_LOGOUT);
    }

    public static void setLoginStatus(Context context, int loginStatus) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                Globals.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("LoginStatus", loginStatus);
        editor.apply();
    }

    public static void openLinkClubDialog(Context context, Club club, LinkClubDialog.LinkClubObserver observer) {
        if (context == null)
            return;
        ((MainActivity) context).openDialog(LinkClubDialog.newInstance(club, observer));
    }

    public static void openAddTraitDialog(Context context, Player player, int count,
            AddTraitDialog.AddTraitObserver observer) {
        ((MainActivity) context).openDialog(AddTraitDialog.newInstance(player, count, observer));
    }

    public static void openAddTraitDialog(Context context, Player player) {
        ((MainActivity) context).openDialog(AddTraitDialog.newInstance(player, -1, null));
    }

    public static void showInfoPopup(Context context, String title, String msg) {
        ((MainActivity) context).confirm(title, msg, Settings.localization.get("ok"), null, null, null);
    }

    public static void addTraitToPlayer(Player player, int trait, int level) {
        if (player == null)
            return;
        player.addTrait(trait, level);
        Player p2 = Globals.findPlayer(player.id);
        if (p2 != null && p2 != player)
            p2.addTrait(trait, level);
    }

    public static void clearPlayerStats() {
        Player[] squad = data.club.getTeam().getSquad();
        if (squad != null) {
            for (Player player : squad) {
                player.playerStat = null;
            }
        }
        Player[] cl = data.club.cards.getPlayerCards();
        if (cl != null) {
            for (Player player : cl) {
                player.playerStat = null;
            }
        }
    }

    /**
     * Checks tokens before money, so a shortfall in both shows only the tokens prompt. For example
     * 10 available tokens against a need of 12 opens that prompt and returns false. With no club
     * loaded it returns false without a prompt.
     */
    public static boolean canBuy(Context context, long cost, long tokens) {
        if (data == null || data.club == null) {
            return false;
        }

        if (data.club.getAvailableTokens() - tokens < 0) {
            handleRespMsg(context, "cc");
            return false;
        } else if (data.club.getAvailableMoney() - cost < 0) {
            handleRespMsg(context, "cm");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Tests a point in the view's own coordinates against its width and height, edges included.
     */
    public static boolean isViewContains(View view, int rx, int ry) {
        int x = 0;
        int y = 0;
        int w = view.getWidth();
        int h = view.getHeight();
        if (rx < x || rx > x + w || ry < y || ry > y + h) {
            return false;
        }
        return true;
    }

    /**
     * Goes through MainActivity's weak self reference, so it does nothing when no activity is
     * alive.
     */
    public static void notifyCardListDialogs() {
        MainActivity ac = MainActivity.weakSelf == null ? null : MainActivity.weakSelf.get();
        if (ac != null)
            ac.notifyCardListDialogs();
    }

    /**
     * Posts the token with the device id only when logged in; the id is stored locally in every
     * case.
     */
    public static void sendRegistrationIdToBackend(String regid, Context context) {
        if (Globals.getLoginStatus(context) != Globals.LOGIN_STATUS_LOGOUT) {
            Log.i("Globals", "Registration id sent");
            RestClient client = new RestClient();
            client.post(Settings.serviceUrl + "/savetoken",
                    "serial=" + getDeviceId(context) + "&token=" + regid,
                    new JsonResponseHandler<GenericResponse>(GenericResponse.class) {

                        @Override
                        public void onSuccess(int statusCode, org.apache.http.Header[] headers,
                                GenericResponse response) {
                            if (response.result == 1) {
                                Log.i("Globals", "token sent");
                            } else {
                                Log.i("Globals", "token couldn't send");
                            }
                        }

                    });
        }
        storeRegistrationId(context, regid);
    }

    /**
     * Preferences file named after MainActivity's simple name, separate from SHARED_PREF.
     */
    public static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Returns the app's versionCode, rethrowing the checked lookup exception as a
     * RuntimeException.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Saves the id together with the version it was stored under; commit writes synchronously,
     * unlike the apply calls used elsewhere in this class.
     */
    public static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i("Globals", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    public static String getDeviceId(Context context) {
        return getDeviceId(context, false);
    }

    /**
     * Returns the platform's ANDROID_ID secure setting.
     */
    public static String getDeviceId(Context context, boolean bypassCheck) {
        String serial = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        Log.i("Globals", "SERIAL read");
        return serial;
    }
}
