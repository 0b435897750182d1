/*
 * Runs a tab screen whose row of tab buttons hides itself, driven by the pager's callbacks.
 * Scrolling calls showButtonContainer, going idle calls hideButtonContainer(true), which schedules
 * a HideAnimator on Globals.scheduler; that task moves to the UI thread and calls hideAnimete, and
 * a page change calls activateButton. The show and hide paths share actionTime, visable and
 * showAnimating. onCreateView must run before changeTab, setPagerAdapter or getPager, since it
 * assigns pager.
 */
package kickoff.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import kickoff.util.Globals;

/**
 * Fragment form of KOTabView: a pager (R.id.pager) under a row of tab buttons
 * (R.id.buttonContainer). The row is shown while the pager scrolls and slides up 1200 ms after
 * scrolling stops.
 */
public abstract class KOTabFragment extends KoFragment implements ViewPager.OnPageChangeListener
{
	protected View rootView;
	protected int activeTab;
	/**
	 * When true, hideAnimete returns at once, so delayed hides leave the row in place;
	 * hideButtonContainer(false) still moves it.
	 */
	protected boolean disableAutoAnimation;
	private ViewPager pager;
	private View buttonContainer;
	/**
	 * Wall-clock stamp of the latest show or hide call, checked by hideAnimete against the stamp a
	 * task carries.
	 */
	private long actionTime;
	/**
	 * True during the 300 ms slide-down, so the many onPageScrolled calls start only one
	 * animation.
	 */
	private boolean showAnimating;
	/**
	 * Becomes false only when the hide animation ends, so it stays true during the 300 ms slide
	 * up.
	 */
	private boolean visable;
	/**
	 * How far up the row moves to hide, read once in onCreateView.
	 */
	private float buttonContainerHeight;

	/**
	 * Inflates getRootViewId() into rootView. Subclasses call this first and then work on
	 * rootView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(getRootViewId(), container, false);
		buttonContainer = rootView.findViewById(R.id.buttonContainer);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		pager.addOnPageChangeListener(this);
		// Read after inflation so a subclass override can use its own layout's dimensions.
		buttonContainerHeight = getButtonContainerHeight();
		return rootView;
	}

	protected abstract int getRootViewId();

	protected abstract void activateButton(int position);

	protected float getButtonContainerHeight()
	{
		return getResources().getDimension(R.dimen.headerHeight);
	}

	protected void changeTab(int position)
	{
		pager.setCurrentItem(position);
	}

	protected void setPagerAdapter(PagerAdapter adapter)
	{
		pager.setAdapter(adapter);
		// 200 ms after the adapter is set, the task calls hideButtonContainer(true), which
		// schedules another 1200 ms, so with no scrolling the row slides up at about 1400 ms.
		Globals.scheduler.schedule(new HideAnimator(this, 0, false), 200, TimeUnit.MILLISECONDS);
	}

	public ViewPager getPager()
	{
		return pager;
	}

	public int getCurrentItem()
	{
		return pager.getCurrentItem();
	}

	public View findViewWithTag(Object tag)
	{
		return rootView.findViewWithTag(tag);
	}

	/**
	 * Holds the fragment weakly so a pending task does not keep it alive. Runs on the scheduler
	 * and posts the work to the UI thread.
	 */
	private static class HideAnimator implements Runnable
	{
		private final WeakReference<KOTabFragment> ref;
		private long time;
		private boolean timeEnable;

		private HideAnimator(KOTabFragment fragment, long time, boolean timeEnable)
		{
			ref = new WeakReference<KOTabFragment>(fragment);
			// With timeEnable the task animates the hide and checks this stamp; without it, it
			// only starts a new delayed hide.
			this.time = time;
			this.timeEnable = timeEnable;
		}

		@Override
		public void run()
		{
			final KOTabFragment f = ref.get();
			if (f == null)
			{
				return;
			}

			Activity activity = f.getActivity();
			if (activity == null)
			{
				return;
			}
			activity.runOnUiThread(new Runnable() {
				public void run()
				{
					// The task may run before onCreateView or after the view is gone; then there
					// is nothing to move.
					if (f.buttonContainer == null)
					{
						return;
					}
					if (timeEnable)
					{
						f.hideAnimete(time);
					}
					else
					{
						f.hideButtonContainer(true);
					}
				}
			});
		}
	}

	protected void showButtonContainer(boolean delay)
	{
		// Every show or hide stamps actionTime, so a pending hide carrying an older stamp is
		// dropped.
		actionTime = System.currentTimeMillis();

		// The stamp above is set even when this returns, so an ignored show still cancels a
		// pending hide.
		if (visable || showAnimating)
			return;

		if (delay)
		{
			showAnimating = true;

			AnimatorSet animateSet = new AnimatorSet();
			animateSet.play(ObjectAnimator.ofFloat(buttonContainer, "translationY", buttonContainer.getY(), 0));
			animateSet.setDuration(300);
			animateSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					showAnimating = false;
					visable = true;
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
				}
			});
			animateSet.start();
		}
		else
		{
			showAnimating = false;
			buttonContainer.setY(0);
			visable = true;
		}
	}

	protected void hideButtonContainer(boolean delay)
	{
		actionTime = System.currentTimeMillis();
		long time = actionTime;

		if (delay)
		{
			// Hides 1200 ms from now unless another show or hide restamps actionTime first.
			Globals.scheduler.schedule(new HideAnimator(this, time, true), 1200, TimeUnit.MILLISECONDS);
		}
		else
		{
			// Jumps at once, with no stamp check, and disableAutoAnimation does not stop it.
			buttonContainer.setY(-buttonContainerHeight);
			visable = false;
		}
	}

	private void hideAnimete(long time)
	{
		if (disableAutoAnimation)
			return;

		// The row is already hidden, so there is nothing to animate.
		if (!visable)
			return;

		// a newer show/hide request supersedes this one
		if (time != actionTime)
			return;

		AnimatorSet animateSet = new AnimatorSet();
		animateSet.play(ObjectAnimator.ofFloat(buttonContainer, "translationY", buttonContainer.getY(), -buttonContainerHeight));
		animateSet.setDuration(300);
		animateSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				visable = false;
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}
		});
		animateSet.start();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Called for every scroll frame; each call restamps actionTime. Example: idle at T
		// schedules a hide for T+1200; a scroll at T+500 sets a newer stamp, so that hide is
		// dropped.
		showButtonContainer(true);
	}

	@Override
	public void onPageSelected(int position)
	{
		activateButton(position);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Dragging and settling states do nothing here, so only a finished scroll starts the
		// countdown.
		if (state == ViewPager.SCROLL_STATE_IDLE)
		{
			hideButtonContainer(true);
		}
	}
}
