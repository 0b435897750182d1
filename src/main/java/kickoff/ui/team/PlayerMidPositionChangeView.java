/*
 * Shows five positions in a row, from defensive midfield to striker, and lets the user pick one to
 * move a player to. config stores the player, the observer and which of the player's positions is
 * current. populate acts only once the view is attached and a player is set, so config and
 * attachment can happen in either order. populate marks the current position and hides the arrows
 * beside it. It then configures each position view as current, eligible or not, and reports taps
 * to the observer as the tapped view's text.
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
import kickoff.util.Interfaces.PositionUpgradeSelectObserver;
import kickoff.util.ViewHelper;

public class PlayerMidPositionChangeView extends RelativeLayout {
	
	
	/**
	 * Order matters: eligibility uses neighbours in this array, and arrowResources[i] is treated
	 * as the arrow between positions i and i+1.
	 */
	public static final String[] positions = { "CDM", "CM", "CAM", "CF", "ST" };
	private static final int[] positionResources = 
		{ R.id.pos0, R.id.pos1, R.id.pos2, R.id.pos3, R.id.pos4 };
	private static final int[] arrowResources = 
		{ R.id.arrow0, R.id.arrow1, R.id.arrow2, R.id.arrow3 };
	private static final int[] currentResources =
		{ R.id.current0, R.id.current1, R.id.current2,
		R.id.current3, R.id.current4 };
	
	private Player player;
	private PositionUpgradeSelectObserver observer;
	private int currentPosition;
	private boolean inited = false;

	public PlayerMidPositionChangeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PlayerMidPositionChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerMidPositionChangeView(Context context) {
		super(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		inited = true;
		populate();
	}
	
	/**
	 * cur indexes player.pos, not positions; populate compares player.pos[cur] against the five
	 * names.
	 */
	public void config(Player p, PositionUpgradeSelectObserver o, int cur) {
		player = p;
		observer = o;
		currentPosition = cur;
		populate();
	}
	
	private void populate() {
		if(!inited || player == null)
			return;
		
		OnClickListener ocl = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(observer == null) return;
				// Passes the tapped view's text, so each PositionView must be a TextView showing
				// its position name.
				observer.selectPosition(((TextView) v).getText().toString());
			}
		};
		
		// current position
		int currentPositionIndex = getCurrentPositionIndex(player, currentPosition);
		// The player's current position must be one of the five names, because the index is used
		// directly.
		View cpv = findViewById(currentResources[currentPositionIndex]);
		cpv.setVisibility(View.VISIBLE);
		
		// 2 arrows
		handleArrows(currentPositionIndex);
		
		// position views
		for(int i = 0; i < positionResources.length; ++i) {
			PositionView pv = (PositionView) findViewById(positionResources[i]);
			String p = positions[i];
			
			// Every view is reconfigured on each populate, so a later config call updates the row
			// in place.
			if(player.pos[currentPosition].equals(p)) {
				// if current position
				pv.configCurrentPosition(p);
			} else {
				// if modifiable position
				pv.config(isEligible(i, currentPositionIndex), p);
			}
			
			pv.setOnClickListener(ocl);
		}
		
		ViewHelper.addShadowToView(findViewById(R.id.container), getContext());
	}
	
	/**
	 * Returns the index in positions of player.pos[currentPosition], or -1 if it is not listed.
	 * For pos {CM} and currentPosition 0, it returns 1.
	 */
	public static int getCurrentPositionIndex(Player player, int currentPosition) {
		int i = 0;
		for(String p : positions) {
			if(p.equals(player.pos[currentPosition])) {
				return i;
			}
			++i;
		}
		return -1;
	}
	
	/**
	 * A position is selectable only if the player lacks it and it sits directly next to the
	 * current one. With current CM at index 1, only CDM and CAM can qualify.
	 */
	private boolean isEligible(int positionResourcesIndex, int currentPositionIndex) {
		return !player.hasPosition(positions[positionResourcesIndex])
				&&
				(currentPositionIndex + 1 == positionResourcesIndex
				|| currentPositionIndex - 1 == positionResourcesIndex);
	}
	
	/**
	 * Hides the arrows on each side of the current position. Index 0 hides only arrow 0, and index
	 * 4 hides only arrow 3, because there are four arrows.
	 */
	private void handleArrows(int currentPositionIndex) {
		if(currentPositionIndex - 1 > -1) {
			findViewById(arrowResources[currentPositionIndex - 1])
					.setVisibility(View.INVISIBLE);
		}
		if(currentPositionIndex < arrowResources.length) {
			findViewById(arrowResources[currentPositionIndex])
					.setVisibility(View.INVISIBLE);
		}
	}
}
