/*
 * Shows the club's active stadium in a grid cell with its image, name, capacity, morale and an
 * upgrade button. Child views are looked up in onAttachedToWindow, and setStadium can come before
 * or after that. Both paths call populate, which waits until the views and the stadium are both
 * present.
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
import kickoff.util.DrawableCacher;
import kickoff.util.Settings;

public class StadiumActiveCell extends RelativeLayout {

	private ImageView stadImage;
	private TextView stadName;
	private KickOffTextView capacity;
	private KickOffTextView morale;
	/**
	 * Attached to the upgrade button on each populate; it can be null if setStadium was given
	 * none.
	 */
	private View.OnClickListener listener;
	private Stadium stadium;

	public StadiumActiveCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StadiumActiveCell(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		stadImage = (ImageView) findViewById(R.id.stadImage);
		stadName = (TextView) findViewById(R.id.stadName);
		capacity = (KickOffTextView) findViewById(R.id.stadCap);
		morale = (KickOffTextView) findViewById(R.id.stadMorale);

		int width = (int) getResources().getDimension(R.dimen.myStadiums_cell_imageWidth);
		int height = (int) getResources().getDimension(R.dimen.shopStadiumNameHeight);

		// Resizes the name background to the cell image width and the shop name height.
		stadName.setBackgroundDrawable(DrawableCacher.getResizedBitmapDrawable(getContext(), R.drawable.stadium_name_bg, width, height));

		populate();
	}

	public void setStadium(Stadium stadium, View.OnClickListener listener) {
		this.stadium = stadium;
		this.listener = listener;
		populate();
	}

	private void populate() {
		// stadImage is null before attach and stadium is null before setStadium, so whichever of
		// the two comes second fills the cell.
		if (stadImage == null || stadium == null) {
			return;
		}

		findViewById(R.id.upgradeButton).setOnClickListener(listener);

		ImageLoader.getInstance().displayImage(Settings.staticUrl + "/stadiums/" + Stadium.getImage0(stadium.lv), stadImage);
		stadName.setText(stadium.getName());
		capacity.setLocalizedText("stad.capacity", stadium.cap);
		morale.setLocalizedText("stad.morale", stadium.getMorale());
	}
}
