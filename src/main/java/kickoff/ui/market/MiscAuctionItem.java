/*
 * An auction row for card auctions of the contract, training, fitness, injury, morale and
 * formation kinds. setAuction lets the base class fill the shared fields, then shows the level
 * value, category and card name. It then picks an icon and tint by auction subclass. The static
 * tier functions map a level to one of four colours per card kind. The category view is cached
 * from init or looked up lazily; it follows the row's text colour, is hidden while a message is
 * shown and is made visible again by prepareForBidView.
 */
package kickoff.ui.market;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import kickoff.model.market.CardAuction;
import kickoff.model.market.ContractAuction;
import kickoff.model.market.FitnessAuction;
import kickoff.model.market.FormationAuction;
import kickoff.model.market.InjuryAuction;
import kickoff.model.market.MoraleAuction;
import kickoff.model.market.TrainingAuction;
import kickoff.ui.R;
import kickoff.util.Settings;

public class MiscAuctionItem extends AuctionItem<CardAuction>
{
	protected TextView category;
	
	/**
	 * Each array holds four tints, and index 0 is used for the highest tier.
	 */
	private static final int contractTopColors[] = { 0xff2d3c8e, 0xff2677ba, 0xff36acdf, 0xff68c4e4 };
	private static final int trainingTopColors[] = { 0xffe8008c, 0xffe8008c, 0xffe8008c, 0xffe8008c };
	private static final int injuryTopColors[] = { 0xffed5731, 0xfff4922d, 0xfff8ae49, 0xffd1d3d4 };
	private static final int fitnessTopColors[] = { 0x00000000, 0xff444444, 0xff888888, 0xffc0c0c0 };
	private static final int moraleTopColors[] = { 0xff590f31, 0xff7c133e, 0xffb21954, 0xffda1c5c };
	private static final int formationTopColors[] = { 0xff726658, 0xff726658, 0xff726658, 0xff726658 };
	
	/**
	 * Levels above 30 map to index 0, 21 to 30 to index 1, 11 to 20 to index 2, and 10 or less
	 * (zero and negatives included) to index 3. A level of 25 gives index 1.
	 */
	public static int contractTopColor(int level)
	{
		if (level > 30)
		{
			return contractTopColors[1-1];
		}
		else if (level > 20)
		{
			return contractTopColors[2-1];
		}
		else if (level > 10)
		{
			return contractTopColors[3-1];
		}
		else
		{
			return contractTopColors[4-1];
		}
	}
	
	/**
	 * Injury levels use thresholds of 3, 2 and 1: level 4 or more gives index 0, 3 gives 1, 2
	 * gives 2, and 1 or less gives 3.
	 */
	public static int injuryTopColor(int level)
	{
		if (level > 3)
		{
			return injuryTopColors[1-1];
		}
		else if (level > 2)
		{
			return injuryTopColors[2-1];
		}
		else if (level > 1)
		{
			return injuryTopColors[3-1];
		}
		else 
		{
			return injuryTopColors[4-1];
		}
	}
	
	/**
	 * Fitness uses the same thresholds as contracts; a level of 12 gives index 2.
	 */
	public static int fitnessTopColor(int level)
	{
		if (level > 30)
		{
			return fitnessTopColors[1-1];
		}
		else if (level > 20)
		{
			return fitnessTopColors[2-1];
		}
		else if (level > 10)
		{
			return fitnessTopColors[3-1];
		}
		else
		{
			return fitnessTopColors[4-1];
		}
	}

	/**
	 * Morale uses the same thresholds as contracts.
	 */
	public static int moraleTopColor(int level)
	{
		if (level > 30)
		{
			return moraleTopColors[1-1];
		}
		else if (level > 20)
		{
			return moraleTopColors[2-1];
		}
		else if (level > 10)
		{
			return moraleTopColors[3-1];
		}
		else
		{
			return moraleTopColors[4-1];
		}
	}
	
	/**
	 * Formation and training have a single tint, and their arrays repeat one value.
	 */
	public static int formationTopColor()
	{
		return formationTopColors[0];
	}
	
	public static int trainingTopColor()
	{
		return trainingTopColors[0];
	}
	
	public MiscAuctionItem(Context context)
	{
		super(context);
		
	}
	
	public MiscAuctionItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}
	
	public MiscAuctionItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
	}
	
	@Override
	protected void init()
	{
		super.init();
		category = (TextView) findViewById(R.id.category);
		category.setTypeface(Settings.museo700);
	}

	@Override
	protected int[] itemsResourcesToShift()
	{
		return new int[] {R.id.category};
	}

	@Override
	protected void setTextColor(int col)
	{
		super.setTextColor(col);
		getCategory().setTextColor(col);
	}
	
	public void setIcon(int iconId, int color)
	{
		// Rows without an image view are left untouched. The tint goes on the image's background,
		// not on the icon drawable.
		if (getImg() == null) {
			return;
		}
		this.img.setImageResource(iconId);
		this.img.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}
	
	/**
	 * Found on first use if init has not already cached it.
	 */
	protected TextView getCategory()
	{
		if (category == null)
		{
			category = (TextView) findViewById(R.id.category);
		}
		return category;
	}
	
	@Override
	protected boolean message(String text)
	{
		if (!super.message(text))
		{
			return false;
		}

		// While a message is shown, the category is hidden but keeps its space.
		getCategory().setVisibility(text != null ? View.INVISIBLE : View.VISIBLE);

		return true;
	}
	
	@Override
	public void prepareForBidView()
	{
		super.prepareForBidView();

		if (getCategory() == null)
		{
			return;
		}
		
		getCategory().setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean setAuction(CardAuction auction)
	{
		if (!super.setAuction(auction))
		{
			return false;
		}
		
		// A value of zero or less is displayed as 1.
		if (auction.value > 0)
		{
			getAuctionValue().setText("" + auction.value);
		} else {
			getAuctionValue().setText("1");
		}
		
		// Layouts with a category view split category and card name; otherwise the name field
		// shows auction.toString().
		if (this.getCategory() != null)
		{
			this.getCategory().setText(auction.getCategoryText());
			getAuctionName().setText(auction.getCardName());
		} else {
			getAuctionName().setText(this.auction.toString());
		}
		
		// The first matching subclass wins, and other CardAuction types get no setIcon call. A
		// ContractAuction with value 15 gets buton_contracts tinted with contractTopColors[2].
		if (auction instanceof TrainingAuction) {
			setIcon(R.drawable.trainingcardicon, MiscAuctionItem.trainingTopColor());
		} else if (auction instanceof ContractAuction) {
			setIcon(R.drawable.buton_contracts, MiscAuctionItem.contractTopColor(auction.value));
		} else if (auction instanceof FitnessAuction) {
			setIcon(R.drawable.icon_fitness, MiscAuctionItem.fitnessTopColor(auction.value));
		} else if (auction instanceof InjuryAuction) {
			setIcon(R.drawable.injurycardicon, MiscAuctionItem.injuryTopColor(auction.value));
		} else if (auction instanceof MoraleAuction) {
			setIcon(R.drawable.moralecardicon, MiscAuctionItem.moraleTopColor(auction.value));
		} else if (auction instanceof FormationAuction) {
			setIcon(R.drawable.formationicon, MiscAuctionItem.formationTopColor());
		}
		
		return true;
	}

	/**
	 * Tapping these rows opens no card.
	 */
	@Override
	void openCard() {
	}
	    
	
}
