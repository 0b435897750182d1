package kickoff.ui.market;

import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

import kickoff.ui.R;
import kickoff.ui.views.KickoffButton;

/**
 * Slides the search button up from the bottom edge or down out of view. run() hides it once it has
 * been shown for more than 2500 ms.
 */
public class SearchButtonManager implements Runnable {
	
	private static final String TAG = "MenuButtonManager";

	private static final int HIDDEN = 1, SHOWN = 2;
	
	private KickoffButton searchButton;
	private int state;
	private float distance; // delta of the button position in px relative to its current state
	private Handler handler;
	private long timeOpened; // time of last open event
	private boolean enabled;
	private Resources resources;
	private DisplayMetrics dm;
	private float buttonHeight, headerHeight;
	
	public SearchButtonManager(KickoffButton searchButton) {
		state = SHOWN;
		this.searchButton = searchButton;
		handler = new Handler();
		enabled = true;
		resources = searchButton.getResources();
		dm = resources.getDisplayMetrics();
		
		buttonHeight = resources.getDimension(R.dimen.searchButton_market);
		headerHeight = resources.getDimension(R.dimen.headerHeight);
	}
	
	public void hideButton(final boolean hide) {
		searchButton.setVisibility(hide ? View.GONE : View.VISIBLE);
	}
	
	public void enable(boolean enabled) {
		this.enabled = enabled;
		if (!this.enabled) {
			// Disabling also hides the button. show() ignores show requests while disabled.
			showButton(false);
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void showButton(boolean show) {
		if (show) {
			searchButton.setVisibility(View.VISIBLE);
		}
		showButton(show, false);
	}
	
	/**
	 * Shows menu button
	 * @param show flag to show or hide
	 * @param important if true, animates even when already in the requested state
	 */
	private void showButton(boolean show, boolean important) {
		show(show, important, searchButton);
		if (show) {
			timeOpened = System.currentTimeMillis();
		}
	}
	
	/**
	 * Shows or hides the menu button with defined distance
	 * @param distance distance to move in px. Negative value means the distance up
	 */
	public void showMenuBy(float distance) {
		
		if (!enabled) {
			return;
		}
		
		// Drag offsets add up across calls until clearDistance.
		this.distance += distance;
		float sy = 0;
		
		// When hidden, the offset is clamped to [-buttonHeight, 0]. With 1920 px height, 100
		// header and 150 button, y runs from 1820 up to 1670.
		if (state == HIDDEN) { 
			if (this.distance > 0) {
				this.distance = 0;
			} else if (this.distance < -buttonHeight) {
				this.distance = -buttonHeight;
			}
			sy = dm.heightPixels - headerHeight + this.distance;
			
		} else {
			
			// When shown, the offset is clamped to [0, buttonHeight], so the button can only be
			// dragged down, by at most its own height.
			if (this.distance > buttonHeight) {
				this.distance = buttonHeight;
			} else if (this.distance < 0) {
				this.distance = 0;
			}
			
			sy = dm.heightPixels - headerHeight - buttonHeight + this.distance;
		}
		// Zero duration makes the button follow the drag immediately.
		ObjectAnimator.ofFloat(searchButton, "y", sy).setDuration(0).start();
		
	}
	
	public void clearDistance() {
		distance = 0;
	}
	
	public float getDistance() {
		return distance;
	}
	
	/**
	 * Shows or hides menu button by distance. Should be used after
	 * using showMenuBy() method. Calls clearDistance()
	 */
	public void decideOpenByDistance() {
		// The button snaps at half its height. important is true so it animates back from a
		// partial drag even when the state is unchanged.
		showButton((state == HIDDEN && distance < -buttonHeight/2) || (state == SHOWN && distance < buttonHeight/2), true);
		clearDistance();
	}
	
	/**
	 * Animates the button into its shown or hidden position.
	 */
	private void show(boolean show, boolean important, KickoffButton btnSelected) {
		if (show) {
			if (!enabled) {
				return;
			}
			if (important || state != SHOWN) {
				ObjectAnimator.ofFloat(btnSelected, "y", dm.heightPixels - headerHeight - btnSelected.getLayoutParams().height)
					.setDuration(400L).start();
				// The state changes at once, not when the animation ends.
				state = SHOWN;
			}
		} else {
			if (important || state != HIDDEN) {
				ObjectAnimator.ofFloat(btnSelected, "y", dm.heightPixels - headerHeight).setDuration(400L).start();
				state = HIDDEN;
			}
		}
	}

	@Override
	public void run() {
		if (state == SHOWN) {
			if (System.currentTimeMillis() - timeOpened > 2500L) {
				Log.i(TAG, "Expired, closing menu");
				// The Handler belongs to the thread that built this manager, so the hide runs
				// there even if run() is called elsewhere.
				handler.post(new Runnable() {

					@Override
					public void run() {
						showButton(false);
					}
				});
			}
		}
	}
}
