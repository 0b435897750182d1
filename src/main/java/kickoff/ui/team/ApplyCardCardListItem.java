/*
 * A list row that shows one misc card's icon, count, category and value, and can flash an
 * "applied" banner for two seconds. setCardData() expects the row's tag to already hold its
 * ViewHolder and fills the views from it. showAppliedNotification() shows the banner and schedules
 * a one-shot Updater on Globals.scheduler. That task posts UiHider to the UI thread, which calls
 * hideAppliedNotification() to hide the banner, refresh the count and cancel the timer. Detaching
 * the row while a timer is set hides the banner at once.
 */
package kickoff.ui.team;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kickoff.model.card.CardType;
import kickoff.model.card.MiscCardData;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class ApplyCardCardListItem extends RelativeLayout {

    public MiscCardData cardData;
    private static final String LABEL = "ApplyCardCardListItem";
    /**
     * Pending one-shot hide task from showAppliedNotification().
     */
    private Future timer;
    private ViewHolder holder;
    public ApplyCardCardListItem(Context context) {
        super(context);
    }

    public ApplyCardCardListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setCardData(MiscCardData cardData) {
        // The tag must already hold a ViewHolder for this row. The holder is kept in a field for
        // the other methods, so they need setCardData() to have run first.
        holder = (ViewHolder) getTag();
        this.cardData = cardData;

        holder.notificationText.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_card_list_item_notification));
        DrawableCacher.setDrawable(holder.img, cardData.getIcon());
        // Uses the singular suffix only for exactly one card; 0 and any larger count use the
        // plural.
        if (cardData.amount == 1)
            holder.amount.setText(cardData.amount + " " + Settings.localization.get("amount.s"));
        else
            holder.amount.setText(cardData.amount + " " + Settings.localization.get("amount.p"));

        holder.category.setText(cardData.getCategory());

        holder.value.setUpperCaseText(cardData.getListValueDisplay());

    }

    public CardType getType() {
        return cardData.getCardType();
    }

    public void showAppliedNotification() {
        holder.notification.setVisibility(View.VISIBLE);
        holder.notificationText.setText(Settings.localization.get("card.applied"));
        // A single run comes after 2 s and hides the banner. Any earlier pending run is cancelled.
        if (timer != null)
            timer.cancel(false);
        timer = Globals.scheduler.schedule(new Updater(this), 2000L, TimeUnit.MILLISECONDS);
    }

    public void hideAppliedNotification() {
        holder.notification.setVisibility(View.GONE);
        // The count is rewritten here so that a changed amount shows once the banner goes away.
        if (cardData.amount == 1)
            holder.amount.setText(cardData.amount + " " + Settings.localization.get("amount.s"));
        else
            holder.amount.setText(cardData.amount + " " + Settings.localization.get("amount.p"));

        if (timer != null) {
            timer.cancel(false);
            Globals.scheduler.purge();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pending hide is done at once on detach, which also cancels the timer.
        if (timer != null)
            hideAppliedNotification();
    }

    /**
     * Holds the row's child views, looked up once in the constructor. setCardData() reads it back
     * from the row's tag.
     */
    public static class ViewHolder {
        private ImageView img;

        private KickOffTextView amount;
        private KickOffTextView value;

        private RelativeLayout notification;
        private KickOffTextView notificationText;
        private KickOffTextView category;
        public ViewHolder(
                ApplyCardCardListItem vi) {
            img = (ImageView) vi.findViewById(R.id.team_management_card_list_item_img);
            amount = (KickOffTextView) vi.findViewById(R.id.team_management_card_list_item_amount);
            value = (KickOffTextView) vi.findViewById(R.id.team_management_card_list_item_value);

            notification = (RelativeLayout) vi.findViewById(R.id.team_management_card_list_item_notification);
            notificationText = (KickOffTextView) vi.findViewById(R.id.team_management_card_list_item_notification_text);
            category = (KickOffTextView) vi.findViewById(R.id.team_management_card_list_item_category);
        }
    }


    /**
     * Runs on the scheduler thread and forwards to the UI thread through the row's context, which
     * must be an Activity for the cast to work. Weak references let a pending task skip rows that
     * have been garbage collected.
     */
    private static final class Updater implements Runnable {

        private final WeakReference<ApplyCardCardListItem> ref;
        private final UiHider uiHider;

        private Updater(ApplyCardCardListItem item) {
            ref = new WeakReference<ApplyCardCardListItem>(item);
            // The UiHider gets the same row, held through its own weak reference.
            uiHider = new UiHider(ref.get());
        }


        @Override
        public void run() {
            if (ref.get() == null) {
                return;
            }

            ((Activity) ref.get().getContext()).runOnUiThread(uiHider);


        }

        private static class UiHider implements Runnable {
            private final WeakReference<ApplyCardCardListItem> ref;

            private UiHider(ApplyCardCardListItem item) {
                ref = new WeakReference<ApplyCardCardListItem>(item);
            }

            @Override
            public void run() {
                if (ref.get() == null) {
                    return;
                }

                ref.get().hideAppliedNotification();
            }
        }
    }
}
