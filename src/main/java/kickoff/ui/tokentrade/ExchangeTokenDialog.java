/*
 * Dialog that lays out six exchange offer cells, configures each with its index, and fades them in
 * one after another. The cells start fully transparent in onCreateView. onStart fades in the first
 * cell, and each finished fade starts the next until limit is reached.
 */
package kickoff.ui.tokentrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import kickoff.ui.KoDialog;
import kickoff.ui.R;

public class ExchangeTokenDialog extends KoDialog implements View.OnTouchListener {
	protected View[] viewArray;
	protected int limit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(layoutId(), container, false);
		// Consumes every touch that reaches the grid container itself.
		view.findViewById(R.id.gridContainer).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// configGrids casts each of these views to ExchangeTokenGrid, so the layout must use that
		// class for them.
		viewArray = new View[] { view.findViewById(R.id.grid0), view.findViewById(R.id.grid1),
				view.findViewById(R.id.grid2), view.findViewById(R.id.grid3), view.findViewById(R.id.grid4),
				view.findViewById(R.id.grid5), };

		for (View v : viewArray)
			v.setAlpha(0f);

		// The fade chain stops once the next index reaches this value.
		limit = viewArray.length;

		configGrids();

		return view;
	}

	@Override
	protected int bgResource() {
		return R.id.tradeTokenAll;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (viewArray[0] != null)
			getAnimation(viewArray[0], 1).start();
	}

	protected void configGrids() {
		for (int i = 0; i < viewArray.length; i++)
			((ExchangeTokenGrid) viewArray[i]).config(i);
	}

	protected int layoutId() {
		return R.layout.exchange_token_dialog;
	}

	protected AnimatorSet getAnimation(View view, final int nextIndex) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator a = ObjectAnimator.ofFloat(view, "alpha", 1f);
		set.playTogether(a);
		set.setDuration(150);
		// The last cell gets no follow-up: with six cells, grid5 fades with nextIndex 6, which is
		// not below limit. At 150 ms each, the six fades take about 900 ms in total.
		if (nextIndex < limit)
			set.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationEnd(Animator animation) {
					getAnimation(viewArray[nextIndex], nextIndex + 1).start();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
				}
			});
		return set;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
