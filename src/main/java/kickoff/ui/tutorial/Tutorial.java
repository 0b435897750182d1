/*
 * A full-screen overlay that steps the user through a guided tour, dimming everything except one
 * target view per step. setOnTutorialListener must run first: it shows the overlay, sets the
 * global back and tutorial flags, resets the step counter and limits the visible progress dots to
 * the step count. onAttachedToWindow looks up four dimming panels and the dot views, styles the
 * balloon text and wires the Next and Skip buttons. Each accepted Next press calls moveToView,
 * which tints the next dot, asks the listener for that step's target view, texts and offsets, and
 * animates the panels to frame the target. The balloon and arrow are revealed once that animation
 * ends. Going past the last step, or pressing Skip, restores the flags, calls onTutorialEnded and
 * hides the overlay.
 */
package kickoff.ui.tutorial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.Globals;
import kickoff.util.Settings;

/**
 * The four panels surround a rectangular hole: panel 0 covers everything above the target, panel 1
 * the strip to its left, panel 2 the strip to its right, and panel 3 everything below.
 */
public class Tutorial extends RelativeLayout
{
    /**
     * A new set is built on every moveToView; this field only holds the most recent one.
     */
    private AnimatorSet     panelAnimatorSet;
    /**
     * Holds six animators per panel (translationX, translationY, scaleX, scaleY, pivotX, pivotY),
     * so moveToView fills indexes 0 to 23 for the four panels.
     */
    private ObjectAnimator  panelAnimators[];

    private OnTutorialListener onTutorialListener;

    /**
     * The order matters: moveToView treats index 0 to 3 as the top, left, right and bottom panels.
     */
    private View            panels[];
    private int             panelResources[] = {
            R.id.tutorialPanel1, R.id.tutorialPanel2, R.id.tutorialPanel3, R.id.tutorialPanel4
    };

    /**
     * Each dot is looked up by step index in moveToView, so a step count larger than this array
     * has no dot to tint.
     */
    private View            dots[];
    private int             dotResources[] = {
            R.id.tutorialDot1,    R.id.tutorialDot2,    R.id.tutorialDot3,  R.id.tutorialDot4 , R.id.tutorialDot5 , R.id.tutorialDot6,
            R.id.tutorialDot7,    R.id.tutorialDot8,    R.id.tutorialDot9,  R.id.tutorialDot10, R.id.tutorialDot11, R.id.tutorialDot12,
            R.id.tutorialDot13,   R.id.tutorialDot14,   R.id.tutorialDot15, R.id.tutorialDot16, R.id.tutorialDot17, R.id.tutorialDot18
    };

    /**
     * dotMax is the step count given to setOnTutorialListener; dotIndex is the current step, where
     * -1 means no step has been shown yet.
     */
    private int             dotMax   = -1;
    private int             dotIndex = -1;

    /*==============================================================================================

    CONSTRUCTOR

    ==============================================================================================*/
    public Tutorial(Context context) {
        super(context);
    }

    /*==============================================================================================

    CONSTRUCTOR

    ==============================================================================================*/
    public Tutorial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*==============================================================================================

    SET LISTENER

    ==============================================================================================*/
    public void setOnTutorialListener(OnTutorialListener listener, int maxSteps) {
        // The overlay is shown and the global flags are set before any step is drawn.
        setVisibility(View.VISIBLE);
        Globals.backEnabled = false;
        Globals.tutorialMode = true;

        // With the counter reset, the next moveToView shows step 0.
        dotIndex = -1;

        dotMax = maxSteps;
        // dots is only filled in onAttachedToWindow, so calling this before attachment leaves all
        // dots as the layout declares them.
        if (dots != null) {
            for (int index = 0; index < dots.length; index++) {
                if (index < maxSteps) {
                    dots[index].setVisibility(View.VISIBLE);
                } else {
                    dots[index].setVisibility(View.GONE);
                }
            }
        }

        // Set listener
        onTutorialListener = listener;
    }

    /*==============================================================================================

    ON ATTACH

    ==============================================================================================*/
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Allocate array
        panelAnimators = new ObjectAnimator[panelResources.length * 6];

        // Get panels
        panels = new View[panelResources.length];
        for (int i = 0; i < panelResources.length; i++) {
            panels[i] = findViewById(panelResources[i]);
        }

