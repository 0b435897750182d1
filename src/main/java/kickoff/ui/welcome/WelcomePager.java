package kickoff.ui.welcome;

import android.content.Context;
import android.util.AttributeSet;

import kickoff.ui.views.NonSwipeableViewPager;

/**
 * Pager of the welcome wizard. It does not page by swiping: the steps move on only through their
 * next and back buttons (setCurrentItem), and horizontal swipes stay with the logo, tattoo and
 * jersey pagers inside the steps.
 */
public class WelcomePager extends NonSwipeableViewPager {

	public WelcomePager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WelcomePager(Context context) {
		super(context);
	}
}
