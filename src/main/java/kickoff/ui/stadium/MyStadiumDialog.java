/*
 * Shows the club's current stadium in a dialog: its image, name, capacity, morale and three
 * upgrade cells for ground, seats and lights. onCreateView reads the stadium from
 * Globals.data.club.stadium once, when the view is built. It passes that stadium and the observer
 * given to newInstance to each upgrade cell. A tiled pitch pattern fills the container behind the
 * content.
 */
package kickoff.ui.stadium;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.model.stadium.Stadium;
import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class MyStadiumDialog extends KoDialog {

	private KickOffTextView capacity;
	private KickOffTextView morale;
	private View rootView;
	private StadiumUpgradeCell.StadiumUgradeCellObserver observer;
	private TextView stadiumName;

	/**
	 * Stores the observer on the new dialog so that onCreateView can hand it to every upgrade
	 * cell; a dialog made with the bare constructor gives the cells a null observer.
	 */
	public static MyStadiumDialog newInstance(StadiumUpgradeCell.StadiumUgradeCellObserver observer) {
		MyStadiumDialog dialog = new MyStadiumDialog();
		dialog.observer = observer;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.my_stadium, container, false);
		
		// Consume touches on the container so they do not fall through
		rootView.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view,MotionEvent event) {
				return true;
			}
		});
		
		stadiumName = (TextView) rootView.findViewById(R.id.stadName);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) stadiumName.getLayoutParams();
		// Sizes the name strip to about a quarter of the screen height below the header, e.g. 1920
		// px tall with a 120 px header gives (1920 - 120) * 0.2506 = 451.08, truncated to 451.
		p.height = (int) ((getResources().getDisplayMetrics().heightPixels - getResources().getDimension(R.dimen.headerHeight)) * 0.2506f);
		stadiumName.setLayoutParams(p);
		
		capacity = (KickOffTextView) rootView.findViewById(R.id.capacity);
		// These two views are filled further down, and only when the club has a stadium.
		morale = (KickOffTextView) rootView.findViewById(R.id.morale);
		
		((StadiumUpgradeCell) rootView.findViewById(R.id.ground)).confing("ground", Globals.data.club.stadium, observer);
		((StadiumUpgradeCell) rootView.findViewById(R.id.seats)).confing("seats", Globals.data.club.stadium, observer);
		((StadiumUpgradeCell) rootView.findViewById(R.id.lights)).confing("lights", Globals.data.club.stadium, observer);

		DrawableCacher.setDrawable(rootView.findViewById(R.id.leftTab), R.drawable.sol_bg);

		DrawableCacher.setResizedDrawable(rootView.findViewById(R.id.kapasite), R.drawable.kapasite_bg, (int) rootView.getResources().getDimension(R.dimen.myStadium_left_capacityWidth),
				(int) rootView.getResources().getDimension(R.dimen.myStadium_left_capacityHeight));

		// The pattern is tiled in both directions so that it covers the whole container; if no
		// drawable comes back, the container keeps its layout background.
		BitmapDrawable myIcon = DrawableCacher.getBitmapDrawable(rootView.getContext(), R.drawable.pitchpattern);
		if (myIcon != null) {
			myIcon.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			rootView.findViewById(R.id.container).setBackgroundDrawable(myIcon);
		}
		
		
		// The upgrade cells above are configured even when this is null; the image, name, capacity
		// and morale then keep whatever the layout sets.
		if (Globals.data.club.stadium != null) {
			// The image path is the static base URL plus "/stadiums/" plus the name that
			// Stadium.getImage0 derives from the level.
			ImageLoader.getInstance().displayImage(Settings.staticUrl + "/stadiums/" + Stadium.getImage0(Globals.data.club.stadium.lv),
					(ImageView) rootView.findViewById(R.id.stadImage));
			
			stadiumName.setText(Globals.data.club.stadium.getName());
			capacity.setLocalizedText("stad.capacity", Globals.data.club.stadium.cap);
			morale.setLocalizedText("stad.morale", Globals.data.club.stadium.getMorale());
		}

		return rootView;
	}

	@Override
	protected int bgResource() {
		// Gives KoDialog the id of the my_stadium root view.
		return R.id.myStadiumAll;
	}

}
