package kickoff.ui.views;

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
import kickoff.model.staff.OverallLevel;
import kickoff.model.staff.StaffData;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.Settings;
import kickoff.util.receivers.LocalNotificationManager;

/**
 * Upgrade Staff Cell for Upgrade Staff Dialog
 *
 */
public class StaffUpgradeCell extends RelativeLayout {

    /**
     * Receives the level index that a click computes as ov % 5 - 1.
     */
    public static interface ClickedUpgradeObserver {

        /**
         * Clicked upgrade of specific staff
         *
         * @param index The index of level
         */
        public void clickedUpgrade(int index);

    }

    private ClickedUpgradeObserver observer;

    /* Strucutral Elements */
    private TextView clock;
    private Future timer;

    /* Data */
    private StaffData staffData;
    private OverallLevel overallLevel;

    /* Modules */
    private KickoffButton upgradeButton;
    private KickoffButton finishButton;
    private View finishView;
    private View upgradeView;
    private View overallView;

    public StaffUpgradeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaffUpgradeCell(Context context) {
        super(context);
    }

    /**
     * The child views only exist once attached, so populate() runs again here for a config() that
     * came before attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //elements
        clock = (TextView) findViewById(R.id.clock);
        upgradeButton = (KickoffButton) findViewById(R.id.upgradeButton);
        finishButton = (KickoffButton) findViewById(R.id.finishButton);
        finishView = findViewById(R.id.finishView);
        upgradeView = findViewById(R.id.upgradeView);
        overallView = findViewById(R.id.overallLabel);

        //set drawable
        DrawableCacher.setResizedDrawable(overallView, R.drawable.rate_bg,
                (int)getResources().getDimension(R.dimen.upgradeStaffCellOverallSize),
                (int)getResources().getDimension(R.dimen.upgradeStaffCellOverallSize));

        populate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the scheduler keeps running the StaffTimer every second after the cell
        // leaves the window.
        cancelTimer();
    }

    /**
     * Configures view with staff classes
     *
     * @param staffData    Staff Data Class
     * @param overallLevel Staff overall level shown by this cell
     * @param observer     observer of ClickedUpgradeObserver
     */
    public void config(StaffData staffData, OverallLevel overallLevel, ClickedUpgradeObserver observer) {
        // Can be called before or after attach. populate() does nothing until both the views and
        // the data are present.
        this.observer = observer;
        this.staffData = staffData;
        this.overallLevel = overallLevel;
        populate();
    }

