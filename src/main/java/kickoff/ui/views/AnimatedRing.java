/*
 * Animates a ring's fill percentage from a background scheduler every 20 ms and posts a redraw to
 * the UI thread after each step. With no target, the ring fills without end and wraps back to
 * empty. animateTo swaps that task for one that steps toward a given value and then cancels
 * itself. Each task reaches the view only through a weak reference and cancels its own future once
 * the view has been collected. The view cancels the task when detached and reschedules a cancelled
 * one when attached again.
 */
package kickoff.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kickoff.util.Globals;

public class AnimatedRing extends Ring {
	/**
	 * Holds the one task that writes percentage; animateTo cancels the previous future before
	 * replacing it, so two tasks never step the same ring.
	 */
	private Animator animator;

	public AnimatedRing(Context context, AttributeSet attrs) {
		super(context, attrs);

        animator = new Animator(this);
        animator.future = Globals.scheduler.scheduleAtFixedRate(animator, 0, 20, TimeUnit.MILLISECONDS);
	}

	public AnimatedRing(Context context, int ringColor, int centerColor, int backgroundColor,
			float outerRadiusDips, float ringSizeDips, float gapSizeDips) {
		super(context, ringColor, centerColor, backgroundColor, outerRadiusDips, ringSizeDips, gapSizeDips);
        animator = new Animator(this);
        animator.future = Globals.scheduler.scheduleAtFixedRate(animator, 0, 20, TimeUnit.MILLISECONDS);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if(animator != null){
			animator.future.cancel(false);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// A TargetAnimator that reached its target has also cancelled itself, so it is rescheduled
		// here as well; if the ring is still within 0.01 of the target it cancels again on its
		// first tick.
		if(animator != null && animator.future != null && animator.future.isCancelled()){
			animator.future = Globals.scheduler.scheduleAtFixedRate(animator, 0, 20, TimeUnit.MILLISECONDS);
		}
	}


	public AnimatedRing(Context context, int ringColor, int centerColor, int backgroundColor, float outerRadiusDips,
			float ringSizeDips, float gapSizeDips, float targetPercentage) {
		super(context, ringColor, centerColor, backgroundColor, outerRadiusDips, ringSizeDips, gapSizeDips);
		// animator is still null at this point, so no looping task has been started and only the
		// target task runs.
		this.animateTo(targetPercentage);
	}

	public void animateTo(float targetPercentage) {
		if(animator != null && animator.future != null){
			animator.future.cancel(false);
		}
		animator = new TargetAnimator(this, targetPercentage);
        animator.future = Globals.scheduler.scheduleAtFixedRate(animator, 0, 20, TimeUnit.MILLISECONDS);
	}
	
	private static final class Invalidator implements Runnable{
		/**
		 * Weak, so a queued redraw does not keep a detached view alive; a collected view is simply
		 * skipped.
		 */
		WeakReference<AnimatedRing> ring;
		
		private Invalidator(WeakReference<AnimatedRing> ring) {
			this.ring = ring;
		}
		
		@Override
		public void run() {
			if(ring.get() != null){
				ring.get().invalidate();
			}
		}
	}
	
	private static final class TargetAnimator extends Animator{
		private final float targetPercentage;
		protected final Invalidator invalidator;
		
		private TargetAnimator(AnimatedRing ring, float targetPercentage) {
			super(ring);

			this.targetPercentage = targetPercentage;
			this.invalidator = new Invalidator(this.ring);
		}
		
		@Override
		public void run() {
	
			if(ring.get() == null){
				this.future.cancel(false);
				this.future = null;
				return;
			}
	
			// Moves by 0.01 per tick: going from 0.30 to 0.35 takes about five ticks (about 100
			// ms) until the gap is within 0.01, then the task cancels itself and leaves percentage
			// where it is.
			double diff = targetPercentage - ring.get().percentage;
			
			if(diff < -.01){
				ring.get().percentage -= .01;
			}else if(diff > .01){
				ring.get().percentage += .01;
			}else{
				this.future.cancel(false);
				return;
			}
			
			((Activity)ring.get().getContext()).runOnUiThread(invalidator);
		}
	}
	
	private static class Animator implements Runnable {
		protected final WeakReference<AnimatedRing> ring;
		protected ScheduledFuture future;
		protected final Invalidator invalidator;

		private Animator(AnimatedRing ring) {
			this.ring = new WeakReference<AnimatedRing>(ring);
			this.invalidator = new Invalidator(this.ring);
		}

		/**
		 * Runs on the scheduler thread, so it only changes the field and hands invalidate to the
		 * UI thread; the ring's context must be an Activity for that hand-off.
		 */
		public void run() {
			if(ring.get() == null){
				future.cancel(false);
				future = null;
				return;
			}
			
			// Starting from 0, it takes about 101 ticks, roughly two seconds, to pass 1 and wrap
			// back to 0.
			ring.get().percentage += .01f;
			
			if(ring.get().percentage > 1){
				ring.get().percentage = 0f;
			}
			
			((Activity)ring.get().getContext()).runOnUiThread(invalidator);
		}
	}
}
