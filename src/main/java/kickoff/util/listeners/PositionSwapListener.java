/*
 * Lets the user swap positions on a PlayerCard card by dragging. A long press on a position button
 * starts a drag and stores that button's index on the card. swapToIndex follows the button the
 * drag currently hovers over, which is highlighted while entered and restored on exit. On drop or
 * end, the card's swapPositions gets that index, or -1 if the drag left every other button.
 */
package kickoff.util.listeners;

import android.content.ClipData;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import java.lang.ref.WeakReference;

import kickoff.ui.R;
import kickoff.ui.playercard.PlayerCard;

public class PositionSwapListener implements View.OnLongClickListener, View.OnDragListener {

    private static final String LABEL = "PositionSwapListener";

    private WeakReference<PlayerCard> ref;
    private int swapToIndex = -1;

    public PositionSwapListener(WeakReference<PlayerCard> ref) {
        this.ref = ref;
    }

    public boolean onDrag(View eventView, DragEvent eventDrag) {
        switch (eventDrag.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Each new drag starts with no target.
                swapToIndex = -1;
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // The source button is never chosen as its own target.
                if (ref.get() == null || ref.get().swapingPostionIndex != ((PlayerCard.ButonHolder) eventView.getTag()).index) {
                    swapToIndex = ((PlayerCard.ButonHolder) eventView.getTag()).index;
                    eventView.setBackgroundResource(R.drawable.playercard_position_select_bg);
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                swapToIndex = -1;
                // Undoes the highlight from ACTION_DRAG_ENTERED by restoring the button's own
                // drawable, which its holder stores.
                eventView.setBackgroundResource(((PlayerCard.ButonHolder) eventView.getTag()).resourceId);
                break;
            // ACTION_DRAG_ENDED reaches every view that got ACTION_DRAG_STARTED, so swapPositions
            // also runs here with the current swapToIndex.
            case DragEvent.ACTION_DRAG_ENDED:
                if (ref.get() != null)
                    ref.get().swapPositions(swapToIndex);
                break;
            case DragEvent.ACTION_DROP:
                if (ref.get() != null)
                    ref.get().swapPositions(swapToIndex);
                break;
        }
        // Returning true keeps this view receiving the drag's later events.
        return true;
    }

    public boolean onLongClick(View view) {
        Log.i(LABEL, "onLongClick");
        ClipData.Item item = new ClipData.Item("" + view.getTag());
        String[] mineType = new String[1];
        mineType[0] = "text/plain";
        ClipData data = new ClipData("" + view.getTag(), mineType, item);

        view.startDrag(data, new View.DragShadowBuilder(view), view, 0);

        // Dims the source button to alpha 127 while it is dragged.
        view.getBackground().setAlpha(127);

        if (ref.get() != null)
            ref.get().swapingPostionIndex = ((PlayerCard.ButonHolder) view.getTag()).index;

        return true;

    }
}
