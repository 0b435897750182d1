/*
 * A statistics row comparing two sides: a title, two value bars with labels, and two money labels.
 * Each setter stores strings and state, then calls a populate method. Populate methods do nothing
 * until onAttachedToWindow has found the child views and set inited, so setters work before or
 * after attachment. The mom, att and matchPrize modes change the layout and hide the row. The row
 * becomes visible again through the single-side prize setters or through match prizes. Bar widths
 * are the layout weights computed in updateBars.
 */
package kickoff.ui.match;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;

import kickoff.model.match.PlayerData;
import kickoff.ui.R;
import kickoff.ui.tournaments.LeagueInformationPriceCell;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.PrizeCalculator;
import kickoff.util.Settings;

public class MatchStat extends LinearLayout
{
	private boolean inited = false;
	/**
	 * Integer.MIN_VALUE means nothing has been set yet, and the matching populate method skips its
	 * work.
	 */
	private int type = Integer.MIN_VALUE;
	private int prizeType = Integer.MIN_VALUE;
	private boolean att, mom, matchPrize;
	
	/**
	 * VALUE is the only code used for type; PRIZES, LEFTPRIZE and RIGHTPRIZE are the codes used
	 * for prizeType.
	 */
	private final int VALUE = 0, PRIZES = 1, LEFTPRIZE = 2, RIGHTPRIZE = 3;
	
	private KickOffTextView title, valueLeft, valueRight,
			moneyLeft, moneyRight;
	private String titleStr, valueLeftStr, valueRightStr, moneyLeftStr, moneyRightStr;
	private int[] barValues;
	private int[] prizes1, prizes2;
	private int prizeLevel1, prizeLevel2;
	private int alpha1, alpha2;
	private int leagueLevel;

	public MatchStat(Context context)
	{
		super(context);
	}

	public MatchStat(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// The lookup and mode layout run only on the first attach. customize removes valueLeft and
		// valueRight from their parents, so a second run would get a null parent.
		if (!inited)
		{
			valueLeft = (KickOffTextView) findViewById(R.id.valueLeft);
			valueRight = (KickOffTextView) findViewById(R.id.valueRight);
			moneyLeft = (KickOffTextView) findViewById(R.id.moneyLeft);
			moneyRight = (KickOffTextView) findViewById(R.id.moneyRight);
			title = (KickOffTextView) findViewById(R.id.title);

			// Both bar backgrounds stay transparent until populateValues applies the alpha chosen
			// by a value setter.
			valueLeft.getBackground().setAlpha(0);
			valueRight.getBackground().setAlpha(0);
			
			// Only one mode is applied, with mom first, then att, then matchPrize.
			if(mom)
				mom();
			else if(att)
				att();
			else if(matchPrize)
				matchPrize();
		}
		
		inited = true;

		// Runs on every attach, so values set before the first attach appear now.
		populateTitle();
		populateValues();
		populatePrizes();
		populateMatchPrizes();

	}
	
	
	/**
	 * The background must be a LayerDrawable with at least two layers. SRC_ATOP tints only the
	 * drawn pixels, so each layer keeps its shape.
	 */
	private void setColor(View v, int primary, int secondary)
	{
		Drawable bg = v.getBackground();
		LayerDrawable ld = (LayerDrawable) bg;
		Drawable primaryDr = ld.getDrawable(0);
		primaryDr.setColorFilter(primary, PorterDuff.Mode.SRC_ATOP);

		Drawable secondaryDr = ld.getDrawable(1);
		secondaryDr.setColorFilter(secondary, PorterDuff.Mode.SRC_ATOP);
	}
	
	
	private void customize(int resource)
	{
		// Fixed tint colors as packed ARGB ints, used by both mode images instead of team colors.
		int primary = -16100735, secondary = -15903095;
		ImageView img = new ImageView(getContext());
		img.setImageResource(resource);
		LayerDrawable drawable = (LayerDrawable) img.getDrawable();
		drawable.setLevel(8000);
		// A zero-duration scaleX of -1 mirrors the left image at once; the right image is not
		// mirrored.
		ObjectAnimator.ofFloat(img, "scaleX", -1).setDuration(0).start();
		drawable.getDrawable(0).setColorFilter(primary, PorterDuff.Mode.SRC_ATOP);
		drawable.getDrawable(1).setColorFilter(secondary, PorterDuff.Mode.SRC_ATOP);
		// Keeps the drawable's aspect ratio at the stat height; for example, a height of 30 px and
		// an intrinsic size of 200x50 give 120 px.
		int width = (int) (getResources().getDimension(R.dimen.statHeight) * img.getDrawable().getIntrinsicWidth() / img.getDrawable().getIntrinsicHeight());
		img.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
		LinearLayout leftParent = (LinearLayout) valueLeft.getParent();
		leftParent.removeView(valueLeft);
		// The left image goes last in its parent and the right image first, so both sit at the
		// row's inner edges.
		leftParent.addView(img);
		
		
		ImageView img2 = new ImageView(getContext());
		img2.setImageResource(resource);
		LayerDrawable drawable2 = (LayerDrawable) img2.getDrawable();
		drawable2.setLevel(8000);
		drawable2.getDrawable(0).setColorFilter(primary, PorterDuff.Mode.SRC_ATOP);
		drawable2.getDrawable(1).setColorFilter(secondary, PorterDuff.Mode.SRC_ATOP);
		img2.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
		LinearLayout rightParent = (LinearLayout) valueRight.getParent();
		rightParent.removeView(valueRight);
		rightParent.addView(img2,0);
		
		
		this.setVisibility(INVISIBLE);
	}
	
