/*
 * Shows one featured player for sale: its card, its price, a remaining-stock count, a countdown to
 * the sale's end, and a buy button. config and onAttachedToWindow both call populate, which needs
 * both the data and the child views and then starts a one-second timer on the shared scheduler
 * while stock remains. The timer reaches updateTime on the UI thread through weakly referenced
 * runnables. Detaching, running out of stock and reaching the end time all cancel it. buyPlayer
 * asks for confirmation, posts the purchase and recalculates the shown stock with checkAmount.
 */
package kickoff.ui.featured;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kickoff.model.featured.FeaturedBuyResponse;
import kickoff.model.featured.FeaturedData;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.shop.OnShopCardItemListener;
import kickoff.ui.shop.ShopPlayerCard;
import kickoff.ui.tournaments.LeagueInformationPriceCell;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class FeaturedPlayerView extends LinearLayout {
	private static String TAG = "FeaturedPlayerView";
	public FeaturedPlayerView(Context context) {
		super(context);
	}
	
	public FeaturedPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	private LeagueInformationPriceCell priceCell;
	private FeaturedData data;
	private KickoffButton buyButton;
	private TextView timeText, remaining;
	private ShopPlayerCard playerCard;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		timeText = (TextView) findViewById(R.id.timeText);
		remaining = (TextView) findViewById(R.id.remaining);
		playerCard = (ShopPlayerCard) findViewById(R.id.playerCard);
		priceCell = (LeagueInformationPriceCell) findViewById(R.id.priceCell);
		
		buyButton = (KickoffButton) findViewById(R.id.buyButton);
		buyButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buyPlayer();
			}
		});
		
		((ImageView)findViewById(R.id.clock)).setImageDrawable(DrawableCacher.getBitmapDrawable(getContext(), R.drawable.icon_fitness));
		populate();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelTimer();
	}
	
	private void populate(){
		if (data == null || timeText == null || playerCard == null)
			return;
		// The player's formation is set to the club team's current formation before the card is
		// drawn.
		data.p.setFormation(Globals.data.club.getTeam().getFormation().getId());
		// Clicking the card opens the player's details, which requires the context to be a
		// MainActivity.
		playerCard.init(0, 0, new OnShopCardItemListener() {
			@Override
			public void onCardClicked(int cardId) {
				((MainActivity)getContext()).openPlayerCard(data.p, false); 
			}
			
			@Override
			public void onCardAnimationEnd(int cardId, String tag) {
				
			}
		}, data.p);
		playerCard.setVisibility(View.VISIBLE);
		priceCell.setPrice(0, data.cc, "");
		remaining.setText(data.am+"/"+data.tot);
		// The countdown starts only when stock remains.
		if (checkAmount(0))
			schedule();
	}
	
	public void config(FeaturedData data){
		this.data = data;
		populate();
	}
	
	/**
	 * The shown stock shrinks with the square root of the fraction of the sale window still left,
	 * capped by the real stock am and reduced by justBought, never below 0. For example, with tot
	 * 100, am 80, st 0, end 1000 and the time at 750: f is 0.25, the root is 0.5, ceil(50) is 50
	 * and min(80, 50) is 50, so it shows "50/100". Zero shows the item as sold out and returns
	 * false.
	 */
	public boolean checkAmount(int justBought){
		float f = data.end - Globals.time.getSeconds();
		f /= (data.end - data.st);
		double root = Math.sqrt(f);
		int newAmount = (int) (Math.min(data.am, Math.ceil(root * data.tot)) - justBought);
		if (newAmount < 0)
			newAmount = 0;
		remaining.setText(newAmount+"/"+data.tot);
		if (newAmount == 0){
			showSoldOut();
			return false;
		}
		return true;
	}
	
	private void buyPlayer(){
		// Stops before the confirmation dialog when Globals.canBuy rejects the price data.cc.
		if (!Globals.canBuy(getContext(), 0L, data.cc  )){
			return;
		}
		((MainActivity)getContext()).confirm(Settings.localization.get("confirm.buyCard.title"), Settings.localization.get("confirm.buyCard.desc"), Settings.localization.get("shop.buy"), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RestClient client = new RestClient(getContext(), "");
				client.post(Settings.serviceUrl+"/playerShop/"+data.id, "", new JsonResponseHandler<FeaturedBuyResponse>(FeaturedBuyResponse.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, final FeaturedBuyResponse obj) {
						// Result 0 is a failure. Messages handled by Globals.handleRespMsg end
						// here. "am" means out of stock: checkAmount(data.am) subtracts the whole
						// stock so the count shows 0 and the item is sold out, and am is then
						// zeroed. Other messages show the error text for "bp.err." followed by the
						// message.
						if (obj.result == 0){
							if (Globals.handleRespMsg(getContext(), obj.msg))
								return;
							if (obj.msg.equals("am")){
								checkAmount(data.am);
								data.am = 0;
							}
							((MainActivity)getContext()).confirm(Settings.localization.get("title.err"), Settings.localization.get("bp.err."+obj.msg), Settings.localization.get("ok"), new OnClickListener() {
								
								@Override
								public void onClick(View v) {}
							}, Settings.localization.get("cancel"), null);
						}else{
							// On success the club and its cards are updated. checkAmount(1) runs
							// before the decrement, so with am 5 it computes min(5, ...) minus 1
							// and am then becomes 4.
							Globals.refreshClub(((Activity)getContext()),obj.cu);
							Globals.data.club.cards.addPlayerCard(obj.p);
							
							checkAmount(1);
							data.am--;
						}
					}
				});
			}
		}, Settings.localization.get("cancel"), new OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
	}
	
	private void showSoldOut(){
		cancelTimer();
			buyButton.setEnabled(false);
	}
	
	

	private void schedule(){
		cancelTimer();
		// The first tick runs at once and then every 1000 ms; cancelling first keeps at most one
		// timer per view.
		timer = Globals.scheduler.scheduleAtFixedRate(new FeaturedCounter(this), 0L, 1000L, TimeUnit.MILLISECONDS); 
	}
	
	/**
	 * Runs on the scheduler's thread and hands the UI work to the activity's UI thread through
	 * uiUpdater, which is built once.
	 */
	private static final class FeaturedCounter implements Runnable {

		// WeakReference so that a view whose task is still scheduled can be garbage collected
		private final WeakReference<FeaturedPlayerView> ref;
		private final UiUpdater uiUpdater;
		
		private FeaturedCounter(FeaturedPlayerView view) {
			this.ref = new WeakReference<FeaturedPlayerView>(view);
			this.uiUpdater = new UiUpdater(ref.get());
		}

		@Override
		public void run() {
			// Once the view has been collected, each tick only logs and returns, with no UI work.
			if(ref.get() == null){
				Log.i("FeaturedPlayerView.PlayerUpgrader", "FeaturedPlayerView ref is NULL!");
				return;
			}
			((Activity)ref.get().getContext()).runOnUiThread(uiUpdater);
		}
		private static class UiUpdater implements Runnable{
			private final WeakReference<FeaturedPlayerView> ref;
			
			private UiUpdater(FeaturedPlayerView view){
				this.ref = new WeakReference<FeaturedPlayerView>(view);
			}
			
			@Override
			public void run() {
				if(ref.get() == null){
					Log.i("FeaturedPlayerView.R", "FeaturedPlayerView ref is NULL!");
					return;
				}
				ref.get().updateTime();
			}
		}
	}

	private Future timer;
	private void updateTime(){
		// The remaining time is in seconds; at zero or below the label shows "-" and buying is
		// disabled.
		int time = (data.end - Globals.time.getSeconds());
		if (time <= 0){
			timeText.setText("-");
			showSoldOut();
		}else
			timeText.setText("" + Formatter.getTimeStr(time));
	}

	private void cancelTimer(){
		if (timer == null)
			return;
		Log.i(TAG, "Cancel Timer");
		// cancel(false) lets a tick that is already running finish. Nulling the field makes a
		// repeat call a no-op, and purge removes the cancelled task from the scheduler's queue.
		timer.cancel(false);
		timer = null;
		Globals.scheduler.purge();
	}

}
