package kickoff.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs. MainActivity adds them to a full-screen container of its own layout
 * (so they are plain fragments there, with no Dialog window) and disables the menu while they
 * are open; menuState holds the menu state to give back when the dialog closes.
 */
public abstract class KoDialog extends DialogFragment {

    /**
     * Whether the menu was enabled when MainActivity opened this dialog.
     */
    protected boolean menuState = true;

    private boolean closed;

    public KoDialog() {
        super();
    }

    /**
     * The id of the backdrop view in this dialog's layout, or 0 for none. A touch on the backdrop
     * calls onTouchBg.
     */
    protected abstract int bgResource();

    /**
     * Closes the dialog. Subclasses override it to do nothing or something else.
     */
    protected void onTouchBg() {
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog's view takes every touch that reaches it, so the screen below does not react.
        view.setClickable(true);
        View bg = bgResource() == 0 ? null : view.findViewById(bgResource());
        if (bg != null) {
            bg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        onTouchBg();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Removes the dialog once and gives the menu state back. It may be called from any callback,
     * also after the activity saved its state.
     */
    @Override
    public void dismiss() {
        if (closed || !isAdded()) {
            return;
        }
        closed = true;
        super.dismissAllowingStateLoss();
        ((MainActivity) getActivity()).setMenuState(menuState);
    }

    public void close() {
        dismiss();
    }

    /**
     * Fragment.onPause alone, for the dialogs that must stay open while the activity is paused.
     */
    public void superOnPause() {
        super.onPause();
    }

    /**
     * A dialog does not outlive a pause of the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }
}
