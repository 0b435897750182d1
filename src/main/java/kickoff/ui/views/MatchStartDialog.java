/*
 * Dialog that shows a referee image and a go-to-match button wired to a MatchOpenerListener, and
 * closes itself after a countdown. schedule starts a fixed-rate task on Globals.scheduler each
 * time the view is created. That task moves to the UI thread and calls count, which dismisses the
 * dialog once the counter passes zero. The timer is cancelled on dismiss and when the view is
 * destroyed, and the listener is saved to and rebuilt from the instance state under the key
 * startDialog.
 */
package kickoff.ui.views;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.listeners.MatchOpenerListener;

public class MatchStartDialog extends KoDialog {
	private static String TAG = "MatchStartDialog";
	
	/**
	 * Set when the countdown ends, so onStart dismisses the dialog if it starts again after that.
	 */
	private boolean shouldDismiss = false;
	
	private Future timer;
	private int count;
	private MatchOpenerListener listener;
	
	public static MatchStartDialog newInstance(MatchOpenerListener listener) {
		MatchStartDialog instance = new MatchStartDialog();
		instance.listener = listener;
		
		return instance;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (listener != null)
			listener.save(outState, "startDialog");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		
		View rootView = inflater.inflate(R.layout.match_start, container, false);
		
		View textContainer = rootView.findViewById(R.id.textContainer);
		DrawableCacher.setResizedDrawable(textContainer, R.drawable.referee, (int) textContainer.getResources().getDimension(R.dimen.matchStart_imageWidth), (int) textContainer.getResources().getDimension(R.dimen.matchStart_imageHeight));
		
		// Returning true consumes every touch on the text container, so taps there never reach the
		// views or handlers underneath.
		textContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// When the dialog is recreated from saved state, the factory is not used, so the listener
		// is rebuilt here from the bundle written in onSaveInstanceState.
		if (listener == null) {
			listener = new MatchOpenerListener(this.getActivity(), null, null, null);
			listener.restore(savedInstanceState, "startDialog");
			Log.i("MatchStartDialog", "MatchOpenerListener RESTORED!");
		}
		
		rootView.findViewById(R.id.gotoMatchButton).setOnClickListener(listener);
		
		DrawableCacher.setResizedDrawable(textContainer, R.drawable.referee, (int) textContainer.getResources().getDimension(R.dimen.matchStart_imageWidth), (int) textContainer.getResources().getDimension(R.dimen.matchStart_imageHeight));
		
		schedule();
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		if(shouldDismiss)
			dismiss();
		Log.i(TAG, "onStart");
	}
	
	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		cancelTimer();
		super.onDestroyView();
	}
	
	@Override
	public void dismiss() {
		cancelTimer();
		super.dismiss();
		
	}
	/**
	 * Schedules the countdown that dismisses the dialog.
	 */
	private void schedule() {
		// The first tick runs at once and one more follows each minute, taking the count through
		// 4, 3, 2, 1 and 0, then -1 on the sixth tick, so dismissal comes five minutes after
		// scheduling. Any previous timer is cancelled first so only one countdown runs.
		count = 5;
		cancelTimer();
		timer = Globals.scheduler.scheduleAtFixedRate(new TimeCounter(this), 0, 1, TimeUnit.MINUTES);
		Log.i(TAG, "Scheduled done");
	}
	
	/**
	 * Cancels the countdown timer
	 */
	private void cancelTimer() {
		if (timer == null) {
			return;
		}
		
		Log.i(TAG, "Cancel Timer");
		// cancel(false) lets a tick already running finish, and purge removes the cancelled task
		// from the scheduler's queue.
		timer.cancel(false);
		timer = null;
		Globals.scheduler.purge();
	}
	
	private void count() {
		count--;
		
		Log.i(TAG, "count = " + count);
		
		if (count < 0) {
			shouldDismiss = true;
			dismiss();
		}
	}
	
	/**
	 * Runs on the scheduler thread and holds the dialog only weakly, so a pending timer does not
	 * keep a dismissed dialog alive; the count itself is posted to the UI thread because it may
	 * dismiss the dialog.
	 */
	private static final class TimeCounter implements Runnable  {
		private final WeakReference<MatchStartDialog> ref;
		private final CountTask countTask;
		
		private TimeCounter(MatchStartDialog dialog) {
			super();
			this.ref = new WeakReference<MatchStartDialog>(dialog);
			// One CountTask is made up front and reused for every tick.
			countTask = new CountTask(ref.get());
		}
		
		@Override
		public void run() {
			if (ref.get() ==  null) {
				Log.i("MatchStartDialog.TimeCounter", "MatchStartDialog ref is NULL!");
				return;
			}
			ref.get().getActivity().runOnUiThread(countTask);
		}
		
		private static class CountTask implements Runnable { //Static nested class is built to not hold a reference to outer class, and therefore not to its activity
			private final WeakReference<MatchStartDialog> ref;
			
			private CountTask(MatchStartDialog dialog) {
				this.ref = new WeakReference<MatchStartDialog>(dialog);
			}
			@Override
			public void run() {
				if (ref.get() ==  null) {
					Log.i("MatchStartDialog.R", "MatchStartDialog ref is NULL!");
					return;
				}
				ref.get().count();
			}
		}
	}

	@Override
	protected int bgResource() {
		return R.id.matchStartAllView;
	}
}
