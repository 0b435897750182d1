/*
 * Renders one player row in the list where a card is applied, and animates the card's effect on
 * that player. setPlayer binds a player, the row's position name and the card, then shows one
 * panel chosen by card type: an energy or morale bar, a training attribute before and after the
 * boost, or the injury games left. applyCard then either shows an "applied" notice or starts a
 * repeating task on the shared Globals.scheduler. Each tick of that task moves to the UI thread
 * and calls updateEM or updateInjury until animationStep reaches the card value.
 * showAppliedNotification starts a second task that, after two seconds, asks the parent list to
 * refresh. The single timer field holds whichever task is current, and each start, and each rebind
 * to another player, cancels the old one first.
 */
package kickoff.ui.team;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kickoff.model.card.MiscCardData;
import kickoff.model.formation.PositionData;
import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Enums;
import kickoff.util.Globals;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.adapter.ApplyCardPlayerListAdapter;

/**
 * Expects its tag to hold a ViewHolder before setPlayer is called. When it has a parent, that
 * parent is cast to a ListView whose adapter is an ApplyCardPlayerListAdapter.
 */
public class ApplyCardPlayerListItem extends RelativeLayout {
    private static final String LABEL = "ApplyCardPlayerListItem";

    private Player player;
    private MiscCardData cardData;
    private String positionName;
    private PositionData positionData;
    private ViewHolder holder;
    /**
     * Handle of this row's one scheduled task, either animation ticks or the notice hider. It is
     * cancelled and nulled before a new task is stored, and UiHider compares against it to tell
     * whether its own task is still current.
     */
    private Future timer;
    /**
     * Ticks done by the current animation; applyCard resets it to 0, and an animation ends when it
     * equals cardData.value.
     */
    private int animationStep = 0;

    public ApplyCardPlayerListItem(final Context context) {
        super(context);
    }

