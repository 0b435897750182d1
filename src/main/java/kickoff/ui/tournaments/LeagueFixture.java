/*
 * Shows one league's match fixture as a list, one week at a time, with header text that says
 * either the current week or a week number. A league is set through setLeague, and the views are
 * bound in onAttachedToWindow; drawing starts only once both have happened, because populate
 * returns early until titleView and league are both present. Champions-style leagues load their
 * stage fixtures from the service through FixtureHandler, which calls back into
 * handleChampsFixtures or handleFixtures. Group-stage leagues with no matches also fetch their
 * fixtures this way. After either callback the shared week fields are reset and prepareMatches
 * rebuilds the list adapter.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import kickoff.model.tournament.ChampsFixtureResponse;
import kickoff.model.tournament.ChampsLeagueInfo;
import kickoff.model.tournament.CupInfo;
import kickoff.model.tournament.FixtureResponse;
import kickoff.model.tournament.LeagueInfo;
import kickoff.model.tournament.MatchInfo;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.adapter.FixtureAdapter;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class LeagueFixture extends RelativeLayout implements View.OnClickListener {
    protected LeagueInfo league;
    protected TextView titleView;
    public ListView list;
    protected View loader;
    /**
     * Week currently displayed; currentWeekIndex holds the league's current week so the title can
     * tell them apart.
     */
    protected int weekIndex;
    protected KickOffTextView sortButton;
    /**
     * True when the league's level is 0; such leagues always title non-group fixtures with the
     * current-week text.
     */
    protected boolean welcomeLeague;
    /**
     * Passed through unchanged to every FixtureAdapter this view creates.
     */
    protected int depth;
	protected int currentWeekIndex;

    public LeagueFixture(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LeagueFixture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeagueFixture(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        titleView = (TextView) findViewById(R.id.tittle);
        titleView.setTypeface(Settings.museo700);

        Button nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goNextWeek();
            }
        });
        Button previousButton = (Button) findViewById(R.id.previousButton);
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goPreviousWeek();
            }
        });

        sortButton = (KickOffTextView) findViewById(R.id.sortButton);
        loader = findViewById(R.id.loader);

        SharedPreferences settings = getContext().getSharedPreferences(Globals.SHARED_PREF, Context.MODE_PRIVATE);
        // A saved "MatchSort" value overrides the tag set in the layout, which serves as the
        // default; "1" means sort by groups, anything else by time.
        String tag = settings.getString("MatchSort", sortButton.getTag().toString());

        sortButton.setTag(tag);
        sortButton.setText(Settings.localization.get("sortby") + " " + (sortButton.getTag().toString().equals("1") ? Settings.localization.get("sortby.groups") : Settings.localization.get("sortby.time")));

        list = (ListView) findViewById(R.id.matches);

        // setLeague may already have run before attachment; in that case the league is redrawn
        // here, and the week is reset to the current week.
        if (league == null) {
            return;
        }

        updateCurrentWeek();

        populate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public LeagueInfo getLeague() {
        return league;
    }

    protected void populateChampsMatches() {
        ChampsLeagueInfo league = (ChampsLeagueInfo) this.league;

        // A "cc" stage that already carries its cup is shown straight from memory, with no
        // request.
        if ("cc".equals(league.getStage()) && league.getCc() != null) {
            league.cachedMatches = new CupInfo[]{league.getCc()};
            updateCurrentWeek();
            prepareMatches(true);
        } else if (!loadedMatches && !loadingMatches && league.cachedMatches == null) {
            loadingMatches = true;
            loader.setVisibility(View.VISIBLE);
            new RestClient("ChampsFixtureLoader").get(Settings.serviceUrl + "/matches/ch/" + league.getId() + "?friendly=1", new FixtureHandler(ChampsFixtureResponse.class, this));
        } else {
            prepareMatches(true);
        }
    }

    private boolean loadedMatches, loadingMatches;
    private boolean redrawingFixtures;

    /**
     * Flags are updated before the null check, so a response that arrives after the league is gone
     * still marks loading as finished.
     */
    protected void handleChampsFixtures(ChampsFixtureResponse response) {
        loadedMatches = true;
        loadingMatches = false;

        if (this.league == null) {
            return;
        }

        ArrayList<LeagueInfo> matchesList = new ArrayList<LeagueInfo>();
        ChampsLeagueInfo league = (ChampsLeagueInfo) this.league;

        String stage = response.getStage();

        LeagueInfo[] groups;
        if ("g1".equals(stage) && league.getG1() != null) {
            groups = league.getG1();
        } else if ("g2".equals(stage) && league.getG2() != null) {
            groups = league.getG2();
        } else if (league.getCc() != null) {
            groups = new LeagueInfo[]{league.getCc()};
        } else {
            groups = new LeagueInfo[0];
        }

        // Each group known to the league is replaced by the response's group with the same id. The
        // league's id, indexes and clubs are copied onto it, and its type is set to "cc" or the
        // stage's group type before prepare runs.
        for (LeagueInfo g : groups) {
            LeagueInfo l = response.getGroup(g.getId());
            l.setId(g.getId());
            l.setIndex(g.getIndex());
            l.setOrgIndex(g.getOrgIndex());
            if (l instanceof CupInfo) {
                l.setTournamentType("cc");
                ((CupInfo) l).setSize(32);
            } else {
                l.setTournamentType("g1".equals(stage) ? "g1" : "g2");
            }
            l.setClubs(g.getClubs());
            l.prepare();
            matchesList.add(l);
        }

        league.cachedMatches = matchesList.toArray(new LeagueInfo[matchesList.size()]);
        league.assignCachedMatchesToStage(stage);

        updateCurrentWeek();
        prepareMatches(true);
    }

    void prepareMatches(boolean scroll) {
        MatchInfo[] matches;
        // Group stages ("g1"/"g2") show all group matches together, whatever week is selected;
        // other types show only weekIndex.
        boolean groups = ("g1".equals(league.getTournamentType()) || "g2".equals(league.getTournamentType()));
        if (groups) {
            matches = league.getGroupMatches();
            // redrawingFixtures is true only while handleFixtures redraws, so a group that is
            // still empty after loading does not start another request.
            if (matches.length == 0 && !redrawingFixtures) {
                new RestClient("FixtureLoader").get(Settings.serviceUrl + "/matches/" + league.getTournamentType() + league.getId(), new FixtureHandler(FixtureResponse.class, this));
            }
        } else {
            matches = league.getMatchesForWeek(weekIndex);
        }

        if (matches.length > 0) {
            String title;
            // For example, with weekIndex 2 and currentWeekIndex 4 in a league above level 0, the
            // title is the "tooltip.week" text with 3. With weekIndex equal to currentWeekIndex,
            // it is the current-week text.
            if (groups || (!welcomeLeague && currentWeekIndex != weekIndex)) {
                title = Settings.localization.get("tooltip.week", weekIndex + 1);
            } else {
                title = Settings.localization.get("currentWeek");
            }
            titleView.setText(title);
            findViewById(R.id.header).setVisibility(View.VISIBLE);
            findViewById(R.id.noMatches).setVisibility(View.GONE);
        } else {
            findViewById(R.id.header).setVisibility(View.GONE);
            findViewById(R.id.noMatches).setVisibility(View.VISIBLE);
        }

        // Sorting happens only on the champions paths and after a sort toggle. Arrays.sort
        // reorders the array returned by the league in place.
        if (scroll) {
            if (sortButton.getTag().equals("1")) {
                Arrays.sort(matches, new Comparator<MatchInfo>() {
                    @Override
                    public int compare(MatchInfo t0, MatchInfo t1) {
                        return (int) (t0.groupSortValue - t1.groupSortValue);
                    }
                });
            } else {
                Arrays.sort(matches, new Comparator<MatchInfo>() {
                    @Override
                    public int compare(MatchInfo t0, MatchInfo t1) {
                        return t0.matchTime - t1.matchTime;
                    }
                });
            }
        }

        if (list != null) {
            FixtureAdapter adapter = new FixtureAdapter(getContext(), matches, depth);
            list.setAdapter(adapter);
        }
    }

    protected void populate() {
        if (titleView == null || league == null) {
            return;
        }

        // A league with status "w" shows only the no-matches view and nothing else.
        if ("w".equals(league.status)) {
            findViewById(R.id.header).setVisibility(View.GONE);
            if (league != null) {
                findViewById(R.id.noMatches).setVisibility(View.VISIBLE);
            }
            return;
        }

        sortButton.setVisibility(league.getTournamentType().equals("ch") ? View.VISIBLE : View.GONE);
        // These four types jump to the last fixture week. goNextWeek and goPreviousWeek also call
        // populate, so for these types they land back on that last week.
        if ("ple".equals(league.getTournamentType()) || "pcu".equals(league.getTournamentType()) || "pfl".equals(league.getTournamentType()) || "pch".equals(league.getTournamentType())) {
            weekIndex = league.getFixture().length - 1;
        }

        if (league instanceof ChampsLeagueInfo) {
            // Only champions leagues react to the sort button; for other types it is also hidden,
            // unless the type is "ch".
            sortButton.setOnClickListener(this);
            populateChampsMatches();
        } else {
            prepareMatches(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Toggles between "1" (groups) and "0" (time), saves the choice with apply so the write
        // happens in the background, then re-sorts the current matches.
        if ("1".equals(sortButton.getTag())) {
            sortButton.setTag("0");
            sortButton.setText(Settings.localization.get("sortby") + " " + Settings.localization.get("sortby.time"));
        } else {
            sortButton.setTag("1");
            sortButton.setText(Settings.localization.get("sortby") + " " + Settings.localization.get("sortby.groups"));
        }

        SharedPreferences.Editor editor = getContext().getSharedPreferences(Globals.SHARED_PREF, Context.MODE_PRIVATE).edit();
        editor.putString("MatchSort", sortButton.getTag().toString());
        editor.apply();

        prepareMatches(true);
    }

    protected void handleFixtures(FixtureResponse response) {
        if (league == null) {
            return;
        }

        MatchInfo[][] matches = response.getMatches();

        int i = 0;
        // i counts days from 0 and j counts matches within a day. Each match also gets its clubs
        // looked up by id in this league, plus the league's id.
        for (MatchInfo[] day : matches) {
            int j = 0;
            for (MatchInfo mat : day) {
                mat.club1 = league.getClubById(mat.club1Id);
                mat.club2 = league.getClubById(mat.club2Id);
                mat.setDay(i);
                mat.setIndex(j);
                mat.setTournamentFullId(league.getId());
                j++;
            }
            i++;
        }

        league.setMatches(response.getMatches());
        league.prepare();
        updateCurrentWeek();
        redrawingFixtures = true;
        // The finally block clears the flag even if redrawing throws, so later group redraws can
        // still fetch.
        try {
            prepareMatches(false);
        } finally {
            redrawingFixtures = false;
        }
    }

    public void setLeague(LeagueInfo league, int depth) {
        this.league = league;
        this.depth = depth;
        welcomeLeague = league.getLevel() == 0;
        updateCurrentWeek();
        populate();
    }

    public void updateCurrentWeek() {
    	// Needs a non-null league. This discards any week the user browsed to.
    	currentWeekIndex = weekIndex = league.getCurrentWeek();
    }

    public void goNextWeek() {
        // Stops at the last valid week; for example, with 10 weeks, weekIndex can go no higher
        // than 9.
        if (league != null && weekIndex + 1 < league.getWeekCount()) {
            weekIndex++;
            populate();
        }
    }

    public void goPreviousWeek() {
        if (league != null && weekIndex - 1 >= 0) {
            weekIndex--;
            populate();
        }
    }

    /**
     * Holds the view only weakly, so a pending request does not keep a detached view in memory. If
     * the view has been collected, the response is dropped.
     */
    private final static class FixtureHandler<T> extends JsonResponseHandler<T> {
        private WeakReference<LeagueFixture> weakFixture;

        private FixtureHandler(Class<T> responseClass, LeagueFixture fixture) {
            super(responseClass);
            weakFixture = new WeakReference<LeagueFixture>(fixture);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, T response) {
            LeagueFixture fixture = weakFixture.get();
            if (fixture == null)
                return;

            fixture.loader.setVisibility(View.GONE);

            // The response class chosen at request time decides the path: champions responses go
            // to handleChampsFixtures, all others to handleFixtures.
            if (response instanceof ChampsFixtureResponse) {
                fixture.handleChampsFixtures((ChampsFixtureResponse) response);
            } else {
                fixture.handleFixtures((FixtureResponse) response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            super.onFailure(statusCode, headers, responseBody, error);

            LeagueFixture fixture = weakFixture.get();
            if (fixture == null)
                return;

            fixture.loadingMatches = false;
            fixture.loader.setVisibility(View.GONE);
        }
    }
    
    public int getCurrentScroll() {
    	// Returns 0 before the list is bound; otherwise the adapter position of the first visible
    	// row, which setScroll can later restore.
    	return (list == null) ? 0 : list.getFirstVisiblePosition();
    }
    
    public void setScroll(int sc) {
    	if (list == null)
    		return;
    	
    	list.setSelection(sc);
    }
}
