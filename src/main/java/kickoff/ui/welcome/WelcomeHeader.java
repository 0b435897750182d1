/*
 * Header bar that shows club money and a token count. On attach it reads money from the shared
 * club data, with blocked money subtracted, and resets the token text to zero. refreshFakeTokens
 * sets the token count and floats a signed label for the change beside the money text. The label
 * is placed on the header's parent, drifts down while shrinking and fading over one second, and
 * removes itself when the animation ends or is canceled.
 */
package kickoff.ui.welcome;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import kickoff.ui.R;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class WelcomeHeader extends RelativeLayout {

    private static final String NAME = "WelcomeHeader";
    private long cm; //Club money
    private long cc; //Club coins

    private TextView tokenText;
    private TextView moneyText;

    private boolean isZooming = true;

    public WelcomeHeader(Context context) {
        super(context);
    }

    public WelcomeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    public void init() {
        // Both views must be Buttons or the casts throw; init runs on every attach to the window.
        moneyText = (Button) findViewById(R.id.headerMoneyText);
        tokenText = (Button) findViewById(R.id.headerTokenText);

        if (Globals.data != null) {
            cm = Globals.data.club.cm;
            cc = Globals.data.club.cc;

            // Without club data, both texts keep whatever the layout set.
            moneyText.setText(Formatter.format(Globals.data.club.cm - Globals.data.club.getBlockedMoney()));
            tokenText.setText("0");
        }

        Log.i(NAME, "Header init");
    }

    private void animateChange(int moneyWidth, long value) {
        Log.i(NAME, "moneyWidth : " + moneyWidth);

        // A zero change draws no label.
        if (value == 0) return;

        final TextView text = new TextView(getContext());
        text.setTextSize(20);
        text.setTypeface(Settings.museo700);

        // Losses use one color and the formatter's own sign; gains use another color and get an
        // explicit plus sign.
        if (value < 0) {
            text.setTextColor(0xFFAA0000);
            text.setText(Formatter.format(value));
        } else {
            text.setTextColor(0xFF00AA00);
            text.setText("+" + Formatter.format(value));
        }

        ((ViewGroup) getParent()).addView(text);

        // Density turns dp into pixels: at density 2 the label starts at x = moneyWidth + 40 and y
        // = 30 px, then moves to y = 120 px.
        float scale = getResources().getDisplayMetrics().density;

        // Show it to the right of the money text
        AnimatorSet start = new AnimatorSet();
        start.playTogether(
                ObjectAnimator.ofFloat(text, "x", moneyWidth + 20 * scale),
                ObjectAnimator.ofFloat(text, "y", 15 * scale)
        );
        // A zero duration places the label at once, before the visible animation starts.
        start.setDuration(0);
        start.start();

        // Move it down while shrinking and fading out
        AnimatorSet end = new AnimatorSet();
        end.playTogether(
                ObjectAnimator.ofFloat(text, "y", 60 * scale),
                ObjectAnimator.ofFloat(text, "scaleX", .5f),
                ObjectAnimator.ofFloat(text, "scaleY", .5f),
                ObjectAnimator.ofFloat(text, "alpha", 0f)
        );

        end.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ((ViewGroup) text.getParent()).removeView(text);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                ((ViewGroup) text.getParent()).removeView(text);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        end.setDuration(1000);
        end.start();
    }

    public void refreshFakeTokens(int currentTokens, int change) {
        tokenText.setText("" + currentTokens);
        // With blocked money the offset gains 18 dp; for example, a 100 px money text at density 2
        // gives 136.
        animateChange((int) (Globals.data.club.getBlockedMoney() > 0 ? moneyText.getWidth() + getResources().getDisplayMetrics().density * 18 : moneyText.getWidth()), change);
        invalidate();
    }
}
