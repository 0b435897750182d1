/*
 * Slides a main button and an inner button in and out at the bottom of the screen by animating
 * their y position. Each button's index field selects its slot in states. showMenuBy makes the
 * buttons follow a drag, decideOpenByDistance then snaps them open or shut, and run closes a menu
 * that has been open for over 2.5 seconds.
 */
package kickoff.ui.menu;

import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

import kickoff.ui.R;
import kickoff.util.DrawableCacher;

public class MenuButtonManager implements Runnable
{
	private static final String TAG = "MenuButtonManager";
	/**
	 * Entries in states start at 0, which is neither value, so the first show or hide of each
	 * button always animates.
	 */
	private static final int HIDDEN = 1;
	private static final int SHOWN = 2; 
	
	private Handler handler;
	
	private boolean enabled;
	
	private MenuButton menuButton, innerMenuButton; 
	private float distance;
	private long timeOpened;
	
	private DisplayMetrics dm;
	
	private int[] states;
	
	private Resources resources;
	
	private int innerMenuButtonResource; 

	public MenuButtonManager(MenuButton menuButton, MenuButton innerMenuButton)
	{
		this.menuButton = menuButton;
		this.innerMenuButton = innerMenuButton;
		// Bound to the looper of the thread that builds the manager, so run can be called from
		// another thread and still close the menu on this one.
		handler = new Handler();
		menuButton.index = 0;
		innerMenuButton.index = 1;
		enabled = true;
		states = new int[2];
		resources = menuButton.getResources();
		dm = resources.getDisplayMetrics();
		
		refreshMenuButtonLogo();
	}

	public void refreshMenuButtonLogo() 
	{
		int width = (int) (50f * menuButton.getResources().getDisplayMetrics().density);
		int height = width;
		menuButton.setDrawables(DrawableCacher.getDrawable(menuButton.getContext(), R.drawable.menuopen), DrawableCacher.getLogo(menuButton.getContext(), width, height), true);
	}
	
	public int getInnerMenuButtonResource()
	{
		return this.innerMenuButtonResource;
	}

	public void setInnerMenuButtonDrawable(int logo)
	{
		this.innerMenuButtonResource = logo;
		if (logo != 0)
		{
			show(true, false, innerMenuButton);
			innerMenuButton.setDrawables(resources.getDrawable(R.drawable.menu_right_open), resources.getDrawable(logo), false);
		}
		else
			show(false, false, innerMenuButton);
	}

	public void hideMenuButton(boolean hide)
	{
		menuButton.setVisibility(hide ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * While disabled, show requests are ignored, but hiding still works.
	 */
	public void enable(boolean enable)
	{
		this.enabled = enable;
		if (!this.enabled)
			showMenu(false);
	}
	
	public boolean isEnabled()
	{
		return this.enabled;
	}

	public void showMenu(boolean show)
	{
		if (show)
			menuButton.setVisibility(View.VISIBLE);
		showMenu(show, false);
	}

	private void showMenu(boolean show, boolean immediate)
	{
		show(show, immediate, menuButton, innerMenuButton); 
		if(show)
			timeOpened = System.currentTimeMillis();
	}

	public void showInnerMenu(boolean show, boolean immediate)
	{
		if (show)
			innerMenuButton.setVisibility(View.VISIBLE);
		show(show, immediate, innerMenuButton);
	}

	/**
	 * Adds up drag deltas and clamps them to one button height. When hidden, the distance stays in
	 * [-height, 0]; with a height of 150, a drag of -200 stops at -150, which is fully raised.
	 * When shown, the distance stays in [0, height], measured down from the open position.
	 */
	public void showMenuBy(float amount)
	{
		if (!enabled) return; 
		
		this.distance += amount;
		if (this.states[0] == HIDDEN)
		{
			if (this.distance > 0) 
				this.distance = 0;
			else if (this.distance < -menuButton.getLayoutParams().height) 
				this.distance = -menuButton.getLayoutParams().height;
			
			ObjectAnimator.ofFloat(menuButton, "y", new float[] { dm.heightPixels + distance }).setDuration(0).start();
			ObjectAnimator.ofFloat(innerMenuButton, "y", new float[] { dm.heightPixels + distance }).setDuration(0).start();
		}
		else
		{
			if (this.distance > menuButton.getLayoutParams().height)
				this.distance = menuButton.getLayoutParams().height; 
			else if (this.distance < 0)
				this.distance = 0;
			
			ObjectAnimator.ofFloat(menuButton, "y", new float[] { dm.heightPixels - menuButton.getLayoutParams().height + distance }).setDuration(0).start();
			ObjectAnimator.ofFloat(innerMenuButton, "y", new float[] { dm.heightPixels - menuButton.getLayoutParams().height + distance }).setDuration(0).start();
		}
	}
	
	public void clearDistance()
	{
		this.distance = 0;
	}
	
	public float getDistance()
	{
		return this.distance;
	}

	/**
	 * A hidden menu opens when dragged up more than half its height, and a shown one closes when
	 * dragged down at least half. With a height of 150, -80 opens it from hidden, and 80 closes it
	 * from shown. Passing immediate forces the animation even when the state is unchanged, so a
	 * dragged button returns to rest.
	 */
	public void decideOpenByDistance() 
	{
		boolean open = false;
		if (this.states[0] == HIDDEN)
			open = this.distance < -menuButton.getLayoutParams().height/2;
		else if (this.states[0] == SHOWN)
			open = this.distance < menuButton.getLayoutParams().height/2;
		showMenu(open, true);
		clearDistance();
	}

	/**
	 * Animates each button over 400 ms to its own height above the bottom edge, or to the edge
	 * itself to hide it. The state slot is set at once, not when the animation ends.
	 */
	private void show(boolean show, boolean immediate, MenuButton ... buttons)
	{
		if (show)
		{
			if (!enabled) return;
			
			for (MenuButton menuButton : buttons)
			{
				if(immediate || states[menuButton.index] != SHOWN)
				{
					ObjectAnimator.ofFloat(menuButton, "y", new float[] {dm.heightPixels - menuButton.getLayoutParams().height }).setDuration(400).start();
					states[menuButton.index] = SHOWN;
				}
			}
		}
		else
		{
			for (MenuButton menuButton : buttons)
			{
				if(immediate || states[menuButton.index] != HIDDEN)
				{
					ObjectAnimator.ofFloat(menuButton, "y", new float[] {dm.heightPixels }).setDuration(400).start();
					states[menuButton.index] = HIDDEN;
				}
			}
		}
	}
	
	@Override
	public void run()
	{
		// timeOpened is reset on every show request, so the 2.5 s countdown restarts with each
		// opening.
		if (this.states[0] == SHOWN && (System.currentTimeMillis() - timeOpened) > 2500)
		{
			Log.i(TAG, "Expired, closing menu");
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					showMenu(false);
				}
			});
		}
	}
}
