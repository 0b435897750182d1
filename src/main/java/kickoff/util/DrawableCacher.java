/*
 * Loads, scales, tints and caches bitmaps for tokens, money, the background, club jerseys, club
 * logos, menu buttons, shop packs and traits, and puts them on views. Bitmaps live in static maps
 * and fields shared by every caller. Each getter wraps a cached Bitmap in a new BitmapDrawable.
 * Each setter either applies a cached bitmap right away or schedules a Runnable on
 * Globals.scheduler that builds the drawable off the UI thread and hands it back through
 * Activity.runOnUiThread. Every load first goes through canLoadDrawable, which checks heap use and
 * may empty caches or refuse the load.
 */
package kickoff.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kickoff.ui.MainActivity;
import kickoff.util.bmcache.ImageResizer;

/**
 * All state is static, so every screen shares the same caches, and a bitmap stored by one caller
 * is later wrapped for every other caller that asks for the same key.
 */
public class DrawableCacher {
	/**
	 * Keyed by resource id plus target size, so one resource scaled to two sizes is stored twice.
	 * It is only read and written while holding the DrawableCacher.class lock, which is also the
	 * lock that the static synchronized canLoadDrawable takes.
	 */
	private static HashMap<BitmapCacheKey, Bitmap> bitmapCache = new HashMap<>();
	/**
	 * Keyed by the decimal string of the resource id only, with no size. Whatever size the first
	 * getResizedMenuButton call used is the size every later call gets.
	 */
	private static HashMap<String, Bitmap> menuCache = new HashMap<String, Bitmap>();
	/**
	 * Full-size pack images, keyed by the resource id string and emptied only by clearPackBitmaps.
	 */
	private static HashMap<String, Bitmap> shopBitmaps = new HashMap<String, Bitmap>();
	private static HashMap<String, Bitmap> dashboardBitmaps = new HashMap<String, Bitmap>();
	/**
	 * Scaled trait images, keyed by the resource id string without size, and emptied only by
	 * clearTraitBitmaps.
	 */
	private static HashMap<String, Bitmap> traitBitmaps = new HashMap<String, Bitmap>();
	/**
	 * Full-size images used by the two-argument getResizedMenuButton.
	 */
	private static HashMap<String, Bitmap> menuGlowBitmaps = new HashMap<String, Bitmap>();
	
	// textures 
	private static Bitmap tokenBitmap;
	/**
	 * These textures are decoded once and kept for the process; none of the methods in this class
	 * clears them.
	 */
	private static Bitmap moneyBitmap;
	private static Bitmap backgroundBitmap;
	
	// get token
	public static Bitmap getTokenBitmap(final Context context){
		// Lazy load: the first successful call decodes the resource at full size, and later calls
		// reuse that one Bitmap.
		if(tokenBitmap != null){
			return tokenBitmap;
		}
		// If the memory check refuses, nothing is stored and null is returned, so a later call
		// tries the decode again.
		if(canLoadDrawable(context)){
	        tokenBitmap = BitmapFactory.decodeResource(context.getResources(), kickoff.ui.R.drawable.token);
	        return tokenBitmap;	
	    }
		return null;
	}

	/**
	 * A new BitmapDrawable on each call lets callers set bounds or alpha without touching each
	 * other, while they still share the token pixels.
	 */
	public static BitmapDrawable getToken(final Context context){
		Bitmap b = getTokenBitmap(context);
		if(b != null){
			return new BitmapDrawable(context.getResources(), b);
		}
		return null;
	}
	
	
	// get money
	public static Bitmap getMoneyBitmap(final Context context){
		if(moneyBitmap != null){
			return moneyBitmap;
		}
		if(canLoadDrawable(context)){
	        moneyBitmap = BitmapFactory.decodeResource(context.getResources(), kickoff.ui.R.drawable.money);
	        return moneyBitmap;	
	    }
		return null;
	}

	public static BitmapDrawable getMoney(final Context context){
		Bitmap b = getMoneyBitmap(context);
		if(b != null){
			return new BitmapDrawable(context.getResources(), b);
		}
		return null;
	}

	// get background
	public static BitmapDrawable getBackground(final Context context) {
		Bitmap bitmap;
		if (backgroundBitmap != null) {
			bitmap = backgroundBitmap;
			return new BitmapDrawable(context.getResources(), bitmap);
		} else if(canLoadDrawable(context)) {
			// Decoded at full size through getBitmapDrawable rather than scaled, and kept in
			// backgroundBitmap for later calls.
			bitmap = getBitmapDrawable(context, kickoff.ui.R.drawable.bg).getBitmap();
			backgroundBitmap = bitmap; 
			return new BitmapDrawable(context.getResources(), bitmap);
		}
		return null;
	}
	
