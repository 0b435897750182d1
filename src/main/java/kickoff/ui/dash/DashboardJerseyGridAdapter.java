/*
 * Adapter for the jersey grid. It shows each bought jersey id, then a cell for the club's own
 * composed jersey, then an add button. With 3 bought jerseys, getCount is 5: positions 0–2 are
 * bought, 3 is the club's own and 4 is add. A highlight marks the jersey the club currently wears.
 */
package kickoff.ui.dash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;

public class DashboardJerseyGridAdapter extends BaseAdapter{

	private Context context;
	private int[] boughtJerseys;

	public DashboardJerseyGridAdapter(Context context, int[] boughtJerseys) {
		this.context = context;
		this.boughtJerseys = boughtJerseys;
		
	}

	@Override
	public int getCount() {
		// With a null array only the two fixed cells appear.
		return boughtJerseys != null ? boughtJerseys.length + 2 : 2;
	}

	@Override
	public Object getItem(int arg0) {
		// Items and ids are not exposed, so click handlers must work from the position.
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		LinearLayout cell;
		// A recycled cell is reused; every branch below resets the image, highlight and text, so
		// no state from the old position remains.
		if (v == null) {
			cell = (LinearLayout)View.inflate(context, R.layout.dashboard_jersey_cell,
					null);
		} else {
			cell = (LinearLayout) v;
		}
		
		//Resize highlight
		View highlight = cell.findViewById(R.id.selectView);
		// A highlight of roughly 50 density units square. The product is truncated to int after
		// multiplying, so 1.5 gives 75 px and 3.0 gives 150 px.
		DrawableCacher.setResizedDrawable(highlight, R.drawable.jersey_selected, (int)(highlight.getResources().getDisplayMetrics().density*50), (int)(highlight.getResources().getDisplayMetrics().density*50));
		
		int jerseySize = (int) context.getResources().getDimension(R.dimen.shopJerseyWidth);
		
		// Positions below getCount()-2 map directly into boughtJerseys.
		if (pos < getCount()-2) {
			//Draw Jersey
			int jerseyID = boughtJerseys[pos];
			
			// Names are read at jerseyID-100, so bought ids are expected to be 100 or more; id 103
			// reads name index 3.
			DrawableCacher.setPrivateJersey((ImageView)cell.findViewById(R.id.jerseyImage), jerseyID, jerseySize, jerseySize, 0xFF);
			
			// Highlighted when the club's current jersey j equals this bought id.
			if(Globals.data.club.j == jerseyID)
				highlight.setVisibility(View.VISIBLE);
			else
				highlight.setVisibility(View.INVISIBLE);
			
			((KickOffTextView) cell.findViewById(R.id.jerseyTxt)).setText(Globals.privateJerseyNames[jerseyID-100]);

		} else if (pos == getCount()-2) {
			//Draw Current Users Jersey
			DrawableCacher.setJersey(((ImageView) cell.findViewById(R.id.jerseyImage)), (int) (Globals.data.club.j > Globals.jerseyResources.length ? // if > length then this is a private jersey so we show another default jersey instead
					Math.random() * (Globals.jerseyResources.length) + 1 : Globals.data.club.j), Globals.data.club.j1, Globals.data.club.j2, Globals.data.club.j3, jerseySize, jerseySize);

			//If not a private jersey then we hightlight the default jersey
			if(Globals.data.club.j < 100)
				highlight.setVisibility(View.VISIBLE);
			else
				highlight.setVisibility(View.INVISIBLE);
			
			((KickOffTextView) cell.findViewById(R.id.jerseyTxt)).setLocalizedText("jersey.mobile.create");
		} else {
			//Draw Add Button
			ImageView iv = (ImageView) cell.findViewById(R.id.jerseyImage);
			// The add icon is sized with the same shopJerseyWidth dimension as the jerseys.
			int dim = (int) iv.getResources().getDimension(R.dimen.shopJerseyWidth);
			DrawableCacher.setResizedDrawable(iv, R.drawable.jersey_add, dim, dim);
			
			// The add cell is never highlighted.
			highlight.setVisibility(View.INVISIBLE);
			((KickOffTextView) cell.findViewById(R.id.jerseyTxt)).setLocalizedText("jersey.mobile.add");
		}

		return cell;
	}
	
	/**
	 * Only swaps the array; the caller must call notifyDataSetChanged, as
	 * DashboardJersey.boughtJersey does.
	 */
	public void setBoughtJerseys(int boughtJerseys[]) {
		this.boughtJerseys = boughtJerseys;
	}
}
