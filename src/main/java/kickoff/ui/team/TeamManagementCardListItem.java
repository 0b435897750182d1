/*
 * Displays one card in a list and briefly flags it as applied. setCardData reads a ViewHolder from
 * the view's tag, so the list code must attach one before binding. It then fills the icon, amount,
 * header, value, category and a colour chosen by card type. showAppliedNotification shows a label
 * and schedules a background task that, through the UI thread, calls hideAppliedNotification about
 * two seconds later. The stored Future lets a new show or an explicit hide cancel a pending run.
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
import kickoff.ui.views.Triangle;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class TeamManagementCardListItem extends RelativeLayout {

	private static final String LABEL = "TeamManagementCardListItem";	
	
	private ViewHolder holder;
	private Future timer;
	public MiscCardData cardData;

	public TeamManagementCardListItem(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public TeamManagementCardListItem(Context context) {
		super(context);
	}
	
	
	public void setCardData(MiscCardData card) {
		// The tag must already hold a ViewHolder built for this view.
		holder = (ViewHolder)getTag();
		this.cardData = card;
		
		// Reset stuff
		holder.notificationText.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.teammanagement_card_list_item_notification));
		
		DrawableCacher.setDrawable(holder.img, card.getIcon());
		// Exactly one uses the singular text key; any other amount, zero included, uses the plural
		// one.
		if(card.amount == 1) {
			holder.amount.setText(card.amount+" "+Settings.localization.get("amount.s"));
		} else {
			holder.amount.setText(card.amount+" "+Settings.localization.get("amount.p"));			
		}
		holder.type.setUpperCaseText(card.getHeader());
		
		CardType type = card.getCardType();
		// Injury types share one colour and training types share another. Any other type sets no
		// colour here, so the views keep whatever they last showed.
		if(type==CardType.FITNESS){
			holder.type.setBackgroundColor(-282560);
			holder.triangle.setColor(-282560);
		} else if(type==CardType.MORALE) {
			holder.type.setBackgroundColor(-6414493);
			holder.triangle.setColor(-6414493);			
		} else if(type==CardType.INJURY_HEAD || type==CardType.INJURY_LEG || type==CardType.INJURY_ANKLE || type==CardType.INJURY_ARM ) {
			holder.type.setBackgroundColor(-12995254);
			holder.triangle.setColor(-12995254);						
		} else if(type==CardType.TRAINING_PASSING || type==CardType.TRAINING_SHOOTING || type==CardType.TRAINING_DRIBBLING) {
			holder.type.setBackgroundColor(-14912068);
			holder.triangle.setColor(-14912068);									
		}
		
		holder.value.setUpperCaseText(card.getListValueDisplay());
		holder.category.setText(card.getCategory());
	}
	
	/**
	 * Valid only after setCardData has supplied the data.
	 */
	public CardType getType() {
		return cardData.getCardType();
	}

	
	
	public void showAppliedNotification() {
		holder.notification.setVisibility(View.VISIBLE);
		holder.notificationText.setText(Settings.localization.get("card.applied"));
		// The task runs once, 2000 ms from now, and hides the notification. Any earlier pending
		// task is cancelled first.
		if(timer!=null) {
			timer.cancel(false);
		}
		timer  = Globals.scheduler.schedule(new Updater(this), 2000, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Cancelling with false does not interrupt a task already running; purge then asks the
	 * scheduler to drop cancelled tasks from its queue. When the hide comes from the scheduled
	 * task itself, its own Future is already done, so the cancel has no effect.
	 */
	public void hideAppliedNotification() {
		holder.notification.setVisibility(View.GONE);
		if(timer!=null) {
			timer.cancel(false);
			Globals.scheduler.purge();
		}
	}
	
	
	/**
	 * Runs on the scheduler's thread and hands the hide to the UI thread, where views must be
	 * changed. The item's context is cast to Activity, so the item must be created with an
	 * Activity context. Both classes hold the item only weakly, so a pending task does not keep
	 * the view alive, and each run returns early once the item is gone.
	 */
	private static final class Updater implements Runnable {
		private final WeakReference<TeamManagementCardListItem> ref;		
		private final HideTask hideTask;
		
		private Updater(TeamManagementCardListItem parent) {
			ref = new WeakReference<TeamManagementCardListItem>(parent);			
			hideTask = new HideTask(ref.get());
		}

		@Override
		public void run() {
			if(ref.get()==null) return;
			((Activity)ref.get().getContext()).runOnUiThread(hideTask);	
		}

		private static class HideTask implements Runnable {
			
			private final WeakReference<TeamManagementCardListItem> ref;

			private HideTask(TeamManagementCardListItem parent) {
				ref = new WeakReference<TeamManagementCardListItem>(parent);
			}

			@Override
			public void run() {
				if(ref.get() ==null) return;
				ref.get().hideAppliedNotification();				
				
			}			
		}

	}

	/**
	 * Caches the child views, found once per item, so binding does not look them up each time.
	 */
	public static class ViewHolder {
		private ImageView img;
		private KickOffTextView amount,category,type,value,notificationText;
		private RelativeLayout notification;
		private Triangle triangle;
		
		public ViewHolder(TeamManagementCardListItem view) {
			img = (ImageView)view.findViewById(R.id.team_management_card_list_item_img);
			amount = (KickOffTextView)view.findViewById(R.id.team_management_card_list_item_amount);
			category = (KickOffTextView)view.findViewById(R.id.team_management_card_list_item_category);
			type = (KickOffTextView)view.findViewById(R.id.team_management_card_list_item_type);
			value = (KickOffTextView)view.findViewById(R.id.team_management_card_list_item_value);
			notification = (RelativeLayout)view.findViewById(R.id.team_management_card_list_item_notification);
			notificationText = (KickOffTextView)view.findViewById(R.id.team_management_card_list_item_notification_text);
			triangle = (Triangle)view.findViewById(R.id.team_management_card_list_item_triangle1);
		}
	}



}
