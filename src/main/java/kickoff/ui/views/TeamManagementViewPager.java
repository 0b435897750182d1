package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * View Pager whose paging (swiping) can be disabled
 * Disabling takes place in enablePaging() and disablePaging() methods
 *
 */
public class TeamManagementViewPager extends ViewPager {

	private boolean canChangePage = true;	//true if paging / swiping is enabled
	
	
	public TeamManagementViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TeamManagementViewPager(Context context) {
		super(context);
	}
	
	/**
	 * Enable paging
	 */
	public void enablePaging(){
		canChangePage = true;	//change pages
	}
	
	/**
	 * Disable paging
	 */
	public void disablePaging(){
		canChangePage = false;	//disable paging
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Exceptions from the pager's own handling are swallowed and treated as not intercepted.
		if(canChangePage){
			try {
				return super.onInterceptTouchEvent(event);
			} catch (Exception e) {
				return false;
			}
		}else{
			//do nothing
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, touches are consumed here so no page change starts. Interception still
		// returns false, so child views keep receiving touches.
		if(canChangePage){
			try {
				return super.onTouchEvent(event);
			} catch (Exception e) {
				return false;
			}
		}else{
			//do nothing
			return true;
		}
	}

	
}
