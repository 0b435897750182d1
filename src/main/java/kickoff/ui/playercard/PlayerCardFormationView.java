/*
 * Draws a small pitch with a formation's eleven slots as circles. Slots whose name is in the
 * player's position list are yellow, and the rest are translucent black. init derives the pitch
 * area from the width and height given at construction, sets the background and then places the
 * circles, so later size changes do not move them.
 */
package kickoff.ui.playercard;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import kickoff.model.formation.Formation;
import kickoff.model.formation.Formations;
import kickoff.model.formation.PositionData;
import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.ui.views.Circle;
import kickoff.util.DrawableCacher;

public class PlayerCardFormationView extends RelativeLayout {
    private Player player;
    private Formation formation;
    private int width;
    private int height;
    private DisplayMetrics dm;
    private int pitchWidth;
    private int pitchHeight;

    public PlayerCardFormationView(Context context, Player player, Formation formation, int width, int height){
        super(context);
        this.player = player;
        this.formation = formation;
        this.width = width;
        this.height = height;

        init();
    }

    protected void init() {
        dm = getResources().getDisplayMetrics();
        // Integer arithmetic: a 240 by 180 view gives a 220 by 160 pitch.
        pitchWidth = width * 11 / 12;
        pitchHeight = height * 8 / 9;
        RelativeLayout.LayoutParams lp = (LayoutParams) this.getLayoutParams();
        // Layout params are supplied only when none exist, and a non-positive width or height
        // falls back to WRAP_CONTENT.
        if (lp == null) {
            setLayoutParams(new RelativeLayout.LayoutParams (
                    (width > 0) ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    (height > 0) ? height : ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }

        //Draw background pitch
        DrawableCacher.setDrawable(this, R.drawable.pc_formation);
        setFormation();
    }

    public void setFormation(){
        // If this player cannot play this formation, then automatically choose the first formation they play
        if (!player.hasFormation(formation.getId())) {
            // Needs the player to have at least one formation.
            formation = Formations.formationMap.get(player.getFormations()[0]);
        }
        // The pitch splits into five columns and six levels; playerSize divides in integers before
        // becoming a float, so a 220 pitch gives 20.
        float columnSize = pitchWidth / 5.0f;
        float levelSize = pitchHeight / 6.0f;
        float playerSize = pitchWidth / 11;
        int color;
        // Reads eleven slots, so the formation must hold at least that many; each call adds new
        // circles without removing earlier ones.
        for (int li=0; li!=11;li++) {
            PositionData pd = formation.getSlots()[li];
            color = 0xAA000000;
            for (String herePos : player.pos) {
                if (herePos.equals(pd.getName())) {
                    color = 0xFFFFFF00;
                    break;
                }
            }

            Circle Ball = new Circle(getContext(), 0, color, 0.f);
            RelativeLayout.LayoutParams lb = new RelativeLayout.LayoutParams ((int) playerSize, (int) playerSize);
            lb.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lb.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Margins count from the bottom-left: on a 220 by 160 pitch, column 2 gives (2 + 0.64)
            // * 44 = 116 and level 0 gives a bottom margin of 160 / 8 = 20.
            lb.setMargins((int) ((pd.getColumn() + 0.64f) * columnSize) , 0, 0, (int) (pitchHeight / 8 + pd.getLevel() * levelSize));
            Ball.setLayoutParams(lb);

            addView(Ball);
        }
    }

}
