package kickoff.ui.menu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the main menu carousel. MenuFragment overlaps its pages with a negative page margin
 * and KickoffMenuAdapter scales them and orders them front to back while it scrolls.
 */
public class MenuViewPager extends ViewPager {

	public MenuViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuViewPager(Context context) {
		super(context);
	}
}
