/*
 * Chooses which panel to show for one position slot of a player and forwards the chosen position
 * to the staff popup together with the slot index. A slot inside player.pos opens the mid or the
 * side change view, depending on what PlayerMidPositionChangeView reports for it. A slot past the
 * end opens the add view. The dialog also registers as a trainer activity observer and closes
 * itself when a matching upgrade finishes. Create it through getInstance, because onCreateView
 * reads player without a null check.
 */
package kickoff.ui.team;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import kickoff.model.player.Player;
import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Interfaces.PositionUpgradeSelectObserver;
import kickoff.util.Interfaces.TrainerActivityObserver;

public class PlayerPositionUpgradeDialog extends KoDialog implements PositionUpgradeSelectObserver, TrainerActivityObserver {
	/**
	 * Fields are set directly on the new instance, not through a fragment arguments bundle.
	 */
	public static PlayerPositionUpgradeDialog getInstance(Player player, int index) {
		PlayerPositionUpgradeDialog dialog = new PlayerPositionUpgradeDialog();
		dialog.player = player;
		dialog.positionIndex = index;
		return dialog;
	}

	private Player player;
	private int positionIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Globals.registerTrainerActivityObserver(this);
		View rootView = null;
		// Example: a player with two positions and index 2 gets the add view, while index 0 or 1
		// gets a change view.
		if (positionIndex < player.pos.length) {
			if (PlayerMidPositionChangeView.getCurrentPositionIndex(player, positionIndex) > -1) {
				Log.i("PlayerPositionUpgradeDialog", "Change Mid Position at index = " + positionIndex);
				rootView = inflater.inflate(R.layout.player_change_mid_positon, container, false);
				((PlayerMidPositionChangeView) rootView).config(player, this, positionIndex);
			} else {
				Log.i("PlayerPositionUpgradeDialog", "Change Side Position at index = " + positionIndex);
				rootView = inflater.inflate(R.layout.player_change_side_position, container, false);
				((PlayerSidePositionChangeView)rootView).config(player, this, positionIndex);
			}
		} else {
			rootView = inflater.inflate(R.layout.player_add_position_view, container, false);
			((PlayerPositionAddView)rootView).config(player, this);
			Log.i("PlayerPositionUpgradeDialog", "Add Position at index = " + positionIndex);
		}
		// Returning true consumes every touch on the container, so taps inside the panel do not
		// reach the views behind it.
		rootView.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		return rootView;
	}
	
	@Override
	protected int bgResource() {
		return R.id.allview;
	}
	
	@Override
	public void selectPosition(String pos) {
		Globals.openStaffPopup(getActivity(), player, pos, positionIndex);
	}

	@Override
	public void upgradeStarted(UpgradeType type) {}
	
	@Override
	public void upgradeFinished(UpgradeType type, String id) {
		// The dialog stays open only for a non-position upgrade of another player. Any POSITON
		// finish dismisses it whatever the id, as does any finish for this player or when player
		// is null.
		if (type != UpgradeType.POSITON && player != null && !player.id.equals(id)) return;
		dismiss();
	}
}
