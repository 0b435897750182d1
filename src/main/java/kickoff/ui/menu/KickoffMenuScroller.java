/*
 * Converts the horizontal scroll offset into an item index and a fraction, and passes them to the
 * adapter on every scroll change. A scheduled task polls every 100 ms; once no change has arrived
 * for over 100 ms, it snaps to the nearest item and clears the shine. setAdapter must come before
 * any scroll, because it starts the polling and update dereferences the adapter.
 */
package kickoff.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kickoff.util.Globals;

public class KickoffMenuScroller extends HorizontalScrollView implements ViewTreeObserver.OnGlobalLayoutListener
{
	private static final String LABEL = "KickoffMenuScroller";
	
	/**
	 * Width of one item slot, used to convert between scroll offsets and item indexes.
	 */
	private final int segmentWidth;
	
	private KickoffMenuAdapter adapter;
	private ScrollUpdater scrollUpdater = new ScrollUpdater(this);
	
	private int initScroll;
	
	public KickoffMenuScroller(Context context)
	{
		super(context);
		segmentWidth = MenuItem.getDefaultWidth(getResources());
	}
	
	public KickoffMenuScroller(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		segmentWidth = MenuItem.getDefaultWidth(getResources());
	}
	
	public KickoffMenuScroller(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		segmentWidth = MenuItem.getDefaultWidth(getResources());
	}

	public void setAdapter(KickoffMenuAdapter adapter) {
		this.adapter = adapter;
		scrollUpdater.future = Globals.scheduler.scheduleAtFixedRate(scrollUpdater, 0, 100, TimeUnit.MILLISECONDS);
	}

	public void setInitScroll(int initScroll) 
	{
		this.initScroll = initScroll;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() 
	{
		// Removed at once so the initial scroll runs a single time, after the first layout, when
		// the content is wide enough for scrollTo to reach the target.
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		if(initScroll > 0)
		{
			Log.i(LABEL, "initScroll : " + initScroll);
			scrollTo(initScroll * segmentWidth, 0);
			initScroll = 0;
		}	
	}
	
	/**
	 * Example: a segmentWidth of 200 and a scroll of 530 give item 2 and fraction 0.65.
	 */
	public void update()
	{
		int x = getScrollX();
		if (x < 0) x = 0;
		int i = x / segmentWidth;
		float p = ((float)(x % segmentWidth)) / segmentWidth;
		adapter.onPageScrolled(i, p, 0);
		scrollUpdater.lastUpdate = System.currentTimeMillis();
		scrollUpdater.scrolling = true;
	}

	/**
	 * Rounds to the nearest slot. With a width of 200, x 530 (fraction 0.65) snaps forward to 600,
	 * and x 470 (fraction 0.35) snaps back to 400.
	 */
	public void scrollToSegment() 
	{
		int x = getScrollX();
		int diff = x % segmentWidth;
		float p = ((float) diff / segmentWidth); 
		smoothScrollTo(p < 0.5 ? (x - diff) : (x + segmentWidth - diff), 0);
	}

	public void scrollToItem(int index) 
	{
		scrollTo(index*segmentWidth, 0);
	}

	public void smoothScrollToItem(int index) 
	{
		smoothScrollTo(index*segmentWidth, 0);
	}

	public int getCurrentItem() 
	{
		int x = getScrollX();
		return x / segmentWidth;
	}
	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
		super.onScrollChanged(l, t, oldl, oldt);
		update();
    }
	
	@Override
    protected void onDetachedFromWindow() 
	{
        super.onDetachedFromWindow();
        if (scrollUpdater != null)
        	scrollUpdater.finish();
    }

	public void disable()
	{
		if (adapter != null)
			adapter.disable();
	}
	
	/**
	 * Holds the view only weakly, so the scheduled task does not keep it alive, and cancels itself
	 * once the view is gone. It runs on the scheduler thread, hence the volatile fields it shares
	 * with the UI thread.
	 */
	private static final class ScrollUpdater implements Runnable
	{
		private final WeakReference<KickoffMenuScroller> ref;
		private ScheduledFuture future;
		
		private volatile long lastUpdate;
		private volatile boolean scrolling;
		
		private ScrollUpdater(KickoffMenuScroller s)
		{
			this.ref = new WeakReference<KickoffMenuScroller>(s);
		}

		void finish()
		{
			if (future != null)
			{
				future.cancel(false);
				Globals.scheduler.purge();
				Log.i("ScrollUpdater", "ScrollUpdater stopped.");
			}
		}

		@Override
		public void run() 
		{
			final KickoffMenuScroller s = ref.get();
			if (s == null)
			{
				finish();
				return;
			}
			
			if (scrolling)
			{
				if (System.currentTimeMillis() - lastUpdate > 100)
				{
					// Cleared before posting, so each idle period posts one snap. The context must
					// be an Activity for this cast.
					scrolling = false;
					((Activity) s.getContext()).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							s.scrollToSegment();
							s.adapter.unshineAll();
						}
					});
				}
			}
		}
	}
}
