/*
 * Builds and refreshes a player card's info panel: a three-slot traits block, a star chart of
 * traits and four attribute groups, a pitch marking the formation slots the player can fill, an
 * optional contract button, and an attribute list to the right. setPlayerCard must run first; it
 * stores unscaled sizes and scale ratios, holds the card through a weak reference, registers for
 * player-list changes, binds child views with initFields and calls update. The left column is 324
 * units wide, and the star, pitch and contract share the height left below the traits block. Each
 * update step re-reads the card and stops if it has been collected, and each player-list
 * notification reruns the whole update.
 */
package kickoff.ui.playercard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

import kickoff.model.formation.PositionData;
import kickoff.model.player.Attributes;
import kickoff.model.player.Trait;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.team.AddTraitDialog;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.ui.views.PlayerCardDrawable;
import kickoff.ui.views.PositionButtonDrawable;
import kickoff.ui.views.StarDrawable;
import kickoff.ui.views.TraitsDrawable;
import kickoff.util.DrawableCacher;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IPlayerListObserver;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;

/**
 * Registers itself with the card's squad manager as an IPlayerListObserver, so a change to the
 * squad redraws every part of this panel.
 */
public class InfoView extends RelativeLayout implements IPlayerListObserver
{
	private static final String LABEL = "InfoView";
	
	/**
	 * Created anew by updateAttributes and null until setPlayerCard has run, which is why
	 * updateAttributeLimits needs setPlayerCard first.
	 */
	private PlayerCardAttributeListAdapterv2 adapterv2;
	
	// SPECIAL SKILLS
	private RelativeLayout specialSkillsBack;
	private RelativeLayout specialSkillsHeader;
	private RelativeLayout specialSkillsContent;
	private KickOffTextView specialSkillsTextView;
	private View specialSkillsStar;
	private KickOffTextView specialSkillsNo;
	/**
	 * traitViews, traitTxts and traitBtns are parallel: index 0, 1 or 2 in each array belongs to
	 * the same trait slot.
	 */
	private ImageView[] traitViews;
	private KickOffTextView[] traitTxts;
	private KickoffButton[] traitBtns;
	
	// STAR
	private RelativeLayout star;
	
	// CONTRACT
	private KickOffTextView contract;
	private Animation animationUp;
	private Animation animationDown;
	
	// PITCH
	private RelativeLayout pitch;
	/**
	 * Eleven point views, where index i is drawn for formation slot i in updatePitch.
	 */
	private View[] pitchPositions;
	
	// ATTRIBUTES
	private ListView attributeList;
	private ScrollView scroll;
	private RelativeLayout scrollContent;
	private AttributeListItemv2[] groupOneAttributeListItems;
	private AttributeListItemv2[] groupTwoAttributeListItems;
	private AttributeListItemv2[] groupThreeAttributeListItems;
	private AttributeListItemv2[] groupFourAttributeListItems;
	private RelativeLayout[] attributeGroups;
	private RelativeLayout[] attributeContents;
	private RelativeLayout[] attributeGroupHeaders;
	private KickOffTextView[] attributeGroupNames;
	private KickOffTextView[] attributeGroupValues;
	private View.OnTouchListener animationListener;
		
	/**
	 * Copied from the card in setPlayerCard; the unscaled sizes in this class are multiplied by
	 * ratio or rowHeightRatio to get pixels, and textRatio scales SP text sizes.
	 */
	private double ratio;
	private double rowHeightRatio;
	private double textRatio;
	private int rowHeight;
	private int headerHeight;
	private int spaceHeight;
	/**
	 * Same unscaled units as the 324-wide left column: updatePitch compares height-derived values
	 * with 324, and updateAttributes subtracts 324 from width.
	 */
	private int width;
	private int height;
	
	/**
	 * Weak, so this view does not keep the card alive; every update step and click callback calls
	 * get() and returns on null.
	 */
	private WeakReference<PlayerCardv2> ref;
	/**
	 * View-level flag that picks layout and visibility; the trait click listeners check
	 * pc.enableControls instead.
	 */
	private boolean enableControls;
	
