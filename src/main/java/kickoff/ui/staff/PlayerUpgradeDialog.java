/*
 * Shows the club trainer's progress on raising one attribute of a player, and lets the user start
 * that training or pay tokens to finish it early. onCreateView binds the views and then calls
 * customize and checkStatus, in that order, because checkStatus relies on the val, lim and
 * activeLim values that customize computes. checkStatus picks one of three states: completed,
 * trainer busy, or idle. In the busy state it starts a one-second timer. The timer hops to the UI
 * thread to update the clock and the finish price, and it is cancelled once the time runs out, on
 * completion, or on dismiss. The upgrade and finish requests call checkStatus again with their
 * results.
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

import kickoff.model.market.Price;
import kickoff.model.player.Player;
import kickoff.model.response.GenericResponse;
import kickoff.model.response.PlayerUpgradeData;
import kickoff.model.response.PlayerUpgradeResponse;
import kickoff.ui.KoDialog;
import kickoff.ui.MainActivity;
import kickoff.ui.MyStaffs;
import kickoff.ui.R;
import kickoff.ui.team.SquadManager;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class PlayerUpgradeDialog extends KoDialog {

	private static String TAG = "PlayerUpgrade";

	public Player player;
	/**
	 * val is the attribute's current value. lim is the player's own ceiling for it. activeLim is
	 * the target that is actually reachable, which may be lim lowered to the trainer's overall.
	 */
	protected String attName;
	protected int activeLim, lim, val;
	/**
	 * Set only by upgradeComplete and cleared again by a successful upgrade; while true,
	 * checkStatus shows the completion message and hides both buttons.
	 */
	protected boolean completed = false;

	public View rootView;
	public TextView trainerName, playerName, msg, time, value;
	public KickoffButton finishButton, upgradeButton;
	public boolean invalid;
	public View buttonContainer;
	private SquadManager squadManager;

	public void setPlayerAndAttribute(Player player, String attributeName) {
		this.player = player;
		this.attName = attributeName;
	}

	public static PlayerUpgradeDialog getPlayerUpgradeDialogInstance(Player player, String attributeName) {
		PlayerUpgradeDialog pud = new PlayerUpgradeDialog();
		pud.player = player;
		pud.attName = attributeName;
		return pud;
	}

	public static PlayerUpgradeDialog getPlayerUpgradeDialogInstance(SquadManager squadManager, Player player,
			String attributeName) {
		PlayerUpgradeDialog pud = new PlayerUpgradeDialog();
		// Instance field, so each dialog keeps its own manager; the other factory leaves it null.
		pud.squadManager = squadManager;
		pud.player = player;
		pud.attName = attributeName;
		return pud;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cancelled after the dialog closes so the scheduler stops posting clock updates to views
		// that are no longer shown; cancelTimer tolerates a timer that was never started.
		cancelTimer();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.trainer_popup, container, false);

		// dummy listener to block clicks under dialog
		rootView.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		trainerName = (TextView) rootView.findViewById(R.id.trainerName);
		playerName = (TextView) rootView.findViewById(R.id.playerName);
		msg = (TextView) rootView.findViewById(R.id.descLabel);
		time = (TextView) rootView.findViewById(R.id.clock);
		value = (TextView) rootView.findViewById(R.id.attribute);
		finishButton = (KickoffButton) rootView.findViewById(R.id.finishButton);
		upgradeButton = (KickoffButton) rootView.findViewById(R.id.upgradeButton);
		buttonContainer = rootView.findViewById(R.id.buttonContainer);

		ViewHelper.setBackground(rootView.findViewById(R.id.overallTop), DrawableCacher.getResizedBitmapDrawable(
				getActivity(), R.drawable.rate_bg,
				(int) getResources().getDimension(R.dimen.upgradeStaffOverallBigSize),
				(int) getResources().getDimension(R.dimen.upgradeStaffOverallBigSize)));

		// Turns the trainer's base overall into an index for trainerResources; for example, a base
		// of 70 gives (70 - 55) / 5 = 3.
		int div = (Globals.data.club.trainer.getBaseOverall() - 55) / 5;
		ImageView imgViewTrainer = (ImageView) rootView.findViewById(R.id.trainerImage);

		int w = (int) imgViewTrainer.getResources().getDimension(R.dimen.trainerPopup_trainerWidth);
		int h = (int) imgViewTrainer.getResources().getDimension(R.dimen.trainerPopup_trainerHeight);
		DrawableCacher.setResizedDrawable(imgViewTrainer, Globals.trainerResources[div], w, h);

		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		upgradeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upgrade();
			}
		});

		customize();
		checkStatus();

		return rootView;
	}

	protected void customize() {
		trainerName.setText(Globals.data.club.trainer.activeOverall() + " " + Globals.data.club.trainer.name);
		if (player != null) {
			((TextView) rootView.findViewById(R.id.overallTop)).setText(player.ov + "");
			val = (int) player.getAttributes().getAttribute(attName).val;
			lim = (int) player.lim.getAttribute(attName).val;
			playerName.setText(player.getName());
		} else if (Globals.data.club.trainer.playerId != null) {
			player = Globals.findPlayer(Globals.data.club.trainer.playerId);
			if (player != null) {
				((TextView) rootView.findViewById(R.id.overallTop)).setText(player.ov + "");
			}

			playerName.setText(Globals.data.club.trainer.playerName);
			val = Globals.data.club.trainer.fr;
			lim = Globals.data.club.trainer.to;
		}

		// The trainer caps the target only when it is below 99 and below the player's limit. For
		// example, a trainer at 70 and lim 85 give activeLim 70, while lim 65 gives activeLim 65.
		int calcLim = Globals.data.club.trainer.activeOverall();
		if (calcLim < 99 && lim > Globals.data.club.trainer.activeOverall()) {
			activeLim = calcLim;
		} else
			activeLim = lim;
		// The shown maximum never drops below the current value: with val 75 and activeLim 70 the
		// label reads "75/75".
		value.setText(val + "/" + (activeLim < val ? val : activeLim));
	}

	protected void setUpgradePrice() {
		Price p = getUpgradePrice();
		upgradeButton.setPrice(p.money, p.tokens);
	}

	protected void setFinishPrice() {
		finishButton.setPrice(0, getFinishPrice());
	}

	protected Price getUpgradePrice() {
		return player.attributePriceMax(attName, val, activeLim);
	}

	protected int getFinishPrice() {
		// Remaining seconds are turned into hours, rounded half up, plus one token, so a finish is
		// never free. For example, 5400 s gives round(1.5) + 1 = 3 tokens, and 0 s or less gives
		// round(0) + 1 = 1 token when the difference is exactly 0.
		return Math.round((float) (Globals.data.club.trainer.end - Globals.time.getSeconds()) / (float) 3600) + 1;
	}

	public void checkStatus() {
		String key;
		Object[] param;

		// Both start invisible, so the completed state hides the finish container and the upgrade
		// button alike; only one of the other two branches turns one of them on.
		int containerVisibility = View.INVISIBLE;
		int upgradeVisibility = View.INVISIBLE;
		Globals.data.club.trainer.activeOverall();
		if (completed) {
			key = getTrainingCompleteKey();
			param = new Object[] { player != null ? player.getName() : Globals.data.club.trainer.playerName,
					getAttText(), activeLim };
		} else if (Globals.data.club.trainer.playerId != null) {
			containerVisibility = View.VISIBLE;

			// The null check keeps repeated checkStatus calls from stacking more timers onto the
			// scheduler.
			if (timer == null) {
				schedule();
			}
			setFinishPrice();

			// The trainer may be busy with a different player than the one this dialog was opened
			// for; the name label then switches to the player actually in training.
			if (player != null && !player.id.equals(Globals.data.club.trainer.playerId)) {
				playerName.setText(Globals.data.club.trainer.playerName);
				key = "msg.trainingOther";
				param = new Object[] { Globals.data.club.trainer.playerName, player.getName() };
			} else {
				key = "msg.training";
				param = new Object[] { Globals.data.club.trainer.playerName };
			}
		} else {
			upgradeVisibility = View.VISIBLE;
			// Training is impossible once the value reaches activeLim. When lim exceeds activeLim,
			// the trainer is the cap. Otherwise the player's own limit is the cap. In both cases
			// the button is repurposed to open the staff shop.
			if (val >= activeLim) {
				if (lim > activeLim) {
					key = getTrainerLimitMsg();
					param = new Object[] { activeLim };
				} else {
					key = "msg.playerLimit";
					param = new Object[] { getAttText() };
				}
				upgradeButton.setLocalizedText("gotoScoutShop");
				upgradeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToShop(null);
					}
				});

				cancelTimer();
			} else {
				key = getTrainMsg();
				// This branch dereferences player, so it assumes customize found a player; the
				// idle state has no trainer playerId to fall back on.
				param = new Object[] { player.getName(), getAttText(), activeLim };
				cancelTimer();
				upgradeButton.setLocalizedText("train");
				setUpgradePrice();
			}
		}

		buttonContainer.setVisibility(containerVisibility);
		upgradeButton.setVisibility(upgradeVisibility);

		msg.setText(Settings.localization.get(key, param));
	}

	private void goToShop(Bundle b) {
		((MainActivity) getActivity()).closeAllDialogs();
		((MainActivity) getActivity()).openFragment(MyStaffs.class, 0, 0, false, null, true, b);
	}

	protected String getAttText() {
		return Settings.localization.get("att." + attName);
	}

	protected void updateValue(int fr, int to) {
		value.setText(fr + "/" + to);
	}

	protected void upgradeComplete() {
		// Steps run in this order: the flag is set and the ticking stops, then checkStatus builds
		// the completion message. finishPlayerUpgrade is called only after that. Last, the label
		// is fixed at activeLim/activeLim.
		completed = true;
		cancelTimer();
		checkStatus();
		finishUpgrade();
		updateValue(activeLim, activeLim);
	}

	protected void finishUpgrade() {
		Globals.data.club.trainer.finishPlayerUpgrade();
	}

	protected void occupyTrainer(PlayerUpgradeData up) {
		Globals.data.club.trainer.occupy(player, attName, up.st, up.end, up.fr, up.to);
	}

	// UPGRADE
	protected void upgrade() {
		Price price = getUpgradePrice();

		// canBuy gates the request on the client side; nothing is posted when the club cannot
		// afford the money and token price.
		if (Globals.canBuy(getActivity(), price.money, price.tokens)) {
			RestClient client = new RestClient();
			client.post(Settings.serviceUrl + serviceURL(player.id), getUpgradeParams(),
					new JsonResponseHandler<PlayerUpgradeResponse>(PlayerUpgradeResponse.class) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, PlayerUpgradeResponse responseObject) {
							if (responseObject.result == 1) {
								// The server's start, end, from and to values are stored on the
								// trainer before checkStatus re-reads the trainer state, so the
								// dialog switches to the busy view with the server's timing.
								occupyTrainer(responseObject.up);
								Log.i(TAG, "responseDiff = " + responseObject.up.end);
								responseObject.cu.sync(Globals.data.club);
								Globals.refreshFunds(getActivity());
								completed = false;
								checkStatus();
								// Only dialogs built with the SquadManager factory notify the
								// squad lists; for the other factory the field stays null and this
								// step is skipped.
								if (squadManager != null)
									squadManager.notifyPlayerListObservers();
							} else {
								Globals.handleRespMsg(getActivity(), responseObject.msg);
							}
						}
					});
		}
	}

	protected String serviceURL(String id) {
		// Builds the relative path from the player id and attribute, for example id "p7" and
		// attName "pas" give "/train/p7/pas"; Settings.serviceUrl is prefixed by callers.
		return "/train/" + id + "/" + attName;
	}

	protected void finish() {
		if (Globals.canBuy(getActivity(), 0, getFinishPrice())) {
			// Uses the trainer's recorded playerId, not this dialog's player, because the training
			// being finished may belong to another player. The "f=1" body marks the request as a
			// finish rather than a new training.
			new RestClient().post(Settings.serviceUrl + serviceURL(Globals.data.club.trainer.playerId), "f=1",
					new JsonResponseHandler<GenericResponse>(GenericResponse.class) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, GenericResponse responseObject) {
							if (responseObject.result == 1) {
								responseObject.cu.sync(Globals.data.club);
								Globals.refreshFunds(getActivity());
								upgradeComplete();
							} else {
								Globals.handleRespMsg(getActivity(), responseObject.msg);
							}

						}
					});
		}
	}

	// TIMER

	private Future timer;

	/**
	 * Static nested classes holding WeakReferences keep the scheduler's repeating task from
	 * holding the dialog in memory. Once the dialog is collected, each tick only logs and returns.
	 */
	private static final class PlayerUpgrader implements Runnable {
		private final WeakReference<PlayerUpgradeDialog> ref;
		private final UiRunnable uiRunnable;

		private PlayerUpgrader(PlayerUpgradeDialog pud) {
			this.ref = new WeakReference<PlayerUpgradeDialog>(pud);
			this.uiRunnable = new UiRunnable(ref.get());
		}

		@Override
		public void run() {
			if (ref.get() == null) {
				Log.i("PlayerUpgrader", "PlayerUpgradeDialog ref is NULL!");
				return;
			}
			// View updates must run on the main thread, so the scheduler thread only posts
			// uiRunnable there.
			ref.get().getActivity().runOnUiThread(uiRunnable);
		}

		private static class UiRunnable implements Runnable {
			private final WeakReference<PlayerUpgradeDialog> ref;

			private UiRunnable(PlayerUpgradeDialog pud) {
				this.ref = new WeakReference<PlayerUpgradeDialog>(pud);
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

	private void schedule() {
		// Runs immediately and then every 1000 ms, so the clock is filled in without waiting a
		// full second.
		timer = Globals.scheduler.scheduleAtFixedRate(new PlayerUpgrader(this), 0, 1000, TimeUnit.MILLISECONDS);
	}

	private void updateTime() {
		int remaining = Globals.data.club.trainer.end - Globals.time.getSeconds();
		if (remaining <= 0) {
			time.setText("-");
			cancelTimer();
		} else {
			time.setText(Formatter.getTimeStr(remaining) + "");
			// Refreshing the finish price on each tick lets the token cost fall as whole hours of
			// remaining time pass.
			setFinishPrice();
		}
	}

	private void cancelTimer() {
		if (timer == null)
			return;
		Log.i(TAG, "Cancel Timer");
		// cancel(false) lets a tick that is already running complete; purge then removes cancelled
		// tasks from the shared scheduler's queue.
		timer.cancel(false);
		timer = null;
		Globals.scheduler.purge();
	}

	@Override
	protected int bgResource() {
		return R.id.root;
	}

	/**
	 * These keys and getUpgradeParams are protected hooks, so a subclass can change the messages
	 * and the body of the train request without touching checkStatus or upgrade.
	 */
	protected String getTrainMsg() {
		return "msg.train";
	}

	protected String getTrainerLimitMsg() {
		return "msg.trainerLimit";
	}

	protected String getTrainingCompleteKey() {
		return "msg.trainingComplete";
	}

	protected String getUpgradeParams() {
		return "";
	}

}
