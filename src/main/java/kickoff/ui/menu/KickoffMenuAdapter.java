/*
 * Builds the menu items from four parallel arrays, lays them out side by side inside a
 * RelativeLayout, and restyles them as the scroll offset changes. Items are inflated once and
 * cached in menuItems, so fill must run before any scrolling, since the scroll handlers index that
 * cache without null checks. KickoffMenuScroller calls onPageScrolled with an item index and a
 * fraction toward the next item; the adapter then scales the nearby items, draws the nearest one
 * on top, and hides distant items.
 */
package kickoff.ui.menu;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kickoff.ui.FeaturedPlayers;
import kickoff.ui.MyFriends;
import kickoff.ui.MyStadiums;
import kickoff.ui.MyStaffs;
import kickoff.ui.R;
import kickoff.ui.Settings;
import kickoff.ui.Tournaments;
import kickoff.ui.dash.DashboardNew;
import kickoff.ui.market.TransferMarket;
import kickoff.ui.messageboard.MessageBoard;
import kickoff.ui.shop.Shop;
import kickoff.ui.team.TeamManagement;
import kickoff.ui.tournaments.Champions;
import kickoff.ui.tournaments.GlobalLeaderboard;
import kickoff.ui.tow.TOWFragmet;

public class KickoffMenuAdapter extends PagerAdapter implements MenuViewPager.OnPageChangeListener 
{
	private static final String TAG = "KickoffMenuAdapter";
	/**
	 * drawables, icons, titles and fragmentClasses are all read with the same position index, so
	 * they must keep the same length and order; getCount and the cache size come from drawables
	 * alone.
	 */
	public static final int[] drawables = new int[] {
		R.drawable.menu_club,
		R.drawable.menu_messages,
		R.drawable.menu_totw,
		R.drawable.menu_teammanagement,
		R.drawable.menu_tournaments,
		R.drawable.menu_champs,
		R.drawable.menu_leaderboard,
	    R.drawable.menu_market,
		R.drawable.menu_featured,
		R.drawable.menu_shop,
	    R.drawable.menu_staff,
	    R.drawable.menu_stadium,
	    R.drawable.menu_friends,
	    R.drawable.menu_settings
	};
	public static final int[] icons = new int[] {
		R.drawable.menu_01,
		R.drawable.menu_02,
		R.drawable.totw,
		R.drawable.menu_03,
		R.drawable.turnuva_sag_alt,
		R.drawable.turnuva_sag_alt,
		R.drawable.menu_08,
	    R.drawable.menu_05,
		R.drawable.menu_09,
		R.drawable.menu_06,
	    R.drawable.menu_07,
	    R.drawable.menu_07,
	    R.drawable.menu_08,
	    R.drawable.menu_01
	};
	private static final String[] titles = new String[] {
		"menu.dashboard",
		"menu.messages",
		"title.inform",
		"menu.teamManagement",
		"menu.tournaments",
		"menu.champions",
		"menu.leaderboard",
		"menu.market",
		"menu.featured", 
		"menu.shop",
		"menu.staff",
		"title.stadium",
		"menu.friends",
		"menu.settings",
		
	};
	private static final Class[] fragmentClasses = new Class[] {
		DashboardNew.class,
		MessageBoard.class,
		TOWFragmet.class,
		TeamManagement.class,
		Tournaments.class,
		Champions.class,
		GlobalLeaderboard.class,
		TransferMarket.class,
		FeaturedPlayers.class,
		Shop.class,
		MyStaffs.class,
		MyStadiums.class,
		MyFriends.class,
		Settings.class,
	};
	
	public static final int menuLength = drawables.length;
	
	/**
	 * BIGSCALE and MIDSCALE are compile-time constants, so this forward reference still yields
	 * their difference, about 0.35, rather than zero.
	 */
	public static final float DIFFSCALE = KickoffMenuAdapter.BIGSCALE - KickoffMenuAdapter.MIDSCALE;
	public static final float BIGSCALE = 1.7f;
	public static final float MIDSCALE = 1.35f;
	
	private MenuItem[] menuItems = new MenuItem[drawables.length];
	private Context context;
	/**
	 * Index of the item last raised to the top of the drawing order; starting at -1 makes the
	 * first scroll update always reorder.
	 */
	private int inFront = -1;

	public KickoffMenuAdapter(Context context)
	{
		this.context = context;
	}
	
    @Override
    public int getCount() 
    {
        return drawables.length;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) 
    {
        return view == object;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) 
    {
        container.removeView((View) object);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) 
    {
    	MenuItem menuItem;
    	// A cached item is reused as it is; resources and the localized title are set only when
    	// the item is first inflated.
    	if (menuItems[position] != null)
    		menuItem = menuItems[position];
    	else
    	{
    		menuItem = (MenuItem) ViewGroup.inflate(context, R.layout.menuitem, null);
            menuItems[position] = menuItem;
            menuItem.setResources(drawables[position], icons[position], fragmentClasses[position], position);
            menuItem.setLocalizedText(titles[position]);
    	}
        // Adding a view that already has a parent throws, so only detached items are added; index
        // 0 places a new item at the bottom of the drawing order.
        if (menuItem.getParent() == null)
        	container.addView(menuItem, 0);
        return menuItem;
    }
    
