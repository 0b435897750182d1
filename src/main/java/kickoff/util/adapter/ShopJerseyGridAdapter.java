/*
 * Fills a shop grid with one cell per Globals.privateJerseys entry, looking up each jersey id
 * through Globals.privateJerseyOrder. A position is enabled only when its jersey id is not in
 * boughtJerseys. Enabled cells show the jersey fully opaque with a priced buy button; bought ones
 * are faded under an overlay. Clicks go to the SelectGridObserver with the grid position.
 * setBoughtJerseys replaces the owned list without calling notifyDataSetChanged itself.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import kickoff.ui.R;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;

public class ShopJerseyGridAdapter extends BaseAdapter
{
	private Context context;
	private int[] boughtJerseys;
	private SelectGridObserver observer;

	public ShopJerseyGridAdapter(Context context, int[] boughtJerseys, SelectGridObserver observer)
	{
		this.context = context;
		this.boughtJerseys = boughtJerseys;
		this.observer = observer;
		int size = context.getResources().getConfiguration().screenLayout;
	}

	@Override
	public int getCount()
	{
		return Globals.privateJerseys.length;
	}

	@Override
	public Object getItem(int pos)
	{
		return null;
	}

	@Override
	public long getItemId(int pos)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		GridHolder holder;
		// A recycled cell keeps its GridHolder in its tag, so findViewById runs only when a cell
		// is first inflated.
		if (view == null)
		{
			view = ViewGroup.inflate(this.context, R.layout.shop_jersey_cell, null);
			holder = new GridHolder();
			holder.buyButton = (KickoffButton) view.findViewById(R.id.buyButton);
			holder.jerseyImage = (ImageView) view.findViewById(R.id.jerseyImage);
			holder.overlayView = view.findViewById(R.id.overlay);
			view.setTag(holder);
		}
		else
			holder = (GridHolder) view.getTag();

		// A new listener is made on each bind because it captures this call's position, so
		// recycled cells never report a stale position.
		View.OnClickListener listener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (observer == null)
					return;
				observer.selectGrid(position);
			}
		};

		// Bought jerseys lose the image click listener; the buy button keeps one but is hidden
		// below.
		if (this.isEnabled(position))
			holder.jerseyImage.setOnClickListener(listener);
		else
			holder.jerseyImage.setOnClickListener(null);
		holder.buyButton.setOnClickListener(listener);

		int size = (int) this.context.getResources().getDimension(R.dimen.shopJerseyWidth);

		if (this.isEnabled(position))
		{
			DrawableCacher.setPrivateJersey(holder.jerseyImage, Globals.privateJerseyOrder[position], size, size, 255);
			// Prices are indexed by jersey id minus 100, so id 103 reads privateJerseyPrices[3].
			holder.buyButton.setPrice(0, Globals.privateJerseyPrices[Globals.privateJerseyOrder[position] - 100]);
			holder.buyButton.setVisibility(View.VISIBLE);
			holder.overlayView.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.buyButton.setVisibility(View.INVISIBLE);
			holder.overlayView.setVisibility(View.VISIBLE);
			// An alpha of 102 out of 255 (about 40%) fades bought jerseys; enabled ones use 255.
			DrawableCacher.setPrivateJersey(holder.jerseyImage, Globals.privateJerseyOrder[position], size, size, 102);
		}

		return view;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Linear scan of the bought ids; an empty array leaves every position enabled.
		for (int id : this.boughtJerseys)
			if (id == Globals.privateJerseyOrder[position])
				return false;
		return true;
	}

	public void setBoughtJerseys(int[] boughtJerseys)
	{
		this.boughtJerseys = boughtJerseys;
	}

	static class GridHolder
	{
		ImageView jerseyImage;
		KickoffButton buyButton;
		View overlayView;
	}

	public interface SelectGridObserver
	{
		public void selectGrid(int position);
	}
}
