/*
 * Shows the main menu as a MenuViewPager of tiles, fed by a KickoffMenuAdapter that also serves as
 * the page-change listener. The selected page lives in Globals.currentMenuItem: onCreateView
 * scrolls to it and onDestroy stores the current page back, so a new instance of the fragment
 * reopens on the same tile.
 */
package kickoff.ui.menu;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kickoff.ui.KoFragment;
import kickoff.ui.R;
import kickoff.util.Globals;

public class MenuFragment extends KoFragment {

	private MenuViewPager pager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (checkRestart())
			return null;
		
		View rootView = inflater.inflate(
				R.layout.kickoff_menu, container, false);
		this.pager = (MenuViewPager) rootView.findViewById(R.id.menuPager);
		KickoffMenuAdapter adapter = new KickoffMenuAdapter(getActivity());
		this.pager.setAdapter(adapter);
		this.pager.setOnPageChangeListener(adapter);
		// Keeps up to menuLength pages on each side loaded, so tiles are not rebuilt while the
		// user swipes.
		this.pager.setOffscreenPageLimit(KickoffMenuAdapter.menuLength);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// A negative margin of 80% of the screen width makes pages overlap so several tiles show
		// at once; on a 1080 px wide screen the margin is -864 px.
		this.pager.setPageMargin(-(int)(0.80 * metrics.widthPixels));
		this.pager.setCurrentItem(Globals.currentMenuItem);
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// pager stays null when onCreateView returned early through checkRestart, and then the
		// stored index is left as it was.
		if (pager != null)
			Globals.currentMenuItem = pager.getCurrentItem();
		
		Log.i("MenuFragment", "Menu destroyed.");
	}
	
	public void refreshMenuItem(int position) {
		// Needs onCreateView to have set pager; position is an index into the adapter's tiles.
		KickoffMenuAdapter adapter = (KickoffMenuAdapter) pager.getAdapter();
		MenuItem mi = adapter.getMenuItem(position);
		mi.refreshMessageCount();
	}
}
