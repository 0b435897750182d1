/*
 * One row of the post-match ratings table, pairing a home and an away player at the same position.
 * Attachment gathers each side's four text views (position, overall, name, rating) and three
 * images (card, second icon, goal ball). config stores the players, positions and rating-tap
 * listeners, and populate draws only after both have happened. updatePlayer fills one side with
 * the same code for home and away. The text color it chooses is applied at the end to the
 * position, overall and name.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kickoff.model.formation.PositionData;
import kickoff.model.match.PlayerData;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Globals;

public class MatchEndRatingRow extends RelativeLayout {
	private KickOffTextView[] homeTextViews, awayTextViews;
	private ImageView[] homeImages, awayImages;
	private PlayerData homePlayer, awayPlayer;
	private OnClickListener showLiveMatchStatsListener1, showLiveMatchStatsListener2;
	private PositionData homePosition, awayPosition;
	
	public MatchEndRatingRow(Context context) {
		super(context);
	}

	public MatchEndRatingRow(Context context,  AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		homeTextViews = new KickOffTextView[] {
			(KickOffTextView)findViewById(R.id.positionH),
			(KickOffTextView)findViewById(R.id.overallH),
			(KickOffTextView)findViewById(R.id.nameH),
			(KickOffTextView)findViewById(R.id.ratingH)
		};
		awayTextViews = new KickOffTextView[] {
			(KickOffTextView)findViewById(R.id.positionA),
			(KickOffTextView)findViewById(R.id.overallA),
			(KickOffTextView)findViewById(R.id.nameA),
			(KickOffTextView)findViewById(R.id.ratingA)
		};
		this.homeImages = new ImageView[] { (ImageView)findViewById(R.id.iconH1), (ImageView)findViewById(R.id.iconH2),  (ImageView)findViewById(R.id.ballH)};
		this.awayImages = new ImageView[] { (ImageView)findViewById(R.id.iconA1), (ImageView)findViewById(R.id.iconA2),  (ImageView)findViewById(R.id.ballA)};
		populate();
	}
	
	public void config(PlayerData homePlayer, PlayerData awayPlayer, PositionData homePosition, PositionData awayPosition, OnClickListener listenerA, OnClickListener listenerB) {
		this.homePlayer = homePlayer;
		this.awayPlayer = awayPlayer;
		this.homePosition = homePosition;
		this.awayPosition = awayPosition;
		this.showLiveMatchStatsListener1 = listenerA;
		this.showLiveMatchStatsListener2 = listenerB;
		populate();
	}

	private void populate() {
		// Only the home position is checked, and its substitute flag alone picks the row
		// background.
		if(homePosition == null || homeTextViews == null)
			return;
		if(homePosition.isSub())
			setBackgroundResource(R.drawable.match_end_sub_bg);
		else
			setBackgroundResource(R.drawable.match_end_row_bg);
		  updatePlayer(this.homePlayer, this.homePosition, this.homeTextViews, this.homeImages);	  
		  updatePlayer(this.awayPlayer, this.awayPosition, this.awayTextViews, this.awayImages);
		  // Tapping a rating runs the listener passed to config; a null listener leaves the rating
		  // without a click action.
		  this.homeTextViews[3].setOnClickListener(this.showLiveMatchStatsListener1);
		  this.awayTextViews[3].setOnClickListener(this.showLiveMatchStatsListener2);
	}

	/**
	 * Linear scan by equals; an empty array returns false.
	 */
	private boolean isExist(String[] pos, String mpo) {
		for (String x : pos)
			if(x.equals(mpo))
				return true;
		return false;
	}
	private void updatePlayer(final PlayerData player, PositionData pos, KickOffTextView[] txtViews, ImageView[] images) {
		boolean isPlayerExist = (player != null);
		// Red is the default and stays for a starter whose mpo is not among their listed
		// positions. It becomes black when mpo is listed and grey for a substitute. An empty side
		// also keeps red for its "noPlayer" text.
		int textColor = 0xFFFF0000;
		if(isPlayerExist) {
			txtViews[1].setVisibility(View.VISIBLE);
			txtViews[2].setText(player.getName());
			txtViews[1].setText("" + player.org.ov);
			// Tapping the name opens the player card and passes whether the club's cards contain
			// this player.
			txtViews[2].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity)getContext()).openPlayerCard(player.org, Globals.data.club.cards.containsPlayerCard(player.org.id));
				}
			});
			// A substitute shows their first listed position; a starter shows mpo.
			if(pos.isSub()) {
				textColor = 0xff555555;
				txtViews[0].setText(player.org.pos[0]);
			}
			else {
				txtViews[0].setText(player.org.mpo);
				if(this.isExist(player.org.pos, player.org.mpo))
					textColor = 0xFF000000;
			}
			
			// Images
			ImageView cardIcon = images[0];
			// A red card takes priority over a yellow; a player with yellows == 2 gets the
			// yellow-red image instead of the plain red. Injury goes to the second icon when a
			// card is shown; otherwise it takes the card slot itself.
			if(player.org.rc > 0) {
				cardIcon.setVisibility(View.VISIBLE);
				if(player.yellows == 2)
					cardIcon.setImageResource(R.drawable.kart_sari_kirmizi);
				else
					cardIcon.setImageResource(R.drawable.kart_kirmizi);
				if(player.org.inj != null) {
					images[1].setVisibility(View.VISIBLE);
					images[1].setImageResource(R.drawable.ikon_sakatlik);
				}
			}
			else if(player.org.yc > 0) {
				cardIcon.setVisibility(View.VISIBLE);
				cardIcon.setImageResource(R.drawable.kart_sari);
				if(player.org.inj != null) {
					images[1].setVisibility(View.VISIBLE);
					images[1].setImageResource(R.drawable.ikon_sakatlik);
				}
			}
			else if(player.org.inj != null) {
				cardIcon.setVisibility(View.VISIBLE);
				images[1].setVisibility(View.INVISIBLE);
				cardIcon.setImageResource(R.drawable.ikon_sakatlik);
			}
			else {
				cardIcon.setVisibility(View.INVISIBLE);
				images[1].setVisibility(View.INVISIBLE);
			}
			if(player.rating != null) {
				txtViews[3].setText(player.rating);
				txtViews[3].setVisibility(View.VISIBLE);
			}
			else
				txtViews[3].setVisibility(View.INVISIBLE);			
			if(player.goal > 0)
				images[2].setVisibility(View.VISIBLE);
			else
				images[2].setVisibility(View.INVISIBLE);
		}
		else {
			// Without a player, the name loses its click action and shows the localized
			// placeholder, and every other field on that side is hidden or blanked.
			txtViews[2].setOnClickListener(null);
			txtViews[3].setVisibility(View.INVISIBLE);
			txtViews[0].setText("");
			txtViews[2].setLocalizedText("noPlayer");
			images[0].setVisibility(View.INVISIBLE);
			images[1].setVisibility(View.INVISIBLE);
			txtViews[1].setVisibility(View.INVISIBLE);
			images[2].setVisibility(View.INVISIBLE);
		}
		
		txtViews[0].setTextColor(textColor);
		txtViews[2].setTextColor(textColor);
		txtViews[1].setTextColor(textColor);
	}
}
