/*
 * Shows a dialog listing squad players for one kicker role: corner, free kick, penalty or captain.
 * The header and the two attribute column labels are set per role, and the list is filled by
 * TeamManagementKickerListAdapter, which is given the previously selected id. A tap hands the
 * row's player to TeamManagementTakers and closes the dialog. Create it through newInstance,
 * because onCreateView reads the fields set there. listView comes from CardListDialog.
 */
package kickoff.ui.team;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.welcome.CardListDialog;
import kickoff.util.Enums;
import kickoff.util.adapter.TeamManagementKickerListAdapter;

public class SelectTakersDialogFragment extends CardListDialog {

	/**
	 * Holds the instance most recently built by newInstance.
	 */
	private static SelectTakersDialogFragment dialogFragment;

	private KickOffTextView attrOne;
	private KickOffTextView attrTwo;
	private KickOffTextView header;
	private View rootView;
	private SquadManager squadManager;
	private Enums.Kickers kickerType;
	private TeamManagementTakers teamManagementTakers;
	private String previousSelectedId;

	/**
	 * Fields are assigned directly rather than through an arguments bundle, and each call replaces
	 * the static instance.
	 */
	public static SelectTakersDialogFragment newInstance(SquadManager squadManager, Enums.Kickers kickers, String previousSelectedId,
			TeamManagementTakers teamManagementTakers) {
		dialogFragment = new SelectTakersDialogFragment();
		dialogFragment.squadManager = squadManager;
		dialogFragment.kickerType = kickers;
		dialogFragment.previousSelectedId = previousSelectedId;
		dialogFragment.teamManagementTakers = teamManagementTakers;
		return dialogFragment;
	}

	/**
	 * Init required instances.
	 */
	private void init() {
		attrOne = (KickOffTextView) rootView.findViewById(R.id.team_management_kicker_att_1);
		attrTwo = (KickOffTextView) rootView.findViewById(R.id.team_management_kicker_att_2);
		header = (KickOffTextView) rootView.findViewById(R.id.team_management_kicker_header);
		listView = (ListView) rootView.findViewById(R.id.teamManagementKickerList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.teammanagement_kickerlist, container, false);
		// init must run right after inflation, because it looks its views up in rootView.
		init();
		// A kicker type matching none of these branches leaves the labels as the layout defines
		// them.
		if (kickerType == Enums.Kickers.CORNER) {
			attrOne.setLocalizedText("att.cro");
			attrTwo.setLocalizedText("att.fk");
			header.setLocalizedText("cornerKickers");
		} else if (kickerType == Enums.Kickers.FREEKICK) {
			attrOne.setLocalizedText("att.fk");
			attrTwo.setLocalizedText("att.sho");
			header.setLocalizedText("freekickers");
		} else if (kickerType == Enums.Kickers.PENALTY) {
			attrOne.setLocalizedText("att.fin");
			attrTwo.setLocalizedText("att.sho");
			header.setLocalizedText("penaltyKickers");
		} else if (kickerType == Enums.Kickers.CAPTAIN) {
			attrOne.setLocalizedText("att.tw");
			attrTwo.setLocalizedText("att.agg");
			header.setLocalizedText("captains");
		}

		listView.setAdapter(new TeamManagementKickerListAdapter(rootView.getContext(), squadManager, kickerType, previousSelectedId));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The cast relies on the adapter producing KickerListItem rows.
				KickerListItem item = (KickerListItem) view;
				teamManagementTakers.updateKickerList(item.getPlayer());
				// Closes the dialog that received the click.
				SelectTakersDialogFragment.this.close();
			}
		});
		return rootView;
	}

	@Override
	protected int bgResource() {
		return R.id.kickerListContainer;
	}
}
