/*
 * Shows the club's money and token balances in a panel and animates them when the live values in
 * Globals.data.club differ from the ones last shown. checkChange compares both currencies against
 * cached fields; a difference makes the panel visible and starts or retargets a ChangeAnimator.
 * That animator ticks every 50 ms on Globals.scheduler and posts each formatted value to the UI
 * thread through a FundUpdater. When it ends, its ChangeFinisher writes the new values into the
 * cache, and the FundUpdater calls checkChange again. A change that arrived mid-animation is
 * therefore animated next, and once nothing differs the panel hides unless the user opened it.
 */
package kickoff.ui.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Formatter;
import kickoff.util.Globals;

public class ClubBank extends LinearLayout {
    private ChangeAnimator cmAnimator;
    private ChangeAnimator ccAnimator;
    private TextView money;
    private TextView moneyStatus;
    private TextView token;
    private TextView tokenStatus;

    /**
     * Money, tokens and their blocked parts as of the last finished animation; only
     * onAttachedToWindow and the finishers write them, and checkChange measures changes against
     * them.
     */
    private long cachedMoney;
    private long cachedTokens;
    private long blockedMoney;
    private long blockedTokens;

    public static int INCREASED = 0xFF006838;
    public static int DECREASED = 0xFFCC0000;
    public static int BLOCKED = 0xFF5F0F17;

    /**
     * While true, checkChange leaves the panel visible when nothing changed; onVisibilityChanged
     * clears it whenever the panel goes GONE, so it lasts for one opening.
     */
    public boolean openedByUser;

    public ClubBank(Context context) {
        super(context);
    }

    public ClubBank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The child views are looked up only here, so checkChange returns early until the panel
        // has been attached.
        money = (TextView) findViewById(R.id.money);
        moneyStatus = (TextView) findViewById(R.id.moneyStatus);

        token = (TextView) findViewById(R.id.token);
        tokenStatus = (TextView) findViewById(R.id.tokenStatus);

        // Sizing waits for a layout pass, when the header view's width is known.
        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

        // Without Globals.data the cache keeps its previous values, which are zero on the first
        // attach.
        if (Globals.data != null) {
            this.cachedMoney = Globals.data.club.cm;
            this.cachedTokens = Globals.data.club.cc;
            this.blockedMoney = Globals.data.club.getBlockedMoney();
            this.blockedTokens = Globals.data.club.getBlockedTokens();
        }
        setText(money, cachedMoney);
        setText(token, cachedTokens);
        // Status lines start hidden; checkChangeOf shows them when a change or a blocked amount
        // calls for it.
        moneyStatus.setVisibility(GONE);
        tokenStatus.setVisibility(GONE);

