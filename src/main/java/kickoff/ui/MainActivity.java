package kickoff.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kickoff.model.campaign.ProductCampaign;
import kickoff.model.card.CardType;
import kickoff.model.card.MiscCardData;
import kickoff.model.club.AllData;
import kickoff.model.club.Club;
import kickoff.model.club.ClubInfo;
import kickoff.model.manager.Manager;
import kickoff.model.match.SimulationData;
import kickoff.model.player.Player;
import kickoff.model.response.GenericResponse;
import kickoff.model.stadium.Stadium;
import kickoff.model.tokentrade.SkuIdsResponse;
import kickoff.model.tournament.ChampsLeagueInfo;
import kickoff.model.tournament.MatchInfo;
import kickoff.ui.chatter.ChatButton;
import kickoff.ui.chatter.Chatter;
import kickoff.ui.dash.DashboardNew;
import kickoff.ui.friends.InviteFriendsList;
import kickoff.ui.managercard.ManagerCardDialogFragment;
import kickoff.ui.match.MatchEndView;
import kickoff.ui.match.MatchView;
import kickoff.ui.menu.ChatMenuManager;
import kickoff.ui.menu.InnerMenuManager;
import kickoff.ui.menu.KickoffMenuAdapter;
import kickoff.ui.menu.KickoffMenuFragment;
import kickoff.ui.menu.MenuButton;
import kickoff.ui.menu.MenuButtonManager;
import kickoff.ui.playercard.PlayerCard;
import kickoff.ui.playercard.PlayerCardDialogFragment;
import kickoff.ui.playercard.PlayerCardv2;
import kickoff.ui.shop.ShopJerseyBuy;
import kickoff.ui.staff.StaffUpgradeDialog;
import kickoff.ui.team.ApplyCardDialogFragment;
import kickoff.ui.team.ApplyCardDialogFragmentv2;
import kickoff.ui.team.ExtendContractDialogFragment;
import kickoff.ui.team.MiscCardOptionsDialog;
import kickoff.ui.team.POMDialogFragment;
import kickoff.ui.team.PlayerFormationAddDialog;
import kickoff.ui.team.PlayerInTeam;
import kickoff.ui.team.PlayerPositionUpgradeDialog;
import kickoff.ui.team.SelectTakersDialogFragment;
import kickoff.ui.team.SquadManager;
import kickoff.ui.team.TeamManagement;
import kickoff.ui.team.TeamManagementCardListItem;
import kickoff.ui.team.TeamManagementTakers;
import kickoff.ui.tokentrade.ExchangeTokenList;
import kickoff.ui.tokentrade.PurchaseTokenList;
import kickoff.ui.tournaments.ClubView;
import kickoff.ui.views.CampaignDialog;
import kickoff.ui.views.ChangeClubNameDialog;
import kickoff.ui.views.ClubBank;
import kickoff.ui.views.GeneralInfoTextView;
import kickoff.ui.views.Header;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffLoader;
import kickoff.ui.views.LeagueEndPopupView;
import kickoff.ui.views.SelectorDialogFragment;
import kickoff.ui.welcome.CardListDialog;
import kickoff.ui.welcome.Welcome;
import kickoff.util.AppRater;
import kickoff.util.Enums;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Localization;
import kickoff.util.NotificationManager;
import kickoff.util.Settings;
import kickoff.util.IABHelper.BillingHelper;
import kickoff.util.IABHelper.IabSkuDetails;
import kickoff.util.Interfaces.ChangeClubNameDialogFragmentObserver;
import kickoff.util.Interfaces.IStadiumListObserver;
import kickoff.util.Interfaces.ShopBuyJerseyObserver;
import kickoff.util.client.RestClient;
import kickoff.util.listeners.FinishedStaffUpgradeListener;

