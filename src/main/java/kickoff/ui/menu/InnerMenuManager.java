/*
 * Slides an inner menu in and out from the right edge. The menu can show a list, a caller-supplied
 * view, or both side by side. setInnerMenu decides which parts are present from its arguments,
 * hides or fills the list and container, sizes the menu and enables it, then snaps it closed.
 * Touches on the full-width drag layer and on the list move the layer's x between 0 (open) and the
 * menu width (closed). The menu button's click toggles show. Two FinishListener instances dock the
 * menu button inside the drag layer while opening and return it beside the layer after closing.
 */
package kickoff.ui.menu;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.adapter.InnerMenuListAdapter;

public class InnerMenuManager implements View.OnTouchListener {

	private static final String LABEL = "InnerMenuManager";

	private MainActivity mainActivity;
	private RelativeLayout innerMenu;
	private RelativeLayout innerMenuBack;
	private DisplayMetrics dm;

	private MenuButton innerMenuButton;
	private ListView innerMenuList;
	/**
	 * Handler created on the constructing thread.
	 */
	private Handler handler;

	private RelativeLayout innerMenuContainer;

	// behavior

	private int visibilityState;
	/**
	 * Recorded on ACTION_DOWN and used on MOVE and UP for the drag offset and the gesture
	 * duration.
	 */
	private float downX, downY;

	private long downTime;

	private FinishListener showListener, hideListener;

	/**
	 * False until setInnerMenu finds content, and false again for NOMENU; it only blocks opening.
	 */
	private boolean enabled;
	/**
	 * Bit flags: bit 1 means a list is present, bit 2 means a view is present, so LISTANDVIEW (3)
	 * has both bits set.
	 */
	private int state;

	private static int NOMENU = 0;
	private static int ONLYLIST = 1;
	private static int ONLYVIEW = 2;
	private static int LISTANDVIEW = 3;

	/**
	 * visibilityState starts at 0, matching neither constant, so the first show or hide call
	 * animates.
	 */
	private static final int HIDDEN = 1;
	private static final int SHOWN = 2;

	public InnerMenuManager(MainActivity mainActivity,
			MenuButton innerMenuButton, RelativeLayout innerMenu,
			RelativeLayout innerDragCenter) {

		this.mainActivity = mainActivity;
		this.innerMenu = innerMenu;
		this.innerMenuButton = innerMenuButton;
		this.innerMenuBack = innerDragCenter;
		innerMenuList = ((ListView) innerMenu
				.findViewById(R.id.innerMenuList));

		innerMenuContainer = ((RelativeLayout) innerMenu
				.findViewById(R.id.innerMenuContainer));

		handler = new Handler();
		this.hideListener = new FinishListener(innerDragCenter,
				innerMenuButton, View.GONE);
		this.showListener = new FinishListener(innerDragCenter,
				innerMenuButton, View.VISIBLE);
		
		innerMenuButton.index=1;

		// disable for now
		enabled = false;
		state = NOMENU;

		dm = innerMenuButton.getResources().getDisplayMetrics();

		innerDragCenter.setOnTouchListener(this);
		// The list shares this listener, so dragging over it moves the menu; onTouch returns false
		// for the list, so the list still scrolls and takes clicks.
		innerMenuList.setOnTouchListener(this);
		innerDragCenter.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		int[] myLocation = new int[2];
		// The drag layer's screen x is the menu offset: 0 fully open, the menu width fully closed.
		innerMenuBack.getLocationOnScreen(myLocation);

		float distance;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			downTime = System.currentTimeMillis();
			break;

		case MotionEvent.ACTION_UP:
			long time = System.currentTimeMillis() - downTime;
			float xPos = myLocation[0] + (event.getX() - downX);
			float yPos = myLocation[1] + (event.getY() - downY);

			// The +1 avoids dividing by zero; the velocity is in px per ms, e.g. 300 px over 99 ms
			// gives 3.0.
			float velocity = xPos / (time + 1);

			// A release in the rightmost menu-width strip counts as a touch on the menu, which
			// turns off tap-to-close and the consume result.
			if (event.getX() > (innerMenuBack.getResources().getDisplayMetrics().widthPixels - innerMenu.getLayoutParams().width))
				view = innerMenu;

			distance = 2 * dm.density;

			// With a 670 px menu, releasing past 335 px or faster than 1.7 px/ms closes it. A tap
			// within 2 dp outside the menu also closes it; otherwise it reopens.
			if (xPos > innerMenu.getLayoutParams().width / 2 || velocity > 1.7f)
				show(false, true);
			else if (view != innerMenu && xPos < distance
					&& xPos > -distance && yPos < distance
					&& yPos > -distance)
				show(false, true);
			else
				show(true, true);
			break;

		case MotionEvent.ACTION_MOVE:
			// Clamped to 0 through the menu width and applied with a zero-duration animator, so
			// the menu follows the finger.
			float drag = myLocation[0] + (event.getX() - downX);
			if (drag < 0)
				drag = 0;
			else if (drag > innerMenu.getLayoutParams().width)
				drag = innerMenu.getLayoutParams().width;

			ObjectAnimator.ofFloat(innerMenuBack, "x", drag).setDuration(0)
					.start();
			break;
		}

