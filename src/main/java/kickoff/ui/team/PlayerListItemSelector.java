/*
 * A row in the squad-selection list that shows one player against the formation slot the player
 * fills. setPlayer reads the ViewHolder that must already be stored as the view's tag, then fills
 * in the image and name. It then classifies the slot as substitute, reserved, one of the player's
 * first three listed positions, or a position the player does not list. That class decides the
 * backgrounds, and a match with one of the player's positions makes the slot and overall texts
 * black on white. setPlayerPositions runs last and draws up to three position chips, highlighting
 * the one that matches the slot.
 */
package kickoff.ui.team;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kickoff.model.formation.PositionData;
import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.ViewHelper;

public class PlayerListItemSelector extends RelativeLayout {
	
	/**
	 * Values for positionState, set in setPlayer; setPlayerPositions compares against PONE, PTWO
	 * and PTHREE to choose which chip is highlighted.
	 */
	private static final int PNONE = 4;
	private static final int PONE = 1;
	private static final int PTWO = 2;
	private static final int PTHREE = 3;
	private static final int PRES = 5;
	private static final int PSUB = 6;
	private static final int PNULL = 7;
	
	private static final String LABEL = "PlayerListItemSelector";
	
	private Resources res;
	private ViewHolder holder;
	private int positionState;
	private Player player;
	private int slotNo;
	
	private SquadManager squadManager;

	public PlayerListItemSelector(Context context) {
		super(context);
		
	}
	
