/*
 * Shows one player as a card in a team-of-the-week row by wrapping a ShopPlayerCard child. The
 * child is looked up when the view is attached and the player arrives through config. Both paths
 * call populate, which only fills the card once both are present, so either call order works.
 */
package kickoff.ui.tow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kickoff.model.player.Player;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.shop.OnShopCardItemListener;
import kickoff.ui.shop.ShopPlayerCard;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;

public class TOWCard extends LinearLayout {

    private ShopPlayerCard playerCard = null;
    private Player player;

    public TOWCard(Context context) {
        super(context);
    }

    public TOWCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        playerCard = (ShopPlayerCard) findViewById(R.id.playerCard);

        populate();
    }

    public void config(Player player) {
        this.player = player;

        ImageView stars = (ImageView) this.findViewById(R.id.towStarts);
        stars.setImageDrawable(DrawableCacher.getBitmapDrawable(getContext(), R.drawable.tow_stars));

        populate();
    }

    /**
     * Stamps the player with the club team's formation id, then inits the child card with a
     * listener whose click opens the player's card in MainActivity; animation-end events are
     * ignored.
     */
    private void populate() {
        if(player == null || playerCard == null)
            return;

        player.setFormation(Globals.data.club.getTeam().getFormation().getId());
        playerCard.init(0, 0, new OnShopCardItemListener() {
                    @Override
                    public void onCardClicked(int id) {
                        ((MainActivity) getContext()).openPlayerCard(player, false);
                    }

                    @Override
                    public void onCardAnimationEnd(int id, String animation_id) {}

                }, player
        );
        playerCard.setVisibility(View.VISIBLE);
    }

}
