/*
 * Styles one purchase offer as a grid cell built on ExchangeTokenGrid. config stores the SKU
 * details and position, then calls populate, which colours and fills the cell by campaign type and
 * sets a coin icon by position. populate does nothing until getUIElements has found the old-price
 * view, so config may run before the lookup. A click passes the offer's SKU to
 * MainActivity.addToken.
 */
package kickoff.ui.tokentrade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.IABHelper.IabSkuDetails;
import kickoff.util.Settings;

public class PurchaseTokenGrid extends ExchangeTokenGrid {
	
	/**
	 * Indexed directly by position, so only positions 0 to 5 have an icon.
	 */
	private static int[] tokenIcons = { R.drawable.coin0, R.drawable.coin1, R.drawable.coin2, R.drawable.coin3, R.drawable.coin4, R.drawable.coin5 };
	
	private IabSkuDetails skuDetails;

	private TextView oldValueTextView;
	private TextView oldPriceTextView;
	
	public PurchaseTokenGrid(Context context) {
		super(context);
	}
	
	public PurchaseTokenGrid(Context context, AttributeSet attrs) {
		super(context, attrs); 
	}
	
	public void config(IabSkuDetails skuDetails, int position) {
		this.skuDetails = skuDetails;
		this.position = position;
		
		populate();
	}
	
	@Override
	protected void getUIElements() {
		super.getUIElements();
		
		// The layout must provide oldValueText and oldPriceText; populate reads both.
		oldValueTextView = (TextView)findViewById(R.id.oldValueText);
		oldPriceTextView = (TextView)findViewById(R.id.oldPriceText);
	}
	
	@Override
	protected void populate() {
		if (skuDetails != null && oldPriceTextView != null) {
			
			switch (skuDetails.getCampaignType()) {
			// With no campaign, both struck-through views are hidden. The first cell gets no side
			// view, and any later cell shows the localized "extra" text with position times ten,
			// so position 2 gives "%20".
			case NO_CAMP:
				oldValueTextView.setVisibility(View.GONE);
				oldPriceTextView.setVisibility(View.GONE);
				
				priceTextView.setText(skuDetails.getPriceStr() + " " + skuDetails.getPriceCCode());
				valueTextView.setLocalizedText("tokens", new Object[]{skuDetails.getToken()});
				
				if (position == 0) {
					sideView.setVisibility(View.GONE);
					bonusText.setVisibility(View.GONE);
				} else {
					sideView.setVisibility(View.VISIBLE);
					bonusText.setVisibility(View.VISIBLE);
					bonusText.setText(Settings.localization.get("extra") + " %" + position * 10);
				}
				
				bonusText.setTextColor(Color.WHITE);
				break;
			// A bonus strikes through the token count and shows the campaign's old value as the
			// tokens. Its banner reads "%" plus the campaign percent and the localized bonus word,
			// with the bonus colour set for the cell and side view.
			case BONUS:
					oldPriceTextView.setVisibility(View.GONE);
					oldValueTextView.setVisibility(View.VISIBLE);
					oldValueTextView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					oldValueTextView.setText(skuDetails.getToken());
					
					valueTextView.setLocalizedText("cc", new Object[]{skuDetails.getCampOldValue()});
					
					priceTextView.setText(skuDetails.getPriceStr() + " " + skuDetails.getPriceCCode());
					
					sideView.setVisibility(View.VISIBLE);
					bonusText.setVisibility(View.VISIBLE);
					bonusText.setText("%" + skuDetails.getCampPercent() + " " + Settings.localization.get("transfers.bonus"));
					
					setColors(0xFFF4922D, 0xFFF7BC7B, 0xFFA16526);
					sideView.setColors(0xFF009444, 0xFF6BBE8F, 0xFF186637);
					bonusText.setTextColor(Color.WHITE);
					break;
			// A discount strikes through the old price with its currency code and shows the
			// localized pack banner formatted with the campaign percent. It uses its own cell and
			// side colours, with black banner text.
			case DISCOUNT:
					oldPriceTextView.setVisibility(View.VISIBLE);
					oldValueTextView.setVisibility(View.GONE);
					oldPriceTextView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					oldPriceTextView.setText(skuDetails.getCampOldValue() + " " + skuDetails.getPriceCCode());
					
					valueTextView.setLocalizedText("cc", new Object[]{skuDetails.getToken()});
					
					priceTextView.setText(skuDetails.getPriceStr() + " " + skuDetails.getPriceCCode());
					
					sideView.setVisibility(View.VISIBLE);
					bonusText.setVisibility(View.VISIBLE);
					bonusText.setText(Settings.localization.get("t2.packBanner", skuDetails.getCampPercent()));
					
					
					setColors(0xFFE8008C, 0xFFEF66B8, 0xFF9A0F62);
					sideView.setColors(0xFFFFFFFF, 0xFFE8E6E7, 0xFFA8A6A7);
					bonusText.setTextColor(Color.BLACK);
					break;
			}
			
			// Set after the campaign styling, so the icon follows position whatever the campaign
			// type.
			setIcon(tokenIcons[position]);
		}
	}
	
	@Override
	protected void additionalDraw(Canvas canvas) {
		
	}
	
	@Override
	protected void onClickAction() {
		// Clicking the cell starts the purchase of this offer's SKU, which needs config to have
		// run and the context to be MainActivity.
		purchaseToken();
	}
	
	private void purchaseToken() {
		((MainActivity)context).addToken(skuDetails.getSku());
	}
}