	/**
	 * Called before attach, this only records the mode, which onAttachedToWindow applies later.
	 */
	public void mom()
	{
		mom = true;
		if (valueLeft == null)
			return;
		customize(R.drawable.mombar);
	}

	public void att()
	{
		att = true;
		if (valueLeft == null)
			return;
		customize(R.drawable.attbar);
	}
	
	public void matchPrize()
	{
		matchPrize = true;
		if (valueLeft == null)
			return;
		findViewById(R.id.leftBar).setBackgroundColor(0);
		valueLeft.setText("");
		findViewById(R.id.rightBar).setBackgroundColor(0);
		valueRight.setText("");
		this.setVisibility(INVISIBLE);
	}

	public void setColors(int primary, int secondaryBar, int secondaryText)
	{
		setColor(findViewById(R.id.leftBar), primary, secondaryBar);
		setColor(findViewById(R.id.rightBar), primary, secondaryBar);
		setColor(findViewById(R.id.valueLeft), primary, secondaryText);
		setColor(findViewById(R.id.valueRight), primary, secondaryText);
	}

	/**
	 * Each value's string form is used as a localization key; for example, 3 looks up "3". A zero
	 * value makes its bar background transparent.
	 */
	public void setValues(int[] values)
	{
		type = VALUE;
		valueLeftStr = Settings.localization.get(values[0]+"");
		valueRightStr = Settings.localization.get(values[1]+"");
		this.barValues = values;
		alpha1 = values[0] > 0 ? 255 : 0;
		alpha2 = values[1] > 0 ? 255 : 0;
		populateValues();
	}

	/**
	 * Both bar backgrounds are always opaque here, even at 0%.
	 */
	public void setPercentages(int[] values)
	{
		type = VALUE;
		valueLeftStr = Settings.localization.get("perc", values[0]);
		valueRightStr = Settings.localization.get("perc", values[1]);
		this.barValues = values;
		alpha2 = 255;
		alpha1 = 255;
		populateValues();
	}

	/**
	 * Labels read "value/max", for example "3/7"; the bar weights use only the values.
	 */
	public void setDValues(int[] values, int[] maxValues)
	{
		type = VALUE;
		valueLeftStr = values[0] + "/" + maxValues[0];
		valueRightStr = values[1] + "/" + maxValues[1];
		this.barValues = values;
		alpha1 = values[0] > 0 ? 255 : 0;
		alpha2 = values[1] > 0 ? 255 : 0;
		populateValues();
	}
	
