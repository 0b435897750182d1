/*
 * Fills an inflated prize panel with a description and one or two amounts. When coins are above
 * zero, the first slot shows coins with a token icon and the second shows money. Otherwise the
 * first slot shows money, and the second icon and text are removed from this layout.
 */
package kickoff.ui.messageboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.PrizeCalculator;

public class MessagePrize extends RelativeLayout {

	public MessagePrize(Context context){
		super(context);
	}

	public MessagePrize(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * Expects the panel's priceDescription, price1, price2, icon1 and icon2 children to be
	 * present.
	 */
	public void setValues (String description, int rewardMoney, int rewardCoins) {
		TextView textView = (TextView) findViewById(R.id.priceDescription);
		textView.setText(description);

		TextView price1 = (TextView) findViewById(R.id.price1);
		TextView price2 = (TextView) findViewById(R.id.price2);
		View icon1 = findViewById(R.id.icon1);
		View icon2 = findViewById(R.id.icon2);

		// Zero or negative coins count as none; for example, coins 0 and money 500 show only the
		// money slot.
		if (rewardCoins > 0) {
			icon1.setBackgroundDrawable(DrawableCacher.getToken(icon1.getContext()));

			price1.setText(PrizeCalculator.format(rewardCoins, "", false)+"");
			icon2.setBackgroundDrawable(DrawableCacher.getMoney(icon2.getContext()));	
			price2.setText(PrizeCalculator.format(rewardMoney, "", false)+"");	
		} else {
			icon1.setBackgroundDrawable(DrawableCacher.getMoney(icon1.getContext()));

			price1.setText(PrizeCalculator.format(rewardMoney, "", false)+"");
			this.removeView(icon2);
			this.removeView(price2);
		}
	}
}
