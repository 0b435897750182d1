/*
 * Backs a five-page pager shown after a match: main info, statistics with prizes and attendance,
 * player ratings, match events, and watchers. Every page is inflated anew on instantiate and
 * removed on destroy; nothing is cached. The watcher list is built once in the constructor from
 * the first simulation data. It is shown in the same events view as the match events, because page
 * 4 falls to the default case.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kickoff.model.match.SimulationData;
import kickoff.model.match.Watcher;
import kickoff.model.tournament.MatchInfo;
import kickoff.ui.R;
import kickoff.ui.match.MatchEvent;
import kickoff.ui.match.MatchEvents;
import kickoff.ui.match.MatchStatsView;
import kickoff.ui.tournaments.MatchEndMainInfoView;
import kickoff.ui.tournaments.MatchEndRatingView;

public class MatchEndPagerAdapter extends PagerAdapter {
	private final Context context;
	private final SimulationData data;
	private final MatchInfo matchInfo;

	private final ArrayList<MatchEvent> events;
	private final ArrayList<MatchEvent> watchers;

	public MatchEndPagerAdapter(Context context, SimulationData data, MatchInfo matchInfo, ArrayList<MatchEvent> events) {
		super();

		this.context = context;
		this.matchInfo = matchInfo;
		this.data = data;
		this.events = events;
		this.watchers = new ArrayList<MatchEvent>();

		setWatchers(data.getFirstData().getWatchers());
	}

	/**
	 * Each watcher becomes a MatchEvent with id "w0", "w1" and so on, an eye icon, time t and name
	 * cn, and its club id is kept in userData. The list is then sorted by ascending time. A null
	 * list leaves the watcher page empty.
	 */
	private void setWatchers(ArrayList<Watcher> watchers) {
		if (watchers == null)
			return;

		for (int i = 0; i != watchers.size(); ++i) {
			String id = "w" + i;

			Watcher w = watchers.get(i);
			MatchEvent ev = new MatchEvent(id, w.t, R.drawable.eye, w.cn, null);
			ev.userData = w.clubId;

			this.watchers.add(ev);
		}

		Collections.sort(this.watchers, new Comparator<MatchEvent>() {
			@Override
			public int compare(MatchEvent lhs, MatchEvent rhs) {
				return (int) (lhs.getTime() - rhs.getTime());
			}
		});
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;

		switch (position) {
		case 0:
			view = ViewGroup.inflate(context, R.layout.match_end_main_info, null);
			((MatchEndMainInfoView) view).config(data, matchInfo);
			break;

		case 1:
			view = ViewGroup.inflate(context, R.layout.match_stats, null);
			view.setPadding(0, (int) context.getResources().getDimension(R.dimen.matchStatsSpacing), 0, 0);

			MatchStatsView statsView = (MatchStatsView) view;
			statsView.setStats(data.getFirstData().getStats());

			// Both sides default to the tournament level. For "fl" and "cu" each side uses its own
			// club's level, or 0 when that club is missing. For example, a cup match with club1 at
			// level 2 and no club2 gives levels 2 and 0.
			int level1 = matchInfo.getTournamentLevel();
			int level2 = matchInfo.getTournamentLevel();

			if (matchInfo.getTournamentType().equals("fl") || matchInfo.getTournamentType().equals("cu")) {
				level1 = matchInfo.club1 != null ? matchInfo.club1.level : 0;
				level2 = matchInfo.club2 != null ? matchInfo.club2.level : 0;
			}

			statsView.setPrizes(matchInfo.prizes1, matchInfo.prizes2, matchInfo.getTournamentLevel(), level1, level2);
			statsView.setAttendance(data.getTeam1().attendance);
			break;

		case 2:
			view = ViewGroup.inflate(context, R.layout.match_end_ratings, null);
			((MatchEndRatingView) view).config(data);
			break;

		case 3:
			view = ViewGroup.inflate(context, R.layout.match_events, null);
			view.setPadding(0, (int) context.getResources().getDimension(R.dimen.matchStatsSpacing), 0, 0);
			((MatchEvents) view).setEvents(events, matchInfo.club1Id, matchInfo.club2Id);
			break;

		// Position 4, the last page, shows the watchers in the events view.
		default:
			view = ViewGroup.inflate(context, R.layout.match_events, null);
			view.setPadding(0, (int) context.getResources().getDimension(R.dimen.matchStatsSpacing), 0, 0);
			((MatchEvents) view).setEvents(watchers, matchInfo.club1Id, matchInfo.club2Id);
			break;
		}

		container.addView(view, 0);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