	/**
	 * Central scaled-bitmap cache used by the jersey, logo and generic resize paths. Returns a new
	 * drawable over the cached bitmap on a hit. On a miss it scales the resource to width by
	 * height with ImageResizer and stores the result. It returns null only when canLoadDrawable
	 * refuses.
	 */
	private static BitmapDrawable getResizedBitmapDrawableFromCache(final Context context, final int resId, final int width, final int height){
		BitmapCacheKey key = new BitmapCacheKey(resId, width, height);
		Bitmap cached;
		// The lock is held only for the map access and not for the decode, so two threads that
		// miss on the same key may both decode it, and the second put replaces the first.
		synchronized (DrawableCacher.class) {
			cached = bitmapCache.get(key);
		}
		if(cached != null){
			return new BitmapDrawable(context.getResources(), cached);
		}else if (canLoadDrawable(context)) {
			ImageResizer resizer = new ImageResizer(context, width, height);
            Bitmap bitmap = resizer.processBitmap(resId);
			synchronized (DrawableCacher.class) {
				bitmapCache.put(key, bitmap);
			}
            return new BitmapDrawable(context.getResources(), bitmap);
        }
		return null;
	}
	
	/**
	 * Builds a jersey synchronously on the calling thread. Ids of 100 and up select a single
	 * pre-drawn private jersey. Lower ids stack five layers and tint three of them with the club
	 * colours.
	 */
	public static Drawable getJersey(final Context context, int j, final int c1, final int c2, final int c3, final int width, final int height) {
		if (j >= 100) {
            // For example, j = 103 reads Globals.privateJerseys[3], and that image is returned
            // with no tinting.
            int resId =  Globals.privateJerseys[j - 100];
			return getResizedBitmapDrawableFromCache(context, resId, width, height);
		}
		else {
			// Ids below 1 fall back to pattern 6, which reads Globals.jerseyResources[5].
			if (j < 1) j = 6;
			// The layers run from bottom to top: jersey4, jersey3, jersey2, the pattern, then
			// jersey1. createLayerDrawable drops any layer that failed to load, so the later
			// layers move down one index.
			LayerDrawable layerDrawable = createLayerDrawable(
					getResizedBitmapDrawableFromCache(context, kickoff.ui.R.drawable.jersey4, width, height),
					getResizedBitmapDrawableFromCache(context, kickoff.ui.R.drawable.jersey3, width, height),
					getResizedBitmapDrawableFromCache(context, kickoff.ui.R.drawable.jersey2, width, height),
					getResizedBitmapDrawableFromCache(context, Globals.jerseyResources[j - 1], width, height),
					getResizedBitmapDrawableFromCache(context, kickoff.ui.R.drawable.jersey1, width, height)
				);
			// colorize
			if (layerDrawable != null) {
				// When all five layers are present, layer 1 (jersey3) gets c3, layer 2 (jersey2)
				// gets c1, layer 3 (the pattern) gets c2, and jersey4 and jersey1 stay untinted.
				// mutate() keeps each filter on this drawable instead of on state it might share
				// with others.
				int nLayers = layerDrawable.getNumberOfLayers();
				// ORing with 0xFF000000 forces full opacity. For example, c3 = 0x3366CC becomes
				// the filter colour 0xFF3366CC.
				if (nLayers > 1) layerDrawable.getDrawable(1).mutate()
						.setColorFilter(0xFF000000 | c3, PorterDuff.Mode.SRC_ATOP); // filter 2
				if (nLayers > 2) layerDrawable.getDrawable(2).mutate()
						.setColorFilter(0xFF000000 | c1, PorterDuff.Mode.SRC_ATOP); // filter 3
				if (nLayers > 3) layerDrawable.getDrawable(3).mutate()
						.setColorFilter(0xFF000000 | c2, PorterDuff.Mode.SRC_ATOP); // filter 4
			}
			return layerDrawable;
		}
	}
	
	/**
	 * Shortcut that reads the logo index, tattoo and three colours from the current club in
	 * Globals.data.
	 */
	public static Drawable getLogo(final Context context, final int width, final int height) {
		return getLogo(context, Globals.data.club.lo, Globals.data.club.ta, 
				Globals.data.club.c1, Globals.data.club.c2, Globals.data.club.c3, width, height);
	}
	
