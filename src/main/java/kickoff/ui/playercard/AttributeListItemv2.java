/*
 * Renders one row of a player card, chosen by type: a blank row for 0, a coloured category header
 * with a localized title and total for 1 to 4, an energy or morale bar whose button opens a card
 * purchase flow for 5 and 6, and for any other type an attribute row. The attribute row shows the
 * plain value, an upgrade bar that opens the staff popup, or a live training countdown with a paid
 * finish button. setData must run first: it resets state, looks up child views and picks the
 * branch, and updateUI rebuilds the attribute row from the stored fields. While training, an
 * Updater scheduled on the shared scheduler ticks every second and hands updateTime to the UI
 * thread, which ends training once the trainer's end time has passed.
 */
package kickoff.ui.playercard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kickoff.model.card.CardType;
import kickoff.model.player.Attribute;
import kickoff.model.player.Player;
import kickoff.model.response.PlayerTrainingResponse;
import kickoff.model.staff.Trainer;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.AttributeTrainingDrawable;
import org.apache.http.Header;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.ui.views.PlayerCardDrawable;
import kickoff.ui.views.UpArrowDrawable;
import kickoff.util.DrawableCacher;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.client.RestClient;

public class AttributeListItemv2 extends RelativeLayout  {

	private static final String LABEL = "AttributeListItemv2";
	private KickOffTextView name;

	private KickOffTextView timeView,headerText,headerValue;
	private KickoffButton button;
	private KickoffButton buttonFinish;
	private KickOffTextView attributeValue;

	private ImageView iconTraining;
	private ImageView iconClock;
	private ImageView boost;
	private RelativeLayout header;

	private Attribute attribute;
	private Attribute attributeLimit;

	private boolean enableControls;
	private boolean isTraining;
	private boolean boosted;

	private Player player;

	/**
	 * Value written by setLimit; a successful paid early finish assigns it to the attribute.
	 */
	private int limit;

	/**
	 * Text and layout scale factors copied from the card in initFields, left at 1 when the card is
	 * gone.
	 */
	private double textRatio;
	private double ratio;
	private RelativeLayout container;
	private View arrow;
	private int width;
	private int height;
	private int type;

	/**
	 * Handle of the repeating countdown task; cancelTimer clears it so at most one task ticks for
	 * this row through cancelTimer.
	 */
	private Future timer;
	
	//attribute no
	private int no;

	/**
	 * Held weakly so click handlers and scheduled tasks do not keep the card alive; each use
	 * checks for null.
	 */
	private WeakReference<PlayerCardv2> playerCardWeakReference;



	public AttributeListItemv2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AttributeListItemv2(Context context) {
		super(context);

	}

