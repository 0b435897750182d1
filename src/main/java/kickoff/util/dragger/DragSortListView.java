package kickoff.util.dragger;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged onto other rows. A long press (seen by its own
 * DragSortController) lifts an image of the row, which follows the finger up and down; the list
 * scrolls when the finger nears its top or bottom edge. While dragging, the DragListener hears
 * the source position and the position under the image; on release the DropListener gets both.
 * The list never reorders its data itself.
 */
public class DragSortListView extends ListView {

	public interface DragListener {
		/**
		 * from is the position that was lifted, to the position now under the dragged image.
		 */
		public void drag(int from, int to);
	}

	public interface DropListener {
		public void drop(int from, int to);
	}

	/**
	 * Part of the list height, at each edge, in which a drag scrolls the list.
	 */
	private static final float SCROLL_BAND = 1f / 6f;

	/**
	 * Scroll speed at the very edge, in dp per frame.
	 */
	private static final float MAX_SCROLL_DP = 16f;

	private DragSortController mController;
	private DragListener mDragListener;
	private DropListener mDropListener;

	private View mFloatView;
	private int mFloatLeft;
	private int mFloatTop;

	private boolean mDragging = false;
	private int mSrcPos;
	private int mTargetPos;
	/**
	 * Offset of the finger below the dragged row's top edge.
	 */
	private int mDragDeltaY;

	private int mTouchX;
	private int mTouchY;
	private boolean mTouchDown = false;
	private int mDownY;
	private boolean mListViewIntercepted = false;
	private int mTouchSlop;

	private boolean mScrolling = false;

	private final Runnable mScroller = new Runnable() {
		@Override
		public void run() {
			int dy = getScrollStep();
			if (!mDragging || dy == 0) {
				mScrolling = false;
				return;
			}
			scrollListBy(dy);
			updateTarget(true);
			postOnAnimation(this);
		}
	};

	public DragSortListView(Context context) {
		super(context);
		init();
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mController = new DragSortController(this);
		setOnTouchListener(mController);
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	/**
	 * The image that follows the finger during a drag, or null when no drag is running.
	 */
	public View getFloatView() {
		return mFloatView;
	}

	/**
	 * X of the latest touch event, in list coordinates.
	 */
	public int getTouchX() {
		return mTouchX;
	}

	/**
	 * Y of the latest touch event, in list coordinates.
	 */
	public int getTouchY() {
		return mTouchY;
	}

	/**
	 * True once the list has taken the current gesture as a scroll; such a gesture starts no drag.
	 */
	public boolean listViewIntercepted() {
		return mListViewIntercepted;
	}

	/**
	 * Lifts the row at position, with the finger deltaY pixels below its top. Refused while a drag
	 * runs, when no finger is down, when the list is scrolling, or when the row is not on screen.
	 */
	public boolean startDrag(int position, int deltaY) {
		if (mDragging || !mTouchDown || mListViewIntercepted) {
			return false;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		View floatView = mController.onCreateFloatView(position);
		if (floatView == null) {
			return false;
		}

		floatView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
		floatView.layout(0, 0, row.getWidth(), row.getHeight());
		mFloatView = floatView;
		mFloatLeft = row.getLeft();
		mSrcPos = position;
		mTargetPos = position;
		mDragDeltaY = deltaY;
		mDragging = true;

		// Ends the list's own handling of this gesture (press state, pending click, scrolling).
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, mTouchX, mTouchY, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();

		// Keeps a parent pager from taking the gesture while dragging.
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}

		moveFloatView(mTouchY);
		if (mDragListener != null) {
			mDragListener.drag(mSrcPos, mTargetPos);
		}
		invalidate();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mTouchX = (int) ev.getX();
		mTouchY = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reset before the touch listener sees the new gesture.
			mTouchDown = true;
			mDownY = mTouchY;
			mListViewIntercepted = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchDown = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDragging) {
			return true;
		}
		if (super.onInterceptTouchEvent(ev)) {
			mListViewIntercepted = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragging) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				moveFloatView((int) ev.getY());
				updateTarget(false);
				if (!mScrolling && getScrollStep() != 0) {
					mScrolling = true;
					postOnAnimation(mScroller);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				stopDrag(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag(false);
				break;
			default:
				break;
			}
			return true;
		}

		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs((int) ev.getY() - mDownY) > mTouchSlop) {
			mListViewIntercepted = true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFloatView != null) {
			canvas.save();
			canvas.translate(mFloatLeft, mFloatTop);
			canvas.clipRect(0, 0, mFloatView.getWidth(), mFloatView.getHeight());
			mFloatView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mDragging) {
			stopDrag(false);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Puts the float view under the finger at y, kept inside the list.
	 */
	private void moveFloatView(int y) {
		int top = y - mDragDeltaY;
		int maxTop = getHeight() - mFloatView.getHeight();
		if (top > maxTop) {
			top = maxTop;
		}
		if (top < 0) {
			top = 0;
		}
		mFloatTop = top;
	}

	/**
	 * Finds the row under the middle of the float view. A new position, or any call after the list
	 * scrolled (rows move under the image), is reported to the DragListener. Between rows the last
	 * position stays.
	 */
	private void updateTarget(boolean scrolled) {
		int y = mFloatTop + mFloatView.getHeight() / 2;
		int pos = -1;
		// Hidden rows count too, so the lifted row itself can be the target again.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (y >= child.getTop() && y < child.getBottom()) {
				pos = getFirstVisiblePosition() + i;
				break;
			}
		}
		if (pos >= 0 && pos < getCount() && (pos != mTargetPos || scrolled)) {
			mTargetPos = pos;
			if (mDragListener != null) {
				mDragListener.drag(mSrcPos, mTargetPos);
			}
		}
		invalidate();
	}

	/**
	 * Pixels to scroll this frame: negative near the top edge, positive near the bottom, 0 in
	 * between or when the list cannot scroll that way.
	 */
	private int getScrollStep() {
		if (mFloatView == null) {
			return 0;
		}
		float band = getHeight() * SCROLL_BAND;
		float max = MAX_SCROLL_DP * getResources().getDisplayMetrics().density;
		if (mTouchY < band && canScrollList(-1)) {
			return -Math.max(1, (int) (max * (band - mTouchY) / band));
		}
		if (mTouchY > getHeight() - band && canScrollList(1)) {
			return Math.max(1, (int) (max * (mTouchY - (getHeight() - band)) / band));
		}
		return 0;
	}

	/**
	 * Ends the drag. A release drops on the last target; a cancelled gesture drops the row back on
	 * its own position.
	 */
	private void stopDrag(boolean release) {
		mDragging = false;
		mScrolling = false;
		removeCallbacks(mScroller);

		View floatView = mFloatView;
		mFloatView = null;
		mController.onDestroyFloatView(floatView);
		invalidate();

		if (mDropListener != null) {
			mDropListener.drop(mSrcPos, release ? mTargetPos : mSrcPos);
		}
	}
}
