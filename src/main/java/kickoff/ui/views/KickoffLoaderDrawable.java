/*
 * Draws a background bitmap with a lights bitmap rotated over it, in 15 steps of 24 degrees per
 * full turn. The constructor starts an Animator on the shared Globals scheduler. Every timeout ms
 * it advances the step and posts an Invalidator to the Activity's UI thread to redraw. Both
 * runnables hold the drawable weakly, so once it is collected the next tick cancels the repeating
 * task. The context passed in must be an Activity.
 */
package kickoff.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;

public class KickoffLoaderDrawable extends Drawable {

	private final Bitmap loaderBg;
	private final Bitmap lights;
	private int iteration;
	private float rotation;
	private Rect rect;

	private static final int STEPS = 15;
	private static final float DEGREES = 360f / STEPS;

	private static final class Invalidator implements Runnable {
		
		/**
		 * Held weakly so that a pending redraw does not keep the drawable alive.
		 */
		private final WeakReference<? extends Drawable> dref;

		private Invalidator(final WeakReference<? extends Drawable> dref) {
			this.dref = dref;
		}

		@Override
		public void run() {
			final Drawable d = dref.get();
			if (d == null)
				return;

			d.invalidateSelf();
		}
	}

	private static final class Animator implements Runnable {

		private final WeakReference<KickoffLoaderDrawable> ref;
		private final WeakReference<Activity> aref;
		private final ScheduledFuture future;
		private final Invalidator invalidator;

		private Animator(final KickoffLoaderDrawable ref, final Activity act, final long timeout) {
			this.ref = new WeakReference<KickoffLoaderDrawable>(ref);
			this.aref = new WeakReference<Activity>(act);
			this.invalidator = new Invalidator(this.ref);
			// Starts ticking immediately with delay 0; the future is kept so that run can cancel
			// its own task.
			this.future = Globals.scheduler.scheduleAtFixedRate(
					this, 0, timeout, TimeUnit.MILLISECONDS);
		}

		@Override
		public void run() {
			final KickoffLoaderDrawable d = this.ref.get();
			if (d == null) {
				Log.i("KickoffLoaderDrawable", "Animation stopped.");

				// cancel(false) lets a running tick finish; purge removes the cancelled task from
				// the scheduler's queue.
				future.cancel(false);
				Globals.scheduler.purge();
				return;
			}

			// The step advances on the scheduler thread, and only the invalidation is posted to
			// the UI thread; the post is skipped once the Activity has been collected.
			d.iterate();

			final Activity act = this.aref.get();
			if (act != null)
				act.runOnUiThread(invalidator);
		}
	}

	@Override
	protected void onBoundsChange(final Rect bounds) {
		// Draw scales both bitmaps into these bounds; until bounds are set, rect is the size of
		// the lights bitmap.
		rect = bounds;
	}

	public KickoffLoaderDrawable(final Context ctx, final long timeout) {
		final BitmapDrawable bdloaderbg = DrawableCacher.getBitmapDrawable(ctx, R.drawable.loaderbg);
		this.loaderBg = bdloaderbg != null ? bdloaderbg.getBitmap() : null;
		final BitmapDrawable bdlights = DrawableCacher.getBitmapDrawable(ctx, R.drawable.loaderlights);
		this.lights = bdlights != null ? bdlights.getBitmap() : null;
		this.rect = lights != null ? new Rect(0, 0, lights.getWidth(), lights.getHeight()) : new Rect(0, 0, 0, 0);
		setIteration(0);

		// The Animator is not stored here; it stays reachable through its scheduled task.
		new Animator(this, (Activity)ctx, timeout);
	}

	public void iterate() {
		setIteration(iteration + 1);
	}

	public void setIteration(final int it) {
		// Wraps into 0..14, e.g. 14 plus one gives 0 with rotation 0, and 7 gives 168 degrees.
		iteration = it % STEPS;
		rotation = iteration * DEGREES;
	}

	@Override
	public void draw(final Canvas canvas) {
		if (loaderBg != null)
			canvas.drawBitmap(loaderBg, null, rect, null);

		canvas.save();
		// Rotates about half the rect's width and height; save and restore keep the rotation off
		// later drawing on the canvas.
		canvas.rotate(rotation, rect.width() / 2, rect.height() / 2);
		if (lights != null)
			canvas.drawBitmap(lights, null, rect, null);
		canvas.restore();
	}

	@Override
	public int getIntrinsicWidth() {
		return lights != null ? lights.getWidth() : 0;
	}

	@Override
	public int getIntrinsicHeight() {
		return lights != null ? lights.getHeight() : 0;
	}

	public int getIteration() {
		return iteration;
	}

	@Override
	public void setAlpha(final int i) {
	}

	@Override
	public void setColorFilter(final ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return 1;
	}
}
