/*
 * Binds a player auction to a market row. setAuction fills in the photo, the nationality and
 * league flags, up to three position labels, the first formation and the trait icons. On screens
 * narrower than 720dp it moves the column groups onto the formation's position, and setSelection
 * then shows only the group for the chosen tab. Views are looked up lazily through getters and
 * cached in fields, which init fills first. prepareForBidView shows the columns again, hides the
 * traits, restores the default margins with unsegment and then repacks them with shrinkPositions.
 */
package kickoff.ui.market;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import kickoff.model.formation.Formations;
import kickoff.model.market.PlayerAuction;
import kickoff.model.player.Trait;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;

public class PlayerAuctionItem extends AuctionItem<PlayerAuction> {

	protected ImageView flag;
	protected ImageView leagueFlag;
	protected KickOffTextView pos0, pos1, pos2, formation;
	/**
	 * True when the screen is under 720dp wide; it is set in setAuction, and setSelection requires
	 * it before switching columns.
	 */
	private boolean segmented;
	protected ImageView trait0, trait1, trait2;

	/**
	 * The three trait views in slot order, filled in init; setAuction writes trait icons into them
	 * by index.
	 */
	protected ImageView[] traits;


	public PlayerAuctionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public PlayerAuctionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerAuctionItem(Context context) {
		super(context);
	}
	
	
	@Override
	protected boolean message(String s) {
		// Stops when the superclass does not accept the message.
		if (!super.message(s)) return false;
		// A null message shows the player columns again; any text hides them.
		int vis = s == null ? View.VISIBLE : View.INVISIBLE;
		getPos0().setVisibility(vis);
		getPos1().setVisibility(vis);
		getPos2().setVisibility(vis);
		getFormation().setVisibility(vis);
		getFlag().setVisibility(vis);
		getLeagueFlag().setVisibility(vis);
		getTrait0().setVisibility(vis);
		getTrait1().setVisibility(vis);
		getTrait2().setVisibility(vis);
		
		return true;
	}

	@Override
	public void prepareForBidView() {
		super.prepareForBidView();
		// Returns when the layout has no position views.
		if (getPos0() == null) return;
		getPos0().setVisibility(View.VISIBLE);
		getPos1().setVisibility(View.VISIBLE);
		getPos2().setVisibility(View.VISIBLE);
		getFormation().setVisibility(View.VISIBLE);
		getFlag().setVisibility(View.VISIBLE);
		getLeagueFlag().setVisibility(View.VISIBLE);
		getTrait0().setVisibility(View.GONE);
		getTrait1().setVisibility(View.GONE);
		getTrait2().setVisibility(View.GONE);
		// unsegment must run first, because shrinkPositions copies margins from the position views
		// that unsegment has just reset.
		unsegment();
		shrinkPositions();
	}

	@Override
	protected void init() {
		super.init();
		// Called to cache the views, because setSelection and the segmented branch of setAuction
		// use the fields directly.
		getPos0();
		getPos1();
		getPos2();
		getFormation();
		getFlag();
		getLeagueFlag();
		traits = new ImageView[3];
		traits[0] = getTrait0();
		traits[1] = getTrait1();
		traits[2] = getTrait2();
	}

	protected ImageView getFlag() {
		// Each getter looks up its view once and caches it; the field stays null if the layout
		// lacks that id, so later calls search again.
		if (flag == null) flag = (ImageView) findViewById(R.id.flag);
		return flag;
	}

	protected TextView getPos0() {
		if (pos0 == null) pos0 = (KickOffTextView) findViewById(R.id.pos0);
		return pos0;
	}

	protected TextView getPos1() {
		if (pos1 == null) pos1 = (KickOffTextView) findViewById(R.id.pos1);
		return pos1;
	}

	protected TextView getPos2() {
		if (pos2 == null) pos2 = (KickOffTextView) findViewById(R.id.pos2);
		return pos2;
	}

	protected TextView getFormation() {
		if (formation == null) formation = (KickOffTextView) findViewById(R.id.formation);
		return formation;
	}
	
	public ImageView getTrait0() {
		if (trait0 == null) trait0 = (ImageView) findViewById(R.id.trait0);
		return trait0;
	}
	
	public ImageView getTrait1() {
		if (trait1 == null) trait1 = (ImageView) findViewById(R.id.trait1);
		return trait1;
	}
	
	public ImageView getTrait2() {
		if (trait2 == null) trait2 = (ImageView) findViewById(R.id.trait2);
		return trait2;
	}
	
	public ImageView getLeagueFlag() {
		if (leagueFlag == null) leagueFlag = (ImageView) findViewById(R.id.leagueFlag);
		return leagueFlag;
	}
	
