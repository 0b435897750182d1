/*
 * A shop card showing a manager's portrait, nationality flag, name and overall rating. init stores
 * the manager after the inherited setup, then populate fills the views, but only when the
 * inherited inited flag is set and a manager is present. The portrait variant is chosen by screen
 * size, and both images load from the static URL through ImageLoader.
 */
package kickoff.ui.shop;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import kickoff.model.manager.Manager;
import kickoff.ui.R;
import kickoff.util.Settings;

public class ShopManagerCard extends ShopCardItem{

	private Manager manager;
	
	public ShopManagerCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ShopManagerCard(Context context) {
		super(context);
	}

	public void init(int position,int cardOffset,OnShopCardItemListener listener,Manager manager) {
		super.init(position,cardOffset,listener);
		this.manager = manager;
		populate();
	}
	
	public void populate() {
		if(inited && manager != null) {
			String image = "";
			// Masking screenLayout leaves only the size class. Xlarge uses image 1, large and
			// normal use image 2, and small or undefined sizes use image 3.
			int screen = getResources().getConfiguration().screenLayout, screenType = screen & Configuration.SCREENLAYOUT_SIZE_MASK;
			
			if(screenType == Configuration.SCREENLAYOUT_SIZE_XLARGE)
				image = manager.getImage1();
			else if(screenType == Configuration.SCREENLAYOUT_SIZE_LARGE)
				image = manager.getImage2();
			else if(screenType == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				image = manager.getImage2();
			else if(screenType == Configuration.SCREENLAYOUT_SIZE_SMALL)
				image = manager.getImage3();
			else
				image = manager.getImage3();

			
			Log.i(getClass().getName(),Settings.staticUrl+"/managers/"+image);
			ImageLoader.getInstance().displayImage(Settings.staticUrl+"/managers/"+image, (ImageView) findViewById(R.id.managerImage));
			// Locale.US makes lowercasing independent of the device locale, so a nationality of
			// "IT" requests it.png.
			ImageLoader.getInstance().displayImage(Settings.staticUrl+"/flags/"+manager.nat.toLowerCase(Locale.US)+".png", (ImageView) findViewById(R.id.flag));

			TextView nameTxt = (TextView) findViewById(R.id.title);
			nameTxt.setText(manager.getName());
			
			TextView overallTxt = (TextView) findViewById(R.id.overallManager);
			overallTxt.setText(""+manager.getOverall());
			
		}
	}
	

}
