/*
 * Abstract shop-deck card that slides horizontally to a slot worked out from its own index and a
 * shared offset. A caller first calls init, which stores the index, offset and listener and hides
 * the card. Attaching the card wires clicks to onCardClicked and calls the subclass's populate.
 * Each animation makes the card visible when it starts and reports onCardAnimationEnd with the
 * target index and a tag. The tag is "show" for the card whose index equals the target and "hide"
 * for the rest. The listener must be set before any animation ends.
 */
package kickoff.ui.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import kickoff.ui.R;

public abstract class ShopCardItem extends RelativeLayout{
	
	/**
	 * Set to true on attach, just before populate, so a subclass can tell whether the card has
	 * been attached yet.
	 */
	protected boolean inited = false;
	private int cardIndex;
	private int cardOffset;
	private OnShopCardItemListener onShopCardItemListener;


	public ShopCardItem(Context context) {
		super(context);
	}

	public ShopCardItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onShopCardItemListener != null){
					onShopCardItemListener.onCardClicked(cardIndex);
				}
			}
		});
		
		inited = true;
		populate();
	}
	
	protected void init(int cardIndex, int cardOffset, OnShopCardItemListener onShopCardItemListener){
		this.cardIndex = cardIndex;
		this.cardOffset = cardOffset;
		this.onShopCardItemListener  = onShopCardItemListener;
		// The card stays hidden until its first animation starts.
		setVisibility(View.INVISIBLE);
	}
	
	public abstract void populate();
	
	public void animateItem(int index, long duration, long delay){
		// Translation only, since degree is 0.
		animate(0, index, duration, delay, cardIndex == index ? "show" :"hide");
	}
	
	public void animateItem(float degree, int index, long duration, long delay){
		// The second argument is 0, so the card turns from degree back to 0 while it slides.
		animate(degree, 0, index, duration, delay,  cardIndex == index ? "show" :"hide");
	}
	
	public void animate(float degree, final int index, long duration, long delay, final String tag){
		float cardWidth = getResources().getDimension(R.dimen.shopDeckCardWidth);

		ObjectAnimator translateAnimator;
		
	    // "send" pushes the card 25 slots to the right; with cardWidth 100 and offset 10 that is
	    // 2750.
	    if(tag.equals("send")){
	    	translateAnimator = ObjectAnimator.ofFloat(this, "translationX", (float) ((cardWidth + cardOffset) * 25));
	    } else	{	    	
			// With a negative offset, cards after the target index get an extra -cardOffset. Take
			// cardWidth 100, offset -20 and cardIndex 3. With index 1 the value is 3 * 80 + 20 =
			// 260; with index 3 it is 240. With offset 10 the other branch gives 3 * 110 + 10 =
			// 340.
			if(cardOffset < 0){
				float offset = cardIndex <= index? 0 : -cardOffset;
				translateAnimator = ObjectAnimator.ofFloat(this, "translationX", (float)cardIndex * (cardWidth + cardOffset) + offset );
			} else  {
				Log.i("ShopCardItem"," index : "+ index + " tx : "+ ((float) (cardIndex)*(cardOffset + cardWidth) + cardOffset));
				translateAnimator = ObjectAnimator.ofFloat(this, "translationX", (float) (cardIndex)*(cardOffset + cardWidth) + cardOffset);
			}
	    }
	    
	    translateAnimator.addListener(new Animator.AnimatorListener() {	
			@Override
			public void onAnimationStart(Animator arg0) {
				// Runs after any start delay, so a card queued for later stays hidden until its
				// own move begins.
				setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// No null check here, unlike the click handler, so this call needs the listener
				// set by init.
				onShopCardItemListener.onCardAnimationEnd(index, tag);
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});		
	      
	      
	      // A zero degree plays the translation alone. Any other degree turns rotationY from its
	      // current value to degree while the card slides.
	      if (degree == 0) {
	    	  translateAnimator.setStartDelay(delay);
	    	  translateAnimator.setDuration(duration).start();
	      } else {
	    	  ObjectAnimator rotateAnimator2 = ObjectAnimator.ofFloat(this, "rotationY", degree);

		      AnimatorSet rotateAndTranslateAnimatorSetInt = new AnimatorSet();
		      rotateAndTranslateAnimatorSetInt.playTogether(rotateAnimator2, translateAnimator);
		      rotateAndTranslateAnimatorSetInt.setStartDelay(delay);
		      rotateAndTranslateAnimatorSetInt.setDuration(duration).start();
	      }
	      
	}
   
	/**
	 * Same translation rules as the method above, but rotationY runs explicitly from degree to
	 * degree2.
	 */
	public void animate(float degree, float degree2, final int index, long duration, long delay, final String tag) {
		float cardWidth = getResources().getDimension(R.dimen.shopDeckCardWidth);

		ObjectAnimator translateAnimator;
		
	    if(tag.equals("send")){
	    	translateAnimator = ObjectAnimator.ofFloat(this, "translationX", (float) ((cardWidth + cardOffset) * 25));
	    } else	{	    	
			if(cardOffset < 0){
				float offset = cardIndex <= index? 0 : -cardOffset;
				translateAnimator = ObjectAnimator.ofFloat(this, "translationX", (float)cardIndex * (cardWidth + cardOffset) + offset );
			} else  {
				Log.i("ShopCardItem"," index : "+ index + " tx : "+ ((float) (cardIndex)*(cardOffset + cardWidth) + cardOffset));
				translateAnimator = ObjectAnimator.ofFloat(this, "translationX", (float) (cardIndex)*(cardOffset + cardWidth) + cardOffset);
			}
	    }
	    
	    translateAnimator.addListener(new Animator.AnimatorListener() {	
			@Override
			public void onAnimationStart(Animator arg0) {
				setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				onShopCardItemListener.onCardAnimationEnd(index, tag);
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});		
	      
	      AnimatorSet rotateAndTranslateAnimatorSetInt = new AnimatorSet();
	      
	      // Equal angles skip the rotation. The translation still runs inside a set, so delay and
	      // duration are applied the same way.
	      if (degree != degree2) {
	    	  ObjectAnimator rotateAnimator2 = ObjectAnimator.ofFloat(this, "rotationY", degree, degree2);
	    	  rotateAndTranslateAnimatorSetInt.playTogether(rotateAnimator2, translateAnimator);
	      } else {
	    	  rotateAndTranslateAnimatorSetInt.playTogether(translateAnimator);
	      }
	      
	      // The set's duration applies to every child animator.
	      rotateAndTranslateAnimatorSetInt.setStartDelay(delay);
	      rotateAndTranslateAnimatorSetInt.setDuration(duration).start();
	      
	}
   
}
