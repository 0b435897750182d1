/*
 * Shows a dialog for renaming the current club: it pre-fills Globals.data.club.cn, keeps a
 * remaining-characters counter in step with the field, and reports the typed name to the observer
 * given to newInstance when a touch is released inside the buy button. A release inside the buy
 * button closes the dialog whether or not anything was reported, and a click on the back view also
 * closes it. The keyboard is shown once the view exists and hidden on detach.
 */
package kickoff.ui.views;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Interfaces.ChangeClubNameDialogFragmentObserver;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;

public class ChangeClubNameDialog extends KoDialog {
    private EditText editText;
    private KickOffTextView charsLeft;
    /**
     * Static and set by newInstance to the instance that was created most recently.
     */
    private static ChangeClubNameDialog dialogFragment;
    private ChangeClubNameDialogFragmentObserver observer;
    private View rootView;

    /**
     * The observer is set only through this factory; an instance built any other way has a null
     * observer, so its buy button just dismisses.
     */
    public static ChangeClubNameDialog newInstance(ChangeClubNameDialogFragmentObserver observer) {
        dialogFragment = new ChangeClubNameDialog();
        dialogFragment.observer = observer;
        return dialogFragment;
    }

    /**
     * Counts down from 16 and passes the result as the argument of the "chars" localized text;
     * with "Lions" typed, 16 - 5 = 11. A null text counts as empty, giving 16.
     */
    private void calculateCharLeft() {
        int left;
        if (editText.getText() == null) {
            left = 16;
        } else {
            left = 16 - editText.getText().length();
        }
        charsLeft.setLocalizedText("chars", left);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.input_dialog_view, container, false);

        KickOffTextView inputTitle = (KickOffTextView) rootView.findViewById(R.id.input_title);
        inputTitle.setText(Settings.localization.get("clubName").toUpperCase());

        charsLeft = (KickOffTextView) rootView.findViewById(R.id.charsLeft);
        editText = (EditText) rootView.findViewById(R.id.editTxt);
        editText.setHint(Settings.localization.get("title.clubName"));
        // The counter is computed after the prefill so it reflects the current name before any
        // typing.
        editText.setText(Globals.data.club.cn);
        calculateCharLeft();

        // Recomputes after every edit, so the counter follows typing, pasting and deletion alike.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) {
                calculateCharLeft();
            }
        });

        KickOffTextView price = (KickOffTextView) rootView.findViewById(R.id.price);
        price.setText("5");

        View buyButton = rootView.findViewById(R.id.buyButton);
        // Submits on touch release inside the button, not on click. Returning false lets the button go on
        // handling the event itself.
        buyButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking strips the pointer index bits, so the release is recognised whichever
                // pointer index the action carries.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // A release outside the button's bounds falls through: the dialog stays
                        // open and nothing is reported.
                        if (event.getX() < 0 || event.getY() < 0
                                || event.getX() > v.getWidth() || event.getY() > v.getHeight()) {
                            break;
                        }
                        if (observer != null) {
                            String text = editText.getText().toString();
                            // Empty text or the unchanged current name skips the callback but
                            // still dismisses; for example, leaving the name as it is just closes
                            // the dialog.
                            if (text != null && text.length() != 0 && !text.equals(Globals.data.club.cn)) {
                                observer.clickedYesButtonWithText(text);
                            }
                        }
                        ChangeClubNameDialog.this.dismiss();
                        // performClick keeps the button's click listener and accessibility click
                        // event in step with the touch handling.
                        v.performClick();
                        break;
                }
                return false;
            }
        });

        View cancelButton = rootView.findViewById(R.id.confirmation_view_back);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeClubNameDialog.this.dismiss();
            }
        });

        // Returning true consumes every touch on the inner panel, so each one is handled there and
        // not passed on.
        View innerBackGround = rootView.findViewById(R.id.confirmation_view_back_inner);
        innerBackGround.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        editText.requestFocus();
        return rootView;
    }

    @Override
    protected int bgResource() {
        return R.id.confirmation_view_back;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Selecting the whole prefilled name lets the first keystroke replace it.
        editText.setSelection(0, editText.getText().length());
        ViewHelper.showKeyboard(getActivity(), editText);
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach, while getActivity() still returns the activity the keyboard
        // helper needs.
        ViewHelper.hideKeyboard(getActivity(), editText);
        super.onDetach();
    }
}
