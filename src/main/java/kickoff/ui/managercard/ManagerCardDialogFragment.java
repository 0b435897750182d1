/*
 * A dialog fragment that shows a ManagerCard for either a single manager or a squad's manager,
 * depending on which factory created it. When set, squadManager takes precedence, which also makes
 * the card observe the squad. The card's dismisser closes the dialog and re-enables the main
 * activity's menu.
 */
package kickoff.ui.managercard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import kickoff.model.manager.Manager;
import kickoff.ui.KoDialog;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.team.SquadManager;

public class ManagerCardDialogFragment extends KoDialog {

    /**
     * Holds the most recently created instance; each factory call overwrites it.
     */
    private static ManagerCardDialogFragment dialogFragment;
    private Manager manager;
    private SquadManager squadManager;

	/**
	 * Static factory method for creating and initializing 
	 * a ManagerCardDialogFragment
	 */
    public static ManagerCardDialogFragment newInstance(Manager manager) {
        dialogFragment = new ManagerCardDialogFragment();
        dialogFragment.manager = manager;
        return dialogFragment;
    }

    public static ManagerCardDialogFragment newInstance(SquadManager squadManager) {
        dialogFragment = new ManagerCardDialogFragment();
        dialogFragment.squadManager = squadManager;
        return dialogFragment;
    }

    @Override	
    protected int bgResource() {
		return 0;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ManagerCard managerCard = (ManagerCard)inflater.inflate(R.layout.managercard, container, false);
		managerCard.dismisser = new Runnable() {

			@Override
			public void run() {
				dismiss();
				FragmentActivity activity = getActivity();
				// The activity is null after detach, and then the menu is left as it is.
				if (activity != null) {
                    ((MainActivity) activity).setMenuEnabled(true);
				}
			}
		};
		// The squad path registers the card for manager updates; the plain manager path only
		// displays the manager.
		if(squadManager != null) {
			managerCard.setManager(squadManager);
		}
		else {
			managerCard.setManager(manager);
		}
	    return managerCard;
    }
}