	public void setSelection(int tab) {
		super.setSelection(tab);
		// Switches columns only for a segmented, unfinished auction outside the bid view; the flag
		// check guards the direct field use below.
		if (bidView || !segmented || flag == null || finished || auction == null || auction.finished) {
			return;
		}
		// Tab 0 shows the positions, tab 1 the formation, tab 2 the traits, and any other tab the
		// nationality and league flags.
		switch (tab) {
		case 0:
			flag.setVisibility(View.GONE);
			formation.setVisibility(View.GONE);
			pos0.setVisibility(View.VISIBLE);
			pos1.setVisibility(View.VISIBLE);
			pos2.setVisibility(View.VISIBLE);
			trait0.setVisibility(View.GONE);
			leagueFlag.setVisibility(View.GONE);
			trait1.setVisibility(View.GONE);
			trait2.setVisibility(View.GONE);
			break;
			
		case 1:
			flag.setVisibility(View.GONE);
			formation.setVisibility(View.VISIBLE);
			pos0.setVisibility(View.GONE);
			pos1.setVisibility(View.GONE);
			pos2.setVisibility(View.GONE);
			leagueFlag.setVisibility(View.GONE);
			trait0.setVisibility(View.GONE);
			trait1.setVisibility(View.GONE);
			trait2.setVisibility(View.GONE);
			break;
			
		case 2:
			flag.setVisibility(View.GONE);
			formation.setVisibility(View.GONE);
			pos0.setVisibility(View.GONE);
			pos1.setVisibility(View.GONE);
			pos2.setVisibility(View.GONE);
			leagueFlag.setVisibility(View.GONE);
			trait0.setVisibility(View.VISIBLE);
			trait1.setVisibility(View.VISIBLE);
			trait2.setVisibility(View.VISIBLE);
			break;
			
		default:
			flag.setVisibility(View.VISIBLE);
			leagueFlag.setVisibility(View.VISIBLE);
			formation.setVisibility(View.GONE);
			pos0.setVisibility(View.GONE);
			pos1.setVisibility(View.GONE);
			pos2.setVisibility(View.GONE);
			trait0.setVisibility(View.GONE);
			trait1.setVisibility(View.GONE);
			trait2.setVisibility(View.GONE);
		}
		
	}

	
	public void shrinkPositions() {
		if (auction == null || getPos0() == null) {
			return;
		}

		// Three positions already fill every slot, so only one or two positions are repacked into
		// the slots the missing labels would use.
		if (auction.getPlayer().pos.length > 2) return;
		switch (auction.getPlayer().pos.length) {
		// With one position, the flag takes pos1's right margin, pos0 takes pos2's, and the league
		// flag sits 38dp beyond the flag. With unsegment's defaults at density 1 this gives flag
		// 302, pos0 254 and league 340.
		case 1:
			RelativeLayout.LayoutParams flagParams = (RelativeLayout.LayoutParams) getFlag().getLayoutParams();
			flagParams.setMargins(flagParams.leftMargin, flagParams.topMargin, ((RelativeLayout.LayoutParams) getPos1().getLayoutParams()).rightMargin, flagParams.bottomMargin);
			getFlag().requestLayout();

			float scale = getResources().getDisplayMetrics().density;
			
			RelativeLayout.LayoutParams leagueParams = (RelativeLayout.LayoutParams) leagueFlag.getLayoutParams();
			int shiftLeft = Math.round(38*scale);
			leagueParams.setMargins(leagueParams.leftMargin, leagueParams.topMargin, ((RelativeLayout.LayoutParams) getFlag().getLayoutParams()).rightMargin + shiftLeft, leagueParams.bottomMargin);
			leagueFlag.requestLayout();

			RelativeLayout.LayoutParams pos0Params = (RelativeLayout.LayoutParams) getPos0().getLayoutParams();
			pos0Params.setMargins(pos0Params.leftMargin, pos0Params.topMargin, ((RelativeLayout.LayoutParams) getPos2().getLayoutParams()).rightMargin, pos0Params.bottomMargin);
			getPos0().requestLayout();
			break;
		case 2:
			// With two positions, each view takes the margin of the next slot, read before that
			// slot's view is changed. At density 1 the flag moves to 350, pos0 to 302, pos1 to 254
			// and the league flag to 388.
			RelativeLayout.LayoutParams flagParams2 = (RelativeLayout.LayoutParams) getFlag().getLayoutParams();
			flagParams2.setMargins(flagParams2.leftMargin, flagParams2.topMargin, ((RelativeLayout.LayoutParams) getPos0().getLayoutParams()).rightMargin, flagParams2.bottomMargin);
			getFlag().requestLayout();

			float scale2 = getResources().getDisplayMetrics().density;

			RelativeLayout.LayoutParams leagueParams2 = (RelativeLayout.LayoutParams) leagueFlag.getLayoutParams();
			int shiftLeft2 = Math.round(38*scale2);
			leagueParams2.setMargins(leagueParams2.leftMargin, leagueParams2.topMargin, ((RelativeLayout.LayoutParams) getFlag().getLayoutParams()).rightMargin + shiftLeft2, leagueParams2.bottomMargin);
			leagueFlag.requestLayout();

			RelativeLayout.LayoutParams pos0Params2 = (RelativeLayout.LayoutParams) getPos0().getLayoutParams();
			pos0Params2.setMargins(pos0Params2.leftMargin, pos0Params2.topMargin, ((RelativeLayout.LayoutParams) getPos1().getLayoutParams()).rightMargin, pos0Params2.bottomMargin);
			getPos0().requestLayout();

			RelativeLayout.LayoutParams pos1Params2 = (RelativeLayout.LayoutParams) getPos1().getLayoutParams();
			pos1Params2.setMargins(pos1Params2.leftMargin, pos1Params2.topMargin, ((RelativeLayout.LayoutParams) getPos2().getLayoutParams()).rightMargin, pos1Params2.bottomMargin);
			getPos1().requestLayout();

			break;
		}
	}
	
