/*
 * Supplies the leaderboard pager's two pages, inflating a fresh view each time one is needed.
 * Position 0 is the standings list and any other position is the info page. Each page object is
 * the inflated view itself, so destroyItem removes it directly and isViewFromObject compares by
 * identity.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import kickoff.ui.R;

public class LeaderboardPagerAdapter extends PagerAdapter {
	private Context context;

	public LeaderboardPagerAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		if(position != 0){
			// Calls the static View.inflate through the subclass name; with a null root the
			// inflated layout is not attached until addView below.
			view = LeaderboardInfo.inflate(context, R.layout.tournaments_leaderboard_info, null);
		}
		else{
			view = LeaderboardStandings .inflate(context, R.layout.tournaments_leaderboard_standings, null);
		}
		container.addView(view, 0);
		return view;
	}

	@Override
	public int getCount() {
		// Must match the branches in instantiateItem: index 0 is standings and index 1 is info.
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
