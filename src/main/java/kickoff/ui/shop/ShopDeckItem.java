/*
 * A shop pack tile that shows a pack's art, card count, optional bottom text, scrollable info text
 * and its normal or discounted price, and reports taps on the card, buy button or price button as
 * a purchase of its buyIndex. The public init stores display data and fills the views.
 * onAttachedToWindow wires the buttons and picks the animation root. animateItem is then called on
 * every tile of a deck with the chosen index. The chosen tile's card flies to the centre,
 * enlarges, returns and flips to reveal a front view before onDeckAnimationEnd fires, while the
 * other tiles fade out.
 */
package kickoff.ui.shop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import kickoff.model.shop.PackData;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;

public class ShopDeckItem extends RelativeLayout {
	
	/**
	 * Row index into packData.price and packData.camp, the value passed to both listener
	 * callbacks, and the index animateItem compares against to decide which tile animates its
	 * card.
	 */
	private int buyIndex;
	private Drawable backgroundDrawable;
	private PackData packData;
	private String infoTxt;
	private OnShopDeckItemListener onShopDeckItemListener;
	private int topMargin;
	private String text1;
	private String text2;
	/**
	 * Sizes arrive in pixels. init divides them by display density before setTextSize, which takes
	 * scaled pixels, so 48 at density 2.0 becomes 24.
	 */
	private float textSize;
	private int textColor;
	private float text2Size;
	/**
	 * Set when the discount label is shown, so animateItem knows to hide it as well.
	 */
	private boolean campEnable = false;

	public ShopDeckItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShopDeckItem(Context context) {
		super(context);
	}
	