	public InfoView(Context context)                                           { super(context); }                          
	public InfoView(Context context, AttributeSet attrs)                       { super(context, attrs); }           
	public InfoView(Context context, AttributeSet attrs, int defStyle)         { super(context, attrs, defStyle); }
	
	/**
	 * Binds child views by id, so the layout must already be inflated into this view and this must
	 * run before any update step. The array order fixes each slot's index.
	 */
	public void initFields()
	{
		specialSkillsBack = (RelativeLayout) findViewById(R.id.specialSkillsBack);
		specialSkillsHeader = (RelativeLayout) findViewById(R.id.specialSkillsHeader);
		specialSkillsContent = (RelativeLayout) findViewById(R.id.specialSkillsContent);
		specialSkillsTextView = (KickOffTextView) findViewById(R.id.specialSkillsText);
		specialSkillsStar = findViewById(R.id.traits_star);
		specialSkillsNo = (KickOffTextView) findViewById(R.id.specialSkillsNo);
		
		star = (RelativeLayout) findViewById(R.id.starShape);
		
		contract = (KickOffTextView) findViewById(R.id.contract);
		
		pitch = (RelativeLayout) findViewById(R.id.pitch);
		
		pitchPositions = new View[]{
				findViewById(R.id.p0),findViewById(R.id.p1),
				findViewById(R.id.p2),findViewById(R.id.p3),
				findViewById(R.id.p4),findViewById(R.id.p5),
				findViewById(R.id.p6),findViewById(R.id.p7),
				findViewById(R.id.p8),findViewById(R.id.p9),
				findViewById(R.id.p10)};
		
		attributeList = (ListView) findViewById(R.id.attributeList);
		
		traitViews = new ImageView[]{
				(ImageView)findViewById(R.id.trait_0),
				(ImageView)findViewById(R.id.trait_1),
				(ImageView)findViewById(R.id.trait_2)};
		
		traitTxts = new KickOffTextView[]{
				(KickOffTextView)findViewById(R.id.trait_0_txt),
				(KickOffTextView)findViewById(R.id.trait_1_txt),
				(KickOffTextView)findViewById(R.id.trait_2_txt)};
		
		traitBtns = new KickoffButton[]{
				(KickoffButton)findViewById(R.id.trait_0_add),
				(KickoffButton)findViewById(R.id.trait_1_add),
				(KickoffButton)findViewById(R.id.trait_2_add)};
	}
	
	/**
	 * The observer registration happens before initFields, so a notification arriving in between
	 * is caught by the null guard in updatePlayerList.
	 */
	public void setPlayerCard(
			PlayerCardv2 pc, boolean enableControls, int width, int height, 
			int rowHeight, int headerHeight, int spaceHeight)
	{
		this.enableControls = enableControls;
		this.width = width;
		this.height = height;
		this.rowHeight = rowHeight;
		this.headerHeight = headerHeight;
		this.spaceHeight = spaceHeight;
		this.ratio = pc.ratio;
		this.rowHeightRatio = pc.rowHeightRatio;
		this.textRatio = pc.textRatio;
		this.ref = new WeakReference<PlayerCardv2>(pc);
		if(pc.squadManager != null){ pc.squadManager.registerForPlayerList(this); }
		initFields();
		update();
	}
	
	/**
	 * Each step works out its own geometry from the stored fields, for example both pitch and
	 * contract recompute the pitch size, so none depends on another's result.
	 */
	private void update()
	{
		updateSpecialSkills();
		updateStar();
		updatePitch();
		updateContract();
		updateAttributes();
	}
	
