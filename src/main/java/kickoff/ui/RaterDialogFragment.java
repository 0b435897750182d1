/*
 * Shows an app-rating prompt with three choices: rate, later and don't show again. Each choice
 * reports its event string through MainActivity.sendRateEvent and then dismisses the dialog. Rate
 * opens the store listing through a market URI, and don't show again stores a true dontshowagain
 * flag in the private apprater preferences. newInstance keeps the latest instance in a static
 * field. onTouchBg has an empty body, so background touches take no action here.
 */
package kickoff.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kickoff.ui.views.KickoffButton;

public class RaterDialogFragment extends KoDialog {

    private KickoffButton buttonOne, buttonTwo, buttonThree;
    private static RaterDialogFragment dialogFragment;
    private View rootView;
    private String LABEL = "RaterDialogFragment";

    public static RaterDialogFragment newInstance() {
        dialogFragment = new RaterDialogFragment();

        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.rater, container, false);

        buttonOne = (KickoffButton) rootView.findViewById(R.id.buttonOne);
        buttonTwo = (KickoffButton) rootView.findViewById(R.id.buttonTwo);
        buttonThree = (KickoffButton) rootView.findViewById(R.id.buttonThree);

        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context is cast to Activity and then to MainActivity, so the host
                // must be MainActivity.
                Activity activity = (Activity) (rootView.getContext());
                if (activity != null) {
                    ((MainActivity)activity).sendRateEvent("rate");
                    // A VIEW intent on the market URI opens the store page for the package named
                    // in it.
                    Intent viewIntent =
                            new Intent("android.intent.action.VIEW",
                                    Uri.parse("market://details?id=kickoff.ui"));
                    try {
                        activity.startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                        // No app can open the store listing, so the dialog just closes.
                    }
                }
                dismiss();
            }
        });

        // Later only records the event; nothing is written to preferences.
        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = (Activity) (rootView.getContext());
                if (activity != null) {
                    ((MainActivity)activity).sendRateEvent("later");
                }
                dismiss();
            }
        });

        buttonThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) (rootView.getContext());

                if (activity != null) {
                    ((MainActivity)activity).sendRateEvent("dontshowagain");
                    // Only this choice writes dontshowagain; apply saves it asynchronously.
                    SharedPreferences prefs = activity.getSharedPreferences(
                            "apprater", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                        editor.putBoolean("dontshowagain", true);
                        editor.apply();
                    }
                }
                dismiss();
            }
        });

        return rootView;
    }

    /**
     * An empty override, so touching the dialog background neither dismisses it nor records a
     * choice.
     */
    @Override
    protected void onTouchBg() {

    }

    @Override
    protected int bgResource() {
        return R.id.rater_view_back;
    }
}
