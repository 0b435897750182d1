/*
 * Shows one stadium upgrade row (ground, seats or lights) with its level bar, price button and
 * countdown, and lets the player buy the next level or finish a running upgrade with tokens. The
 * cell needs both its child views, found in onAttachedToWindow, and a configuration from confing;
 * populate runs after each of these and returns early until both are present. Upgrade state is
 * read from the shared club data in Globals through getOverall. While an upgrade runs, a
 * one-second repeating task refreshes the clock on the UI thread and is cancelled when the upgrade
 * ends or the view detaches.
 */
package kickoff.ui.stadium;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kickoff.model.notifications.PushNotification;
import kickoff.model.response.GenericResponse;
import kickoff.model.stadium.Stadium;
import kickoff.model.stadium.StadiumUpgradeResponse;
import kickoff.model.staff.OverallLevel;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.client.RestClient;
import kickoff.util.receivers.LocalNotificationManager;

import org.apache.http.Header;

public class StadiumUpgradeCell extends RelativeLayout {

    /**
     * Callback fired after a successful upgrade start or instant finish, so the owning screen can
     * refresh other rows.
     */
    public interface StadiumUgradeCellObserver {
        void changedUpgradeStatus();
    }

    /**
     * Price multipliers: the row is the stadium part (currentIndex 0, 1 or 2), and the column is
     * the target whole level minus one (levels 1 to 5).
     */
    private static int[][] PRICES;


    static {
        PRICES = new int[3][5];

        PRICES[0][0] = 1; PRICES[0][1] = 1; PRICES[0][2] = 2; PRICES[0][3] = 2; PRICES[0][4] = 3;
        PRICES[1][0] = 2; PRICES[1][1] = 3; PRICES[1][2] = 4; PRICES[1][3] = 5; PRICES[1][4] = 6;
        PRICES[2][0] = 1; PRICES[2][1] = 1; PRICES[2][2] = 2; PRICES[2][3] = 2; PRICES[2][4] = 3;
    }

    /**
     * Runs on the scheduler thread once a second and posts UiRunnable to the UI thread. Both hold
     * only weak references, so a pending tick does not keep a dropped cell alive and simply logs
     * and stops once it is gone.
     */
    private static final class StadiumUpdater implements Runnable {

        private final WeakReference<StadiumUpgradeCell> ref;
        private final UiRunnable uiRunnable;

        private StadiumUpdater(final StadiumUpgradeCell view) {
            this.ref = new WeakReference<StadiumUpgradeCell>(view);
            this.uiRunnable = new UiRunnable(ref.get());
        }

        private static class UiRunnable implements Runnable {

            private final WeakReference<StadiumUpgradeCell> ref;

            private UiRunnable(final StadiumUpgradeCell view) {
                this.ref = new WeakReference<StadiumUpgradeCell>(view);
            }

            @Override
            public void run() {
                if (ref.get() == null) {
                    Log.i("StadiumUpgradeCell.R", "StadiumUpgradeCell ref is NULL!");
                    return;
                }
                ref.get().updateTime();
            }
        }

        @Override
        public void run() {
            if (ref.get() == null) {
                Log.i("StadiumUpgradeCell.StadiumUpdater", "StadiumUpgradeCell ref is NULL!");
                return;
            }
            ((Activity) ref.get().getContext()).runOnUiThread(uiRunnable);
        }
    }

    private KickoffButton button;
    private View line;
    private TextView clock;
    private View stars;

    private Stadium stadium;
    private String type;
    /**
     * Current level of the selected part, possibly fractional (for example 2.3); 5 is the maximum.
     */
    private float currentValue = 0;
    /**
     * Selects the PRICES row, the server path segment and the entry in the club's level array: 0
     * ground, 1 seats, 2 lights.
     */
    private int currentIndex = 0;
    private StadiumUgradeCellObserver observer;
    /**
     * Handle of the repeating clock task; null means no countdown is scheduled.
     */
    private Future timer;

