/*
 * Pager with one page per trophy. Each page is a freshly inflated DashboardTrophyPage given
 * trophies[position]. Destroyed pages are removed from the parent and never reused.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import kickoff.model.trophies.Trophy;
import kickoff.ui.R;
import kickoff.ui.dash.DashboardTrophyPage;

public class DashboardTrophiesAdapter extends PagerAdapter {
    private Trophy[] trophies;
    private Context context;

    public DashboardTrophiesAdapter(Context context, Trophy[] trophies) {
        this.trophies = trophies;
        this.context = context;
    }

    @Override
    public int getCount() {
        // An empty array gives an empty pager, and a null array throws here.
        return trophies.length;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // The page view itself is the key object, so identity is enough.
        return v == o;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object v) {
        View view = (View) v;
        parent.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        View v = ViewGroup.inflate(context, R.layout.dashboard_trophies_page, null);
        ((DashboardTrophyPage) v).setTrophy(trophies[position]);
        parent.addView(v, 0);
        return v;
    }

}
