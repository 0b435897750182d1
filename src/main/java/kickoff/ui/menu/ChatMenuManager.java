/*
 * Slides a chat panel in and out from the right edge by animating the x position of a full-width
 * drag layer, driven by drags on that layer and by clicks on the chat button. setChatter must run
 * first: it inflates the Chatter for a tournament, sizes the panel, enables showing and snaps the
 * panel closed. show moves the drag layer to x 0 (open) or to the panel width (closed), records
 * SHOWN or HIDDEN, updates unread counts and posts a chat-time update to the server. Two
 * FinishListener instances move the chat button into the drag layer when opening starts and back
 * beside it when closing ends.
 */
package kickoff.ui.menu;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.chatter.ChatButton;
import kickoff.ui.chatter.Chatter;
import kickoff.util.Globals;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

public class ChatMenuManager implements View.OnTouchListener {

	private static final String LABEL = "ChatMenuManager";

	private MainActivity mainActivity;
	private RelativeLayout chatMenu;
	private RelativeLayout chatMenuBack;
	private DisplayMetrics dm;

	private ChatButton chatButton;
	private Chatter chatter;

	private RelativeLayout chatContainer;

	// behavior
	private static final int HIDDEN = 1;
	private static final int SHOWN = 2;

	/**
	 * Starts at 0, which is neither HIDDEN nor SHOWN, so the first show or hide call always runs
	 * its animation.
	 */
	private int visibilityState;
	/**
	 * Recorded on ACTION_DOWN and used on MOVE and UP to get the drag offset and the gesture
	 * duration.
	 */
	private float downX, downY;

	private long downTime;

	/**
	 * Created once and reused by every animation; their button margin is set in setChatter.
	 */
	private FinishListener showListener, hideListener;

	/**
	 * False until setChatter runs; it only blocks opening, never closing.
	 */
	private boolean enabled;

	public ChatMenuManager(MainActivity mainActivity, ChatButton chatButton,
			RelativeLayout chatMenu, RelativeLayout chatDragCenter) {

		this.mainActivity = mainActivity;
		this.chatMenu = chatMenu;
		this.chatButton = chatButton;
		this.chatMenuBack = chatDragCenter;
		// Used to turn dp thresholds into pixels and to read the screen width.
		dm = chatButton.getResources().getDisplayMetrics();

		chatContainer = (RelativeLayout) chatMenu
				.findViewById(R.id.chatContainer);

		// The drag layer handles its own touches and stays GONE until showListener makes it
		// visible when an opening animation starts.
		chatDragCenter.setOnTouchListener(this);
		chatDragCenter.setVisibility(View.GONE);

		this.hideListener = new FinishListener(chatDragCenter, chatButton,
				View.GONE);
		this.showListener = new FinishListener(chatDragCenter, chatButton,
				View.VISIBLE);

		// disable for now
		enabled = false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// The layer's on-screen x is the panel's current offset: 0 when fully open, the panel
		// width when fully closed.
		int[] myLocation = new int[2];
		chatMenuBack.getLocationOnScreen(myLocation);

		float distance;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			downTime = System.currentTimeMillis();
			break;

		case MotionEvent.ACTION_UP:
			// Adding 1 avoids a zero divisor, giving pixels per millisecond; e.g. releasing at
			// xPos 100 after 50 ms gives 100 / 51 ≈ 1.96.
			long time = System.currentTimeMillis() - downTime;
			float xPos = myLocation[0] + (event.getX() - downX);
			float yPos = myLocation[1] + (event.getY() - downY);

			float velocity = xPos / (time + 1);

			// A release in the rightmost panel-width strip of the screen counts as a touch on the
			// panel itself, which turns off the tap-to-close rule below and makes onTouch return
			// false.
			if (event.getX() > (chatMenuBack.getResources().getDisplayMetrics().widthPixels - chatMenu.getLayoutParams().width))
				view = chatMenu;

			// Tap tolerance of 2 dp; at density 2 this is 4 px in each direction.
			distance = 2 * dm.density;

			// With a 600 px panel, releasing past 300 px or flicking faster than 1.7 px/ms closes
			// it; a near-motionless tap outside the panel also closes it; anything else snaps it
			// back open.
			if (xPos > chatMenu.getLayoutParams().width / 2 || velocity > 1.7f)
				show(false, true);
			else if (view != chatMenu && xPos < distance
					&& xPos > -distance && yPos < distance
					&& yPos > -distance)
				show(false, true);
			else
				show(true, true);
			break;

		case MotionEvent.ACTION_MOVE:
			// Clamped to 0 (open) through the panel width (closed); a zero-duration animator moves
			// the layer at once, so it tracks the finger.
			float drag = myLocation[0] + (event.getX() - downX);
			if (drag < 0)
				drag = 0;
			else if (drag > chatMenu.getLayoutParams().width)
				drag = chatMenu.getLayoutParams().width;

			ObjectAnimator.ofFloat(chatMenuBack, "x", drag).setDuration(0)
					.start();
			break;
		}

