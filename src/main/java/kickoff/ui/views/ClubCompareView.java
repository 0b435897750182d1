/*
 * Fills a child ListView with the comparison of two clubs, using rows from a CompareListAdapter
 * built for the pair. inited is set in the constructor, so setClubs fills the list at once. The
 * adapter is only built when both clubs are non-null, and each setClubs call replaces it with a
 * new one.
 */
package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import kickoff.model.club.Club;
import kickoff.ui.R;
import kickoff.util.adapter.CompareListAdapter;

public class ClubCompareView extends RelativeLayout {
	private Club    club1, club2;
	private boolean inited = false;

	public ClubCompareView(Context context) { super(context); init(); }
	public ClubCompareView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
	
	private void init() {
		inited = true;
		populate();
	}
	
	public void setClubs(Club club1, Club club2) {
    	this.club1 = club1;
    	this.club2 = club2;
    	populate();
    }
	
	private void populate() {		
        if (inited && club1 != null && club2 != null) {            
        	ListView list = ((ListView) findViewById(R.id.listView));
        	// Both calls remove the lines between rows.
        	list.setDivider(null);
        	list.setDividerHeight(0);
        	list.setAdapter(new CompareListAdapter(club1, club2));
        }
	}
}
