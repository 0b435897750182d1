/*
 * Handles moving players between formation slots by drag and drop. onLongClick starts a drag from
 * an occupied card, sends its view tag as plain text, hides the card's contents and marks every
 * pitch slot as good or bad for that player. onDrag highlights slots as the drag enters and leaves
 * them, resets every slot when the drag drops or ends, and on a drop finds the source card from
 * the tag. It then gives each player the other's slot id and asks the squad manager to swap them.
 * The dragged field links the long click to the later drag events, and validateSwap,
 * onSwapSuccessful and isDraggable are hooks for subclasses.
 */
package kickoff.ui.team;

import android.content.ClipData;
import android.content.ClipDescription;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import java.lang.ref.WeakReference;

import kickoff.model.formation.PositionData;
import kickoff.model.player.Player;
import kickoff.ui.MainActivity;
import kickoff.util.listeners.LongClickListener;

public class PlayerOnPitchListener extends LongClickListener implements View.OnLongClickListener, View.OnDragListener {

	private final static String LABEL = "PlayerOnPitchDragListener";

	/**
	 * Held weakly; every handler returns true without doing anything once the formation view is
	 * gone.
	 */
	private WeakReference<FormationView> ref;
	/**
	 * Set by onLongClick and cleared when the drag ends; the enter and exit branches read
	 * dragged.player, so they depend on a drag started here.
	 */
	PlayerOnPitch dragged;

	/**
	 * Card numbers 0 to 17 index formation slots; 18 and above give null.
	 */
	private String getPosition(FormationView fw, PlayerOnPitch pop) {
		if (pop.getNo() >= 18)
			return null;
		return fw.squadManager.getFormation().getSlots()[pop.getNo()].getId();
	}

	public PlayerOnPitchListener(FormationView formation) {
		this.ref = new WeakReference<FormationView>(formation);
	}

	/**
	 * Sub and "RES" positions accept any player. Otherwise pos must equal one of the player's
	 * listed positions: {"CM","DM"} with "DM" gives true.
	 */
	public boolean isGoodPosition(String[] positions, String pos) {
		if (Player.isSub(pos) || pos.equals("RES"))
			return true;

		for (String position : positions) {
			if (position.equals(pos))
				return true;
		}
		return false;
	}

	/**
	 * The base version allows every swap. In the call from onDrag, pos1 is the source slot id and
	 * pos2 is the destination's.
	 */
	protected boolean validateSwap(Player player1, Player player2, String pos1, String pos2) {
		return true;
	}

	/**
	 * Called only after the squad manager has swapped the players.
	 */
	protected void onSwapSuccessful() {
	}


