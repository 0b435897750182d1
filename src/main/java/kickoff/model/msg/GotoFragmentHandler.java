/*
 * Button action that asks the MainActivity held as context to open the given fragment class.
 * Afterwards, if innerTab is above 0, it opens that inner tab on the now-active fragment.
 */
package kickoff.model.msg;

import android.content.Context;

import kickoff.ui.KoFragment;
import kickoff.ui.MainActivity;

public class GotoFragmentHandler extends MessageButtonHandler {

	private Class<? extends KoFragment> clazz;
	private Context context;
	private int innerTab;

	public GotoFragmentHandler(final Class<? extends KoFragment> clazz, final Context context, int innerTab) {
		this.clazz = clazz;
		this.context = context;
		this.innerTab = innerTab;
	}

	/**
	 * Leaves innerTab at 0, so execute opens no inner tab.
	 */
	public GotoFragmentHandler(final Class<? extends KoFragment> clazz, final Context context) {
		this.clazz = clazz;
		this.context = context;
	}

	/**
	 * context must be a MainActivity, or the cast throws ClassCastException.
	 */
	@Override
	public void execute() {
		((MainActivity) context).openFragment(clazz);
		if (innerTab > 0)
			((KoFragment) ((MainActivity) context).getActiveFragment()).openInnerTab(innerTab);
	}

}
