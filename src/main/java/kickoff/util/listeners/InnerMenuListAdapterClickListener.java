/*
 * Sends list item clicks to an InnerMenuListener by row position, then selects that row and hides
 * the inner menu through the hosting MainActivity. The listener is held through a weak reference,
 * so this handler does not keep it reachable.
 */
package kickoff.util.listeners;

import android.view.View;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;

import kickoff.ui.MainActivity;

public class InnerMenuListAdapterClickListener implements AdapterView.OnItemClickListener {

    private final WeakReference<InnerMenuListener> ref;

    public InnerMenuListAdapterClickListener(InnerMenuListener listener) {
        ref = new WeakReference<>(listener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InnerMenuListener listener = ref.get();
        // If the listener has been collected, the click is dropped, but the row is still selected
        // and the menu still closes.
        if (listener != null) {
            listener.innerMenuSelected(position);
        }
        parent.setSelection(position);
        ((MainActivity) view.getContext()).showInnerMenu(false);
    }
}