    public StadiumUpgradeCell(Context context) {
        super(context);
    }
    public StadiumUpgradeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child views exist only once inflated and attached, so lookups and the click handler are set
     * up here rather than in the constructors.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        button = (KickoffButton) findViewById(R.id.upgradeButton);
        line = findViewById(R.id.line);
        clock = (TextView) findViewById(R.id.clock);
        stars = findViewById(R.id.upgradeColor);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button either finishes a running upgrade for tokens or starts a new one
                // for money.
                if (getOverall() != null && getOverall().isUpgrading()) {
                    finishNow();
                } else {
                    upgrade();
                }
            }
        });

        populate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the countdown before the views are dropped; the nulled fields make updateTime,
        // updateButtons and populate return early if a late callback arrives.
        cancelTimer();

        clock = null;
        line = null;
        button = null;
        stars = null;
    }

    public void confing(String type, Stadium stadium, StadiumUgradeCellObserver observer) {
        this.stadium = stadium;
        this.type = type;
        this.observer = observer;

        populate();
    }

    private void populate() {
        // Works in either order: confing may come before or after attachment, and only the second
        // call does the work.
        if (button == null || type == null) {
            return;
        }

        String title = "";
        int backgroundResource = 0;
        // Unknown types leave the title empty and the background resource 0.
        if (type.equals("ground")) {
            backgroundResource = R.drawable.update_cim;
            title = "stad.surface";
            currentValue = stadium.surface;
        } else if (type.equals("seats")) {
            backgroundResource = R.drawable.update_koltuk;
            title = "stad.seats";
            currentValue = stadium.seats;
            currentIndex = 1;
        } else if (type.equals("lights")) {
            backgroundResource = R.drawable.update_isik;
            title = "stad.lighting";
            currentValue = stadium.lighting;
            currentIndex = 2;
        }
        ((KickOffTextView) findViewById(R.id.title)).setLocalizedText(title);
        ViewHelper.setBackground(findViewById(R.id.cellImage), DrawableCacher.getDrawable(getContext(), backgroundResource));

        reloadUI();
    }

    private void reloadUI() {
        updateStars();
        updateButtons();
    }

    private void updateButtons() {
        if (line == null) {
            return;
        }
        // Upgrading state: shows the line and clock, turns the button into a token-priced "finish
        // now" button, and starts the countdown if none is running.
        if (getOverall() != null && getOverall().isUpgrading()) {
            line.setVisibility(VISIBLE);
            clock.setVisibility(VISIBLE);

            button.setText(Settings.localization.get("finishNow"));

            LayoutParams btnParams = (LayoutParams) button.getLayoutParams();
            // Negative top margin of 2 density-independent pixels, scaled to real pixels.
            btnParams.setMargins(0, (int) (-2 * getResources().getDisplayMetrics().density), 0, 0);
            button.setLayoutParams(btnParams);
            button.setBackgroundColor(0xFFB21954);
            button.setTextColor(0xFFFFFFFF);
            button.setPrice(0, calculateToken());
            button.setEnabled(true);

            if (timer == null) {
                schedule();
            }
        } else {
            line.setVisibility(GONE);
            clock.setVisibility(GONE);

            LayoutParams btnParams = (LayoutParams) button.getLayoutParams();
            btnParams.setMargins(0, 0, 0, 0);
            button.setLayoutParams(btnParams);
            button.setBackgroundColor(0xFFFBB040);
            button.setTextColor(0xFF754C29);


            // Level 5 is the cap: the button is disabled and shows no price.
            if (currentValue == 5) {
                button.setText(Settings.localization.get("upgradeLimit"));
                button.setPrice(0, 0);
                button.setEnabled(false);
            } else {
                button.setText(Settings.localization.get("upgrade"));
                button.setEnabled(true);
                button.setPrice(calculateMoney(), 0);
            }

            // No upgrade is running, so any leftover countdown is stopped.
            cancelTimer();
        }
    }

    private void updateStars() {
        if (stars == null) {
            return;
        }
        float size = getResources().getDimension(R.dimen.stadiumCell_starBgWidth);
        // The bar width is proportional to the level, for example level 2.5 of 5 gives half the
        // star background width.
        int withForStars = (int) (size * (currentValue / 5f));

        LayoutParams params = (LayoutParams) stars.getLayoutParams();
        params.width = withForStars;
        stars.setLayoutParams(params);
    }

    /**
     * Price of reaching the next whole level. With currentValue 2.3: ceil(3.3) is 4, diff 1.7 is
     * over 1, so the target becomes 3 and diff 0.7; the price is (int)(0.7 × marketValue ×
     * PRICES[index][2] × 0.02) + 1000. With 2.0 the target is 3 with diff 1; at 5 the price is 0.
     */
    private int calculateMoney() {
        int currentMax = (int) Math.ceil(currentValue + 1);
        if (currentMax > 5) {
            currentMax = 5;
        }

        float diff = currentMax - currentValue;
        if (diff > 1) {
            currentMax--;
            diff = diff -1;
        }
        int money = 0;
        if (currentValue >= 5 || diff == 0)
            money = 0;
        else {
            float size = diff * stadium.marketValue();
            int usedVal = PRICES[currentIndex][currentMax-1];
            money =  (int) (size * usedVal * 0.02) + 1000;
        }

        return money;
    }

    private int calculateToken() {
        // Remaining seconds are rounded up to whole hours, one token per hour: 5400 s gives 2
        // tokens, and an upgrade already past its end still costs 1.
        float diff = getOverall().end - Globals.time.getSeconds();
        int tok = diff > 0 ? (int) Math.ceil(diff / 3600f) : 1;
        return tok;
    }

    private void upgrade() {
        // Globals.canBuy decides whether the money price can be paid; on false no request is sent.
        boolean canBuy = Globals.canBuy(getContext(), calculateMoney(), 0);
        if (!canBuy) {
            return;
        }

        // Starts the upgrade on the server; the path carries the stadium id and part index, with
        // no body.
        new RestClient(getContext(), Settings.localization.get("loading"))
                .post(Settings.serviceUrl + "/stadUpgrade/" + stadium.id + "/" + currentIndex, null, new JsonResponseHandler<StadiumUpgradeResponse>(StadiumUpgradeResponse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, StadiumUpgradeResponse response) {
                Log.i("TAG", "rescpCode = " + response.result);

                // A result of 0 means the server refused; its message is shown and local state is
                // left as it was.
                if (response.result == 0) {
                    Globals.handleRespMsg(StadiumUpgradeCell.this.getContext(), response.msg);
                    return;
                }

                // The first upgrade creates the club's upgrade state from the response, and later
                // ones merge into it.
                if (Globals.data.club.stu == null) {
                    Globals.data.club.stu = response.stu;
                } else {
                    Globals.data.club.stu.sync(response.stu);
                }
                Globals.refreshClub((Activity) StadiumUpgradeCell.this.getContext(), response.cu);
                // The club now reports this part as upgrading, so this switches the button to
                // "finish now" and starts the clock.
                updateButtons();

                // Schedules a local notification for the moment the upgrade ends, measured in
                // seconds from now.
                LocalNotificationManager.setUpLocalNotification((Activity) StadiumUpgradeCell.this.getContext(), getOverall().end - Globals.time.getSeconds(),
                    new PushNotification(Settings.localization.get("ntf.stu"), LocalNotificationManager.getRequestIdForStadium()));

                if (observer != null) {
                    observer.changedUpgradeStatus();
                }
            }
        });
    }

    private void finishNow() {
        boolean canBuy = Globals.canBuy(getContext(), 0, calculateToken());
        if (!canBuy) {
            return;
        }

        // Same endpoint as upgrade, but the "f=1" body asks the server to finish the running
        // upgrade, paid in tokens.
        new RestClient(getContext(), Settings.localization.get("loading"))
                .post(Settings.serviceUrl + "/stadUpgrade/" + stadium.id + "/" + currentIndex, "f=1", new JsonResponseHandler<GenericResponse>(GenericResponse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, GenericResponse response) {

                if (response.result == 0) {
                    Globals.handleRespMsg(StadiumUpgradeCell.this.getContext(), response.msg);
                    return;
                }

                Globals.data.club.stu.complete(currentIndex);
                // Moves up to the next whole level, for example 2.3 becomes 3.0, before reloadUI
                // so the stars and price match, and stores it in the club's stadium.
                currentValue = (float) (Math.floor(currentValue) + 1);
                // The notification key is picked by part index: "su" for ground, "se" for seats,
                // "li" for lights.
                Globals.data.club.stu.updateNtf(new String[] {"su", "se", "li"}[currentIndex], currentValue);
                Globals.refreshClub((Activity) StadiumUpgradeCell.this.getContext(), response.cu);
                // With the level marked complete the part is no longer upgrading, so reloadUI
                // restores the upgrade button and stops the countdown.
                reloadUI();
                // The end-of-upgrade notification set by upgrade is no longer needed.
                LocalNotificationManager.cancelLocalNotification((Activity) StadiumUpgradeCell.this.getContext(), LocalNotificationManager.getRequestIdForStadium());

                if (observer != null) {
                    observer.changedUpgradeStatus();
                }
            }
        });
    }

    private void cancelTimer() {
        if (timer == null) {
            return;
        }

        // cancel(false) lets a tick already running finish but stops further runs; purge then asks
        // the scheduler to drop the cancelled task.
        timer.cancel(false);
        timer = null;
        Globals.scheduler.purge();
    }

    /**
     * Returns null until the club has any stadium upgrade state; otherwise the level entry for
     * this row's part.
     */
    public OverallLevel getOverall() {
        if (Globals.data.club.stu == null) {
            return null;
        }
        return Globals.data.club.stu.getLevels()[currentIndex];
    }

    private void updateTime() {
        if (getOverall() == null || clock == null) {
            return;
        }

        int diff = getOverall().end - Globals.time.getSeconds();
        Log.i("TAG", "diff = " + diff);
        // At or after the end time the clock shows "-" and the countdown stops.
        if (diff <= 0) {
            clock.setText("-");
            cancelTimer();
        } else {
            clock.setText(""+ Formatter.getTimeStr(diff));
        }
    }

    private void schedule() {
        // The first tick runs immediately, then every 1000 ms, on the shared Globals scheduler.
        timer = Globals.scheduler.scheduleAtFixedRate(new StadiumUpdater(this), 0, 1000, TimeUnit.MILLISECONDS);
    }
}
