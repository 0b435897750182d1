/*
 * A container that shows one ShopDeck at a time, each inflated from shop_deck and set to a pack
 * type code chosen by index. Attaching to a window shows index 0.
 */
package kickoff.ui.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import kickoff.ui.R;

public class ShopMisc extends RelativeLayout  {

	private ViewPager pager;

	public ShopMisc(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShopMisc(Context context) {
		super(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		setCurrentItem(0);
		
	}
	
	public void setCurrentItem(int item) {
		
		// The old deck is removed first, so at most one deck is a child. An index outside 0 to 3
		// leaves the view empty.
		if(getChildCount() != 0)
			removeAllViews();
		
		View v = null;
		switch (item) {
		case 0:{
			v = inflate(getContext(), R.layout.shop_deck, null);
			((ShopDeck)v).setPackType("fi");
			break;
		}
		case 1:{
			v = inflate(getContext(), R.layout.shop_deck, null);
			((ShopDeck)v).setPackType("mo");
			break;
		}
		case 2:{
			v = inflate(getContext(), R.layout.shop_deck, null);
			((ShopDeck)v).setPackType("in");
			break;
		}
		case 3:{
			v = inflate(getContext(), R.layout.shop_deck, null);
			((ShopDeck)v).setPackType("tr");
			break;
		}
		default:
			break;
		}
		if(v!= null)
			addView(v);
	}
}