    /**
     * Places item i at leftMargin + i*width, where leftMargin centres the first item on screen.
     * Example: a 1080 px screen and 200 px items give leftMargin 440, so item 3 sits at 1040, and
     * the container becomes 440 + 440 + 14*200 = 3680 px wide, leaving the same margin after the
     * last item.
     */
    public void fill(RelativeLayout container)
    {
    	int screenWidth = container.getResources().getDisplayMetrics().widthPixels;
    	
    	MenuItem menuItem = null;
    	int pages = getCount();
    	int leftMargin = 0;
    	for (int i = 0; i != pages; i++)
    	{
    		menuItem = (MenuItem) instantiateItem(container, i);
    		if (leftMargin == 0)
    		{
    			leftMargin = (screenWidth - menuItem.getDefaultWidth()) / 2;
    		}
    		((RelativeLayout.LayoutParams) menuItem.getLayoutParams()).setMargins(i*menuItem.getDefaultWidth() + leftMargin, 0, 0, 0);
    	}
    	
    	// menuItem stays null only when there are no items, and then the container width is left
    	// alone.
    	if (menuItem != null)
    	{
    		ViewGroup.LayoutParams param = container.getLayoutParams();
    		param.width = leftMargin + leftMargin + pages*menuItem.getDefaultWidth();
    	}
    }

	/**
	 * positionOffset runs from 0 to 1 toward the next item; above 0.5 the next item is nearest, so
	 * it becomes the one drawn on top, and reordering happens only when that item changes.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
		if (positionOffset > 0.5)
		{
			int inFront = position + 1;
			if (inFront < menuItems.length && inFront != this.inFront)
			{
				// Neighbours are raised first and the chosen item last, so it ends up above both
				// of them.
				if (inFront > 0)
		    		 menuItems[inFront - 1].bringToFront();
				if ((inFront + 1) < menuItems.length)
		    		 menuItems[inFront + 1].bringToFront();
	    		 menuItems[inFront].bringToFront();
	    		 
	    		 // Before KitKat the new order from bringToFront only shows after another layout
	    		 // pass, so one is requested.
	    		 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) 
	    			 menuItems[inFront].requestLayout();
	    		 
	    		 this.inFront = inFront;
			}
		}
		else if (this.inFront != position)
		{
			 if (position > 0)
	    		 menuItems[position - 1].bringToFront();
	    	 if ((position + 1) < menuItems.length)
	    		 menuItems[position + 1].bringToFront();
    		 menuItems[position].bringToFront();
    		 
    		 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) 
    			 menuItems[position].requestLayout();
    		 
    		 this.inFront = position;
		}
		
		// Scales change linearly with the offset: at 0 the item is 1.7, its neighbours 1.35 and
		// items further out 1.0; at 0.5 both position and position+1 are 1.525, with position-1
		// and position+2 at 1.175.
		menuItems[position].scaleTo(BIGSCALE - positionOffset*DIFFSCALE);
		if (position + 1 < menuItems.length)
			menuItems[position + 1].scaleTo(MIDSCALE + positionOffset*DIFFSCALE);
		if (position + 2 < menuItems.length)
			menuItems[position + 2].scaleTo(1f + positionOffset*DIFFSCALE);
		if(position + 3 < menuItems.length)
			menuItems[position + 3].scaleTo(1f);
		if (position - 1 >= 0)
			menuItems[position - 1].scaleTo(MIDSCALE - positionOffset*DIFFSCALE);
		if (position - 2 >= 0)
			menuItems[position - 2].scaleTo(1f);
		if(position - 3 >= 0)
			menuItems[position - 3].scaleTo(1f);

		checkMenuItem(position);
	}
	
	/**
	 * Shows a window from position-4 to position+4, clipped to the array, and hides the rest. For
	 * example, position 6 shows items 2 to 10, and position 0 shows items 0 to 4.
	 */
	public void checkMenuItem(int position)
	{
		int firstPos = Math.max(0, position - 4);
		int lastPos = Math.min(position + 5, menuItems.length);
		
        for(int i = firstPos; i != lastPos; i++)
        {
        	menuItems[i].setResources(drawables[i]);
        	menuItems[i].setVisibility(View.VISIBLE);
        }
        for(int i = 0; i != firstPos; i++)
        	menuItems[i].setVisibility(View.INVISIBLE);
        for(int i = lastPos; i != menuItems.length; i++)
        	menuItems[i].setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPageSelected(int position) 
	{
	}

	/**
	 * Clears the shine once the pager settles or comes to rest.
	 */
	@Override
	public void onPageScrollStateChanged(int state)
	{
		if (state == ViewPager.SCROLL_STATE_SETTLING || state == ViewPager.SCROLL_STATE_IDLE)
			unshineAll();
	}

	public void unshineAll()
	{
		for (MenuItem menuItem : menuItems)
			if (menuItem != null)
				menuItem.shine(false);
	}

	public MenuItem getMenuItem(int index)
	{
		return menuItems[index];
	}
	
	public void disable()
	{
		for (MenuItem menuItem : menuItems)
			if (menuItem != null)
				menuItem.disable();
	}
}