	/**
	 * Lays out the traits block (a background two rows plus a header tall, a header strip with
	 * title and star icon, and three square slots), then fills the slots from the player's traits.
	 */
	private void updateSpecialSkills()
	{
		PlayerCardv2 pc = ref.get();
		if(pc == null){ return; }
		
		// With rowHeight 40 and headerHeight 30 the background is 110 units tall.
		int newSpecialSkillsBackHeight = rowHeight * 2 + headerHeight;
		ViewHelper.updateViewLayout(specialSkillsBack, ratio, rowHeightRatio, 324, newSpecialSkillsBackHeight, 0, 0, 0, 0);
		ViewHelper.updateViewLayout(specialSkillsHeader, ratio, rowHeightRatio, 0, headerHeight);
		specialSkillsHeader.setBackgroundDrawable(new PlayerCardDrawable(0xFF1E92F5, 0xFF186FBA, ratio * 56, ratio * 22));
		ViewHelper.updateViewLayout(specialSkillsTextView, ratio, rowHeightRatio, 248, 0);
		specialSkillsTextView.setPadding((int)(ratio * 12), (int)(ratio * 3), 0, (int)(ratio * 3));
		specialSkillsTextView.setUpperCaseText(Settings.localization.get("title.traits"));
		specialSkillsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)(textRatio * 16));
		
		// Update star
		int specialSkillsHeaderRectangleWidth = (int)(ratio * 56);
		int specialSkillsHeaderRectangleHeight = (int)(rowHeightRatio * headerHeight);
		// Example with ratio 1, rowHeightRatio 1, headerHeight 30: the rectangle is 56 by 30, the
		// star is 80% of 30 = 24, starTop is (30-24)/2 = 3 and starLeft is (56-24)/2 = 16.
		int StarWidth = (int)(Math.min(specialSkillsHeaderRectangleWidth, specialSkillsHeaderRectangleHeight) * 0.8);
		int StarHeight = StarWidth;
		int starTop = (int)((specialSkillsHeaderRectangleHeight - StarHeight) / (2.0 * rowHeightRatio));
		int starLeft = (int)((specialSkillsHeaderRectangleWidth - StarWidth) / (2.0 * rowHeightRatio));
		// Converted back to units with rowHeightRatio alone, left margin included, because this
		// updateViewLayout call takes only that one factor.
		StarWidth = (int)((double)StarWidth / rowHeightRatio);
		StarHeight = (int)((double)StarHeight / rowHeightRatio);
		ViewHelper.updateViewLayout(specialSkillsStar, rowHeightRatio, StarWidth, StarHeight, 0, starTop, starLeft, 0);
		int starSize = (int)(StarWidth * rowHeightRatio);
		specialSkillsStar.setBackgroundDrawable(new TraitsDrawable(starSize, starSize));
		
		// Update specialSkillsContent
		ViewHelper.updateViewLayout(specialSkillsContent, ratio, rowHeightRatio, 0, 0, 0, headerHeight, 0, 0);
		specialSkillsContent.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFC9E6A9, 0xFFFFFFFF}));
		
		// Worked example with ratio 1, rowHeightRatio 1, rowHeight 40, headerHeight 30. headerHalf
		// is 15. traitWidth is 324/3 - 12 = 96 and traitHeight is 80 - 6 - 15 = 59, so the square
		// is 59. traitGap = (324 - 177)/4 = 36. headerHeight/2 is integer division, done before
		// scaling.
		int headerHalfHeight = (int)(headerHeight / 2 * rowHeightRatio);
		int traitWidth = (int)((324 * ratio) / 3.0 - 12 * ratio);
		// Two rows minus 3 units of padding above and below, minus the half-header strip that
		// holds the caption or add button.
		int traitHeight = (int)((rowHeight * 2 * rowHeightRatio) - 3 * 2 * rowHeightRatio) - headerHalfHeight;
		// The slot takes the smaller side, so a square fits both the column share and the row
		// height.
		traitWidth = Math.min(traitWidth, traitHeight);
		traitHeight = traitWidth;
		
		// These layout values are unscaled units, because updateViewLayout multiplies them by ratio or
		// rowHeightRatio again.
		int traitUnitWidth = (int)(traitWidth / ratio);
		int traitUnitHeight = (int)(traitHeight / rowHeightRatio);
		// traitGap is one of four equal gaps left when three squares share the 324-unit column, in
		// unscaled units.
		int traitGap = (int)(((324 * ratio) - (traitWidth * 3)) / 4.0 / ratio);
		int headerHalfUnits = (int)(headerHalfHeight / rowHeightRatio);
		
		// Slot 1 gets no margins, while slots 0 and 2 get traitGap on opposite sides, which spaces
		// the three squares evenly.
		ViewHelper.updateViewLayout(traitViews[1], ratio, rowHeightRatio, traitUnitWidth, traitUnitHeight, 0, 0, 0, headerHalfUnits);
		ViewHelper.updateViewLayout(traitViews[0], ratio, rowHeightRatio, traitUnitWidth, traitUnitHeight, 0, 0, traitGap, headerHalfUnits);
		ViewHelper.updateViewLayout(traitViews[2], ratio, rowHeightRatio, traitUnitWidth, traitUnitHeight, traitGap, 0, 0, headerHalfUnits);
		
		// Captions are as wide as their slot and half a header tall, using the same margins as the
		// squares above them.
		ViewHelper.updateViewLayout(traitTxts[1], ratio, rowHeightRatio, traitUnitWidth, headerHalfUnits, 0, 0, 0, 0);
		ViewHelper.updateViewLayout(traitTxts[0], ratio, rowHeightRatio, traitUnitWidth, headerHalfUnits, 0, 0, traitGap, 0);
		ViewHelper.updateViewLayout(traitTxts[2], ratio, rowHeightRatio, traitUnitWidth, headerHalfUnits, traitGap, 0, 0, 0);
	
		// Add buttons are half a trait square wide. The outer ones are offset by traitGap plus half a
		// square.
		ViewHelper.updateViewLayout(traitBtns[1], ratio, rowHeightRatio, traitUnitWidth/2, headerHalfUnits, 0, 0, 0, 0);
		ViewHelper.updateViewLayout(traitBtns[0], ratio, rowHeightRatio, traitUnitWidth/2, headerHalfUnits, 0, 0, traitGap+traitUnitWidth/2, 0);
		ViewHelper.updateViewLayout(traitBtns[2], ratio, rowHeightRatio, traitUnitWidth/2, headerHalfUnits, traitGap+traitUnitWidth/2, 0, 0, 0);
		
		// The buttons are redrawn in pixels, so the unit sizes are scaled back; with
		// traitUnitWidth 59 and headerHalfUnits 15 at ratio 1 that gives 15 by 29.
		int traitBtnHeight = (int)(headerHalfUnits * rowHeightRatio);
		int traitBtnWidth = (int)(traitUnitWidth/2 * ratio);
		traitBtns[0].redraw(traitBtnHeight, traitBtnWidth);
		traitBtns[1].redraw(traitBtnHeight, traitBtnWidth);
		traitBtns[2].redraw(traitBtnHeight, traitBtnWidth);
		traitBtns[0].setImageDrawable(new PositionButtonDrawable(0xFFF7A032, traitBtnHeight, (float)traitBtnWidth));
		traitBtns[1].setImageDrawable(new PositionButtonDrawable(0xFFF7A032, traitBtnHeight, (float)traitBtnWidth));
		traitBtns[2].setImageDrawable(new PositionButtonDrawable(0xFFF7A032, traitBtnHeight, (float)traitBtnWidth));
		
		// Text
		traitTxts[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)(8 * textRatio));
		traitTxts[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)(8 * textRatio));
		traitTxts[2].setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)(8 * textRatio));
		
		// A null trait array is treated as no traits.
		int[] p_traits = pc.getPlayer().getTra();
		if(p_traits == null){ p_traits = new int[0]; }
		int p_nTraits = p_traits.length;
		
		// No traits & not enableControls
		if(!enableControls && p_nTraits == 0)
		{
			specialSkillsNo.setUpperCaseText(Settings.localization.get("msg.noTraits"));
			specialSkillsNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)(16 * textRatio));
			specialSkillsNo.setVisibility(View.VISIBLE);
		}else{
			setSpecialSkills(p_traits, 0, traitWidth);
			setSpecialSkills(p_traits, 1, traitWidth);
			setSpecialSkills(p_traits, 2, traitWidth);
		}
	}
	
	/**
	 * Sets up one slot: hides it, shows a held trait with its name, or shows a suggestion icon
	 * with an add button, then with controls on wires clicks to the add-trait dialog.
	 */
	private void setSpecialSkills(final int[] p_traits, final int traitNr, final int traitWidth)
	{
		final PlayerCardv2 pc = ref.get();
		if(pc == null){ return; }
		
		// -1 means the slot lies beyond the first empty slot and is hidden.
		int traitValue = getTraitIdForSlot(traitNr, p_traits);
		if(traitValue == -1)
		{
			traitViews[traitNr].setVisibility(View.INVISIBLE);
			traitTxts[traitNr].setVisibility(View.INVISIBLE);
		}else{
			// A read-only card hides the suggestion icon of its first empty slot.
			if(!enableControls && traitNr >= p_traits.length)
			{
				traitViews[traitNr].setVisibility(View.INVISIBLE);
				traitTxts[traitNr].setVisibility(View.INVISIBLE);
			}else{
				DrawableCacher.setResizedDrawable(traitViews[traitNr], traitValue, traitWidth, traitWidth);
				traitViews[traitNr].setVisibility(View.VISIBLE);
				traitTxts[traitNr].setVisibility(View.VISIBLE);
				// With controls on, an empty slot shows the suggestion icon with the add button in
				// place of a caption.
				if(traitNr >= p_traits.length)
				{
					if(enableControls)
					{
						traitTxts[traitNr].setVisibility(View.INVISIBLE);
						traitBtns[traitNr].setVisibility(View.VISIBLE);
					}
				}else{
					traitBtns[traitNr].setVisibility(View.INVISIBLE);
					traitTxts[traitNr].setVisibility(View.VISIBLE);
					// The name key is "title." plus the Trait.keys entry at the held trait id.
					traitTxts[traitNr].setUpperCaseText(Settings.localization.get("title." + Trait.keys[p_traits[traitNr]]));
				}
				// -1 tells the dialog that the click adds to an empty slot rather than replacing a
				// held trait.
				final int oldTraitId = (p_traits.length > traitNr) ? p_traits[traitNr] : -1;
				if(pc.enableControls)
				{
					OnClickListener onClickListener = new View.OnClickListener(){
						@Override public void onClick(View arg0) {
							Context context = getContext();
							if(context == null){ return; }
							Globals.openAddTraitDialog(
									context, pc.getPlayer(), oldTraitId,
									new AddTraitDialog.AddTraitObserver(){
										@Override public void finishedAddTrait(int oldTraitId, int newTraitId) {
											PlayerCardv2 pc = ref.get();
											if(pc == null){ return; }
											// Notifying observers also reaches this view's
											// updatePlayerList, which reruns the full update.
											pc.squadManager.notifyPlayerListObservers();
											setSpecialSkills(pc.getPlayer().getTra(), traitNr, traitWidth);
											// The next slot is refreshed too, since filling this
											// slot makes the following one show its suggestion;
											// the bound keeps the index within the three slots.
											if(traitNr < 2)
											{ setSpecialSkills(pc.getPlayer().getTra(), traitNr + 1, traitWidth); }
										}});
						}};
					traitViews[traitNr].setOnClickListener(onClickListener);
					traitBtns[traitNr].setOnClickListener(onClickListener);
				}
			}
		}
	}
	
	/**
	 * Returns a drawable resource: a card icon for a held trait, a list icon suggesting a trait
	 * for the first empty slot, or -1 for later slots or a collected card.
	 */
	private int getTraitIdForSlot(int traitNr, int[] p_traits)
	{
		PlayerCardv2 pc = ref.get();
		if(pc == null){ return -1; }
		
		if(traitNr == 0)
		{
			if(p_traits == null || p_traits.length == 0)
			{
				// The goalkeeper check reads only the first listed position.
				return Trait.getListIconResource(pc.getPlayer().pos[0].equals("GK") ? Trait.CAT : Trait.LEADER);
			}else{
				return Trait.getCardIconResource(p_traits[0]);
			}
		}else if(traitNr == 1){
			if(p_traits == null || p_traits.length < 1)
			{
				return -1;
			}else if(p_traits.length == 1){
				// Suggests a trait the player does not hold: a goalkeeper holding CAT is offered
				// TORNADO, and others holding LEADER are offered POWERHOUSE.
				return Trait.getListIconResource(pc.getPlayer().pos[0].equals("GK") ?
						(Trait.CAT != p_traits[0] ? Trait.CAT : Trait.TORNADO) : 
							(Trait.LEADER != p_traits[0] ? Trait.LEADER : Trait.POWERHOUSE));
			}else{
				return Trait.getCardIconResource(p_traits[1]);
			}
		}else{
			if(p_traits == null || p_traits.length < 2)
			{
				return -1;
			}else if(p_traits.length == 2){
				// Picks the first of three candidates held in neither existing slot; when all
				// three are held, -1 is what gets passed on.
				return Trait.getListIconResource(pc.getPlayer().pos[0].equals("GK") ?
						(Trait.CAT != p_traits[0] && Trait.CAT != p_traits[1] ? Trait.CAT
								: (Trait.TORNADO != p_traits[0] && Trait.TORNADO != p_traits[1] ? Trait.TORNADO
										: (Trait.LINER != p_traits[0] && Trait.LINER != p_traits[1] ? Trait.LINER
												: -1))) :
							(Trait.LEADER != p_traits[0] && Trait.LEADER != p_traits[1] ? Trait.LEADER
									: (Trait.POWERHOUSE != p_traits[0] && Trait.POWERHOUSE != p_traits[1] ? Trait.POWERHOUSE
											: (Trait.MAESTRO != p_traits[0] && Trait.MAESTRO != p_traits[1] ? Trait.MAESTRO
													: -1))));
			}else{
				return Trait.getCardIconResource(p_traits[2]);
			}
		}
	}
	
	/**
	 * Example with height 600, rowHeight 40, headerHeight 30 and ratios 1: the traits block ends
	 * at 110 + 8 = 118, 60% of the 482 left is 289.2, so the star is 281 wide and its left margin
	 * is (324 - 281) / 2 = 21.
	 */
	private void updateStar()
	{
		PlayerCardv2 pc = ref.get();
		if(pc == null){ return; }
		
		int specialSkillsPartYWithHeader = (int)((rowHeight * 2 + headerHeight) * rowHeightRatio / ratio + 8);
		double heightToUse = (height - specialSkillsPartYWithHeader) * 0.6;
		// Above 324 the star is capped at the column width with no 8-unit trim.
		int starWiHe = heightToUse > 324 ? 324 : (int)(heightToUse - 8);
		int starLeftMargin = (324 - starWiHe)/2;
		ViewHelper.updateViewLayout(star, ratio, starWiHe, starWiHe, starLeftMargin, 0, 0, 8);
		
		float[] values;
		String[] keys;
		Attributes attributes = pc.attributes;
		int[] starTraits = pc.getPlayer().getTra();
		int starNTraits = starTraits == null ? 0 : starTraits.length;
		// values and keys match by index; the first axis is the trait count over 3, so three
		// traits give 1.0, and attribute axes are capped at 1.0 from a 100 scale.
		if(pc.getPlayer().isGK())
		{
			values = new float[]{
					(float)starNTraits / 3.0f,
					Math.min(1.0f, (float)attributes.getGks() / 100.0f),
					Math.min(1.0f, (float)attributes.getGkh() / 100.0f),
					Math.min(1.0f, (float)attributes.getGkr() / 100.0f),
					Math.min(1.0f, (float)attributes.getGkp() / 100.0f)};
			// substring(0, 3) throws StringIndexOutOfBoundsException on a localized label shorter
			// than three characters.
			keys = new String[]{
					Settings.localization.get("title.traits").toUpperCase().substring(0, 3),
					Settings.localization.get("att.gks").toUpperCase().substring(0, 3),
					Settings.localization.get("att.gkh").toUpperCase().substring(0, 3),
					Settings.localization.get("att.gkr").toUpperCase().substring(0, 3),
					Settings.localization.get("att.gkp").toUpperCase().substring(0, 3)};
		}else{
			values = new float[]{
					(float)starNTraits / 3.0f,
					Math.min(1.0f, (float)attributes.getDefense() / 100.0f),
					Math.min(1.0f, (float)attributes.getPhysical() / 100.0f),
					Math.min(1.0f, (float)attributes.getMental() / 100.0f),
					Math.min(1.0f, (float)attributes.getAttack() / 100.0f)};
			keys = new String[]{
					Settings.localization.get("title.traits").toUpperCase().substring(0, 3),
					Settings.localization.get("title.defense").toUpperCase().substring(0, 3),
					Settings.localization.get("title.physical").toUpperCase().substring(0, 3),
					Settings.localization.get("title.mental").toUpperCase().substring(0, 3),
					Settings.localization.get("title.offense").toUpperCase().substring(0, 3)};
		}
		StarDrawable sd = new StarDrawable(values, keys);
		star.setBackgroundDrawable(sd);
	}
	
	/**
	 * With controls on, shows the contract value in a button left of the pitch whose click extends
	 * the contract; otherwise removes the button.
	 */
	public void updateContract()
	{
		PlayerCardv2 pc = ref.get();
		if(pc == null){ return; }
		
		if(enableControls)
		{
			contract.setText(Formatter.format(pc.getPlayer().co, "", false));
			
			// Height left below the traits block, shared by the star and the pitch
			int specialSkillsPartYWithHeader = (int)((rowHeight * 2 + headerHeight) * rowHeightRatio / ratio + 8);
			int heightToUse = height - specialSkillsPartYWithHeader;
			// Same pitch-size rule as updatePitch: with 482 units left, 0.6 × 482 is not above
			// 324, so the pitch is (int)(192.8 - 8) = 184 units tall.
			int pitchWiHe = 0.6 * heightToUse > 324 ? heightToUse - 324 - 8 : (int)(heightToUse * 0.4 - 8);
			
			// Fills what the pitch leaves of a 316-unit width (the column minus 8): with a 184
			// pitch that is 316 - 157.7 = 158, and a 76:31 shape gives 64 units of height.
			int contractWidth = (int)(316 - pitchWiHe * 132.0 / 154.0);
			int contractHeight = (int)(31 * (double)contractWidth / 76.0);
			// Centres the button against the pitch: 118 + (184 - 64) / 2 = 178.
			int topMargin = (int)(specialSkillsPartYWithHeader + (pitchWiHe - contractHeight) * 0.5);
			
			// The right padding of 40% of the width keeps the text in the left part of the button.
			contract.setPadding((int)(2 * ratio), 0, (int)(0.4 * contractWidth * ratio), 0);
			
			Log.i("qqq contact", "top : " + topMargin + ", w : " + contractWidth + ", h : " + contractHeight);
			ViewHelper.updateViewLayout(contract, ratio, contractWidth, contractHeight, 0, topMargin, 0, 0);
			
			DrawableCacher.setResizedDrawable(contract, R.drawable.kontrat_ikon, (int)(ratio * contractWidth), (int)(ratio * contractHeight));
			
			contract.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)(textRatio * 16));
			contract.setOnClickListener(new OnClickListener()
			{
				@Override public void onClick(View v) 
				{
					// The cast requires the hosting context to be MainActivity.
					MainActivity context = (MainActivity)getContext();
					PlayerCardv2 pcRef = ref.get();
					if(context == null || pcRef == null){ return; }
					context.extendContract(pcRef.playerInTeam, pcRef);
				}
			});
		}else{
			// Without the contract button, updatePitch centres the pitch in the column instead of
			// aligning it right.
			contract.setVisibility(GONE);
		}
	}
	
	/**
	 * Draws the pitch below the traits block and places eleven points on it, highlighting the
	 * formation slots whose names match one of the player's positions.
	 */
	private void updatePitch()
	{
		PlayerCardv2 pc = ref.get();
		if(pc == null){ return; }
		
		int specialSkillsPartYWithHeader = (int)((rowHeight * 2 + headerHeight) * rowHeightRatio / ratio + 8);
		int heightToUse = height - specialSkillsPartYWithHeader;
		int pitchWiHe = 0.6 * heightToUse > 324 ? heightToUse - 324 - 8 : (int)(heightToUse * 0.4 - 8);
		
		// The pitch keeps a 132:154 width to height shape; a 184-unit pitch is 157 wide, placed at
		// 324 - 157 = 167 with controls on or 83 without.
		int pitchWidth = (int)(132 * (double)pitchWiHe / 154.0);
		int pitchLeftMargin = enableControls ? 324 - pitchWidth : (324 - pitchWidth) / 2;

		// The 0.7576 span plus two 0.1212 side paddings add up to the full pitch width; the span
		// is cut into four column steps.
		double widthRatioToFullWidth = 0.7575757575757576;
		float positionWidth  = (float)(widthRatioToFullWidth * (double)pitchWidth * ratio / 4.0);
		float positionHeight = (float)((double)pitchWiHe * ratio / 6.0);
		
		float paddingLeft = (float)(0.12121212121212122 * (double)pitchWidth * ratio); 
		
		Log.i("qqq pitch", "top : " + specialSkillsPartYWithHeader + ", wi : " + pitchWidth + ", he : " + pitchWiHe);
		
		ViewHelper.updateViewLayout(pitch, ratio, pitchWidth, pitchWiHe, pitchLeftMargin, specialSkillsPartYWithHeader, 0, 0);
		DrawableCacher.setResizedDrawable(pitch, R.drawable.tmpitch, (int)(ratio * pitchWidth), (int)(ratio * pitchWiHe));
		
		// Points are as wide as the side padding, and subtracting half a point centres each one on
		// its column line.
		int pointSize = (int)(0.12121212121212122 * (double)pitchWidth * ratio);
		int pointMargin = pointSize / 2;
		// One bitmap per state is built and shared by all eleven point views.
		BitmapDrawable playerPointDrawable = DrawableCacher.getResizedBitmapDrawable(getContext(), R.drawable.playerpoint, pointSize, pointSize);
		BitmapDrawable playerPointActiveDrawable = DrawableCacher.getResizedBitmapDrawable(getContext(), R.drawable.playerpointactive, pointSize, pointSize);
		
		int _nPositions = 11;
		// Expects the formation to have at least eleven slots, one per point view.
		for(int i = 0; i != _nPositions; ++i)
		{
			PositionData p = pc.formation.getSlots()[i];
			
			boolean active = false;
			for(String pos : pc.getPlayer().pos)
			{
				if(pos.equals(p.getName()))
				{
					active = true;
					break;
				}
			}
			pitchPositions[i].setBackgroundDrawable(active ? playerPointActiveDrawable : playerPointDrawable);
			
			// These margins are set directly in pixels, which is why the step sizes already
			// include ratio; the cast needs the points to sit in a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pitchPositions[i].getLayoutParams();
			layoutParams.width = pointSize;
			layoutParams.height = pointSize;
			// With pitchWidth 157 at ratio 1, a step is 29.7 and the padding 19.0, so column 2
			// gives 59.5 + 19.0 - 9 = 69 pixels.
			layoutParams.leftMargin = (int)(p.getColumn() * positionWidth + paddingLeft - pointMargin);
			layoutParams.bottomMargin = (int)(p.getLevel() * positionHeight);
			pitchPositions[i].setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Places the list 332 units in, the 324 column plus an 8-unit gap, and gives the adapter the
	 * width - 324 that remains.
	 */
	private void updateAttributes()
	{
		PlayerCardv2 pc = ref.get();
		if(pc == null){ return; }
		
		ViewHelper.updateViewLayout(attributeList, ratio, 0, 0, 332, 0, 0, 0);
		
		// The context must be an Activity for the cast; a new adapter replaces the old one on each
		// update.
		adapterv2 = new PlayerCardAttributeListAdapterv2((Activity)getContext(), pc, width - 324, rowHeight, headerHeight, spaceHeight);
		attributeList.setAdapter(adapterv2);
	}
	
	public void updateStatus(){}
	
	/**
	 * specialSkillsBack is null until initFields has run, so notifications that arrive before
	 * setPlayerCard completes are ignored.
	 */
	@Override public void updatePlayerList()
	{
		if(specialSkillsBack == null){ return; }
		update(); 
	}
	
	/**
	 * Throws NullPointerException if called before setPlayerCard has created the adapter.
	 */
	public void updateAttributeLimits()
	{
		adapterv2.notifyDataSetChanged();
	}
}