	@Override
	public boolean onDrag(View v, DragEvent event) {
		FormationView formation = ref.get();

		if (formation == null) {
			return true;
		}

		int action = event.getAction();
		int subCount = 0;
		PlayerOnPitch pop = null;
		switch (action) {
		case DragEvent.ACTION_DRAG_STARTED:
			Log.i(LABEL, "ACTION_DRAG_STARTED");
			break;

		case DragEvent.ACTION_DRAG_ENDED:
			Log.i(LABEL, "ACTION_DRAG_ENDED");
			if (this.dragged != null) {
				dragged.dragEnded();
			}
			dragged = null;
			((MainActivity) formation.getContext()).setMenuEnabled(true, false);
			for (PlayerOnPitch popLoop : formation.pops) {
				popLoop.hideSlot();
			}

			// subCount is the number of visible rows: first 3 and last 7 give 5. Child indices are
			// relative to the visible rows, so indices past the last child return null and are
			// skipped.
			subCount = formation.subs.getLastVisiblePosition() - formation.subs.getFirstVisiblePosition() + 1;
			for (int i = formation.subs.getHeaderViewsCount(); i <= subCount; i++) {
				if (formation.subs.getChildAt(i) == null)
					continue;
				((PlayerOnPitch) formation.subs.getChildAt(i)).hideSlot();
			}

			break;

		case DragEvent.ACTION_DRAG_ENTERED:
			Log.i(LABEL, "ACTION_DRAG_ENTERED");
			// The hover highlight is shown only when isDraggable allows this pair.
			if (v instanceof PlayerOnPitch) {
				pop = (PlayerOnPitch) v;
				if (isDraggable(dragged, pop)) {
					if (isGoodPosition(dragged.player.pos, pop.positionData.getName()))
						pop.highlightGoodSlot();
					else
						pop.highlightBadSlot();
				}
			}
			break;

		case DragEvent.ACTION_DRAG_EXITED:
			Log.i(LABEL, "ACTION_DRAG_EXITED");
			if (v instanceof PlayerOnPitch) {
				pop = (PlayerOnPitch) v;
				if (isGoodPosition(dragged.player.pos, pop.positionData.getName()))
					pop.showGoodSlot();
				else
					pop.showBadSlot();
			}
			break;

		// All slot highlights are cleared before the swap is attempted, so they are gone even if
		// the drop is refused.
		case DragEvent.ACTION_DROP:
			Log.i(LABEL, "ACTION_DROP");
			((MainActivity) formation.getContext()).setMenuEnabled(true, false);
			for (PlayerOnPitch popLoop : formation.pops) {
				popLoop.hideSlot();
			}

			subCount = formation.subs.getLastVisiblePosition() - formation.subs.getFirstVisiblePosition() + 1;
			for (int i = formation.subs.getHeaderViewsCount(); i <= subCount; i++) {
				if (formation.subs.getChildAt(i) == null)
					continue;

				((PlayerOnPitch) formation.subs.getChildAt(i)).hideSlot();
			}

			if (v instanceof PlayerOnPitch) {
				// The tag's first character names where the card lives, and its text from index 2
				// on must parse as the card number; parseInt throws otherwise.
				String draggedText = event.getClipData().getItemAt(0).getText().toString();
				Log.i(LABEL, draggedText);
				CharSequence text = draggedText.subSequence(2, draggedText.length());
				int sourceNo = Integer.parseInt((String) text);
				Log.i(LABEL, sourceNo + "");
				PlayerOnPitch source = null;
				// 'p' indexes the pitch cards directly. 's' and 'r' search the visible sub rows
				// for a matching number, and any other character leaves no source, so the drop
				// ends without changes.
				if (draggedText.charAt(0) == 'p') {
					source = formation.pops[sourceNo];
				} else if (draggedText.charAt(0) == 's' || draggedText.charAt(0) == 'r') {
					for (int i = 0; i <= subCount; i++) {
						if (formation.subs.getChildAt(i) == null)
							continue;
						if (((PlayerOnPitch) formation.subs.getChildAt(i)).getNo() == sourceNo) {
							source = ((PlayerOnPitch) formation.subs.getChildAt(i));
							break;
						}
					}
				}

				PlayerOnPitch destination = ((PlayerOnPitch) v);
				if (source == null || destination == null)
					break;
				int srcNo = source.getNo();
				int dstNo = destination.getNo();
				Player srsPlayer = source.getPlayer();
				Player dstPlayer = destination.getPlayer();
				String pos1;
				// Numbers 18 and above stand for the reserved position. Each player takes the
				// other's slot id, and an empty side (null player) is skipped.
				if (dstNo >= 18)
					pos1 = PositionData.RESERVED.getId();
				else
					pos1 = formation.squadManager.getFormation().getSlots()[dstNo].getId();
				String pos2;
				if (srcNo >= 18)
					pos2 = PositionData.RESERVED.getId();
				else
					pos2 = formation.squadManager.getFormation().getSlots()[srcNo].getId();

				// subclasses may veto the swap
				if (!validateSwap(srsPlayer, dstPlayer, pos2, pos1))
					break;
				if(srsPlayer != null)
					srsPlayer.setPosition(pos1);
				if(dstPlayer != null)
					dstPlayer.setPosition(pos2);
				((MainActivity) v.getContext()).Log(Log.DEBUG, "swap", "swap players from: " + srcNo + " to: " + dstNo);
				// The players' positions are updated before the squad manager swaps them.
				formation.squadManager.swapPlayers(srcNo, srsPlayer, dstNo, dstPlayer);
				onSwapSuccessful();
			}
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onLongClick(View v) {
		Log.i(LABEL, "onLongClick");

		FormationView formation = ref.get();
		if (formation == null) {
			return true;
		}

		this.dragged = (PlayerOnPitch) v;
		if(dragged.player == null) {
			dragged = null;
			return true;
		}

		ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());
		String[] mimeTypes = {
			ClipDescription.MIMETYPE_TEXT_PLAIN
		};
		ClipData data = new ClipData(v.getTag().toString(), mimeTypes, item);

		View.DragShadowBuilder shadowBuilder = new PlayerOnPitchDragShodowBuilder(v);
		v.startDrag(data, shadowBuilder, v, 0);
		((MainActivity) this.dragged.getContext()).setMenuEnabled(false);
		dragged.dragStarted();

		for (PlayerOnPitch popLoop : formation.pops) {
			if (isGoodPosition(dragged.player.pos, popLoop.positionData.getName()))
				popLoop.showGoodSlot();
			else
				popLoop.showBadSlot();
		}

		// Every visible sub row is shown as a good slot, whatever the player's positions.
		int subCount = formation.subs.getLastVisiblePosition() - formation.subs.getFirstVisiblePosition() + 1;
		for (int i = formation.subs.getHeaderViewsCount(); i <= subCount; i++) {
			if (formation.subs.getChildAt(i) == null)
				continue;
			((PlayerOnPitch) formation.subs.getChildAt(i)).showGoodSlot();
		}
		return true;
	}

/**
 * The base version lets any card hover over any slot; it only decides whether the enter highlight
 * is drawn.
 */
protected boolean isDraggable(PlayerOnPitch dragged, PlayerOnPitch pitch) {
	return true;
}

}
