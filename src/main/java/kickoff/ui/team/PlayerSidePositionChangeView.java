/*
 * Shows a four-entry ring of side positions for one player slot. The back or mid group that holds
 * the slot's current position is chosen, then laid out from the current position onward. View 0
 * shows the current position, view 2 shows the entry two steps round the ring disabled, and views
 * 1 and 3 are enabled when the player lacks them. A tap sends the view's text to the observer. As
 * with the add view, populate waits for both window attachment and config.
 */
package kickoff.ui.team;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.ui.views.PositionView;
import kickoff.util.DrawableCacher;
import kickoff.util.Interfaces.PositionUpgradeSelectObserver;
import kickoff.util.ViewHelper;

public class PlayerSidePositionChangeView extends RelativeLayout {
	public PlayerSidePositionChangeView(Context context) {
		super(context);
	}

	/**
	 * Order matters: the ring rotation in populate means the entry two places after the current
	 * one always lands in the disabled view 2.
	 */
	public static final String[] backPositions = new String[] {"RB", "LB", "LWB", "RWB"};
	public static final String[] midPositions = new String[] {"RM", "LM", "LAM", "RAM"};
	private String[] positions;
	private static final int[] positionResources = new int[]{R.id.pos0, R.id.pos1, R.id.pos2, R.id.pos3};
	
	public PlayerSidePositionChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerSidePositionChangeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean inited = false;
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		inited = true;
		populate();
	}
	
	private Player player;
	private PositionUpgradeSelectObserver observer;
	private int currentPosition;
	public void config(Player player, PositionUpgradeSelectObserver observer, int pos) {
		this.player = player;
		this.observer = observer;
		this.currentPosition = pos;
		populate();
		// The background is resized from dimension resources on each config call, whether or not
		// the view is attached yet.
		DrawableCacher.setResizedDrawable(findViewById(R.id.sidePosition), R.drawable.upgrade_plyaer_side_bg,
				(int) getResources().getDimension(R.dimen.position_sideChange_bg_widht),
				(int) getResources().getDimension(R.dimen.position_sideChange_bg_height));
	}
	
	/**
	 * Returns the slot's position index within the chosen group, or -1 if the group does not
	 * contain it.
	 */
	private int getCurrentPositionIndex(){
		int counter = 0;
		for (String string : positions) {
			if (string.equals(player.pos[currentPosition])) return counter;
			counter++;
		}
		return -1;
	}
	
	/**
	 * If neither group contains the slot's position, positions keeps its earlier value.
	 */
	private void setPositionArray(){
		for (String string : backPositions) {
			if (string.equals(player.pos[currentPosition])) {
				positions = backPositions;
				return;
			}
		}
		for (String string : midPositions) {
			if (string.equals(player.pos[currentPosition])) {
				positions = midPositions;
				return;
			}
		}
	}
	
	private void populate() {
		if (!inited || player == null) return;
		setPositionArray();
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (observer == null) return;
				// The selected position is taken from the displayed text, not from a tag.
				observer.selectPosition(((TextView)v).getText().toString());
			}
		};
		int currentPosIndex = getCurrentPositionIndex();
		for (int i = 0; i != positionResources.length; i++) {
			PositionView view = (PositionView)findViewById(positionResources[i]);
			// Example: current "LWB" at index 2 gives LWB, RWB, RB, LB for views 0 to 3, so RB is
			// shown disabled.
			int curIndex = (i + currentPosIndex) % 4;
			String pos = positions[curIndex];
			if (i == 0)
				view.configCurrentPosition(pos);
			else if (i == 2)
				view.config(false, pos);
			else
				view.config(!player.hasPosition(positions[curIndex]), pos);
			view.setOnClickListener(listener);
		}
		
		ViewHelper.addShadowToView(findViewById(R.id.container), this.getContext());
	}
}
