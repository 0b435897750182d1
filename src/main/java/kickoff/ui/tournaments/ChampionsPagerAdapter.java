/*
 * Supplies the Champions tournament pages for a ViewPager, building each page view on demand from
 * a ChampsLeagueInfo. The stage fixes both the page count and what each position holds. "g1" has
 * groups, fixture, tops and info (4 pages); "g2" adds a second groups page for standings (5); any
 * other stage also adds a draws page (6). Live pages are kept by position so Champions can reach
 * them through getPage. A created fixture page is also published through Globals.leagueFixture
 * until it is destroyed.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import kickoff.model.tournament.ChampsLeagueInfo;
import kickoff.ui.R;
import kickoff.util.Globals;

public class ChampionsPagerAdapter extends PagerAdapter {

	private ChampsLeagueInfo champsInfo;
	private int pageCount;
	private int startIndex;
	private HashMap<Integer, View> pages;
	private Context context;
	/**
	 * Tags set on each page view to record which kind of page it is.
	 */
	public static final int GROUPS = 1, STANDINGS = 2, DRAWS = 3, FIXTURE = 4, TOPS = 5, INFO = 6;
	
	public ChampionsPagerAdapter(Context context, ChampsLeagueInfo info) {
		this.context = context;
		this.champsInfo = info;
		startIndex = 0;
		pages = new HashMap<>();
		// With no data the count is 0, so the pager never asks for a page and the getStage() calls
		// below are never reached.
		if(champsInfo == null) {
			pageCount = 0;
		} else {
			if(champsInfo.getStage().equals("g1")) {
				pageCount = 4;
			} else if(champsInfo.getStage().equals("g2")) {
				pageCount = 5;
				startIndex = 1;
			} else {
				pageCount = 6;
				startIndex = 2;
			}
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = null;
		// Position 0 always shows the "g1" group table, and later positions shift with the stage.
		// For example, position 2 is tops at "g1", fixture at "g2" and draws otherwise.
		switch(position) {
		case 0:
			v = ViewGroup.inflate(context, R.layout.tournaments_champions_groups, null);
			v.setTag(GROUPS);
			((Groups)v).setChampsAtStage(champsInfo, "g1");
			break;
		case 1:
			if(champsInfo.getStage().equals("g1")) {
				v = ViewGroup.inflate(context, R.layout.tournaments_fixture, null);
				v.setTag(FIXTURE);
				LeagueFixture l = (LeagueFixture)v;
				l.setLeague(champsInfo, 0);
				// A weak reference keeps the global holder from keeping the view alive;
				// destroyItem clears it when a fixture page is removed.
				Globals.leagueFixture = new WeakReference<LeagueFixture>(l);
			} else {
				v = ViewGroup.inflate(context, R.layout.tournaments_champions_groups, null);
				v.setTag(STANDINGS);
				((Groups)v).setChampsAtStage(champsInfo, "g2");
			}
			break;
		case 2:
			switch(champsInfo.getStage()) {
			case "g1":
				v = ViewGroup.inflate(context, R.layout.tournaments_tops, null);
				v.setTag(TOPS);
				((TopPlayers)v).setLeague(champsInfo, 0);
				break;
			case "g2":
				v = ViewGroup.inflate(context, R.layout.tournaments_fixture, null);
				v.setTag(FIXTURE);
				LeagueFixture l = (LeagueFixture)v;
				l.setLeague(champsInfo, 0);
				Globals.leagueFixture = new WeakReference<LeagueFixture>(l);
				break;
			default: 
				v = View.inflate(context, R.layout.tournaments_cup_draws, null);
				v.setTag(DRAWS);
				((CupDraws)v).config(champsInfo.getCc(), 0);
			}
			break;
		case 3:
			switch(champsInfo.getStage()) {
			case "g1":
				v = ViewGroup.inflate(context, R.layout.tournaments_leagueinfo, null);
				v.setTag(INFO);
				((LeagueInformation)v).setLeague(champsInfo);
				break;
			case "g2":
				v = ViewGroup.inflate(context, R.layout.tournaments_tops, null);
				v.setTag(TOPS);
				((TopPlayers)v).setLeague(champsInfo, 0);
				break;
			default: 
				v = ViewGroup.inflate(context, R.layout.tournaments_fixture, null);
				v.setTag(FIXTURE);
				LeagueFixture l = (LeagueFixture)v;
				l.setLeague(champsInfo, 0);
				Globals.leagueFixture = new WeakReference<LeagueFixture>(l);
			}
			break;
		case 4:
			switch(champsInfo.getStage()) {
			case "g2":
				v = ViewGroup.inflate(context, R.layout.tournaments_leagueinfo, null);
				v.setTag(INFO);
				((LeagueInformation)v).setLeague(champsInfo);
				break;
			default: 
				v = ViewGroup.inflate(context, R.layout.tournaments_tops, null);
				v.setTag(TOPS);
				((TopPlayers)v).setLeague(champsInfo, 0);
			}
			break;
		// Position 5 exists only when the count is 6, that is, for stages other than "g1" and
		// "g2".
		default:
			v = ViewGroup.inflate(context, R.layout.tournaments_leagueinfo, null);
			v.setTag(INFO);
			((LeagueInformation)v).setLeague(champsInfo);
			break;
		}
		pages.put(position, v);
		// The page is inflated without a parent and added here. The view itself is returned as the
		// page key, which is what isViewFromObject compares against.
		container.addView(v, 0);
		return v;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public int getCount() {
		return pageCount;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
    	View v = (View)object;
    	if(v instanceof LeagueFixture) Globals.leagueFixture = null;
    	container.removeView(v);
    	pages.remove(position);
    }
	
	/**
	 * Returns null for positions not currently instantiated, which is why the scroll helpers in
	 * Champions fall through to 0.
	 */
	public View getPage(int position) {
		return pages.get(position);
	}

	public int getStartIndex() {
		return startIndex;
	}

}