	/**
	 * Stacks up to four logo layers plus one tattoo layer and tints them. Returns null when no
	 * layer at all could be loaded.
	 */
	private static Drawable getLogo(final Context context, int l, final int t, final int c1, 
			final int c2, final int c3, final int width, final int height) {
		// A negative logo index falls back to logo 11.
		if (l < 0) l = 11;
		ArrayList<BitmapDrawable> drawables = new ArrayList<>(5);
		BitmapDrawable bitmapDrawable;

		// put logo layers
		for (int i = 0; i != 4; ++i) {
			// Each logo uses four consecutive entries of Globals.logoResources, taken from the
			// last to the first. For l = 2 the order is indices 11, 10, 9, 8.
			bitmapDrawable = getResizedBitmapDrawableFromCache(context, Globals.logoResources[l * 4 + 3 - i], width, height);
			// Stopping at the first missing layer keeps the list in order, so a gap never moves a
			// later layer into an earlier slot.
			if (bitmapDrawable == null) break;
			drawables.add(bitmapDrawable);
		}
		
		// put tattoo layer
		bitmapDrawable = getResizedBitmapDrawableFromCache(context, Globals.tattooResources[t], width, height);
		if (bitmapDrawable != null) drawables.add(bitmapDrawable);
		
		if (drawables.size() != 0) {
			BitmapDrawable array[] = new BitmapDrawable[drawables.size()];
			drawables.toArray(array);
			
			// colorize
			if(c1>=0 && c2 >= 0 && c3 >=0){
				// Adding 0xFF000000 to a colour between 0 and 0xFFFFFF sets full alpha, so
				// 0x00AA00 becomes 0xFF00AA00. No mutate() is needed, because each BitmapDrawable
				// here is a new object.
				if (array.length > 1) array[1].setColorFilter(0xFF000000 + c1, PorterDuff.Mode.SRC_ATOP); // filter 2
		        if (array.length > 2) array[2].setColorFilter(0xFF000000 + c2, PorterDuff.Mode.SRC_ATOP); // filter 3
		        // Tattoos 5 and 10 keep their own colours. Index 4 exists only when all four logo
		        // layers and the tattoo loaded; with fewer layers, no c3 tint is applied.
		        if (t != 5 && t != 10 && array.length > 4) array[4].setColorFilter(0xFF000000 + c3, PorterDuff.Mode.SRC_ATOP); // filter 5
			}
	        // create layer
	        return new LayerDrawable(array);
		}
		else return null;
	}
	
	/**
	 * Applies the current club's jersey id and colours to the view.
	 */
	public static void setJersey(final View v, final int width, final int height) {
		setJersey(v, Globals.data.club.j, Globals.data.club.j1, Globals.data.club.j2, Globals.data.club.j3, width, height);
	}
	
	public static void setPrivateJersey(final View view, int id, final int width, final int height) {
		// An alpha of 255 draws the private jersey fully opaque.
		setPrivateJersey(view, id, width, height, 255);
	}

    /**
     * An ImageView gets the drawable as its image, and any other view gets it as its background. A
     * null view or drawable leaves the view unchanged.
     */
    private static void setDrawable(final View view, final Drawable drawable) {
        if(view != null && drawable != null) {
            if(view instanceof ImageView){
                ((ImageView)view).setImageDrawable(drawable);
            }
            else{
                view.setBackgroundDrawable(drawable);
            }
        }
    }
	
	/**
	 * On a cache hit the drawable is applied at once, on the calling thread. On a miss, and only
	 * if memory allows, a PrivateJerseyResizer is scheduled with no delay, and it applies the
	 * drawable later on the UI thread.
	 */
	public static void setPrivateJersey(final View view, final int id, final int width, final int height, final int alpha) {
		if(view == null){
			return;
		}else{
			BitmapCacheKey key = new BitmapCacheKey(id, width, height);
			Bitmap cached;
			synchronized (DrawableCacher.class) {
				cached = bitmapCache.get(key);
			}
			if(cached != null){
				BitmapDrawable bitmapDrawable =  new BitmapDrawable(view.getResources(), cached);
                bitmapDrawable.setAlpha(alpha);
                setDrawable(view, bitmapDrawable);
			}else{
				if(canLoadDrawable(view.getContext())){
			    	Globals.scheduler.schedule(new PrivateJerseyResizer(view, id, width, height, alpha), 0, TimeUnit.MICROSECONDS);
				}
			}
		}
	}

