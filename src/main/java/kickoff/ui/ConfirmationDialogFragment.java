/*
 * Shows a confirmation dialog built from the title, message, button texts, click listeners,
 * dismiss callback and title size passed to newInstance. onCreateView binds those fields to the
 * confirmation layout. It gives each visible button a touch listener that dismisses the dialog
 * before the click fires. dismiss runs super.dismiss and onDismiss at most once per instance, and
 * the KoDialog hook onTouchBg answers a background touch with the no action.
 */
package kickoff.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;

public class ConfirmationDialogFragment extends KoDialog {

    protected String title;
    protected String message;

    protected String yesText;
    protected View.OnClickListener yesAction;

    protected String noText;
    protected View.OnClickListener noAction;

    protected View rootView;
    /**
     * Set by the first dismiss call. The touch handlers and a click listener may both end up
     * calling dismiss, and this flag keeps the later calls from doing anything.
     */
    protected boolean dismissed;

    /**
     * A dimension resource id for the title size; 0 keeps the size from the layout.
     */
    protected int fontSize = 0;


    protected Runnable onDismiss;

    /**
     * Each newInstance call replaces this with the newest dialog.
     */
    protected static ConfirmationDialogFragment dialogFragment;

    private String LABEL = "ConfirmationDialogFragment";

    public static ConfirmationDialogFragment newInstance(String title, String message, String yesText, View.OnClickListener yesAction, String noText, View.OnClickListener noAction, Runnable onDismiss,int fontSize) {
        dialogFragment = new ConfirmationDialogFragment();
        dialogFragment.title = title;
        dialogFragment.message = message;
        dialogFragment.yesText = yesText;
        dialogFragment.yesAction = yesAction;
        dialogFragment.noText = noText;
        dialogFragment.noAction = noAction;
        dialogFragment.fontSize=fontSize;
        dialogFragment.onDismiss=onDismiss;
        return dialogFragment;
    }

    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.confirmation, group, false);


        final KickoffButton btnNo = (KickoffButton) rootView.findViewById(R.id.confirmation_button_no);
        KickoffButton btnYes = (KickoffButton) rootView.findViewById(R.id.confirmation_button_yes);
        btnYes.setOnClickListener(yesAction);

        // The no button needs both a text and an action to show; with either missing it is gone
        // and only yes remains.
        if (noText != null && noAction!=null) {
            btnNo.setVisibility(View.VISIBLE);
            btnNo.setText(noText.toUpperCase());
            btnNo.setOnClickListener(noAction);
            btnNo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // On release the dialog is dismissed first, so onDismiss runs before the
                    // button's click listener, and the release is consumed. A cancel only
                    // dismisses. Other events keep normal touch handling in place.
                    switch (arg1.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            dismiss();
                            arg0.performClick();
                            return true;
                        case MotionEvent.ACTION_CANCEL:
                            dismiss();
                            break;
                    }

                    return false;
                }
            });
        } else {
            btnNo.setVisibility(View.GONE);
        }

        ((KickOffTextView) rootView.findViewById(R.id.confirmation_title)).setText(title);
        // getDimension already returns pixels, so the size is set in pixel units to avoid scaling
        // it twice.
        if(fontSize !=0)
            ((KickOffTextView) rootView.findViewById(R.id.confirmation_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(fontSize));
        ((KickOffTextView) rootView.findViewById(R.id.confirmation_message)).setText(message);
        // A null yesText leaves the label the layout gives the button.
        if (yesText != null) {
            btnYes.setText(yesText.toUpperCase());
        }

        btnYes.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        dismiss();
                        arg0.performClick();
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        dismiss();
                        break;
                }

                return false;
            }
        });
        // Consuming every touch on the inner panel keeps taps on the dialog body from reaching the
        // outer view.
        rootView.findViewById(R.id.confirmation_view_back_inner).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                return true;
            }
        });

        return rootView;
    }

    @Override
    public void dismiss() {
        if (!dismissed) {
            dismissed = true;
            super.dismiss();
            if (onDismiss!=null) {
                onDismiss.run();
            }
        }
    }

    @Override
    protected void onTouchBg() {
        // A background touch counts as a no: noAction gets rootView as the clicked view, and
        // without a no action the touch does nothing here.
        if (noAction!=null) {
            noAction.onClick(rootView);
        }
    }

    @Override
    protected int bgResource() {
        return R.id.confirmation_view_back;
    }


}
