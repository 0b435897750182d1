/*
 * Adapts PlayerUpgradeDialog to position training. The request path is built from the player id
 * and attName, the slot index is sent as poi, and the price depends on whether an existing slot is
 * changed or trained. customize normalizes the slot: if the player already holds the requested
 * position, the request is rewritten so the lower of the two slots gets the other slot's value.
 */
package kickoff.ui.team;

import android.util.Log;
import android.widget.TextView;

import kickoff.model.market.Price;
import kickoff.model.player.Player;
import kickoff.model.response.PlayerUpgradeData;
import kickoff.ui.staff.PlayerUpgradeDialog;
import kickoff.util.Globals;

public class PositionUpgradeDialog extends PlayerUpgradeDialog {
	public final String TAG = "PositionUpgradeDialog";
	private boolean posChange;
	private int posIndex;
	
	public static PositionUpgradeDialog getInstance(Player player, String att, int index) {
		PositionUpgradeDialog dialog = new PositionUpgradeDialog();
		dialog.setPlayerAndAttribute(player, att);
		dialog.posIndex = index;
		return dialog;
	}

	@Override
	protected String serviceURL(String playerId) {
		// Uses attName as it currently stands, which customize may have replaced.
		return "/trainPosition/" + playerId + "/" + attName;
	}
	
	@Override
	protected String getUpgradeParams() {
		return "poi=" + posIndex;
	}

	@Override
	protected void customize() {
		trainerName.setText(Globals.data.club.trainer.activeOverall() + " " + Globals.data.club.trainer.name);
		if (player != null) {
			((TextView)rootView.findViewById(kickoff.ui.R.id.overallTop)).setText("" + player.ov);
			playerName.setText(player.getName());
			lim = player.ov;
			
			int pos = player.getIndexOfPosition(attName);
			if (pos > -1) {
				// An existing position with a slot index past the end cannot be changed, so the
				// dialog closes.
				if (posIndex >= player.pos.length) {
					Log.i(TAG, "invalid position");
					dismiss();
				} else {
					String posValue = attName;
					// Example: pos ["ST","CF"], attName "ST", posIndex 1 gives posValue "CF",
					// posIndex 0 and attName "CF", so the label reads "CF / ST".
					if (pos < posIndex) {
						posValue = player.pos[posIndex];
						posIndex = pos;
						attName = posValue;
					}
					posChange = true;
					// Asking for the position already in that slot, such as "CF" for slot 1 above,
					// marks the upgrade invalid.
					if (posValue.equals(player.pos[posIndex])) invalid = true;
					value.setText(posValue + " / " + player.pos[posIndex]);
				} 
			} else {
				value.setText(attName);
			}
			// Any slot inside player.pos counts as a change, so only an index past the end is
			// priced as training.
			if (posIndex >= 0 && posIndex < player.pos.length) posChange = true;
			
			
		} else if (Globals.data.club.trainer.playerId != null) {
			trainerName.setText(Globals.data.club.trainer.playerName);
			player = Globals.findPlayer(Globals.data.club.trainer.playerId);
			if (player != null) ((TextView)rootView.findViewById(kickoff.ui.R.id.overallTop)).setText("" + player.ov);
				
		}
		
		// activeLim is capped by the trainer's active overall when that is below 99 and below lim.
		// Example: lim 80, trainer 70 gives activeLim 70.
		val = lim - 1;
		int activeOv = Globals.data.club.trainer.activeOverall();
		if (activeOv < 99 && lim > Globals.data.club.trainer.activeOverall()) {
			activeLim = activeOv;
		} else {
			activeLim = lim;
		}
	}

	@Override
	protected String getAttText() {
		return attName;
	}

	@Override
	protected void updateValue(int val, int newVal) {}

	@Override
	protected void occupyTrainer(PlayerUpgradeData pud) {
		// Trainer state comes from the server response fields, not from the dialog's local
		// posIndex or attName.
		Globals.data.club.trainer.occupyForPosition(player, pud.po, pud.poi, pud.st, pud.end);
	}

	@Override
	protected void finishUpgrade() {
		Globals.data.club.trainer.finishPositionUpgrade();
	}

	@Override
	protected void setUpgradePrice() {
		upgradeButton.setPrice(getUpgradePrice().money, 0);
	}
	
	@Override
	protected Price getUpgradePrice() {
		// posChange picks between the change price and the training price, and only money is used.
		return posChange ? new Price(player.positionChangePrice(), 0) : new Price(player.positionTrainPrice(), 0);
	}

	@Override
	protected String getTrainMsg() {
		return "msg.trainPos";
	}

	@Override
	protected String getTrainerLimitMsg() {
		return "msg.posTrainerLimit";
	}

	@Override
	protected String getTrainingCompleteKey() {
		return "msg.posTrainingComplete";
	}
}
