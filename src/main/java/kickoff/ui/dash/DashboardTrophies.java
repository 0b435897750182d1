/*
 * Shows the player's trophies for one league category in a ViewPager, with previous and next
 * buttons and a "page / total" label. When the view is attached it finds its child views, wires
 * the page-change callback and both buttons, then requests the first category. getTrophies fetches
 * the category's trophy list over REST; on success it installs a new adapter, jumps to the last
 * trophy and refreshes the buttons through handleButtons. The trophies array is shared by the
 * click handlers, the page callback and handleButtons.
 */
package kickoff.ui.dash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import kickoff.model.response.TrophiesResponse;
import kickoff.model.trophies.Trophy;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.adapter.DashboardTrophiesAdapter;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class DashboardTrophies extends RelativeLayout{

	public DashboardTrophies(Context context) {
		super(context);
	}
	
	public DashboardTrophies(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	private ViewPager pager;
	private Button nextButton, previousButton;
	private TextView pageText;
	private int currentIndex = -1;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		nextButton = (Button) findViewById(R.id.nextButton);
		DrawableCacher.setDrawable(nextButton, R.drawable.ok_sag);
		
		previousButton = (Button) findViewById(R.id.previousButton);
		DrawableCacher.setDrawable(previousButton, R.drawable.ok_sol);
		
		pager = (ViewPager) findViewById(R.id.trophiesPager);
		pageText = (TextView) findViewById(R.id.pageText);
		
		pager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				handleButtons(position);
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignores clicks until a trophy list has loaded, and stops on the last page
				// instead of moving past it.
				if (trophies == null)
					return;
				if (pager.getCurrentItem()+1 == trophies.length)
					return;
				pager.setCurrentItem(pager.getCurrentItem()+1, true);
			}
		});
		
		previousButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stays on page 0 rather than stepping below it.
				if (pager.getCurrentItem()-1 >= 0)
					pager.setCurrentItem(pager.getCurrentItem()-1, true);
			}
		});
		
		// Tab 0 is requested here because nothing has been shown yet, so activeTab is -1 and the
		// call is never skipped.
		getTrophies(0);
	}
	
	/**
	 * activeTab is the category currently on screen and requestedTab is the latest one asked for;
	 * comparing them lets stale responses be dropped.
	 */
	private int activeTab = -1;
	private int requestedTab = -1;
	public void getTrophies(final int tabIndex){
		// requestedTab is updated before the early return, so re-selecting the shown tab still
		// invalidates any pending response for another tab.
		requestedTab = tabIndex;
		if (activeTab == tabIndex)
			return;
		String leagueCat = "le";
		// Indices other than 1 and 2 fall back to "le"; for example, both 0 and 5 fetch the "le"
		// list.
		switch(tabIndex){
		case 0:
			leagueCat = "le";
			break;
		case 1:
			leagueCat = "fl";
			break;
		case 2:
			leagueCat = "cu";
			break;
		}
		RestClient client = new RestClient();
        client.get(Settings.serviceUrl + "/trophies/" + leagueCat, new JsonResponseHandler<TrophiesResponse>(TrophiesResponse.class) {
        	@Override
        	public void onSuccess(int statusCode, Header[] headers,
        			TrophiesResponse respObj) {
        		// Drops a response that arrives after another tab was requested; for example,
        		// asking for 1 and then 2 discards the reply for 1.
        		if (tabIndex != requestedTab)
        			return;
        		View noTrophies = findViewById(R.id.noTrophies);
        		final View trophyContainer = findViewById(R.id.trophyContainer);
        		// An empty or missing list hides the pager but leaves the earlier trophies array
        		// in place.
        		if (respObj.trophies == null || respObj.trophies.length == 0 ){
        			trophyContainer.setVisibility(View.INVISIBLE);
        			noTrophies.setVisibility(View.VISIBLE);
        		}else{
        			trophyContainer.setVisibility(View.VISIBLE);
        			noTrophies.setVisibility(View.INVISIBLE);
        			trophies = respObj.trophies;
        			pager.setAdapter(new DashboardTrophiesAdapter(getContext(),trophies));
        			// Opens on the newest trophy; with 3 trophies it selects item 2 and the label
        			// reads "3 / 3".
        			pager.setCurrentItem(trophies.length-1);
        			handleButtons(trophies.length-1);
        		}
        		
        		// The tab is marked active only after a successful response, so a failed request
        		// can be retried with the same index.
        		activeTab = tabIndex;
			}
       });
	}
	
	private Trophy[] trophies;
	/**
	 * Sets the label to index+1 over the total, hides previous on the first page and next on the
	 * last; with a single trophy, index 0 hides both buttons. It needs trophies to be non-null.
	 */
	private void handleButtons(int index){
		currentIndex = index;
		pageText.setText((currentIndex + 1)+ " / " + trophies.length);
		
		if (index-1 < 0){
			previousButton.setVisibility(View.INVISIBLE);
		}else{
			previousButton.setVisibility(View.VISIBLE);
		}
		
		if (index == (trophies.length-1)){
			nextButton.setVisibility(View.INVISIBLE);
		}else{
			nextButton.setVisibility(View.VISIBLE);
		}
	}

}