    /**
     * Configure view with data from staffData
     */
    private void populate() {

        // upgradeView stays null until onAttachedToWindow, and staffData stays null until
        // config(). Whichever call comes second fills the cell.
        if (upgradeView == null || this.staffData == null) {
            //Layout not initialized
            return;
        }

        //update texts
        TextView overallLabel = (TextView) findViewById(R.id.overallLabel);
        // The cast drops any fractional part of ov, so 4.7 is shown as "4".
        overallLabel.setText(((int) overallLevel.ov) + "");

        //upgrade button
        upgradeButton.setPrice(overallLevel.price, 0);
        upgradeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (observer == null) return;
                // The balance is checked at click time, because it can change after the listener
                // is set.
                if (!Globals.canBuy(getContext(), overallLevel.price, 0L)) return;
                // Example: ov 3 gives index 2, and ov 7 gives index 1.
                observer.clickedUpgrade(((int) overallLevel.ov) % 5 - 1);
            }
        });

        //finish button
        int price = StaffData.FINISH_NOW_TOKENS.get(staffData.getBaseOverall());
        // Finishing costs tokens only, priced by the base overall rather than by this level.
        finishButton.setPrice(0, price);
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (observer == null) return;
                // The token price is looked up again on click, so it follows the current base
                // overall.
                if (!Globals.canBuy(getContext(), 0L, StaffData.FINISH_NOW_TOKENS.get(staffData.getBaseOverall())))
                    return;
                observer.clickedUpgrade(((int) overallLevel.ov) % 5 - 1);
            }
        });

        updateUI();

    }

    //// UPDATE TIME ////

    /**
     * Update UI, if selected level is upgraded
     * Check if its time to schedule a viewUpdateTimer.
     */
    public void updateUI() {
        boolean levelSelected;

        //if this level is selected
        if (staffData.activeOverall() + 1 == ((int) overallLevel.ov)) {

            levelSelected = true;

        } else {

            levelSelected = false;

            // Levels above the active one are still open. Levels at or below it are done.
            if (staffData.activeOverall() < ((int) overallLevel.ov)) {

                //this level could be selected in future
                overallView.setBackgroundResource(R.drawable.rate_not_upgraded);

            } else {

                //this level is already done
                overallView.setBackgroundResource(R.drawable.rate_bg);
            }
        }

        if (levelSelected) {
            // While an upgrade runs, the finish view replaces the upgrade view and the clock
            // starts ticking.
            if (staffData.isUpgrading()) {

                finishView.setVisibility(View.VISIBLE);
                upgradeView.setVisibility(View.INVISIBLE);
                overallView.setBackgroundResource(R.drawable.rate_in_progress);

                //timer
                ///runs on a scheduler thread and posts the view update to the UI thread
                schedule();

            } else {
                finishView.setVisibility(View.INVISIBLE);
                upgradeView.setVisibility(View.VISIBLE);
                overallView.setBackgroundResource(R.drawable.rate_not_upgraded);

                //dont schedule if it's not upgrading
                cancelTimer();
            }
        } else {
            finishView.setVisibility(View.INVISIBLE);
            upgradeView.setVisibility(View.INVISIBLE);

            //dont schedule if level is not selected (display just overall number on star)
            cancelTimer();
        }
    }

    //////////////////////////////////////////
    //// STAFF TIMER Runnable //////////////
    //////////////////////////////////////////

    private static final class StaffTimer implements Runnable {

        /**
         * A weak reference, so the scheduled task does not keep a detached cell alive.
         */
        private final WeakReference<StaffUpgradeCell> ref;
        private final TimeUpdater updater;

        private StaffTimer(StaffUpgradeCell view) {
            ref = new WeakReference<StaffUpgradeCell>(view);
            updater = new TimeUpdater(ref.get());
        }

        @Override
        public void run() {
            //call updater with UI thread (here!) but not in non-UI thread (Timer's run())

            if (ref.get() == null) {
                Log.i("StaffUpgradeCell.StaffTimer", "StaffUpgradeCell ref is NULL!");
                return;
            }

            // The context must be an Activity. View changes from the scheduler thread are posted
            // to the UI thread.
            Activity activity = (Activity) ref.get().getContext();
            activity.runOnUiThread(updater);
        }

        private static class TimeUpdater implements Runnable {

            private final WeakReference<StaffUpgradeCell> ref;

            private TimeUpdater(StaffUpgradeCell view) {
                ref = new WeakReference<StaffUpgradeCell>(view);
            }

            @Override
            public void run() {
                //here is the actual GUI updating process
                if (ref.get() == null) {
                    Log.i("StaffUpgradeCell.R", "StaffUpgradeCell ref is NULL!");
                    return;
                }
                ref.get().updateTime();
            }

        }
    }

    //////////////////////////////////////////
    //// STAFF TIMER UPDATE //////////////////
    //////////////////////////////////////////

    /**
     * Schedule the timer that calls updateTime() every second and
     * set up the local notification for the end of the upgrade
     */
    private void schedule() {
        //avoid leaving a previously scheduled timer running
        cancelTimer();
        // The first tick runs at once and then every 1000 ms. cancelTimer() first keeps only one
        // task per cell.
        timer = Globals.scheduler.scheduleAtFixedRate(new StaffTimer(this), 0, 1000, TimeUnit.MILLISECONDS);

        // The notification fires after end minus now seconds. It runs on every schedule(), so each
        // updateUI() while upgrading sets it up again. The context must be a MainActivity.
        LocalNotificationManager.setUpLocalNotification((MainActivity)getContext(), this.overallLevel.end - Globals.time.getSeconds(), new PushNotification(Settings.localization.get(this.staffData.objectName.equals("scout")?"ntf.scu":"ntf.tru"), LocalNotificationManager.getRequestIdForStaff(this.staffData.activeOverall(), this.staffData.objectName)));
    }

    /**
     * Call from TimeUpdater
     * Update the remaining time shown on the clock
     */
    private void updateTime() {

        //calculate seconds left
        int secondsLeft = overallLevel.end - Globals.time.getSeconds();
        // At zero or below, the clock shows "-" and stops. The view state is left as it is until
        // updateUI() runs again.
        if (secondsLeft <= 0) {
            //finished
            clock.setText("-");
            cancelTimer();
        } else {
            clock.setText(Formatter.getTimeStr(secondsLeft) + "");
        }
    }

    /**
     * Cancel view update timer, if it's scheduled
     */
    private void cancelTimer() {
        if (timer == null) return;
        Log.i(this.getClass().getName(), "Cancel Timer");

        // cancel(false) lets a tick that is already running finish. One more updateTime() may
        // still be posted.
        timer.cancel(false);
        // A null timer marks the cell as idle, so a later schedule() starts fresh.
        timer = null;
        // Removes the cancelled task from the scheduler queue.
        Globals.scheduler.purge();
    }
}
