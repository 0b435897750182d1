/*
 * Pages through the shop's stadiums but skips the first array element: page i shows stadiums[i +
 * 1]. So n stadiums give n - 1 pages, and an empty array gives none. Inflated pages are cached in
 * pages and re-added when the pager returns to a position. setStadiums clears that cache. Because
 * getItemPosition returns POSITION_NONE, the pager then rebuilds every page.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import kickoff.model.stadium.Stadium;
import kickoff.ui.R;
import kickoff.ui.shop.ShopStadiumPage;

public class ShopStadiumPagerAdapter extends PagerAdapter
{
	private Context context;
	private Stadium[] stadiums;
	private ShopStadiumPage[] pages;
	
	public ShopStadiumPagerAdapter(Context _context, Stadium[] stadiums)
	{
		this.stadiums = stadiums;
		this.context = _context;
		// One cache slot per page, so 4 stadiums give 3 slots.
		this.pages = new ShopStadiumPage[stadiums.length > 0 ? stadiums.length - 1 : 0];
	}

	@Override
	public int getCount()
	{
		return this.stadiums.length > 0 ? this.stadiums.length - 1 : 0;
	}
	
	@Override
	public Object instantiateItem (final ViewGroup container, final int position)
	{
		// destroyItem only detaches a page from the container, so a cached page can be added back
		// here.
		ShopStadiumPage page = this.pages[position];
		if (page == null)
		{
			page = (ShopStadiumPage) ViewGroup.inflate (this.context, R.layout.shop_stadium_page, null);
			// Offset by one because stadiums[0] never gets a page.
			page.setStadium (this.stadiums[position + 1]);
			this.pages[position] = page;
		}

		container.addView (page, 0);
		return page;
	}
	
	@Override
	public void destroyItem (final ViewGroup container, final int position, final Object object)
	{
		container.removeView ((View) object);
	}
	
	@Override
	public boolean isViewFromObject (final View arg0, final Object arg1)
	{
		return arg0 == arg1;
	}
	
	@Override
	public int getItemPosition (final Object object)
	{
		return POSITION_NONE;
	}
	
	public void setStadiums(Stadium[] stadiums)
	{
		this.stadiums = stadiums;
		// The cache is cleared so pages bound to the previous stadiums are not reused.
		this.pages = new ShopStadiumPage[stadiums.length > 0 ? stadiums.length - 1 : 0];
		this.notifyDataSetChanged();
	}
}
