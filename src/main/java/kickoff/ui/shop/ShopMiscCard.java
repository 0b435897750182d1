/*
 * A shop card for a miscellaneous item. init stores the item data after the inherited setup, and
 * populate fills the icon, header, category, value and image, but only when the inherited inited
 * flag is set and data is present. It also tints the card background from the item's colours.
 */
package kickoff.ui.shop;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import kickoff.model.card.MiscCardData;
import kickoff.ui.R;

public class ShopMiscCard extends ShopCardItem {
	
	private MiscCardData misc;

	public ShopMiscCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ShopMiscCard(Context context) {
		super(context);
	}

	public void init(int position, int cardOffset, OnShopCardItemListener listener, MiscCardData misc) {
		super.init(position, cardOffset, listener);
		
		this.misc = misc;
			
		populate();
	}
	
	public void populate() {
		if(inited && misc != null) {
			ImageView img = (ImageView) findViewById(R.id.miscIcon);
			img.setImageResource(misc.getIcon());
			
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(misc.getHeader());
			
			TextView descLabel = (TextView) findViewById(R.id.descLabel);
			descLabel.setText(misc.getCategory());
			
			TextView miscValue = (TextView) findViewById(R.id.miscValue);
			miscValue.setText(""+misc.value);
			
			int []colors = misc.getColors();
			
			// With at least two colours, layers 0 and 2 of misccardbg get them as SRC_ATOP tints
			// and layer 1 is left as is. mutate keeps the tints from reaching other users of the
			// same drawable resource.
			if(colors != null && colors.length > 1) {
				LayerDrawable d =(LayerDrawable) getResources().getDrawable(R.drawable.misccardbg);
				d.getDrawable(0).mutate();
				d.getDrawable(2).mutate();
				d.getDrawable(0).setColorFilter(colors[0], PorterDuff.Mode.SRC_ATOP);
				d.getDrawable(2).setColorFilter(colors[1], PorterDuff.Mode.SRC_ATOP);
				findViewById(R.id.backView).setBackgroundDrawable(d);
			}
			
			img = (ImageView) findViewById(R.id.miscImage);
			img.setImageResource(misc.getMiscImage());
		}
	}

}