	@Override
	public boolean setAuction(PlayerAuction auction) {
		if (!super.setAuction(auction)) return false;
		
		// Clears the images first so a reused row does not show the previous player's pictures
		// while the new ones load; trait slots without a trait stay empty.
		getImg().setImageDrawable(null);
		getFlag().setImageDrawable(null);
		getTrait0().setImageDrawable(null);
		getTrait1().setImageDrawable(null);
		getTrait2().setImageDrawable(null);
		int count = 0;
		// Trait icons fill the slots in order, so the first trait goes to traits[0].
		for (int tId : auction.getPlayer().getTra()) {
			Log.i(this.getClass().getName(), "traitId = " + tId);
			traits[count++].setImageDrawable(DrawableCacher.getDrawable(getContext(), Trait.getIconResource(tId)));
		}
		// The nationality is lowercased with Locale.US so the file name does not depend on the
		// device language.
		ImageLoader.getInstance().displayImage(Settings.staticUrl+"/flags/"+Globals.directory+"/"+auction.getPlayer().nat.toLowerCase(Locale.US)+".png", getFlag());
		ViewHelper.setPlayerImage2(getImg(), auction.getPlayer());
		
		getAuctionValue().setText(auction.getPlayer().overall()+"");
		getAuctionName().setText(auction.getPlayer().getShortName());
		
		getPos0().setText(auction.getPlayer().pos[0]);
		getPos0().setBackgroundResource(R.drawable.teammanagement_playerlistitem_rectangle_blue);
		// pos[0] is always shown; labels past the player's position count are blanked and given a
		// transparent background.
		if (auction.getPlayer().pos.length > 1) {
			getPos1().setText(auction.getPlayer().pos[1]);
			getPos1().setBackgroundResource(R.drawable.teammanagement_playerlistitem_rectangle_blue);
			if (auction.getPlayer().pos.length > 2) {
				getPos2().setText(auction.getPlayer().pos[2]);
				getPos2().setBackgroundResource(R.drawable.teammanagement_playerlistitem_rectangle_blue);
			} else {
				getPos2().setText("");
				getPos2().setBackgroundColor(Color.TRANSPARENT);	
			}
		} else {
			getPos1().setText("");
			getPos1().setBackgroundColor(Color.TRANSPARENT);
			getPos2().setText("");
			getPos2().setBackgroundColor(Color.TRANSPARENT);
		}
		
		// Only the first formation is shown, using its long label.
		getFormation().setText(Formations.formationMap.get(auction.getPlayer().getFormations()[0]).getLongLabel());
		
		// Width in dp: for example, 1280px at density 2.0 is 640dp, which is under 720 and so
		// segmented.
		segmented = getResources().getDisplayMetrics().widthPixels/getResources().getDisplayMetrics().density < 720;
		
		// The league badge is scaled to 19dp by 25dp, converted to pixels; a negative lig clears
		// the badge instead.
		int trySize = (int) (19*getResources().getDisplayMetrics().density);
		int tryHeight = (int) (25*getResources().getDisplayMetrics().density);
		
		if ((auction.getPlayer()).lig > -1) {
			 ViewHelper.setBackground(getLeagueFlag(), (DrawableCacher.getResizedBitmapDrawable(this.getContext(), auction.getPlayer().getLeagueResourceId(), trySize, tryHeight)));
		} else {
			getLeagueFlag().setImageBitmap(null);
			getLeagueFlag().setBackgroundResource(0);
		}
		
		if (!bidView && segmented) {
			
			// The formation column is hidden and its right margin becomes the anchor. Every
			// position label moves by the same shift, so pos2 lands there. For example, formation
			// 200 and pos2 254 give a shift of -54, which moves pos1 from 302 to 248.
			int margin = ((RelativeLayout.LayoutParams) formation.getLayoutParams()).rightMargin;
			
			formation.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams pos2Params = (RelativeLayout.LayoutParams) pos2.getLayoutParams();
			int shiftRight = margin - pos2Params.rightMargin;
			
			pos2Params.setMargins(pos2Params.leftMargin, pos2Params.topMargin, pos2Params.rightMargin + shiftRight, pos2Params.bottomMargin);
			pos2.requestLayout();
			
			RelativeLayout.LayoutParams pos1Params = (RelativeLayout.LayoutParams) pos1.getLayoutParams();
			pos1Params.setMargins(pos1Params.leftMargin, pos1Params.topMargin, pos1Params.rightMargin + shiftRight, pos1Params.bottomMargin);
			pos1.requestLayout();
			
			RelativeLayout.LayoutParams pos0Params = (RelativeLayout.LayoutParams) pos0.getLayoutParams();
			pos0Params.setMargins(pos0Params.leftMargin, pos0Params.topMargin, pos0Params.rightMargin + shiftRight, pos0Params.bottomMargin);
			pos0.requestLayout();

			RelativeLayout.LayoutParams flagParams = (RelativeLayout.LayoutParams) flag.getLayoutParams();
			// The flag and trait0 take pos2's new margin and the league flag sits 38dp beyond it,
			// so these groups overlap and setSelection decides which one shows.
			flagParams.setMargins(flagParams.leftMargin, flagParams.topMargin, pos2Params.rightMargin, flagParams.bottomMargin);
			flag.requestLayout();
			
			float scale = getResources().getDisplayMetrics().density;
			
			RelativeLayout.LayoutParams leagueParams = (RelativeLayout.LayoutParams) leagueFlag.getLayoutParams();
			int shiftLeft = Math.round(38*scale);
			leagueParams.setMargins(leagueParams.leftMargin, leagueParams.topMargin, shiftLeft + pos2Params.rightMargin, leagueParams.bottomMargin);
			leagueFlag.requestLayout();
			
			RelativeLayout.LayoutParams trait0Params = (RelativeLayout.LayoutParams) trait0.getLayoutParams();
			trait0Params.setMargins(trait0Params.leftMargin, trait0Params.topMargin, pos2Params.rightMargin, trait0Params.bottomMargin);
			trait0.requestLayout();

			
			// Applies the current tab's visibility to the new layout.
			setSelection(selection);
		}
		
		return true;
	}
	