	/**
	 * A zero total returns early, leaving the previous weights. Below a total of 5, the raw values
	 * are the weights, with a 0 raised to 1, so [0,3] gives 1:3. Otherwise the weights come from
	 * the left share f. For [2,8], f is 0.2: left is round(8*0.2+1) = 3 and right is
	 * round(5+30*0.3) = 14. For [8,2] the result mirrors this as 14:3. An even split gives 5:5.
	 */
	public void updateBars(int[] values)
	{
		int total = values[0] + values[1];
		if (total == 0)
			return;
		int leftWeight, rightWeight;
		// small totals use the raw values as weights
		if (total < 5)
		{
			leftWeight = values[0] == 0 ? 1 : values[0];
			rightWeight = values[1] == 0 ? 1 : values[1];
		}
		else
		{
			float fraction = ((float)values[0]) / total;
			if (fraction < .5)
			{
				leftWeight = Math.round(8 * fraction + 1);
				rightWeight = Math.round(5 + 30 * ((1.0f - fraction - .5f)));
			}
			else
			{
				rightWeight = Math.round(1 + 8 * (1.0f - fraction));
				leftWeight = Math.round(5 + 30 * ((fraction - .5f)));
			}
			leftWeight = leftWeight == 0 ? 1 : leftWeight;
			rightWeight = rightWeight == 0 ? 1 : rightWeight;

		}
		((LayoutParams) valueLeft.getLayoutParams()).weight = leftWeight;
		((LayoutParams) valueRight.getLayoutParams()).weight = rightWeight;
	}

	/**
	 * Shows only the left amount: the right bar is removed, the title gets weight 2 and is
	 * left-aligned, and the row is made visible.
	 */
	public void setLeftPrizeOnly(int amount)
	{
		prizeType = LEFTPRIZE;
		moneyLeftStr = Formatter.format(amount);
		populatePrizes();
	}

	public void setRightPrizeOnly(int amount)
	{
		prizeType = RIGHTPRIZE;
		moneyRightStr = Formatter.format(amount);
		populatePrizes();
	}

	public void setPrizes(int amount1, int amount2)
	{
		prizeType = PRIZES;
		moneyLeftStr = Formatter.format(amount1);
		moneyRightStr = Formatter.format(amount2);
		populatePrizes();
	}

	public void setAttendance(int amount)
	{
		titleStr = Settings.localization.get("stat.att", Formatter.numberFormat(amount));
		populateTitle();
	}

	/**
	 * mom.org must be non-null.
	 */
	public void setMom(PlayerData mom)
	{
		titleStr = Settings.localization.get("stat.mom", mom.org.getShortName());
		populateTitle();
	}
	
