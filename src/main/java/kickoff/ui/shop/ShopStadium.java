/*
 * Shows a swipeable list of stadiums with previous and next buttons. When attached to a window it
 * looks up its child views, wires the pager and buttons, installs an empty adapter and requests
 * /stadiums from Settings.serviceUrl. On success the stadiums field is set and populate hands the
 * array to the adapter, removes the loader view and shows the first page. On failure only the
 * loader is removed. handleButtons recomputes button visibility on every page selection.
 */
package kickoff.ui.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import kickoff.model.shop.ShopStadiumResponse;
import kickoff.model.stadium.Stadium;
import kickoff.ui.R;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.adapter.ShopStadiumPagerAdapter;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class ShopStadium extends RelativeLayout {

	private Button nextButton;
	private Button previousButton;
	private ViewPager pager;
	private ShopStadiumPagerAdapter adapter;
	/**
	 * Null until the request succeeds; clicks on the next button return early while it is null.
	 */
	private Stadium[] stadiums;
	
	public ShopStadium(Context context) {
		super(context);
	}
	public ShopStadium(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		nextButton = (Button)this.findViewById(R.id.nextButton);
		previousButton = (Button)this.findViewById(R.id.previousButton);
		pager = (ViewPager)this.findViewById(R.id.stadiumPager);
		// Selecting a page by swipe or by button both end here, so button visibility follows the
		// current page either way.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {						
			@Override
			public void onPageScrollStateChanged(int state) {					
			}					
			@Override
			public void onPageScrolled(int position,float offset, int poffset) {					
			}
			@Override
			public void onPageSelected(int position) {
				handleButtons(position);								
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Stops at the last index. With 4 stadiums and current item 3, 3 + 1 == 4, so
				// nothing happens.
				if(stadiums == null || (pager.getCurrentItem() + 1) == stadiums.length) {return;}
				pager.setCurrentItem(pager.getCurrentItem() + 1, true);
			}
		});
		
		previousButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				// Keeps the pager from moving below page 0.
				if(pager.getCurrentItem() >= 1) {
					pager.setCurrentItem(pager.getCurrentItem() - 1, true);					
				}
			}
		});
		
		// An empty adapter gives the pager something to show before the response arrives; populate
		// later hands it the fetched array.
		adapter = new ShopStadiumPagerAdapter(getContext(), new Stadium[]{});
		pager.setAdapter(adapter);

		RestClient client = new RestClient();
		client.get(Settings.serviceUrl+"/stadiums", new JsonResponseHandler<ShopStadiumResponse>(ShopStadiumResponse.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, ShopStadiumResponse result) {
				ShopStadium.this.stadiums = result.s;
				populate();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {	
				super.onFailure(statusCode, headers, responseBody, error);
				removeLoader();
			}			
		});
	}
	
	private void populate() {
	    // A null or empty result leaves the loader in place and the pager empty.
	    if (this.stadiums != null && this.stadiums.length >= 1) {
	        removeLoader();
	    	adapter.setStadiums(stadiums);
	    	// Calling handleButtons(0) hides the previous button for the first page before the
	    	// pager is moved there.
	    	handleButtons(0);
	    	pager.setCurrentItem(0);
	    }
	}
	
	private void handleButtons(int item) {
		// The previous button is hidden only on page 0.
		if(item < 1) {
			previousButton.setVisibility(View.INVISIBLE);
		} 
		else {
			previousButton.setVisibility(View.VISIBLE);			
		}
		
		// The next button is hidden only when item equals stadiums.length - 2. For example, with 5
		// stadiums that is item 3.
		if (item == (this.stadiums.length -2)) {
			nextButton.setVisibility(View.INVISIBLE);
		}
		else {
			nextButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void removeLoader() {
		View loader = findViewById(R.id.loader);
		// The loader is removed from its parent only if it is still found, so a later call finds
		// nothing and does nothing.
		if (loader != null) {
			((ViewGroup)loader.getParent()).removeView(loader);
		}
	}
}
