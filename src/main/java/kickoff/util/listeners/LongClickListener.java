/*
 * Detects a long press. Each ACTION_DOWN schedules a Click task on Globals.scheduler to run after
 * the timeout. ACTION_UP and ACTION_CANCEL mark that task canceled, and ACTION_MOVE records the
 * latest pointer position. When the task fires, it posts onLongClick to the UI thread, unless the
 * press was canceled or the pointer moved more than 100 pixels on either axis. onLongClick here
 * does nothing, so subclasses override it.
 */
package kickoff.util.listeners;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kickoff.util.Globals;

public class LongClickListener implements View.OnTouchListener {

    public static final long DEFAULT_LONGPRESS_TIMEOUT = 300; // milliseconds

    /**
     * The press currently being timed; a new one replaces it on each ACTION_DOWN.
     */
    private Click click;
    private long timeout = DEFAULT_LONGPRESS_TIMEOUT;

    public LongClickListener() {
    }

    public LongClickListener(long timeout) {
        this.timeout = timeout;
    }

    private void stopTimer() {
        if (click != null) {
            click.canceled = true;
            if (click.future != null) {
                click.future.cancel(false);
            }
        }
    }

    private void startTimer(View v, MotionEvent motionEvent) {
        // Cancels any earlier press first, so a second ACTION_DOWN before the timeout cannot fire
        // the first one.
        stopTimer();
        Log.i("LongClickListener", "startTimer");
        click = new Click(this, v, motionEvent);
        click.future = Globals.scheduler.schedule(click, timeout, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTimer(v, motionEvent);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (click != null) {
                    Log.i("LongClickListener", "Long click canceled : " + motionEvent.getAction());
                    // Only the flag is set and the future stays scheduled; Click.run sees the flag
                    // and returns without calling onLongClick.
                    click.canceled = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (click != null)
                    click.move(motionEvent);
                break;
        }
        // Never consumes the event, so the view's own touch handling still runs.
        return false;
    }

    /**
     * Callback method to be invoked when a long press occurs for the View to
     * which this listener is registered.
     *
     * @param v The View that was clicked and held.
     */
    public boolean onLongClick(View v) {
        return false;
    }

    private static final class Click implements Runnable {
        /**
         * Weak references, so a pending task does not keep the listener or the view reachable.
         */
        private final WeakReference<LongClickListener> ref;
        private final WeakReference<View> vref;
        private final float[] location = new float[2];
        /**
         * Volatile, and move replaces the whole array, so run on the scheduler thread reads a
         * matching x,y pair.
         */
        private volatile float[] finalLocation = new float[2];
        private ScheduledFuture future;
        private volatile boolean canceled;

        private Click(LongClickListener li, View v, MotionEvent motionEvent) {
            ref = new WeakReference<>(li);
            vref = new WeakReference<>(v);

            this.location[0] = motionEvent.getX();
            this.location[1] = motionEvent.getY();
            // Without any move the pointer is still where it went down.
            this.finalLocation[0] = this.location[0];
            this.finalLocation[1] = this.location[1];
        }

        public void move(MotionEvent motionEvent) {
            this.finalLocation = new float[]{motionEvent.getX(), motionEvent.getY()};
        }

        public void run() {
            if (canceled) {
                canceled = false;
                Log.i("Click", "Long click canceled.");
                return;
            }

            final LongClickListener li = ref.get();
            if (li == null) {
                Log.w("Click", "LongClickListener is NULL!");
                return;
            }

            final View v = vref.get();
            if (v == null) {
                Log.w("Click", "View is NULL!");
                return;
            }

            final float[] last = finalLocation;
            // A move of more than 100 pixels on either axis skips the long press; down at (50,50)
            // with the last move at (170,60) gives dx 120, so nothing is called.
            if (Math.abs(last[0] - location[0]) > 100 || Math.abs(last[1] - location[1]) > 100 ) {
                return;
            }

            ((Activity) v.getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    // Checked again on the UI thread, because ACTION_UP can arrive after the first
                    // check but before this posted task runs.
                    if (!canceled) {
                        li.onLongClick(v);
                    }
                }
            });
        }
    }
}
