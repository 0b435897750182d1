/*
 * Builds the tournament pages of a ViewPager on demand. Position 0 is the cup draws or the
 * standings depending on the tournament type. Positions 1 to 3 are the fixture, top scorers and
 * top assisters, and the league information page follows only when depth is 0. Created pages are
 * kept in a map keyed by position so getPage can return them. The fixture page is also published
 * through a global weak reference.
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

public class LeaguePagerAdapter extends PagerAdapter
{
	private final Context context;
	private final LeagueInfo leagueInfo;
	private final int depth;
    private FLOnLoadListener observer;

	//contains all the view pagers elements and allows us to get a specific element by position
	private HashMap<String, View> pages;

	public LeaguePagerAdapter(Context context, LeagueInfo leagueInfo, int depth, FLOnLoadListener observer)
	{
        this.context = context;
        this.depth = depth;
        this.leagueInfo = leagueInfo;
        this.observer = observer;
        this.pages = new HashMap<String, View>(6);
	}

    @Override
    public int getCount()
    {
        // With depth above zero only positions 0–3 exist, so the information page is reachable
        // only at depth 0, at position 4.
        return depth > 0 ? 4 : 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View output;

        switch (position)
        {
            case 0:
                // Types "cu" and "pcu" are treated as cups, and leagueInfo must then be a CupInfo
                // for the cast.
                if (leagueInfo.getTournamentType().equals("cu") || leagueInfo.getTournamentType().equals("pcu"))
                {
                    //draws page
                    output = View.inflate(context, R.layout.tournaments_cup_draws, null);
                    CupDraws cupDraws = (CupDraws) output;
                    cupDraws.config((CupInfo) leagueInfo, depth);
                } else
                {
                    //standings page
                    output = View.inflate(context, R.layout.tournaments_standings, null);
                    Standings standings = (Standings) output;
                    standings.setLeague(leagueInfo, depth, observer);
                }
                break;

            case 1://fixture page
                output = View.inflate(context, R.layout.tournaments_fixture, null);
                LeagueFixture leagueFixture = (LeagueFixture) output;
                leagueFixture.setLeague(leagueInfo, depth);
                // A weak reference, so this global does not keep the page alive.
                Globals.leagueFixture = new WeakReference<LeagueFixture>(leagueFixture);
                break;

            case 2://goal top players page
                output = View.inflate(context, R.layout.tournaments_tops, null);
                TopPlayers topPlayers = (TopPlayers) output;
                topPlayers.setLeague(leagueInfo, depth);
                topPlayers.configForGoal();
                break;

            case 3://assist top players page
                output = View.inflate(context, R.layout.tournaments_tops, null);
                TopPlayers topPlayers1 = (TopPlayers) output;
                topPlayers1.setLeague(leagueInfo, depth);
                topPlayers1.configForAssist();
                break;

            default://league information page
                output = View.inflate(context, R.layout.tournaments_leagueinfo, null);
                LeagueInformation information = (LeagueInformation) output;
                information.setLeague(leagueInfo);
                break;
        }

        pages.put(position + "", output);
        // Each page is itself the key object returned to the pager, which is why isViewFromObject
        // compares by identity.
        container.addView(output, 0);
        return output;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        View toRemove = (View) object;

        // Only a depth-0 fixture page clears the global; a fixture page with depth above zero
        // leaves it as is.
        if (toRemove instanceof LeagueFixture && depth == 0)
            Globals.leagueFixture = null;

        container.removeView(toRemove);
        pages.remove(position + "");
    }

    public void destroyAll(){}

    public View getPage(int pos){
        // Returns null for a position whose page has not been created or has been destroyed.
        return pages.get(pos + "");
    }
}
