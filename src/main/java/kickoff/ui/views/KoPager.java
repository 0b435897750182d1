/*
 * A ViewPager that handles touches as usual but reports an event as consumed only when its Y,
 * offset by the pager's top and the app header's height, lies above the display height in pixels.
 */
package kickoff.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import kickoff.ui.R;

public class KoPager extends ViewPager {

	public KoPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KoPager(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return event.getY() + getTop() + ((Activity) getContext()).findViewById(R.id.appHeader).getHeight() < dm.heightPixels;
	}
}
