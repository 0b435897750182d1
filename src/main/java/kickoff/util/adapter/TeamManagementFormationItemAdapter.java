/*
 * Feeds the formation screen's bench grid: rows are the squad manager's substitutes followed by
 * its reserved players, each bound into a PlayerOnPitch view numbered from 11 upward. The
 * constructor subscribes the adapter to the squad manager's player-list updates, and each update
 * redraws the grid. Taps open the player card through the hosting MainActivity, while touch and
 * drag events go to the supplied pitch listener.
 */
package kickoff.util.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import kickoff.model.formation.PositionData;
import kickoff.model.player.Player;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.team.PlayerOnPitch;
import kickoff.ui.team.PlayerOnPitchListener;
import kickoff.ui.team.SquadManager;
import kickoff.util.Interfaces.IPlayerListObserver;

public class TeamManagementFormationItemAdapter extends BaseAdapter implements IPlayerListObserver {

	private SquadManager squadManager;
	private PlayerOnPitchListener listener;
	private boolean inMatch;

	private int width;
	private int height;

	private Activity context;

	private static final String LABEL = "TeamManagementFormationItemAdapter";

	public TeamManagementFormationItemAdapter(Activity context, SquadManager squadManager, PlayerOnPitchListener listener, int width, int height, boolean inMatch) {
		this.squadManager = squadManager;
		this.inMatch = inMatch;
		this.squadManager.registerForPlayerList(this);

		this.listener = listener;
		this.context = context;

		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		// A null reserved array counts as zero rows, so only substitutes show until reserved
		// players are set.
		return squadManager.getSubstitutes().length+(squadManager.getReserved()==null?0:squadManager.getReserved().length);
	}

	@Override
	public Player getItem(int i) {
		Player[] substitutes = squadManager.getSubstitutes();
		// Indices past the substitutes continue into the reserved array; e.g. with 7 substitutes,
		// index 9 returns reserved[2].
		if(i>=substitutes.length)
			return squadManager.getReserved()[i-substitutes.length];
		return substitutes[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public View getView(final int i, View view, ViewGroup viewGroup) {
		Player p = getItem(i);

		if(view==null) {
			LayoutInflater li = context.getLayoutInflater();
			view =  li.inflate(R.layout.teammanagement_formation_item, null);
			((PlayerOnPitch)view).updateItem(width, height);
		}

		PositionData[] positionings = squadManager.getFormation().getSlots();
		// Row indices map to squad numbers after the first eleven: i=0 gives n=11, tag "s_11" and
		// formation slot 11; i=7 gives n=18, tag "r_18" and the RESERVED position, so slots are
		// read only for n below 18.
		int n = i+11;
		if(i<7)
			view.setTag("s_"+n);
		else
			view.setTag("r_"+n);
		((PlayerOnPitch) view).setPlayer(n, p, n>=18?PositionData.RESERVED:positionings[n], inMatch);

		if(listener!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setOnTouchListener(listener);
			view.setOnDragListener(listener);
		}

		// The view is copied to a final local so the click handler can pass it on; the handler
		// casts the activity to MainActivity, so this adapter needs that activity.
		final View finalView = view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)context).openPlayerCard(squadManager, (PlayerOnPitch)finalView);
			}
		});
		return view;
	}

	@Override
	public void updatePlayerList() {
		this.notifyDataSetChanged();
	}

}
