/*
 * A dialog for buying one private jersey, built by newInstance from a grid position and an
 * observer. The position maps through Globals.privateJerseyOrder to a jersey id, and the id minus
 * 100 indexes the price and name arrays. onCreateView shows the jersey's name, image and price.
 * The buy button checks affordability with Globals.canBuy, then posts the id to the jerseys
 * endpoint. A successful reply refreshes the club, tells the observer and closes the dialog.
 */
package kickoff.ui.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kickoff.model.shop.PackResponse;
import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Interfaces.ShopBuyJerseyObserver;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class ShopJerseyBuy extends KoDialog{

	private int position;
	private ShopBuyJerseyObserver observer;

	/**
	 * position is a grid index, not a jersey id. An id of 103 from the order table selects entry 3
	 * of the price and name arrays.
	 */
	public static ShopJerseyBuy newInstance(int position,ShopBuyJerseyObserver observer) {
		ShopJerseyBuy frag = new ShopJerseyBuy();
		frag.position = position;
		frag.observer = observer;
		
		return frag;
	}
	
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.shop_jersey_buy, container, false);
        
        // Consuming every touch on the container keeps taps inside the dialog from reaching the
        // views behind it.
        root.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        
        ((KickoffButton)root.findViewById(R.id.buyJersey)).setPrice(0, Globals.privateJerseyPrices[Globals.privateJerseyOrder[position] - 100]);
        ((KickoffButton)root.findViewById(R.id.buyJersey)).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				buyJersey();
			}
		});
        
        ((TextView) root.findViewById(R.id.jerseyName)).setText(
        		Globals.privateJerseyNames[Globals.privateJerseyOrder[position]-100]);
        
 		int size = (int) root.getResources().getDimension(R.dimen.shopJerseyBuySize);
        DrawableCacher.setPrivateJersey((ImageView)root.findViewById(R.id.jerseyImage),
        		Globals.privateJerseyOrder[position], size,size);
        
        return root;
    }
    
    private void buyJersey() {
    	
		// canBuy gets the same two amounts the button shows, a zero first amount and the jersey
		// price. A false result stops before any request is sent.
		if(!Globals.canBuy(getActivity(),0,Globals.privateJerseyPrices[Globals.privateJerseyOrder[position] - 100]))
			return;
		
		String data = "jersey="+Globals.privateJerseyOrder[position];
		
		RestClient client = new RestClient(getActivity(),Settings.localization.get("loading"));
		client.post(Settings.serviceUrl+"/jerseys", data, new JsonResponseHandler<PackResponse>(PackResponse.class) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,	PackResponse response) {
				// An r of 1 marks success: the club is refreshed from response.u, the observer
				// adds the jersey to its grid and the dialog closes. Any other value shows
				// response.msg instead.
				if(response.r == 1) {
					
					Globals.refreshClub(getActivity(), response.u);
					
					observer.boughtJersey(position);
					dismiss();
				}else {
					Globals.handleRespMsg(getActivity(), response.msg);
				}
			}
		});
		
	}

	@Override
	protected int bgResource() {
		return R.id.root;
	}

}