	/**
	 * Background task that scales a private jersey and posts it back to the UI thread. It holds
	 * the view weakly, so a pending task does not keep a closed screen in memory.
	 */
	private static final class PrivateJerseyResizer implements Runnable{
		private ApplyDrawable applyDrawable;
		private WeakReference<View> ref;
		private final int jerseyId;
		private final int width;
		private final int height;
        private final int alpha;

		private PrivateJerseyResizer(final View view, final int jerseyId, final int width, final int height, final int alpha) {
			this.ref = new WeakReference<View>(view);
			this.jerseyId = jerseyId;
			this.width = width;
			this.height = height;
            this.alpha = alpha;
		}

		@Override
		public void run() {
			View v = ref.get();
			// The view may have been collected while the task waited, and then there is nothing to
			// update.
			if(v == null) return;
			// jerseyId still carries the +100 offset, so 105 reads Globals.privateJerseys[5].
			BitmapDrawable bitmapDrawable = getResizedBitmapDrawableFromCache(v.getContext(), Globals.privateJerseys[jerseyId - 100], this.width, this.height);
			
			if (bitmapDrawable != null) {
				// The view's context is cast to Activity to reach runOnUiThread, so this path
				// needs views that belong to an Activity.
				applyDrawable = new ApplyDrawable(v, bitmapDrawable, this.alpha);
				((Activity) v.getContext()).runOnUiThread(applyDrawable);
			}
		}

		private static class ApplyDrawable implements Runnable {
			private final WeakReference<View> ref;
			private final BitmapDrawable drawable;
            private final int alpha;

			private ApplyDrawable(final View view, final BitmapDrawable drawable, final int alpha) {
				this.ref = new WeakReference<View>(view);
				this.drawable = drawable;
                this.alpha = alpha;
			}

			@Override
			public void run() {
				View v = ref.get();
				if (v != null && this.drawable != null) {
                    // Alpha is set on the UI thread just before the drawable is attached.
                    this.drawable.setAlpha(alpha);
                    setDrawable(v, this.drawable);
				} else {
					Log.i("resizer", "item or drawable is null");
				}
			}
		}
	}
	
	/**
	 * Jersey ids of 100 and up go to the private-jersey path. Others are built off the UI thread
	 * by JerseyResizer. A null view does nothing.
	 */
	public static void setJersey(final View view, final int j, final int c1, final int c2, final int c3, final int width, final int height) {
		if(view == null){
			return;
		}
		if (j >= 100) {
			setPrivateJersey(view, j, width, height);
		}
		else {
		    if(canLoadDrawable(view.getContext())){
		    	Globals.scheduler.schedule(new JerseyResizer(view, j, c1, c2, c3, width, height), 0, TimeUnit.MICROSECONDS);
			}
		}
	}
	
	/**
	 * Off-thread twin of getJersey that uses the same layer order and tint mapping, then posts the
	 * result to the view's Activity.
	 */
	private static final class JerseyResizer implements Runnable{
		private ApplyDrawable applyDrawable;
		private WeakReference<View> ref;
		private int jerseyId;
		private final int color1;
		private final int color2;
		private final int color3;
		private final int width;
		private final int height;
		
		private JerseyResizer(final View view, final int jerseyId, final int color1, final int color2, final int color3, 
				final int width, final int height) {
			this.ref = new WeakReference<View>(view);
			this.jerseyId = jerseyId;
			this.color1 = color1;
			this.color2 = color2;
			this.color3 = color3;
			this.width = width;
			this.height = height;
		}

		@Override
		public void run() {
			View v = ref.get();
			if(v == null) return;
			// This is the same fallback to pattern 6 that getJersey uses.
			if (jerseyId < 1) jerseyId = 6;
			Activity activity = (Activity) v.getContext();
			
			LayerDrawable layerDrawable = null;
			// Memory is checked again here because heap use may have changed since the task was
			// scheduled.
			if(canLoadDrawable(activity)){
				layerDrawable = createLayerDrawable(
						getResizedBitmapDrawableFromCache(activity, kickoff.ui.R.drawable.jersey4, this.width, this.height),
						getResizedBitmapDrawableFromCache(activity, kickoff.ui.R.drawable.jersey3, this.width, this.height),
						getResizedBitmapDrawableFromCache(activity, kickoff.ui.R.drawable.jersey2, this.width, this.height),
						getResizedBitmapDrawableFromCache(activity, Globals.jerseyResources[jerseyId - 1], this.width, this.height),
						getResizedBitmapDrawableFromCache(activity, kickoff.ui.R.drawable.jersey1, this.width, this.height)
					);
				// colorize
				if (layerDrawable != null) {
					int nLayers = layerDrawable.getNumberOfLayers();
					if (nLayers > 1) layerDrawable.getDrawable(1).mutate()
							.setColorFilter(0xFF000000 | this.color3, PorterDuff.Mode.SRC_ATOP); // filter 2
					if (nLayers > 2) layerDrawable.getDrawable(2).mutate()
							.setColorFilter(0xFF000000 | this.color1, PorterDuff.Mode.SRC_ATOP); // filter 3
					if (nLayers > 3) layerDrawable.getDrawable(3).mutate()
							.setColorFilter(0xFF000000 | this.color2, PorterDuff.Mode.SRC_ATOP); // filter 4
					
					// The drawable is applied only when at least one layer loaded; otherwise the
					// view keeps what it had.
					applyDrawable = new ApplyDrawable(v, layerDrawable);
					((Activity) v.getContext()).runOnUiThread(applyDrawable);
				}
			}
		}
		
