/*
 * Renders one player attribute row: its name, current value, an upgrade limit, and either a paid
 * "finish training" control with a live countdown or an upgrade button. setAttribute takes the
 * ViewHolder from the view's tag and checks whether the club trainer is training this very
 * attribute of this player. It then wires the finish button and starts a repeating Updater, or
 * sets up the upgrade button instead. Updater runs on Globals.scheduler, hops to the UI thread and
 * calls updateTime, which redraws the time and ring and cancels the timer once the end has passed.
 * A successful finish request sets the attribute to the stored limit and refreshes the adapter if
 * it still exists.
 */
package kickoff.ui.playercard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kickoff.model.player.Attribute;
import kickoff.model.player.Player;
import kickoff.model.response.PlayerUpgradeResponse;
import kickoff.model.staff.Trainer;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButtonLayout;
import kickoff.ui.views.PriceView;
import kickoff.ui.views.Ring;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class AttributeListItem extends RelativeLayout {
    private static final String LABEL = "AttributeListItem";
    private ViewHolder holder;
    private Attribute attribute;
    private Attribute attributeLimit;
    /**
     * Last value passed to setLimit; after a paid finish it becomes the attribute's new value.
     */
    private int limit;
    private int no;
    private boolean isTraining;
    /**
     * Handle to the repeating Updater task; only set for the row that is in training, and
     * cancelled by finishTraining.
     */
    private Future timer;
    private Player player;
    private boolean userPlayer;
    private int code;
    /**
     * Held weakly, so the adapter may be gone by the time the finish response arrives; the
     * callback checks for null.
     */
    private WeakReference<PlayerCardAttributeListAdapter> adapterWeakReference;

    public AttributeListItem(final Context context) {
        super(context);
    }

    public AttributeListItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * attributeLimit may be null; controls are only shown when isMyPlayer is true and the player
     * is not in a match.
     */
    public void setAttribute(final Player player, final Attribute attribute, final boolean isMyPlayer, final Attribute attributeLimit, PlayerCardAttributeListAdapter playerCardAttributeListAdapter) {
        adapterWeakReference = new WeakReference<PlayerCardAttributeListAdapter>(playerCardAttributeListAdapter);
        // The tag must already hold a ViewHolder built for this item, or the holder calls below
        // fail.
        this.holder = (AttributeListItem.ViewHolder) getTag();
        this.player = player;
        this.attribute = attribute;
        this.userPlayer = isMyPlayer;
        this.attributeLimit = attributeLimit;

        final Trainer trainer = Globals.data.club.trainer;
        // The null checks come before equals, so a trainer with no player or attribute never marks
        // a row as training.
        isTraining = trainer.playerId != null && trainer.att != null && trainer.playerId.equals(this.player.id) && attribute.attName.equals(trainer.att);
        if (isTraining && isMyPlayer && !player.inMatch) {
            final PriceView pv = new PriceView(getContext());
            // Remaining time is rounded to whole hours and one is added; e.g. 5400 s gives 1.5,
            // rounded to 2, so token is 3, and an end already passed by 100 s rounds to 0 and
            // gives 1.
            int i = (int) Math.round(((float) (Globals.data.club.trainer.end - Globals.time.getSeconds())) / 3600.0);
            final int token = i + 1;
            pv.setPrice(0, token);

            this.holder.finishButton.setIcon(pv);
            this.holder.finishButton.setText(Settings.localization.get("training.finish"));
            this.holder.finishButton.setOnClickListener(new OnClickListener() {
                public void onClick(final View v) {
                    ((MainActivity) getContext()).confirm(Settings.localization.get("msg.training.finish.title"), Settings.localization.get("msg.training.finish", player.getName(), token), Settings.localization.get("ok"), new OnClickListener() {
                        public void onClick(View v) {
                            // The price is checked against the club's cc before any request; too
                            // little opens the funds dialog and nothing is posted.
                            if (Globals.data.club.cc < token) {
                                Globals.openInsufficientFundsDialog(getContext(), false);
                            } else {
                                // The request has an empty body; the player id and attribute name
                                // travel in the path.
                                final String url = String.format("%s/train/%s/%s?f=1", Settings.serviceUrl, player.id, attribute.attName);
                                Log.i(LABEL, "card apply : " + url);

                                new RestClient().post(url, "", new JsonResponseHandler<PlayerUpgradeResponse>(PlayerUpgradeResponse.class) {
                                    @Override
                                    public void onSuccess(final int statusCode, final Header[] headers, final PlayerUpgradeResponse response) {
                                        // Only result 1 counts as success: club data is synced
                                        // from the response, funds are redrawn and the trainer's
                                        // upgrade is closed out before the row changes.
                                        if (response.result == 1) {
                                            response.cu.sync(Globals.data.club);
                                            Globals.refreshFunds((Activity) getContext());

                                            Globals.data.club.trainer.finishPlayerUpgrade();
                                            // limit comes from setLimit at the end of
                                            // setAttribute; when attributeLimit was null, setLimit
                                            // is skipped and limit keeps whatever it held before.
                                            attribute.val = limit;
                                            PlayerCardAttributeListAdapter adapter = adapterWeakReference.get();
                                            if(adapter != null)
                                                adapter.notifyDataSetChanged();
                                        } else {
                                            Log.i(LABEL, "Apply card response msg : " + response.msg);
                                        }
                                    }

                                });

                            }
                        }
                    }, Settings.localization.get("cancel"), new OnClickListener() {
                        // Cancel does nothing beyond what confirm itself does on dismiss.
                        public void onClick(View v) {
                        }
                    });
                }
            });

            // Draws once at once; the task below also starts with zero delay, so a second redraw
            // follows almost at once, then one per second.
            updateTime();
            timer = Globals.scheduler.scheduleAtFixedRate(new Updater(this), 0, 1000, TimeUnit.MILLISECONDS);
        } else {
            if (isMyPlayer && !player.inMatch) {
                // INVISIBLE rather than GONE, so the button still takes up its space in the row.
                if (attributeLimit == null) {
                    this.holder.upgradeButton.setVisibility(View.INVISIBLE);
                } else {
                    this.holder.upgradeButton.setVisibility(View.VISIBLE);
                    // A limit equal to the current value, or a limit of 0, leaves the button
                    // disabled with no click listener.
                    if (attribute.val == attributeLimit.val || attributeLimit.val == 0) {
                        this.holder.upgradeButton.setEnabled(false);
                    } else {
                        this.holder.upgradeButton.setOnClickListener(new OnClickListener() {
                            public void onClick(final View view) {
                                Globals.openStaffPopup((Activity) getContext(), player, attribute.attName);
                            }
                        });
                    }
                }
            }
        }

        this.holder.attributeText.setLocalizedText("att." + attribute.attName);
        this.holder.attributeVal.numberFormat(attribute.val);
        // Without a limit the limit text is not set at all.
        if (attributeLimit != null) setLimit((int) attributeLimit.val);
    }

    public int getNo() {
        return no;
    }

    public void setNo(final int no) {
        this.no = no;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public void setLimit(final int limit) {
        this.limit = limit;
        // A limit of 0 falls back to the current value; e.g. limit 0 with value 47 shows 47.
        int limitInt = limit != 0 ? limit : (int) attribute.val;
        if (userPlayer && !this.player.inMatch) {
            this.holder.attributeValLim.numberFormat(limitInt);
        } else {
            // Other players, or a player in a match, get neither the arrow nor the limit value.
            this.holder.arrow.setVisibility(GONE);
            this.holder.attributeValLim.setVisibility(GONE);
        }
    }

    /**
     * Touches views, so it must run on the UI thread; Updater.UiRunnable ensures this for timed
     * calls.
     */
    public void updateTime() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int left = Globals.data.club.trainer.end - Globals.time.getSeconds();

        // Only a negative count stops the timer; at exactly 0 the row is still drawn, with a full
        // ring.
        if (left < 0) {
            finishTraining();
            return;
        }

        holder.trainingTime.setText(Formatter.formatSeconds(left));

        // The ring is rebuilt every tick: the old one is removed and a new one added.
        holder.detail.removeView(holder.timerRing);
        holder.timerRing = null;

        // progress of the current minute, in percent
        float m = (float) ((float) left % 60.0 * 100.0 / 60.0);
        // Whole minutes give 0, which is shown as a full ring; e.g. 75 s left gives 15 s, so 25,
        // and 120 s gives 0, so 100.
        m = m <= 0 ? 100 : m;
        holder.timerRing = new Ring(getContext(), 0xfffbb040, 0xffffffff, 0xffffffff, 0, 18f * metrics.density, m);

        // A 36dp square pinned top-left, shifted 2.5dp right of the icon dimension and 22.5dp
        // down.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int) (36.0 * metrics.density), (int) (36.0 * metrics.density));
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        p.setMargins((int) (getResources().getDimension(R.dimen.playerCardTrainingTimeIconLeft) + 2.5 * metrics.density), (int) (22.5 * metrics.density), 0, 0);

        holder.timerRing.setLayoutParams(p);
        holder.detail.addView(holder.timerRing);
    }

    /**
     * cancel(false) lets a tick already running finish; purge drops the cancelled task from the
     * scheduler queue. The trainer state and the views are left as they are.
     */
    private void finishTraining() {
        if (timer != null) {
            timer.cancel(false);
            Globals.scheduler.purge();
        }
    }

    /**
     * Runs on the scheduler thread and only forwards work to the UI thread; both runnables hold
     * the item weakly, so the scheduled task does not keep the view reachable.
     */
    private static final class Updater implements Runnable {
        private final WeakReference<AttributeListItem> ref;
        private final UiRunnable runOnUi;

        private Updater(final AttributeListItem listItem) {
            ref = new WeakReference<AttributeListItem>(listItem);
            // One UiRunnable is built here and posted again on every tick.
            runOnUi = new UiRunnable(ref.get());
        }

        /**
         * The item's context must be an Activity for the UI-thread hop.
         */
        public void run() {
            if (ref.get() == null) {
                Log.i(LABEL + ".R", "AttributeListItem ref is NULL!");
                return;
            }

            ((Activity) ref.get().getContext()).runOnUiThread(runOnUi);
        }

        private static class UiRunnable implements Runnable {
            private final WeakReference<AttributeListItem> ref;

            private UiRunnable(final AttributeListItem listItem) {
                ref = new WeakReference<AttributeListItem>(listItem);
            }

            public void run() {
                if (ref.get() == null) {
                    Log.i(LABEL + ".R", "AttributeListItem ref is NULL!");
                    return;
                }

                // May cancel the very timer that posted it, once the end time has passed.
                ref.get().updateTime();
            }
        }
    }

    /**
     * Looks up the row's child views once by id; timerRing starts null and is replaced by
     * updateTime on every tick.
     */
    public static class ViewHolder {
        KickOffTextView attributeText;
        View back;
        KickOffTextView attributeVal;
        ImageView arrow;
        KickOffTextView attributeValLim;

        KickOffTextView trainingTime;
        RelativeLayout detail;
        Ring timerRing;
        KickoffButtonLayout finishButton;
        Button upgradeButton;

        public ViewHolder(AttributeListItem item) {
            this.attributeText = (KickOffTextView) item.findViewById(R.id.txt_attribute);
            this.back = item.findViewById(R.id.inner_back);
            this.attributeVal = (KickOffTextView) item.findViewById(R.id.txt_attribute_val);
            this.arrow = (ImageView) item.findViewById(R.id.img_arrow);
            this.attributeValLim = (KickOffTextView) item.findViewById(R.id.txt_attribute_val_lim);

            this.trainingTime = (KickOffTextView) item.findViewById(R.id.trainingTime);
            this.detail = (RelativeLayout) item.findViewById(R.id.playarcard_attr_detail);
            this.finishButton = (KickoffButtonLayout) item.findViewById(R.id.finishButton);
            this.upgradeButton = (Button) item.findViewById(R.id.upgradeButton);
        }
    }
}
