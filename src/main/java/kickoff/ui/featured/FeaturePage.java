/*
 * Groups four featured-player views into one page and passes each one entry of a FeaturedData
 * array. Data can arrive through config before or after the view is attached, and populate waits
 * until both the data and the four child views are present.
 */
package kickoff.ui.featured;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import kickoff.model.featured.FeaturedData;
import kickoff.ui.R;

public class FeaturePage extends LinearLayout {

	public FeaturePage(Context context) {
		super(context);
	}
	
	public FeaturePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	private FeaturedData[] data;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		playerViews = new FeaturedPlayerView[4];
		playerViews[0] = (FeaturedPlayerView) findViewById(R.id.feature1);
		playerViews[1] = (FeaturedPlayerView) findViewById(R.id.feature2);
		playerViews[2] = (FeaturedPlayerView) findViewById(R.id.feature3);
		playerViews[3] = (FeaturedPlayerView) findViewById(R.id.feature4);
		
		populate();
	}
	
	private FeaturedPlayerView[] playerViews;
	
	private void populate(){
		// The data array must hold at least four entries; null entries are passed on to each
		// player view unchanged.
		if (data == null || playerViews == null || playerViews.length != 4)
			return;
		for (int i=0; i!=4; i++){
			playerViews[i].config(data[i]);
		}
	}
	
	/**
	 * Can be called before attachment; the data is then kept and applied once the child views have
	 * been found.
	 */
	public void config(FeaturedData[] data){
		this.data = data;
		populate();
	}
}
