package kickoff.ui;

import androidx.fragment.app.Fragment;

import kickoff.util.Globals;

/**
 * Base of the screens MainActivity shows in its fragment container.
 */
public class KoFragment extends Fragment {

	/**
	 * True when there is no club data, as for a fragment the system brings back after the process
	 * was restarted. Subclasses then build no view.
	 */
	protected boolean checkRestart() {
		return Globals.data == null;
	}

	/**
	 * Switches the screen to one of its inner tabs. Screens without inner tabs ignore it.
	 */
	public void openInnerTab(int index) {
	}
}
