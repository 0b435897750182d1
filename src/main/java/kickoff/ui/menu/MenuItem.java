/*
 * Builds a menu tile: a button sized from the screen width, a title below it and a badge that
 * counts new alerts for this tile's slot in Globals.newAlertCount. setResources(int, int, Class,
 * int) wires the tap that opens the tile's fragment and lays out the children. It must run before
 * refreshMessageCount or clearMsgCount, because those read alert and menuIndex. setResources(int)
 * builds the layered background once per view. shine shows or hides the top layer of that
 * background, and scaleTo shrinks and fades tiles as they move away from the centre.
 */
package kickoff.ui.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import kickoff.ui.KoFragment;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;

public class MenuItem extends RelativeLayout {

	private int icres, res, menuIndex;
	private Class<? extends KoFragment> clazz;
	private TextView alert;
	private int defaultWidth = getDefaultWidth(getResources());
	/**
	 * Height keeps a 190:231 width-to-height ratio; a 152 px width gives (int)(152 * 231 / 190) =
	 * 184.
	 */
	private int defaultHeight = (int)(defaultWidth * 231.0f / 190.0f);
	
	public MenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuItem(Context context) {
		super(context);
	}

	/**
	 * A 1080 px wide screen with a 140 px header gives round((1080 - 280) / 5) = 160 px.
	 */
	public static int getDefaultWidth(Resources resources) {
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float headerHeight = resources.getDimension(R.dimen.headerHeight);
		// (screen width - left and right width) / 5
		return Math.round((metrics.widthPixels - 2 * headerHeight) / 5.0f);
	}
		
	/**
	 * Only the click listener is removed; the touch listener stays, so the glow still reacts to
	 * presses.
	 */
	public void disable() {
		final MenuButton button = (MenuButton) findViewById(R.id.menuButton);
		if (button != null)
			button.setOnClickListener(null);
	}
	
	private String text;
	
