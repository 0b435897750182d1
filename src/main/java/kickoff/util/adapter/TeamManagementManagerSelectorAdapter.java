/*
 * Supplies the manager picker: rows are the club's manager cards plus the club's own manager, read
 * from Globals on every call instead of from the empty array given to the superclass. When the
 * squad's team already has a manager other than the club's, that manager's card is skipped and the
 * club manager is shown after the remaining cards. Each row is drawn by a ManagerSelector view.
 */
package kickoff.util.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import kickoff.model.manager.Manager;
import kickoff.ui.R;
import kickoff.ui.team.ManagerSelector;
import kickoff.ui.team.SquadManager;
import kickoff.util.Globals;

public class TeamManagementManagerSelectorAdapter extends ArrayAdapter<Manager> {

	private final Activity context;
	private final SquadManager sm;

	private static final String LABEL = "TeamManagementManagerSelectorAdapter";

	public TeamManagementManagerSelectorAdapter(Activity context, SquadManager sm) {
		super(context, 0, new Manager[0]);
		this.context = context;
		this.sm = sm;
	}

	@Override
	public int getCount() {
		int n = 0;
        if(Globals.data.club.cards.getManagerCards() == null) {
            n = 0;
        } else {
            n = Globals.data.club.cards.getManagerCards().length;
        }

		// Managers are compared by reference. Example: with 3 cards, a null team manager and a
		// club manager, the count is 4, so the club manager fits at position 3.
		if(sm!=null && sm.getTeam().getManager()!=Globals.data.club.getManager())
			if(sm.getTeam().getManager()==null)
				return n+1;
			else if(Globals.data.club.getManager()==null)
				return n-1;
		return n;
	}

	@Override
	public Manager getItem(int position) {
        int n = 0;

        if(Globals.data.club.cards.getManagerCards() == null) {
            n = 0;
        } else {
            n = Globals.data.club.cards.getManagerCards().length;
        }

		if(sm==null || sm.getTeam().getManager()==Globals.data.club.getManager() || n==0)
			if(n==0)
				return Globals.data.club.getManager();
            else
                return Globals.data.club.cards.getManagerCards()[position];
		// One past the last card is the club manager. Positions from the team manager's card on
		// show the next card instead, or the club manager past the last card.
		if(position==n)
			return Globals.data.club.getManager();
		// Example: cards A, B, C with team manager B: position 0 returns A, position 1 finds B and
		// returns C, position 2 finds B and, with 3 out of range, returns the club manager.
		for(int i=0; i<=position && i<n; i++)
			if(Globals.data.club.cards.getManagerCards()[i]==sm.getTeam().getManager())
				return position+1<n ? Globals.data.club.cards.getManagerCards()[position+1] : Globals.data.club.getManager();
		return Globals.data.club.cards.getManagerCards()[position];
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Manager manager = getItem(position);

		ManagerSelector managerSelector = null;

		if(view==null) {
			LayoutInflater li = context.getLayoutInflater();
			view =  li.inflate(R.layout.teammanagement_managerselector, null);
			view.setTag(new ManagerSelector.ViewHolder((ManagerSelector)view));
		}

		managerSelector = (ManagerSelector) view;

		managerSelector.setManager(manager);
		return view;
	}
}
