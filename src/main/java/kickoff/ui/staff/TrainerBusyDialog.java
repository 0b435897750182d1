/*
 * Shows the club trainer's current job with a live countdown, and a button that pays tokens to
 * finish the job at once. onCreateView reads Globals.data.club.trainer to pick the end time, the
 * label and the service path. It then starts a one-second fixed-rate task on Globals.scheduler,
 * which hands a weakly held updater to the UI thread to redraw the clock and the finish price
 * until time runs out. finishUpgrade() posts the chosen path and, on success, finishes the job
 * locally and syncs the club; every dismiss() stops the timer.
 */
package kickoff.ui.staff;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kickoff.model.formation.Formations;
import kickoff.model.response.PlayerUpgradeResponse;
import kickoff.model.staff.StaffData;
import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;
import kickoff.util.receivers.LocalNotificationManager;

import org.apache.http.Header;

public class TrainerBusyDialog extends KoDialog {

    @Override
    protected int bgResource() {
        return R.id.allview;
    }

    private TextView time;
    /**
     * Handle of the repeating countdown task. It is null when none is running, which lets
     * cancelTimer() be called any number of times.
     */
    private Future timer;
    /**
     * Moment the job ends, in the seconds of Globals.time. It stays 0 when the trainer is neither
     * training a player nor upgrading.
     */
    private int end;
    /**
     * True when the trainer is upgrading itself. This picks both the finish price formula and
     * which local finish method runs after a successful request.
     */
    private boolean updateTrainer;
    private KickoffButton finishButton;
    private static String TAG = "TrainerBusyDialog";

    @Override
    public void dismiss() {
        // Stops the countdown after closing, so the scheduler no longer posts UI updates for this
        // dialog.
        super.dismiss();
        cancelTimer();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.trainer_busy, container, false);
        // Consumes every touch on the container, so taps inside the panel stop there and are not
        // passed to its parent.
        view.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        time = (TextView) view.findViewById(R.id.clock);
        finishButton = (KickoffButton) view.findViewById(R.id.finishButton);
        String label = "";
        String servicePath = null;

        // A set playerId means a player is being trained, and that wins over the trainer's own
        // upgrade. Position is checked before formation, and the attribute is the fallback. The
        // same order is used when finishing. servicePath is the path posted by
        // finishUpgrade().
        if (Globals.data.club.trainer.playerId != null) {
            end = Globals.data.club.trainer.end;
            updateTrainer = false;//not trainer itself upgraded
            if (Globals.data.club.trainer.po != null) {
                label = Settings.localization.get("msg.trainerBusyWithPosition",
                        Globals.data.club.trainer.playerName,
                        Globals.data.club.trainer.po);
                servicePath = "/trainPosition/" + Globals.data.club.trainer.playerId + "/" + Globals.data.club.trainer.po;
            } else if (Globals.data.club.trainer.fo != null) {
                label = Settings.localization.get("msg.trainerBusyWithFormation",
                        Globals.data.club.trainer.playerName,
                        Formations.formationMap.get(Globals.data.club.trainer.fo).getLongLabel());
                servicePath = "/trainFormation/" + Globals.data.club.trainer.playerId + "/" + Globals.data.club.trainer.fo;
            } else {
                label = Settings.localization.get("msg.trainerBusyWithPlayer",
                        Globals.data.club.trainer.playerName,
                        Settings.localization.get("att." + Globals.data.club.trainer.att));
                servicePath = "/train/" + Globals.data.club.trainer.playerId + "/" + Globals.data.club.trainer.att;
            }
        } else if (Globals.data.club.trainer.isUpgrading()) {
            end = Globals.data.club.trainer.getCurrentOverall().end;
            updateTrainer = true;
            label = Settings.localization.get("msg.trainerBusyUpgrading");
            servicePath = "/" + Globals.data.club.trainer.upgradeUri;
        }

        TextView tv = (TextView) view.findViewById(R.id.descLabel);
        tv.setText(label);


        tv = (TextView) view.findViewById(R.id.staffName);
        tv.setText(Globals.data.club.trainer.name);

        // Maps base overall to a picture index in steps of five from 55. An overall of 70 gives
        // (70 - 55) / 5 = 3, and 55 to 59 all give 0.
        int level = (Globals.data.club.trainer.getBaseOverall() - 55) / 5;

        ImageView staffImage = (ImageView) view.findViewById(R.id.trainerImage);
        int trainerWidth = (int) staffImage.getResources().getDimension(R.dimen.trainerPopup_trainerWidth);
        int trainerHeight = (int) staffImage.getResources().getDimension(R.dimen.trainerPopup_trainerHeight);
        DrawableCacher.setResizedDrawable(staffImage, Globals.trainerResources[level], trainerWidth, trainerHeight);

        // The first tick runs at once (delay 0), so the clock and the price are filled in
        // immediately and then every second.
        schedule();

