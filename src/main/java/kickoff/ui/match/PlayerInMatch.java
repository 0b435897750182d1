/*
 * Shows one player's row during a match: name, rating, a card or injury icon, a ball shown while
 * the player has possession, and a divider line. Each child view is looked up on first request and
 * cached, and remains null until the child exists. The player and the right alignment are stored
 * so onAttachedToWindow can apply them again. possess, setIcon and setRating post small tasks to
 * the UI thread; these tasks hold the view weakly and do nothing if it is gone. A red-card or
 * injury icon also fades the name and rating.
 */
package kickoff.ui.match;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

import kickoff.model.match.PlayerData;
import kickoff.model.match.PlayerStats;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;

public class PlayerInMatch extends RelativeLayout {
    private static final String TAG = "PlayerInMatch";
    private KickOffTextView playerName;
    private KickOffTextView rating;
    private View ball;
    private View icon;
    private View line;
    private PlayerData player;
    private PlayerStats stats;
    /**
     * Set by alignRight even when the children are missing, so that onAttachedToWindow can redo
     * the alignment.
     */
    private boolean alignRight;

    public PlayerInMatch(Context context) {
        super(context);
    }

    public PlayerInMatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerInMatch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Mirrors the row: the rating and ball move right (the ball with a 5dp right margin), the icon
     * moves left, and the name sits between icon and rating with right gravity. addRule(rule, 0)
     * first clears the opposite parent alignment; otherwise both rules would stay on the params.
     */
    public void alignRight() {
        alignRight = true;
        if (getPlayerName() == null) {
            return;
        }
        getPlayerName().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LayoutParams rp = (LayoutParams) getRating().getLayoutParams();
        rp.addRule(ALIGN_PARENT_LEFT, 0);
        rp.addRule(ALIGN_PARENT_RIGHT);

        LayoutParams playerParams = (LayoutParams) getPlayerName().getLayoutParams();
        playerParams.addRule(RelativeLayout.RIGHT_OF, R.id.icon);
        playerParams.addRule(RelativeLayout.LEFT_OF, R.id.rating);

        LayoutParams iconParams = (LayoutParams) getIcon().getLayoutParams();
        iconParams.addRule(ALIGN_PARENT_RIGHT, 0);
        iconParams.addRule(ALIGN_PARENT_LEFT);

        LayoutParams ballParams = (LayoutParams) getBall().getLayoutParams();
        ballParams.addRule(ALIGN_PARENT_LEFT, 0);
        ballParams.addRule(ALIGN_PARENT_RIGHT);
        ballParams.setMargins(0, 0, (int) (getResources().getDisplayMetrics().density * 5), 0);

        requestLayout();
    }

    /**
     * Each getter like this one does a findViewById on first use and caches a non-null result, so
     * it returns null until the child is present.
     */
    View getLine() {
        if (line == null) {
            line = findViewById(R.id.line);
        }
        return line;
    }

    KickOffTextView getPlayerName() {
        if (playerName == null) {
            playerName = (KickOffTextView) findViewById(R.id.playerName);
        }
        return playerName;
    }

    KickOffTextView getRating() {
        if (rating == null) {
            rating = (KickOffTextView) findViewById(R.id.rating);
        }
        return rating;
    }

    View getIcon() {
        if (icon == null) {
            icon = findViewById(R.id.icon);
        }
        return icon;
    }

    View getBall() {
        if (ball == null) {
            ball = findViewById(R.id.ball);
        }
        return ball;
    }

    /**
     * Base for the UI-thread tasks; the weak reference lets the view be collected while a task is
     * still queued, which is why each run checks for null.
     */
    private static abstract class PlayerInMatchTask implements Runnable {
        WeakReference<PlayerInMatch> ref;

        protected PlayerInMatchTask(PlayerInMatch player) {
            this.ref = new WeakReference<>(player);
        }
    }

    public void hideSub(boolean animate) {

    }

