/*
 * Shows a text bubble next to an anchor view and removes itself on the first touch down. confing
 * supplies the text, the anchor's position and size, and whether touches are consumed. populate
 * runs only after both attachment, which finds the inner text view, and confing, which supplies
 * the coordinate, have happened. It measures the text and places it with margins below or above
 * the anchor and centered or edge-aligned, so it stays on screen. A callback can be registered to
 * run once the view is detached.
 */
package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import kickoff.ui.R;

public class GeneralInfoTextView extends RelativeLayout {

	private String infoText;
	private KickOffTextView textView;
	/**
	 * Anchor position: index 0 is x and index 1 is y, in pixels; populate is skipped until this is
	 * set.
	 */
	private int[] coordinate;
	private int viewHeight;
	private int viewWidth;
	/**
	 * Returned from the touch listener, so true consumes every touch on this view and false lets
	 * it pass on.
	 */
	private boolean returnValue = false;
	private Runnable onDetach;

	public GeneralInfoTextView(Context context) {
		super(context);
	}

	public GeneralInfoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		textView = (KickOffTextView) findViewById(R.id.infoTextView);
		populate();
	}

	public void setOnDetach(Runnable run) {
		this.onDetach = run;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Runs after removal by dismiss or by any other detach.
		super.onDetachedFromWindow();
		if (onDetach != null)
			onDetach.run();
	}

	public void dismiss() {
		// Does nothing if the view was already removed, so repeated touches or calls are harmless.
		if (getParent() == null)
			return;
		((ViewGroup) getParent()).removeView(this);
	}

	private void populate() {
		if (textView == null)
			return;
		if (coordinate == null)
			return;
		textView.setText(infoText);
		calculatePosition();
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press dismisses; later events of the same gesture still get
				// returnValue.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					dismiss();
				return returnValue;
			}
		});
	}

	public void confing(String infoText, int[] coordinate, int viewWidth,
			int viewHeight, boolean returnValue) {
		this.infoText = infoText;
		this.coordinate = coordinate;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.returnValue = returnValue;
		populate();
	}

	private void calculatePosition() {
		int infoViewHeight, infoViewWidth;
		// Width may grow up to the screen width and height is unbounded, so long text wraps and
		// gets its full height.
		int maxDisplaySpec = MeasureSpec.makeMeasureSpec(
				getResources().getDisplayMetrics().widthPixels,
				MeasureSpec.AT_MOST);
		int unspecifiedSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);

		textView.measure(maxDisplaySpec, unspecifiedSpec);
		infoViewHeight = textView.getMeasuredHeight();
		infoViewWidth = textView.getMeasuredWidth();
		Log.i(getClass().getName(), "infoViewHeight = " + infoViewHeight);
		Log.i(getClass().getName(), "infoViewWidth = " + infoViewWidth);

		int screenHeight, screenWidth;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		verticalPosition v = verticalPosition.BELOW;
		// Goes above the anchor when placing it below would pass the screen bottom; e.g. y = 1700,
		// bubble 200, anchor 100 and screen 1920 give 2000 > 1920, so topMargin = 1700 - 200 =
		// 1500.
		if (coordinate[1] + infoViewHeight + viewHeight > screenHeight)
			v = verticalPosition.ABOW;

		horizontalPosition h = horizontalPosition.MIDDLE;
		// Centering on the anchor is tried first. If the bubble would start left of 0, its left
		// edge aligns with the anchor. If it would pass the right edge, its right edge aligns with
		// the anchor's and is clamped at 0; e.g. x = 900, anchor 100, bubble 400, screen 1080: 950
		// + 200 = 1150 > 1080, so leftMargin = 1000 - 400 = 600.
		if (coordinate[0] + viewWidth / 2 - infoViewWidth / 2 < 0)
			h = horizontalPosition.RIGHT;
		else if (coordinate[0] + viewWidth / 2 + infoViewWidth / 2 > screenWidth)
			h = horizontalPosition.LEFT;

		int topMargin = 0;
		switch (v) {
		case ABOW:
			topMargin = coordinate[1] - infoViewHeight;
			break;
		case BELOW:
			topMargin = coordinate[1] + viewHeight;
			break;
		}

		int leftMargin = 0;
		switch (h) {
		case MIDDLE:
			leftMargin = coordinate[0] + viewWidth / 2 - infoViewWidth / 2;
			break;
		case RIGHT:
			leftMargin = coordinate[0];
			break;
		case LEFT:
			leftMargin = coordinate[0] + viewWidth - infoViewWidth;
			if (leftMargin < 0)
				leftMargin = 0;
			break;
		}

		// The text view's layout params must be RelativeLayout params, since placement is done
		// only through its top and left margins.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) textView
				.getLayoutParams();
		p.setMargins(leftMargin, topMargin, 0, 0);
		textView.setLayoutParams(p);

	}

	private enum verticalPosition {
		ABOW, BELOW
	};

	private enum horizontalPosition {
		RIGHT, LEFT, MIDDLE
	}

}