		private static class ApplyDrawable implements Runnable {
			private final WeakReference<View> ref;
			private final Drawable drawable;

			private ApplyDrawable(final View view, final Drawable drawable) {
				this.ref = new WeakReference<View>(view);
				this.drawable = drawable;
			}

			@Override
			public void run() {
				View v = ref.get();
				if (v != null && this.drawable != null) {
                    setDrawable(v, this.drawable);
                }
			}
		}
	}

	/**
	 * Applies the current club's logo, tattoo and colours to the view.
	 */
	public static void setLogo(final View view, final int width, final int height) {
		setLogo(view, Globals.data.club.lo, Globals.data.club.ta, 
				Globals.data.club.c1, Globals.data.club.c2, Globals.data.club.c3, width, height);
	}
	
	/**
	 * The logo index is clamped to 11 before scheduling, just as getLogo does. No memory check
	 * happens here; each layer load inside the task checks for itself.
	 */
	public static void setLogo(final View view, int logo, int tattoo, int c1, 
			int c2, int c3, final int width, final int height) {
		if(view == null){
			return;
		}
		logo = logo < 0 ? 11 : logo;
		Globals.scheduler.schedule(new LogoResizer(view, logo, tattoo, 
				c1, c2, c3, width, height), 0, TimeUnit.MICROSECONDS);

	}
	
	/**
	 * Off-thread twin of getLogo. It builds the same layer stack and tint rules, then posts the
	 * result to the UI thread.
	 */
	private static final class LogoResizer implements Runnable{
		private ApplyDrawable applyDrawable;
		private final WeakReference<View> ref;
		private final int logo;
		private final int tattoo;
		private final int color1;
		private final int color2;
		private final int color3;
		private final int width;
		private final int height;
		
		private LogoResizer(final View view, final int logo, final int tattoo, final int color1, final int color2, 
				final int color3, final int width, final int height) {
			ref = new WeakReference<View>(view);
			this.logo = logo;
			this.tattoo = tattoo;
			this.color1 = color1;
			this.color2 = color2;
			this.color3 = color3;
			this.width = width;
			this.height = height;
		}

		@Override
		public void run() {
			View v = this.ref.get();
			if(v == null)
				return;
			Activity activity = (Activity) v.getContext();
			LayerDrawable logoDrawable = null;
			ArrayList<BitmapDrawable> drawables = new ArrayList<>(5);
			BitmapDrawable bitmapDrawable;

			// put logo layers
			for (int i = 0; i != 4; ++i) {
				// This uses the same indexing as getLogo. For logo 0 the order is
				// logoResources[3], [2], [1], [0].
				bitmapDrawable = getResizedBitmapDrawableFromCache(activity, Globals.logoResources[logo * 4 + 3 - i], this.width, this.height);
				if(bitmapDrawable == null)
					break;
				drawables.add(bitmapDrawable);
			}
			
			// put tattoo layer
			bitmapDrawable = getResizedBitmapDrawableFromCache(activity, Globals.tattooResources[tattoo], this.width, this.height);
			if (bitmapDrawable != null) drawables.add(bitmapDrawable);
			
			// If neither a logo layer nor the tattoo loaded, nothing is posted and the view is
			// left unchanged.
			if (drawables.size() != 0) {
				BitmapDrawable array[] = new BitmapDrawable[drawables.size()];
				drawables.toArray(array);
				
				// colorize
				if(color1>=0 && color2 >= 0 && color3 >=0){
					if (array.length > 1) array[1].setColorFilter(0xFF000000 + color1, PorterDuff.Mode.SRC_ATOP); // filter 2
			        if (array.length > 2) array[2].setColorFilter(0xFF000000 + color2, PorterDuff.Mode.SRC_ATOP); // filter 3
			        // Tattoos 5 and 10 again skip the c3 tint, and index 4 exists only when all
			        // five layers are present.
			        if (tattoo != 5 && tattoo != 10 && array.length > 4) array[4].setColorFilter(0xFF000000 + color3, PorterDuff.Mode.SRC_ATOP); // filter 5
				}
		        // create layer
		        logoDrawable = new LayerDrawable(array);
			
	
				if (logoDrawable != null) {
					applyDrawable = new ApplyDrawable(v, logoDrawable);
					activity.runOnUiThread(applyDrawable);
				}
			}
		}
		
