/*
 * Action panel for a player card with three buttons: send to market, quick sell, and add to or
 * remove from the squad. setPlayerCard must run before the view is attached. onAttachedToWindow
 * finds the buttons and calls updateUI, which reads the stored sizes, the ratios and the weak
 * reference to the card. The panel registers as a player-list observer on the card's squad
 * manager, so each squad change that notifies observers calls updatePlayerList, which matches the
 * squad button's label and icon to isReserved.
 */
package kickoff.ui.playercard;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import kickoff.model.player.Player;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.team.POMDialogFragment;
import kickoff.ui.team.SquadManager;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IPlayerListObserver;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;

public class ActionsView extends RelativeLayout implements IPlayerListObserver {

	@SuppressWarnings("unused")
	private static final String LABEL = "ActionsView";

	private KickoffButton marketButton;
	private KickoffButton sellButton;
	private KickoffButton squadButton;

	/**
	 * Weak so this panel does not keep the card alive; each method reads it through get and
	 * returns or skips the step when it is cleared.
	 */
	private WeakReference<PlayerCardv2> ref;

	/**
	 * Scale factors copied from the card; they go to ViewHelper and turn base sizes into the pixel
	 * sizes used for redraw.
	 */
	private double ratio;
	private double rowHeightRatio;
	@SuppressWarnings("unused")
	private double textRatio;

	/**
	 * Card dimensions from setPlayerCard; width and rowHeight decide the button size.
	 */
	private int width, height;
	private int headerHeight;
	private int rowHeight;

	private boolean enableControls;
	
	public ActionsView (Context context) {
		super(context);
	}

	public ActionsView (Context context, AttributeSet atrrs) {
		super(context, atrrs);
	}

	public ActionsView (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}

	/**
	 * Buttons are looked up only once attached, then laid out; this relies on setPlayerCard having
	 * already set ref.
	 */
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();

		marketButton = (KickoffButton) findViewById(R.id.market);
		sellButton = (KickoffButton) findViewById(R.id.sell);
		squadButton = (KickoffButton) findViewById(R.id.squad);

