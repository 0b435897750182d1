/*
 * Shows one row of a top-players list: player name, rank, score, overall rating, photo, club name
 * and logo, on a green background when the player belongs to the user's club. setClub only stores
 * the club and depth, so it has to come before setPlayer or attach; populate runs from both and
 * returns early until player, club and bound views exist. The player name opens the player card,
 * and the club name opens a club view at depth 0.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kickoff.model.club.ClubInfo;
import kickoff.model.club.ClubInfoDetails;
import kickoff.model.player.Player;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.ViewHelper;

public class PlayerInTopPlayers extends LinearLayout{
    private TextView clubName;
    private TextView playerName;
    private TextView position;
    private TextView score;
    private TextView quality;

    private Player player;
    private ClubInfo club;
    private ImageView pImage;
    private View logo;
    private int depth;

    public PlayerInTopPlayers(Context context) {
        super(context);
    }

    public PlayerInTopPlayers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Binds child views, which exist only after inflation, then populates if player and club are
     * already set.
     */
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        position = (TextView) this.findViewById(R.id.position);
        quality = (TextView) this.findViewById(R.id.quality);
        playerName = (TextView) this.findViewById(R.id.name);
        clubName = (TextView) this.findViewById(R.id.clubName);
        score = (TextView) this.findViewById(R.id.score);
        pImage = (ImageView)this.findViewById(R.id.pImage);
        this.logo = this.findViewById(R.id.clubLogo);
        populate();
    }

    /**
     * position stands for all bound views; a missing player or club leaves the row untouched.
     */
    public void populate(){
        if(player == null || position == null || club == null)
            return;


        clubName.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                final Context ctx = getContext();
                // Only at depth 0; the context must be a MainActivity.
                if(depth == 0 && ctx != null && club != null)
                ((MainActivity)ctx).openClubView(club.clubId, depth+1);
            }
        });

        this.playerName.setText(this.player.fn + " " + this.player.ln);
        // The position view ends up showing the rank, since the setText two lines down replaces
        // mpo.
        this.position.setText(this.player.mpo);
        this.score.setText("" + this.player.sc);
        this.position.setText("" + this.player.rank);
        this.clubName.setText(this.club.name);
        this.quality.setText("" + this.player.ov);
        // The player card is told whether the user's club holds this player's card.
        this.playerName.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                ((MainActivity)getContext()).openPlayerCard(player, Globals.data.club.cards.containsPlayerCard(player.id));
            }
        });
        // Logo and photo are cleared first so a club without details shows no logo from an earlier
        // populate; 46 dp is 92 px at density 2.0.
        ViewHelper.setBackground(this.logo, null);
        this.pImage.setImageDrawable(null);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int size = (int)(46 * metrics.density);
        ClubInfoDetails details = this.club.getDetails();
        if(details != null)
            DrawableCacher.setLogo(this.logo, details.lo, details.ta, details.c1, details.c2, details.c3, size, size);
        ViewHelper.setPlayerImage2(this.pImage, this.player);

        if( Globals.data.club.id.equals(player.clubId))
            ViewHelper.setBackground(this, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_green) );
        else
            ViewHelper.setBackground(this, getResources().getDrawable(R.drawable.market_bluebg) );

    }

    public void setPlayer(Player player) {
        this.player = player;
        this.populate();
    }

    /**
     * Does not populate; call before setPlayer so populate sees the club.
     */
    public void setClub(ClubInfo clubInfo, int depth) {
        this.club = clubInfo;
        this.depth = depth;
    }
}