	protected void unsegment() {
		// Both the segmented layout and shrinkPositions move these margins, so they are always
		// restored.
		float scale = getResources().getDisplayMetrics().density;

		RelativeLayout.LayoutParams pos2Params = (RelativeLayout.LayoutParams) pos2.getLayoutParams();
		// Default right margins in dp, with the positions 48dp apart starting from pos2 at 254,
		// followed by the flags. At density 1.5, pos2 gets Math.round(381.0) = 381px.
		pos2Params.setMargins(pos2Params.leftMargin, pos2Params.topMargin, Math.round(254*scale), pos2Params.bottomMargin);
		
		RelativeLayout.LayoutParams pos1Params = (RelativeLayout.LayoutParams) pos1.getLayoutParams();
		pos1Params.setMargins(pos1Params.leftMargin, pos1Params.topMargin, Math.round(302*scale), pos1Params.bottomMargin);
	
		RelativeLayout.LayoutParams pos0Params = (RelativeLayout.LayoutParams) pos0.getLayoutParams();
		pos0Params.setMargins(pos0Params.leftMargin, pos0Params.topMargin, Math.round(350*scale), pos0Params.bottomMargin);
	
		RelativeLayout.LayoutParams flagParams = (RelativeLayout.LayoutParams) flag.getLayoutParams();
		flagParams.setMargins(flagParams.leftMargin, flagParams.topMargin, Math.round(397.30f*scale), flagParams.bottomMargin);
		
		RelativeLayout.LayoutParams leagueParams = (RelativeLayout.LayoutParams) leagueFlag.getLayoutParams();
		leagueParams.setMargins(leagueParams.leftMargin, leagueParams.topMargin, Math.round(440.3f*scale), leagueParams.bottomMargin);
	}
	
	protected int[] itemsResourcesToShift() {
		// The row's column view ids, in order from the league flag to the formation.
		return new int[] {R.id.leagueFlag, R.id.flag, R.id.pos0, R.id.pos1, R.id.pos2, R.id.formation};
	}
	
	/**
	 * Opens the player card for this auction's player; the hosting activity must be a MainActivity
	 * or the cast fails.
	 */
	void openCard() {
		((MainActivity)getActivity()).openPlayerCard(auction.getPlayer(), true);
	}
	
	
	
}
