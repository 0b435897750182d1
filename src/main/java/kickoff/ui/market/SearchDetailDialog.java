/*
 * Dialog that lets the user build a detailed market search from six picker cells and passes the
 * resulting query to an observer. newInstance supplies the observer and the starting search type,
 * and onCreateView configures the cells from the shared SearchModel types. Only the first cell
 * reports changes back. When the type changes, changedSearchType switches which filter cells are
 * enabled. search joins the enabled cells into a query string, passes it with the type's subpage
 * path to the observer, and dismisses the dialog; the observer is also told when the dialog
 * attaches and when it is dismissed.
 */
package kickoff.ui.market;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kickoff.model.market.SearchModel;
import kickoff.ui.KoDialog;
import kickoff.ui.R;

public class SearchDetailDialog extends KoDialog implements DetailSearchCell.DetailSearchCellObserver {
	/**
	 * Built once for the class and shared by every dialog; searchIndex and currentSearchIndex
	 * values index into this array.
	 */
	private static final SearchModel[] searchTypes = SearchModel.getSearchTypes();
	private DetailSearchCell[] cells;
	private int currentSearchIndex = 0;
	
	public interface SearchDetailObserver {
		public void search(String searchParams, String subpageUri);
		
		public void dismissDialog();
		
		public void onAttachDialog();
	}
	
	private SearchDetailObserver observer;
	
	@Override
	protected int bgResource() {
		return 0;
	}
	
	/**
	 * The fields are set directly rather than through arguments, so a dialog built by the
	 * no-argument constructor has a null observer and index 0, and every observer call is skipped.
	 */
	public static SearchDetailDialog newInstance(SearchDetailObserver observer, int currentSearchIndex) {
		SearchDetailDialog dialog = new SearchDetailDialog();
		dialog.observer = observer;
		dialog.currentSearchIndex = currentSearchIndex;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.detail_search_dialog, container, false);
		v.findViewById(R.id.goBackButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		v.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
		SearchModel.sortCountries();
		// Slots 0 to 5 match the cell indices passed to config and the indices read by
		// changedSearchType and search, so both of those need this method to have run first.
		this.cells = new DetailSearchCell[6];
		DetailSearchCell cell1 = (DetailSearchCell) v.findViewById(R.id.cell1);
		// Only the type cell gets this dialog as its observer, so only its changes reach
		// changedSearchType; the other cells take their models from the type at
		// currentSearchIndex.
		cell1.config("search.type", searchTypes, this, 0, -1288199091, this.currentSearchIndex);
		cells[0] = cell1;
		
		DetailSearchCell cell2 = (DetailSearchCell) v.findViewById(R.id.cell2);
		cell2.config("search.formation", searchTypes[currentSearchIndex].formations, null, 1, -1288199037, 0);
		cells[1] = cell2;
		
		DetailSearchCell cell3 = (DetailSearchCell) v.findViewById(R.id.cell3);
		cell3.config("transfers.category", searchTypes[currentSearchIndex].categories, null, 2, -1288199037, 0);
		cells[2] = cell3;

		DetailSearchCell cell4 = (DetailSearchCell) v.findViewById(R.id.cell4);
		cell4.config("search.position", searchTypes[currentSearchIndex].positions, null, 3, -1287805797, 0);
		cells[3] = cell4;
		
		DetailSearchCell cell5 = (DetailSearchCell) v.findViewById(R.id.cell5);
		cell5.config("search.nationality", searchTypes[currentSearchIndex].countries, null, 4, -1288204636, 0);
		cells[4] = cell5;
		
		DetailSearchCell cell6 = (DetailSearchCell) v.findViewById(R.id.cell6);
		cell6.config("search.league", searchTypes[currentSearchIndex].leagues, null, 5, -1288218716, 0);
		cells[5] = cell6;
		
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (observer != null) {
			observer.onAttachDialog();
		}
	}
	
	@Override
	public void dismiss() {
		// Runs both for the back button and after a finished search, so the observer receives
		// dismissDialog right after search.
		if (observer != null) {
			observer.dismissDialog();
		}
		super.dismiss();
	}

	@Override
	public void changedSearchType(int searchIndex) {
		this.currentSearchIndex = searchIndex;
		SearchModel searchModel = searchTypes[searchIndex];
		// The formation and category cells exclude each other. Formations win when both exist, and
		// when neither exists both cells are disabled but keep their current visibility.
		if(searchModel.formations != null || searchModel.categories != null) {
			if(searchModel.formations != null) {
				cells[1].setVisibility(View.VISIBLE);
				cells[1].setModels(searchModel.formations);
				cells[2].setVisibility(View.GONE);
				cells[1].setEnabled(true);
				cells[2].setEnabled(false);
			} else {
				cells[1].setVisibility(View.GONE);
				cells[2].setVisibility(View.VISIBLE);
				cells[2].setEnabled(true);
				cells[1].setEnabled(false);
				cells[2].setModels(searchModel.categories);
			}
		} else {
			cells[1].setEnabled(false);
			cells[2].setEnabled(false);
		}
		// Each remaining filter is enabled only when the selected type supplies models for it.
		if(searchModel.positions != null) {
			cells[3].setEnabled(true);
			cells[3].setModels(searchModel.positions);
		} else {
			cells[3].setEnabled(false);
		}
		if(searchModel.countries != null) {
			cells[4].setEnabled(true);
			cells[4].setModels(searchModel.countries);
		} else {
			cells[4].setEnabled(false);
		}
		if(searchModel.leagues != null) {
			cells[5].setEnabled(true);
			cells[5].setModels(searchModel.leagues);
		} else {
			cells[5].setEnabled(false);
		}
	}
	
	private void search() {
		// Parameters are joined in a fixed order, with '&' added only after the first one. With
		// cells 1 and 3 enabled the result is ?for=a&pos=b; with none enabled the query stays
		// empty and gets no '?'.
		String searchQuery = "";
		String connector = "";
		if(cells[1].isEnabled()) {
			searchQuery += "for=" + cells[1].getParam();
			connector = "&";
		}
		if(cells[2].isEnabled()) {
			searchQuery += connector + "cat=" + cells[2].getParam();
			connector = "&";
		}
		if(cells[3].isEnabled()) {
			searchQuery += connector + "pos=" + cells[3].getParam();
			connector = "&";
		}
		if(cells[4].isEnabled()) {
			searchQuery += connector + "nat=" + cells[4].getParam();
			connector = "&";
		}
		if(cells[5].isEnabled()) {
			searchQuery += connector + "lig=" + cells[5].getParam();
		}
		if(searchQuery.length() > 0) {
			searchQuery = "?" + searchQuery;
		}
		Log.i("SearchDetailDialog", "searchQuery = " + searchQuery);
		if(observer != null) observer.search(searchQuery, searchTypes[currentSearchIndex].type);
		dismiss();
	}
}
