package kickoff.ui.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Shop tab pager whose swiping can be switched off with setScroll(false), e.g. while a purchase
 * is running. Child views keep receiving touches either way.
 */
public class ShopPager extends ViewPager {

	private boolean scroll = true;

	public ShopPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShopPager(Context context) {
		super(context);
	}

	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return scroll && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scroll && super.onTouchEvent(event);
	}
}
