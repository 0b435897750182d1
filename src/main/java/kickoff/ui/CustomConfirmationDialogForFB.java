/*
 * Reuses the confirmation layout and inherited fields of ConfirmationDialogFragment but changes
 * the button touch handling. On release the click runs before the dialog is dismissed, and a
 * cancelled touch leaves the dialog open. newInstance fills a new instance without setting the
 * parent's static dialogFragment field. dismiss, onTouchBg and bgResource are inherited unchanged,
 * so onDismiss still runs at most once.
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

public class CustomConfirmationDialogForFB extends ConfirmationDialogFragment {

    /**
     * fontSize is a dimension resource id, or 0 to keep the layout's title size. noText and
     * noAction must both be non-null for the no button to show.
     */
    public static CustomConfirmationDialogForFB newInstance(String title, String message,
                                                            String yesText, View.OnClickListener yesAction, String noText, View.OnClickListener noAction, Runnable onDismiss, int fontSize) {
        CustomConfirmationDialogForFB fragment = new CustomConfirmationDialogForFB();
        fragment.title = title;
        fragment.message = message;
        fragment.yesText = yesText;
        fragment.yesAction = yesAction;
        fragment.noText = noText;
        fragment.noAction = noAction;
        fragment.fontSize = fontSize;
        fragment.onDismiss = onDismiss;
        return fragment;
    }

    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.confirmation, group, false);

        final KickoffButton btnNo = (KickoffButton) rootView.findViewById(R.id.confirmation_button_no);
        final KickoffButton btnYes = (KickoffButton) rootView.findViewById(R.id.confirmation_button_yes);
        btnYes.setOnClickListener(yesAction);
        if (noText != null && noAction!=null) {
            btnNo.setVisibility(View.VISIBLE);
            btnNo.setText(noText.toUpperCase());
            btnNo.setOnClickListener(noAction);
            btnNo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    switch (arg1.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            // performClick runs before dismiss, so noAction sees the dialog still
                            // showing. If noAction dismisses it, the inherited dismissed flag
                            // turns this later call into a no-op.
                            arg0.performClick();
                            dismiss();
                            return true;
                        // A cancel falls through to return false, so the dialog stays open and
                        // normal touch handling continues.
                        case MotionEvent.ACTION_CANCEL:
                            break;
                    }
                    return false;
                }
            });
        } else {
            btnNo.setVisibility(View.GONE);
        }

        ((KickOffTextView) rootView.findViewById(R.id.confirmation_title)).setText(title);
        if(fontSize !=0)
            ((KickOffTextView) rootView.findViewById(R.id.confirmation_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(fontSize));
        ((KickOffTextView) rootView.findViewById(R.id.confirmation_message)).setText(message);
        if (yesText != null && btnYes!=null) {
            btnYes.setText(yesText.toUpperCase());
        }

        btnYes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // Uses the same click-then-dismiss order as the no button, so yesAction
                        // runs before onDismiss unless it dismisses the dialog itself.
                        arg0.performClick();
                        dismiss();
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return false;
            }
        });
        // Touches on the inner panel are consumed here as in the parent.
        rootView.findViewById(R.id.confirmation_view_back_inner).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });

        return rootView;
    }

}