	public void setData(PlayerCardv2 playerCard, Attribute attribute, boolean enableControls, Attribute attributeLimit, int rowWidth,
			int rowHeight, int type) {
		
		this.width=rowWidth;
		this.height=rowHeight;
		this.type=type;

		// Must be set before initFields, which reads ratio and textRatio through this reference.
		playerCardWeakReference = new WeakReference<PlayerCardv2>(playerCard);

		player = playerCard.getPlayer();
		this.attribute = attribute;
		this.enableControls = enableControls;
		this.attributeLimit = attributeLimit;
		this.boosted = false;
		isTraining=false;
		// Rows can be filled again through setData, so a countdown left from earlier data is
		// stopped before the new branch runs.
		cancelTimer();

		this.setOnClickListener(null);
		initFields();

		int[] cols = new int[2];
		String title ="";
		int val =0;
		
		
		// Header and container share one size: the row width times the card ratio and the row
		// height times rowHeightRatio, e.g. 300 by 40 with both at 1.5 gives 450 by 60 pixels.
		RelativeLayout.LayoutParams lp =new LayoutParams((int)(((double) rowWidth) * playerCard.ratio), (int) (((double) rowHeight) * playerCard.rowHeightRatio));
		if (type < 5) {
			header.setLayoutParams(lp);
			container.setVisibility(View.GONE);
			if (type == 0){
				header.setVisibility(View.INVISIBLE);
				this.setBackgroundColor(0);
			}else {
				header.setVisibility(View.VISIBLE);
				if (type == 1) {
					val =playerCard.getPlayer().getAttributes().getDefense();
					cols = new int[] { 0xfff35918, 0xffb74514 };
					title = "title.defense";
				} else if (type == 2) {
					// Goalkeepers show the goalkeeper total under a goalkeeper title instead of
					// the attack total.
					title = playerCard.getPlayer().isGK()?"goalkeeper" :"title.offense";
					val =  playerCard.getPlayer().isGK()?playerCard.getPlayer().getAttributes().getGk() :playerCard.getPlayer().getAttributes().getAttack();
					cols = new int[] { 0xff0b5dad, 0xff084784 };
				} else if (type == 3) {
					val =playerCard.getPlayer().getAttributes().getPhysical();
					cols = new int[] { 0xfff10a18, 0xffb70a14 };
					title = "title.physical";
				} else if (type == 4) {
					val =playerCard.getPlayer().getAttributes().getMental();
					cols = new int[] { 0xff1e92f5, 0xff186fb7 };
					title = "title.mental";
				}

				// The drawable gets the scaled row height and 11/28 of it, e.g. rowHeight 56 at
				// ratio 1 gives 56 and 22.
				header.setBackgroundDrawable(new PlayerCardDrawable(cols[0], cols[1],rowHeight * playerCard.rowHeightRatio,  rowHeight * (11.0 / 28.0) * playerCard.rowHeightRatio));
				
				headerText.setPadding((int)(ratio*12.0), (int)(ratio*3.0), 0, (int)(ratio*3.0));
				headerText.setUpperCaseText(Settings.localization.get(title));
				headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ((16.0 * textRatio)+0));
				
				headerValue.setUpperCaseText(String.valueOf(val));
				headerValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ((16.0 * textRatio)+0));
				ViewHelper.updateViewLayout(headerValue, playerCard.rowHeightRatio, rowHeight,rowHeight);
			}
		} else {
			container.setLayoutParams(lp);
			container.setVisibility(View.VISIBLE);
			header.setVisibility(View.GONE);

			if (type == 5 ){
				this.setBackgroundDrawable(
						new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffc9e6a9, 0xffffffff}));
				setName("energy");
				setEnergyMoraleBar(player.energy);

				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final PlayerCardv2 pc = playerCardWeakReference.get();
						if (pc == null) return;

						// Opens the fitness card at once when misc cards are loaded and not dirty;
						// otherwise it fetches them first and opens the card in the callback,
						// using the card captured before the fetch.
						if (Globals.data.club.cards.miscLoaded() && !Globals.data.club.cards.miscDirty){
							MainActivity a = ((MainActivity)getContext());
				        	if (a != null) {
				        		a.openCardv2(pc.squadManager, pc, CardType.FITNESS);
				        	}
						}else{
							Globals.fetchMisc(new Runnable() {
								
								@Override
								public void run() {
									MainActivity a = ((MainActivity)getContext());
						        	if (a != null) {
						        		a.openCardv2(pc.squadManager, pc, CardType.FITNESS);
						        	}
									
								}
							});
						}
					}
				});

			}else if (type == 6){
				this.setBackgroundDrawable(
					new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffc9e6a9, 0xffffffff}));
				setName("morale");
				setEnergyMoraleBar(player.morale);
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
                        final PlayerCardv2 pc = playerCardWeakReference.get();
                        if(pc == null) return;
						if (Globals.data.club.cards.miscLoaded() && !Globals.data.club.cards.miscDirty){
							MainActivity a = ((MainActivity)getContext());
				        	if (a != null) {
				        		a.openCardv2(pc.squadManager, pc, CardType.MORALE);
				        	}
						}else{
							Globals.fetchMisc(new Runnable() {
								
								@Override
								public void run() {
									MainActivity a = ((MainActivity)getContext());
						        	if (a != null) {
						        		a.openCardv2(pc.squadManager, pc, CardType.MORALE);
						        	}
									
								}
							});
						}
						
					}
				});
			}else{

				final Trainer t = Globals.data.club.trainer;
				// Training applies only when the club trainer is assigned to both this player and
				// this attribute name; the null checks cover an idle trainer.
				isTraining = t.playerId != null && t.att != null && t.playerId.equals(player.id)
						&& attribute.attName.equals(t.att);
				// Boosted only when boost data exists and this attribute's boost value is
				// positive.
				boosted = player.getAttributes().boo==null?false:player.getAttributes().boo.getAttribute(attribute.attName).val >0;

				updateUI();
			}
		}

	}
	
	
	private void initFields() {
		container = (RelativeLayout)findViewById(R.id.container);
		name = (KickOffTextView) findViewById(R.id.txt_attribute);
		button = (KickoffButton) findViewById(R.id.button);
		buttonFinish = (KickoffButton)findViewById(R.id.buttonFinish);
		attributeValue  = (KickOffTextView)findViewById(R.id.txt_attribute_val);
		boost = (ImageView)findViewById(R.id.boost);
		timeView = (KickOffTextView) findViewById(R.id.txt_time);
		iconTraining = (ImageView)findViewById(R.id.icon_training);
		iconClock = (ImageView)findViewById(R.id.icon_clock);
		arrow = findViewById(R.id.arrow);
		header = (RelativeLayout) findViewById(R.id.header);
		headerText = (KickOffTextView)findViewById(R.id.headerText);
		headerValue = (KickOffTextView)findViewById(R.id.headerValue);
		
		ratio =1;
		textRatio=1;
		if (playerCardWeakReference.get() != null){
			ratio =playerCardWeakReference.get().rowHeightRatio;
			textRatio =playerCardWeakReference.get().textRatio;
		}
		// Every child control starts hidden; each branch then shows only what it uses.
		hideAll();
	}
	
	private void hideAll(){
		buttonFinish.setVisibility(View.GONE);
		button.setVisibility(View.GONE);
		attributeValue.setVisibility(View.GONE);
		boost.setVisibility(View.GONE);
		timeView.setVisibility(View.GONE);
		iconTraining.setVisibility(View.GONE);
		iconClock.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);

	}
	
	private void setRowBackground(){
		// Header rows (types below 5) keep the background set in setData.
		if (type<5)return;
		if (isTraining){
			this.setBackgroundColor( 0xff140a51);

		}else{
			this.setBackgroundDrawable(
					new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffc9e6a9, 0xffffffff}));
		}
	}


	private void setName(String key){
		ViewHelper.updateViewLayout(name, ratio, 0, 0, 0, 0, 0, 0);
		// A training row gets a wider left padding (35 instead of 15, scaled) and white text on a
		// dark fill; otherwise black text on a transparent background.
		if (isTraining){
			name.setPadding((int)(ratio*35.0), 0, (int)(ratio*15.0), 0);
			name.setTextColor(0xffffffff);
			name.setBackgroundColor( 0xff100832);
		}else{
			name.setPadding((int)(ratio*15.0), 0, (int)(ratio*15.0), 0);
			name.setTextColor(0xff000000);
			name.setBackgroundColor(0);
		}
		
		name.setLocalizedText(key);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ((16.0 * textRatio)+0));

	}


	private void setEnergyMoraleBar(int val){
		Log.i("setEnergyMoraleBar", "width "+width);

		button.setVisibility(View.VISIBLE);
        // Half the row width minus 10 scaled pixels, divided by ratio for the layout call; e.g.
        // width 400 at ratio 2 gives (200 - 20) / 2 = 90, and the bar is drawn 180 pixels wide.
        int ww = width/2;
        ww = (int)(((double)(ww-((int)(ratio*10.0))))/ratio);
        Log.i("setEnergyMoraleBar", "ww "+ww);

		ViewHelper.updateViewLayout(button, ratio, ww, 38
				, 0, 0, 10, 0);
		
		button.setEnergyMorale(val,(int) (ww*ratio), (int) (38.0*ratio));
		
	}
	
	private void setAttributeValue(){
		attributeValue.setVisibility(View.VISIBLE);
		attributeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ((16.0 * textRatio)+0));
		// The float value is truncated to an int for display.
		attributeValue.setText(String.valueOf((int)attribute.val));
		ViewHelper.updateViewLayout(attributeValue, ratio, 0,0, 0, 0, 0, 0);
		
		attributeValue.setPadding(0, (int)(ratio*3), (int)(ratio*3), (int)(ratio*3));
	}
	
	private void setFinishButton(){
		// Button height is 5/6 of the row and width keeps a 182:80 shape, e.g. height 48 gives h
		// 40 and w 91.
		int h = (int)((double)height *5.0/6.0);
		int w = h *182/80;
		buttonFinish.setText(Settings.localization.get("training.finish").toUpperCase());
		ViewHelper.updateViewLayout(buttonFinish, ratio, w, h
				, 0, 0, (int)(ratio*9), 0);
		
		buttonFinish.redraw((int)(w*ratio), (int)(h*ratio));
		// Remaining seconds turned into hours, rounded, plus one; e.g. 5400 s left gives
		// round(1.5) = 2, so 3 tokens. It is fixed when the button is set up, so the dialog shows
		// that price even if time passes.
		final int tokenAmount = (int) Math.round((float) (Globals.data.club.trainer.end - Globals.time.getSeconds()) / 3600.0) + 1;

		buttonFinish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getContext()).confirm(Settings.localization.get("msg.training.finish.title"),
						Settings.localization.get("msg.training.finish", player.getName(), tokenAmount),
						Settings.localization.get("ok"), new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// The club balance is checked locally before any request is sent.
								if (Globals.data.club.cc < tokenAmount) {
									Globals.openInsufficientFundsDialog(getContext(), false);
									return;
								}

								String url = String.format("%s/train/%s/%s?f=1", Settings.serviceUrl, player.id, attribute.attName);
								RestClient client = new RestClient();

								client.post(url, "", new JsonResponseHandler<PlayerTrainingResponse>(PlayerTrainingResponse.class) {
									@Override
									public void onSuccess(int statusCode, Header[] headers, PlayerTrainingResponse response) {

										final MainActivity context = (MainActivity) AttributeListItemv2.this.getContext();

										// Only result 1 counts: the trainer is released, the
										// countdown stopped, the value set to limit, the tokens
										// deducted, and the row redrawn if the card still exists.
										if (response.result == 1) {
											Globals.data.club.trainer.finishPlayerUpgrade();
											isTraining = false;
											cancelTimer();
											if (attribute != null) {
												attribute.val = limit;
											}

											if (context != null) {
												Globals.addTokens(context, -tokenAmount);
											}
											PlayerCardv2 pc = null;
											pc = playerCardWeakReference.get();
											if(pc != null) {
												updateUI();
											}
										}
									}
								});
							}
						}, Settings.localization.get("cancel"), new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
			}
		});
	}
	
	private void setButton(){
		int h = (int)((double)height *5.0/6.0);
		// Same size rule as the finish button.
		int w = h *182/80;
		buttonFinish.setVisibility(View.GONE);

		button.setVisibility(View.VISIBLE);
		ViewHelper.updateViewLayout(button, ratio, w, h
				, 0, 0, (int)(ratio*9), 0);
		
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final MainActivity a =(MainActivity)getContext();
				final PlayerCardv2 pc = playerCardWeakReference.get();
				if (pc != null && attribute != null && a != null) {
					Globals.openStaffPopup(a, pc.squadManager, player, attribute.attName);
				}
			}
		});
		
		// The bar is drawn from the limit and the current value at the scaled pixel size.
		button.setLeftRight((int)attributeLimit.val,(int)attribute.val, (int)(w*ratio), (int)(h*ratio));
	}
	
	private void setBoost(){
		if (boosted && attribute != null) {
			boost.setVisibility(View.VISIBLE);
			boost.setBackgroundDrawable(new UpArrowDrawable(0xff77816e));
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) boost.getLayoutParams();
			//move to the current bar position
			if (attributeLimit != null
					&& (attribute.val != attributeLimit.val)
					&& (attributeLimit.val != 0)
					&& attribute.val != 0
					&& enableControls) {
				lp.addRule(RelativeLayout.LEFT_OF, R.id.button);
			} else {
				lp.addRule(RelativeLayout.LEFT_OF, R.id.txt_attribute_val);
			}
			ViewHelper.updateViewLayout(boost, lp, ratio, 20
					, 20, 0, 0, 10, 0);
			
		}
	}
	
	private void setTraining(){
		button.setVisibility(View.GONE);
		buttonFinish.setVisibility(View.VISIBLE);
		setFinishButton();
		setTrainingTime();
		setTrainingIcon();
		setTrainingClock();
		setTrainingArrow();

	}
	
	private void setTrainingIcon(){
		iconTraining.setVisibility(View.VISIBLE);
		DrawableCacher.setResizedDrawable(iconTraining, R.drawable.trainingicon, 15, 23);
		ViewHelper.updateViewLayout(iconTraining, ratio, 0,0, 10, 0, 0, 0);
	}
	
	private void setTrainingClock(){
		iconClock.setVisibility(View.VISIBLE);
		// The clock icon is three quarters of the row height.
		int h = (int)((double)height * 0.75);
		int w = (int)((double)h * 0.9027777777777778);
		DrawableCacher.setResizedDrawable(iconClock, R.drawable.time, w, h);
		ViewHelper.updateViewLayout(iconClock, ratio, w,h, 0, 0, 10, 0);

	}
	
	private void setTrainingTime(){
		timeView.setVisibility(View.VISIBLE);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) ((16.0 * textRatio)+0));
		// A boosted row keeps a 40 right margin instead of 10 beside the time text.
		if (boosted){
			ViewHelper.updateViewLayout(timeView, ratio, 0,0, 0, 0, 40, 0);
		}else{
			ViewHelper.updateViewLayout(timeView, ratio, 0,0, 0, 0, 10, 0);
		}
	}
	
	private void setTrainingArrow(){
		arrow.setVisibility(View.VISIBLE);
        // The arrow is half the row height wide and the full row height tall.
        ViewHelper.updateViewLayout(arrow, ratio, height/2,height, 0, 0, 0, 0);
        arrow.setBackgroundDrawable(new AttributeTrainingDrawable(0xff100832,0xff140a51, ratio));

			
	}
	
	
	private void updateUI() {
		hideAll();
		setRowBackground();
		setName("att."+attribute.attName);
		// The plain value shows when there is no limit, the value already meets it, either one is
		// zero, or controls are off; only otherwise does the row show a training countdown or an
		// upgrade bar.
		if (attributeLimit == null || (attribute.val >=attributeLimit.val )|| attributeLimit.val ==0 || attribute.val ==0 || !enableControls){
			setAttributeValue();
		
		}else{
			if (isTraining) {
				setTraining();
				updateTime();
				// Cancelling before scheduling stops repeated updateUI calls from stacking timers;
				// the zero initial delay makes the first tick run at once.
				cancelTimer();
				timer= Globals.scheduler.scheduleAtFixedRate(new Updater(this), 0, 1000, TimeUnit.MILLISECONDS);
			}else{
				setButton();
			}
 
		}

		setBoost();


	}
	
	// shows the remaining training time, finishing the training once it has run out
	public void updateTime() {
 		// Seconds left until the trainer's end time; at exactly 0 it still shows the time, and
 		// only a negative value ends training.
 		int time  = (Globals.data.club.trainer.end - Globals.time.getSeconds());
 		if (time <0) {
 			finishTraining();
 		}else{
 			this.timeView.setText(Formatter.formatSeconds(time));
 		}

	}
	
	//attribute no
	public int getNo() {
		return no;
	}
	
	//attribute no
	public void setNo(int no) {
		this.no =no ;
	}
	
	public Attribute getAttribute() {
		return attribute;
	}

	
	/**
	 * Stores the value used when a paid early finish succeeds.
	 */
	public void setLimit(int val) {
		this.limit = val;
		if (val == 0){
			float _val = attribute.val;
		}
	}

	private void finishTraining() {
		if (timer != null) {
			// cancel(false) lets a tick already running complete; purge drops cancelled tasks from
			// the scheduler queue.
			timer.cancel(false);
			Globals.scheduler.purge();
		}

		PlayerCardv2 pc = playerCardWeakReference.get();

		// Training is ended and the row redrawn only while the card still exists; the value jumps
		// to the limit, and updateUI then schedules no new timer since isTraining is false.
		if (attribute != null && attributeLimit != null && pc != null) {
			isTraining = false;
			Globals.data.club.trainer.finishPlayerUpgrade();
			attribute.val = attributeLimit.val;
			updateUI();
		}
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel(false);
			Globals.scheduler.purge();
			timer = null;
		}
	}

	/**
	 * Runs on the scheduler thread and holds the row only weakly, so a discarded row can be
	 * collected; view work is posted to the UI thread.
	 */
	private static final class Updater implements Runnable {

		private final WeakReference<AttributeListItemv2> ref;

		private final UpdateRunnable uiUpdate;

		private Updater(AttributeListItemv2 item) {
			this.ref = new WeakReference<AttributeListItemv2>(item);
			// One UI task is built here and reused on every tick.
			this.uiUpdate = new UpdateRunnable(ref.get());
		}

		@Override
		public void run() {
			if(this.ref.get() == null) {
				return;
			}
			((Activity)this.ref.get().getContext()).runOnUiThread(this.uiUpdate);
		}

		/**
		 * Runs on the UI thread and refreshes the countdown if the row still exists.
		 */
		private static class UpdateRunnable implements Runnable {

			private final WeakReference<AttributeListItemv2> ref;

			private UpdateRunnable(AttributeListItemv2 item) {
				this.ref = new WeakReference<AttributeListItemv2>(item);
			}

			@Override
			public void run() {
				if(this.ref.get() == null) {
					Log.i("AttributeListItem.R", "AttributeListItem ref is NULL!");
					return;
				}
				this.ref.get().updateTime();
			}
		}
	}
}
