/*
 * Shop card for one stadium. init runs the base init, stores the stadium and calls populate, which
 * acts only once inited is true and a stadium is set. populate loads the stadium image from
 * Settings.staticUrl using getLvl and a size suffix chosen from the screen-size class. It then
 * fills the capacity and a localized name, looked up with the key "stad.name" followed by getLvl.
 */
package kickoff.ui.shop;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.model.stadium.Stadium;
import kickoff.ui.R;
import kickoff.util.Settings;

public class ShopStadiumCard extends ShopCardItem {

    private Stadium stadium;

    public ShopStadiumCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopStadiumCard(Context context) {
        super(context);
    }

    public void init(int posIndex, int cardOffset, OnShopCardItemListener listener, Stadium stadium) {
        super.init(posIndex, cardOffset, listener);
        // The stadium is stored before populate, which returns without drawing while it is null.
        this.stadium = stadium;
        populate();
    }

    @Override
    public void populate() {
        if (inited && stadium != null) {
            // The suffix defaults to "3", which covers small screens and any size class not
            // matched below. Xlarge gets "1", and large and normal get "2". For example, level 4
            // on a large screen loads /stadiums/4.2.png.
            String imageSize = "3";
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
                imageSize = "1";
            } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                imageSize = "2";
            } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                imageSize = "2";
            } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                imageSize = "3";
            }

            ImageLoader.getInstance().displayImage(Settings.staticUrl+"/stadiums/"+stadium.getLvl() + "." + imageSize + ".png", (ImageView)findViewById(R.id.stadImage));
            ((TextView)findViewById(R.id.capacity)).setText(""+stadium.cap);
            ((TextView)findViewById(R.id.descLabel)).setText(Settings.localization.get("stad.name"+stadium.getLvl()));
        }
    }
}