	/**
	 * Needs the alertText, menuButton and menuTitle children to be present already. Without a
	 * menuButton it returns after storing the fields, so no tap, layout or badge setup happens.
	 */
	public void setResources(int res, final int iconRes, final Class<? extends KoFragment> clazz, final int menuIndex) {

		this.menuIndex = menuIndex;
		this.res = res;
		this.icres = iconRes;
		this.clazz = clazz;

		this.alert = (TextView) findViewById(R.id.alertText);
		
		defaultWidth = getDefaultWidth(getResources());
		defaultHeight = (int)(defaultWidth * 231.0f / 190.0f);
		
		// Attach event
		final MenuButton button = (MenuButton) findViewById(R.id.menuButton);
		if (button == null)
			return;
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener removes itself first, so a second tap before the new fragment shows
				// cannot open it twice.
				button.setOnClickListener(null);
				shine(true);
				Fragment f = ((MainActivity) getContext()).getActiveFragment();
				// When the active fragment is a KickoffMenuFragment, its tiles are disabled and it
				// moves to this tile's index before the new fragment opens.
				if (f instanceof KickoffMenuFragment) {
					KickoffMenuFragment kmf = ((KickoffMenuFragment) f);
					kmf.disable();
					kmf.setCurrentItem(menuIndex);
				}
				((MainActivity) getContext()).openFragment(clazz, 0, iconRes, true);
				// Zeroes this slot's shared alert counter and hides the badge once the tile has
				// been used.
				clearMsgCount();
			}
		});
		
		// Update Layout
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float headerHeight = this.getResources().getDimension(R.dimen.headerHeight);
		defaultWidth = getDefaultWidth(getResources());
		int availableHeight = Math.round(metrics.heightPixels - headerHeight);
		int dHeight = (int)(defaultWidth * 231.0f / 190.0f);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
		params.width = defaultWidth;
		params.height = dHeight;
		
		button.setLayoutParams(params);
		
		// Update Title position
		KickOffTextView tv = (KickOffTextView) findViewById(R.id.menuTitle);
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		
		// The title sits below the button, plus a quarter of the height left after two button
		// heights; a 184 px button with 1800 px available gives 184 + 0.25 * (1800 - 368) = 542.
		titleParams.setMargins(0, Math.round(params.height + 0.25f * (availableHeight - 2.0f * params.height)), 0, 0);
		
		tv.setLayoutParams(titleParams);
		
		// Adjust text box position
		titleParams = (RelativeLayout.LayoutParams) alert.getLayoutParams();
		titleParams.setMargins(0, 
								(int) Math.round(0.5 * 
								getResources().getDimension(R.dimen.menuItemAlertMinHeight)), 
								0, 0);
		
		// Listen to touch feedback
		button.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						shine(true); 
						break;
					case MotionEvent.ACTION_UP:
						shine(false); 
						break;
				}
				// Returning false leaves the event unconsumed, so the click listener still fires
				// after the glow is shown.
				return false;
			}
		});
		
		// The tile starts with the glow hidden and a badge that matches the current count.
		shine(false);
		refreshMessageCount();
	}
	
	/**
	 * initedResources is set before any drawable loads, so a tile whose images fail to load is not
	 * tried again. Without a menuButton the method returns and leaves the flag unset.
	 */
	public void setResources(int res) {
		
		if (initedResources)
			return;
				
		final MenuButton button = (MenuButton) findViewById(R.id.menuButton);
		if (button == null)
			return;
		
		Log.i("MENU_ITEM", "setResources");
		
		initedResources = true;
		
		int glow = R.drawable.menu_glow;
		
		// The club tile stacks background, logo and glow in that order. Each layer is added only
		// if the one before it loaded, so the list holds one to three layers.
		if (res == R.drawable.menu_club) {
			
			// For a 160 px wide tile the logo is round(0.7368421 * 160) = 118 px square.
			int logoSize = Math.round(0.7368421f * defaultWidth);
			
			List<Drawable> drawables = new ArrayList<Drawable>(3);
			Drawable resizedBackground = DrawableCacher.getResizedMenuButton(getContext(), res, defaultWidth, defaultHeight);
			
			if (resizedBackground != null) {
				drawables.add(resizedBackground);
				
				Drawable logo = DrawableCacher.getLogo(getContext(), logoSize, logoSize);
				
				if (logo != null) {
					drawables.add(logo);
					
					Drawable glowDrawable = DrawableCacher.getResizedMenuButton(getContext(), R.drawable.menu_glow);
					
					if (glowDrawable != null) {
						// Mutating gives this tile its own drawable state, so alpha changes in
						// shine do not reach other users of the cached glow.
						glowDrawable.mutate();
						drawables.add(glowDrawable);
					}
				}
			}
			
			if (drawables.size() == 0)
				return;
			
			Drawable[] arr = new Drawable[drawables.size()];
			drawables.toArray(arr);
			LayerDrawable ld = new LayerDrawable(arr);
			
			// Layer 1 is the logo, inset inside the frame; at 160 px width the insets are top 29,
			// sides 21 and bottom 47.
			if (arr.length > 1) {
				int top = Math.round(0.18421052f * defaultWidth);
				int sides = Math.round(0.13157895f * defaultWidth);
				ld.setLayerInset(1, sides, top, sides, Math.round(0.29473683f * defaultWidth));
			}
			
			button.setBackgroundDrawable(ld);
		} else {
		
			Drawable resizedBackground = DrawableCacher.getResizedMenuButton(getContext(), res, defaultWidth, defaultHeight);
			
			if (resizedBackground == null)
				return;
			
			if (res == R.drawable.menu_totw)
				glow = R.drawable.menu_totw_over;
			
			Drawable glowDrawable = DrawableCacher.getResizedMenuButton(getContext(), glow);
			
			Drawable[] drawables;
			if (glowDrawable != null) {
				glowDrawable.mutate();
				drawables = new Drawable[2];
				drawables[1] = glowDrawable;
			} else
				drawables = new Drawable[1];
			
			// The background is layer 0, so the glow, when it loaded, is the last layer and the
			// one shine toggles.
			drawables[0] = resizedBackground;
			
			LayerDrawable layerList = new LayerDrawable(drawables);
			button.setBackgroundDrawable(layerList);
		}
		
		
	}
	
	public void scaleTo(float scale) {
		
		AnimatorSet animatorSet = new AnimatorSet();
	    
	    // a is 0 at BIGSCALE and 1 at scale 1.0. At a = 1 the title colour alpha is round(255 *
	    // 0.75) = 191 and the title view alpha is 0.4.
	    float a = (KickoffMenuAdapter.BIGSCALE - scale) / (KickoffMenuAdapter.BIGSCALE - 1.0f);
	    
	    int tAlpha = Math.round(255.0f * (1.0f - a / 4.0f));
	    
	    KickOffTextView tv = ((KickOffTextView) findViewById(R.id.menuTitle));
	    tv.setTextColor(0xffffff | (tAlpha << 24));
	    
	    animatorSet.playTogether(
	    	ObjectAnimator.ofFloat(this, "scaleX", scale),
	    	ObjectAnimator.ofFloat(this, "scaleY", scale),
	    	ObjectAnimator.ofFloat(findViewById(R.id.menuTitle), "alpha", 1.0f - 0.6f * a)
	    );
	    
	    // A zero duration applies the target values at once instead of animating them.
	    animatorSet.setDuration(0);
	    animatorSet.start();
	}
	
	public void shine(boolean value) {
		// Changes only the last layer, and does nothing until setResources(int) has set a
		// LayerDrawable background.
		Drawable drawable = (findViewById(R.id.menuButton)).getBackground();
		if (drawable instanceof LayerDrawable) {
			LayerDrawable ld = (LayerDrawable) drawable;
			drawable = ld.getDrawable(ld.getNumberOfLayers() - 1);
			drawable.setAlpha(value ? 255 : 0);
		}
	}
	
	public void setLocalizedText(String text) {
		// The text is kept so onAttachedToWindow can apply it later if the title view is not
		// present yet.
		this.text = text;
		KickOffTextView tv = (KickOffTextView) findViewById(R.id.menuTitle);
		if (tv == null)
			return;
		tv.setLocalizedText(text);
	}
	
	public boolean initedResources = false;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.text != null)
			setLocalizedText(text);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	private void clearMsgCount() {
		Globals.newAlertCount[this.menuIndex] = 0;
		alert.setVisibility(View.GONE);
	}
	
	public void refreshMessageCount() {
		// The badge shows only for a positive count; zero or a negative count hides it.
		int count = Globals.newAlertCount[this.menuIndex];
		if (count > 0) {
			alert.setText("" + count);
			alert.setVisibility(View.VISIBLE);
		} else
			alert.setVisibility(View.GONE);
	}

	public int getDefaultWidth() {
		return defaultWidth;
	}
}
