/*
 * Supplies exactly two pages of featured players to a ViewPager. Each page is a FeaturePage
 * inflated from a layout and given a four-slot slice of the shared array. setFeaturedDatas swaps
 * the array and notifies the pager, which rebuilds every page because getItemPosition always
 * returns POSITION_NONE.
 */
package kickoff.ui.featured;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import kickoff.model.featured.FeaturedData;
import kickoff.ui.R;

public class FeaturedPagerAdapter extends PagerAdapter {
	private final Context context;
	private FeaturedData[] featuredDatas;
	
	public FeaturedPagerAdapter(Context context, FeaturedData[]  featuredDatas){
		this.context = context;
		this.featuredDatas = featuredDatas;
	}
	
	@Override
	public int getCount() {
		// The page count is fixed, so entries beyond the eighth are never shown.
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	   public int getItemPosition (Object object) {
	    // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
	    // so new data always reaches it.
	    return POSITION_NONE;
	  }
	  
	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		FeaturePage layout = (FeaturePage)ViewGroup.inflate(context, R.layout.feature_player_page, null);
	
		// Unfilled slots stay null; with 6 entries, page 0 gets entries 0 to 3 and page 1 gets 4
		// and 5 plus two nulls.
		FeaturedData[] datas = new FeaturedData[4];
		if (position == 0){
			System.arraycopy(featuredDatas, 0, datas, 0, Math.min(featuredDatas.length, 4));
		}else{
			// With 3 entries the length is -1 and is clamped to 0, so the second page receives
			// four nulls.
			int length = featuredDatas.length-4;
			if (length < 0)
				length = 0;
			// nothing to copy when there are no more than four entries
			if (length > 0)
				System.arraycopy(featuredDatas, 4, datas, 0, Math.min(length, 4));
		}
		layout.config(datas);
		// The page view itself is returned as the key, which is what isViewFromObject compares
		// against.
		view.addView(layout);
		return layout;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	   container.removeView((View) object);
	}
	
	public void setFeaturedDatas(FeaturedData[] datas){
		this.featuredDatas = datas;
		notifyDataSetChanged();
	}
}
