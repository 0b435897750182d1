/*
 * A grid of the private jerseys the club has bought. On first attach it fetches the list from
 * /jerseys, then fills the grid through DashboardJerseyGridAdapter and removes the loader view.
 * boughtJersey appends a purchase locally without refetching.
 */
package kickoff.ui.dash;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.Arrays;

import kickoff.model.shop.JerseyResponse;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class DashboardJersey extends RelativeLayout {

	private boolean			inited	= false;
	private GridView		grid;

	private int[]			boughtJerseys;

	/***** CONSTRUCTORS *****/

	public DashboardJersey(Context context, AttributeSet attrs) {
		super(context, attrs); 
	}

	public DashboardJersey(Context context) {
		super(context);
	}

	/***** INIT *****/

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		grid = (GridView) findViewById(R.id.gridView);
		inited = true;
		// The fetched array is kept, so a later re-attach fills the grid from it without a new
		// request.
		if(boughtJerseys == null)
			load();
		else
			populate();
	}

	private void populate() {
		// Called both from attachment and from the network callback, it runs only once both the
		// view and the data are ready, whichever arrives second.
		if (!inited || boughtJerseys == null)
			return;
		removeLoader();
		grid.setAdapter(new DashboardJerseyGridAdapter(getContext(), boughtJerseys));
	}

	private void load() {
		new RestClient().get(Settings.serviceUrl + "/jerseys",
				new JsonResponseHandler<JerseyResponse>(JerseyResponse.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JerseyResponse response) {
						boughtJerseys = response.jerseys;
						populate();
					}
				});
	}
	
	private void removeLoader() {
		View loader = findViewById(R.id.loader);
		// After the first removal, later calls find no loader and skip.
		if(loader != null)
			((ViewGroup)loader.getParent()).removeView(loader);
	}

	public void boughtJersey(int jerseyNum) {
		
		// Grows the array by one and appends the id mapped through privateJerseyOrder; for
		// example, jerseyNum 2 appends privateJerseyOrder[2]. This needs the fetched array and the
		// grid adapter, so populate must have run first.
		boughtJerseys = Arrays.copyOf(boughtJerseys, boughtJerseys.length+1);
		boughtJerseys[boughtJerseys.length-1] = Globals.privateJerseyOrder[jerseyNum];
		Log.i("LOGG","bought id = "+ Globals.privateJerseyOrder[jerseyNum]);
		((DashboardJerseyGridAdapter)grid.getAdapter()).setBoughtJerseys(boughtJerseys);
		((DashboardJerseyGridAdapter)grid.getAdapter()).notifyDataSetChanged();
		
	}

	/**
	 * jerseyNum is a position in the bought list, not a jersey id.
	 */
	public int getBoughtJersey(int jerseyNum) {
		return boughtJerseys[jerseyNum];
	}
	
	public int getBoughtJerseyCount() {
		return boughtJerseys.length;
	}

}
