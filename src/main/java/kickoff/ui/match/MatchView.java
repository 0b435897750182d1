/*
 * Shows a live or test football match as a fragment: it fetches match data from the REST service,
 * builds the team headers, possession bar, tab pager and (for the user's own club) a squad manager
 * from the first full payload, then feeds later payloads into a Simulation that calls back into
 * this view. Work from background threads reaches the widgets through small static Runnables that
 * hold weak references and are posted with runOnUiThread. A MatchStarter runs once the fragment's
 * view exists, shows a MatchLoader overlay and calls the private load, which loads match texts
 * before start sends the request. Finish listeners queue work for the header's live state, income
 * and prizes; finish or onDestroy runs them once and then replaces the list.
 */
package kickoff.ui.match;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kickoff.model.club.ClubInfo;
import kickoff.model.club.ClubInfoDetails;
import kickoff.model.formation.Formations;
import kickoff.model.match.MatchStatsData;
import kickoff.model.match.PlayerData;
import kickoff.model.match.PlayerStats;
import kickoff.model.match.SimulationData;
import kickoff.model.player.Injury;
import kickoff.model.player.Player;
import kickoff.ui.KoFragment;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.team.SquadManager;
import kickoff.ui.team.TMInfoBar;
import kickoff.ui.team.TeamManagement;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.ui.views.PossessionBarDrawable;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IFormationObserver;
import kickoff.util.Interfaces.IPlayerListObserver;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Localization;
import kickoff.util.Settings;
import kickoff.util.adapter.FormationAdapter;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

/**
 * Acts as observer of the squad manager so the chemistry, quality and formation widgets follow
 * lineup and formation changes while the user's own match is played.
 */
public class MatchView extends KoFragment implements IPlayerListObserver, IFormationObserver
{
    private static final String TAG = "MatchView";

    /**
     * Top bar modes picked by insertText from the event's team. checkBars shows barText in the
     * left team's colors for 1, the right team's colors for 2, shows the possession bar instead
     * for the value 3, and uses white text on orange for anything else, DEFAULT_BAR (4) included.
     */
    public static final int LEFT_BAR = 1;
    public static final int RIGHT_BAR = 2;
    public static final int DEFAULT_BAR = 4;

    ViewPager matchPager;
    /**
     * Tab buttons in pager order: stats, events, commentary, lineup, formation, tactics, kickers,
     * watchers. For a match without the user's club, loadClubsAndSettle swaps in a four-element
     * array, so the watchers button is the last element in both cases, which play relies on.
     */
    KickOffTextView[] buttons;

    /**
     * Strip that shows the latest match text and flashes on goals. initViews treats a non-null
     * value as the sign that every view field is already bound.
     */
    KickOffTextView barText;
    RelativeLayout barContainer;
    RelativeLayout shadows;

    /**
     * Header widgets for each side; they hold the shown score and the player widgets that
     * findPlayer searches.
     */
    private TeamInMatch team1;
    private TeamInMatch team2;
    /**
     * Its background becomes a PossessionBarDrawable in loadClubsAndSettle. checkBars and
     * Possessor cast the background to that type, so they only work after the first full payload.
     */
    private View possessionBar;

    KickOffTextView subsCount;
    RelativeLayout saver;
    KickoffButton saveButton;

    KickOffTextView activeButton;

    MatchPagerAdapter adapter;

    /**
     * Pager index restored to 2 (commentary) when the view is created and written to the saved
     * state.
     */
    int activePage = -1;
    /**
     * Last bar mode applied; BarDisplayer only calls checkBars when a new mode differs from this
     * value.
     */
    private int bars;

    /**
     * Created from the first full payload. play, setEvents and StatsUpdater resolve players
     * through it, so they need that payload to have arrived.
     */
    private Simulation match;

    /**
     * Team data from the first full payload. insertText compares an event's team against these by
     * identity to choose the left or right bar.
     */
    private TeamMatchData club1;
    private TeamMatchData club2;

    /**
     * Full-size overlay shown while data loads; MatchStarter adds it and loadClubsAndSettle
     * removes it.
     */
    private MatchLoader loader;
    /**
     * Set by Timer once the match clock passes 99.
     */
    private boolean extended;
    private String tournamentId;
    private String clubId1;
    private String clubId2;
    /**
     * First two characters of the tournament id, set in the private load. setPrizes maps the codes
     * "fl", "g1", "g2" and "cc" to special unlock values.
     */
    private String tournamentType;
    /**
     * One client per start call; start disconnects the previous one first so only one response
     * stream feeds this view.
     */
    private RestClient client;

    /**
     * Listeners for the end of the match. onFinish runs every one and then replaces the list with
     * an empty one, so each listener runs once.
     */
    private ArrayList<MatchFinishListener> finishListeners =
            new ArrayList<MatchFinishListener>(3);

    /**
     * Listeners run by onMatchStart; that method also replaces the list after running them.
     */
    private ArrayList<MatchStartListener> startListeners =
            new ArrayList<MatchStartListener>(3);
    /**
     * True once a payload with both teams has been settled. After that, every payload goes to play
     * instead of rebuilding the view.
     */
    private boolean matchDataLoaded;
    private boolean finished;
    /**
     * Seconds from Globals.time, reset at each loading stage so the log lines can report how long
     * each stage took.
     */
    private int time;
    /**
     * True when the user's club is one of the two teams; it decides which tabs and widgets stay
     * visible.
     */
    private boolean myMatch;
    /**
     * Set before loadClubsAndSettle runs. Once true, load and MatchStarter return early instead of
     * requesting the match again.
     */
    private boolean matchStarted;
    /**
     * Bitmask of income types already handled by addMatchIncomeOnFinishListener, so the same type
     * is credited only once.
     */
    private int notificationFlags;
    /**
     * Starter created before the view existed; onViewCreated runs it and clears the field.
     */
    private MatchStarter matchStarter;
    private TMInfoBar chemInfo;
    private TMInfoBar qualityInfo;
    private TextView formationTextView;
    /**
     * Set only when the user's club plays, built from a clone of that club's team. The watchers
     * tab, the formation picker and the info bars depend on it.
     */
    private SquadManager squadManager;
    private FormationAdapter formationAdapter;
    /**
     * Latest per-player stats map, passed to LiveMatchStatsPopup when it opens and again by
     * StatsSetter while it is shown.
     */
    private HashMap<Integer, PlayerStats> liveStats;

