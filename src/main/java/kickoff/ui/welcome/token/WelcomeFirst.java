/*
 * Plays a three-step animated welcome sequence inside a RelativeLayout whose child views are
 * looked up by id once it is attached to a window. A press counter picks the next step on each
 * button click. The first press swaps in the second image and new texts. The second reveals a cage
 * and flies fifteen token images into a frame supplied by the hosting MainActivity's header, and
 * the last token's arrival runs the final step. After each press the OnTokenCollectedListener gets
 * the new step number, so it must be set before the first click.
 */
package kickoff.ui.welcome.token;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;

public class WelcomeFirst extends RelativeLayout {

	private KickoffButton button;
	private KickOffTextView infoView;
	private ImageView image1, image2, image3, cage;
	private View textContainer;
	/**
	 * Count of handled button presses; 0, 1 and 2 select step1, step2 and step3, and higher values
	 * run no step.
	 */
	private int state = 0;
	private OnTokenCollectedListener onTokenCollectedListener;
	/**
	 * Filled with the fifteen flying tokens once the cage has finished fading in.
	 */
	private View[] tokenViews;

	public WelcomeFirst(Context context) {
		super(context);
	}

	public WelcomeFirst(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTokenCollectedListener(OnTokenCollectedListener onTokenCollectedListener) {
		this.onTokenCollectedListener = onTokenCollectedListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		cage = (ImageView) findViewById(R.id.cage);
		button = (KickoffButton) findViewById(R.id.applyButton);
		infoView = (KickOffTextView) findViewById(R.id.infoTextView);
		textContainer = findViewById(R.id.textContainer);

		Resources resources = getResources();
		image1.setImageDrawable(DrawableCacher.getResizedBitmapDrawable(getContext(), R.drawable.rooney,
				resources.getDimensionPixelOffset(R.dimen.welcome_image1_w), resources.getDimensionPixelOffset(R.dimen.welcome_image1_h)));
		image2.setImageDrawable(DrawableCacher.getResizedBitmapDrawable(getContext(), R.drawable.futbolcu,
				resources.getDimensionPixelOffset(R.dimen.welcome_image2_w), resources.getDimensionPixelOffset(R.dimen.welcome_image2_h)));
		image3.setImageDrawable(DrawableCacher.getResizedBitmapDrawable(getContext(), R.drawable.futbolcu_forma,
				resources.getDimensionPixelOffset(R.dimen.welcome_image3_w), resources.getDimensionPixelOffset(R.dimen.welcome_image3_h)));
		cage.setImageDrawable(DrawableCacher.getResizedBitmapDrawable(getContext(), R.drawable.kasa,
				resources.getDimensionPixelOffset(R.dimen.welcome_cage_w), resources.getDimensionPixelOffset(R.dimen.welcome_cage_h)));

		image1.setVisibility(VISIBLE);

		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (state) {
					case 0:
						step1();
						break;
					case 1:
						step2();
						break;
					case 2:
						step3();
						break;
				}
				// Reports the step just run, counting from 1 (the first press reports 1), before
				// the counter advances.
				onTokenCollectedListener.onTokenButtonClicked(state + 1);
				state++;
			}
		});

		// The views that fade in start fully transparent, so the 800 ms set takes them from 0 to
		// 1.
		textContainer.setAlpha(0);
		button.setAlpha(0);
		image1.setAlpha(0);

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(ObjectAnimator.ofFloat(textContainer, "alpha", 1), ObjectAnimator.ofFloat(button, "alpha", 1), ObjectAnimator.ofFloat(image1,
				"alpha", 1));
		animSet.setDuration(800);
		animSet.start();
	}

	private void step1() {
		// Zero alpha is set before making image2 visible so it cannot show at full opacity before
		// its fade-in.
		image2.setAlpha(0);
		image2.setVisibility(VISIBLE);

		AnimatorSet animSet = new AnimatorSet();

		animSet.playTogether(ObjectAnimator.ofFloat(infoView, "alpha", 0), ObjectAnimator.ofFloat(image1, "alpha", 0), ObjectAnimator.ofFloat(button, "alpha",
				0));
		animSet.setDuration(100);
		animSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Texts are swapped only after the 100 ms fade-out ends, while the views are
				// transparent.
				infoView.setLocalizedText("welcome1");
				button.setLocalizedText("sendTokens");
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		animSet.start();

		AnimatorSet animSet2 = new AnimatorSet();

		animSet2.playTogether(ObjectAnimator.ofFloat(infoView, "alpha", 1), ObjectAnimator.ofFloat(image2, "alpha", 1), ObjectAnimator.ofFloat(button, "alpha",
				1));
		// The 100 ms delay matches the fade-out length, so the fade-in begins just as the fade-out
		// and text swap finish.
		animSet2.setStartDelay(100);
		animSet2.setDuration(250);
		animSet2.start();
	}

	private void step2() {
		cage.setAlpha(0);
		cage.setVisibility(VISIBLE);

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(ObjectAnimator.ofFloat(image2, "alpha", 0), ObjectAnimator.ofFloat(textContainer, "alpha", 0), ObjectAnimator.ofFloat(button,
				"alpha", 0));
		animSet.setDuration(200);
		animSet.start();

		AnimatorSet animSet2 = new AnimatorSet();
		animSet2.play(ObjectAnimator.ofFloat(cage, "alpha", 1));
		// The cage fade-in starts at 150 ms, overlapping the last 50 ms of the 200 ms fade-out.
		animSet2.setStartDelay(150);
		animSet2.setDuration(250);
		animSet2.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				tokenViews = new View[15];
				// Token size is a quarter of the cage width, capped at 100 px; for example, a 300
				// px cage gives 75 and a 600 px cage gives 100.
				int width = (int) Math.min(cage.getWidth() * 0.25f, 100);
				for (int i = 0; i != tokenViews.length; i++) {
					ImageView token = new ImageView(getContext());
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
					token.setX(cage.getX());
					token.setY(cage.getY() + cage.getHeight() * 0.4f);
					token.setImageResource(R.drawable.token);
					addView(token, layoutParams);
					tokenViews[i] = token;
				}

				// The context is cast to MainActivity, so this view only works inside that
				// activity; the frame's y is then moved up by the header height.
				int[] targetFrame = ((MainActivity) getContext()).getHeader().getTokenFrame();

				targetFrame[1] -= getResources().getDimensionPixelOffset(R.dimen.headerHeight);

				// Scale that makes a token as large as the frame's fourth entry; for example, 50 /
				// 100 gives 0.5.
				float target_factor = (float) targetFrame[3] / width;

				Point targetPoint = new Point(targetFrame[0], targetFrame[1]);

				int delay = 0;
				// All but the last token start 150 ms apart (0 to 1950 ms). The last starts at
				// 2100 ms and is the only one whose end runs step3.
				for (int i = 0; i != tokenViews.length - 1; i++) {
					startAnimation(tokenViews[i], delay, false, targetPoint, target_factor);
					delay += 150;
				}

				startAnimation(tokenViews[tokenViews.length - 1], delay, true, targetPoint, target_factor);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		animSet2.start();

	}

	private void startAnimation(final View view, int delay, final boolean last, Point target, float factor) {
		AnimatorSet animSet = new AnimatorSet();

		// Math.random() in [0,1) times 10 plus 1 is truncated to 1..10, then times 60 gives 60 to
		// 600 degrees of spin.
		int total_circle = (int) (Math.random() * 10 + 1) * 60;

		// Translation runs from the view's current x/y to the target point over 1000 ms, while
		// scale and rotation go from their current values to the given ones.
		animSet.playTogether(ObjectAnimator.ofFloat(view, "translationX", view.getX(), target.x), ObjectAnimator.ofFloat(view, "translationY", view.getY(),
				target.y), ObjectAnimator.ofFloat(view, "scaleX", factor), ObjectAnimator.ofFloat(view, "scaleY", factor), ObjectAnimator.ofFloat(view,
				"rotation", total_circle));
		animSet.setDuration(1000);
		animSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Each finished token is removed from this layout and reported to the header, once
				// per token.
				removeView(view);
				((MainActivity) getContext()).getHeader().animateWelcomeToken();
				if (last) {
					step3();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		animSet.setStartDelay(delay);

		animSet.start();

	}

	private void step3() {
		button.setLocalizedText("next");
		infoView.setLocalizedText("msg.jersey");

		// This step runs either from the last token's end or from the third press. Alphas are
		// reset to 0 before the views are shown so the 500 ms fade starts from transparent.
		cage.setVisibility(View.INVISIBLE);
		textContainer.setAlpha(0);
		button.setAlpha(0);
		image3.setAlpha(0);

		textContainer.setVisibility(View.VISIBLE);
		button.setVisibility(View.VISIBLE);
		image3.setVisibility(View.VISIBLE);

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(ObjectAnimator.ofFloat(textContainer, "alpha", 1), ObjectAnimator.ofFloat(button, "alpha", 1), ObjectAnimator.ofFloat(image3,
				"alpha", 1));
		animSet.setDuration(500);
		animSet.start();
	}

}