		private static class ApplyDrawable implements Runnable {
			private final WeakReference<View> ref;
			private final Drawable drawable;

			private ApplyDrawable(final View view, final Drawable drawable) {
				this.ref = new WeakReference<View>(view);
				this.drawable = drawable;
			}

			@Override
			public void run() {
				View v = ref.get();
				if (v != null && this.drawable != null) {
                    setDrawable(v, this.drawable);
				} else {
					Log.i("resizer", "item or drawable is null");
				}
			}
		}
	}
	
	/**
	 * Locked on the class so that cache checks and inserts do not interleave. Because the key
	 * ignores size, a button first cached at 100x50 comes back at 100x50 even when 200x100 is
	 * requested later.
	 */
	public static synchronized Drawable getResizedMenuButton(final Context context, final int resId, final int width, final int height){
		BitmapDrawable drawable;
        if(menuCache.containsKey(""+resId)){
        	Log.i("menuCache", "containsKey "+resId);
        	drawable = new BitmapDrawable(context.getResources(), menuCache.get(""+resId));
        }else if(canLoadDrawable(context)){
        	Log.i("menuCache", "not containsKey "+resId);
        	ImageResizer resizer = new ImageResizer(context, width, height);
            Bitmap bitmap = resizer.processBitmap(resId);
            drawable =  new BitmapDrawable(context.getResources(), bitmap);
            menuCache.put(""+resId, drawable.getBitmap());
        }else{
        	return null;
	    }
		return drawable;
	}

	/**
	 * Full-size variant backed by menuGlowBitmaps. It decodes and stores only when memory allows
	 * and the id is not cached yet, then returns whatever the cache holds, even if this call's
	 * memory check refused.
	 */
	public static Drawable getResizedMenuButton(final Context context, final int resId){
        Bitmap bitmap;

		if(canLoadDrawable(context) && menuGlowBitmaps.get(""+resId) == null){
			bitmap = getBitmapDrawable(context, resId).getBitmap();
			if(bitmap != null) {
				menuGlowBitmaps.put("" + resId, bitmap);
			}
		}

		bitmap = menuGlowBitmaps.get("" + resId);
        if(bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }

		return null;
	}
	
	/**
	 * Full-size pack images. Unlike the trait and menu caches, a cached bitmap here is returned
	 * only when the memory check passes; otherwise the result is null.
	 */
	public static Drawable getDrawableForPacks(final Context context, final int resId){
		Bitmap bitmap = null;
		BitmapDrawable drawable = null;
		if(canLoadDrawable(context)){
            if(shopBitmaps.containsKey("" + resId)){
                bitmap = shopBitmaps.get("" + resId);
            }else{
                bitmap = getBitmapDrawable(context, resId).getBitmap();
                shopBitmaps.put("" + resId, bitmap);
            }
        }
        if(bitmap != null) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
		return drawable;
	}
	
	/**
	 * On a cache hit the drawable is applied synchronously. On a miss, and only if memory allows,
	 * a TraitResizer is scheduled with no delay.
	 */
	public static void setTrait(final View view, int resId, final int width, final int height){
		if(view == null){
			return;
		}
		if(traitBitmaps.containsKey("" + resId)){
            BitmapDrawable bitmapDrawable = new BitmapDrawable(view.getResources(), traitBitmaps.get("" + resId));
            setDrawable(view, bitmapDrawable);
        }else if(canLoadDrawable(view.getContext())){
            Globals.scheduler.schedule(new TraitResizer(view, resId, width, height), 0, TimeUnit.MICROSECONDS);
        }
	}
	
	/**
	 * Background task that loads a trait through getDrawableForTraits and posts it to the view's
	 * Activity.
	 */
	private static final class TraitResizer implements Runnable{
		private ApplyDrawable applyDrawable;
		private WeakReference<View> ref;
		private final int resId;
		private final int width, height;

