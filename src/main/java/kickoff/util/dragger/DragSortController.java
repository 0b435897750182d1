/*
 * Starts a drag in a DragSortListView when an item is long-pressed. Each touch goes to a
 * GestureDetector and to a LongClickListener; onDown records which item lies under the finger and
 * that item's top. A long press from the detector, or the listener's onLongClick, then asks the
 * list to start dragging that item with the touch's offset inside it. The touch listener always
 * returns false so the list keeps handling events, and it does nothing while the list reports it
 * has intercepted them.
 */
package kickoff.util.dragger;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import kickoff.util.adapter.TeamManagementPlayerListAdapter;
import kickoff.util.listeners.LongClickListener;

public class DragSortController extends SimpleFloatViewManager
		implements View.OnTouchListener, GestureDetector.OnGestureListener {

	public DragSortController(DragSortListView dslv) {
		super(dslv);

		mDslv = dslv;
		mDetector = new GestureDetector(dslv.getContext(), this);
		mDetector.setIsLongpressEnabled(true);

		// onLongPress ignores its argument, so passing null is harmless.
		this.listener = new LongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				DragSortController.this.onLongPress(null);

				return true;
			}

		};
	}

	public static final int MISS = -1;

	private DragSortListView mDslv;

	private GestureDetector mDetector;

	/**
	 * Set by onDown, read by onLongPress.
	 */
	private int mHitPos = MISS;

	/**
	 * Y of the latest ACTION_DOWN, relative to the touched view.
	 */
	private int mCurrY;

	/**
	 * Top of the hit item within the list, set on a hit.
	 */
	private int mItemY;

	/**
	 * Reused buffer for getLocationOnScreen.
	 */
	private int[] mTempLoc = new int[2];

	private boolean mDragging = false;

	private LongClickListener listener;

	public boolean startDrag(int position, int deltaY) {

		mDragging = mDslv.startDrag(position, deltaY);
		return mDragging;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mDslv.listViewIntercepted())
			return false;

		mDetector.onTouchEvent(ev);
		listener.onTouch(v, ev);

		// ACTION_MASK strips the pointer index from the action.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {
		case MotionEvent.ACTION_UP:
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		case MotionEvent.ACTION_DOWN:
			mCurrY = (int) ev.getY();
			break;
		default:
			break;
		}

		// False lets the list's own touch handling run as well.
		return false;
	}

	/**
	 * Returns the position of the list item under the motion event, or
	 * {@link #MISS} if the event is not inside a visible item. On a hit, sets
	 * {@link #mItemY} to the item's top position (used for dragging).
	 */
	public int startDragPosition(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		int pos = mDslv.pointToPosition(x, y);
		if (pos != AdapterView.INVALID_POSITION) {
			// getChildAt counts only visible children, hence the offset by the first visible
			// position.
			View v = mDslv.getChildAt(pos - mDslv.getFirstVisiblePosition());

			int rawX = (int) ev.getRawX();
			int rawY = (int) ev.getRawY();

			if (v != null) {
				v.getLocationOnScreen(mTempLoc);
				// Comparisons are strict: with an item at screen y 200 and height 100, rawY 200 or
				// 300 misses and 250 hits.
				if (rawX > mTempLoc[0] && rawY > mTempLoc[1]
						&& rawX < mTempLoc[0] + v.getWidth()
						&& rawY < mTempLoc[1] + v.getHeight()) {
					mItemY = v.getTop();
					return pos;
				}

			}
		}

		return MISS;
	}

	@Override
	public boolean onDown(MotionEvent ev) {
		// Recomputed on every down, so a long press uses the item under the latest down.
		mHitPos = startDragPosition(ev);

		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// The list's adapter must be a TeamManagementPlayerListAdapter, or the cast throws
		// ClassCastException.
		TeamManagementPlayerListAdapter adapter = (TeamManagementPlayerListAdapter) mDslv
				.getAdapter();

		// Items whose adapter entry is null cannot be dragged.
		if (mHitPos != MISS && adapter.getItem(mHitPos) != null) {
			mDslv.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			// deltaY is the touch offset inside the item: a down at y 230 over an item at top 200
			// gives 30.
			startDrag(mHitPos, mCurrY - mItemY);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scrolls are not consumed, leaving them to the list.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// do nothing
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
}
