/*
 * Shows one in-app purchase offer as a list row: a coin icon chosen by position, the price on a
 * button, a token count and an optional sales banner. Child views are looked up only once the row
 * is attached to a window, while config can arrive before or after that. Both paths therefore call
 * populate, which does nothing until the icon view and the SKU details are both present. Tapping
 * the button asks the hosting MainActivity to add a token for the offer's SKU.
 */
package kickoff.ui.tokentrade;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.IABHelper.IabSkuDetails;

public class PurchaseToken extends RelativeLayout {

	private IabSkuDetails skuDetails;
	/**
	 * Row index. It picks the icon and gives the banner percentage.
	 */
	private int position;
	private ImageView tokenIcon;
	private KickoffButton purchaseButton;
	/**
	 * Kept so the click handler can cast it to MainActivity; any other context makes that cast
	 * fail on click.
	 */
	private Context context;
	
	public PurchaseToken(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
	}
	
	public PurchaseToken(Context context, AttributeSet attrs) {
		super(context, attrs); 
		
		this.context = context;
	}
	
	public PurchaseToken(Context context) {
		super(context);
		
		this.context = context;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// The child views exist only once the row's layout is inflated, so they are looked up here
		// rather than in a constructor.
		tokenIcon = (ImageView)findViewById(R.id.salesTokenIcon);
		
		purchaseButton = (KickoffButton)findViewById(R.id.purchaseTokenButton);
		// The listener reads skuDetails when tapped, so it uses whatever config set last.
		purchaseButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)context).addToken(skuDetails.getSku());
			}
		});
		
		populate();
	}
	
	public void config(IabSkuDetails skuDetails, int position) {
		
		this.skuDetails = skuDetails;
		this.position = position;
		
		populate();
	}
	
	private void populate() {
		// tokenIcon is null before attachment and skuDetails is null before config; populating
		// needs both.
		if (this.tokenIcon != null && this.skuDetails != null) {
			
			// Positions 0 to 3 map to coin1 to coin4, and any other position, such as 4 or 9,
			// keeps coin5.
			int iconRes = R.drawable.coin5;
			switch (position) {
			case 0:
				iconRes = R.drawable.coin1;
				break;
			case 1:
				iconRes = R.drawable.coin2;
				break;
			case 2:
				iconRes = R.drawable.coin3;
				break;
			case 3:
				iconRes = R.drawable.coin4;
				break;
			}
			
			DrawableCacher.setDrawable(tokenIcon, iconRes);
			
			// The sales banner is shown for every campaign type except DISCOUNT
			boolean hasBonusBanner = true;
			// Each handled campaign type writes the price string and currency code, joined by a
			// space, onto the button.
			switch (this.skuDetails.getCampaignType()) {
			case NO_CAMP:
				this.purchaseButton.setText(skuDetails.getPriceStr() + " " + skuDetails.getPriceCCode());
				
				KickOffTextView tokensStr = (KickOffTextView)findViewById(R.id.tokensStr);
				tokensStr.setLocalizedText("cc", new Object[]{skuDetails.getToken()});
				
				hasBonusBanner = true;
				break;
			// A bonus offer strikes through the token count and puts the campaign's old value in
			// the tokens line.
			case BONUS:
				TextView oldToken = (TextView)findViewById(R.id.oldToken);
				oldToken.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				oldToken.setText(skuDetails.getToken());
				
				KickOffTextView tokensStr2 = (KickOffTextView)findViewById(R.id.tokensStr);
				tokensStr2.setLocalizedText("cc", new Object[]{skuDetails.getCampOldValue()});
				
				this.purchaseButton.setText(skuDetails.getPriceStr() + " " + skuDetails.getPriceCCode());
				hasBonusBanner = true;
				break;
			// A discount strikes through the old value with its currency code and turns the banner
			// off.
			case DISCOUNT:
				TextView oldPrice = (TextView)findViewById(R.id.oldPrice);
				oldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				oldPrice.setText(skuDetails.getCampOldValue() + " " + skuDetails.getPriceCCode());
				
				KickOffTextView tokensStr3 = (KickOffTextView)findViewById(R.id.tokensStr);
				tokensStr3.setLocalizedText("cc", new Object[]{skuDetails.getToken()});
				
				this.purchaseButton.setText(skuDetails.getPriceStr() + " " + skuDetails.getPriceCCode());
				hasBonusBanner = false;
				break;
			}
			
			// The banner appears on every row except the first unless the offer is a discount. Its
			// figure is position times ten, so position 3 reads "%30", and the banner image is
			// sized square from tokenViewBannerSize.
			if (this.position != 0 && hasBonusBanner) {
				findViewById(R.id.banner).setVisibility(View.VISIBLE);
				
				((TextView)findViewById(R.id.salesPercent)).setText("%" + position * 10);
				DrawableCacher.setResizedDrawable(findViewById(R.id.bannerImg), R.drawable.sales_banner, 
						(int)this.getResources().getDimension(R.dimen.tokenViewBannerSize), (int)this.getResources().getDimension(R.dimen.tokenViewBannerSize));
			} else {
				findViewById(R.id.banner).setVisibility(View.GONE);
			}
		}
	}
}
