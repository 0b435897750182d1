/*
 * Gives a button a layered background of base image, logo and alert icon, sized from the screen
 * density, and lowers it slightly while it is pressed. The inner flag swaps the logo's side
 * margins, and the alert is shown or hidden through its alpha.
 */
package kickoff.ui.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.nineoldandroids.animation.ObjectAnimator;

import kickoff.ui.R;
import kickoff.util.DrawableCacher;

public class MenuButton extends AppCompatButton
{
	private Drawable notificationIcon;
	private int leftInset, topInset, rightInset, bottomInset;
	public int index;
	
	public MenuButton(Context context)
	{
		super(context);
	}
	
	public MenuButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public MenuButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setDrawables(final Drawable background, final Drawable logo, boolean inner) 
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float inset = 0;
		// The logo is fitted to 45 dp high inside a 52.5 dp space. A square logo is therefore 45
		// dp wide, so inset = (52.5 - 45) / 2 = 3.75 dp, and the opposite side gets 2.5 dp more.
		// Layer 1 is treated as the logo and layer 2 as the alert; the layer-count checks skip any
		// layer that is absent.
		if (logo != null)
			inset = (52.5f - logo.getIntrinsicWidth() * 45f / logo.getIntrinsicHeight()) * 0.5f * dm.density;
		int imageInset = Math.round(inset + 2.5f * dm.density);
		
		Drawable alert = getResources().getDrawable(R.drawable.time);
		// hSize is the alert's width at 10 dp high, so the left inset ends the icon 55 dp from the
		// left, and the 45 dp bottom inset keeps it in the top strip.
		float hSize = alert.getIntrinsicWidth() * 10f / alert.getIntrinsicHeight();
		int vInset = Math.round((55f - hSize) * dm.density);
		
		LayerDrawable layerDrawable = DrawableCacher.createLayerDrawable(background, logo, alert);
		if (inner)
		{
			if(layerDrawable.getNumberOfLayers() > 1)
			{
				leftInset = Math.round(inset);
				topInset = (int) (6.25f * dm.density);
				rightInset = imageInset;
				bottomInset = (int) (3.75f * dm.density);
				layerDrawable.setLayerInset(1, leftInset, topInset, rightInset, bottomInset);
			}
		}
		else
		{
			if(layerDrawable.getNumberOfLayers() > 1)
			{
				leftInset = imageInset;
				topInset = (int) (6.25f * dm.density);
				rightInset = Math.round(inset);
				bottomInset = (int) (3.75f * dm.density);
				layerDrawable.setLayerInset(1, leftInset, topInset, rightInset, bottomInset);
			}
		}
		
		if(layerDrawable.getNumberOfLayers() > 2)
			layerDrawable.setLayerInset(2, vInset, 0, 0, Math.round(45f * dm.density));
		setBackgroundDrawable(layerDrawable);
		
		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						// Pressing puts the button 50 dp above the screen bottom and releasing
						// puts it at 52.5 dp, so it dips 2.5 dp while held. Returning false lets
						// the touch reach normal click handling.
						ObjectAnimator.ofFloat(MenuButton.this, "y", new float[] { dm.heightPixels - Math.round((50f * dm.density)) }).setDuration(0).start();
                        break;
					}
					
					case MotionEvent.ACTION_UP:
					{
						ObjectAnimator.ofFloat(MenuButton.this, "y", new float[] { dm.heightPixels - Math.round((52.5 * dm.density)) }).setDuration(0).start();
                        break;
					}
				}
				return false;
			}
		});
		
		hideAlert();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}
	
	public void showAlert()
	{
		setAlertAlpha(255);
	}

	public void hideAlert()
	{
		setAlertAlpha(0);
	}

	private void setAlertAlpha(int alpha) 
	{
		LayerDrawable layerDrawable = (LayerDrawable) getBackground();
		if(layerDrawable.getNumberOfLayers() > 2)
		{
			Drawable drawable = layerDrawable.getDrawable(2);
			drawable.setAlpha(alpha);
		}
	}
}