		// Consumes the event only on the drag layer while open, so touches are passed on while the
		// panel is closed.
		return view == chatMenuBack && visibilityState == SHOWN;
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
	 * Posts an empty body to the chat-time endpoint for the current tournament's type and id; does
	 * nothing when no chatter is set.
	 */
	public void updateChatTimeAtServer() {
		if (chatter == null)
			return;
		new RestClient("ChatTimeUpdater").post(Settings.serviceUrl
				+ "/chattime/"
				+ chatter.getTournament().getTournamentType() + "/"
				+ chatter.getTournament().getId(), "", null);
	}

	/**
	 * show the chat and animate either showing the chat or closing it; optional
	 * input value killing current animation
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
			// Opens over 400 ms, or instantly when noAnimate is set. Opening also marks the chat
			// as read: it clears alert slot 5, the club's unread count for the tournament and the
			// button badge, then reports to the server.
			if (killAnimation || visibilityState != SHOWN) {
				animator = ObjectAnimator.ofFloat(chatMenuBack, "x", 0)
						.setDuration(noAnimate ? 0 : 400);
				animator.addListener(showListener);
				animator.start();
				visibilityState = SHOWN;

				chatter.opened = true;
				Globals.newAlertCount[5] = 0;
				Globals.data.club.clearChatUnread(chatter.getTournament().getId());
				chatButton.setUnread(0);
				updateChatTimeAtServer();
			}
		} else {
			// only animate closing if open or forced to kill last animation
			if (killAnimation || visibilityState != HIDDEN) {
				// Closes by moving the layer right by the panel width. Unlike opening, this branch
				// does not check enabled and reads chatter directly, so a chatter must be set.
				animator = ObjectAnimator.ofFloat(chatMenuBack, "x",
						chatMenu.getLayoutParams().width).setDuration(
						noAnimate ? 0 : 400);
				animator.addListener(hideListener);
				animator.start();
				visibilityState = HIDDEN;

				chatter.opened = false;
				updateChatTimeAtServer();
				
			}
		}
	}

	/**
	 * Copies the tournament's remaining unread count into alert slot 5 and posts the server update
	 * before chatter is nulled. visibilityState and enabled are left unchanged.
	 */
	public void clearChatter() {
		if (chatter != null)
			Globals.newAlertCount[5] = Globals.data.club.getChatUnread(chatter.getTournament().getId());
		updateChatTimeAtServer();
		chatContainer.removeAllViews();
		chatContainer.setVisibility(View.GONE);
		chatButton.setVisibility(View.GONE);
		chatter = null;
	}

	public Chatter getChatter() {
		return chatter;
	}

