/*
 * An auction row for manager auctions. setAuction lets the base class fill the shared fields, then
 * shows the manager's overall rating and short name. It also loads a nationality flag and a
 * portrait from paths under Settings.staticUrl. The flag view is looked up lazily and cached. It
 * is hidden while a message is shown, made visible again by prepareForBidView and moved along with
 * the base class's shifted views.
 */
package kickoff.ui.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import kickoff.model.market.ManagerAuction;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class ManagerAuctionItem extends AuctionItem<ManagerAuction>
{
	
	public ManagerAuctionItem(Context context)
	{
		super(context);
		
	}
	
	public ManagerAuctionItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}
	
	public ManagerAuctionItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);	
	}

	@Override
	protected boolean message(String text)
	{
		if (!super.message(text))
		{
			return false;
		}

		// INVISIBLE keeps the flag's space, so the layout does not jump while a message is shown.
		getFlag().setVisibility(text != null ? View.INVISIBLE : View.VISIBLE);

		return true;
	}
	
	@Override
	public void prepareForBidView()
	{
		super.prepareForBidView();

		// Layouts without a flag view are skipped.
		if (getFlag() == null)
		{
			return;
		}
		
		getFlag().setVisibility(View.VISIBLE);
	}
	
	protected ImageView getFlag()
	{
		if (flag == null)
		{
			flag = (ImageView) findViewById(R.id.flag);
		}
		return flag;
	}
	
	private ImageView flag;
	
	public boolean setAuction(ManagerAuction auction)
	{
		// If the base class rejects the auction, nothing manager-specific is drawn.
		if (!super.setAuction(auction))
		{
			return false;
		}
		
		getAuctionValue().setText("" + auction.getManager().getOverall());
		getAuctionName().setText(auction.getManager().getShortName());
		// Lowercasing with Locale.US keeps the file name independent of the device language, so
		// nat "BR" always becomes br.png.
		ImageLoader.getInstance().displayImage(Settings.staticUrl + "/flags/" + Globals.directory + "/" + auction.getManager().nat.toLowerCase(Locale.US) + ".png", getFlag());
		ImageLoader.getInstance().displayImage(Settings.staticUrl + "/managers/" + auction.getManager().getImage2(), getImg());
		
		return true;
	}

	@Override
	protected int[] itemsResourcesToShift()
	{
		// The flag is the one extra view this row shifts.
		return new int[] {R.id.flag};
	}

	@Override
	void openCard()
	{
		((MainActivity)getContext()).openManagerCard(this.auction.getManager());
	}
	
	
}