    /**
     * Only works when the context is an Activity, because the change is posted through
     * runOnUiThread; otherwise it just logs.
     */
    public void possess(boolean possess) {
        if (getPlayerName() == null) {
            Log.i(TAG, "Player name is NULL!");
            return;
        }
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Possessor(this, possess));
        } else {
            Log.i(TAG, "Context not activity : " + getContext());
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resets the row to not-in-possession, then reapplies the stored player and alignment,
        // because setPlayer and alignRight return early while the children are missing.
        possess(false);
        if (player != null) {
            setPlayer(player);
        }
        if (alignRight) {
            alignRight();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.w(TAG, (player != null ? player.getName() : "Player") + " detached!");
    }

    private static class Possessor extends PlayerInMatchTask {
        boolean possess;

        private Possessor(PlayerInMatch player, boolean possess) {
            super(player);
            this.possess = possess;
        }

        @Override
        public void run() {
            PlayerInMatch player = ref.get();
            if (player == null) {
                Log.i("Possessor", "Player is NULL!");
                return;
            }
            // In possession: orange background, black name, and the ball shown in the rating's
            // place. Otherwise: transparent background, white name, and the rating shown again.
            if (possess) {
                player.setBackgroundColor(0xfffbb040);

                player.getPlayerName().setTextColor(0xff000000);
                player.getBall().setVisibility(VISIBLE);
                player.getRating().setVisibility(INVISIBLE);
            } else {
                player.setBackgroundColor(Color.TRANSPARENT);
                player.getPlayerName().setTextColor(0xffffffff);
                player.getBall().setVisibility(INVISIBLE);
                player.getRating().setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Stores the player even when the name view is missing, so that attachment can apply it later.
     * A null or empty rating shows "5.0". Icon order: red with yellows gives kart_sari_kirmizi,
     * red alone gives kart_kirmizi, otherwise injured gives injuryicon, and otherwise yellows give
     * kart_sari. With none of these, no icon is set, and an icon shown earlier is left as it is.
     */
    public void setPlayer(PlayerData player) {
        this.player = player;
        if (getPlayerName() == null) {
            return;
        }
        getPlayerName().setText(player.getName());
        if (player.rating == null || player.rating.equals("")) {
            getRating().setText("5.0");
        } else {
            getRating().setText(player.rating);
        }

        if (player.red) {
            if (player.yellows > 0) {
                setIcon(R.drawable.kart_sari_kirmizi);
            } else {
                setIcon(R.drawable.kart_kirmizi);
            }
        } else if (player.injured) {
            setIcon(R.drawable.injuryicon);
        } else if (player.yellows > 0) {
            setIcon(R.drawable.kart_sari);
        }
    }

    public void showLine(boolean show) {
        getLine().setVisibility(show ? VISIBLE : GONE);
    }

    public PlayerData getPlayer() {
        return player;
    }

    /**
     * Requires the context to be an Activity, since it is cast to one in order to post the task.
     */
    public void setIcon(int res) {
        ((Activity) getContext()).runOnUiThread(new IconSetter(this, res));
    }

    private static class IconSetter extends PlayerInMatchTask {
        int iconRes;

        private IconSetter(PlayerInMatch player, int res) {
            super(player);
            this.iconRes = res;
        }

        @Override
        public void run() {
            PlayerInMatch player = ref.get();
            if (player == null) {
                Log.i("IconSetter", "Player is NULL!");
                return;
            }
            if (player.getIcon() != null) {
                player.getIcon().setBackgroundResource(iconRes);
                player.getIcon().setVisibility(View.VISIBLE);
            }
            // These three icons mark a player who can no longer play, so the name and rating are
            // faded.
            if (iconRes == R.drawable.kart_kirmizi
                    || iconRes == R.drawable.kart_sari_kirmizi
                    || iconRes == R.drawable.injuryicon) {
                player.setActive(false);
            }
        }
    }

    /**
     * Also writes the new rating into the PlayerData, so a later setPlayer (for example on
     * reattach) shows this rating instead of the old one.
     */
    public void updateStats(PlayerStats stats) {
        this.stats = stats;
        if (player != null) {
            player.rating = stats.rat;
        }
        setRating(stats.rat);
    }

    public void setRating(String rating) {
        // Skipped until getRating has looked up the rating view; the rating stored in PlayerData
        // still shows up if setPlayer runs later.
        if (rating != null && this.rating != null) {
            ((Activity) getContext()).runOnUiThread(new Rater(this, rating));
        }
    }

    private static class Rater extends PlayerInMatchTask {
        String rating;

        private Rater(PlayerInMatch player, String rating) {
            super(player);
            this.rating = rating;
        }

        @Override
        public void run() {
            PlayerInMatch player = ref.get();
            if (player == null) {
                Log.i("Rater", "Player is NULL!");
                return;
            }
            player.getRating().setText(rating);
        }
    }

    /**
     * Animates the alpha of the name and rating over 1000 ms, to 0.5 when inactive and 1.0 when
     * active.
     */
    private void setActive(boolean active) {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        if (!active) {
            set.playTogether(
                    ObjectAnimator.ofFloat(playerName, "alpha", 0.5f),
                    ObjectAnimator.ofFloat(rating, "alpha", 0.5f)
            );
        } else {
            set.playTogether(
                    ObjectAnimator.ofFloat(playerName, "alpha", 1.0f),
                    ObjectAnimator.ofFloat(rating, "alpha", 1.0f)
            );
        }
        set.start();
    }

}
