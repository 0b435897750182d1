/*
 * Turns fling gestures into left or right swipe callbacks, optionally only for flings that start
 * inside a vertical band. A GestureDetector built with this listener calls onFling, which compares
 * the start and end x positions and the horizontal velocity, then notifies the SwipeListener.
 */
package kickoff.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeDetector extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 120;
    private final SwipeListener listener;
    private final float ymin;
    private final float ymax;

    public interface SwipeListener {
        void onSwipeLeft();
        void onSwipeRight();
    }

    /**
     * Without a band, both limits are 0, which turns off the vertical check in onFling.
     */
    public SwipeDetector(SwipeListener listener) {
        this.listener = listener;
        this.ymin = 0;
        this.ymax = 0;
    }

    public SwipeDetector(SwipeListener listener, float ymin, float ymax) {
        this.listener = listener;
        this.ymin = ymin;
        this.ymax = ymax;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // A limit applies only when it is positive, and only the start point is tested.
            if (ymin > 0 && e1.getY() < ymin) {
                return false;
            }
            if (ymax > 0 && e1.getY() > ymax) {
                return false;
            }
            // Travel over 250 pixels fires a swipe at any speed; travel over 120 also needs a
            // horizontal speed above 120. Moving left from x 400 to 250 fires only above that
            // speed, while moving to 100 always fires.
            if (e1.getX() - e2.getX() > SWIPE_MAX_OFF_PATH) {
                listener.onSwipeLeft();
            } else if ((e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
                listener.onSwipeLeft();
            } else if (e2.getX() - e1.getX() > SWIPE_MAX_OFF_PATH) {
                listener.onSwipeRight();
            } else if ((e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
                listener.onSwipeRight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false even after a swipe, so the fling is not reported as consumed.
        return false;
    }


    //because Swipe works only if this method is always true
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
