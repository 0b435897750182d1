/*
 * Backs the team list screen: rows are the squad manager's lineup followed by its reserved
 * players, each drawn by a PlayerListItem with its formation slot. The adapter subscribes to squad
 * updates in its constructor and redraws on each one. Callers preview a swap with changeItems,
 * undo it with normalizeItems, and switch which columns rows show with showList; all three redraw
 * the list.
 */
package kickoff.util.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import kickoff.model.formation.PositionData;
import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.ui.team.PlayerListItem;
import kickoff.ui.team.SquadManager;
import kickoff.util.Enums;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IPlayerListObserver;

public class TeamManagementPlayerListAdapter extends BaseAdapter implements IPlayerListObserver {

	private SquadManager squadManager;
	private int positionOne;
	private int positionTwo;
	private Enums.PlayerListItemViewType viewType;

	private final Activity context;

	private static final String LABEL = "TeamManagementPlayerListAdapter";

	public TeamManagementPlayerListAdapter(Activity context, SquadManager squadManager) {
		this.squadManager = squadManager;
		// The column set follows the screen's layout class: SMALL, NORMALH, LARGEH and any other
		// class get POFL, NORMALXH and LARGEXH get POFLFO, and XLARGE gets ALL.
		switch(Globals.getLayoutType(context)) {
        case SMALL: case NORMALH: case LARGEH:
			viewType = Enums.PlayerListItemViewType.POFL;
			break;
        case NORMALXH: case LARGEXH:
			viewType =Enums.PlayerListItemViewType.POFLFO;
			break;
        case XLARGE:
			viewType =Enums.PlayerListItemViewType.ALL;
			break;
			default:
				viewType =Enums.PlayerListItemViewType.POFL;
				break;
		}
		this.context = context;
		// -1 in both swap fields means no preview is active.
		this.positionOne = -1;
		this.positionTwo = -1;
		this.squadManager.registerForPlayerList(this);
	}

	@Override
	public int getCount() {
		return squadManager.getLineup().length+(squadManager.getReserved()==null?0:squadManager.getReserved().length);
	}

	@Override
	public Player getItem(int i) {
		Player[] lineup = squadManager.getLineup();
		if(i>=lineup.length)
			return squadManager.getReserved()[i-lineup.length];
		return lineup[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		Player[] lineup = squadManager.getLineup();

		// while two rows are being swapped, each shows the other's player
		Player player;
		PositionData position = null;

		if(positionOne == i) {
			player = getItem(positionTwo);
		} else if(positionTwo == i) {
			player = getItem(positionOne);
		} else {
			player = getItem(i);
		}
		// Rows past the lineup are reserved players and never read a formation slot.
		if(i>=lineup.length)
			position = PositionData.RESERVED;

		// Lineup rows, swap-preview rows among them, take the formation slot at their own index i.
		if(position == null)
			position = squadManager.getFormation().getSlots()[i];

		if(view==null) {
			LayoutInflater li = context.getLayoutInflater();
			view =  li.inflate(R.layout.teammanagement_playerlistitem, null);
			view.setTag(new PlayerListItem.ViewHolder((PlayerListItem)view));
		}

		((PlayerListItem) view).setPlayer(squadManager, position, i, player, viewType);

		return view;
	}

	/**
	 * Example: changeItems(2, 5) makes row 2 show the player at index 5 and row 5 the player at
	 * index 2, each still with its own slot.
	 */
	public void changeItems(int position_one, int position_two) {
		this.positionOne = position_one;
		this.positionTwo = position_two;
		this.notifyDataSetChanged();
	}

	public void normalizeItems() {
		this.positionOne = -1;
		this.positionTwo = -1;
		this.notifyDataSetChanged();
	}

	public void showList(Enums.PlayerListItemViewType viewType) {
		this.viewType = viewType;
		this.notifyDataSetChanged();
	}

	@Override
	public void updatePlayerList() {
		this.notifyDataSetChanged();
	}

}
