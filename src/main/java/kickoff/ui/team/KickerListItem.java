/*
 * Shows one player row in a kicker or captain list: position, name, picture and two attributes
 * picked by the kicker type, with a highlight when the player is the one already chosen. setPlayer
 * calls init again, so binding works even when the constructor ran before the child views existed.
 */
package kickoff.ui.team;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Enums;
import kickoff.util.ViewHelper;

public class KickerListItem extends RelativeLayout
{
	private KickOffTextView position, name, attrOne, attrTwo;
	private ImageView img;
    private View backView;
    private String previousSelectedId;
    
    private boolean initialized = false;
	
	public KickerListItem(Context context)
	{
		super(context);
		init();
	}
	
	public KickerListItem(Context context, AttributeSet attributeSet)
	{
		super(context,attributeSet);
		init();
	}
	
	public KickerListItem(Context context, AttributeSet attributeSet, int defStyle)
	{
		super(context,attributeSet,defStyle);
		init();
	}
	
	/**
	 * Only finishes once the position view can be found, meaning the layout is inflated; until
	 * then it leaves initialized false, so it can be retried.
	 */
	private void init()
	{
		if(initialized) return;
		
		position = (KickOffTextView) findViewById(R.id.team_management_kicker_list_item_position);
		
		if(position == null) return;
		
		name = (KickOffTextView) findViewById(R.id.team_management_kicker_list_item_name);
		img = (ImageView) findViewById(R.id.team_management_kicker_list_item_img);
		attrOne = (KickOffTextView) findViewById(R.id.team_management_kicker_list_item_attr_one);
		attrTwo = (KickOffTextView) findViewById(R.id.team_management_kicker_list_item_attr_two);
		backView = findViewById(R.id.team_management_kicker_list_item_back);
		
		initialized = true;
	}
	
	private Player player;
	private Enums.Kickers kickerType;
	
	public Player getPlayer()
	{
		return player;
	}
	
	/**
	 * With a null player the texts stay unchanged, and no highlight is set.
	 */
	public void setPlayer(Player p, Enums.Kickers kickerType, String selectedKickerId)
	{
		player = p;
		this.kickerType = kickerType;
		previousSelectedId = selectedKickerId;
		init();
		if(p != null)
		{
			position.setText(p.mpo);
			name.setText(p.getName());
			
			ViewHelper.setPlayerImage1(img, p);

			// Corner shows cro then fk, free kick shows fk then sho, penalty shows fin then sho,
			// and captain shows tw then agg, each cut to an int.
			if(this.kickerType == Enums.Kickers.CORNER)
			{
				attrOne.setText(""+(int)p.getAttributes().getCro());
				attrTwo.setText(""+(int)p.getAttributes().getFk());
			}
			else if(this.kickerType == Enums.Kickers.FREEKICK)
			{
				attrOne.setText(""+(int)p.getAttributes().getFk());
				attrTwo.setText(""+(int)p.getAttributes().getSho());
			}
			else if(this.kickerType == Enums.Kickers.PENALTY)
			{
				attrOne.setText(""+(int)p.getAttributes().getFin());
				attrTwo.setText(""+(int)p.getAttributes().getSho());
			}
			else if(this.kickerType == Enums.Kickers.CAPTAIN)
			{
				attrOne.setText(""+(int)p.getAttributes().getTw());
				attrTwo.setText(""+(int)p.getAttributes().getAgg());
			}
		}
		// The highlight is only applied when the selected id equals the player's id; this method
		// never clears a highlight already set.
		if(previousSelectedId != null && p != null && previousSelectedId.equals(p.id)) selectItem();
	}
	
	public void selectItem()
	{
		backView.setBackgroundColor(0xfffff200);
	}
	
	public void deselectItem()
	{
		backView.setBackgroundColor(0xffd2e8b4);
	}
	
	/**
	 * Returns null when no player has been set.
	 */
	public String getPlayerId()
	{
		return player == null ? null : player.id;
	}
}
