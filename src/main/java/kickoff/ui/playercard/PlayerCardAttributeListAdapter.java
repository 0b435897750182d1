/*
 * Lists a player's attributes as rows, using the goalkeeper set or the outfield set depending on
 * the player's first position. getView chooses one of five row layouts for each attribute. The
 * choice depends on three things: whether the club trainer is training this player on this
 * attribute, whether the card is the user's own player outside a match, and whether the attribute
 * has a positive boost. Optional per-attribute limits arrive through updateLimits and are matched
 * to rows by index. Squad list updates and new limits both trigger notifyDataSetChanged.
 */
package kickoff.ui.playercard;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import kickoff.model.formation.Formations;
import kickoff.model.player.Attribute;
import kickoff.model.player.Attributes;
import kickoff.model.player.Player;
import kickoff.model.staff.Trainer;
import kickoff.ui.R;
import kickoff.ui.team.SquadManager;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IPlayerListObserver;

public class PlayerCardAttributeListAdapter extends BaseAdapter implements IPlayerListObserver {

    private static final String LABEL = "PlayerCardAttributeListAdapter";
    private Player player;
    private boolean userPlayer = false;
    private Activity context;
    /**
     * Index-aligned with getAttributes(player), since updateLimits picks the goalkeeper or
     * outfield set by the same position test; null until updateLimits gets a non-null value.
     */
    private Attribute[] attributeLimits;

    public PlayerCardAttributeListAdapter(Activity context, Player player, boolean userPlayer, SquadManager squadManager) {
        super();
        this.player = player;
        this.userPlayer = userPlayer;
        this.context = context;
        if (squadManager != null) {
            squadManager.registerForPlayerList(this);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        // Recomputes the attribute array on each call, so the count follows the player's current
        // first position.
        return this.getAttributes(player).length;
    }

    @Override
    public Attribute getItem(int position) {
        return this.getAttributes(player)[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup p) {

        Log.i(LABEL, "getView : " + position);
        Trainer trainer = Globals.data.club.trainer;
        AttributeListItem row = null;
        Attribute attribute = this.getItem(position);

        // The trainer fields are null-checked first because equals is called on them; this branch
        // needs the trainer to be training this player on this attribute, for the user's own
        // player not in a match.
        if (trainer.playerId != null && trainer.att != null && trainer.playerId.equals(player.id) && attribute.attName.equals(trainer.att) && userPlayer && !player.inMatch) {

            if (player.getAttributes().boo != null && player.getAttributes().boo.getAttribute(attribute.attName).val > 0) {
                // A positive boost shows as "+ " and the value truncated to int, so 2.7 displays
                // as "+ 2".
                row = (AttributeListItem) context.getLayoutInflater().inflate(R.layout.playercard_trainingdetailv2, null);
                ((ImageView) row.findViewById(R.id.img_arrow)).setImageDrawable(DrawableCacher.getBitmapDrawable(row.getContext(), R.drawable.mobil_ok2));
                ((KickOffTextView) row.findViewById(R.id.boost)).setText("+ " + String.valueOf((int) player.getAttributes().boo.getAttribute(attribute.attName).val));

            }
            else {
                row = (AttributeListItem) context.getLayoutInflater().inflate(R.layout.playercard_trainingdetail, null);
                ((ImageView) row.findViewById(R.id.img_arrow)).setImageDrawable(DrawableCacher.getBitmapDrawable(row.getContext(), R.drawable.mobil_ok2));
            }

        }
        else if (userPlayer && !player.inMatch) {
            // Other attributes of the user's own player outside a match get the training layouts,
            // again split on a positive boost.
            if (player.getAttributes().boo != null && player.getAttributes().boo.getAttribute(attribute.attName).val > 0) {
                row = (AttributeListItem) context.getLayoutInflater().inflate(R.layout.playercard_trainingv2, null);
                ((ImageView) row.findViewById(R.id.img_arrow)).setImageDrawable(DrawableCacher.getBitmapDrawable(row.getContext(), R.drawable.mobil_ok2));
                ((KickOffTextView) row.findViewById(R.id.boost)).setText("+ " + String.valueOf((int) player.getAttributes().boo.getAttribute(attribute.attName).val));
            }
            else {
                // Without a positive boost the arrow uses mobil_ok1 instead of mobil_ok2.
                row = (AttributeListItem) context.getLayoutInflater().inflate(R.layout.playercard_training, null);
                ((ImageView) row.findViewById(R.id.img_arrow)).setImageDrawable(DrawableCacher.getBitmapDrawable(row.getContext(), R.drawable.mobil_ok1));
            }

        }
        else {
            // Any other player, or a player in a match, gets the v3 layout with no arrow or boost.
            row = (AttributeListItem) context.getLayoutInflater().inflate(R.layout.playercard_trainingv3, null);
        }

        // Each call inflates a new row and holder; the recycled view v is not reused.
        row.setTag(new AttributeListItem.ViewHolder(row));

        if (this.attributeLimits == null) {
            // With no limits loaded the row receives null as its limit; the adapter is passed so
            // the row can call back into it.
            row.setAttribute(player, attribute, userPlayer, null, this);
        }
        else {
            row.setAttribute(player, attribute, userPlayer, this.attributeLimits[position], this);
        }

        return row;
    }

    public static Attribute[] getAttributes(Player player) {
        Attribute[] attributes = null;
        // A player counts as a goalkeeper when his first position equals the id of the first slot
        // of the first formation.
        if (player.pos[0].equals(Formations.formations[0].getSlots()[0].getId())) {
            attributes = player.getAttributes().getGKAttributes();
        }
        else {
            attributes = player.getAttributes().getNonGKAttributes();
        }
        return attributes;
    }

    public void updateLimits(Attributes attributeLimits) {
        Log.i(LABEL, "updateLimits");
        // A null argument is ignored and the previous limits stay in place.
        if (attributeLimits != null) {
            if (player.pos[0].equals(Formations.formations[0].getSlots()[0].getId())) {
                this.attributeLimits = attributeLimits.getGKAttributes();
            }
            else {
                this.attributeLimits = attributeLimits.getNonGKAttributes();
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void updatePlayerList() {
        // Any squad list change redraws every row, which also rereads the trainer's current player
        // and attribute.
        notifyDataSetChanged();
    }



}
