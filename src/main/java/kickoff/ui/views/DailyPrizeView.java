/*
 * Shows one day's prize: a localized day label, plus money and token amounts in two price cells,
 * styled as active or inactive. config stores the values, and populate writes them into children
 * found by id once the view is attached. An order below 1, including the initial -1, means nothing
 * is written.
 */
package kickoff.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import kickoff.ui.R;
import kickoff.ui.tournaments.LeagueInformationPriceCell;
import kickoff.util.DrawableCacher;

public class DailyPrizeView extends LinearLayout {
	private boolean inited = false, active = false;
	private int     order = -1, money = -1, token = -1; 

	public DailyPrizeView(Context context) { super(context); }
	public DailyPrizeView(Context context, AttributeSet attrs) { super(context, attrs); }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		inited = true;
		
		BitmapDrawable bg = DrawableCacher.getBitmapDrawable(getContext(), R.drawable.odul_bg);
        // If the cached bitmap is missing, whatever background the view already had stays.
        if (bg != null) setBackgroundDrawable(bg);
        
		populate();
	}
	
	public void config(int order, int token, int money, boolean active) {
		this.order  = order;
		this.token  = token;
		this.money  = money;
		this.active = active;
		populate();
	}

	private void populate() {
		if (inited && order >= 1) {
			
			((KickOffTextView)findViewById(R.id.days)).setLocalizedText("dayno", order);
			
			LeagueInformationPriceCell cmoney = (LeagueInformationPriceCell)findViewById(R.id.money);		
	        // The money cell gets (money, 0) and the token cell (0, token), so each shows a single
	        // amount.
	        cmoney.setPrice(money, 0);
	        
	        LeagueInformationPriceCell ctoken = (LeagueInformationPriceCell)findViewById(R.id.token);
	        ctoken.setPrice(0, token);
	        
	        // The active branch switches the background and whitens both cells. The inactive
	        // branch only recolors the money cell, so going from active back to inactive keeps the
	        // active background and the token cell's white color.
	        if (active) {
	        	setBackgroundResource(R.drawable.odul_bg_2);
	        	cmoney.setColor(Color.WHITE);
	        	ctoken.setColor(Color.WHITE);
	        } else {
	        	cmoney.setColor(0xff059347);
	        }
		}
	}
}
