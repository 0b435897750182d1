/*
 * Shows a contract renewal dialog for one player. A seek bar chooses the length, with progress 0
 * meaning one year, and each change recomputes the title and the price. The renew button checks
 * the club's funds and posts the chosen length to the server. When the response reports success,
 * it copies the new co value into the player objects, refreshes the player's status, tells
 * whichever player card was passed in, refreshes the club and closes. getPriceFromProgress and the
 * request both read the PlayerInTeam stored by newInstance, so the dialog has to be created
 * through one of those factories.
 */
package kickoff.ui.team;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import java.lang.ref.WeakReference;

import kickoff.model.player.Player;
import kickoff.model.response.ExtendContractResponse;
import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.ui.playercard.PlayerCard;
import kickoff.ui.playercard.PlayerCardv2;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class ExtendContractDialogFragment extends KoDialog {
	
	/**
	 * Weak references, so the dialog does not keep a closed card alive; each is checked for a
	 * cleared referent before use.
	 */
	private WeakReference<PlayerCard> playerCard;
	private WeakReference<PlayerCardv2> playerCardv2;
	private PlayerInTeam playerInTeam;
	/**
	 * Holds the most recent instance from any newInstance overload, and each call replaces it.
	 */
	private static ExtendContractDialogFragment dialogFragment;
	private String LABEL = "ExtendContractDialogFragment";			
	
	/**
	 * Runs after the outer area dismisses the dialog.
	 */
	private Runnable onDetach;
	
	private View rootView;
	
	public static ExtendContractDialogFragment newInstance (PlayerInTeam p)
	{
		dialogFragment = new ExtendContractDialogFragment();
		dialogFragment.playerInTeam =  p;
		
		return dialogFragment;
	}
	
	public static ExtendContractDialogFragment newInstance (PlayerInTeam p, PlayerCard pcard)
	{
		dialogFragment = new ExtendContractDialogFragment();
		dialogFragment.playerInTeam =  p;
		
		if (pcard != null)
			dialogFragment.playerCard = new WeakReference<PlayerCard>(pcard);
		
		return dialogFragment;
	}
	
	public static ExtendContractDialogFragment newInstance (PlayerInTeam p, PlayerCardv2 pcard)
	{
		dialogFragment = new ExtendContractDialogFragment();
		dialogFragment.playerInTeam =  p;
		
		if (pcard != null)
			dialogFragment.playerCardv2 = new WeakReference<PlayerCardv2>(pcard);
		
		return dialogFragment;
	}
	
	public void setOnDetach(Runnable r) {
		onDetach = r;
	}
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.playercard_contractview, container, false);
	
		KickOffTextView contractTitle = (KickOffTextView) rootView.findViewById(R.id.contractTitle);
		contractTitle.setLocalizedText("title.renewContract", 1);		
		
		// Price for one year, matching the bar's starting progress of 0.
		int price = getPriceFromProgress(1);
		
		KickOffTextView playercard_contractview_price = (KickOffTextView)rootView.findViewById(R.id.playercard_contractview_price);
		playercard_contractview_price.format(price, "", false);

		final SeekBar sb = (SeekBar) rootView.findViewById(R.id.contractSeekBar);
		sb.setProgress(0);
		
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
			
			public void onStopTrackingTouch(SeekBar seekBar) {
			}			
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}			
			
			// Progress 0 means one year, so the title and the price both use progress+1.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {	
				int price = getPriceFromProgress(progress+1);
				
				KickOffTextView contractTitle = (KickOffTextView) rootView.findViewById(R.id.contractTitle);
				contractTitle.setLocalizedText("title.renewContract", progress+1);
				
				KickOffTextView playercard_contractview_price = (KickOffTextView)rootView.findViewById(R.id.playercard_contractview_price);
				playercard_contractview_price.format(price, "", false);		
			}
		});
		
		
		
		Button contractmin = (Button)rootView.findViewById(R.id.playercard_contract_min);
		
		contractmin.setTypeface(Settings.museo700);
		contractmin.setOnClickListener(new View.OnClickListener() {
							
			public void onClick(View v) {
				sb.setProgress(0);
			}
		});
				
		Button contractmax = (Button)rootView.findViewById(R.id.playercard_contract_max);
		
		contractmax.setTypeface(Settings.museo700);
		contractmax.setOnClickListener(new View.OnClickListener() {					
							
			public void onClick(View v) {
				// setProgress clamps to the bar's maximum, so this picks the longest length the
				// layout allows.
				sb.setProgress(99);
			}
		});
		
		final KickoffButton renewButton = (KickoffButton) rootView.findViewById(R.id.playerCard_contract_renewButton);				
		
		renewButton.setText(Settings.localization.get("button.renewContract"));			
		
		renewButton.setOnClickListener(new View.OnClickListener() {
							
			public void onClick(View v) {					
				// The button stays disabled until an outcome is known, so repeated taps don't send
				// several requests; every exit path below enables it again.
				renewButton.setEnabled(false);
				
				int price = getPriceFromProgress(sb.getProgress()+1);
				// If the club's cm is below the price, no request is sent and the funds dialog
				// opens instead.
				if (Globals.data.club.cm < price){
					renewButton.setEnabled(true);
					Globals.openInsufficientFundsDialog(getActivity(), true);
					return;
				}
				
				// The path is serviceUrl/renew/<player id>/<years>; e.g. progress 2 asks for 3
				// years.
				final String url = String.format("%s/renew/%s/%d", Settings.serviceUrl, playerInTeam.getPlayer().id, sb.getProgress()+1);
				final Player player = playerInTeam.getPlayer();
				
				Log.i(LABEL,"card apply : " + url);

				new RestClient().post(url, "", new JsonResponseHandler<ExtendContractResponse>(ExtendContractResponse.class){

					@Override
					public void onSuccess(int statusCode, Header[] headers, ExtendContractResponse response) {
						renewButton.setEnabled(true);
						
						// Only result 1 changes local data, and any other result just logs msg;
						// the dialog closes in both cases.
						if (response.result == 1) {
							Log.i(LABEL,"extend contract success: "+response.co);
							player.co = response.co;
							// The global lookup may return a separate Player object, so co is
							// copied there too when one is found.
							Player p = Globals.findPlayer(player.id);
							if (p!=null)
								p.co = response.co;
							playerInTeam.updateStatus();							
							
							// Only the card given to newInstance is set, and one whose referent is
							// already gone is skipped.
							if (playerCard != null && playerCard.get() != null) {
								playerCard.get().updateContract();
								playerCard.get().notifyContract();
							}
							if (playerCardv2 != null && playerCardv2.get() != null) {
								playerCardv2.get().updateContract();
								playerCardv2.get().notifyContract();
							}
							
							Globals.refreshClub(getActivity(), response.cu);
						} else {
							Log.i(LABEL,"apply card response msg : "+ response.msg );
						}
						
						dismiss();	
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
						// On failure the dialog stays open with the button usable again, so the
						// user can retry.
						super.onFailure(statusCode, headers, response, e);
						renewButton.setEnabled(true);
					}});					
			}
		});				
		
		// Touching the outer area closes the dialog when the finger lifts, then runs onDetach if
		// one was set.
		rootView.findViewById(R.id.team_management_contract_view_back).setOnTouchListener(new View.OnTouchListener() {					
							
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
					
					if (onDetach != null)
						onDetach.run();
				}
				return true;
			}
		});
		
		// Consumes every touch on the inner panel, so touches there are handled here and don't
		// close the dialog.
		rootView.findViewById(R.id.team_management_contract_view_back_inner).setOnTouchListener(new View.OnTouchListener() {					
			
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		return rootView;
	}
	
	// price grows with the contract length in years and is discounted for higher rated players
	private int getPriceFromProgress(int progress) {
		// For example, a max overall of 70 gives a bonus of 100 and a divisor of 200, so a max
		// market value of 1,000,000 for 3 years costs 15000. An overall of 45 or lower gives a
		// bonus of 0, a divisor of 100 and a price of 30000.
		double bonus = (playerInTeam.getPlayer().computeMaxOverall(true) - 45.0) * 4;
		if (bonus < 0)
			bonus = 0;
		
		return (int)Math.round(playerInTeam.getPlayer().maxMarketValue(true)  * progress / (bonus+100));
	}
	
	@Override
	protected int bgResource() {
		return 0;
	}
	
	
}
