/*
 * Lists the squad's players in the squad manager's ordering so one can be picked as a kicker of
 * the given type; each row is a KickerListItem given the kicker type and the previously selected
 * player id.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.ui.team.KickerListItem;
import kickoff.ui.team.SquadManager;
import kickoff.util.Enums;

public class TeamManagementKickerListAdapter extends ArrayAdapter<Player> {

	private SquadManager squadManager;
	private Enums.Kickers kickerType;
	private String previousSelectedId;

	public TeamManagementKickerListAdapter(Context context, SquadManager squadManager, Enums.Kickers kickerType, String previousSelectedId) {
		super(context, 0, squadManager.getOrderedPlayers());
		this.squadManager = squadManager;
		this.kickerType = kickerType;
		this.previousSelectedId = previousSelectedId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Player player = this.getItem(position);
		// A new row is inflated on every call; convertView is not reused.
		KickerListItem kLi = (KickerListItem) ViewGroup.inflate(getContext(), R.layout.teammanagement_kickerlistitem, null);
		kLi.setPlayer(player, kickerType, previousSelectedId);
		return kLi;
	}


	/**
	 * Returning false tells ListView not to assume every row is enabled.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}
}