	public PlayerListItemSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	/**
	 * position is the slot's name, compared against the reserved name and the player's positions;
	 * player must be non-null because its fields are read without checks.
	 */
	public void setPlayer(SquadManager squadManager, String position, int slotNo, Player player){
		this.squadManager = squadManager;
		this.player = player;
		this.slotNo = slotNo;
		// A ViewHolder built for this view must already be set as the tag, since every step below
		// reads holder.
		holder = (ViewHolder)this.getTag();
		
		res = this.getResources();
		
		setPlayerImage();
					
		setName();
		
		int color = Color.WHITE;
		// The checks run in order: substitute, then reserved, then the player's positions. So a
		// sub slot never gets the green background.
		if(Player.isSub(position)){
			positionState = PSUB;
			ViewHelper.setBackground(holder.backView, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_sub));
			ViewHelper.setBackground(holder.formationPositionBack, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_formationposition_sub));
		} else if(position.equals(PositionData.RESERVED.getName())){
			positionState = PRES;
			ViewHelper.setBackground(holder.backView, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_res));
			ViewHelper.setBackground(holder.formationPositionBack, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_formationposition_res));
		} else {
			ViewHelper.setBackground(holder.backView, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_green));
			// Matches are tried in the player's listed order, and the first equal entry wins. For
			// pos {CM, CDM} and slot CDM, the state is PTWO.
			if(player.pos.length >= 1 && player.pos[0].equals(position)){
				positionState = PONE;
				ViewHelper.setBackground(holder.formationPositionBack, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_formationposition_white));
				color = Color.BLACK;
			} else if(player.pos.length >= 2 && player.pos[1].equals(position)){
				positionState = PTWO;
				ViewHelper.setBackground(holder.formationPositionBack, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_formationposition_white));
				color = Color.BLACK;
			} else if(player.pos.length >= 3 && player.pos[2].equals(position)){		
				positionState = PTHREE;
				ViewHelper.setBackground(holder.formationPositionBack, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_formationposition_white));
				color = Color.BLACK;
			} else {
				// The slot is not among the player's positions: red slot background and white
				// text.
				positionState = PNONE;
				ViewHelper.setBackground(holder.formationPositionBack, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_formationposition_red));
			}			
		}	
		
		// color is black only for a matching position, because those slots get the white
		// background.
		holder.formationPosition.setUpperCaseText(position, color);		
		holder.overall.setUpperCaseText(player.overall() + "", color);
		
		// Must run after positionState is set, since it reads it.
		setPlayerPositions();
	}

	/**
	 * Determine colours etc. 
	 */
	private void setPlayerPositions(){
		if(positionState == PONE){
			// pos[0] is read without a length check, so every player needs at least one position.
			holder.posOne.setUpperCaseText(player.pos[0], Color.BLACK);
			ViewHelper.setBackground(holder.posOne, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_rectangle_white));
		} else {
			holder.posOne.setUpperCaseText(player.pos[0], Color.WHITE );
			ViewHelper.setBackground(holder.posOne, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_rectangle_blue));
		}
		
		// Chips two and three are shown or hidden on every call, so a reused row never keeps chips
		// from the previous player.
		if(player.pos.length > 1) {
			if(positionState == PTWO){
				holder.posTwo.setUpperCaseText(player.pos[1], Color.BLACK);
				ViewHelper.setBackground(holder.posTwo, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_rectangle_white));
			} else {
				holder.posTwo.setUpperCaseText(player.pos[1], Color.WHITE);
				ViewHelper.setBackground(holder.posTwo, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_rectangle_blue));
			}
			
			holder.posTwo.setVisibility(View.VISIBLE);
		} else {
			holder.posTwo.setVisibility(View.GONE);
		}
		
		if(player.pos.length > 2) {
			if(positionState == PTHREE){
				holder.posThree.setUpperCaseText(player.pos[2], Color.BLACK);
				ViewHelper.setBackground(holder.posThree, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_rectangle_white));
			} else {
				holder.posThree.setUpperCaseText(player.pos[2], Color.WHITE);
				ViewHelper.setBackground(holder.posThree, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_rectangle_blue));
			}
			holder.posThree.setVisibility(View.VISIBLE);
		} else {
			holder.posThree.setVisibility(View.GONE);
		}
		
	}
	
	private void setPlayerImage(){
		
		// A translucent black backdrop with alpha 0x19 (25 of 255, about 10%) behind the player
		// image.
		holder.playerImage.setBackgroundColor(0x19000000);	

        ViewHelper.setPlayerImage2(holder.playerImage, player);
	}
		

	//TODO: tidy this
	private void setName(){
		
		// Resets visibility on every call: the name shows and the add-player label is hidden.
		holder.name.setVisibility(View.VISIBLE);
		holder.addPlayer.setVisibility(View.GONE);
		
		holder.name.setUpperCaseText(player.getShortName(), Color.WHITE);
		
	}
	
	
	
	public Player getPlayer() {
		return player;
	}

	/**
	 * Looks up the row's child views once in the constructor, so setPlayer can fill them without
	 * repeated findViewById calls.
	 */
	public static class ViewHolder {
		
		ImageView playerImage;
		View backView;
		RelativeLayout formationPositionBack;
		KickOffTextView formationPosition;
		KickOffTextView overall;
		KickOffTextView name;
		KickOffTextView posOne;
		KickOffTextView posTwo;
		KickOffTextView posThree;
		KickOffTextView addPlayer;
		
		public ViewHolder(PlayerListItemSelector v){
			addPlayer = (KickOffTextView)v.findViewById(R.id.plis_add);
			playerImage = (ImageView)v.findViewById(R.id.team_management_player_list_item_selector_img);
			formationPosition = (KickOffTextView)v.findViewById(R.id.team_management_player_list_item_selector_position);
			backView = v.findViewById(R.id.team_management_player_list_item_selector_back);
			overall = (KickOffTextView)v.findViewById(R.id.team_management_player_list_item_selector_overall);
			name = (KickOffTextView)v.findViewById(R.id.team_management_player_list_item_selector_name);
			posOne = (KickOffTextView)v.findViewById(R.id.team_management_player_list_item_selector_pos_one);
			posTwo = (KickOffTextView)v.findViewById(R.id.team_management_player_list_item_selector_pos_two);
			posThree = (KickOffTextView)v.findViewById(R.id.team_management_player_list_item_selector_pos_three);
			formationPositionBack = (RelativeLayout)v.findViewById(R.id.team_management_player_list_item_selector_formation_position_back);
		}
	}
	

}
