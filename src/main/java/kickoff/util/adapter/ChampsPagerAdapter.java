/*
 * ViewPager adapter that builds the tournament pages for one league. Page 0 shows cup draws for
 * tournament types "cu" and "pcu" and standings for any other type; page 1 is the fixture, and
 * pages 2 and 3 are TopPlayers set up by configForGoal and configForAssist. Any higher position
 * gives the league information page, which exists only when depth is 0, because getCount is then 5
 * and otherwise 4. Each created page is stored in pages under its position so getPage can find it.
 * The fixture page is also published to Globals.leagueFixture.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import kickoff.model.tournament.CupInfo;
import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.R;
import kickoff.ui.tournaments.CupDraws;
import kickoff.ui.tournaments.LeagueFixture;
import kickoff.ui.tournaments.LeagueInformation;
import kickoff.ui.tournaments.Standings;
import kickoff.ui.tournaments.TopPlayers;
import kickoff.util.Globals;
import kickoff.util.Interfaces.FLOnLoadListener;

public class ChampsPagerAdapter extends PagerAdapter {

    private final Context context;
    private final LeagueInfo leagueInfo;
    private final int depth;
    private HashMap<String, View> pages;
    private FLOnLoadListener observer;

    public ChampsPagerAdapter(Context context, LeagueInfo leagueInfo, int depth, FLOnLoadListener listener) {
        this.context = context;
        this.depth = depth;
        this.leagueInfo = leagueInfo;
        this.observer = listener;
        pages = new HashMap<>(6);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the page view itself, so the key object and the view are
        // compared by identity.
        return v == o;
    }

    @Override
    public int getCount() {
        if (depth > 0) {
            return 4;
        }
        return 5;
    }

    public void destroyAll() {
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {

        View v = null;
        switch (position) {
            case 0:
                // A cup type requires leagueInfo to be a CupInfo, or the cast fails.
                if (leagueInfo.getTournamentType().equals("cu") ||
                        leagueInfo.getTournamentType().equals("pcu")) {
                    v = View.inflate(context, R.layout.tournaments_cup_draws, null);
                    ((CupDraws) v).config((CupInfo) leagueInfo, depth);
                } else {
                    v = View.inflate(context, R.layout.tournaments_standings, null);
                    ((Standings) v).setLeague(leagueInfo, depth, observer);
                }
                break;
            case 1:
                v = View.inflate(context, R.layout.tournaments_fixture, null);
                LeagueFixture fixture = ((LeagueFixture) v);
                fixture.setLeague(leagueInfo, depth);
                // Held through a WeakReference, so the global does not keep the view alive after
                // the pager drops it.
                Globals.leagueFixture = new WeakReference<LeagueFixture>(fixture);
                break;
            case 2:
                v = View.inflate(context, R.layout.tournaments_tops, null);
                ((TopPlayers) v).setLeague(leagueInfo, depth);
                ((TopPlayers) v).configForGoal();
                break;
            case 3:
                v = View.inflate(context, R.layout.tournaments_tops, null);
                ((TopPlayers) v).setLeague(leagueInfo, depth);
                ((TopPlayers) v).configForAssist();
                break;
            default:
                v = View.inflate(context, R.layout.tournaments_leagueinfo, null);
                ((LeagueInformation) v).setLeague(leagueInfo);
                break;
        }

        // The key is the position as a string, for example "2", and the same key is removed in
        // destroyItem and read in getPage.
        pages.put(position + "", v);
        parent.addView(v, 0);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object v) {
        View view = (View) v;

        if (view instanceof LeagueFixture) {
            // Only the top-level adapter, at depth 0, clears the global. A deeper adapter that
            // destroys its fixture leaves the reference as it is.
            if (depth == 0) {
                Globals.leagueFixture = null;
            }
        }

        parent.removeView(view);
        pages.remove(position + "");
    }

    public View getPage(int position) {
        return pages.get(position + "");
    }
}