		private TraitResizer(final View view, final int resId, final int width, final int height) {
			ref = new WeakReference<View>(view);
			this.resId = resId;
			this.width = width;
			this.height = height;
		}

		@Override
		public void run() {
			View v = ref.get();
            if(v == null) return;
			// This call fills traitBitmaps, so a later setTrait for the same id applies the image
			// without scheduling a task.
			BitmapDrawable drawable =  getDrawableForTraits(v.getContext(), this.resId, this.width, this.height);
			
			if (drawable != null) {
				applyDrawable = new ApplyDrawable(v, drawable);
				((Activity) v.getContext()).runOnUiThread(applyDrawable);
			}
		}

		private static class ApplyDrawable implements Runnable {
			private final WeakReference<View> ref;
			private final BitmapDrawable drawable;

			private ApplyDrawable(final View view, final BitmapDrawable drawable) {
				this.ref = new WeakReference<View>(view);
				this.drawable = drawable;
			}

			@Override
			public void run() {
				View v = ref.get();
				if (v != null && this.drawable != null) {
                    setDrawable(v, this.drawable);
                } else {
					Log.i("resizer", "item or drawable is null");
				}
			}
		}
	}
	
	/**
	 * A cache hit is returned without any memory check. A miss scales the resource to width by
	 * height and stores it under the id alone, so later calls with another size reuse the first
	 * scale.
	 */
	public static BitmapDrawable getDrawableForTraits(final Context context, final int resId, final int width, final int height){
		Bitmap bitmap = null;
		BitmapDrawable drawable = null;
		if(traitBitmaps.containsKey("" + resId)){
            bitmap = traitBitmaps.get("" + resId);
        }else if(canLoadDrawable(context)){
            ImageResizer resizer = new ImageResizer(context, width, height);
            bitmap = resizer.processBitmap(resId);
            traitBitmaps.put("" + resId, bitmap);
        }
        if(bitmap != null) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
		return drawable;
	}
	
	/**
	 * Drops the map's references to the pack bitmaps; the bitmaps themselves are not recycled
	 * here.
	 */
	public static void clearPackBitmaps(){
		shopBitmaps.clear();
	}
	
	public static void clearTraitBitmaps(){
		traitBitmaps.clear();
	}

    public static void clear() {
    }

    public static void recycleBitmaps(View view) {
    }

    /**
     * Generic background task that scales any resource through the shared bitmapCache, optionally
     * tints it, and sets it on a view.
     */
    private static final class DrawableResizer implements Runnable{
		private ApplyDrawable applyDrawable;
		private WeakReference<View> ref;
		private final int resId;
		private int color;
		private final int width, height;

		private DrawableResizer(final View view, final int resId, final int width, final int height) {
			ref = new WeakReference<View>(view);
			this.resId = resId;
			this.width = width;
			this.height = height;
			// -2 marks "no tint", and ApplyDrawable skips the colour filter for it, so -2 cannot itself be
			// used as a tint. Colours here are applied as given, without forcing full alpha.
			this.color = -2;
		}
		
		private DrawableResizer(final View view, final int resId, final int width, final int height, final int color) {
			ref = new WeakReference<View>(view);
			this.resId = resId;
			this.width = width;
			this.height = height;
			this.color = color;
		}

		@Override
		public void run() {
			if(ref.get() == null)
				return;
			// ref.get() is called again on each use, so the view can be collected between these
			// lines.
			Activity activity = (Activity) ref.get().getContext();
			BitmapDrawable drawable = getResizedBitmapDrawableFromCache(activity, this.resId, this.width, this.height);
			// The drawable may be null when memory is refused; ApplyDrawable then only logs.
			applyDrawable = new ApplyDrawable(ref.get(), drawable, color);
			activity.runOnUiThread(applyDrawable);
		}

		private static class ApplyDrawable implements Runnable {
			private final WeakReference<View> ref;
			private final Drawable drawable;
			private final int color;

			private ApplyDrawable(final View view, final Drawable drawable, final int color) {
				this.ref = new WeakReference<View>(view);
				this.drawable = drawable;
				this.color = color;
			}

			@Override
			public void run() {
				View v = ref.get();
				if (v != null && this.drawable != null) {
                    // -2 means no tint. Any other value, including -1, is used as a filter colour.
                    if(this.color != -2){
                        this.drawable.setColorFilter(this.color, PorterDuff.Mode.SRC_ATOP);
                    }
                    setDrawable(v, this.drawable);
				} else {
					Log.i("resizer", "item or drawable is null");
				}
			}
		}
	}
	