		updateUI();
	}

	/**
	 * Registers for squad list changes only when the card has a squad manager; without one, the
	 * squad button is never refreshed after a change.
	 */
	public void setPlayerCard (PlayerCardv2 playerCardv2, boolean enableControls, int width, int height, int rowHeight, int headerHeight) {
		this.enableControls = enableControls;		 

		this.width = width;
		this.height = height;
		this.rowHeight = rowHeight;
		this.headerHeight = headerHeight;

		ratio = playerCardv2.ratio;
		rowHeightRatio = playerCardv2.rowHeightRatio;
		textRatio = playerCardv2.textRatio;

		ref = new WeakReference<PlayerCardv2>(playerCardv2);

		if (playerCardv2.squadManager != null)
			playerCardv2.squadManager.registerForPlayerList(this);
	}

	private void updateUI () {

		final PlayerCardv2 pc = ref.get();
		if (pc == null)
			return;

		// Buttons take 60% of the width and 1.2 row heights; for example, width 200 and rowHeight
		// 40 give 120 by 48 before scaling.
		int bWidth = (int) (width * 0.6 );
		int bHeight = (int) (rowHeight * 1.2);

		ViewHelper.updateViewLayout(marketButton, ratio, rowHeightRatio, bWidth, bHeight, 0, 0, 0, 16);
		
		ViewHelper.updateViewLayout(sellButton, ratio, rowHeightRatio, bWidth, bHeight, 0, 0, 0, 0);
		
		ViewHelper.updateViewLayout(squadButton, ratio, rowHeightRatio, bWidth, bHeight, 0, 16, 0, 0);

		// With ratio 1.5 and rowHeightRatio 1.5, the 120 by 48 base becomes 180 by 72 pixels for
		// redraw.
		int buttonWidth = (int) (bWidth * ratio);
		int buttonHeight = (int) (bHeight * rowHeightRatio);

		marketButton.redraw(buttonWidth, buttonHeight);
		sellButton.redraw(buttonWidth, buttonHeight);
		squadButton.redraw(buttonWidth, buttonHeight);

		marketButton.setText(Settings.localization.get("card.sendToMarket"));
		sellButton.setText(Settings.localization.get("card.quickSell"));
		// The label follows isReserved: a reserved player is offered add, a squad player is
		// offered remove.
		squadButton.setText(Settings.localization.get(pc.isReserved ? "card.addToSquad" : "card.removeFromSquad"));	

		marketButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				MainActivity af = (MainActivity)getContext();

				if (af!=null) {
					// Opens the POM dialog for this player; the card's dismisser, if any, becomes
					// the dialog's onSuccess.
					POMDialogFragment dialog = af.setPOM (pc.squadManager, pc.getPlayer());

					if (ref.get() !=null && ref.get().dismisser != null)
						dialog.onSuccess = ref.get().dismisser;
				}
			}
		});

		sellButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				quickSell();
			}
		});

		squadButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				updateSquad();
			}			
		});

		// Only reserved players get the add icon here; the discard icon is set only in
		// updatePlayerList.
		if (pc.isReserved) {
			BitmapDrawable bd = DrawableCacher.getBitmapDrawable(getContext(), R.drawable.add);
			if (bd!=null)
				squadButton.setBitmap(bd.getBitmap());
		}
	}

	/**
	 * Hands off to the shared discard prompt, passing the card's dismisser and the sell button.
	 */
	private void quickSell () {
		Context c = getContext();
		PlayerCardv2 pc = ref.get();

		if (c!=null && pc!=null)
			Globals.promptDiscardPlayer (c, pc.getPlayer(), pc.squadManager, ref.get().dismisser, sellButton);
	}

	/**
	 * Both branches ask for confirmation first. OK updates the card's isReserved flag and the
	 * squad manager, notifies observers (this panel refreshes through updatePlayerList), then runs
	 * the card's dismisser if one exists. Cancel does nothing.
	 */
	private void updateSquad () {

		MainActivity mainActivity =  (MainActivity) this.getContext();

		final PlayerCardv2 pc = ref.get();

		if (pc != null && mainActivity != null) {
			final Player player = pc.getPlayer();
			final SquadManager squadManager = pc.squadManager;

			if (pc.isReserved) {
				mainActivity.confirm(
						Settings.localization.get("msg.squad.add.title"),
						Settings.localization.get("msg.squad.add", player.getName()), 
						Settings.localization.get("ok"), 
						new OnClickListener() {							
							@Override
							public void onClick(View v) {
								// The flag changes before notifying, so updatePlayerList already
								// sees the new state.
								pc.isReserved = false;
								squadManager.addToSquad(player);
								squadManager.notifyPlayerListObservers();

								if (ref.get() != null && ref.get().dismisser != null)
									ref.get().dismisser.run();
							}
						}, 
						Settings.localization.get("cancel"), new OnClickListener() {							
							@Override
							public void onClick(View v) {}
						});	
			}
			// remove from squad
			else {
				mainActivity.confirm(
						Settings.localization.get("msg.squad.remove.title"),
						Settings.localization.get("msg.squad.remove", player.getName()), 
						Settings.localization.get("ok"), 
						new OnClickListener() {							
							@Override
							public void onClick(View v) {
								pc.isReserved = true;
								// Removal calls addReservedPlayer and then discardPlayer, and only
								// after both does it notify observers.
								squadManager.addReservedPlayer(player);
								squadManager.discardPlayer(player);
								squadManager.notifyPlayerListObservers();

								if (ref.get() != null && ref.get().dismisser != null)
									ref.get().dismisser.run();
							}
						}, 
						Settings.localization.get("cancel"), new OnClickListener() {							
							@Override
							public void onClick(View v) {}
						});		
			}
		}
	}

	/**
	 * Observer callback. It picks the add or discard label and icon from isReserved and leaves the
	 * icon unchanged when the drawable cache returns null.
	 */
	@Override
	public void updatePlayerList () {

		PlayerCardv2 pc = ref.get();
		if (pc == null)
			return;

		BitmapDrawable bd = DrawableCacher.getBitmapDrawable(getContext(), pc.isReserved ? R.drawable.add : R.drawable.buton_discard);

		squadButton.setText(Settings.localization.get(pc.isReserved ? "card.addToSquad" : "card.removeFromSquad"));	

		if (bd!=null)
			squadButton.setBitmap(bd.getBitmap());

	}
}