    public ApplyCardPlayerListItem(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApplyCardPlayerListItem(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(final Player newPlayer, final String newPositionName, final MiscCardData newCardData) {

        // The tag must already hold a ViewHolder for this view; every later method reads holder,
        // so setPlayer has to run before any of them.
        holder = (ViewHolder) this.getTag();

        // Only a different player, compared by reference, stops the running task, so rebinding the
        // same player lets a pending animation or notice continue.
        if (timer != null && newPlayer != player) {
            // cancel(false) lets a tick that is already running finish; purge then drops the
            // cancelled task from the scheduler's queue.
            timer.cancel(false);
            Globals.scheduler.purge();
            timer = null;
        }

        player = newPlayer;
        cardData = newCardData;
        positionName = newPositionName;

        // Backgrounds are set again on every bind because the row may be a reused view that last
        // showed another player.
        this.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.team_management_card_apply_player_list_item_background));
        holder.notificationText.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.teammanagement_card_list_item_notification));


        Log.i(LABEL, "setPlayer");
        if (!PositionData.RESERVED.getName().equals(newPositionName)) {
            Player.isSub(newPositionName);
        }

        holder.overall.setUpperCaseText("" + player.defaultOverall());

        holder.position.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.teammanagement_playerlistitem_rectangle_blue));
        holder.position.setUpperCaseText(newPositionName);

        holder.name.setUpperCaseText(player.getShortName());

        ViewHelper.setPlayerImage1(holder.img, player);

        // Hides any notice left from an earlier card before the value panel is chosen.
        holder.notification.setVisibility(View.GONE);

        // Card type picks the single panel shown, since each show method calls clearUI first. The
        // injury cases show games remaining, val minus el, read from player.inj.
        switch (cardData.getCardType()) {

            case FITNESS:
                showEM(player.energy);
                break;
            case MORALE:
                showEM(player.morale);
                break;
            case TRAINING_DRIBBLING:
                showAttribute((int) player.getAttributes().getDri());
                break;
            case TRAINING_SHOOTING:
                showAttribute((int) player.getAttributes().getSho());
                break;
            case TRAINING_PASSING:
                showAttribute((int) player.getAttributes().getPas());
                break;
            case INJURY_ANKLE: showInjury(player.inj.val-player.inj.el);
                break;
            case INJURY_ARM: showInjury(player.inj.val - player.inj.el);
                break;
            case INJURY_HEAD: showInjury(player.inj.val - player.inj.el);
                break;
            case INJURY_LEG: showInjury(player.inj.val - player.inj.el);
                break;

        }


    }

    /**
     * Shows the energy or morale panel with the value capped at 100 and scales the bar to it. With
     * a capiBarWidth of 200 px, a value of 50 gives 50 * 200 / 100 = 100 px, and 130 is drawn as
     * 100, the full width.
     */
    public void showEM(final int value) {
        clearUI();
        final int newValue = Math.min(value, 100);
        holder.em.setVisibility(View.VISIBLE);
        holder.emText.setUpperCaseText("%" + newValue);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) holder.emBar.getLayoutParams();
        rlp.width = (int) (newValue * this.getResources().getDimension(R.dimen.capiBarWidth) / 100);
        holder.emBar.setLayoutParams(rlp);
    }

    /**
     * EmTick calls this once per tick on the UI thread. It shows initValue plus the ticks so far,
     * capped at 100. Example: morale 70 with a card value of 20 shows 70 up to 90 over 21 ticks
     * and stops at 90 with no notice. Morale 85 reaches the cap and shows 100 and the applied
     * notice at step 20.
     */
    public void updateEM(final int initValue) {
        Log.i(LABEL, "updateEM");
        final int newValue = Math.min(initValue + animationStep, 100);
        showEM(newValue);

        Log.i(LABEL, "updateEM : " + newValue);
        // The check runs before the increment, so the values shown go from initValue + 0 through
        // initValue + cardData.value inclusive.
        if (animationStep == cardData.value) {

            if (timer != null) {
                timer.cancel(false);
                Globals.scheduler.purge();
                timer = null;
            }

            // The notice appears only when the capped value is exactly 100 on the last step.
            if (newValue == 100) {
                showAppliedNotification(Settings.localization.get("card.applied"));
            }

        } else {
            animationStep++;
        }
    }

    /**
     * InjuryTick calls this per tick on the UI thread. Unlike updateEM, it counts the step before
     * showing, so the first tick already shows one game fewer. Example: val 10, el 2 and card
     * value 3 show 7, 6, 5, then stop when animationStep is 3.
     */
    public void updateInjury() {
        Log.i(LABEL, "updateInjury");
        final int newValue;

       animationStep++;



        newValue = player.inj.el + animationStep;
        showInjury(player.inj.val - newValue);

        Log.i(LABEL, "newElapsed : " + newValue);

        // applyCard starts this countdown only when the card value is below the games remaining,
        // so the count shown stays at 1 or more.
        if (animationStep == cardData.value) {

            if (timer != null) {
                timer.cancel(false);
                Globals.scheduler.purge();
                timer = null;
            }


        }
    }

    /**
     * Shows the attribute as read and the value it reaches with the card added; for example, 64
     * with a card value of 5 shows 64 and 69.
     */
    private void showAttribute(final int value) {
        clearUI();
        holder.training.setVisibility(View.VISIBLE);
        holder.trainingVal.setUpperCaseText("" + value);
        holder.trainingBoostedVal.setUpperCaseText("" + (value + cardData.value));
    }

    /**
     * Layouts DEFAULT, SMALL and NORMALH show only the number. Other layouts append the localized
     * "game" string when the value is exactly 1 and "games" otherwise, including 0.
     */
    private void showInjury(final int value) {
        clearUI();
        holder.injury.setVisibility(View.VISIBLE);
        final Enums.Layouts layoutType = Globals.getLayoutType(getContext());
        if (layoutType == Enums.Layouts.DEFAULT || layoutType == Enums.Layouts.SMALL
                || layoutType == Enums.Layouts.NORMALH) {
            holder.injuryText.setText("" + value);
        } else {
            holder.injuryText
                    .setText(value
                            + " "
                            + (value == 1 ? Settings.localization.get("game") : Settings.localization
                            .get("games")));
        }
    }


    /**
     * Hides all three value panels so the show method that follows leaves only its own panel
     * visible.
     */
    private void clearUI() {
        holder.em.setVisibility(View.GONE);
        holder.training.setVisibility(View.GONE);
        holder.injury.setVisibility(View.GONE);
    }

    private void setInjury(final Drawable drawable) {
    }

    private void setEm(final int value) {
    }

    /**
     * Shows the text at once and schedules an Updater whose first run is after 2000 ms, repeating
     * every 2000 ms until UiHider cancels it. The Future is kept in both timer and the hider so
     * the hider can check that it is still the row's current task.
     */
    public void showAppliedNotification(final String text) {
        Log.i(LABEL, "showAppliedNotification");
        holder.notification.setVisibility(View.VISIBLE);
        holder.notificationText.setText(text);
        final Updater updater = new Updater(this);
        timer = Globals.scheduler.scheduleAtFixedRate(updater, 2000l, 2000l, TimeUnit.MILLISECONDS);
        // Set only after scheduling. While it is still null it cannot equal the non-null timer, so
        // an early hider run would just return.
        updater.r.future = timer;

    }

    /**
     * Does not hide the view itself. It tells the parent list's adapter that the data changed so
     * rows are bound again, and a bind through setPlayer sets the notice to GONE. A row without a
     * parent does nothing.
     */
    public void hideAppliedNotification() {
        if (getParent() != null) {
            ListAdapter la = ((ListView) getParent()).getAdapter();

            if (la != null) {
                ((ApplyCardPlayerListAdapter) la).notifyDataSetChanged();
            }
        }

    }

    /**
     * Starts the effect of the bound card. Any earlier task is cancelled and the step count reset,
     * so a second call restarts the animation instead of adding to it.
     */
    public void applyCard() {
        if (timer != null) {
            timer.cancel(false);
            Globals.scheduler.purge();
            timer = null;
        }

        animationStep = 0;

        switch (cardData.getCardType()) {

            case FITNESS:
                // The period spreads the ticks over about one second; a value of 20 gives 1000 /
                // 20 = 50 ms, with the first tick at once.
                long fitnessTimerPeriod = 1000/cardData.value;
                final EMUpdater fitnessUpdater = new EMUpdater(this, player.energy);
                timer = Globals.scheduler.scheduleAtFixedRate(fitnessUpdater, 0l, fitnessTimerPeriod, TimeUnit.MILLISECONDS);
                // The updater receives its own Future only after scheduling, so it can cancel
                // itself later if the row has been collected.
                fitnessUpdater.future = timer;
                break;
            case MORALE:
                long moraleTimerPeriod = 1000/cardData.value;
                final EMUpdater moraleUpdater = new EMUpdater(this, player.morale);
                timer = Globals.scheduler.scheduleAtFixedRate(moraleUpdater, 0l, moraleTimerPeriod, TimeUnit.MILLISECONDS);
                moraleUpdater.future = timer;
                break;
            // Training cards have no animation, because setPlayer already shows the boosted value,
            // so only the notice is shown.
            case TRAINING_DRIBBLING:
                showAppliedNotification(Settings.localization.get("card.applied"));
                break;
            case TRAINING_SHOOTING:
                showAppliedNotification(Settings.localization.get("card.applied"));
                break;
            case TRAINING_PASSING:
                showAppliedNotification(Settings.localization.get("card.applied"));
                break;
            case INJURY_ANKLE:
                // A player with no injury counts as applied at once. Otherwise the countdown runs
                // only when the card covers fewer games than remain, ticking every 250 ms; when it
                // covers them all, the notice is shown without animation.
                if (player.inj == null) {
                    showAppliedNotification(Settings.localization.get("card.applied"));
                } else if (cardData.value < (player.inj.val - player.inj.el)){
                        final InjuryUpdater ankleUpdater = new InjuryUpdater(this);
                        timer = Globals.scheduler.scheduleAtFixedRate(ankleUpdater, 250l, 250l, TimeUnit.MILLISECONDS);
                        ankleUpdater.future = timer;

                    } else {
                        showAppliedNotification(Settings.localization.get("card.applied"));
                    }
                    break;
            // Same rule as the ankle card, but the countdown ticks every 100 ms.
            case INJURY_ARM:
                if (cardData.value >= (player.inj.val - player.inj.el)){
                    showAppliedNotification(Settings.localization.get("card.applied"));
                } else {
                    final InjuryUpdater armUpdater = new InjuryUpdater(this);
                    timer = Globals.scheduler.scheduleAtFixedRate(armUpdater, 100l, 100l, TimeUnit.MILLISECONDS);
                    armUpdater.future = timer;
                }
                break;
            case INJURY_HEAD:
                if (cardData.value >= (player.inj.val - player.inj.el)){
                    showAppliedNotification(Settings.localization.get("card.applied"));
                } else {
                    final InjuryUpdater headUpdater = new InjuryUpdater(this);
                    timer = Globals.scheduler.scheduleAtFixedRate(headUpdater, 100l, 100l, TimeUnit.MILLISECONDS);
                    headUpdater.future = timer;
                }
                break;
            case INJURY_LEG:
                if (cardData.value >= (player.inj.val - player.inj.el)){
                    showAppliedNotification(Settings.localization.get("card.applied"));
                } else {
                    final InjuryUpdater legUpdater = new InjuryUpdater(this);
                    timer = Globals.scheduler.scheduleAtFixedRate(legUpdater, 100l, 100l, TimeUnit.MILLISECONDS);
                    legUpdater.future = timer;
                }
                break;



        }
    }

    /**
     * Caches the row's child views so a bind does not search the view tree again; setPlayer reads
     * it back from the row's tag.
     */
    public static class ViewHolder {

        private KickOffTextView overall;
        private KickOffTextView name;
        private ImageView img;
        private KickOffTextView position;
        private RelativeLayout em;
        private View emBar;
        private KickOffTextView emText;
        private RelativeLayout training;
        private RelativeLayout notification;
        private KickOffTextView notificationText;
        private KickOffTextView trainingVal;
        private KickOffTextView trainingBoostedVal;
        private KickOffTextView attribute;
        private RelativeLayout back;
        private RelativeLayout injury;
        private KickOffTextView injuryText;


        public ViewHolder(ApplyCardPlayerListItem item) {
            overall = (KickOffTextView) item.findViewById(R.id.team_management_card_apply_player_list_item_overall);
            name = (KickOffTextView) item.findViewById(R.id.team_management_card_apply_player_list_item_name);
            img = (ImageView) item.findViewById(R.id.team_management_card_apply_player_list_item_img);
            position = (KickOffTextView) item.findViewById(R.id.team_management_card_apply_player_list_item_pos);
            em = (RelativeLayout) item.findViewById(R.id.team_management_card_apply_player_list_item_em);
            emBar = item.findViewById(R.id.team_management_card_apply_player_list_item_em_bar);
            emText = (KickOffTextView) item.findViewById(R.id.team_management_card_apply_player_list_item_em_text);
            training = (RelativeLayout) item.findViewById(R.id.team_management_card_apply_player_list_item_training);
            notification = (RelativeLayout) item.findViewById(R.id.team_management_card_list_item_notification);
            notificationText = (KickOffTextView) item.findViewById(R.id.team_management_card_list_item_notification_text);
            trainingVal = (KickOffTextView) item.findViewById(R.id.team_management_card_apply_player_list_item_training_value);
            trainingBoostedVal = (KickOffTextView) item.findViewById(R.id.team_management_card_apply_player_list_item_training_boosted);
            notification = (RelativeLayout) item.findViewById(R.id.team_management_card_apply_player_list_item_notification);
            notificationText = (KickOffTextView) item.findViewById(R.id.team_management_card_apply_player_list_item_notification_text);
            injury = (RelativeLayout) item.findViewById(R.id.team_management_card_apply_player_list_item_injury);
            injuryText = (KickOffTextView) item.findViewById(R.id.team_management_card_apply_player_list_item_injury_text);

        }


    }


    /**
     * Runs on the background scheduler. It holds the row only weakly, so a pending task does not
     * keep a discarded row alive, and it forwards each run to the UI thread because views may only
     * be changed there. The row's context must be an Activity for that cast.
     */
    private static final class Updater implements Runnable {

        private final WeakReference<ApplyCardPlayerListItem> ref;
        private final UiHider r;

        private Updater(final ApplyCardPlayerListItem item) {
            this.ref = new WeakReference<>(item);
            Log.i(LABEL, "Updater constructor");
            r = new UiHider(this.ref.get());
        }

        @Override
        public void run() {

            // Once the row has been collected, the task cancels itself, if it knows its Future,
            // instead of repeating forever.
            if (this.ref.get() == null) {
                if (r.future != null) {
                    r.future.cancel(false);
                }
                return;
            }

            ((Activity) this.ref.get().getContext()).runOnUiThread(r);

        }

        /**
         * Runs on the UI thread and acts only while the row's timer is still this task's Future,
         * so a notice task replaced by a rebind or a new applyCard does nothing. It hides the
         * notice once, then cancels its own repeat.
         */
        private static class UiHider implements Runnable {

            private final WeakReference<ApplyCardPlayerListItem> ref;
            /**
             * Volatile because it is written on the scheduling thread after the task starts and
             * read on the UI thread.
             */
            private volatile Future future;

            private UiHider(final ApplyCardPlayerListItem item) {
                this.ref = new WeakReference<>(item);
            }

            @Override
            public void run() {
                final ApplyCardPlayerListItem item = ref.get();
                if (item == null || item.timer != future) {
                    return;
                }
                Log.i(LABEL, "Updater Runnable run");
                item.hideAppliedNotification();
                Log.i(LABEL, "hideAppliedNotification");
                future.cancel(false);
                Globals.scheduler.purge();
            }
        }
    }

    /**
     * Same weak-reference and UI-thread pattern as Updater, used for energy and morale ticks. The
     * start value is captured once, so every tick adds animationStep to the same base rather than
     * to a value that is growing.
     */
    private static final class EMUpdater implements Runnable {

        private final WeakReference<ApplyCardPlayerListItem> ref;
        private final EmTick r;
        private volatile Future future;

        private EMUpdater(final ApplyCardPlayerListItem item, final int initValue) {
            this.ref = new WeakReference<>(item);
            r = new EmTick(this.ref.get(), initValue);
        }

        @Override
        public void run() {

            if (this.ref.get() == null) {
                if (future != null) {
                    future.cancel(false);
                }
                return;
            }

            ((Activity) this.ref.get().getContext()).runOnUiThread(r);

        }

        private static class EmTick implements Runnable {

            private final WeakReference<ApplyCardPlayerListItem> ref;
            private final int initValue;

            private EmTick(final ApplyCardPlayerListItem item, final int initValue) {
                this.ref = new WeakReference<>(item);
                this.initValue = initValue;
            }

            @Override
            public void run() {
                // A tick for a collected row is skipped; stopping is left to updateEM or to the
                // outer runnable's own check.
                final ApplyCardPlayerListItem item = ref.get();
                if (item == null) {
                    return;
                }
                item.updateEM(initValue);
            }

        }
    }

    /**
     * Same pattern for the injury countdown. The inner tick carries no value because updateInjury
     * reads the player's injury again on each tick.
     */
    private static final class InjuryUpdater implements Runnable {

        private final WeakReference<ApplyCardPlayerListItem> ref;
        private final InjuryTick r;
        private volatile Future future;

        private InjuryUpdater(final ApplyCardPlayerListItem item) {
            this.ref = new WeakReference<>(item);

            r = new InjuryTick(this.ref.get());
        }

        @Override
        public void run() {

            if (this.ref.get() == null) {
                if (future != null) {
                    future.cancel(false);
                }
                return;
            }

            ((Activity) this.ref.get().getContext()).runOnUiThread(r);

        }

        private static class InjuryTick implements Runnable {

            private final WeakReference<ApplyCardPlayerListItem> ref;

            private InjuryTick(final ApplyCardPlayerListItem item) {
                this.ref = new WeakReference<>(item);
            }

            @Override
            public void run() {
                final ApplyCardPlayerListItem item = ref.get();
                if (item == null) {
                    return;
                }
                item.updateInjury();
            }
        }
    }
}