        // With no job found, the button gets no listener and a tap does nothing.
        if (servicePath != null) {
            // Copied to a final local so the anonymous listener can capture it.
            final String finalServicePath = servicePath;
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishUpgrade(finalServicePath);
                }
            });
        }

        return view;
    }

    private void finishUpgrade(String servicePath) {

        // Passes 0 in the first amount and the token price in the second, the money-then-tokens
        // order AddTraitDialog also uses. It returns before any request when the player can't pay.
        if (!Globals.canBuy(getActivity(), 0, getFinishPrice()))
            return;

        RestClient rc = new RestClient();
        // Posts to the path picked in onCreateView with the body f=1 and parses the reply as a
        // PlayerUpgradeResponse.
        rc.post(Settings.serviceUrl + servicePath, "f=1", new JsonResponseHandler<PlayerUpgradeResponse>(PlayerUpgradeResponse.class) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, PlayerUpgradeResponse resp) {
                // A result of 1 means the server finished the job. Any other value is shown
                // through Globals.handleRespMsg.
                if (resp.result == 1) {
                    if(updateTrainer){
                        // The notification id is computed from the trainer's active overall and
                        // object name before finishUpgrade() runs, so it reflects the trainer's
                        // state as it was before finishing.
                        LocalNotificationManager.cancelLocalNotification(
                                TrainerBusyDialog.this.getActivity(),
                                LocalNotificationManager.getRequestIdForStaff(Globals.data.club.trainer.activeOverall(),Globals.data.club.trainer.objectName));
                        Globals.data.club.trainer.finishUpgrade();
                    }
                    else{
                        // Uses the same po, fo, attribute order as onCreateView, so the local
                        // finish matches the path that was posted.
                        if (Globals.data.club.trainer.po != null)
                            Globals.data.club.trainer.finishPositionUpgrade();
                        else if (Globals.data.club.trainer.fo != null)
                            Globals.data.club.trainer.finishFormationUpgrade();
                        else
                            Globals.data.club.trainer.finishPlayerUpgrade();
                    }


                    // The server's club data is synced in after the local finish. Then funds are
                    // redrawn and the dialog is closed, which also stops the timer.
                    resp.cu.sync(Globals.data.club);
                    Globals.refreshFunds(TrainerBusyDialog.this.getActivity());
                    TrainerBusyDialog.this.dismiss();
                } else
                    Globals.handleRespMsg(TrainerBusyDialog.this.getActivity(), resp.msg);
            }
        });
    }

    private void setFinishPrice() {

        finishButton.setPrice(0, getFinishPrice());
    }

    /**
     * Trainer upgrades use a fixed token table keyed by base overall. Player training costs the
     * hours left, rounded, plus one: 5400 s is 1.5 h, which rounds to 2, so 3 tokens; 1200 s is
     * 0.33 h, which rounds to 0, so 1 token.
     */
    private int getFinishPrice() {
        if (updateTrainer)
            return StaffData.FINISH_NOW_TOKENS.get(Globals.data.club.trainer.getBaseOverall());
        else {
            int seconds = end - Globals.time.getSeconds();
            float hours = seconds / 3600.0f;
            return Math.round(hours) + 1;
        }
    }

    private void schedule() {
        // Fires every 1000 ms starting at once. The task holds the dialog only weakly, so a
        // pending tick does not keep the dialog in memory.
        timer = Globals.scheduler.scheduleAtFixedRate(new BusyTrainerCounter(this), 0L, 1000L, TimeUnit.MILLISECONDS);
    }

    private void updateTime() {

        // At or past the end, the clock shows "-" and the timer stops itself. Otherwise the time
        // left and the finish price are redrawn each tick, so the player-training price tracks the
        // time remaining.
        int timeLeft = end - Globals.time.getSeconds();
        if (timeLeft <= 0) {
            time.setText("-");
            cancelTimer();
        } else {
            time.setText("" + Formatter.getTimeStr(timeLeft));
            setFinishPrice();
        }
    }

    /**
     * Runs on the scheduler thread and forwards to the UI thread, since views may only be changed
     * there. Both runnables hold weak references to the dialog.
     */
    private static final class BusyTrainerCounter implements Runnable {

        private final UiTimeUpdater uiUpdater;
        private final WeakReference<TrainerBusyDialog> ref;

        private BusyTrainerCounter(TrainerBusyDialog dialog) {
            ref = new WeakReference<TrainerBusyDialog>(dialog);
            // One UiTimeUpdater is made here and posted again on every tick.
            uiUpdater = new UiTimeUpdater(ref.get());
        }

        @Override
        public void run() {
            // Skips the tick once the dialog has been garbage collected.
            if (ref.get() == null) {
                Log.i("PlayerUpgradeDialog.PlayerUpgrader", "PlayerUpgradeDialog ref is NULL!");
                return;
            }

            ref.get().getActivity().runOnUiThread(uiUpdater);

        }

        private static class UiTimeUpdater implements Runnable {
            private final WeakReference<TrainerBusyDialog> ref;

            private UiTimeUpdater(TrainerBusyDialog dialog) {
                ref = new WeakReference<TrainerBusyDialog>(dialog);
            }

            @Override
            public void run() {
                if (ref.get() == null) {
                    Log.i("PlayerUpgradeDialog.R", "PlayerUpgradeDialog ref is NULL!");
                    return;
                }

                ref.get().updateTime();
            }
        }
    }

    /**
     * cancel(false) lets a tick that is already running finish instead of interrupting it.
     * Clearing the field makes later calls return early, and purge() asks the scheduler to drop
     * cancelled tasks from its queue.
     */
    private void cancelTimer() {
        if (timer == null)
            return;
        Log.i(TAG, "Cancel Timer");
        timer.cancel(false);
        timer = null;
        Globals.scheduler.purge();
    }

}
