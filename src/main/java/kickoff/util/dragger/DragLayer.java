/*
 * Drags an adapter-supplied view across this layer by following one touch gesture. startDragging
 * stores the adapter, optional offset and limits, adds the view, records the layer's screen origin
 * and turns drag mode on. While drag mode is on, every touch event is consumed. Moves reposition
 * the view at once and report it; ACTION_UP removes the view and reports the drop, and cancel only
 * removes it. Positions come from raw screen coordinates made local, offset and clamped, and the
 * adapter gets both local and screen values.
 */
package kickoff.util.dragger;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Layout al quale è possibile aggiungere una View effettuando il trascinamento
 * (drag and drop)
 */
public class DragLayer extends RelativeLayout implements View.OnTouchListener {

	private static final String LABEL = "DragLayer";

	private DragAndDropAdapter adapter;
	private View dragView;
	/**
	 * Each Point is optional (null skips that step); limits keep the minimum in x and the maximum
	 * in y, and dragPoint is subtracted from the touch.
	 */
	private Point xLimits, yLimits, dragPoint;
	/**
	 * Screen position of this layer, subtracted from raw touch coordinates to make them local.
	 */
	private float dx, dy;
	private boolean dragMode;

	public DragLayer(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	public DragLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!dragMode)
			return super.onInterceptTouchEvent(ev);

		// ACTION_DOWN falls to the default case; returning true keeps children from receiving any
		// event during a drag.
		switch (MotionEventCompat.getActionMasked(ev)) {
		case MotionEvent.ACTION_MOVE:
			drag(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.i(LABEL, "Action canceled!");
			stopDrag();
			break;
		case MotionEvent.ACTION_UP:
			onDrop(ev);
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Events delivered to the layer itself take the same path as intercepted ones.
		return onInterceptTouchEvent(event);
	}

	/**
	 * Example: layer at screen (0,100), touch (50,300), dragPoint (10,20) gives local (40,180);
	 * with yLimits (0,150) y becomes 150, and screen values are (40,250).
	 */
	private float[] position(MotionEvent event) {

		float[] positionView = new float[4];

		positionView[0] = event.getRawX() - dx;
		positionView[1] = event.getRawY() - dy;

		if (dragPoint != null) {
			positionView[0] -= dragPoint.x;
			positionView[1] -= dragPoint.y;
		}

		if (xLimits != null)
			if (positionView[0] < xLimits.x)
				positionView[0] = xLimits.x;
			else if (positionView[0] > xLimits.y)
				positionView[0] = xLimits.y;

		if (yLimits != null)
			if (positionView[1] < yLimits.x)
				positionView[1] = yLimits.x;
			else if (positionView[1] > yLimits.y)
				positionView[1] = yLimits.y;

		// Screen coordinates are rebuilt from the clamped local ones, so they respect the limits
		// too.
		positionView[2] = positionView[0] + dx;
		positionView[3] = positionView[1] + dy;

		return positionView;
	}

	private void move(MotionEvent event) {

		float[] position = position(event);

		// A zero-duration animation sets the view's x and y immediately.
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(dragView, "x", position[0]),
				ObjectAnimator.ofFloat(dragView, "y", position[1]));
		set.setDuration(0);
		set.start();

		adapter.onDrag(position[0], position[1], position[2], position[3]);
	}

	public void startDragging(MotionEvent event, DragAndDropAdapter adapter,
			Point dragPoint, Point xLimits, Point yLimits) {

		this.adapter = adapter;
		this.xLimits = xLimits;
		this.yLimits = yLimits;
		this.dragPoint = dragPoint;

		dragView = adapter.createDragView();
		addView(dragView);

		int[] position = new int[2];
		getLocationOnScreen(position);

		dx = position[0];
		dy = position[1];

		// Set before the first move so later events are routed to drag, cancel or drop.
		dragMode = true;

		Log.i(LABEL, "startDrag : " + event.getRawX() + "," + event.getRawY()
				+ " dx:" + dx + " dy:" + dy);

		// Places the new view under the starting touch straight away.
		move(event);
	}

	private void drag(MotionEvent event) {
		if (dragView == null)
			return;

		move(event);
	}

	public void stopDrag() {
		removeView(dragView);
		dragMode = false;
		Log.i(LABEL, "stopDrag");
		adapter.onDragStop();
	}

	private void onDrop(MotionEvent event) {
		// The adapter sees onDragStop before onDrop.
		stopDrag();

		// dx, dy and the limits remain after stopDrag, so the drop point is computed the same way
		// as during the drag.
		float[] position = position(event);

		adapter.onDrop(position[0], position[1], position[2], position[3]);
	}
}
