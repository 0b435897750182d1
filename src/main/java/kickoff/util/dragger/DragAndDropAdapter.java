/*
 * Supplies the dragged view and receives its moves, its drop and the drag's end.
 */
package kickoff.util.dragger;

import android.view.View;

public interface DragAndDropAdapter {
    public View createDragView();

    public void onDrop(float x, float y, float rawX, float rawY);

    public void onDrag(float x, float y, float rawX, float rawY);

    public void onDragStop();
}