	/**
	 * Container the card is moved into while it animates. It starts as the direct parent and is
	 * replaced by the nearest ShopDeck ancestor when one exists.
	 */
	private ViewGroup root;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Switches between VISIBLE and INVISIBLE, so the hidden panel keeps its layout space.
		// After animateItem sets the panel GONE, the next tap shows it again.
		findViewById(R.id.shopDeckItemInfoButton).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				View info = findViewById(R.id.shopDeckItemInfo);
				if(info.getVisibility() != View.VISIBLE) {
					info.setVisibility(View.VISIBLE);
				} else {
					info.setVisibility(View.INVISIBLE);					
				}
			}
		});
		
		// One listener serves all three buy targets. With no listener set, taps do nothing.
		OnClickListener buyListener = new OnClickListener() {
			
			public void onClick(View v) {
				if(onShopDeckItemListener != null)
					onShopDeckItemListener.onBuyClicked(buyIndex);
			}
		};
		
		findViewById(R.id.shopDeckCard).setOnClickListener(buyListener);
		findViewById(R.id.buyButton).setOnClickListener(buyListener);
		findViewById(R.id.priceButton).setOnClickListener(buyListener);
		
		root = (ViewGroup) getParent();
		
		ViewParent parent = getParent();
		while(parent != null) {
			
			if(parent instanceof ShopDeck) {
				root = (ViewGroup) parent;
				break;
			}
			
			parent = parent.getParent();
		}
	}
	
	public void init(int buyIndex,Drawable top,PackData packData,String infoTxt,OnShopDeckItemListener onShopDeckItemListener,int topMargin,String text1,String text2,float textSize,int textColor,float text2Size) {
		this.buyIndex = buyIndex;
		this.backgroundDrawable = top;
		this.packData = packData;
		this.infoTxt = infoTxt;
		this.onShopDeckItemListener = onShopDeckItemListener;
		this.topMargin = topMargin;
		this.text1 = text1;
		this.text2 = text2;
		this.textSize = textSize;
		this.textColor = textColor;
		this.text2Size =  text2Size;
		init();
	}
	
	/**
	 * The no-argument init also runs here, but the fields are still unset after inflation. The
	 * drawable check makes that call a no-op until the public init supplies data.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		init();
	}
	
	private void init() {
		View background = findViewById(R.id.shopDeckItemBackground);
		// Every step below, the price included, needs both a background drawable and the
		// background view. Without them the tile stays unfilled.
		if(backgroundDrawable != null && background != null) {
			ViewHelper.setBackground(background, backgroundDrawable);
			
			TextView deckCardCountTxt = (TextView) findViewById(R.id.shopDeckItemCardCountTxt);
			if(deckCardCountTxt != null) {
				RelativeLayout.LayoutParams lp = (LayoutParams) deckCardCountTxt.getLayoutParams();
				deckCardCountTxt.setText(text1);
				lp.setMargins(0, topMargin, 0, 0);
				deckCardCountTxt.setLayoutParams(lp);
				
				deckCardCountTxt.setTextSize(textSize / getResources().getDisplayMetrics().density);
				deckCardCountTxt.setTextColor(textColor);
			}
			
			TextView deckBottomTxt = (TextView) findViewById(R.id.shopDeckItemBottomTxt);
			if(deckBottomTxt != null) {
				// A null or empty second text takes the bottom label out of the layout instead of
				// showing it blank.
				if(text2 != null && !text2.isEmpty()) {
					deckBottomTxt.setText(text2);
					deckBottomTxt.setTextSize(text2Size / getResources().getDisplayMetrics().density);
				} else {
					deckBottomTxt.setVisibility(View.GONE);
				}
			}
			
			KickOffTextView tv1 = (KickOffTextView) findViewById(R.id.shopDeckItemInfoTxt);
			if(tv1 != null) {
				tv1.setLocalizedText(infoTxt);
				tv1.setMovementMethod(new ScrollingMovementMethod());
				tv1.setTypeface(Settings.hvdComicSerifPro);
			}
			
			// Discount mode needs a positive percent and a non-empty camp table. The camp row at
			// buyIndex is passed along with the normal price row, and the label puts the sign
			// before the number, so perc 20 reads "%20".
			if(packData.perc > 0 && packData.camp != null && packData.camp.length > 0) {
				campEnable = true;
				KickoffButton price = (KickoffButton) findViewById(R.id.priceButton);
				
				price.setDiscountedPrice(packData.camp[buyIndex][0],packData.camp[buyIndex][1],packData.price[buyIndex][0],packData.price[buyIndex][1]);
				
				TextView discount = (TextView) findViewById(R.id.perc);
				discount.setVisibility(View.VISIBLE);
				discount.setText("%"+packData.perc);
				
			} else {
				KickoffButton price = (KickoffButton) findViewById(R.id.priceButton);
				price.setPrice(packData.price[buyIndex][0],packData.price[buyIndex][1]);
			}
		}
	}
	
	/**
	 * Every tile hides its info panel, info button and price. Only the tile whose buyIndex equals
	 * index animates its card; all others fade.
	 */
	public void animateItem(final View front,int index) {
		
		findViewById(R.id.shopDeckItemInfo).setVisibility(View.GONE);
		findViewById(R.id.shopDeckItemInfoButton).setVisibility(View.GONE);
		findViewById(R.id.priceButton).setVisibility(View.GONE);
		
		if(buyIndex == index) {
			final RelativeLayout deckCard = (RelativeLayout) findViewById(R.id.shopDeckCard);
			if(deckCard != null) {
				
				
				// Moving the card out of its own layout and into root lets it travel over the
				// whole deck area. The move is skipped when the card already sits in root.
				if(deckCard.getParent() != root) {
					ViewGroup parent = (ViewGroup) deckCard.getParent();
					parent.removeView(deckCard);
					
					root.addView(deckCard);
				}
				
				int []rootPosition=new int[2];
				front.getLocationOnScreen(rootPosition);
				
				// The card is centred on the screen width and the root height. With a 1080 wide
				// screen and a 300 wide card, x ends at 390.
				final float width2 = getResources().getDisplayMetrics().widthPixels;
				final float height2 = root.getHeight();
				
				if(campEnable) {
					findViewById(R.id.perc).setVisibility(View.GONE);
				}
				
				ObjectAnimator pivotX = ObjectAnimator.ofFloat(deckCard, "pivotX", deckCard.getWidth() / 2).setDuration(0);
				ObjectAnimator pivotY = ObjectAnimator.ofFloat(deckCard, "pivotY", deckCard.getHeight() / 2).setDuration(0);
				ObjectAnimator x = ObjectAnimator.ofFloat(deckCard, "x", (width2 - deckCard.getWidth()) / 2).setDuration(500);
				ObjectAnimator y = ObjectAnimator.ofFloat(deckCard, "y", (height2 - deckCard.getHeight()) / 2).setDuration(500);
				// Phase one runs from 0 to 500 ms around a centre pivot: the card moves to the
				// centre, grows from 1 to 1.4 and tilts to -15 degrees.
				ObjectAnimator scaleX = ObjectAnimator.ofFloat(deckCard, "scaleX", 1f,1.4f).setDuration(500);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat(deckCard, "scaleY", 1f,1.4f).setDuration(500);
				ObjectAnimator rotationY = ObjectAnimator.ofFloat(deckCard, "rotationY", -15).setDuration(500);
			
				ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(deckCard, "scaleX", 1.4f,1f).setDuration(500);
				// Phase two starts at 2500 ms, after the enlarged card has held still for two
				// seconds. Over 500 ms it shrinks back, slides to x 0 and loses its tilt; y is not
				// reset.
				scaleX2.setStartDelay(2500);
				ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(deckCard, "scaleY", 1.4f,1f).setDuration(500);
				scaleY2.setStartDelay(2500);
				ObjectAnimator x2 = ObjectAnimator.ofFloat(deckCard, "x", 0).setDuration(500);
				x2.setStartDelay(2500);
				ObjectAnimator rotationY2 = ObjectAnimator.ofFloat(deckCard, "rotationY", 0).setDuration(500);
				rotationY2.setStartDelay(2500);
				
				final AnimatorSet animeSet = new AnimatorSet();
				
				// rotationY2 is the last animator to finish. Its end turns the card edge-on to
				// -90, then shows the front view at x 0 and turns it from 90 to 0 around the
				// card's centre, and only after that does the listener get onDeckAnimationEnd.
				rotationY2.addListener(new Animator.AnimatorListener() {
					
					public void onAnimationStart(Animator animation) {}
					
					public void onAnimationRepeat(Animator animation) {}
					
					public void onAnimationEnd(Animator animation) {
						ObjectAnimator anime = ObjectAnimator.ofFloat(deckCard, "rotationY", -90).setDuration(500);
						anime.addListener(new Animator.AnimatorListener() {
							
							public void onAnimationStart(Animator animation) {}
							
							public void onAnimationRepeat(Animator animation) {}
							
							public void onAnimationEnd(Animator animation) {
								front.setVisibility(View.VISIBLE);
								
								AnimatorSet set = new AnimatorSet();
								
								set.playTogether(ObjectAnimator.ofFloat(front, "pivotX", deckCard.getWidth() / 2).setDuration(0),
										ObjectAnimator.ofFloat(front, "pivotY", deckCard.getHeight() / 2).setDuration(0),
										ObjectAnimator.ofFloat(front, "x", 0).setDuration(0),
										ObjectAnimator.ofFloat(front, "rotationY", 90,0).setDuration(500));
								
								set.addListener(new Animator.AnimatorListener() {
									
									public void onAnimationStart(Animator animation) {}
									
									public void onAnimationRepeat(Animator animation) {}
									
									public void onAnimationEnd(Animator animation) {
										if(onShopDeckItemListener != null)
											onShopDeckItemListener.onDeckAnimationEnd(buyIndex);
									}
									
									public void onAnimationCancel(Animator animation) {}
								});
								set.start();
							}
							
							public void onAnimationCancel(Animator animation) {}
						});
						anime.start();
					}
					
					public void onAnimationCancel(Animator animation) {}
				});
				
				animeSet.playTogether(pivotX,pivotY,x,y,scaleX,scaleY,rotationY,scaleX2,scaleY2,x2,rotationY2);
				animeSet.start();
			}
		} else {
			// Tiles that were not chosen fade to transparent over one second, and setFillAfter
			// keeps that final frame drawn.
			AlphaAnimation a = new AlphaAnimation(1, 0);
			a.setDuration(1000);
			a.setFillAfter(true);
			startAnimation(a);
		}
	}

}
