/*
 * Shows a price as up to two icon-and-text pairs, money and tokens. The setters store font size,
 * color and amounts in fields and apply them at once only when the child views have been looked
 * up. onAttachedToWindow does that lookup and then replays any stored values, so setters called
 * before attachment still take effect. invert swaps which slot holds the first and second pair and
 * right-aligns the content. populate decides which slots are shown.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.model.market.Price;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.PrizeCalculator;
import kickoff.util.ViewHelper;

public class LeagueInformationPriceCell extends RelativeLayout {
	private float fontSize;
	private int color;
	private View[] icons;
	private TextView[] prices;
	private int money, token;
	private String plus;
	private boolean inverted;
	
	public LeagueInformationPriceCell(Context context) {
		super(context);
	}
	
	public LeagueInformationPriceCell(Context context,  AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	public LeagueInformationPriceCell(Context context,  AttributeSet attributeSet, int st) {
		super(context, attributeSet, st);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A stored inverted flag makes attachment redo the swapped lookup, so the order chosen by
		// invert survives being attached again.
		if(this.inverted)
			invert();
		else {
			icons = new View[] {findViewById(R.id.icon1), findViewById(R.id.icon2) };
			prices = new KickOffTextView[] {(KickOffTextView)findViewById(R.id.price1), (KickOffTextView)findViewById(R.id.price2)};		
		}
		if(fontSize > 0f)
			setFontSize(fontSize);
		if(color != 0)
			setColor(color);
		// Amounts are replayed only when at least one is nonzero; a zero price set before
		// attachment leaves the texts as the layout defines them.
		if(money != 0 || token != 0)
			populate(plus);
	}
	
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
		if(prices == null)
			return;
		prices[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		prices[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	}
	
	public void setColor(int color) {
		this.color = color;
		if(prices == null)
			return;
		prices[0].setTextColor(color);
		prices[1].setTextColor(color);
	}
	
	public void invert() {
		inverted = true;
		icons = new View[] { findViewById(R.id.icon2), findViewById(R.id.icon1) };
		prices = new KickOffTextView[] {(KickOffTextView)findViewById(R.id.price2), (KickOffTextView)findViewById(R.id.price1)};		
		setGravity(Gravity.RIGHT);
	}
	
	public void setPrice(int money, int token) {
		setPrice(money, token, "+");
	}
	
	public void setPrice(Price tokenCommissionExchangePrice) {
		setPrice(tokenCommissionExchangePrice, "+");
	}
	
	public void setPrice(Price tokenCommissionExchangePrice, String plus) {
		this.money = tokenCommissionExchangePrice.money;
		this.token = tokenCommissionExchangePrice.tokens;
		populate(plus);
	}
	
	public void setPrice(int money, int token, String plus) {
		this.money = money;
		this.token = token;
		populate(plus);
	}
	
	/**
	 * Money goes first with tokens after it; tokens move to the first slot only when there is no
	 * money. For example, money 500, token 3 and plus "+" gives a money icon with the formatted
	 * 500 followed by "+", then a token icon with "3". Money 0 and token 3 gives just a token icon
	 * with "3". Negative amounts are treated like zero.
	 */
	private void populate(String plus) {
		// Keeps the separator so onAttachedToWindow can replay the same text later.
		this.plus = plus;
		if(prices == null)
			return;
		if(this.money > 0) {
			icons[0].setVisibility(View.VISIBLE);
			icons[0].setBackgroundDrawable(DrawableCacher.getMoney(icons[0].getContext()));
			String moneyStr = PrizeCalculator.format(money, "", false);
			String tokenStr;
			if(this.token > 0) {
				icons[1].setVisibility(View.VISIBLE);
				icons[1].setBackgroundDrawable(DrawableCacher.getToken(icons[1].getContext()));
				moneyStr += plus;
				tokenStr = "" + this.token;
			}
			else  {
				// The unused second slot is set GONE and has its background cleared, so it takes
				// no space.
				icons[1].setVisibility(View.GONE);
				ViewHelper.setBackground(icons[1], null);
				tokenStr = "";
			}
			prices[0].setText(moneyStr);
			prices[1].setText(tokenStr);
		}
		else {
			if(this.token > 0) {
				icons[0].setVisibility(View.VISIBLE);
				icons[0].setBackgroundDrawable(DrawableCacher.getToken(icons[0].getContext()));
				prices[0].setText("" + this.token);
			}
			else {
				icons[0].setVisibility(View.GONE);
				ViewHelper.setBackground(icons[0], null);
				prices[0].setText("");
			}
			icons[1].setVisibility(View.GONE);
			ViewHelper.setBackground(icons[1], null);
			prices[1].setText("");
		}
	}
}
