/*
 * Supplies five fixed shop pages to a ViewPager and inflates each one when the pager asks for it.
 * The pages are two deck pages that differ only by pack type, a stadium page, a misc page tagged
 * "MISC", and a jersey page. Each new page is passed to the OnShopItemListener, if one is set, so
 * the host can wire it up. Pages are not cached.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import kickoff.ui.R;
import kickoff.ui.shop.OnShopItemListener;
import kickoff.ui.shop.ShopDeck;

public class ShopPagerAdapter extends PagerAdapter
{
	private final Context context;
	private OnShopItemListener onShopItemListener;
	
	public ShopPagerAdapter (Context _context)
	{
		this.context = _context;
	}

	@Override
	public void destroyItem (final ViewGroup container, final int position, final Object object)
	{
		container.removeView ((View) object);
	}

	@Override
	public Object instantiateItem (final ViewGroup container, final int position)
	{
		// Only positions 0 to 4 produce a view, matching getCount.
		View layout = null;
		
		switch (position)
		{
		case 0:
			// The root of shop_deck must be a ShopDeck for the cast on the next line.
			layout = ViewGroup.inflate (this.context, R.layout.shop_deck, null);
			((ShopDeck) layout).setPackType("all");
			break;
		case 1:
			layout = ViewGroup.inflate (this.context, R.layout.shop_deck, null);
			((ShopDeck) layout).setPackType("pl");
			break;
		case 2:
			layout = ViewGroup.inflate (this.context, R.layout.shop_stadium, null);
			break;
		case 3:
			layout = ViewGroup.inflate (this.context, R.layout.shop_misc, null);
			// The tag lets the misc page be found later with findViewWithTag.
			layout.setTag ("MISC");
			break;
		case 4:
			layout = ViewGroup.inflate (this.context, R.layout.shop_jersey, null);
			break;
		}
		
		container.addView (layout, 0);
		// Only pages created after the listener is set are reported; earlier ones are not sent
		// again.
		if (this.onShopItemListener != null)
			this.onShopItemListener.onViewCreated (position, layout);
		return layout;
	}
	
	public void setOnShopItemListener (OnShopItemListener _listener)
	{
		this.onShopItemListener = _listener;
	}

	@Override
	public int getCount ()
	{
		return 5;
	}

	@Override
	public boolean isViewFromObject (final View arg0, final Object arg1)
	{
		// Each page view is its own key, so an identity check is enough.
		return arg0 == arg1;
	}

}