		// Consumes the event only on the drag layer while shown.
		return view == innerMenuBack && visibilityState == SHOWN;
	}

	public void setInnerMenu(int innerMenuWidth, RelativeLayout view,
			BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
		// The list column defaults to 180 dp.
		setInnerMenu(innerMenuWidth, 180, view, adapter, listener);
	}

	public void setInnerMenu(int innerMenuWidth, int listWidth,
			RelativeLayout view, BaseAdapter adapter,
			AdapterView.OnItemClickListener listener) {

		// The list counts only when both the adapter and the listener are given; a view with a
		// missing listener gives ONLYVIEW.
		if (view == null)
			if (adapter == null || listener == null)
				state = NOMENU;
			else
				state = ONLYLIST;
		else if (adapter == null || listener == null)
			state = ONLYVIEW;
		else
			state = LISTANDVIEW;

		if ((state & ONLYLIST) > 0) {
			if (innerMenuList.getVisibility() == View.GONE)
				innerMenuList.setVisibility(View.VISIBLE);
			innerMenuList.setAdapter(adapter);
			innerMenuList.setOnItemClickListener(listener);
		} else {
			if (innerMenuList.getVisibility() == View.VISIBLE)
				innerMenuList.setVisibility(View.GONE);
		}
		// Emptied in every case, so a view from an earlier call never stays in the container.
		innerMenuContainer.removeAllViews();
		if ((state & ONLYVIEW) > 0) {
			if (innerMenuContainer.getVisibility() == View.GONE)
				innerMenuContainer.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams icl = (RelativeLayout.LayoutParams) innerMenuContainer
					.getLayoutParams();
			icl.width = innerMenuWidth;
			innerMenuContainer.setLayoutParams(icl);
			innerMenuContainer.addView(view);
		} else {
			if (innerMenuContainer.getVisibility() == View.VISIBLE)
				innerMenuContainer.setVisibility(View.GONE);
		}

		// NOMENU turns the feature off: it hides the button through the activity, removes its
		// click listener and hides every menu view.
		if (state == NOMENU) {
			enabled = false;
			mainActivity.hideInnerMenuButton();
			innerMenuButton.setOnClickListener(null);
			innerMenuButton.setVisibility(View.GONE);
			innerMenu.setVisibility(View.GONE);
			innerMenuBack.setVisibility(View.GONE);
		} else {
			mainActivity.showInnerMenuButton();
			innerMenuButton.setVisibility(View.VISIBLE);
			innerMenu.setVisibility(View.VISIBLE);
			innerMenuBack.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) innerMenu.getLayoutParams();

			// ONLYVIEW uses the view width, ONLYLIST uses listWidth dp, and both add the two; e.g.
			// at density 1.5, 180 dp is 270 px, and with a 400 px view the menu is 670 px.
			if (this.state == ONLYVIEW)
				params.width = innerMenuWidth;
			else if (this.state == ONLYLIST)
				params.width = (int) (dm.density * listWidth);
			else
				params.width = (int) (dm.density * listWidth)
						+ innerMenuWidth; // assume the width is about 180 dps -
											// should change if needed
			innerMenu.setLayoutParams(params);
			enabled = true;

			// Button offset while docked: menu width minus 5 dp minus 1; e.g. 670 − 7.5 − 1 =
			// 661.5, which rounds to 662.
			int margin = Math.round(params.width - 5 * dm.density - 1);
			hideListener.updateMargin(margin);
			showListener.updateMargin(margin);

			RelativeLayout.LayoutParams dcParams = (RelativeLayout.LayoutParams) innerMenuBack
					.getLayoutParams();
			// The drag layer covers the full screen width so drags anywhere are caught while it is
			// visible.
			dcParams.width = dm.widthPixels;
			innerMenuBack.requestLayout();

			innerMenuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					show(visibilityState != SHOWN);
				}
			});
		}
		// Runs for every state: the menu snaps closed at once, using the menu width currently in
		// its layout params.
		this.show(false, true, true);
	}

	public void setInnerMenu(int innerMenuWidth, RelativeLayout view,
			String[] listItems, AdapterView.OnItemClickListener listener) {

		// A null or empty array gives a null adapter, which leaves the list out of the state.
		InnerMenuListAdapter menuAdapter;
		if (listItems == null || listItems.length == 0)
			menuAdapter = null;
		else
			menuAdapter = new InnerMenuListAdapter(mainActivity, listItems);

		setInnerMenu(innerMenuWidth, view, menuAdapter, listener);
	}

	/**
	 * Without kill, asking for the state already recorded does nothing.
	 */
	public void show(boolean visible) {
		show(visible, false);
	}

	private void show(boolean visible, boolean killAnimation) {
		show(visible, killAnimation, false);
	}

	/**
	 * show the innerMenu and animate either showing the innerMenu or closing
	 * it; optional input value killing current animation
	 * 
	 * @param visible
	 * @param killAnimation
	 * @param noAnimate
	 */
	private void show(boolean visible, boolean killAnimation, boolean noAnimate) {
		ObjectAnimator animator;
		if (visible) {
			if (enabled == false)
				return;
			// Opens over 400 ms, or instantly with noAnimate; showListener docks the button when
			// the animation starts.
			if (killAnimation || visibilityState != SHOWN) {
				animator = ObjectAnimator.ofFloat(innerMenuBack, "x", 0)
						.setDuration(noAnimate ? 0 : 400);
				animator.addListener(showListener);
				animator.start();
				visibilityState = SHOWN;
			}
		} else {
			// only animate closing if open or forced to kill last animation
			if (killAnimation || visibilityState != HIDDEN) {
				// Closing does not check enabled; hideListener returns the button when the slide
				// ends.
				animator = ObjectAnimator.ofFloat(innerMenuBack, "x",
						innerMenu.getLayoutParams().width).setDuration(
						noAnimate ? 0 : 400);
				animator.addListener(hideListener);
				animator.start();
				visibilityState = HIDDEN;
			}
		}
	}

	public boolean isVisible() {
		return visibilityState == SHOWN;
	}

	/**
	 * Listener that moves the menu button when the hide/show animation starts
	 * or ends
	 */
	private static class FinishListener implements Animator.AnimatorListener {
		/**
		 * Weak references, so the listeners do not keep the views reachable; each callback stops
		 * if either one is gone.
		 */
		private final WeakReference<RelativeLayout> ref;
		private final WeakReference<MenuButton> bref;

		/**
		 * View.VISIBLE makes this instance act on animation start, View.GONE on animation end.
		 */
		private int visibility;
		private int margin;

		private FinishListener(RelativeLayout dragCenter,
				MenuButton menuButton, int visibility) {
			this.ref = new WeakReference<RelativeLayout>(dragCenter);
			this.bref = new WeakReference<MenuButton>(menuButton);
			this.visibility = visibility;
		}

		public void updateMargin(int margin) {
			this.margin = margin;
		}

		@Override
		public void onAnimationStart(Animator arg0) {

			// On show move the menu button into the drag layout
			if (visibility != View.VISIBLE) {
				return;
			}

			RelativeLayout dragCenter = ref.get();
			if (dragCenter == null) {
				return;
			}

			MenuButton menuButton = bref.get();
			if (menuButton == null) {
				return;
			}

			dragCenter.setVisibility(View.VISIBLE);

			if (menuButton.getLayoutParams() != null) {
				RelativeLayout.LayoutParams menuButtonLayoutParams = (RelativeLayout.LayoutParams) menuButton
						.getLayoutParams();
				// The right margin sets the button's offset within the drag layer while the menu
				// is open.
				menuButtonLayoutParams.setMargins(0, 0, this.margin, 0);
			}

			ViewGroup menuParent = (ViewGroup) menuButton.getParent();
			// Reparents only when needed, so repeated opening animations do not add the button
			// twice.
			if (menuParent != dragCenter) {
				if (menuParent != null)
					menuParent.removeView(menuButton);
				dragCenter.addView(menuButton);
			}
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// On hide put the menu button back next to the drag layout
			if (visibility != View.GONE) {
				return;
			}

			RelativeLayout dragCenter = ref.get();
			if (dragCenter == null) {
				return;
			}

			MenuButton menuButton = bref.get();
			if (menuButton == null) {
				return;
			}

			dragCenter.setVisibility(View.GONE);

			ViewGroup parent = (ViewGroup) dragCenter.getParent();
			if (parent == null) {
				return;
			}

			if (menuButton.getLayoutParams() != null) {
				RelativeLayout.LayoutParams menuButtonLayoutParams = (RelativeLayout.LayoutParams) menuButton
						.getLayoutParams();
				menuButtonLayoutParams.setMargins(0, 0, 0, 0);
			}
			// The index is taken before the button is removed; the increment places the button
			// directly after the drag layer in the parent.
			int index = parent.indexOfChild(dragCenter);
			if (menuButton.getParent() != null)
				((ViewGroup) menuButton.getParent()).removeView(menuButton);
			index++;
			parent.addView(menuButton, index);
		}

		/**
		 * Only start and end move the button; cancel and repeat do nothing.
		 */
		@Override
		public void onAnimationCancel(Animator arg0) {
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
		}
	}
}