        View moneyContainer = findViewById(R.id.moneyContainer);
        // Each entry opens its screen through MainActivity, so the context must be a MainActivity,
        // and then hides the panel, which also clears openedByUser.
        moneyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).openExchangeToken();
                ClubBank.this.setVisibility(GONE);
            }
        });

        View tokenContainer = findViewById(R.id.tokenContainer);
        tokenContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).openPurchaseToken();
                ClubBank.this.setVisibility(GONE);
            }
        });

        View bankTitle = findViewById(R.id.bankTitle);
        bankTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClubBank.this.setVisibility(GONE);
            }
        });

    }

    private void setText(TextView txt, long value) {
        txt.setText(Formatter.numberFormat(value));
    }

    public void adjustSize() {
        Activity activity = (Activity) getContext();
        View headerCash = activity.findViewById(R.id.headerCash);
        // The cast requires the panel to be laid out inside a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();

        int width = headerCash.getWidth();
        float margin = 2;

        float density = getResources().getDisplayMetrics().density;
        // Adds 2 dp to the header's pixel width: 300 px at density 2.0 gives 300 + 2 × 2.0 = 304.
        width = Math.round((width+margin*density));
        lp.width = width;
        requestLayout();
    }

    /**
     * The amount is printed as given, so a decrease appears with its minus sign.
     */
    protected void updateStatus(TextView txt, int icon, int color, long amount) {
        txt.setVisibility(VISIBLE);
        txt.setCompoundDrawablesWithIntrinsicBounds(DrawableCacher.getBitmapDrawable(getContext(), icon), null, null, null);
        txt.setTextColor(color);
        setText(txt, amount);
    }

    /**
     * to and from are the live and cached values; liveBlocked and cachedBlocked are the live and
     * cached blocked amounts. The shown number is always the value minus the live blocked amount.
     * Returns true only if an animation was started or retargeted.
     */
    private boolean checkChangeOf(long to, long from, long liveBlocked, long cachedBlocked, TextView txt, TextView statusTxt, ChangeAnimator ca, boolean money) {
        // The finisher captures the live values now, so the cache ends up holding them even if
        // Globals.data changes during the animation; the follow-up checkChange then sees that
        // newer difference.
        ChangeFinisher finisher;
        if (money) {
            finisher = new MoneyChangeFinisher(this, Globals.data.club.cm, Globals.data.club.getBlockedMoney());
        } else {
            finisher = new TokenChangeFinisher(this, Globals.data.club.cc, Globals.data.club.getBlockedTokens());
        }

        // stays null when no animation was started, which clears the stored animator
        ChangeAnimator started = null;
        boolean changed = false;
        if (to != from) {
            setVisibility(VISIBLE);

            // Both ends subtract the live blocked amount: cached 1000, live 1200 and 100 blocked
            // animate 900 to 1100 and show +200 in the increase colour.
            started = startChange(ca, txt, from - liveBlocked, to - liveBlocked, finisher);
            changed = true;

            long diff = (to-from);
            if (diff > 0) {
                updateStatus(statusTxt, R.drawable.inc, INCREASED, diff);
            } else {
                updateStatus(statusTxt, R.drawable.dec, DECREASED, diff);
            }
        } else {
            // With an unchanged value, only a change in the blocked amount animates: blocked going
            // from 0 to 50 on 1000 shows 50 blocked and animates 1000 to 950.
            if (liveBlocked > 0) {
                updateStatus(statusTxt, R.drawable.blocked, BLOCKED, liveBlocked);
                if (liveBlocked != cachedBlocked) {
                    setVisibility(VISIBLE);
                    started = startChange(ca, txt, from - cachedBlocked, from - liveBlocked, finisher);
                    changed = true;
                } else {
                    setText(txt, from - liveBlocked);
                }
            } else {
                // With nothing blocked now the status line is hidden, but a blocked amount that
                // has dropped to zero still animates back up to the full value.
                statusTxt.setVisibility(GONE);
                if (liveBlocked != cachedBlocked) {
                    setVisibility(VISIBLE);
                    started = startChange(ca, txt, from - cachedBlocked, from - liveBlocked, finisher);
                    changed = true;
                } else {
                    setText(txt, from - liveBlocked);
                }
            }
        }

        if (money) {
            cmAnimator = started;
        } else {
            ccAnimator = started;
        }
        return changed;
    }

    private ChangeAnimator startChange(ChangeAnimator ca, TextView txt, long from, long to, Runnable finisher) {
        // A running animator is retargeted and continues from its current value, so from is used
        // only when a new animator starts.
        if (ca == null || ca.isFinished()) {
            ca = new ChangeAnimator(this, from, new FundUpdater(txt, this));
            // The future is kept on the animator so it can cancel its own schedule on its final
            // tick.
            ca.future = Globals.scheduler.scheduleAtFixedRate(ca, 0L, 50, TimeUnit.MILLISECONDS);
        }
        ca.update(to, finisher);
        return ca;
    }

    public void checkChange() {
        // The views exist only after onAttachedToWindow; before that there is nothing to update.
        if (money == null || token == null) {
            return;
        }

        boolean changed = false;
        // The non-short-circuit | makes tokens get checked even when money already changed.
        changed = checkChangeOf(Globals.data.club.cm, cachedMoney, Globals.data.club.getBlockedMoney(), blockedMoney, money, moneyStatus, cmAnimator, true) | changed;
        changed = checkChangeOf(Globals.data.club.cc, cachedTokens, Globals.data.club.getBlockedTokens(), blockedTokens, token, tokenStatus, ccAnimator, false) | changed;

        // The panel hides only when neither currency differs, and not while the user has it open.
        if (!changed) {
            if (!openedByUser) {
                setVisibility(GONE);
            }
        }
    }

    /**
     * Holds the panel weakly so a pending listener does not keep it alive; it adjusts the size on
     * the first layout and then removes itself.
     */
    private static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private WeakReference<ClubBank> ref;
        private LayoutListener(ClubBank ref) {
            this.ref = new WeakReference<ClubBank>(ref);
        }

        @Override
        public void onGlobalLayout() {
            ClubBank clubBank = ref.get();
            if (clubBank == null) {
                return;
            }
            clubBank.adjustSize();
            // removeGlobalOnLayoutListener is the method name available before API 16.
            if(Build.VERSION.SDK_INT < 16) {
                clubBank.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                clubBank.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    private static final class TokenChangeFinisher extends ChangeFinisher {

        private TokenChangeFinisher(ClubBank ref, long val, long blockedAmount) {
            super(ref, val, blockedAmount);
        }

        @Override
        protected void finish(ClubBank clubBank, long val, long blockedAmount) {
            clubBank.cachedTokens = val;
            clubBank.blockedTokens = blockedAmount;
        }
    }

    private static final class MoneyChangeFinisher extends ChangeFinisher {

        private MoneyChangeFinisher(ClubBank ref, long val, long blockedAmount) {
            super(ref, val, blockedAmount);
        }

        @Override
        protected void finish(ClubBank clubBank, long val, long blockedAmount) {
            clubBank.cachedMoney = val;
            clubBank.blockedMoney = blockedAmount;
        }
    }

    /**
     * Invoked from ChangeAnimator.run on the scheduler's thread, before the final FundUpdater is
     * posted, so the cache already matches by the time that updater calls checkChange; otherwise
     * the same change would be seen and animated again.
     */
    private static abstract class ChangeFinisher implements Runnable {

        private final WeakReference<ClubBank> ref;
        private final long val;
        private final long blockedAmount;

        private ChangeFinisher(ClubBank ref, long val, long blockedAmount) {
            this.ref = new WeakReference<ClubBank>(ref);
            this.val = val;
            this.blockedAmount = blockedAmount;
        }

        @Override
        public void run() {
            ClubBank clubBank = ref.get();
            if (clubBank == null) {
                return;
            }
            finish(clubBank, val, blockedAmount);
        }

        protected abstract void finish(ClubBank clubBank, long val, long blockedAmount);
    }

    /**
     * Carries the latest formatted value from the scheduler thread to the UI thread; the finished
     * flag makes the last run call checkChange.
     */
    private static final class FundUpdater implements Runnable {

        private final WeakReference<ClubBank> sref;
        private final WeakReference<TextView> bref;
        private String val;
        private boolean finished;

        private FundUpdater(TextView ref, ClubBank clubBank) {
            this.bref = new WeakReference<TextView>(ref);
            this.sref = new WeakReference<ClubBank>(clubBank);
        }

        public void update(String val, boolean finished) {
            this.val = val;
            this.finished = finished;
        }

        @Override
        public void run() {
            TextView dButton = bref.get();
            if (dButton == null) {
                Log.w("FundUpdater", "Fund button ref is NULL!");
                return;
            }
            dButton.setText(val);
            if (finished) {
                ClubBank clubBank = sref.get();
                if (clubBank == null) {
                    Log.w("FundUpdater", "ClubBank ref is NULL!");
                    return;
                }
                // Re-checks after the final value is shown, picking up any change that came in
                // during the animation or hiding the panel if there was none.
                clubBank.checkChange();
            }
        }
    }

    /**
     * Animates a number in 50 ms ticks: for valueDuration ticks the value steps by inc toward to,
     * then it holds for WAIT_AFTER_FINISH_DURATION ticks before finishing; a duration of -1 means
     * idle.
     */
    private static final class ChangeAnimator implements Runnable {

        /**
         * At 50 ms a tick, 60 ticks last 3 s, and the last 30 of them (1.5 s) hold the final
         * value.
         */
        private static final int DEFAULT_DURATION = 60;
        private static final int WAIT_AFTER_FINISH_DURATION = 30;
        private final FundUpdater updater;
        private double current;
        private int duration;
        private int elapsed;
        private long to;
        private double inc;
        private Runnable finisher;
        private final WeakReference<ClubBank> ref;
        private int currentElapsed;
        private int valueDuration;
        private ScheduledFuture future;

        private ChangeAnimator(ClubBank ref, long from, FundUpdater updater) {
            this.duration = -1;
            this.ref = new WeakReference<ClubBank>(ref);
            this.current = from;
            this.updater = updater;
        }

        /**
         * The first call sets 60 ticks; a retarget further in the same direction extends the
         * duration by the ticks since the previous update. Example: 900 to 1100 gives inc = 200 /
         * 30 ≈ 6.67; raising the target to 1300 after 10 ticks (current ≈ 966.7) makes duration
         * 70, valueDuration 40 and inc = 333.3 / 30 ≈ 11.1.
         */
        private synchronized void update(long to, Runnable finisher) {
            this.finisher = finisher;
            if (duration == -1) {
                duration = DEFAULT_DURATION;
            } else if ((inc > 0 && to > this.to) || (inc < 0 && to < this.to)) {
                duration += currentElapsed;
            }
            currentElapsed = 0;
            valueDuration = duration - WAIT_AFTER_FINISH_DURATION;
            this.to = to;
            inc = (to - current) / (valueDuration - elapsed);
        }

        private synchronized boolean isFinished() {
            return duration == -1 || elapsed == duration;
        }

        @Override
        public void run() {
            // Ticks that arrive before the first update or after finishing do nothing.
            if (duration == -1) {
                return;
            }
            synchronized (this) {
                // Final tick: snap to the exact target, update the cache through the finisher,
                // post the last text, then cancel this schedule and go idle, so isFinished is true
                // and startChange builds a fresh animator next time.
                if (elapsed == duration) {
                    current = to;
                    updater.update(Formatter.numberFormat(current), true);
                    ClubBank clubBank = ref.get();
                    if (clubBank == null) {
                        Log.w("ChangeAnimator", "ClubBank ref is NULL!");
                    } else {
                        finisher.run();
                        Activity activity = (Activity) clubBank.getContext();
                        activity.runOnUiThread(updater);
                    }
                    if (future != null) {
                        future.cancel(false);
                        Globals.scheduler.purge();
                    } else {
                        Log.w("ChangeAnimator", "Future NOT SET!");
                    }
                    duration = -1;
                    return;
                }
                // Once valueDuration ticks have passed, the value stays put while elapsed keeps
                // counting toward duration.
                if (elapsed < valueDuration) {
                    current += inc;
                }
                currentElapsed++;
                elapsed++;
            }

            ClubBank clubBank = ref.get();
            if (clubBank == null) {
                Log.w("ChangeAnimator", "ClubBank ref is NULL!");
                return;
            } else {
                updater.update(Formatter.numberFormat(current), false);
                Activity activity = (Activity) clubBank.getContext();
                activity.runOnUiThread(updater);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any hide, whether from a click or from checkChange, ends a user-opened session.
        if (visibility == GONE) {
            openedByUser = false;
        }
    }
}