	/**
	 * Scheduled with a 100-microsecond delay, while the tinted overload below uses no delay.
	 */
	public static void setResizedDrawable(final View view, final int resId, final int width, final int height) {
		if(canLoadDrawable(view.getContext()))
		Globals.scheduler.schedule(new DrawableResizer(view, resId, width, height), 100, TimeUnit.MICROSECONDS);
	}
	
	public static void setResizedDrawable(final View view, final int resId, final int width, final int height, final int color) {
		if(canLoadDrawable(view.getContext()))
		Globals.scheduler.schedule(new DrawableResizer(view, resId, width, height, color), 0, TimeUnit.MICROSECONDS);
	}
	
	/**
	 * Scales the resource without caching, so every call decodes again.
	 */
	public static BitmapDrawable getResizedBitmapDrawable(final Context context, final int resId, final int width, final int height){
		if (canLoadDrawable(context)) {
            ImageResizer resizer = new ImageResizer(context, width, height);
            Bitmap bitmap = resizer.processBitmap(resId);
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        return null;
	}
	
	/**
	 * Decodes at full resolution without caching. The memory-guarded decode that every full-size
	 * cache above relies on.
	 */
	public static BitmapDrawable getBitmapDrawable(final Context context, final int resId){
		if (canLoadDrawable(context)) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        return null;
	}
	
	/**
	 * Loads through Resources.getDrawable, the framework path, with no scaling and no entry in any
	 * cache here.
	 */
	public static Drawable getDrawable(final Context context, final int resId) {
		if (canLoadDrawable(context)) {
			return context.getResources().getDrawable(resId);
		}
		return null;
	}

	/**
	 * A null view is ignored, and a refused load leaves the view unchanged.
	 */
	public static void setDrawable(View view, int resId) {
		if(view == null){
			return;
		}
        Drawable drawable = getDrawable(view.getContext(), resId);
        setDrawable(view, drawable);
	}
	
	// frees cached bitmaps when heap usage is high; refuses loading above 90%
	private static synchronized boolean canLoadDrawable(Context context){
		long maxMemory = Runtime.getRuntime().maxMemory();
		long memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		float percent = ((float)memory) / ((float)maxMemory);
	
		if(percent >= 0.8f){
			// At 80% use or more, bitmapCache and menuCache are emptied. Later lookups miss and
			// decode again.
			Collection<Bitmap> c = bitmapCache.values();
			bitmapCache.clear();
			for(Bitmap b : c){
				b.recycle();
			}
			
			Collection<Bitmap> cc = menuCache.values();
			menuCache.clear();
			for(Bitmap b : cc){
				b.recycle();
			}
			
			System.gc();
			// Also empties the Universal Image Loader memory cache, so images loaded by that
			// library are fetched again.
			ImageLoader.getInstance().clearMemoryCache();
		}
		if(percent >= 0.9f){
			// Only a MainActivity context receives the memory event; other contexts get the
			// refusal alone.
			if(context instanceof MainActivity) ((MainActivity)context).sendMemoryEvent();
        }
        // A ratio of exactly 0.9 both sends the event and still allows the load.
        return percent <= 0.9f;
	}
	
	/**
	 * Skips null drawables so that failed loads leave no empty slots. Returns null when every
	 * argument is null, or when there are none.
	 */
	public static LayerDrawable createLayerDrawable(Drawable... drawables) {
		ArrayList<Drawable> dr = new ArrayList<>(drawables.length);
		for (Drawable drawable : drawables) if (drawable != null) dr.add(drawable);
		if (dr.size() != 0) {
			return new LayerDrawable(dr.toArray(new Drawable[dr.size()]));
		}
		return null;
	}

    /**
     * Value key for bitmapCache. Two keys with the same id, width and height are equal, so scaled
     * bitmaps are found again across calls.
     */
    private static class BitmapCacheKey implements Serializable {
        final int id, w, h;

        private BitmapCacheKey(int id, int w, int h) {
            this.id = id;
            this.w = w;
            this.h = h;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof BitmapCacheKey)) return false;

            BitmapCacheKey that = (BitmapCacheKey) o;

            if (id != that.id) return false;
            if (w != that.w) return false;
            return h == that.h;
        }

        @Override
        public int hashCode() {
            // For example, id 5, width 10 and height 20 give (5*31+10)*31+20 = 5135.
            int result = id;
            result = 31 * result + w;
            result = 31 * result + h;
            return result;
        }
    }
}
