/*
 * Supplies three ViewPager pages, inflating each one fresh: club info, trophies and statistics.
 * The page object is the inflated view itself, so isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package kickoff.ui.dash;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import kickoff.ui.R;
import kickoff.util.Globals;

public class DashboardClubInfoPagerAdapter extends PagerAdapter{

	private int pageCount = 3;
	private Context context;
	
	public DashboardClubInfoPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = null;
		switch (position) {
		case 0:
			v = ViewGroup.inflate(context, R.layout.dashboard_clubinfo, null);
			// Creating the club page clears the header title.
			Globals.setHeaderTitle((Activity) context, null);
			break;
		case 1:
			v = ViewGroup.inflate(context, R.layout.dashboard_trophies, null);
			// DashboardNew.innerMenuSelected finds the trophies page by this tag.
			v.setTag("TROPHIES");
			break;
		// Position 2, and any higher position, gets the statistics layout.
		default:
			v = ViewGroup.inflate(context, R.layout.dashboard_statistics, null);
			break;
		}
		container.addView(v, 0);
		return v;
	}
	
	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == obj;
	}
	

}
