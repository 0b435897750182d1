/*
 * Shows one auction in a view. setAuction lets the base class accept the auction first, then fills
 * in the value text and picks a name and picture by the auction's concrete type. Player and
 * manager auctions load a remote image by URL with no padding. Stadium and card auctions use a
 * bundled icon padded by 10 dp. Opening a card does nothing, and no item views are shifted.
 */
package kickoff.ui.market;

import android.content.Context;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.model.market.Auction;
import kickoff.model.market.ContractAuction;
import kickoff.model.market.FitnessAuction;
import kickoff.model.market.FormationAuction;
import kickoff.model.market.InjuryAuction;
import kickoff.model.market.ManagerAuction;
import kickoff.model.market.MoraleAuction;
import kickoff.model.market.PlayerAuction;
import kickoff.model.market.StadiumAuction;
import kickoff.model.market.TrainingAuction;
import kickoff.ui.R;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;

public class MyAuctionItem extends AuctionItem<Auction> {

	public MyAuctionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyAuctionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAuctionItem(Context context) {
		super(context);
	}

	@Override
	void openCard() {
		return;
	}

	@Override
	protected int[] itemsResourcesToShift() {
		return new int[] {};
	}

	public void setIcon(int icon) {
		// When getImg() returns null, the call does nothing.
		if (getImg() == null)
			return;
		img.setImageResource(icon);
		// Converts 10 dp to pixels; for example, density 2.0 gives 20 px on each side.
		int PX = Math.round((getResources().getDisplayMetrics().density) * 10);
		img.setPadding(PX, PX, PX, PX);
	}

	public void setImg(String url) {
		if (getImg() == null)
			return;
		// Removes the padding setIcon adds, so a URL image fills the view even if an icon was
		// shown before.
		img.setPadding(0, 0, 0, 0);
		ImageLoader.getInstance().displayImage(url, img);
	}

	@Override
	public boolean setAuction(Auction auction) {
		// If the base class rejects the auction, nothing is filled in and false is returned.
		if (!super.setAuction(auction))
			return false;
		// A value of zero or less is shown as 1; for example, value 0 displays "1".
		if (auction.getValue() > 0) {
			getAuctionValue().setText("" + auction.getValue());
		} else
			getAuctionValue().setText("1");
		if (auction instanceof PlayerAuction) {
			PlayerAuction playerAuction = (PlayerAuction) auction;
			setImg(ViewHelper.getPlayerImage2(playerAuction.getPlayer()));
			getAuctionName().setText(playerAuction.getPlayer().getShortName());
		} else if (auction instanceof ManagerAuction) {
			String staticUrl = Settings.staticUrl;
			ManagerAuction managerAuction = (ManagerAuction) auction;
			setImg(staticUrl + "/managers/" + managerAuction.getManager().getImage2());
			getAuctionName().setText(managerAuction.getManager().getName());
		} else if (auction instanceof StadiumAuction) {
			// Stadium auctions take their name from toString, not getCardName.
			getAuctionName().setText(this.auction.toString());
			setIcon(R.drawable.stad_icon);
		} else {
			getAuctionName().setText(this.auction.getCardName());
			// A card type with no matching branch gets its name but keeps whatever picture the
			// view already had.
			if (auction instanceof TrainingAuction)
				setIcon(R.drawable.trainingcardicon);
			else if (auction instanceof ContractAuction)
				setIcon(R.drawable.buton_contracts);
			else if (auction instanceof FitnessAuction)
				setIcon(R.drawable.icon_fitness);
			else if (auction instanceof InjuryAuction)
				setIcon(R.drawable.injurycardicon);
			else if (auction instanceof MoraleAuction)
				setIcon(R.drawable.moralecardicon);
			else if (auction instanceof FormationAuction)
				setIcon(R.drawable.formationicon);

		}
		return true;
	}

}
