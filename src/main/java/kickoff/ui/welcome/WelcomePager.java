package kickoff.ui.welcome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the welcome wizard. It does not page by swiping: the steps move on only through their
 * next and back buttons (setCurrentItem), and horizontal swipes stay with the logo, tattoo and
 * jersey pagers inside the steps.
 */
public class WelcomePager extends ViewPager {

	public WelcomePager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WelcomePager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
