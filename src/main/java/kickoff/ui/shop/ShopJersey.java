/*
 * A grid of purchasable jerseys. On attach it fetches the owned jersey ids from the jerseys
 * endpoint, or reuses ids it already holds, then fills the grid through ShopJerseyGridAdapter and
 * removes the loader. Grid item taps and the adapter's selectGrid callback both open the buy
 * dialog through MainActivity, with this view as the observer. The dialog later calls
 * boughtJersey, which appends the new id and refreshes the adapter.
 */
package kickoff.ui.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.Arrays;

import kickoff.model.shop.JerseyResponse;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Interfaces.ShopBuyJerseyObserver;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.adapter.ShopJerseyGridAdapter;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class ShopJersey extends RelativeLayout implements ShopBuyJerseyObserver,ShopJerseyGridAdapter.SelectGridObserver{

	private GridView grid;
	private int [] boughtJerseys;
	private boolean inited = false;
	
	public ShopJersey(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShopJersey(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		grid = (GridView) findViewById(R.id.gridView);
		inited = true;
		
		// Owned ids are fetched only while none are held. A later attach reuses them and only
		// rebuilds the grid.
		if(boughtJerseys == null) {
			load();
		}else {
			populate();
		}
	}
	
	private void populate() {
		if(inited && boughtJerseys != null) {
			removeLoader();
			grid.setAdapter(new ShopJerseyGridAdapter(getContext(),boughtJerseys,this));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					openShopJerseyBuy(position);
				}
			});
		}
	}
	
	private void load() {
		RestClient client = new RestClient();
		
		client.get(Settings.serviceUrl+"/jerseys", new JsonResponseHandler<JerseyResponse>(JerseyResponse.class) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JerseyResponse response) {
				boughtJerseys = response.jerseys;
				populate();
			}
		});
	}

	/**
	 * The cast requires this view to live in a MainActivity context.
	 */
	private void openShopJerseyBuy(int position) {
		((MainActivity)getContext()).openShopJerseyBuy(position,this);
	}

	public void selectGrid(int index) {
		openShopJerseyBuy(index);
	}

	private void removeLoader() {
		View loader = findViewById(R.id.loader);
		if(loader != null) {
			ViewGroup parent = (ViewGroup) loader.getParent();
			parent.removeView(loader);
		}
	}
	
	/**
	 * Grows the owned array by one, appending the id mapped from the grid position. For example,
	 * [101, 104] plus a position that maps to 107 gives [101, 104, 107]. This expects populate to
	 * have already set the adapter.
	 */
	public void boughtJersey(int position) {
		
		int []newBought = Arrays.copyOf(boughtJerseys, boughtJerseys.length+1);
		newBought[newBought.length-1] = Globals.privateJerseyOrder[position];
		boughtJerseys = newBought;
		
		
		Log.i("LOGG","bought id = "+Globals.privateJerseyOrder[position]);
		((ShopJerseyGridAdapter) grid.getAdapter()).setBoughtJerseys(boughtJerseys);
		((ShopJerseyGridAdapter) grid.getAdapter()).notifyDataSetChanged();
	}

}