	/**
	 * Each prize entry is passed to PrizeCalculator with the level and a competition code taken
	 * from leagueLevel. The money and token results are summed. The parent of text is then rebuilt
	 * with text kept but hidden, a price cell, and a help icon only if either sum is positive.
	 * Tapping the icon shows the full prize list.
	 */
	private void setMatchPrize(final int[] prizes, int level, KickOffTextView text)
	{
		LinearLayout l = (LinearLayout) text.getParent();
		// A label with no parent cannot host the cell, so nothing is shown for that side.
		if(l==null)
			return;
		String type;
		if(leagueLevel==-1)
			type="fl";
		else if(leagueLevel==-2)
			type="cu";
		else if(leagueLevel==-3)
			type="ch";
		else
			type="le";
		int m = 0, t = 0;
		for (int p : prizes)
		{
			m += PrizeCalculator.getMatchMoneyPrize(p, level, type);
			t += PrizeCalculator.getMatchTokenPrize(p, level, type);
		}
		Log.i("MatchStat", "Prize : " + m + " + " + t + "T");
		LeagueInformationPriceCell cell = (LeagueInformationPriceCell) inflate(getContext(), R.layout.tournaments_leagueinfo_price_cell, null);
		cell.setFontSize(getResources().getDimension(R.dimen.commentaryTextSize));
		cell.setColor(Color.WHITE);
		cell.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// Clearing the parent first stops a repeated call from stacking a second cell and icon.
		l.removeAllViews();
		text.setVisibility(GONE);
		l.addView(text);
		ImageView help = null;
		if (m > 0 || t > 0)
		{
			help = new ImageView(getContext());
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			int margin=(int)getResources().getDimension(R.dimen.frame_3dp);
			p.setMargins((int)getResources().getDimension(R.dimen.frame_10dp),margin,0,margin);
			p.addRule(RelativeLayout.CENTER_VERTICAL);
			help.setLayoutParams(p);
			help.setImageResource(R.drawable.soru);
			help.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Globals.showMatchPrizes(getContext(), prizes, leagueLevel, level);
				}
			});
		}	
		// On the right side the parent is right-aligned and the cell is inverted, with the icon
		// before the cell, so the layout mirrors the left side.
		if (text == moneyRight)
		{
			l.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			cell.invert();
			if(help!=null)
				l.addView(help);
			l.addView(cell);
		}
		else
		{
			l.addView(cell);
			if(help!=null)
				l.addView(help);
		}
		
		cell.setPrice(m, t, "  ");
		cell.setId(R.id.prizeView);
		 
	}
	
	/**
	 * A negative leagueLevel uses the separate level for each side; otherwise both sides use
	 * leagueLevel, so leagueLevel 3 gives prize levels 3 and 3.
	 */
	public void setMatchPrizes(int[] prizes1, int[] prizes2, int leagueLevel, int level1, int level2) 
	{
		this.prizes1 = prizes1;
		this.prizes2 = prizes2;
		this.leagueLevel = leagueLevel;
		if(leagueLevel<0)
		{
			this.prizeLevel1 = level1;
			this.prizeLevel2 = level2;
		}
		else
		{
			prizeLevel2 = leagueLevel;
			prizeLevel1 = leagueLevel;
		}
		populateMatchPrizes();
	}

	private void populateValues()
	{
		if (!inited)
			return;
		if (type == Integer.MIN_VALUE)
			return;

		if (type == VALUE)
		{
			valueLeft.setText(valueLeftStr);
			valueRight.setText(valueRightStr);
			updateBars(barValues);
			valueLeft.getBackground().setAlpha(alpha1);
			valueRight.getBackground().setAlpha(alpha2);
		}
	}

	private void populatePrizes()
	{
		if (!inited)
			return;
		if (prizeType == Integer.MIN_VALUE)
			return;
		if (prizeType == PRIZES)
		{
			moneyLeft.setText(moneyLeftStr);
			moneyRight.setText(moneyRightStr);
		}
		else if (prizeType == LEFTPRIZE)
		{
			moneyLeft.setText(moneyLeftStr);
			// If the bar was already removed by an earlier call, this returns before
			// setVisibility, so visibility is left as it was.
			View bar = findViewById(R.id.rightBar);
			if (bar == null)
				return;
			ViewGroup parent = (ViewGroup) bar.getParent();
			if (parent != null)
			{
				parent.removeView(bar);
				((LayoutParams) title.getLayoutParams()).weight = 2;
				title.requestLayout();
				title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			}
			MatchStat.this.setVisibility(VISIBLE);

		}
		else if (prizeType == RIGHTPRIZE)
		{
			moneyRight.setText(moneyRightStr);
			View bar = findViewById(R.id.leftBar);
			if (bar == null)
				return;
			ViewGroup parent = (ViewGroup) bar.getParent();
			if (parent != null)
			{
				parent.removeView(bar);
				((LayoutParams) title.getLayoutParams()).weight = 2;
				title.requestLayout();
				title.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			}
			MatchStat.this.setVisibility(VISIBLE);
		}
	}
	
	private void populateMatchPrizes()
	{
		if (!inited)
			return;
		// Null or empty arrays are skipped; each non-empty side rebuilds its prize area and shows
		// the row.
		if(prizes1!=null&&prizes1.length>0)
		{
			setMatchPrize(prizes1, prizeLevel1, moneyLeft);
			this.setVisibility(VISIBLE);
		}
		if(prizes2!=null&&prizes2.length>0)
		{
			setMatchPrize(prizes2, prizeLevel2, moneyRight);
			this.setVisibility(VISIBLE);
		}
	}
	
	
	private void populateTitle()
	{
		if (!inited)
			return;
		// A null title leaves the layout's existing text.
		if (titleStr != null) {
			title.setText(titleStr);
			
		}
	}

}