	public void setChatter(int width, LeagueInfo ti) {
				
		// The container may hold an earlier Chatter; it is emptied before the new one is inflated.
		chatContainer.removeAllViews();
		if (chatContainer.getVisibility() == View.GONE)
			chatContainer.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams cc = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
		cc.width = width;
		chatContainer.setLayoutParams(cc);
		
		chatter = (Chatter) View.inflate(chatContainer.getContext(),
				R.layout.chatter, null);
		chatter.setTournament(ti);
		chatContainer.addView(chatter);
		chatButton.setVisibility(View.VISIBLE);
		chatButton.setUnread(Globals.data.club.getChatUnread(ti.getId()));

		chatMenu.setVisibility(View.VISIBLE);
		chatMenuBack.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatMenu.getLayoutParams();
		// The panel is the container width minus its left padding; e.g. width 600 with padding 20
		// gives 580.
		params.width = width - chatContainer.getPaddingLeft();

		chatMenu.setLayoutParams(params);
		enabled = true;

		// Button offset while docked in the drag layer: panel width plus 10 dp, e.g. 580 + 10 × 2
		// = 600 at density 2.
		int margin = Math.round(params.width + 10 * dm.density);
		hideListener.updateMargin(margin);
		showListener.updateMargin(margin);

		RelativeLayout.LayoutParams dcParams = (RelativeLayout.LayoutParams) chatMenuBack
				.getLayoutParams();
		// The drag layer spans the whole screen width so drags can start anywhere while it is
		// shown.
		dcParams.width = dm.widthPixels;
		chatMenuBack.requestLayout();

		chatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(visibilityState != SHOWN);
			}
		});
		// Closes instantly, forcing the animation, so a new chatter always starts hidden and
		// hideListener puts the button back beside the drag layer.
		this.show(false, true, true);
	}

	public boolean isVisible() {
		return visibilityState == SHOWN;
	}

	/**
	 * Listener that moves the chat button when the hide/show animation starts
	 * or ends
	 */
	private static class FinishListener implements Animator.AnimatorListener {
		/**
		 * Weak references, so the listeners do not keep these views reachable; each callback stops
		 * if either one is gone.
		 */
		private final WeakReference<RelativeLayout> ref;
		private final WeakReference<ChatButton> bref;

		/**
		 * View.VISIBLE makes this instance act on animation start, View.GONE makes it act on
		 * animation end.
		 */
		private int visibility;
		private int margin;

		private FinishListener(RelativeLayout dragCenter,
				ChatButton chatButton, int visibility) {
			this.ref = new WeakReference<RelativeLayout>(dragCenter);
			this.bref = new WeakReference<ChatButton>(chatButton);
			this.visibility = visibility;
		}

		public void updateMargin(int margin) {
			this.margin = margin;
		}

		@Override
		public void onAnimationStart(Animator arg0) {

			// On show move the chat button into the drag layout
			if (visibility != View.VISIBLE) {
				return;
			}

			RelativeLayout dragCenter = ref.get();
			if (dragCenter == null) {
				return;
			}

			ChatButton chatButton = bref.get();
			if (chatButton == null) {
				return;
			}

			dragCenter.setVisibility(View.VISIBLE);

			if (chatButton.getLayoutParams() != null) {
				RelativeLayout.LayoutParams chatButtonLayoutParams = (RelativeLayout.LayoutParams) chatButton
						.getLayoutParams();
				// The right margin moves the button to the left of the panel inside the drag
				// layer.
				chatButtonLayoutParams.setMargins(0, 0, this.margin, 0);
			}
			ViewGroup chatButtonParent = (ViewGroup) chatButton
					.getParent();
			// Reparents only when needed, so repeated opening animations do not add the button
			// twice.
			if (chatButtonParent != dragCenter) {
				if (chatButtonParent != null)
					chatButtonParent.removeView(chatButton);
				dragCenter.addView(chatButton);
			}
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			// On hide put the chat button back next to the drag layout
			if (visibility != View.GONE) {
				return;
			}

			RelativeLayout dragCenter = ref.get();
			if (dragCenter == null) {
				return;
			}

			ChatButton chatButton = bref.get();
			if (chatButton == null) {
				return;
			}

			// Runs after the closing slide finishes, so the layer stays visible during the
			// animation.
			dragCenter.setVisibility(View.GONE);

			ViewGroup parent = (ViewGroup) dragCenter.getParent();
			if (parent == null) {
				return;
			}

			if (chatButton.getLayoutParams() != null) {
				RelativeLayout.LayoutParams chatButtonLayoutParams = (RelativeLayout.LayoutParams) chatButton
						.getLayoutParams();
				chatButtonLayoutParams.setMargins(0, 0, 0, 0);
			}
			// The index is read before the button is removed; after the increment the button is
			// inserted directly after the drag layer in its parent.
			int index = parent.indexOfChild(dragCenter);
			if (chatButton.getParent() != null)
				((ViewGroup) chatButton.getParent())
						.removeView(chatButton);
			index++;
			parent.addView(chatButton, index);
		}

		/**
		 * Cancel and repeat need no handling; only start and end move the button.
		 */
		@Override
		public void onAnimationCancel(Animator arg0) {
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
		}
	}
}
