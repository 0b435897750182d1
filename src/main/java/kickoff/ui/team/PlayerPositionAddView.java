/*
 * A selection panel with fourteen position codes, each tied by index to one PositionView, lets the
 * user pick a position to add to a player. Positions the player lacks are shown as selectable, and
 * a tapped position is passed to the observer. populate is called from both onAttachedToWindow and
 * config and returns early until both have run, so the two may happen in either order.
 */
package kickoff.ui.team;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.ui.views.PositionView;
import kickoff.util.Interfaces.PositionUpgradeSelectObserver;
import kickoff.util.ViewHelper;

public class PlayerPositionAddView extends RelativeLayout {
	/**
	 * Parallel to textViewResources: entry i is shown in view pos i, so both arrays must keep the
	 * same length and order.
	 */
	private static final String[] positions = {
			"LB", "CB", "RB", "LWB", "CDM", "RWB",
			"LM", "CM", "RM", "LAM", "CAM", "RAM",
			"CF", "ST",
	};
	private static final int[] textViewResources = {
		R.id.pos0, R.id.pos1, R.id.pos2, R.id.pos3, R.id.pos4, R.id.pos5, R.id.pos6,
		R.id.pos7, R.id.pos8, R.id.pos9, R.id.pos10, R.id.pos11, R.id.pos12, R.id.pos13
	};

	public PlayerPositionAddView(Context context) {
		super(context);
	}

	public PlayerPositionAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerPositionAddView(Context context, AttributeSet attrs, int defStyle) {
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
	public void config(Player player, PositionUpgradeSelectObserver observer) {
		this.player = player;
		this.observer = observer;
		populate();
	}
	
	private void populate() {
		// Without a window the child views may not be ready, and without a player hasPosition
		// cannot be asked.
		if (!inited || player == null) return;
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("PlayerPositionsDialog", (String)v.getTag());
				String pos = (String)v.getTag();
				// A view whose tag is null is ignored, so no empty selection reaches the observer.
				if (pos == null) return;
				if (observer != null) observer.selectPosition(pos);
			}
		};
		for (int i = 0; i != textViewResources.length; i++) {
			PositionView view = (PositionView)findViewById(textViewResources[i]);
			// The first argument is true exactly when the player does not yet hold that position.
			view.config(!player.hasPosition(positions[i]), positions[i]);
			view.setOnClickListener(listener);
		}
		
		ViewHelper.addShadowToView(findViewById(R.id.container), this.getContext());
	}
}
