/*
 * A search form row that shows a title and the option currently chosen from an array of
 * SearchModel entries. config stores the title, options, observer, cell index, background colour
 * and starting index. populate then wires the click handler and fills the texts. Both config and
 * onAttachedToWindow call populate, but populate only acts once the child views have been found
 * and a title is set. Tapping the selected text opens DetailSearchListDialog with this cell as its
 * SelectOptionObserver, so the chosen index comes back through selectedOption and is passed on to
 * the cell's own observer. Cell index 4 shows names through the country localization table.
 */
package kickoff.ui.market;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kickoff.model.market.SearchModel;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Settings;

public class DetailSearchCell extends RelativeLayout implements DetailSearchListDialog.SelectOptionObserver
{
	private String title;
	private SearchModel models[];
	private String text = "";
	/**
	 * Index 0 is the "no filter" entry: getParam returns an empty string for it.
	 */
	private int selectedIndex = 0;
	private DetailSearchCellObserver observer;
	private int cellIndex;
	private View overlay;
	private boolean isCountryCell;
	
	private KickOffTextView titleView;
	private KickOffTextView selectedView;

	
	public interface DetailSearchCellObserver
	{
		public void changedSearchType(int index);
	}

	public DetailSearchCell(Context context)
	{
		super(context);
	}

	public DetailSearchCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		selectedView = (KickOffTextView)findViewById(R.id.selectedText);
		titleView = (KickOffTextView)findViewById(R.id.title);
		overlay = findViewById(R.id.overlay);
		
		// Child views exist only after attachment, so a config call made earlier is rendered here.
		populate();
	}

	
	private void populate()
	{
		// Before attachment selectedView is null, so config only stores fields. setEnabled below
		// needs the views looked up in onAttachedToWindow.
		if(selectedView != null && title != null)
		{
			// The anonymous listener's own this is the listener, so the cell is captured to
			// receive the dialog's callback.
			final DetailSearchCell observer = this;
			selectedView.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					((MainActivity)getContext()).openDialog(DetailSearchListDialog.newInstance(models, selectedIndex, observer, cellIndex == 4));
				}
			});
					
			// A null or empty options array disables the cell, and setEnabled shows the overlay.
			if (models == null || models.length <= 0)
			{
				this.setEnabled(false);
			}
			titleView.setLocalizedText(title);
			
			if (isCountryCell)
			{
				selectedView.setText(Settings.countryLocalization.get(text));
			}
			else
			{
				selectedView.setLocalizedText(text);
			}
			
			ImageView img = (ImageView) findViewById(R.id.pulldown);
			Drawable drawable = img.getDrawable();
			drawable.setColorFilter(0xff333333, PorterDuff.Mode.SRC_ATOP);
		}
	}
	
	public void config(String title, SearchModel models[], DetailSearchCellObserver observer, int cellIndex, int backgroundColor, int selectedIndex)
	{
		this.title = title;
		this.models = models;
		this.observer = observer;
		this.cellIndex = cellIndex;
				this.selectedIndex = selectedIndex;
		// Cell index 4 is the country cell. The same test is passed to the dialog as forCountry.
		if(cellIndex==4)
		{
			isCountryCell = true;
		}
		else
		{
			isCountryCell = false;
		}
		
		// selectedIndex must be a valid index into models; with three options and selectedIndex 2,
		// the shown text is models[2].listName.
		if(models!=null)
		{
			text = this.models[selectedIndex].listName;
		}
		
		this.setBackgroundColor(backgroundColor);
		
		populate();
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// This uses views found in onAttachedToWindow, so calling it before attachment fails on
		// the null fields.
		selectedView.setEnabled(enabled);
		
		overlay.setVisibility(enabled ? View.GONE : View.VISIBLE);
	}
	
	public void setModels(SearchModel models[])
	{
		// An array is only adopted when none was set or its length differs; a same-length array is
		// ignored. When adopted, the selection resets to entry 0 and the text is redrawn at once.
		// This requires the views to exist and the array to have an entry.
		if(this.models == null || models.length != this.models.length)
		{
			this.models = models;
			selectedIndex = 0;
			text = this.models[selectedIndex].listName;
			if (isCountryCell)
			{
				selectedView.setText(Settings.countryLocalization.get(text));
			}
			else
			{
				selectedView.setLocalizedText(text);
			}
		}
	}
	
	// SelectOption methods
	@Override
	public void selectedOption(int newIndex)
	{
		// The dialog calls this on dismissal. The text is updated first, then the observer
		// receives the same index.
		selectedIndex = newIndex;
		text = models[selectedIndex].listName;
		if (isCountryCell)
		{
			selectedView.setText(Settings.countryLocalization.get(text));
		}
		else
		{
			selectedView.setLocalizedText(text);
		}

		if(observer!=null)
		{
			observer.changedSearchType(newIndex);
		}
	}
	
	//utils
	public String getParam()
	{
		// For example, with options [all, A, B] and index 2 this returns B's type.
		return selectedIndex == 0 ? "" : models[selectedIndex].type;
	}
}
