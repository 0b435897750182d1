/*
 * Drives drag-and-drop swaps in a squad list. While a row is dragged, it highlights the dragged
 * row and the row under it. On drop, it gives each player the position id of the other slot and
 * asks the SquadManager to swap them. The list and the manager are held weakly, and each callback
 * logs a warning and returns if either has been collected. One gesture is many drag calls followed
 * by one drop: draggedItem is set on the first drag call, and both row fields are cleared after
 * each drop.
 */
package kickoff.ui.team;

import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import kickoff.model.formation.PositionData;
import kickoff.model.player.Player;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.dragger.DragSortListView;

public class PlayerListDragListener implements DragSortListView.DragListener, DragSortListView.DropListener {
	
	protected static final String LABEL = "PlayerListDragListener";
	
	protected final WeakReference<ListView> plref;
	
	protected final WeakReference<SquadManager> smref;
	
	protected PlayerListItem draggedOn;
	protected PlayerListItem draggedItem;
	
	public PlayerListDragListener(ListView listView, SquadManager manager){
		plref = new WeakReference<ListView>(listView);
		smref = new WeakReference<SquadManager>(manager);
	}

	@Override
	public void drag(int from, int to) {
		ListView playerListView = plref.get();
		if(playerListView == null){
			Log.w(LABEL, "PlayerListView ref is NULL!");
			return;
		}
		// Resets the previous target row before a new one is chosen.
		if(draggedOn != null){
			draggedOn.dragNormal();
		}
		
		// Converts adapter positions into child indexes, which count from the first visible row,
		// headers included. With first visible 10 and 1 header, firstPosition is 9, so position 12
		// maps to child 3.
		int firstPosition = playerListView.getFirstVisiblePosition() - playerListView.getHeaderViewsCount();
		
		// Only the first drag call of a gesture marks the source row and styles the floating copy;
		// later calls reuse draggedItem.
		if(draggedItem == null){
			draggedItem = (PlayerListItem)playerListView.getChildAt(from - firstPosition);
			if(draggedItem != null){
				draggedItem.dragOut();
			}
            // The cast requires the listener to be attached to a DragSortListView.
            View floatView = ((DragSortListView)playerListView).getFloatView();
            if(floatView != null){
                floatView.setBackgroundResource(R.drawable.playerdragged);
            } else {
                Log.w(LABEL, "Float view is NULL!");
            }
		}
		// getChildAt returns null when the target row is off screen, so no row is highlighted.
		draggedOn = (PlayerListItem)playerListView.getChildAt(to - firstPosition);
		
		//check if they can be swapped
		if(!isDraggable(draggedItem, draggedOn)){
			draggedOn = null;
		}
		
		if(draggedOn != null){
			draggedOn.dragOn();
		}
	}
	
	/**
	 * Spot for any validation of the drag or data should go in here, default always true
	 */
	protected boolean isDraggable(PlayerListItem draggedPLI, PlayerListItem draggedOnPLI){
		return true;
	}

	@Override
	public void drop(int from, int to) {
		SquadManager sm = smref.get();
		if(sm == null){
			 Log.w(LABEL, "SquadManager ref is NULL!");
			 return;
		}
		ListView manageList = plref.get();
		if(manageList == null){
			Log.w(LABEL, "PlayerListView ref is NULL!");
			return;
		}
		ListAdapter adapter = manageList.getAdapter();			
		
		// Here positions index the adapter directly, without the header offset used in drag;
		// either player may be null for an empty slot.
		Player fromPlayer = (Player) adapter.getItem(from);
		Player toPlayer = (Player) adapter.getItem(to);
		
		if(fromPlayer != null){
			fromPlayer.dragging = false;
		}
		if(toPlayer != null){
			toPlayer.dragging = false;
		}
		
		// slots beyond the formation's 18 positions are reserves
		String newPosTo = to < 18 ? sm.getFormation().getSlots()[to].getId() : PositionData.RESERVED.getId();
		String newPosFrom = from < 18 ? sm.getFormation().getSlots()[from].getId() : PositionData.RESERVED.getId();
		
		// Each player receives the id of the slot it lands in. For from 20 and to 3, the dragged
		// player gets slot 3's id and the player at slot 3 gets the reserved id.
		if(validateSwap(fromPlayer, toPlayer, newPosFrom, newPosTo)) {
			if(fromPlayer != null){		
				fromPlayer.setPosition(newPosTo);
			}
			if(toPlayer != null){			
				toPlayer.setPosition(newPosFrom);
			}
			
			((MainActivity)manageList.getContext()).Log(Log.DEBUG, "swap", "swap players from: "+from+" to: " + to);
			
			// The players' positions are updated first, then the manager swaps them in its own
			// data.
			sm.swapPlayers(from, fromPlayer, to, toPlayer);	
            this.onSwapSuccessful();
		} else {
            // A rejected swap returns the dragged row to its normal look.
            if(draggedItem != null){
                draggedItem.cancelDrag();
            }
		}

        // Cleared after each drop, so the next gesture sets draggedItem again on its first drag
        // call.
        draggedItem = null;
        draggedOn = null;
	}
	
	/**
	 * Hook for any work that needs to be done when players are swapped
	 */
	protected void onSwapSuccessful(){
		
	}
	
	/**
	 * Validating that the drag/drop completion should take place
	 */
	protected boolean validateSwap(Player fromPlayer, Player toPlayer, String newPosFrom, String newPosTo){
		return true;
	}

}