        // Get dots
        dots = new View[dotResources.length];
        for (int index = 0; index < dotResources.length; index++) {
            dots[index] = findViewById(dotResources[index]);
        }

        // Balloon title
        KickOffTextView balloonTitle = (KickOffTextView) findViewById(R.id.tutorialBalloonHeaderTxt);
        balloonTitle.setTypeface(Settings.museo700);
        // This is the same colour used to tint the active dot.
        balloonTitle.setTextColor(0xFFF15A29);
        // getDimension returns pixels, and dividing by density turns that back into a
        // density-independent number before it is passed to setTextSize. For example, 36px at
        // density 1.5 gives 24.
        balloonTitle.setTextSize((int) (getResources().getDimension(R.dimen.tutorialHeaderTextSize) / getResources().getDisplayMetrics().density));

        // Balloon detail
        KickOffTextView balloonDetail = (KickOffTextView) findViewById(R.id.tutorialBalloonDetailTxt);
        balloonDetail.setTypeface(Settings.museo700);
        balloonDetail.setTextColor(Color.BLACK);
        balloonDetail.setTextSize((int) (getResources().getDimension(R.dimen.tutorialDetailTextSize) / getResources().getDisplayMetrics().density));

        // Add listeners
        findViewById(R.id.tutorialNextButton).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // The listener can block advancing by returning false from checkReady;
                        // with no listener, the button always advances.
                        if (onTutorialListener != null && !onTutorialListener.checkReady()) {
                            return;
                        }