/**
 * The app's only game activity. It logs the device in, loads the club data into Globals.data and
 * then hosts everything else: the screens (KoFragment, one at a time in R.id.fragmentContainer),
 * the dialogs (KoDialog, added to R.id.dialogContainer), the header, the menus, the chat panel,
 * the loader and the tutorial overlay of R.layout.main.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * The running instance, for code that has no context at hand (Globals.notifyCardListDialogs).
     */
    public static WeakReference<MainActivity> weakSelf;

    /**
     * Facebook logins started by the screens report back through this.
     */
    public CallbackManager callbackManager;

    private RelativeLayout mainLayout;
    private Header header;
    private KickoffLoader loader;
    private ClubBank clubBank;
    private View tutorial;
    private FrameLayout hiddenViews;
    private MenuButton menuButton;
    private MenuButton innerMenuButton;
    private ChatButton chatButton;

    private MenuButtonManager menuButtonManager;
    private InnerMenuManager innerMenuManager;
    private ChatMenuManager chatMenuManager;
    private ScheduledFuture menuCloser;

    private BillingHelper billingHelper;

    private boolean menuDrag;
    private float menuDragY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing is restored: every start logs in again and opens its first screen anew.
        super.onCreate(null);
        weakSelf = new WeakReference<MainActivity>(this);

        Settings.config(this);
        Globals.initDpi(this);
        // The views read the typefaces while they are inflated.
        Settings.museo900 = Typeface.createFromAsset(getAssets(), "fonts/museo900.ttf");
        Settings.museo700 = Typeface.createFromAsset(getAssets(), "fonts/museo700.ttf");
        Settings.hvdComicSerifPro = Typeface.createFromAsset(getAssets(), "fonts/hvdComicSerifPro.ttf");
        Settings.astronau = Typeface.createFromAsset(getAssets(), "fonts/astronau.ttf");
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.main);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        header = (Header) findViewById(R.id.appHeader);
        loader = (KickoffLoader) findViewById(R.id.mainLoader);
        menuButton = (MenuButton) findViewById(R.id.openMenuButton);
        innerMenuButton = (MenuButton) findViewById(R.id.innerMenuButton);
        chatButton = (ChatButton) findViewById(R.id.chatButton);
        // ClubBank takes the funds it starts from when it is attached, so it is put back once the
        // club data is there.
        clubBank = (ClubBank) findViewById(R.id.clubBank);
        mainLayout.removeView(clubBank);
        // The tutorial reads its Skip text when it is attached, so it is put back once the texts
        // are there.
        tutorial = findViewById(R.id.tutorial);
        mainLayout.removeView(tutorial);
        hiddenViews = (FrameLayout) findViewById(R.id.hiddenViews);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu();
            }
        });

        login();
    }

    /**
     * Logs in by the device id and keeps the reply as Globals.data.
     */
    private void login() {
        Globals.setLoginStatus(this, Globals.LOGIN_STATUS_DEVICE);
        showLoader("");
        new RestClient().post(Settings.serviceUrl + "/login", "serial=" + Globals.getDeviceId(this),
                new JsonResponseHandler<AllData>(AllData.class) {

                    @Override
                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, AllData response) {
                        if (isFinishing()) {
                            return;
                        }
                        if (response.club == null) {
                            hideLoader();
                            openDuplicateConnectionDialog(false);
                            return;
                        }
                        Globals.data = response;
                        loadTexts();
                    }

                    @Override
                    public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
                            Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        hideLoader();
                        if (!isFinishing()) {
                            openDuplicateConnectionDialog(false);
                        }
                    }
                });
    }

    /**
     * The screens need the texts of the club's language. Without them they show the keys, so a
     * failed load goes on all the same.
     */
    private void loadTexts() {
        Settings.localize(this, Globals.data.getLang(), new Localization.OnLoadHandler() {
            @Override
            public void onLocalizationLoad() {
                start();
            }

            @Override
            public void onFailure() {
                start();
            }
        });
        Settings.countryLocalize(this, Globals.data.getLang(), null);
    }

    /**
     * Everything that needs the club data, then the first screen.
     */
    private void start() {
        if (isFinishing()) {
            return;
        }
        hideLoader();
        AllData data = Globals.data;

        Globals.initMyAuctions(this);
        Globals.notificationManager = new NotificationManager(this);
        Globals.notificationManager.connect();

        menuButtonManager = new MenuButtonManager(menuButton, innerMenuButton);
        innerMenuManager = new InnerMenuManager(this, innerMenuButton,
                (RelativeLayout) findViewById(R.id.innerMenu), (RelativeLayout) findViewById(R.id.innerDragCenter));
        chatMenuManager = new ChatMenuManager(this, chatButton,
                (RelativeLayout) findViewById(R.id.chatMenu), (RelativeLayout) findViewById(R.id.chatDragCenter));
        // The menu button closes itself 2.5 s after it was shown.
        menuCloser = Globals.scheduler.scheduleAtFixedRate(menuButtonManager, 500, 500, TimeUnit.MILLISECONDS);

        mainLayout.addView(clubBank, mainLayout.indexOfChild(findViewById(R.id.appHeaderShadow)) + 1);
        mainLayout.addView(tutorial, mainLayout.indexOfChild(findViewById(R.id.dialogContainer)) + 1);
        // The header was inflated with the data of the activity before a recreate: its live match
        // ends here, and refresh shows this club's.
        header.finishLive(false, false);
        header.refresh();

        SharedPreferences prefs = getSharedPreferences(Globals.SHARED_PREF, MODE_PRIVATE);
        prefs.edit().putString("clubId", data.club.id).apply();
        Globals.setNotifyValue(this, data.club.not);

        // A push token exists only once the messaging service has handed one over.
        String token = Globals.getGCMPreferences(this).getString(Globals.PROPERTY_REG_ID, "");
        if (!token.isEmpty()) {
            Globals.sendRegistrationIdToBackend(token, this);
        }

        setUpBilling();

        // A club that has no logo yet has not been set up: the welcome wizard does that.
        // The wizard runs without the menu; it ends in a screen that turns the menu on.
        if (data.club.lo < 0) {
            setMenuEnabled(false);
            header.showWelcomeHeader();
            openFragment(Welcome.class);
        } else {
            Globals.currentMenuItem = 0;
            openFragment(DashboardNew.class, 0, KickoffMenuAdapter.icons[0], true);
        }

        if (data.club.days > 0) {
            openDialog(new DailyPrizeDialog());
        }
        openCampaign(data);

        Globals.newAlertCount[1] = data.unread;
        if (data.unread > 0) {
            menuButton.showAlert();
        }
        Globals.setMatchNotifications(this, data.nm);
    }

    /**
     * Shows the first active token campaign, a bonus before a discount.
     */
    private void openCampaign(AllData data) {
        if (data.camps == null) {
            return;
        }
        ProductCampaign c = firstActive(data.camps.bonusTokenCampaigns);
        if (c != null) {
            openDialog(CampaignDialog.newInstance(CampaignDialog.CampType.BonusToken, String.valueOf(c.perc)));
            return;
        }
        c = firstActive(data.camps.discountCampaigns);
        if (c != null) {
            openDialog(CampaignDialog.newInstance(CampaignDialog.CampType.DiscountToken, String.valueOf(c.perc)));
        }
    }

    private static ProductCampaign firstActive(ProductCampaign[] campaigns) {
        if (campaigns != null) {
            for (ProductCampaign c : campaigns) {
                if (c.active) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * Connects to Play Billing. Only when it is available are the token products asked from the
     * server and then from Play, which fills Globals.setSkuDetails. Otherwise the purchase list
     * stays empty and nothing can be bought.
     */
    private void setUpBilling() {
        billingHelper = new BillingHelper(this, new BillingHelper.PurchaseListener() {
            @Override
            public void onPurchaseSuccess(Purchase purchase) {
                sendPurchase(purchase);
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "Purchase cancelled");
            }

            @Override
            public void onError(BillingResult result) {
                Log.w(TAG, "Purchase failed: " + result.getResponseCode());
            }
        });
        billingHelper.startSetup(new BillingHelper.OnBillingSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                loadSkuDetails();
                billingHelper.queryPurchases();
            }

            @Override
            public void onError(BillingResult result) {
                Log.w(TAG, "Billing unavailable: " + result.getResponseCode());
            }

            @Override
            public void onDisconnect() {
                Log.w(TAG, "Billing disconnected");
            }
        });
    }

    private void loadSkuDetails() {
        new RestClient().get(Settings.serviceUrl + "/skuids", new JsonResponseHandler<SkuIdsResponse>(SkuIdsResponse.class) {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, SkuIdsResponse response) {
                if (response.ids == null || billingHelper == null) {
                    return;
                }
                billingHelper.queryInventory(Arrays.asList(response.ids), new BillingHelper.SkuDetailsListener() {
                    @Override
                    public void onSkuDetails(List<IabSkuDetails> products) {
                        Log.i(TAG, products.size() + " token products");
                    }
                });
            }
        }, false);
    }

    /**
     * Hands a paid purchase to the server, which checks it and credits the tokens (the "pay"
     * notification or a later club update); the client credits nothing. Pending purchases wait
     * until Play reports them paid. The purchase is consumed once the server took it.
     */
    private void sendPurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        String body;
        try {
            body = "data=" + URLEncoder.encode(purchase.getOriginalJson(), "UTF-8")
                    + "&sig=" + URLEncoder.encode(purchase.getSignature(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        new RestClient().post(Settings.serviceUrl + "/purchase", body,
                new JsonResponseHandler<GenericResponse>(GenericResponse.class) {
                    @Override
                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, GenericResponse response) {
                        if (response.result == 1 && billingHelper != null) {
                            billingHelper.consumePurchase(purchase, new BillingHelper.ConsumeListener() {
                                @Override
                                public void onConsume() {
                                    Log.i(TAG, "Purchase consumed");
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Starts the Play purchase of a token product. The tokens come from the server once it has
     * checked the purchase.
     */
    public void addToken(String sku) {
        if (billingHelper != null) {
            billingHelper.launchBillingFlow(sku, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Globals.lastStopTime = System.currentTimeMillis();
    }

    /**
     * After a long time in the background the data is stale and the live connection gone, so the
     * app starts over.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (Globals.data != null && System.currentTimeMillis() - Globals.lastStopTime > Globals.appFreezeTreshold) {
            reCreateActivity();
        }
    }

    @Override
    protected void onDestroy() {
        if (menuCloser != null) {
            menuCloser.cancel(false);
        }
        if (Globals.notificationManager != null) {
            Globals.notificationManager.disconnect();
            Globals.notificationManager = null;
        }
        // The market's bid and sale lists belong to this activity's window; the next start makes
        // its own.
        Globals.myBids = null;
        Globals.mySales = null;
        super.onDestroy();
    }

    /**
     * Back closes the top dialog, then goes to the menu, and leaves the app from the menu. The
     * tutorial and the shop's card opening turn it off through Globals.backEnabled.
     */
    @Override
    public void onBackPressed() {
        if (!Globals.backEnabled) {
            return;
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof KoDialog && !fragments.get(i).isRemoving()) {
                ((KoDialog) fragments.get(i)).dismiss();
                return;
            }
        }
        if (Globals.data != null && !(getActiveFragment() instanceof KickoffMenuFragment)) {
            openMenu();
            return;
        }
        super.onBackPressed();
    }

    /**
     * A drag up from the bottom edge pulls the menu button in (MenuButtonManager.showMenuBy).
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (menuButtonManager != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    menuDragY = ev.getRawY();
                    menuDrag = menuButtonManager.isEnabled() && menuDragY
                            > getResources().getDisplayMetrics().heightPixels - menuButton.getLayoutParams().height;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (menuDrag) {
                        menuButtonManager.showMenuBy(ev.getRawY() - menuDragY);
                        menuDragY = ev.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (menuDrag) {
                        menuDrag = false;
                        menuButtonManager.decideOpenByDistance();
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void Log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    /*
     * Screens
     */

    /**
     * The screen shown in the fragment container.
     */
    public Fragment getActiveFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    public void openFragment(Class<? extends KoFragment> clazz) {
        openFragment(clazz, 0, 0, false, null, false, null);
    }

    public void openFragment(Class<? extends KoFragment> clazz, int animation, int innerMenuIcon, boolean enableMenu) {
        openFragment(clazz, animation, innerMenuIcon, enableMenu, null, false, null);
    }

    /**
     * Replaces the screen at once, so getActiveFragment() returns the new one with its view
     * straight after. animation is an enter animation (0 for none), innerMenuIcon the inner menu
     * button's picture (0 keeps the current one), enableMenu turns the menu on (as after a menu
     * item, the welcome wizard or the shop's card opening), state and args become the fragment's
     * saved state and arguments, closeDialogs closes the open dialogs first. The old screen's
     * inner menu goes with it; the new one sets its own.
     */
    public void openFragment(Class<? extends KoFragment> clazz, int animation, int innerMenuIcon, boolean enableMenu,
            Fragment.SavedState state, boolean closeDialogs, Bundle args) {
        KoFragment fragment;
        try {
            fragment = clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        fragment.setInitialSavedState(state);
        fragment.setArguments(args);

        if (closeDialogs) {
            closeAllDialogs();
        }
        setInnerMenu(0, null, null, null);
        if (innerMenuIcon != 0) {
            menuButtonManager.setInnerMenuButtonDrawable(innerMenuIcon);
        }
        if (enableMenu) {
            setMenuEnabled(true);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (animation != 0) {
            ft.setCustomAnimations(animation, 0);
        }
        ft.replace(R.id.fragmentContainer, fragment).commitNowAllowingStateLoss();
    }

    public void openMenu() {
        openFragment(KickoffMenuFragment.class);
    }

    /**
     * Opens the match screen and starts the match between the two clubs.
     */
    public void openMatcher(ClubInfo club1, ClubInfo club2, String tournamentId) {
        openFragment(MatchView.class, 0, 0, false, null, true, null);
        hideMenuButton(true);
        ((MatchView) getActiveFragment()).load(club1, club2, tournamentId);
    }

    /**
     * The match screen when it is the one shown, else null.
     */
    public MatchView getMatcher() {
        Fragment f = getActiveFragment();
        return f instanceof MatchView ? (MatchView) f : null;
    }

    /**
     * The report of a finished match, from the first simulation the match stream sends.
     */
    public void openEndMatchView(final MatchInfo matchInfo) {
        final RestClient client = new RestClient(this, "");
        client.get(Settings.serviceUrl + "/async/match/" + matchInfo.club1Id + "/" + matchInfo.club2Id + "?t="
                + (matchInfo.getTournamentFullId() == null ? "" : matchInfo.getTournamentFullId()),
                new JsonResponseHandler<SimulationData>(SimulationData.class) {
                    private boolean opened;

                    @Override
                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, SimulationData response) {
                        if (opened) {
                            return;
                        }
                        opened = true;
                        client.disconnect();
                        hideLoader();
                        openDialog(MatchEndView.newInstance(response, matchInfo));
                    }
                }, false);
    }

    /**
     * Loads the club and shows it. depth counts the club views opened from one another.
     */
    public void openClubView(String clubId, final int depth) {
        new RestClient(this, "").get(Settings.serviceUrl + "/club/" + clubId, new JsonResponseHandler<Club>(Club.class) {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, Club club) {
                openDialog(ClubView.newInstance(club, club.getLeague() == null ? null : club.getLeague().id, depth));
            }
        }, false);
    }

    /**
     * Starts the activity over, with a new login. Safe from any thread.
     */
    public void reCreateActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recreate();
            }
        });
    }

    /**
     * Keeps a view attached to the window but out of sight (the market's bid and sale lists while
     * the market is not shown), in a hidden holder of its own: the market's pager takes the view
     * back while the main layout is being measured. The view comes with the layout params of its
     * last parent, so it gets new ones.
     */
    public void addView(View view) {
        hiddenViews.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public ViewGroup getMainLayout() {
        return mainLayout;
    }

    public Header getHeader() {
        return header;
    }

    public void hideHeaderShadow() {
        findViewById(R.id.appHeaderShadow).setVisibility(View.INVISIBLE);
    }

    public void showHeaderShadow() {
        findViewById(R.id.appHeaderShadow).setVisibility(View.VISIBLE);
    }

    /*
     * Menu, inner menu and chat
     */

    public void hideMenuButton(boolean hide) {
        if (menuButtonManager != null) {
            menuButtonManager.hideMenuButton(hide);
        }
    }

    public void setMenuEnabled(boolean enabled) {
        setMenuEnabled(enabled, true);
    }

    /**
     * show=false enables the menu without sliding the button in.
     */
    public void setMenuEnabled(boolean enabled, boolean show) {
        if (menuButtonManager == null) {
            return;
        }
        menuButtonManager.enable(enabled);
        if (enabled && show) {
            menuButtonManager.showMenu(true);
        }
    }

    public boolean isMenuEnabled() {
        return menuButtonManager != null && menuButtonManager.isEnabled();
    }

    /**
     * Gives back the menu state a dialog took over (KoDialog.menuState).
     */
    public void setMenuState(boolean enabled) {
        setMenuEnabled(enabled);
    }

    public void setInnerMenu(int width, RelativeLayout view, String[] items, AdapterView.OnItemClickListener listener) {
        innerMenuManager.setInnerMenu(width, view, items, listener);
    }

    public void setInnerMenuWithAdapter(int width, RelativeLayout view, BaseAdapter adapter,
            AdapterView.OnItemClickListener listener) {
        innerMenuManager.setInnerMenu(width, view, adapter, listener);
    }

    public void showInnerMenu(boolean show) {
        innerMenuManager.show(show);
    }

    public void showInnerMenuButton() {
        menuButtonManager.showInnerMenu(true, false);
    }

    public void hideInnerMenuButton() {
        menuButtonManager.showInnerMenu(false, false);
    }

    public void setChatMenu(int width, ChampsLeagueInfo info) {
        chatMenuManager.setChatter(width, info);
    }

    public void clearChatMenu() {
        chatMenuManager.clearChatter();
    }

    public Chatter getChatter() {
        return chatMenuManager.getChatter();
    }

    public ChatButton getChatButton() {
        return chatButton;
    }

    /*
     * Loader, confirmations, info texts
     */

    /**
     * Safe from any thread, as RestClient calls it from its own.
     */
    public void showLoader(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setText(text);
                loader.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A yes/no question. The no button shows only with both its text and its action. Safe from
     * any thread.
     */
    public void confirm(String title, String msg, String yes, View.OnClickListener yesAction, String no,
            View.OnClickListener noAction) {
        confirm(title, msg, yes, yesAction, no, noAction, null, 0);
    }

    /**
     * fontDimenId is the title's text size, a dimension resource.
     */
    public void confirm(String title, String msg, String yes, View.OnClickListener yesAction, String no,
            View.OnClickListener noAction, int fontDimenId) {
        confirm(title, msg, yes, yesAction, no, noAction, null, fontDimenId);
    }

    /**
     * onDismiss runs once the dialog is closed.
     */
    public void confirm(String title, String msg, String yes, View.OnClickListener yesAction, String no,
            View.OnClickListener noAction, Runnable onDismiss) {
        confirm(title, msg, yes, yesAction, no, noAction, onDismiss, 0);
    }

    /**
     * The dialog is made on the UI thread too: a fragment may not be created on another one.
     */
    private void confirm(final String title, final String msg, final String yes,
            final View.OnClickListener yesAction, final String no, final View.OnClickListener noAction,
            final Runnable onDismiss, final int fontDimenId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openDialog(ConfirmationDialogFragment.newInstance(title, msg, yes, yesAction, no, noAction,
                        onDismiss, fontDimenId));
            }
        });
    }

    public void alert(String msg) {
        alert(null, msg);
    }

    public void alert(String title, String msg) {
        alert(title, msg, Settings.localization.get("ok"), null, null, null);
    }

    /**
     * A plain AlertDialog; a button shows when its text is given. Safe from any thread.
     */
    public void alert(final String title, final String msg, final String yes,
            final DialogInterface.OnClickListener yesAction, final String no,
            final DialogInterface.OnClickListener noAction) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(MainActivity.this).setTitle(title).setMessage(msg)
                        .setPositiveButton(yes, yesAction).setNegativeButton(no, noAction).show();
            }
        });
    }

    /**
     * A tip next to the anchor view that goes at the next touch. consume decides whether that
     * touch also reaches the views below.
     */
    public GeneralInfoTextView showInfoTextView(View anchor, String text, boolean consume) {
        GeneralInfoTextView info = new GeneralInfoTextView(this);
        KickOffTextView textView = new KickOffTextView(this);
        textView.setId(R.id.infoTextView);
        textView.setBackgroundColor(0xF0FFFFFF);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generalTextSize));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int padding = Math.round(6 * dm.density);
        textView.setPadding(padding, padding, padding, padding);
        info.addView(textView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        int[] xy = new int[2];
        anchor.getLocationInWindow(xy);
        info.confing(text, xy, anchor.getWidth(), anchor.getHeight(), consume);
        mainLayout.addView(info, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        return info;
    }

    /*
     * Dialogs
     */

    public void openDialog(KoDialog dialog) {
        showDialog(dialog, R.id.dialogContainer);
    }

    /**
     * Opens the dialog under the header, which stays in sight and in use.
     */
    public void openDialogBelowHeader(KoDialog dialog) {
        showDialog(dialog, R.id.dialogBelowHeaderContainer);
    }

    /**
     * The dialog keeps the menu state and disables the menu until it closes. Safe from any
     * thread.
     */
    private void showDialog(final KoDialog dialog, final int containerId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                dialog.menuState = isMenuEnabled();
                setMenuEnabled(false);
                getSupportFragmentManager().beginTransaction().add(containerId, dialog).commitAllowingStateLoss();
            }
        });
    }

    /**
     * Closes the open dialogs, the top one first.
     */
    public void closeAllDialogs() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof KoDialog) {
                ((KoDialog) fragments.get(i)).dismiss();
            }
        }
    }

    /**
     * Lets the open card lists show the changed cards.
     */
    public void notifyCardListDialogs() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof CardListDialog) {
                ((CardListDialog) f).updateList();
            }
        }
    }

    /**
     * The duplicate-connection dialog (dup) or the lost-connection one. Safe from any thread; only
     * one is shown.
     */
    public void openDuplicateConnectionDialog(final boolean dup) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f instanceof ConnectionErrorDialog) {
                        return;
                    }
                }
                openDialog(ConnectionErrorDialog.newInstance(dup));
            }
        });
    }

    public void showLeagueEndPopup(String type) {
        openDialog(LeagueEndPopupView.newInstance(type));
    }

    /**
     * Asks for a rating once AppRater allows it.
     */
    public void rate() {
        if (AppRater.canRate(this)) {
            openDialog(RaterDialogFragment.newInstance());
        }
    }

    public void openSelector(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
        openDialog(SelectorDialogFragment.newInstance(adapter, listener));
    }

    public void showChangeClubName(ChangeClubNameDialogFragmentObserver observer) {
        openDialog(ChangeClubNameDialog.newInstance(observer));
    }

    public void openPurchaseToken() {
        openDialog(new PurchaseTokenList());
    }

    public void openExchangeToken() {
        openDialog(new ExchangeTokenList());
    }

    /**
     * Shows the bank panel; byUser keeps it open until the user closes it.
     */
    public void showClubBank(boolean byUser) {
        if (Globals.data == null) {
            return;
        }
        clubBank.openedByUser = byUser;
        clubBank.setVisibility(View.VISIBLE);
    }

    /**
     * The bank panel shows a change of the funds.
     */
    public void checkFundChange() {
        if (Globals.data != null) {
            clubBank.checkChange();
        }
    }

    public void openPlayerCard(Player player, boolean isReserved) {
        openDialog(PlayerCardDialogFragment.newInstance(player, isReserved));
    }

    public void openPlayerCard(SquadManager squadManager, PlayerInTeam playerInTeam) {
        openDialog(PlayerCardDialogFragment.newInstance(squadManager, playerInTeam));
    }

    public void openCardv2(SquadManager squadManager, PlayerInTeam playerInTeam, CardType cardType) {
        openDialog(ApplyCardDialogFragmentv2.newInstance(squadManager, playerInTeam, cardType));
    }

    public void openCard(SquadManager squadManager, MiscCardData cardData, Runnable onResponse) {
        openDialog(ApplyCardDialogFragment.newInstance(squadManager, cardData, onResponse));
    }

    public void openManagerCard(Manager manager) {
        openDialog(ManagerCardDialogFragment.newInstance(manager));
    }

    public void openManagerCard(SquadManager squadManager) {
        openDialog(ManagerCardDialogFragment.newInstance(squadManager));
    }

    public void openKickerSelectionList(SquadManager squadManager, Enums.Kickers kickers, String previousSelectedId,
            TeamManagementTakers takers) {
        openDialog(SelectTakersDialogFragment.newInstance(squadManager, kickers, previousSelectedId, takers));
    }

    public void openPlayerFormationAddDialog(Player player) {
        openDialog(PlayerFormationAddDialog.getInstance(player));
    }

    public void openPlayerPositionUpgradeDialog(Player player, int index) {
        openDialog(PlayerPositionUpgradeDialog.getInstance(player, index));
    }

    public ExtendContractDialogFragment extendContract(PlayerInTeam playerInTeam) {
        return openAndReturn(ExtendContractDialogFragment.newInstance(playerInTeam));
    }

    public ExtendContractDialogFragment extendContract(PlayerInTeam playerInTeam, PlayerCard card) {
        return openAndReturn(ExtendContractDialogFragment.newInstance(playerInTeam, card));
    }

    public ExtendContractDialogFragment extendContract(PlayerInTeam playerInTeam, PlayerCardv2 card) {
        return openAndReturn(ExtendContractDialogFragment.newInstance(playerInTeam, card));
    }

    public POMDialogFragment setPOM(SquadManager squadManager, Player player) {
        return openAndReturn(POMDialogFragment.newInstance(squadManager, player));
    }

    public POMDialogFragment setPlayerOnMarket(SquadManager squadManager, Player player) {
        return openAndReturn(POMDialogFragment.newInstance(squadManager, player));
    }

    public POMDialogFragment setManagerOnMarket(SquadManager squadManager, Manager manager) {
        return openAndReturn(POMDialogFragment.newInstance(squadManager, manager));
    }

    public POMDialogFragment setStadiumOnMarket(Stadium stadium, IStadiumListObserver observer) {
        return openAndReturn(POMDialogFragment.newInstance(stadium, observer));
    }

    public POMDialogFragment setMiscCardOnMarket(MiscCardData cardData) {
        return openAndReturn(POMDialogFragment.newInstance(cardData));
    }

    private <T extends KoDialog> T openAndReturn(T dialog) {
        openDialog(dialog);
        return dialog;
    }

    public void openMiscCardOptions(MiscCardData cardData, WeakReference<TeamManagement> teamManagement,
            WeakReference<TeamManagementCardListItem> listItem) {
        openDialog(MiscCardOptionsDialog.getInstance(cardData, teamManagement, listItem));
    }

    public void openUpgradeStaff(String objectName, FinishedStaffUpgradeListener listener) {
        openDialog(StaffUpgradeDialog.newInstance(objectName, listener));
    }

    public void openShopJerseyBuy(int position, ShopBuyJerseyObserver observer) {
        openDialog(ShopJerseyBuy.newInstance(position, observer));
    }

    public void openInviteFriends() {
        openDialog(new InviteFriendsList());
    }

    /*
     * Analytics: there is no analytics service, the events are only logged.
     */

    public void sendRateEvent(String action) {
        Log.i(TAG, "rate event: " + action);
    }

    /**
     * Sent once per process, when the image caches run out of memory.
     */
    public void sendMemoryEvent() {
        if (!Globals.memoryEventSet) {
            Globals.memoryEventSet = true;
            Log.w(TAG, "memory event");
        }
    }
}
