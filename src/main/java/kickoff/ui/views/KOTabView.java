/*
 * Pairs a ViewPager with a button bar that slides in while the user pages and slides out again
 * after paging stops. Page scrolls show the bar. An idle scroll state schedules a delayed hide on
 * Globals.scheduler, and HideAnimator moves back to the UI thread to run it. actionTime stamps
 * every show and hide request, so a scheduled hide is dropped when a newer request came after it.
 * Subclasses supply activateButton to mark the selected tab, and they call setPagerAdapter after
 * the pager has been found.
 */
package kickoff.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import kickoff.ui.R;
import kickoff.util.Globals;

public abstract class KOTabView extends RelativeLayout implements ViewPager.OnPageChangeListener 
{
	private ViewPager pager;
	private View buttonContainer;
	protected int activeTab;
	/**
	 * Millisecond stamp of the latest show or hide request; hideAnimete compares its argument
	 * against it.
	 */
	private long actionTime;
	/**
	 * showAnimating blocks a second show animation while one runs; visable tracks whether the bar
	 * counts as shown.
	 */
	private boolean showAnimating;
	private boolean visable;
	private float buttonContainerHeight;
	private boolean forceHide;
	private boolean disableAutoAnimation;
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		buttonContainer = findViewById(R.id.buttonContainer);
		// The pager is found only on attach, so changeTab and setPagerAdapter need attach to have
		// happened first.
		pager = (ViewPager) findViewById(R.id.pager);
		pager.addOnPageChangeListener(this);
		buttonContainerHeight = getButtonContainerHeight();
	}
	
	protected void changeTab(int position)
	{
		pager.setCurrentItem(position);
	}
	
	protected void setPagerAdapter(PagerAdapter adapter)
	{
		pager.setAdapter(adapter);
		// Hides the bar without animation 200 ms after the adapter is set, running on the UI
		// thread through HideAnimator.
		Globals.scheduler.schedule(new HideAnimator(this, 0, false), 200, TimeUnit.MILLISECONDS);
	}
	
	protected float getButtonContainerHeight()
	{
		return getResources().getDimension(R.dimen.headerHeight);
	}

	private static class HideAnimator implements Runnable
	{
		/**
		 * A weak reference lets the view be collected while a task waits; run then does nothing.
		 */
		private final WeakReference<KOTabView> ref;
		private long time;
		private boolean timeEnable;
		
		private HideAnimator(KOTabView view, long time, boolean timeEnable) 
		{
            ref = new WeakReference<KOTabView>(view);
            this.time = time;
            this.timeEnable = timeEnable;
        }
		
		@Override
		public void run() 
		{
			final KOTabView w = ref.get();
			if (w == null) 
			{
				return;
			}

			// Assumes the view's context is an Activity; the cast fails otherwise.
			Activity activity = (Activity) w.getContext();
			activity.runOnUiThread(new Runnable() {
				public void run() 
				{
					// With timeEnable set, the animated hide runs and is checked against the
					// stored stamp; otherwise the bar moves at once.
					if(timeEnable)
					{
						w.hideAnimete(time);
					}
					else
					{
						w.hideButtonContainer(true);
					}
				}
			});
		}
	}

	private void showButtonContainer(boolean delay)
	{
		// Stamping even when the bar is already visible cancels any pending hide, because that
		// hide's stamp no longer matches.
		actionTime = System.currentTimeMillis();
		
		if(visable || showAnimating)
			return;

		if(delay)
		{
			showAnimating = true;

			
			AnimatorSet animateSet = new AnimatorSet();
			// Slides from the current y back to translation 0 over 300 ms.
			animateSet.play(ObjectAnimator.ofFloat(buttonContainer, "translationY", buttonContainer.getY(), 
					0));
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
	
	private void hideButtonContainer(boolean delay)
	{
		actionTime = System.currentTimeMillis();
		long time = actionTime;

		if(delay)
		{
			// The stamp taken here is checked 1200 ms later. If the pager goes idle at t and
			// scrolls again at t+500, actionTime changes, so this hide is skipped.
			Globals.scheduler.schedule(new HideAnimator(this, time, true), 1200, TimeUnit.MILLISECONDS);
		}
		else
		{
			// Moves the bar up by its full height without animation.
			buttonContainer.setY(-buttonContainerHeight);
			visable = true;
			
		}
	}
	
	private void hideWithForce(Boolean force)
	{
		if(force)
		{
			actionTime = System.currentTimeMillis();
			hideAnimete(actionTime);
		} 
		else 
		{
			hideButtonContainer(force);
		}
	}
	
	private void hideAnimete(long time)
	{
		// Three checks skip the animation: auto animation disabled, bar not visible, or a stale
		// stamp.
		if(disableAutoAnimation)
			return;
		
		if(!visable)
			return;
		
		// a newer show/hide request supersedes this one
		if(time != actionTime)
			return;
		
		AnimatorSet animateSet = new AnimatorSet();
		animateSet.play(ObjectAnimator.ofFloat(buttonContainer, "translationY", buttonContainer.getY(), 
				-buttonContainerHeight));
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
				// visable is cleared only at the end, so a show request during the 300 ms slide
				// returns early.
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
		// Called many times during a drag; later calls return early, but each one refreshes
		// actionTime.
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
		if(state == ViewPager.SCROLL_STATE_IDLE)
		{
			hideButtonContainer(true);
		}
	}
	
	protected abstract void activateButton(int position);

	public KOTabView(Context context) 
	{
		super(context);
	}

	public KOTabView(Context context,  AttributeSet attrs) 
	{
		super(context, attrs);
	}
}
