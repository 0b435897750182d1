/*
 * Dialog that lists match prizes, one row per entry of the prizes array, each configured with the
 * league level and prize level. newInstance stores the values both in fields and in the arguments
 * bundle, and onCreateView reads them back from the bundle, so a recreated dialog gets the same
 * data. Once the view exists, the header and every row are measured to get the content height, and
 * a shadow of fixed width and that height is added to the container.
 */
package kickoff.ui.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.ui.views.MatchPrizeRow;
import kickoff.util.ViewHelper;

public class MatchPrizeDialog extends KoDialog {

	private int[] prizes;
	private int leagueLevel;
	private int prizeLevel;

	/**
	 * Use this instead of the constructor: the arguments bundle is what onCreateView reads, so a
	 * dialog built without it gets null arguments.
	 */
	public static MatchPrizeDialog newInstance(int[] prizes, int leagueLevel, int prizeLevel) {
		MatchPrizeDialog pd = new MatchPrizeDialog();
		pd.prizes = prizes;
		pd.leagueLevel = leagueLevel;
		pd.prizeLevel = prizeLevel;
		Bundle args = new Bundle();
		args.putIntArray("prizes", prizes);
		args.putInt("leagueLevel", leagueLevel);
		args.putInt("prizeLevel", prizeLevel);
		pd.setArguments(args);
		return pd;
	} 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		prizes = args.getIntArray("prizes");
		leagueLevel = args.getInt("leagueLevel");
		prizeLevel = args.getInt("prizeLevel");
		View v = inflater.inflate(R.layout.match_awards, container, false);
		// Returning true consumes every touch on the container, so it is not passed on to the
		// views around it.
		v.findViewById(R.id.awardsContainer).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		((ListView)v.findViewById(R.id.prizeList)).setAdapter(new PrizeListAdapter());
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View header = view.findViewById(R.id.adwardsHeader);
		// UNSPECIFIED lets the header report its natural height, not one limited by the parent.
		header.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int headerHeight = header.getMeasuredHeight();
		int height = headerHeight + getTotalHeightofListView((ListView)view.findViewById(R.id.prizeList));
		int width = (int) getResources().getDimension(R.dimen.matchEndPrize_width);
		ViewHelper.addShadowToView(view.findViewById(R.id.awardsContainer),getActivity(),width,height);
	}
	
	/**
	 * Sums the natural heights of freshly built rows. Passing null as convertView makes the
	 * adapter inflate a new row each time, and that row is discarded after measuring. Divider
	 * heights are not added. For example, three rows of 40 px give 120.
	 */
	private int getTotalHeightofListView(ListView listView) {
		
	    BaseAdapter mAdapter = (BaseAdapter) listView.getAdapter();    
	    int totalHeight = 0;

	    for (int i = 0; i < mAdapter.getCount(); i++) {
	        View mView = mAdapter.getView(i, null, listView);

	        mView.measure( 
	                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
	                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

	        totalHeight += mView.getMeasuredHeight();
	    }
	    return totalHeight;   
	}

	@Override
	protected int bgResource() {
		return R.id.allview;
	}
	
	
	private class PrizeListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// prizes must be non-null here; it comes from the "prizes" bundle entry.
			return prizes.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MatchPrizeRow convertedView;
			// Reuses a recycled row when the list offers one and inflates a new one otherwise.
			if(convertView == null)
				convertedView = (MatchPrizeRow) ViewGroup.inflate(parent.getContext(), R.layout.match_prize_row, null);
			else
				convertedView = (MatchPrizeRow) convertView;
			convertedView.config(leagueLevel, prizeLevel, prizes[position]);
			return convertedView;
		}
		
	}

}