                        moveToView(true);
                    }
                });

        // Setup button
        KickoffButton skipButton = (KickoffButton) findViewById(R.id.tutorialSkipButton);
        skipButton.setText(Settings.localization.get("tutorial.mobile.skip"));
        skipButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                // Skip resets the same flags and performs the same teardown as finishing the last
                // step.
                Globals.backEnabled = true;
                Globals.tutorialMode = false;

                if (onTutorialListener != null) {
                    onTutorialListener.onTutorialEnded();
                }

                setVisibility(View.GONE);
            }
        });
        skipButton.setBackgroundColor(Globals.KickoffColors[0]);
    }

    /*==============================================================================================

    MOVE TO VIEW

    ==============================================================================================*/
    public void moveToView(boolean animate)
    {
        // Out-of-range ?
        if (dotIndex + 1 >= dotMax) {
            Globals.backEnabled = true;
            Globals.tutorialMode = false;

            if (onTutorialListener != null) {
                onTutorialListener.onTutorialEnded();
            }

            setVisibility(View.GONE);
            return;
        }

        // Reset previous dot
        if(dotIndex >= 0) {
            // mutate gives this dot its own drawable state, so the colour filter does not spread
            // to other views sharing the same background.
            dots[dotIndex].getBackground().mutate();
            dots[dotIndex].getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        // Activate next dot
        dotIndex++;
        dots[dotIndex].getBackground().mutate();
        dots[dotIndex].getBackground().setColorFilter(0xFFF15A29, PorterDuff.Mode.SRC_ATOP);

        // No listener
        if (onTutorialListener == null) {
            // Without a listener, only the dot highlight advances; the panels, balloon and arrow
            // stay as they are.
            return;
        }

        // Animation
        int animateTime = (animate ? 600 : 1);

        // Get view to surround
        View viewToSurround = onTutorialListener.getStepTarget(dotIndex);

        // Surrounded view position values
        int[]   viewPosition = new int[2];
        int[]   viewSize     = new int[2];
        float[] viewPosition_ = new float[2];
        float[] viewSize_     = new float[2];

        // View to surround specified ?
        if (viewToSurround != null) {
            // Get view position and size
            viewToSurround.getLocationInWindow(viewPosition);
            viewPosition_[0] = viewPosition[0];
            viewPosition_[1] = viewPosition[1];

            viewSize[0] = viewToSurround.getWidth();
            viewSize[1] = viewToSurround.getHeight();

        // Center screen
        } else {
            // With no target, the hole is placed at the unscaled width of the left panel and the
            // height of the top panel, with zero width. The left and right panels then meet and
            // nothing shows through.
            viewPosition_[0] = panels[1].getWidth();
            viewPosition_[1] = panels[0].getHeight();

            viewSize[0]  = 0;
            viewSize[1]  = panels[1].getHeight();
        }
        viewSize_[0] = viewSize[0];
        viewSize_[1] = viewSize[1];

        // Get screen size
        float screenWidth  = getWidth();
        float screenHeight = getHeight();

        // Get and hide balloon
        LinearLayout balloon = (LinearLayout) findViewById(R.id.tutorialBalloon);
        // The balloon stays hidden while the panels move, and the animation end listener shows it
        // again.
        balloon.setVisibility(View.INVISIBLE);

        // Set balloon text
        ((KickOffTextView) findViewById(R.id.tutorialBalloonHeaderTxt)).setLocalizedText(onTutorialListener.getStepHeader(dotIndex));
        ((KickOffTextView) findViewById(R.id.tutorialBalloonDetailTxt)).setLocalizedText(onTutorialListener.getStepDetail(dotIndex));

        // Move balloon
        LayoutParams balloonLayout = (LayoutParams) balloon.getLayoutParams();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        if (viewToSurround != null) {
            // Balloon offsets from the listener are halved and converted by density. For example,
            // a left offset of 40 at density 2 gives Math.round(40 / 2f * 2) = 40 px right of the
            // target's left edge.
            balloonLayout.leftMargin = ((int)  viewPosition_[0] + Math.round(onTutorialListener.getStepBalloonLeft(dotIndex) / 2f * displayMetrics.density));
            // The balloon's top is measured from the target's bottom edge.
            balloonLayout.topMargin  = ((int) (viewPosition_[1] + viewSize[1]) + Math.round(onTutorialListener.getStepBalloonTop(dotIndex) / 2 * displayMetrics.density));

            // Clamping uses the balloon's size from its previous layout pass, keeping it inside
            // the overlay's bounds.
            if(balloonLayout.leftMargin < 0) {
                balloonLayout.leftMargin = 0;
            } else if (balloonLayout.leftMargin + balloon.getWidth() > screenWidth) {
                balloonLayout.leftMargin = Math.round(screenWidth - balloon.getWidth());
            }
            if(balloonLayout.topMargin < 0) {
                balloonLayout.topMargin = 0;
            } else if(balloonLayout.topMargin + balloon.getHeight() > screenHeight) {
                balloonLayout.topMargin = Math.round(screenHeight - balloon.getHeight());
            }

        // Centered balloon
        } else {
            // Centred placement: a 1080-wide screen with a 600-wide balloon gives leftMargin (1080
            // - 600) / 2 = 240.
            balloonLayout.leftMargin = (int) (screenWidth  - balloon.getWidth())  / 2;
            balloonLayout.topMargin  = (int) (screenHeight - balloon.getHeight()) / 2;
        }
        balloon.setLayoutParams(balloonLayout);

        // Setup arrow
        final View arrow = findViewById(R.id.tutorialArrow);
        // INVISIBLE marks the arrow to be revealed when the animation ends; GONE keeps it hidden
        // for centred steps.
        if (viewToSurround != null) {
            arrow.setVisibility(View.INVISIBLE);
        } else {
            arrow.setVisibility(View.GONE);
        }

        // A direction of -1 selects tutorial_arrow_l; any other value selects tutorial_arrow_r.
        if (onTutorialListener.getStepArrowDir(dotIndex) == -1) {
            arrow.setBackgroundResource(R.drawable.tutorial_arrow_l);
        } else {
            arrow.setBackgroundResource(R.drawable.tutorial_arrow_r);
        }

        // Move arrow
        LayoutParams arrowLayout = (LayoutParams) arrow.getLayoutParams();
        // Arrow offsets are added as given, with no density conversion, unlike the balloon
        // offsets.
        arrowLayout.leftMargin = ((int)  viewPosition_[0] + onTutorialListener.getStepArrowLeft(dotIndex));
        arrowLayout.topMargin  = ((int) (viewPosition_[1] + viewSize[1]) + onTutorialListener.getStepArrowTop(dotIndex));
        arrow.setLayoutParams(arrowLayout);

        // Panel 1
        panelAnimators[0]  = ObjectAnimator.ofFloat(panels[0], "translationX", 0, 0);
        panelAnimators[1]  = ObjectAnimator.ofFloat(panels[0], "translationY", 0, 0);
        panelAnimators[2]  = ObjectAnimator.ofFloat(panels[0], "scaleX", screenWidth / panels[0].getWidth());
        panelAnimators[3]  = ObjectAnimator.ofFloat(panels[0], "scaleY", viewPosition_[1] / panels[0].getHeight());
        panelAnimators[4]  = ObjectAnimator.ofFloat(panels[0], "pivotX", 0f, 0f);
        panelAnimators[5]  = ObjectAnimator.ofFloat(panels[0], "pivotY", 0f, 0f);

        // Panel 2
        panelAnimators[6]  = ObjectAnimator.ofFloat(panels[1], "translationX", 0, 0);
        // Animators with a single value start from the property's current value, so each step
        // animates from the previous framing. Panel 1 moves down to the target's top and spans
        // from x=0 to the target's left edge at the target's height.
        panelAnimators[7]  = ObjectAnimator.ofFloat(panels[1], "translationY", viewPosition_[1]);
        panelAnimators[8]  = ObjectAnimator.ofFloat(panels[1], "scaleX", viewPosition_[0] / panels[1].getWidth());
        panelAnimators[9]  = ObjectAnimator.ofFloat(panels[1], "scaleY", viewSize_[1] / panels[1].getHeight());
        panelAnimators[10] = ObjectAnimator.ofFloat(panels[1], "pivotX", 0f, 0f);
        panelAnimators[11] = ObjectAnimator.ofFloat(panels[1], "pivotY", 0f, 0f);

        // Panel 3
        panelAnimators[12] = ObjectAnimator.ofFloat(panels[2], "translationX", viewPosition_[0] + viewSize[0]);
        panelAnimators[13] = ObjectAnimator.ofFloat(panels[2], "translationY", viewPosition_[1]);
        panelAnimators[14] = ObjectAnimator.ofFloat(panels[2], "scaleX", (screenWidth - (viewPosition_[0] + viewSize_[0])) / panels[2].getWidth());
        panelAnimators[15] = ObjectAnimator.ofFloat(panels[2], "scaleY", viewSize_[1] / panels[2].getHeight());
        panelAnimators[16] = ObjectAnimator.ofFloat(panels[2], "pivotX", 0f, 0f);
        panelAnimators[17] = ObjectAnimator.ofFloat(panels[2], "pivotY", 0f, 0f);

        // Panel 4
        panelAnimators[18] = ObjectAnimator.ofFloat(panels[3], "translationX", 0, 0);
        // Panel 3 starts at the target's bottom edge and is scaled to fill the remaining screen
        // height.
        panelAnimators[19] = ObjectAnimator.ofFloat(panels[3], "translationY", viewPosition_[1] + viewSize_[1]);
        panelAnimators[20] = ObjectAnimator.ofFloat(panels[3], "scaleX", screenWidth / panels[3].getWidth());
        panelAnimators[21] = ObjectAnimator.ofFloat(panels[3], "scaleY", (screenHeight - (viewPosition_[1] + viewSize_[1])) / panels[3].getHeight());
        panelAnimators[22] = ObjectAnimator.ofFloat(panels[3], "pivotX", 0f, 0f);
        panelAnimators[23] = ObjectAnimator.ofFloat(panels[3], "pivotY", 0f, 0f);

        // Animation set
        panelAnimatorSet = new AnimatorSet();
        // All 24 animators run in parallel with one shared duration.
        panelAnimatorSet.playTogether(panelAnimators);
        panelAnimatorSet.setDuration(animateTime);
        panelAnimatorSet.start();
        panelAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            public void onAnimationEnd(Animator animator) {
                // On completion, the balloon is shown; the arrow is shown only if it was set to
                // INVISIBLE for a targeted step, so a GONE arrow stays hidden.
                LinearLayout balloon = (LinearLayout) findViewById(R.id.tutorialBalloon);
                balloon.setVisibility(View.VISIBLE);

                final View arrow = findViewById(R.id.tutorialArrow);
                if(arrow.getVisibility() == View.INVISIBLE) {
                    arrow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
    }
}
