/*
 * Base list row that shows an optional overlay child with id overlay while the row is pressed and
 * hides it when the press ends or is cancelled. Subclasses such as FriendsRowView call through to
 * onAttachedToWindow here, so the overlay is found before they bind their data.
 */
package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import kickoff.ui.R;

public class GeneralListRowView extends RelativeLayout {

	/**
	 * Stays null when the layout has no overlay child, and both animate methods then do nothing.
	 */
	protected View bgView;

	public GeneralListRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GeneralListRowView(Context context) {
		super(context);
	}

	public GeneralListRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		try {
			bgView = findViewById(R.id.overlay);
		} catch (Exception e) {
			Log.i(getClass().getName() + "", "R.id.overlay not exist");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			animateActionDown();
			break;
		case MotionEvent.ACTION_UP:
			animateActionUp();
			break;
		case MotionEvent.ACTION_CANCEL:
			animateActionUp();
			break;
		}
		// Delegates after toggling the overlay, so normal click handling and its return value are
		// kept.
		return super.onTouchEvent(event);
	}

	private void animateActionUp() {
		if (bgView == null)
			return;
		bgView.setVisibility(View.INVISIBLE);
	}

	private void animateActionDown() {
		if (bgView == null)
			return;
		bgView.setVisibility(View.VISIBLE);
	}
}
