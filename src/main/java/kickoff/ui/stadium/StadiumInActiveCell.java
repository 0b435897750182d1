/*
 * Shows one stadium in a grid cell that is either owned but not active, or offered for purchase.
 * The two setStadium overloads choose the mode: owned mode wires activate, quick sell and market
 * buttons, and buy mode shows a priced buy button over dimmed content. Each overload clears the
 * other mode's listeners, and populate uses buyListener alone to decide which layout to show. As
 * in the active cell, populate waits until attach has found the views and a stadium is set.
 */
package kickoff.ui.stadium;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.model.stadium.Stadium;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class StadiumInActiveCell extends RelativeLayout {

	private ImageView stadImage;
	private TextView stadName;
	private KickOffTextView capacity;
	private KickOffTextView morale;
	private Stadium stadium;

	private View button;
	private View quickSell;
	private View placeOnMarket;

	private View buttonContainer;

	private KickoffButton buyButton;

	private OnClickListener activateListener;
	private OnClickListener quickSellListener;
	private OnClickListener placeOnMarketListener;
	/**
	 * Doubles as the mode flag: null means owned mode, anything else means buy mode.
	 */
	private OnClickListener buyListener;

	public StadiumInActiveCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StadiumInActiveCell(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		stadImage = (ImageView) findViewById(R.id.stadImage);
		stadName = (TextView) findViewById(R.id.stadName);
		capacity = (KickOffTextView) findViewById(R.id.stadCap);
		morale = (KickOffTextView) findViewById(R.id.stadMorale);

		button = findViewById(R.id.makeActive);
		quickSell = findViewById(R.id.quickSell);
		placeOnMarket = findViewById(R.id.sendToMarket);

		buyButton = (KickoffButton) findViewById(R.id.buyButton);
		buttonContainer = findViewById(R.id.buttonContainer);

		int width = (int) getResources().getDimension(R.dimen.myStadiums_cell_imageWidth);
		int height = (int) getResources().getDimension(R.dimen.shopStadiumNameHeight);

		stadName.setBackgroundDrawable(DrawableCacher.getResizedBitmapDrawable(getContext(), R.drawable.stadium_name_bg, width, height));

		populate();
	}

	/**
	 * Owned mode: clears buyListener so that populate takes the owned branch.
	 */
	public void setStadium(Stadium stadium, View.OnClickListener activateListener, View.OnClickListener quickSellListener, View.OnClickListener placeOnMarketListener) {
		this.stadium = stadium;
		this.activateListener = activateListener;
		this.quickSellListener = quickSellListener;
		this.placeOnMarketListener = placeOnMarketListener;
		this.buyListener = null;
		populate();
	}

	/**
	 * Buy mode: the other three listeners are cleared so that a reused cell keeps none from an
	 * earlier owned stadium.
	 */
	public void setStadium(Stadium stadium, View.OnClickListener buyListener) {
		this.stadium = stadium;
		this.buyListener = buyListener;
		activateListener = null;
		quickSellListener = null;
		placeOnMarketListener = null;
		populate();
	}

	private void populate() {
		// Returns until both attach and setStadium have happened; whichever comes second fills the
		// cell.
		if (stadImage == null || stadium == null) {
			return;
		}

		ImageLoader.getInstance().displayImage(Settings.staticUrl + "/stadiums/" + Stadium.getImage0(stadium.lv), stadImage);
		stadName.setText(stadium.getName());
		capacity.setLocalizedText("stad.capacity", stadium.cap);
		morale.setLocalizedText("stad.morale", stadium.getMorale());

		if (buyListener == null) {
			// Restores full opacity, since this cell may have been dimmed in buy mode earlier.
			setAlphaForViews(1.0f);
			button.setOnClickListener(activateListener);
			quickSell.setOnClickListener(quickSellListener);
			placeOnMarket.setOnClickListener(placeOnMarketListener);

			// Activation is disabled while a stadium upgrade is in progress, the same condition
			// under which activateStadium sends nothing.
			if (Globals.data.club.stu != null && Globals.data.club.stu.isUpgrading()) {
				button.setEnabled(false);
			} else {
				button.setEnabled(true);
			}

			// INVISIBLE rather than GONE keeps the hidden button's space, so the layout does not
			// shift between modes.
			buyButton.setVisibility(View.INVISIBLE);
			buttonContainer.setVisibility(View.VISIBLE);
		} else {
			// Dims the content to 40% so that stadiums not yet owned stand apart from owned ones.
			setAlphaForViews(.4f);
			buyButton.setOnClickListener(buyListener);
			buyButton.setVisibility(View.VISIBLE);

			buttonContainer.setVisibility(View.INVISIBLE);

			// Shows the same money and token price that buyStadium checks with Globals.canBuy.
			buyButton.setPrice(stadium.getPrice().money, stadium.getPrice().tokens);

			// Buying is also blocked during an upgrade.
			if (Globals.data.club.stu != null && Globals.data.club.stu.isUpgrading()) {
				buyButton.setEnabled(false);
			} else {
				buyButton.setEnabled(true);
			}
		}
	}

	private void setAlphaForViews(float alpha) {
		// Only the image and the three text views change opacity; the buttons stay fully opaque.
		stadImage.setAlpha(alpha);
		stadName.setAlpha(alpha);
		capacity.setAlpha(alpha);
		morale.setAlpha(alpha);
	}
}