    /**
     * The framework recreates fragments through a public no-argument constructor, so all match
     * parameters arrive through load or the saved bundle instead.
     */
    public MatchView()
    {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // When checkRestart reports true, no view is built and none of the setup below runs.
        if (checkRestart())
            return null;

        final View v = inflater.inflate(R.layout.matchview, container, false);
        // Binds the view fields first, because the adapter, the listeners and later callbacks all
        // use matchPager and the other views.
        initViews(v);

        // The adapter also listens for page changes, so swiping and the tab buttons below both go
        // through it.
        adapter = new MatchPagerAdapter(this);
        matchPager.setAdapter(adapter);
        matchPager.setOnPageChangeListener(adapter);

        // The order here must match the pager order and the indices used later: 2 is commentary, 3
        // to 6 are hidden for other clubs' matches, and 7 is the watchers tab.
        buttons = new KickOffTextView[]{(KickOffTextView) v.findViewById(R.id.stats),
        (KickOffTextView) v.findViewById(R.id.events), (KickOffTextView) v.findViewById(R.id.commentary),
        (KickOffTextView) v.findViewById(R.id.lineup), (KickOffTextView) v.findViewById(R.id.formation),
        (KickOffTextView) v.findViewById(R.id.tactics), (KickOffTextView) v.findViewById(R.id.kickers),
        (KickOffTextView) v.findViewById(R.id.watchers)};

        // Each tab button scrolls the pager, with animation, to the page of the same meaning.
        View.OnClickListener ocl = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.stats:
                        matchPager.setCurrentItem(MatchPagerAdapter.STATS, true);
                        break;
                    case R.id.events:
                        matchPager.setCurrentItem(MatchPagerAdapter.EVENTS, true);
                        break;
                    case R.id.commentary:
                        matchPager.setCurrentItem(MatchPagerAdapter.COMMENTARY, true);
                        break;
                    case R.id.lineup:
                        matchPager.setCurrentItem(MatchPagerAdapter.SQUAD, true);
                        break;
                    case R.id.formation:
                        matchPager.setCurrentItem(MatchPagerAdapter.FORMATION, true);
                        break;
                    case R.id.tactics:
                        matchPager.setCurrentItem(MatchPagerAdapter.TACTICS, true);
                        break;
                    case R.id.kickers:
                        matchPager.setCurrentItem(MatchPagerAdapter.KICKERS, true);
                        break;
                    case R.id.watchers:
                        // Own matches and other clubs' matches use different watcher pages;
                        // squadManager exists only for the user's own match.
                        matchPager.setCurrentItem(squadManager != null ? MatchPagerAdapter.WATCHERS : MatchPagerAdapter.OWATCHERS, true);
                        break;
                }
            }
        };

        for (KickOffTextView b : buttons)
            b.setOnClickListener(ocl);

        // After a restart the clubs and tournament are rebuilt from the bundle. The MatchStarter
        // is created in reopen mode, so when onViewCreated runs it, it asks MainActivity to open
        // the match again instead of loading into this view.
        if (savedInstanceState != null)
        {
            String tid = savedInstanceState.getString("tournamentId");
            ClubInfo c1 = restoreClub(savedInstanceState, 1);
            ClubInfo c2 = restoreClub(savedInstanceState, 2);

            matchStarter = new MatchStarter(this, c1, c2, tid, true);
            // Both branches open the commentary tab, index 2 in the pager and in buttons.
            activePage = 2;
            activeButton = buttons[2];
        }
        else
        {
            activePage = 2;
            activeButton = buttons[2];
        }

        matchPager.setCurrentItem(activePage);
        chemInfo = (TMInfoBar) v.findViewById(R.id.chemInfo);
        qualityInfo = (TMInfoBar) v.findViewById(R.id.qualityInfo);
        formationTextView = (TextView) v.findViewById(R.id.formationText);
        // The list is built from Formations.formations in its original order, so the clicked
        // position i below picks the same formation from that array.
        formationAdapter = new FormationAdapter((MainActivity) getContext(),
                new ArrayList<>(Arrays.asList(Formations.formations)));
        // Tapping the formation text opens MainActivity's selector with this adapter; choosing an
        // entry hands the formation to the squad manager, which then calls updateFormation back.
        formationTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((MainActivity) getContext()).openSelector(formationAdapter, new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
                    {
                        squadManager.setFormation(Formations.formations[i]);
                    }
                });
            }
        });

        // Re-evaluate layout dimensions
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removing the listener first makes this sizing run only once, on the first layout
                // pass.
                v.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The fragment can detach before the first layout; without an activity
                // getResources cannot be used.
                if (getActivity() == null)
                    return;

                // Splits the bottom bar width, which is the header height times a ratio, into
                // fifths: one for the formation text and two each for the chemistry and quality
                // bars. Example: height 100 px and ratio 5.0 give 500 / 5 = 100, so 100, 200 and
                // 200 px.
                int bs = getResources().getDimensionPixelSize(R.dimen.teamManagementHeaderHeight);

                TypedValue value = new TypedValue();
                getResources().getValue(R.dimen.match_bottom_bar_ratio, value, true);

                int w = (int) (bs * value.getFloat()) / 5;

                ViewGroup.LayoutParams lp = formationTextView.getLayoutParams();
                lp.width = w;
                formationTextView.setLayoutParams(lp);

                lp = chemInfo.getLayoutParams();
                lp.width = 2 * w;
                chemInfo.setLayoutParams(lp);

                lp = qualityInfo.getLayoutParams();
                lp.width = 2 * w;
                qualityInfo.setLayoutParams(lp);
            }
        });

        return v;
    }

    /**
     * Reads the keys written by saveClub with the same numeric suffix, so "clubId1" holds the
     * first club. Returns null when no club was saved under that index.
     */
    private ClubInfo restoreClub(Bundle savedInstanceState, int i)
    {
        ClubInfo club = new ClubInfo();
        club.clubId = savedInstanceState.getString("clubId" + i);

        if (club.clubId == null)
            return null;

        club.name = savedInstanceState.getString("name" + i);

        ClubInfoDetails cd = new ClubInfoDetails();
        cd.lo = savedInstanceState.getInt("lo" + i);
        cd.ta = savedInstanceState.getInt("ta" + i);
        cd.c1 = savedInstanceState.getInt("c1" + i);
        cd.c2 = savedInstanceState.getInt("c2" + i);
        cd.c3 = savedInstanceState.getInt("c3" + i);
        cd.j = savedInstanceState.getInt("j" + i);
        cd.j1 = savedInstanceState.getInt("j1" + i);
        cd.j2 = savedInstanceState.getInt("j2" + i);
        cd.j3 = savedInstanceState.getInt("j3" + i);
        club.setDetails(cd);
        return club;
    }

    /**
     * Writes the club id, name and detail ints under keys ending in i; restoreClub must read
     * exactly the same keys back. The club's details must be present.
     */
    private void saveClub(Bundle out, ClubInfo c, int i)
    {
        out.putString("clubId" + i, c.clubId);
        out.putString("name" + i, c.name);
        ClubInfoDetails cd = c.getDetails();
        out.putInt("lo" + i, cd.lo);
        out.putInt("ta" + i, cd.ta);
        out.putInt("c1" + i, cd.c1);
        out.putInt("c2" + i, cd.c2);
        out.putInt("c3" + i, cd.c3);
        out.putInt("j" + i, cd.j);
        out.putInt("j1" + i, cd.j1);
        out.putInt("j2" + i, cd.j2);
        out.putInt("j3" + i, cd.j3);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The flags are added together here and cleared with the same expression in onDestroy, so
        // the screen stays on while this view lives. A LiveFinisher with no tournament or clubs is
        // then registered; loadClubsAndSettle fills in its fields later.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON +
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Must be run always
        addOnFinishListener(new LiveFinisher(getActivity(), null, null, null));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Start possible match loader
        if (matchStarter != null)
        {
            // The starter is run here because it adds the loader to getView(), which only exists
            // now; clearing the field keeps it from running twice.
            matchStarter.run();
            matchStarter = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out)
    {
        super.onSaveInstanceState(out);

        // The saved keys are the ones onCreateView and restoreClub read back; the clubs are only
        // written once the first payload has set club1 and club2.
        out.putInt("activePage", activePage);

        if (tournamentId != null)
            out.putString("tournamentId", tournamentId);

        // Obtain club data for loading live status
        if (club1 != null)
            saveClub(out, club1.createClubInfo(), 1);

        if (club2 != null)
            saveClub(out, club2.createClubInfo(), 2);
    }

    /**
     * Returns early when already bound, so the calls from onCreateView and onStart do not search
     * the views again.
     */
    private void initViews(View v)
    {
        if (barText != null)
            return;

        barText = (KickOffTextView) v.findViewById(R.id.barText);
        matchPager = (ViewPager) v.findViewById(R.id.matchPager);
        team1 = (TeamInMatch) v.findViewById(R.id.team1);
        team2 = (TeamInMatch) v.findViewById(R.id.team2);
        shadows = (RelativeLayout) v.findViewById(R.id.shadows);
        barContainer = (RelativeLayout) v.findViewById(R.id.barContainer);
        saver = (RelativeLayout) v.findViewById(R.id.saver);
        subsCount = (KickOffTextView) v.findViewById(R.id.subsCount);
        saveButton = (KickoffButton) v.findViewById(R.id.saveButton);
        possessionBar = v.findViewById(R.id.possessionBar);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Only rebinds when global game data is loaded.
        if (Globals.data != null)
            initViews(getView());
    }

    /**
     * Public entry point. When the match is already running it only fires the start listeners
     * again. Otherwise the starter runs at once when the view exists (matchPager bound), or is
     * kept until onViewCreated.
     */
    public void load(ClubInfo team1, ClubInfo team2, String tournamentId)
    {
        // Game is already loaded into view
        if (matchStarted)
        {
            onMatchStart();
            return;
        }

        MatchStarter matchStarter = new MatchStarter(this, team1, team2,
                tournamentId, false);

        if (matchPager != null)
            matchStarter.run();
        else
            this.matchStarter = matchStarter;
    }

    private void load(String teamId1, String teamId2, String tournamentId)
    {
        // Ignores repeated loads once a match has started.
        if (matchStarted)
            return;

        matchDataLoaded = false;
        clubId1 = teamId1;
        clubId2 = teamId2;
        this.tournamentId = tournamentId;

        // Example: a tournament id of "cc12" gives the type "cc".
        if (tournamentId != null)
            tournamentType = tournamentId.substring(0, 2);

        time = Globals.time.getSeconds();

        // Match texts are loaded once and kept in Settings. start runs from the load callback, or
        // at once when the texts already exist; on failure nothing follows, so no request is sent.
        if (Settings.matchLocalization == null)
        {
            Log.i(TAG, "Loading match texts..");
            Settings.matchLocalize(getActivity(),
                    Globals.data.getLang(), new Localization.OnLoadHandler()
            {
                @Override
                public void onLocalizationLoad()
                {
                    Log.i(TAG, "Match texts loaded in " +
                            (Globals.time.getSeconds() - time) + " seconds.");
                    start();
                }

                @Override
                public void onFailure()
                {

                }
            });
        }
        else
            start();
    }

    /**
     * Shows or hides every direct child of the fragment's root. MatchStarter hides them before
     * adding the loader, so the loader, added afterwards, stays visible.
     */
    private void hideAll(boolean hide)
    {
        ViewGroup vg = (ViewGroup) getView();

        if (vg == null)
            return;

        int visibility = hide ? View.GONE : View.VISIBLE;

        for (int i = 0; i != vg.getChildCount(); i++)
            vg.getChildAt(i).setVisibility(visibility);
    }

    /**
     * Builds the view from the first payload that carries both teams, and is called only once per
     * start because matchDataLoaded is set first. The loader is removed before hideAll(false), so
     * it does not come back visible.
     */
    protected void loadClubsAndSettle(SimulationData data)
    {
        matchDataLoaded = true;

        if (loader != null)
        {
            if (loader.getParent() != null)
                ((ViewGroup) loader.getParent()).removeView(loader);

            loader = null;

            Log.i("MatchStarter", "Loader removed.");
        }

        // Show everything
        hideAll(false);
        // Tells the adapter about the current page again, now that its content is visible.
        adapter.onPageSelected(matchPager.getCurrentItem());

        club1 = data.getTeam1();
        club2 = data.getTeam2();

        clubId1 = club1.id;
        clubId2 = club2.id;

        team1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the stats popup for this side only when no popup instance is already open.
                if (LiveMatchStatsPopup.getInstance() == null)
                    ((MainActivity) getActivity()).openDialog(
                        LiveMatchStatsPopup.newInstance(club1, liveStats));
            }
        });

        team2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (LiveMatchStatsPopup.getInstance() == null)
                    ((MainActivity) getActivity()).openDialog(
                            LiveMatchStatsPopup.newInstance(club2, liveStats));
            }
        });

        int minutes = Math.round(data.getTime() / 60.0f);

        // The user's club decides the mode. When it plays at home or away, a squad manager is
        // built from a clone of its team and handed to the adapter; otherwise the adapter gets no
        // club and no squad manager.
        if (clubId1.equals(Globals.data.club.id))
        {
            squadManager = new SquadManager(club1.getTeam().clone(), false);
            adapter.setClub(club1, clubId1, clubId2, tournamentId, squadManager);
            myMatch = true;
        }
        else if (clubId2.equals(Globals.data.club.id))
        {
            squadManager = new SquadManager(club2.getTeam().clone(), false);
            adapter.setClub(club2, clubId1, clubId2, tournamentId, squadManager);
            myMatch = true;
        }
        else
        {
            adapter.setClub(null, clubId1, clubId2, tournamentId, null);
            myMatch = false;
        }

        // Starts the watchers label with a count of 0; play later sets the real count.
        buttons[7].setText(Settings.localization.get("watchers", 0));

        // Other clubs' matches hide the lineup, formation, tactics and kickers tabs and the save
        // bar. The array is rebuilt with only the four visible buttons, so buttons[length - 1] is
        // still the watchers button.
        if (!myMatch)
        {
            buttons[3].setVisibility(View.GONE);
            buttons[4].setVisibility(View.GONE);
            buttons[5].setVisibility(View.GONE);
            buttons[6].setVisibility(View.GONE);

            buttons = new KickOffTextView[]{
                    (KickOffTextView) getView().findViewById(R.id.stats),
                    (KickOffTextView) getView().findViewById(R.id.events),
                    (KickOffTextView) getView().findViewById(R.id.commentary),
                    (KickOffTextView) getView().findViewById(R.id.watchers)};

            saver.setVisibility(View.GONE);
        }

        adapter.setAttendance(club1.attendance);

        // The simulation is created only after both clubs are known, because play and setEvents
        // look players up through it.
        match = new Simulation(this, club1, club2,
                data.getTime(), data.getRealTime());
        showCommentary();

        int[] col1 = club1.getBestColors();
        int[] col2 = club2.getBestColors();

        // ANDing with 0x99ffffff keeps the RGB and lowers the alpha byte to 0x99 (153 of 255).
        // Example: an opaque red 0xFFFF0000 becomes 0x99FF0000.
        if (col2[0] == col1[0])
        {
            // Both teams share the primary color, so make the second one translucent
            col2[0] = (col1[0] & 0x99ffffff);
        }

        // The drawable takes the commentary text size in pixels plus primary and secondary colors
        // for each side; checkBars later reads its left and right colors for the bar text.
        possessionBar.setBackgroundDrawable(new PossessionBarDrawable(
                Math.round(getResources().getDimension(R.dimen.commentaryTextSize)),
                col1[0], col1[1], col2[0], col2[1]));

        team1.setData(data.getTeam1(), false);
        team2.setData(data.getTeam2(), true);

        setScore(club1.score, club2.score);

        // The first payload can carry the state so far. When the match has already ended, the
        // stream is disconnected, then past events, team stats and player stats are replayed
        // before the payload is played.
        if (data.getFirstData() != null)
        {
            if (data.getFirstData().isEnded())
                client.disconnect();

            setEvents(data.getEvents());

            if (data.getFirstData().getStats() != null)
                updateStats(data.getFirstData().getStats());

            if (data.getFirstData().getPlayerStats() != null)
                updatePlayerStats(data.getFirstData().getPlayerStats());

            play(data.getFirstData());
        }

        // The opponent is taken relative to the user's club: when team1 is the user's club the
        // opponent is team2 and the match counts as home. In every other case team1 is used.
        TeamMatchData opponent;
        boolean home = false;

        // Adding live match icon to header
        if (team1.getData().id.equals(Globals.data.club.id))
        {
            opponent = team2.getData();
            home = true;
        }
        else
            opponent = team1.getData();

        // Marks the header as live for this match. The LiveFinisher registered in
        // onActivityCreated is normally found and filled with the tournament and clubs, so its
        // closing decision has the data it needs.
        if (opponent != null)
        {
            ((MainActivity) getActivity()).getHeader().
                    makeLive(tournamentId, opponent.id, opponent.createClubInfo(),
                            true, home, myMatch);

            LiveFinisher lf = getLiveFinisher();

            if (lf != null)
            {
                lf.tournamentId = tournamentId;
                lf.club1 = club1;
                lf.club2 = club2;
            }
            else
                addOnFinishListener(new LiveFinisher(getActivity(),
                        tournamentId, team1.getData(), team2.getData()));

            // Refreshes the watchers list through the adapter's updater when it has one.
            if (adapter.updater != null)
                adapter.updater.updateWatching();
        }

        // Only the user's own match gets the chemistry and quality bars, their tooltips and the
        // formation label. Registering as observer makes the squad manager call updateFormation
        // and updatePlayerList after each change.
        if (squadManager != null)
        {
            chemInfo.config("chem", (int) squadManager.getTeam().chem);
            qualityInfo.config("title.overall", squadManager.getTeam().overall);
            chemInfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ((MainActivity) getContext()).showInfoTextView(chemInfo,
                            Settings.localization.get("tooltip.chem"), false);
                }
            });

            qualityInfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ((MainActivity) getContext()).showInfoTextView(qualityInfo,
                            Settings.localization.get("tooltip.overall"), false);
                }
            });

            updateFormationInfo();
            squadManager.registerForPlayerList(this);
            squadManager.registerForFormation(this);
        }
    }

    /**
     * A formation change can change chemistry and overall quality too, so all three widgets are
     * refreshed.
     */
    @Override
    public void updateFormation()
    {
        updateFormationInfo();
        updateCheminfo();
        updateQualityinfo();
    }

    /**
     * A lineup change leaves the formation as it is, so only chemistry and quality are refreshed.
     */
    @Override
    public void updatePlayerList()
    {
        updateCheminfo();
        updateQualityinfo();
    }

    private void updateFormationInfo()
    {
        // Guarded because observer callbacks can come before the views are bound or when no squad
        // manager exists.
        if (formationTextView != null && squadManager != null)
        {
            formationTextView.setText(squadManager.getTeam()
                    .getFormation().getLongLabel());
        }
    }

    private void updateCheminfo()
    {
        if (chemInfo != null && squadManager != null)
            chemInfo.setValue((int) squadManager.getTeam().chem);
    }

    private void updateQualityinfo()
    {
        if (qualityInfo != null && squadManager != null)
            qualityInfo.setValue(squadManager.getTeam().overall);
    }

    /**
     * Returns the first LiveFinisher in the current list, or null, for example after onFinish has
     * replaced the list with an empty one.
     */
    private LiveFinisher getLiveFinisher()
    {
        for (MatchFinishListener l : finishListeners)
        {
            if (l instanceof LiveFinisher)
                return (LiveFinisher) l;
        }

        return null;
    }

    protected void play(SimulationData data)
    {
        // Hands the payload to the simulation, which calls back into this view with text, events,
        // bars, time and score.
        match.play(data);

        if (data.getWatchers() != null)
        {
            // The last element of buttons is the watchers tab in both button layouts.
            buttons[buttons.length - 1]
                    .setText(Settings.localization.get("watchers", data.getWatchers().size()));
            adapter.setWatchers(data.getWatchers());
        }
    }

    protected void onMatchData(SimulationData data)
    {
        // Responses that arrive after the fragment detached are dropped.
        if (getActivity() == null)
            return;

        // Ensure that we got necessary match data
        if (matchDataLoaded || data.getTeam1() == null ||
                data.getTeam2() == null)
        {
            // Payloads after the first, and payloads still missing a team, are not used to rebuild
            // the view. They close the stream when the match has ended and are played only once a
            // simulation exists.
            if (data.isEnded())
                client.disconnect();

            if (match != null)
                play(data);
        }
        else
        {
            Log.i(TAG, "Match data parsed in " +
                    (Globals.time.getSeconds() - time) + " seconds.");

            // matchStarted is set before settling so load and MatchStarter ignore new load
            // requests from here on.
            matchStarted = true;
            loadClubsAndSettle(data);
            onMatchStart();
        }
    }

    protected void onMatchStart()
    {
        // Each listener runs once; the list is then replaced, so listeners added later wait for
        // the next call.
        if (startListeners != null)
        {
            for (MatchStartListener l : startListeners)
                l.onStart();
        }

        startListeners = new ArrayList<MatchStartListener>(3);
    }

    public void start()
    {
        Log.i(TAG, "Loading match " + clubId1 + " - " +
                clubId2 + " " + tournamentId);

        // Restarts the timer so the log can report how long the fetch took.
        time = Globals.time.getSeconds();

        if (client != null)
            client.disconnect();

        client = new RestClient();

        // With known clubs the request path is "/async/match/{club1}/{club2}?t={tournament}", with
        // an empty t when there is no tournament. Example: clubs "a" and "b" without a tournament
        // give ".../async/match/a/b?t=".
        if (clubId1 != null)
        {
            client.get(Settings.serviceUrl + "/async/match/" +
                    clubId1 + "/" + clubId2 + "?t=" +
                    (tournamentId == null ? "" : tournamentId),
                    new JsonResponseHandler<SimulationData>(SimulationData.class)
                    {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              SimulationData response)
                        {
                            // Each parsed response goes through onMatchData, which decides whether
                            // it builds the view or is played.
                            onMatchData(response);
                        }

                        @Override
                        public void onData(int statusCode, String s)
                        {
                            time = Globals.time.getSeconds();

                            // Raw replies naming a missing match or tournament, or starting with
                            // "timeout", show an error dialog whose runnable opens the main menu.
                            // Any other reply goes to the base handler.
                            if (s.equals("noMatch") ||
                                    s.equals("tournamentNotFound") ||
                                    s.equals("noTournament") ||
                                    s.startsWith("timeout"))
                            {
                                if (getActivity() == null)
                                    return;

                                ((MainActivity) getActivity()).confirm(Settings.localization.get("title.err"),
                                        Settings.localization.get("msg.noMatch"),
                                        Settings.localization.get("ok"),
                                        new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {

                                            }
                                        }, null, null, new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                ((MainActivity) getActivity()).openMenu();
                                            }
                                        });
                            }
                            else
                                super.onData(statusCode, s);
                        }
                    });
        }
        else
        {
            // Test match
            String mid = "random";

            // Without club ids, which MatchStarter produces when a club is missing, a test match
            // is requested. The raw replies are handled the same way as above.
            client.get(Settings.serviceUrl + "/async/testmatch/" +  mid,
                    new JsonResponseHandler<SimulationData>(SimulationData.class)
            {
                @Override
                public void onData(int statusCode, String s)
                {
                    Log.i(TAG, "Match data fetched in " +
                            (Globals.time.getSeconds() - time) + " seconds.");

                    time = Globals.time.getSeconds();

                    if (s.equals("noMatch") ||
                            s.equals("tournamentNotFound") ||
                            s.equals("noTournament") ||
                            s.startsWith("timeout"))
                    {
                        if (getActivity() == null)
                            return;

                        ((MainActivity) getActivity()).confirm(Settings.localization.get("title.err"),
                                Settings.localization.get("msg.noMatch"),
                                Settings.localization.get("ok"), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {

                                    }
                                }, null, null, new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        ((MainActivity) getActivity()).openMenu();
                                    }
                                });
                    }
                    else
                        super.onData(statusCode, s);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, SimulationData response)
                {
                    onMatchData(response);
                }
            });
        }
    }

    @Override
    public void onDestroy()
    {
        // Clears the screen flags set in onActivityCreated and marks the match finished before
        // running the finish listeners with destroyed = true, then resets the global playing flag
        // and closes the stream.
        super.onDestroy();

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON +
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        finished = true;
        onFinish(true);
        Globals.matchPlaying = false;
        Log.i(TAG, "Destroying match..");

        if (client != null)
            client.disconnect();
    }

    /**
     * Runs before super.onDetach so the activity is still reachable to show its menu button again.
     */
    @Override
    public void onDetach()
    {
        ((MainActivity) getActivity()).hideMenuButton(false);
        super.onDetach();
    }

    /**
     * Changes the bar mode without new text.
     */
    public void displayBars(int bars)
    {
        displayBars(bars, null);
    }

    public void displayBars(int bars, MatchText matchText)
    {
        // Work is posted to the UI thread, so it can be called from the simulation's thread;
        // nothing happens once the fragment is detached.
        if (getActivity() != null)
            getActivity().runOnUiThread(new BarDisplayer(this, bars, matchText));
    }

    /**
     * Rehash command to change possession bar width.
     *
     * @param percentage New width for left side of possession bar.
     */
    public void updatePossession(int percentage)
    {
        // The percentage goes to the possession drawable on the UI thread through Possessor.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Possessor(this, percentage));
    }

    /**
     * If you want to insert text into datalog.
     *
     * @param event Entire event.
     */
    public void insertText(MatchText event)
    {
        // The text is added to the adapter only when it exists, but the bar mode and bar text are
        // always updated. Events of club1 give LEFT_BAR, of club2 RIGHT_BAR, and events with any
        // other team, null included, give DEFAULT_BAR.
        if (adapter != null && getActivity() != null)
            getActivity().runOnUiThread(new Texter(this, event));

        displayBars(event.getTeam() == club1 ? LEFT_BAR :
                (event.getTeam() == club2 ? RIGHT_BAR :
                        DEFAULT_BAR), event);
    }

    /**
     * Searches the home team's widgets first; returns null when neither team has a player with
     * this id.
     */
    public PlayerInMatch findPlayer(int id)
    {
        PlayerInMatch pd;
        if ((pd = team1.findPlayer(id)) != null)
        {
            return pd;
        }
        else
            return team2.findPlayer(id);
    }

    /**
     * Unknown ids are ignored.
     */
    public void iconPlayer(int id, int resource)
    {
        PlayerInMatch p = findPlayer(id);

        if (p == null)
            return;

        p.setIcon(resource);
    }

    /**
     * Card values are bit flags as setEvents passes them: 1 yellow, 2 red, 3 both. They
     * accumulate, so a yellow (1) followed by a red (2) leaves 3. The flag is set on the event's
     * player and on the club Player with the same id, searching club1 before club2.
     */
    public void cardPlayer(PlayerData p, int card)
    {
        p.org.cards |= card;
        Player pl = club1.findPlayer(p.org.id);

        if (pl != null)
            pl.cards |= card;
        else
        {
            pl = club2.findPlayer(p.org.id);

            if (pl != null)
                pl.cards |= card;
        }

        if (adapter != null && pl != null)
            adapter.updatePlayerStatus(pl);
    }

    /**
     * Sets the injury on the event's player and on the matching club Player, searching club1
     * before club2, then refreshes that player in the adapter when one was found.
     */
    public void injurePlayer(PlayerData p, Injury status)
    {
        p.org.inj = status;
        Player pl = club1.findPlayer(p.org.id);

        if (pl != null)
            pl.inj = status;
        else
        {
            pl = club2.findPlayer(p.org.id);

            if (pl != null)
                pl.inj = status;
        }

        if (adapter != null && pl != null)
            adapter.updatePlayerStatus(pl);
    }

    public void setTime(int newTime)
    {
        // The header clock is updated on the UI thread through Timer, which also sets the extended
        // flag.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Timer(this, newTime));
    }

    /**
     * Adds event into match event view.
     *
     * @param e Event to add.
     */
    public void addEvent(MatchEvent e)
    {
        // The event goes to the adapter's timeline on the UI thread.
        if (adapter != null && getActivity() != null)
            getActivity().runOnUiThread(new Eventer(this, e));
    }

    /**
     * Adds visually penalty header into timeline.
     */
    public void penaltyStart()
    {
        // Posts a header that opens the penalty section of the timeline.
        if (adapter != null && getActivity() != null)
            getActivity().runOnUiThread(new Penaltier(this, true, 0, 0));
    }

    /**
     * Adds header after penalty shoot-out is settled.
     *
     * @param penalty1 Penalty goals in home team net.
     * @param penalty2 Penalty goals in away team net.
     */
    public void penaltyEnd(int penalty1, int penalty2)
    {
        // Posts the closing penalty header with both totals.
        if (adapter != null && getActivity() != null)
            getActivity().runOnUiThread(new Penaltier(this, false, penalty1, penalty2));
    }

    /**
     * Joins names with ", ". The word for "and" from the localization is used only when and is
     * true and the list has exactly two entries. Example: two players with and true give "A and
     * B"; three give "A, B, C". org chooses the original player's name.
     */
    public static String playerString(ArrayList<PlayerData> p, boolean and, boolean org)
    {
        StringBuilder b = new StringBuilder();

        String separator = "";
        for (PlayerData pl : p)
        {
            b.append(separator).append(org ? pl.org.getName() : pl.getName());

            separator = and && p.size() - 2 == 0 ?
                    " " + Settings.localization.get("and") + " " : ", ";
        }

        return b.toString();
    }

    /**
     * Adds set of events into timeline.
     *
     * @param events Array of events from engine.
     */
    public void setEvents(Object[][] events)
    {
        // Each event is an array whose element 0 is a type code and element 1 the time
        // (non-numeric times count as 0). tp is the event key: code, player id, dash, time.
        // Example: a "go" event of player 7 at 23 gives "go7-23". Player-based events with an
        // unknown player are logged and skipped.
        String tp;
        PlayerData p;

        for (Object[] event : events)
        {
            float time = event[1] instanceof Number ?
                    ((Number) event[1]).floatValue() : 0.0f;

            StringBuilder text = new StringBuilder();
            p = null;

            // "hm", "sub", "pst" and "pes" are not tied to one player, so their keys are built
            // without a player lookup and p stays null.
            if (event[0].equals("hm"))
                tp = "hm-0";
            else if (event[0].equals("sub"))
                tp = "" + event[0] + event[2] + "-" + event[1];
            else if (event[0].equals("pst") || event[0].equals("pes"))
                tp = event[0] + "-0";
            else
            {
                p = match.getPlayer((Integer) event[2]);

                if (p == null)
                {
                    Log.wtf(TAG, "Player " + event[2] + " not found! Event data: " + event);
                    continue;
                }

                text.append(p.org.getName());
                tp = "" + event[0] + p.id + "-" + event[1];
            }

            if (event[0].equals("go"))
            {
                // An optional fourth element names a second player, whose name is added in
                // brackets when that player is known.
                if (event.length > 3 && match.getPlayer((Integer) event[3]) != null)
                {
                    text.append(" (");
                    text.append(match.getPlayer((Integer) event[3]).org.getName());
                    text.append(") ");
                }

                addEvent(new MatchEvent(tp, time, R.drawable.ball, text.toString(), p.team));
            }
            else if (event[0].equals("gop"))
            {
                // The key is rebuilt with the "go" prefix, so this event shares the key form of a
                // normal goal and only differs by the "(P)" text.
                tp = "go" + p.id + "-" + event[1];
                addEvent(new MatchEvent(tp, time, R.drawable.ball, text.append(" (P)").toString(), p.team));
            }
            else if (event[0].equals("pef"))
                addEvent(new MatchEvent(tp, time, R.drawable.penaltymiss, text.append(" (P)").toString(), p.team));
            else if (event[0].equals("pst"))
                penaltyStart();
            else if (event[0].equals("pes"))
                penaltyEnd((Integer) event[2], (Integer) event[3]);
            else if (event[0].equals("sub"))
            {
                // Elements 2 and 3 hold the incoming and outgoing players as lists whose first
                // entry is the player id; unknown ids are logged and left out.
                ArrayList<ArrayList<Integer>> in = (ArrayList<ArrayList<Integer>>) event[2];
                ArrayList<ArrayList<Integer>> out = (ArrayList<ArrayList<Integer>>) event[3];
                ArrayList<PlayerData> o = new ArrayList<PlayerData>(3);
                ArrayList<PlayerData> i = new ArrayList<PlayerData>(3);

                for (ArrayList<Integer> d : in)
                {
                    int id = d.get(0);
                    PlayerData pl = match.getPlayer(id);

                    if (pl != null)
                        i.add(pl);
                    else
                        Log.wtf(TAG, "Player " + id + " not found!");
                }

                for (ArrayList<Integer> d : out)
                {
                    int id = d.get(0);
                    PlayerData pl = match.getPlayer(id);

                    if (pl != null)
                        o.add(pl);
                    else
                        Log.wtf(TAG, "Player " + id + " not found!");
                }

                String outText = playerString(o, false, true);
                String inText = playerString(i, false, true);

                // The substitution's team is taken from the first incoming player. Without a known
                // incoming player, no event is added.
                if (i.isEmpty())
                    continue;
                TeamMatchData pTeam = i.get(0).team;
                addEvent(new MatchEvent(tp, time, R.drawable.substitution,
                        inText + " (" + outText + ")",
                        pTeam));

                // Only substitutions of the user's club update the counter. Its text has the form
                // "n/3" and the first character is read as the previous count. Example: "1/3" with
                // two players going out becomes "3/3". The adapter is then given the incoming and
                // outgoing players.
                if (pTeam.id.equals(Globals.data.club.id))
                {
                    CharSequence txt = subsCount.getText();
                    int count = txt != null && txt.length() > 0 ? Integer.parseInt(txt.subSequence(0, 1).toString()) : 0;
                    subsCount.setText(o.size() + count + "/3");
                    adapter.initSubstitutes(i, o);
                }
            }
            else if (event[0].equals("y"))
            {
                // A yellow marks the player, sets the yellow icon and ORs card flag 1.
                addEvent(new MatchEvent(tp, time, R.drawable.kart_sari,
                        text.toString(), p.team));
                p.yellows = 1;
                iconPlayer(p.id, R.drawable.kart_sari);
                cardPlayer(p, 1);
            }
            else if (event[0].equals("yr"))
            {
                // A second yellow sets both yellow and red on the player and ORs flag 3.
                addEvent(new MatchEvent(tp, time, R.drawable.kart_sari_kirmizi,
                        text.toString(), p.team));
                p.yellows = 1;
                p.red = true;
                iconPlayer(p.id, R.drawable.kart_sari_kirmizi);
                cardPlayer(p, 3);
            }
            else if (event[0].equals("r"))
            {
                // A straight red ORs flag 2.
                p.red = true;
                addEvent(new MatchEvent(tp, time, R.drawable.kart_kirmizi,
                        text.toString(), p.team));
                iconPlayer(p.id, R.drawable.kart_kirmizi);
                cardPlayer(p, 2);
            }
            else if (event[0].equals("inj"))
            {
                // An injury marks the player, shows the injury icon and stores a new Injury on
                // both player records.
                p.injured = true;
                addEvent(new MatchEvent(tp, time, R.drawable.injuryicon,
                        text.toString(), p.team));
                iconPlayer(p.id, R.drawable.injuryicon);
                injurePlayer(p, new Injury());
            }
            else if (event[0].equals("hm"))
            {
                // For "hm", element 1 is the two-entry score list. Its text comes from the
                // localized "hm" template, the score is stored on the event and the header score
                // is set.
                int score1 = ((ArrayList<Integer>) event[1]).get(0);
                int score2 = ((ArrayList<Integer>) event[1]).get(1);

                MatchEvent me = (new MatchEvent(tp, time, R.drawable.ball,
                        Settings.localization.get("hm", score1 + "-" + score2),
                        null));
                me.score = new int[]{score1, score2};
                addEvent(me);
                setScore(score1, score2);
            }
        }
    }

    /**
     * Adds statistics into stats view.
     *
     * @param data Statistics as map structure.
     */
    public void updateStats(MatchStatsData data)
    {
        // The stats are applied on the UI thread through StatsUpdater, which may also raise the
        // score.
        if (adapter != null && getActivity() != null)
            getActivity().runOnUiThread(new StatsUpdater(this, data));
    }

    /**
     * Set new match score.
     *
     * @param score1 Home-team's score.
     * @param score2 Away-team's score.
     */
    public void setScore(int score1, int score2)
    {
        // Sets both header scores on the UI thread through Scorer.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Scorer(this, score1, score2));
    }

    /**
     * Reads the background color of a view.
     *
     * @param textView View to retrieve background color.
     * @return Background color as integer.
     */
    public static int getBackgroundColor(TextView textView)
    {
        // The view's background must be a ColorDrawable. From Honeycomb on the color is read
        // directly; below that, private fields are read through reflection, and 0 is returned when
        // that fails.
        ColorDrawable viewColor = (ColorDrawable) textView.getBackground();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            return viewColor.getColor();
        }

        try
        {
            Field field = viewColor.getClass().getDeclaredField("mState");
            field.setAccessible(true);
            Object object = field.get(viewColor);
            field = object.getClass().getDeclaredField("mUseColor");
            field.setAccessible(true);
            return field.getInt(object);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Must run on the UI thread after the possession drawable is set, because the left and right
     * colors come from that drawable.
     */
    private void checkBars()
    {
        PossessionBarDrawable pbd = (PossessionBarDrawable) possessionBar.getBackground();

        if (bars == LEFT_BAR)
        {
            barText.setTextColor(pbd.getLeftTextColor());
            barText.setBackgroundColor(pbd.getLeftBgColor());

            barText.setVisibility(View.VISIBLE);
            possessionBar.setVisibility(View.GONE);
        }
        else if (bars == RIGHT_BAR)
        {
            barText.setTextColor(pbd.getRightTextColor());
            barText.setBackgroundColor(pbd.getRightBgColor());

            barText.setVisibility(View.VISIBLE);
            possessionBar.setVisibility(View.GONE);
        }
        else if (bars == 3)
        {
            barText.setVisibility(View.GONE);
            possessionBar.setVisibility(View.VISIBLE);
        }
        else
        {
            barText.setTextColor(Color.WHITE);
            barText.setBackgroundColor(0xFFFF6622);
            barText.setVisibility(View.VISIBLE);
            possessionBar.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the current bar mode and then flashes barText. Goal runs every 160 ms starting at
     * once; after 20 runs, about 3.2 seconds, it cancels itself.
     */
    public void goal()
    {
        checkBars();
        Goal g = new Goal(barText);
        g.future = Globals.scheduler.scheduleAtFixedRate(g, 0, 160, TimeUnit.MILLISECONDS);
    }

    public void updatePlayerStats(HashMap<Integer, PlayerStats> stats)
    {
        // Updates both header teams, keeps the map for the stats popup and then posts a refresh of
        // any open popup.
        team1.updatePlayerStats(stats);
        team2.updatePlayerStats(stats);

        liveStats = stats;

        ((Activity) getContext()).runOnUiThread(new StatsSetter(this));
    }

    public TeamMatchData getClub1()
    {
        return club1;
    }

    public TeamMatchData getClub2()
    {
        return club2;
    }

    /**
     * Checks whether match view is watching a certain match.
     *
     * @param teamId1 Team 1 id
     * @param teamId2 Team 2 id
     * @return True if views details equal parameters
     */
    public boolean isMatch(String teamId1, String teamId2)
    {
        // Order matters: (a, b) does not match a view showing (b, a). Null ids passed in cannot be
        // compared.
        return teamId1.equals(clubId1) && teamId2.equals(clubId2);
    }

    public boolean isMatchOf(String teamId)
    {
        // True when the id is either side of the match, in any order.
        return teamId.equals(clubId1) || teamId.equals(clubId2);
    }

    public TeamInMatch getTeam1()
    {
        return team1;
    }

    public TeamInMatch getTeam2()
    {
        return team2;
    }

    /**
     * Notifier for anyone interested...
     *
     * @param destroyed True if triggered on destructor
     */
    private void onFinish(boolean destroyed)
    {
        // Runs each listener, then replaces the list. After finish(false), a later onDestroy only
        // reaches listeners added since then.
        if (finishListeners != null && finishListeners.size() > 0)
        {
            for (MatchFinishListener l : finishListeners)
                l.onFinish(destroyed);

            finishListeners = new ArrayList<MatchFinishListener>(3);
        }
    }

    public void addOnStartListener(MatchStartListener listener)
    {
        // Listeners added here run on the next onMatchStart call.
        startListeners.add(listener);
    }

    public void addOnFinishListener(MatchFinishListener listener)
    {
        finishListeners.add(listener);
    }

    public void addMatchIncomeOnFinishListener(long funds, int tokens, int type)
    {
        // Each type is a bit. Example: after type 1 has been handled, another type 1 call is
        // ignored, while type 2 is still handled.
        if ((notificationFlags & type) != 0)
        {
            Log.i(TAG, "Match income already notified!");
            return;
        }

        notificationFlags |= type;

        // Marks the live finisher so that, on finish, the header ends the live state instead of
        // treating the view as closed on a running match.
        LiveFinisher f = getLiveFinisher();

        if (f != null)
            f.finishNotified = true;

        // After the finish the funds and tokens are credited at once; before it a one-time
        // listener does it. Zero or negative amounts are not credited.
        if (finished)
        {
            if (funds > 0L)
                Globals.addFunds(getActivity(), funds);

            if (tokens > 0)
                Globals.addTokens(getActivity(), tokens);
        }
        else
            finishListeners.add(new MatchIncomeOnFinish(this, funds, tokens));
    }

    /**
     * Sets prize items for match dialog.
     *
     * @param prizes1 Prize items for the first team.
     * @param prizes2 Prize items for the second team.
     * @param unlocked Unlocked league id
     * @param fallbackId1 Fallback id for the first team
     * @param fallbackId2 Fallback id for the second team
     */
    public boolean setPrizes(int[] prizes1, int[] prizes2,
                             int unlocked, int fallbackId1, int fallbackId2)
    {
        // Returns false when the adapter is missing or the match has finished on a detached
        // fragment; otherwise the prizes are set or queued and true is returned.
        if (adapter == null)
            return false;

        // Tournament type "fl" turns unlocked into -1, and "g1", "g2" or "cc" into -3.
        if ("fl".equals(tournamentType))
        {
            unlocked = -1;
        }
        else if ("g1".equals(tournamentType) || "g2".equals(tournamentType) ||
                "cc".equals(tournamentType))
            unlocked = -3;

        // A negative unlocked value or a missing club selects the fallback id. Example: type "cc"
        // with unlocked 5 becomes -3, so uid1 = fallbackId1 and uid2 = fallbackId2.
        int uid1 = club1 == null || unlocked < 0 ? fallbackId1 : unlocked;
        int uid2 = club2 == null || unlocked < 0 ? fallbackId2 : unlocked;

        // After the finish the prizes go straight to the UI thread; before it they wait in a
        // finish listener.
        if (finished)
        {
            if (getActivity() == null)
                return false;

            getActivity().runOnUiThread(new PrizeSetter(this, prizes1, prizes2,
                    unlocked, uid1, uid2));
        }
        else
            finishListeners.add(new MatchPrizeOnFinish(this, prizes1,
                    prizes2, unlocked, uid1, uid2));

        return true;
    }

    public void finish()
    {
        // finished is set before the listeners run, so income and prizes added afterwards are
        // applied at once instead of being queued.
        finished = true;

        // The save button is disabled on the UI thread once the match ends.
        if (saveButton != null && getActivity() != null)
            getActivity().runOnUiThread(new Disabler(saveButton));

        onFinish(false);
    }

    public boolean isFinished()
    {
        return finished;
    }

    public void showCommentary()
    {

    }

    public TeamManagement tm()
    {
        return null;
    }

    public interface MatchFinishListener
    {
        /**
         * destroyed is true when the call comes from onDestroy and false when it comes from
         * finish.
         */
        void onFinish(boolean destroyed);
    }

    public interface MatchStartListener
    {
        void onStart();
    }

    /**
     * Each posted Runnable below holds its target through a WeakReference, so a queued task does
     * not keep a closed fragment or view alive and does nothing once it is gone.
     */
    private static final class Timer implements Runnable
    {
        private final int time;
        private final WeakReference<MatchView> ref;

        Timer(MatchView ref, int time)
        {
            this.time = time;
            this.ref = new WeakReference<MatchView>(ref);
        }

        @Override
        public void run()
        {
            if (ref.get() == null)
            {
                Log.w("Timer", "MatchView ref is NULL!");
                return;
            }

            // The extended flag is only switched on, never back off.
            if (time > 99 && !ref.get().extended)
                ref.get().extended = true;

            if (ref.get().getActivity() == null)
                return;

            ((MainActivity) ref.get().getActivity()).getHeader().setMatchTime(time);
        }
    }

    /**
     * Refreshes the open stats popup with the view's current liveStats; nothing happens when no
     * popup is shown.
     */
    private static final class StatsSetter implements Runnable
    {
        private final WeakReference<MatchView> ref;

        StatsSetter(MatchView ref)
        {
            this.ref = new WeakReference<MatchView>(ref);
        }

        @Override
        public void run()
        {
            if (ref.get() == null)
            {
                Log.w("StatsSetter", "MatchView ref is NULL!");
                return;
            }

            if (ref.get().getActivity() == null ||
                    LiveMatchStatsPopup.getInstance() == null)
                return;

            LiveMatchStatsPopup.getInstance().setData(ref.get().liveStats);
        }
    }

    /**
     * The event field is cleared after use so the task drops its reference.
     */
    private static final class Texter implements Runnable
    {
        private final WeakReference<MatchView> ref;
        private MatchText event;

        Texter(MatchView ref, MatchText event)
        {
            this.ref = new WeakReference<MatchView>(ref);
            this.event = event;
        }

        @Override
        public void run()
        {
            if (ref.get() == null)
            {
                Log.w("Texter", "MatchView ref is NULL!");
                return;
            }

            ref.get().adapter.insertText(event);
            event = null;
        }
    }

    /**
     * Adds one event to the adapter's timeline and then drops it.
     */
    private static final class Eventer implements Runnable
    {
        private final WeakReference<MatchView> ref;
        private MatchEvent e;

        private Eventer(MatchView ref, MatchEvent e)
        {
            this.ref = new WeakReference<MatchView>(ref);
            this.e = e;
        }

        @Override
        public void run()
        {
            if (ref.get() == null)
            {
                Log.w("Eventer", "MatchView ref is NULL!");
                return;
            }

            ref.get().adapter.addEvent(e);
            e = null;
        }
    }

    /**
     * start chooses between the opening header and the closing header with the penalty totals.
     */
    private static final class Penaltier implements Runnable
    {
        private final int penalty1;
        private final int penalty2;
        private final WeakReference<MatchView> ref;
        private final boolean start;

        private Penaltier(MatchView ref, boolean start, int penalty1, int penalty2)
        {
            this.penalty1 = penalty1;
            this.penalty2 = penalty2;
            this.ref = new WeakReference<MatchView>(ref);
            this.start = start;
        }

        @Override
        public void run()
        {
            if (ref.get() == null)
            {
                Log.w("Penaltier", "MatchView ref is NULL!");
                return;
            }

            if (start)
                ref.get().adapter.penaltyStart();
            else
                ref.get().adapter.penaltyEnd(penalty1, penalty2);
        }
    }

    /**
     * Applies team stats on the UI thread and can fix a lagging score.
     */
    private static final class StatsUpdater implements Runnable
    {
        private final WeakReference<MatchView> ref;
        private MatchStatsData data;

        private StatsUpdater(MatchView ref, MatchStatsData data)
        {
            this.ref = new WeakReference<MatchView>(ref);
            this.data = data;
        }

        @Override
        public void run()
        {
            if (ref.get() == null)
            {
                Log.w("StatsUpdater", "MatchView ref is NULL!");
                return;
            }

            // The score is only raised, never lowered: with 1-0 shown, stats goals of 1-1 set 1-1,
            // while stats of 0-0 change nothing.
            if ((ref.get().team1 != null &&
                    ref.get().team1.getScore() < data.getGoals()[0]) ||
                    ((ref.get().team2 != null &&
                            (ref.get().team2.getScore() < data.getGoals()[1]))))
                ref.get().setScore(data.getGoals()[0], data.getGoals()[1]);

            // A man-of-the-match id of 0 means none. Other ids are resolved through the simulation
            // and attached to the stats, or logged when unknown.
            if (data.getManOfTheMatchId() != 0)
            {
                PlayerData p = ref.get().match.getPlayer(data.getManOfTheMatchId());

                if (p == null)
                    Log.w("StatsUpdater", "Player not found : " + data.getManOfTheMatchId());
                else
                    data.setManOfTheMatch(p);
            }

            ref.get().adapter.updateStats(data);
            data = null;
        }
    }

    /**
     * Flashes a bar by swapping its text and background colors on each tick. The original colors
     * are captured once in the constructor.
     */
    private static final class Goal implements Runnable
    {
        private final WeakReference<KickOffTextView> ref;
        private final int backgroundColor;
        private final int textColor;
        private int index;
        private boolean state;
        private ScheduledFuture future;

        private Goal(KickOffTextView ref)
        {
            this.ref = new WeakReference<KickOffTextView>(ref);
            backgroundColor = getBackgroundColor(ref);
            textColor = ref.getTextColors().getDefaultColor();
            index = 0;
        }

        @Override
        public void run()
        {
            // After 20 ticks the scheduled task is cancelled and the scheduler purged, leaving the
            // last state painted.
            if (index >= 20)
            {
                if (future != null)
                {
                    future.cancel(false);
                    future = null;
                    Globals.scheduler.purge();
                    Log.i("Goal", "Goal ended.");
                }

                return;
            }

            if (ref.get() == null)
            {
                Log.w("Goal", "KickOffTextView ref is NULL!");
                future.cancel(false);
                future = null;
                Globals.scheduler.purge();
                return;
            }

            // state starts false, so the first tick paints the swapped colors, and ticks alternate
            // from there.
            if (state)
                ((Activity) ref.get().getContext()).runOnUiThread(new BarPainter(ref.get(),
                        backgroundColor, textColor));
            else
                ((Activity) ref.get().getContext()).runOnUiThread(new BarPainter(ref.get(),
                        textColor, backgroundColor));

            state = !state;
            index++;
        }
    }

    /**
     * Paints one pair of colors on the bar view.
     */
    private static final class BarPainter implements Runnable
    {
        private final WeakReference<KickOffTextView> ref;
        private final int backgroundColor;
        private final int textColor;

        BarPainter(KickOffTextView ref, int backgroundColor, int textColor)
        {
            this.ref = new WeakReference<KickOffTextView>(ref);
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
        }

        @Override
        public void run()
        {
            if (ref.get() == null)
            {
                Log.w("BarPainter", "KickOffTextView ref is NULL!");
                return;
            }

            ref.get().setBackgroundColor(backgroundColor);
            ref.get().setTextColor(textColor);
        }
    }

    /**
     * Sets the new percentage on the possession drawable and invalidates it so it redraws.
     */
    private static final class Possessor implements Runnable
    {
        private final int possession;
        private final WeakReference<MatchView> ref;

        Possessor(MatchView ref, int possession)
        {
            this.possession = possession;
            this.ref = new WeakReference<MatchView>(ref);
        }

        @Override
        public void run()
        {
            if (ref.get() == null)
            {
                Log.w("Possessor", "MatchView ref is NULL!");
                return;
            }

            PossessionBarDrawable pbd = (PossessionBarDrawable)
                    ref.get().possessionBar.getBackground();
            pbd.setPercentage(possession);
            ref.get().possessionBar.getBackground().invalidateSelf();
        }

    }

    /**
     * Applies a bar mode change and then the event text; the text is set even when the mode is
     * unchanged.
     */
    private static final class BarDisplayer implements Runnable
    {
        private final int bars;
        private final WeakReference<MatchView> ref;
        private MatchText event;

        BarDisplayer(MatchView ref, int bars, MatchText event)
        {
            this.bars = bars;
            this.ref = new WeakReference<MatchView>(ref);
            this.event = event;
        }

        @Override
        public void run()
        {
            if (ref.get() == null)
            {
                Log.w("BarDisplayer", "MatchView ref is NULL!");
                return;
            }

            if (ref.get().bars != bars)
            {
                ref.get().bars = bars;
                ref.get().checkBars();
            }

            if (event != null)
            {
                ref.get().barText.setText(event.getText());
                event = null;
            }
        }
    }

    /**
     * Credits income once, even if onFinish is called again; nothing is credited once the view is
     * gone.
     */
    private static final class MatchIncomeOnFinish implements MatchFinishListener
    {
        private final long funds;
        private final int tokens;
        private final WeakReference<MatchView> ref;

        private boolean finished;

        private MatchIncomeOnFinish(MatchView ref, long funds, int tokens)
        {
            this.funds = funds;
            this.tokens = tokens;
            this.ref = new WeakReference<MatchView>(ref);
        }

        @Override
        public void onFinish(boolean destroyed)
        {
            if (finished)
                return;

            finished = true;

            if (ref.get() != null)
            {
                if (funds > 0L)
                    Globals.addFunds(ref.get().getActivity(), funds);

                if (tokens > 0)
                    Globals.addTokens(ref.get().getActivity(), tokens);
            }
        }
    }

    /**
     * Hands prizes and unlock ids to the adapter on the UI thread.
     */
    private static final class PrizeSetter implements Runnable
    {
        private final int unlocked;
        private final int uid1;
        private final int uid2;
        private int[] prizes1;
        private int[] prizes2;
        private final WeakReference<MatchView> ref;

        private PrizeSetter(MatchView ref, int[] prizes1, int[] prizes2, int unlocked,
                            int uid1, int uid2)
        {
            this.prizes1 = prizes1;
            this.prizes2 = prizes2;
            this.unlocked = unlocked;
            this.uid1 = uid1;
            this.uid2 = uid2;
            this.ref = new WeakReference<MatchView>(ref);
        }

        @Override
        public void run()
        {
            if (ref.get() == null)
                return;

            ref.get().adapter.setPrizes(prizes1, prizes2, unlocked, uid1, uid2);
        }
    }

    /**
     * Queued prizes; on finish they are posted through PrizeSetter while the view still exists.
     */
    private static final class MatchPrizeOnFinish implements MatchFinishListener
    {
        private final int[] prizes1;
        private final int[] prizes2;
        private final int unlocked;
        private final int uid1;
        private final int uid2;
        private final WeakReference<MatchView> ref;

        private MatchPrizeOnFinish(MatchView ref, int[] prizes1, int[] prizes2,
                                   int unlocked, int uid1, int uid2)
        {
            this.prizes1 = prizes1;
            this.prizes2 = prizes2;
            this.unlocked = unlocked;
            this.uid1 = uid1;
            this.uid2 = uid2;
            this.ref = new WeakReference<MatchView>(ref);
        }

        @Override
        public void onFinish(boolean destroyed)
        {
            if (ref.get() != null)
                ref.get().getActivity().runOnUiThread(new PrizeSetter(ref.get(), prizes1,
                        prizes2, unlocked, uid1, uid2));
        }
    }

    /**
     * Updates the header's live state when the match view ends.
     */
    private static final class LiveFinisher implements MatchFinishListener
    {
        private final WeakReference<Activity> ref;

        private boolean finishNotified;
        private String tournamentId;
        private TeamMatchData club1;
        private TeamMatchData club2;

        private LiveFinisher(final Activity activity, String tournamentId,
                             TeamMatchData club1, TeamMatchData club2)
        {
            this.tournamentId = tournamentId;
            this.club1 = club1;
            this.club2 = club2;
            this.ref = new WeakReference<Activity>(activity);
        }

        @Override
        public void onFinish(final boolean destroyed)
        {
            final Activity activity = ref.get();

            if (activity != null)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The header is told that the view closed during a running match only when
                        // the call came from onDestroy, no income was reported and the tournament
                        // and both clubs are known. Every other case ends the live state.
                        if (finishNotified || !destroyed ||
                                tournamentId == null || club1 == null || club2 == null)
                            ((MainActivity) activity).getHeader().finishLive(false);
                        else
                            ((MainActivity) activity).getHeader().liveMatchViewClosed(
                                    tournamentId, club1.createClubInfo(),
                                    club2.createClubInfo());
                    }
                });
            }
        }
    }

    /**
     * Disables the given view on the UI thread when it still exists.
     */
    private static final class Disabler implements Runnable
    {
        private final WeakReference<View> ref;

        private Disabler(View view)
        {
            this.ref = new WeakReference<View>(view);
        }

        @Override
        public void run()
        {
            final View view = ref.get();

            if (view == null)
                return;

            view.setEnabled(false);
        }
    }

    /**
     * Writes both scores to the header widgets.
     */
    private static final class Scorer implements Runnable
    {
        private final int score1;
        private final int score2;
        private final WeakReference<MatchView> ref;

        Scorer(MatchView ref, int score1, int score2)
        {
            this.score1 = score1;
            this.score2 = score2;
            this.ref = new WeakReference<MatchView>(ref);
        }

        @Override
        public void run()
        {
            if (ref.get() == null)
            {
                Log.w("Scorer", "MatchView ref is NULL!");
                return;
            }

            ref.get().team1.setScore(score1);
            ref.get().team2.setScore(score2);
        }
    }

    /**
     * Starts loading a match into the view, or, in reopen mode after a restart, hands the clubs to
     * MainActivity to open the match again.
     */
    private static final class MatchStarter implements Runnable
    {
        private final String tournamentId;
        private final WeakReference<MatchView> ref;
        private final boolean reopen;
        private ClubInfo club1;
        private ClubInfo club2;

        private MatchStarter(MatchView ref, ClubInfo club1,
                             ClubInfo club2, String tournamentId, boolean reopen)
        {
            this.club1 = club1;
            this.club2 = club2;
            this.reopen = reopen;
            this.tournamentId = tournamentId;
            this.ref = new WeakReference<MatchView>(ref);
            Log.i("MatchStarter", "club1 : " + club1 + " club2 : " + club2);
        }

        @Override
        public void run()
        {
            // Does nothing when the view is gone or a match is already running.
            if (ref.get() == null || ref.get().matchStarted)
                return;

            if (reopen)
            {
                Globals.matchPlaying = false;
                ((MainActivity) ref.get().getActivity()).openMatcher(club1, club2, tournamentId);
                return;
            }

            // The loader is inflated from layout and sized to fill the root; the other children
            // are hidden before it is added, so only the loader shows.
            ref.get().loader = (MatchLoader) View.inflate(ref.get()
                    .getActivity(), R.layout.match_loader, null);
            Log.i("MatchStarter", "Loader inflated.");

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ref.get().loader.setLayoutParams(lp);
            ref.get().hideAll(true);

            ((ViewGroup) ref.get().getView()).addView(ref.get().loader);

            // With both clubs known, the loader shows them and their ids are loaded.
            if (club1 != null && club2 != null)
            {
                // Show banner
                ref.get().loader.setClubs(club1, club2);

                ref.get().load(club1.clubId, club2.clubId, tournamentId);
            }
            else
            {
                // Load from server
                ClubInfo ci = Globals.data.club.createClubInfo();
                // When a club is missing, the user's club is shown on both sides and null ids are
                // loaded, so start requests a test match.
                ref.get().loader.setClubs(ci, ci);
                ref.get().load((String) null, null, null);
            }
        }
    }
}
