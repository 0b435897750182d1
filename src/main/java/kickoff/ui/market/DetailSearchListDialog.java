/*
 * A dialog that lists SearchModel options and reports back which one was picked. newInstance fills
 * the fields directly. onCreateView builds a ListView whose inline adapter renders one row per
 * option. Tapping a row records its position in currentIndex and calls dismiss, which first hands
 * currentIndex to the observer. Any dismissal routed through this dismiss therefore reports an
 * index, and if nothing was tapped that index is the caller's starting one.
 */
package kickoff.ui.market;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.model.market.SearchModel;
import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Settings;

public class DetailSearchListDialog extends KoDialog
{
	private SearchModel optionsList[];
	/**
	 * When true, rows show names from the country localization table instead of localized list
	 * names.
	 */
	private boolean forCountry;
	
	/**
	 * This starts as the caller's selection, is overwritten by a row tap and is reported in
	 * dismiss.
	 */
	private int currentIndex;
	private ListView listView;
	private SelectOptionObserver observer;
	
	public static DetailSearchListDialog newInstance(SearchModel options[], int currentIndex, SelectOptionObserver observer, boolean forCountry)
	{
		DetailSearchListDialog df = new DetailSearchListDialog();
		
		df.optionsList = options;
		df.currentIndex = currentIndex;
		df.observer = observer;
		df.forCountry = forCountry;
		
		return df;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.detail_search_list_dialog, container, false);
		
		listView = (ListView) view.findViewById(R.id.listView);
		
		final View.OnClickListener listener = new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Every row shares this listener and carries its Holder as tag. The Holder's
				// position is refreshed on each bind, so a recycled row reports the option it
				// currently shows.
				Holder holder = (Holder)v.getTag();
				currentIndex = holder.position;
				
				dismiss();
			}
		};
		
		// With no options no adapter is set and the list stays empty.
		if (optionsList != null)
		{
			listView.setAdapter(new BaseAdapter()
			{
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
					LinearLayout row;
					Holder holder;
					// A row is inflated only when there is no recycled view. The Holder and click
					// listener are attached once and reused afterwards.
					if(convertView == null)
					{
						row = (LinearLayout) ViewGroup.inflate(getActivity(), R.layout.detail_search_list_row, null);
						holder = new Holder();
						holder.imageView = (ImageView)row.findViewById(R.id.img);
						holder.textView = (KickOffTextView)row.findViewById(R.id.text);
						row.setTag(holder);
						row.setOnClickListener(listener);
					}
					else
					{
						row = (LinearLayout)convertView;
						holder = (Holder)row.getTag();
					}

					// The position is rewritten on every bind because recycled rows move between
					// positions.
					holder.position = position;

					//reset data
					holder.imageView.setImageDrawable(null);
					// The previous image is cleared above so that a recycled row never keeps a
					// stale picture while the new one loads.
					if (forCountry)
					{
						holder.textView.setText(Settings.countryLocalization.get(optionsList[position].listName));
					} else {
						holder.textView.setLocalizedText(optionsList[position].listName);
					}

					// The current option is drawn in black and all others in gray.
					if(position == currentIndex)
					{
						holder.textView.setTextColor(Color.BLACK);
					}
					else
					{
						holder.textView.setTextColor(Color.GRAY);
					}

					// The image source is chosen in order: a URL loaded through ImageLoader, then
					// a non-zero resourceId, otherwise no image. Rows with an image are
					// left-aligned, and rows without one centre their text.
					if (optionsList[position].imgUrl != null)
					{
						ImageLoader.getInstance().displayImage(optionsList[position].imgUrl, holder.imageView);
						row.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						holder.imageView.setVisibility(View.VISIBLE);
					} 
					else if (optionsList[position].resourceId != 0)
					{
						holder.imageView.setImageResource(optionsList[position].resourceId);
						row.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						holder.imageView.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.imageView.setVisibility(View.GONE);
						row.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					}
					
					return row;
				}
				
				// Rows are built straight from optionsList by position, so neither an id nor an
				// item object is supplied.
				@Override
				public long getItemId(int position)
				{
					return 0;
				}
				
				@Override
				public Object getItem(int position)
				{
					return null;
				}
				
				@Override
				public int getCount()
				{
					return optionsList.length;
				}
			});
		}
		
		return view;
	}
	
	@Override
	public void dismiss()
	{
		// The observer is told the final index before the dialog closes.
		if(observer!=null)
		{
			observer.selectedOption(currentIndex);
		}
		super.dismiss();
	}
	
	public interface SelectOptionObserver
	{
		public void selectedOption(int newIndex);
	}

	/**
	 * Gives KoDialog the id of the layout's allview view.
	 */
	@Override
	protected int bgResource() {
		return R.id.allview;
	}
	
	/**
	 * Cached per row: the bound position and its two child views.
	 */
	protected class Holder
	{
		int position;
		ImageView imageView;
		KickOffTextView textView;
	}

}
