/*
 * Plays a scripted card animation on the child view welcomeDeckCard and then reveals a separate
 * front-face view. animateItem starts one AnimatorSet whose animators all begin together and are
 * ordered only by start delays. The end of the last delayed rotation starts a turn to edge-on, and
 * the end of that turn shows and rotates in the front face. When that final set ends, the listener
 * stored by init, if any, gets onDeckAnimationEnd, so init must come before animateItem for the
 * callback to fire.
 */
package kickoff.ui.welcome.deck;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import kickoff.ui.R;

public class WelcomeDeckItem extends RelativeLayout {

    /**
     * Receives the end-of-sequence callback; it stays null until init, and null just means no
     * callback is made.
     */
    private OnWelcomeDeckItemListener onWelcomeDeckItemListener = null;

    public WelcomeDeckItem( final Context context, final AttributeSet attrs ) {
        super( context, attrs );
    }

    public WelcomeDeckItem( final Context context ) {
        super( context );
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

    }

    /**
     * Stores the listener that the innermost animation callback reads; a later call replaces the
     * earlier one.
     */
    public void init( final OnWelcomeDeckItemListener onWelcomeDeckItemListener ) {

        this.onWelcomeDeckItemListener = onWelcomeDeckItemListener;

    }

    /**
     * Timeline in milliseconds: from 0 to 500 the card moves to the centre, grows to 1.5 times and
     * tilts to -15 degrees; from 500 to 2500 it holds; from 2500 to 3000 it shrinks and returns;
     * from 3000 to 3500 it turns to -90 degrees; from 3500 to 4000 frontFace turns from 90 to 0
     * degrees.
     */
    public void animateItem( final View frontFace ) {

        final RelativeLayout deckCard = (RelativeLayout) findViewById( R.id.welcomeDeckCard );

        // Zero-duration animators put the pivot at the card's centre, so scaling and rotation
        // happen about its middle. Sizes are read now, so a card not yet laid out has width 0, and
        // integer division drops the odd pixel, e.g. width 301 gives pivot 150.
        final ObjectAnimator preFlatten = ObjectAnimator.ofFloat( deckCard, "pivotX", deckCard.getWidth() / 2 ).setDuration( 0 );
        final ObjectAnimator preFlatten1 = ObjectAnimator.ofFloat( deckCard, "pivotY", deckCard.getHeight() / 2 ).setDuration( 0 );
        final float width = this.getResources().getDisplayMetrics().widthPixels;
        final float height = this.getResources().getDisplayMetrics().heightPixels;
        // Centres the card on the display, e.g. display width 1080 and card width 400 give (1080 -
        // 400) / 2 = 340; x and y are relative to the parent, so this is screen centre only when
        // the parent starts at the screen's top-left.
        final float newX = (width - deckCard.getWidth()) / 2;
        final float newY = (height - deckCard.getHeight()) / 2;
        final ObjectAnimator flattenX = ObjectAnimator.ofFloat( deckCard, "x", newX ).setDuration( 500 );
        final ObjectAnimator flattenY = ObjectAnimator.ofFloat( deckCard, "y", newY ).setDuration( 500 );
        // Grow and shrink both drive scaleX and scaleY but in separate windows, 0 to 500 and 2500
        // to 3000, so they never overlap.
        final ObjectAnimator enlargeCardX = ObjectAnimator.ofFloat( deckCard, "scaleX", 1.0f, 1.5f ).setDuration( 500 );
        final ObjectAnimator enlargeCardY = ObjectAnimator.ofFloat( deckCard, "scaleY", 1.0f, 1.5f ).setDuration( 500 );
        final ObjectAnimator rotation0 = ObjectAnimator.ofFloat( deckCard, "rotationY", -15f ).setDuration( 500 );
        final ObjectAnimator shrinkCardX = ObjectAnimator.ofFloat( deckCard, "scaleX", 1.5f, 1.0f ).setDuration( 500 );
        shrinkCardX.setStartDelay( 2500 );
        final ObjectAnimator shrinkCardY = ObjectAnimator.ofFloat( deckCard, "scaleY", 1.5f, 1.0f ).setDuration( 500 );
        shrinkCardY.setStartDelay( 2500 );
        // The return sets absolute x to 0, the parent's left edge, while the vertical part clears
        // translationY, which puts the card back at its layout top.
        final ObjectAnimator restoreX = ObjectAnimator.ofFloat( deckCard, "x", 0f ).setDuration( 500 );
        restoreX.setStartDelay( 2500 );
        final ObjectAnimator restoreY = ObjectAnimator.ofFloat( deckCard, "translationY", 0f ).setDuration( 500 );
        restoreY.setStartDelay( 2500 );
        final ObjectAnimator rotation1 = ObjectAnimator.ofFloat( deckCard, "rotationY", 0f ).setDuration( 500 );
        rotation1.setStartDelay( 2500 );


        final AnimatorSet reverseAnimation = new AnimatorSet();

        // Chaining hangs off rotation1, which ends at 3000 ms with the return; the later steps are
        // built only then.
        rotation1.addListener( new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart( Animator animation ) {

            }

            @Override
            public void onAnimationEnd( Animator animation ) {

                final ObjectAnimator rotation = ObjectAnimator.ofFloat( deckCard, "rotationY", -90f ).setDuration( 500 );
                rotation.addListener( new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart( Animator animation ) {

                    }

                    @Override
                    public void onAnimationEnd( Animator animation ) {

                        frontFace.setVisibility( View.VISIBLE );
                        final AnimatorSet showFrontFace = new AnimatorSet();
                        // The front face takes the card's size for its pivot and is moved to x 0,
                        // where the card was returned, before rotating from edge-on at 90 degrees
                        // to flat.
                        final ObjectAnimator setPivotX = ObjectAnimator.ofFloat( frontFace, "pivotX", deckCard.getWidth() / 2 ).setDuration( 0 );
                        final ObjectAnimator setPivotY = ObjectAnimator.ofFloat( frontFace, "pivotY", deckCard.getHeight() / 2 ).setDuration( 0 );
                        final ObjectAnimator setX = ObjectAnimator.ofFloat( frontFace, "x", 0f ).setDuration( 0 );
                        final ObjectAnimator rotate = ObjectAnimator.ofFloat( frontFace, "rotationY", 90f, 0f ).setDuration( 500 );
                        showFrontFace.playTogether( setPivotX, setPivotY, setX, rotate );
                        showFrontFace.addListener( new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart( Animator animation ) {

                            }

                            @Override
                            public void onAnimationEnd( Animator animation ) {

                                if( onWelcomeDeckItemListener != null ) {
                                    onWelcomeDeckItemListener.onDeckAnimationEnd();
                                }

                            }

                            @Override
                            public void onAnimationCancel( Animator animation ) {

                            }

                            @Override
                            public void onAnimationRepeat( Animator animation ) {

                            }
                        } );
                        showFrontFace.start();

                    }

                    @Override
                    public void onAnimationCancel( Animator animation ) {

                    }

                    @Override
                    public void onAnimationRepeat( Animator animation ) {

                    }
                } );
                rotation.start();

            }

            @Override
            public void onAnimationCancel( Animator animation ) {

            }

            @Override
            public void onAnimationRepeat( Animator animation ) {

            }
        } );

        // All twelve animators start at once; only their start delays produce the order above.
        reverseAnimation.playTogether( preFlatten, preFlatten1, flattenX, flattenY, enlargeCardX, enlargeCardY, rotation0, shrinkCardX, shrinkCardY, restoreX, restoreY, rotation1 );

        reverseAnimation.start();
    }

}
