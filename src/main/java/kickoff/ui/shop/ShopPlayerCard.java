/*
 * Renders a player card in the shop, with the full drawing work in populate. init runs the base
 * init, stores the Player and then calls populate, which does nothing until a player is set and
 * the inherited inited flag is true. populate picks a background and a stars image from bits of
 * player.ty and scales the background to the card size. It loads the league flag only when lig is
 * not negative and chooses a player image URL by screen-size class. It then fetches the
 * nationality flag from Settings.staticUrl and fills the name, up to three position labels, the
 * first formation and ov.
 */
package kickoff.ui.shop;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;

public class ShopPlayerCard extends ShopCardItem {
	
	/**
	 * Assigned by the four-argument init; populate returns without drawing while this is null.
	 */
	private Player player;
	
	public ShopPlayerCard(Context context) {
		super(context);
	}
	
	public ShopPlayerCard(Context context, AttributeSet as) {
		super(context, as);
	}

	public void init(int posIndex, int cardOffset,
			OnShopCardItemListener listener, Player player) {
		init(posIndex, cardOffset, listener);
		// The player must be assigned before populate runs, because populate checks it first.
		this.player = player;
		populate();
	}
	
	@Override
	public void populate() {
		if (this.player != null && inited) {
			ImageView stars = (ImageView)findViewById(R.id.stars);
			// This default background is kept, and the stars image is left untouched, when none of
			// bits 8, 2 or 4 is set. The checks run in this order, so ty = 10 (8 and 2 set) gets
			// the special look, not the in-form one.
			int resId = R.drawable.playercardbg;
			// player type flags: 8 = special, 2 = in form, 4 = bep
			if ((player.ty & 8) != 0) {
				resId = R.drawable.specialbg;
				// The stars view is looked up with findViewById and may be absent from the layout,
				// so each branch checks it before setting an image.
				if (stars != null) {
					stars.setImageResource(R.drawable.specialstars);
				}
			} else if ((player.ty & 2) != 0) {
				resId = R.drawable.informbg;
                if (stars != null) {
                    stars.setImageResource(R.drawable.informstars);
                }
			} else if ((player.ty & 4) != 0) {
				resId = R.drawable.bepbg;
                if (stars != null) {
                    stars.setImageResource(R.drawable.bepstars);
                }
			}
			// The chosen background is scaled to the shopDeckCardWidth and shopDeckCardHeight
			// dimensions, with each dimension truncated to an int pixel size.
			ViewHelper.setBackground(findViewById(R.id.bgView), DrawableCacher.getResizedBitmapDrawable(getContext(), resId, (int)getResources().getDimension(R.dimen.shopDeckCardWidth), (int)getResources().getDimension(R.dimen.shopDeckCardHeight)));
			
			// A lig of -1 or lower skips the league flag, so that view keeps whatever background
			// it already had.
			if (player.lig > -1) {
				ViewHelper.setBackground(findViewById(R.id.leagueFlag), DrawableCacher.getResizedBitmapDrawable(getContext(), player.getLeagueResourceId(), (int)getResources().getDimension(R.dimen.shopManagerCard_lf_w), (int)getResources().getDimension(R.dimen.shopManagerCard_lf_h)));				
			}
			
			String imageUrl;
			// The masked screen-size class picks the image variant: xlarge uses getPlayerImage1,
			// large and normal use getPlayerImage2, and small or any other value uses
			// getPlayerImage3.
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
    			imageUrl = ViewHelper.getPlayerImage1(player);
			} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                imageUrl = ViewHelper.getPlayerImage2(player);
			} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                imageUrl = ViewHelper.getPlayerImage2(player);
			} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                imageUrl = ViewHelper.getPlayerImage3(player);
			} else {
                imageUrl = ViewHelper.getPlayerImage3(player);				
			}
			
			ViewHelper.setPlayerImage((ImageView)findViewById(R.id.playerImage), imageUrl);
			// Locale.US keeps the lowercasing independent of the device locale. For example, nat
			// "BR" gives staticUrl + "/flags/br.png".
			ImageLoader.getInstance().displayImage(Settings.staticUrl + "/flags/" + player.nat.toLowerCase(Locale.US)+".png", (ImageView)findViewById(R.id.flag));
			
			((KickOffTextView)findViewById(R.id.playerNameLabel)).setText(player.getShortName());

			// Positions fill the labels in order. With one entry only firstPosition is set and the
			// other labels keep their earlier text, and entries past the third are ignored.
			if (player.pos.length > 0) {
		        ((KickOffTextView)findViewById(R.id.firstPosition)).setLocalizedText(player.pos[0]);
			    if (player.pos.length > 1) {
			        ((KickOffTextView)findViewById(R.id.secondPosition)).setLocalizedText(player.pos[1]);
			        if (player.pos.length > 2) {
			            ((KickOffTextView)findViewById(R.id.thirdPosition)).setLocalizedText(player.pos[2]);
			        }
			    }
			}
			
			((KickOffTextView)findViewById(R.id.descLabel)).setText(player.getFormations()[0]);
			((KickOffTextView)findViewById(R.id.overallLabel)).setText(""+player.ov);
        }
	}
}
