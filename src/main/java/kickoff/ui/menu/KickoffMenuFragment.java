/*
 * Hosts the scrolling menu: it builds the scroller and its adapter, restores the last item from
 * Globals.currentMenuItem, and saves it back when destroyed.
 */
package kickoff.ui.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import kickoff.ui.KoFragment;
import kickoff.ui.R;
import kickoff.util.Globals;

public class KickoffMenuFragment extends KoFragment
{
	private KickoffMenuScroller root;
	private KickoffMenuAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		// When checkRestart returns true, no view is built and root stays null, which the null
		// checks below allow for.
		if (checkRestart()) return null;
		
        root = (KickoffMenuScroller) inflater.inflate(R.layout.kickoffmenu, container, false);
        adapter = new KickoffMenuAdapter(getActivity());
        root.setAdapter(adapter);
        RelativeLayout container2 = (RelativeLayout) root.findViewById(R.id.container);
        
        adapter.fill(container2);
        
        // The saved index is applied only after the first layout; update runs now so that the
        // items get their scales and visibility before any scroll.
        root.setInitScroll(Globals.currentMenuItem);
        root.update();
        return root;
    }
	
	public int getCurrentItem()
	{
		if (root == null) return 0;
		return root.getCurrentItem();
	}
	
	public void setCurrentItem(int itemPos)
	{
		if (root != null)
			root.smoothScrollToItem(itemPos);
	}
	
	public void disable()
	{
		if (root != null)
			root.disable();
	}
	
	@Override
	public void onDestroy()
    {
		super.onDestroy();
		
		if (root != null)
			Globals.currentMenuItem = root.getCurrentItem();
		
		Log.i("MenuFragment", "Menu destroyed.");
    }

	public void refreshMenuItem(int index)
	{
		adapter.getMenuItem(index).refreshMessageCount();
	}
}
