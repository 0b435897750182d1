/*
 * Supplies a list with a player's attribute sheet as a fixed run of positions made of header rows,
 * spacer rows and attribute rows, laid out one way for goalkeepers and another for outfield
 * players. getHeight alone defines that layout: getItem and getLimits resolve an attribute only
 * where it reports rowHeight, and getView combines the height with the position to pick a row type
 * for AttributeListItemv2. The player is read from the card on every call, and a player-list
 * notification from the squad manager makes the list redraw.
 */
package kickoff.ui.playercard;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;

import kickoff.model.player.Attribute;
import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.util.Interfaces.IPlayerListObserver;

public class PlayerCardAttributeListAdapterv2 extends BaseAdapter implements IPlayerListObserver {

    private static final String LABEL = "PlayerCardAttributeListAdapterv2";
    /**
     * Held weakly so the adapter does not keep the card alive; methods dereference it each time
     * rather than caching the player.
     */
    private WeakReference<PlayerCardv2> ref;

    /**
     * The three heights double as row kinds, since rows are told apart by comparing getHeight's
     * result against them, so they must all differ.
     */
    private final int rowHeight;
    private final int headerHeight;
    private final int spaceHeight;

    private boolean userPlayer;
    private boolean enableControls;
    private Attribute[] attributeLimits;
    private int width;

    private Activity context;

    /**
     * The squad manager, when present, gets this adapter as a player-list observer; without one,
     * registration is skipped.
     */
    public PlayerCardAttributeListAdapterv2(Activity context, PlayerCardv2 ref, int width, int rowHeight, int headerHeight, int spaceHeight) {
        this.context = context;
        this.width = width;
        this.rowHeight = rowHeight;
        this.headerHeight = headerHeight;
        this.spaceHeight = spaceHeight;
        if (ref.squadManager != null) {
            ref.squadManager.registerForPlayerList(this);
        }
        this.ref = new WeakReference<>(ref);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * The counts must match the position maps below: goalkeepers use positions 0 to 23 and
     * outfield players 0 to 24.
     */
    @Override
    public int getCount() {
        // Goalkeepers have one attribute row fewer than outfield players
        return ref.get().getPlayer().isGK() ? 24 : 25;
    }

    /**
     * Maps a position to the player's current attribute through a fixed per-role table, and
     * returns null for header and spacer positions before the player is read. Example: position 6
     * is the goalkeeper's Gks attribute but the outfield player's Fin attribute; the outfield
     * second block runs from 6 to 11 rather than 6 to 10, which shifts every later block down by
     * one.
     */
    @Override
    public Attribute getItem(int position) {
        if (getHeight(position) != rowHeight) {
            return null;
        }
        Player player = ref.get().getPlayer();
        Attribute att = null;
        if (player.isGK()) {
            switch (position) {
                case 1: att = player.getAttributes().getTacAttribute(); break;
                case 2: att = player.getAttributes().getMarAttribute(); break;
                case 3: att = player.getAttributes().getPosAttribute(); break;
                case 6: att = player.getAttributes().getGksAttribute(); break;
                case 7: att = player.getAttributes().getGkhAttribute(); break;
                case 8: att = player.getAttributes().getGkrAttribute(); break;
                case 9: att = player.getAttributes().getGkpAttribute(); break;
                case 10: att = player.getAttributes().getGkkAttribute(); break;
                case 13: att = player.getAttributes().getJumAttribute(); break;
                case 14: att = player.getAttributes().getStrAttribute(); break;
                case 15: att = player.getAttributes().getStaAttribute(); break;
                case 16: att = player.getAttributes().getHeaAttribute(); break;
                case 17: att = player.getAttributes().getSpeAttribute(); break;
                // Positions 18 and 23 have attribute-row height but no attribute; getView gives
                // them row types 5 and 6.
                case 18: att = null; break;
                case 21: att = player.getAttributes().getAggAttribute(); break;
                case 22: att = player.getAttributes().getTwAttribute(); break;
                case 23: att = null; break;

            }
        } else {
            switch (position) {
                case 1: att = player.getAttributes().getTacAttribute(); break;
                case 2: att = player.getAttributes().getMarAttribute(); break;
                case 3: att = player.getAttributes().getPosAttribute(); break;
                case 6: att = player.getAttributes().getFinAttribute(); break;
                case 7: att = player.getAttributes().getShoAttribute(); break;
                case 8: att = player.getAttributes().getPasAttribute(); break;
                case 9: att = player.getAttributes().getFkAttribute(); break;
                case 10: att = player.getAttributes().getDriAttribute(); break;
                case 11: att = player.getAttributes().getCroAttribute(); break;
                case 14: att = player.getAttributes().getJumAttribute(); break;
                case 15: att = player.getAttributes().getStrAttribute(); break;
                case 16: att = player.getAttributes().getStaAttribute(); break;
                case 17: att = player.getAttributes().getHeaAttribute(); break;
                case 18: att = player.getAttributes().getSpeAttribute(); break;
                // Outfield counterparts of the goalkeeper's empty rows, one position further on.
                case 19:
                    att = null; break;
                case 22: att = player.getAttributes().getAggAttribute(); break;
                case 23: att = player.getAttributes().getTwAttribute(); break;
                case 24:
                    att = null; break;

            }

        }
        return att;
    }

    /**
     * Uses exactly the same position table as getItem but reads player.lim, so a limit always
     * pairs with the attribute at that position; a change to one table must be made to the other.
     */
    public Attribute getLimits(int position) {
        if (getHeight(position) != rowHeight) {
            return null;
        }
        Player player = ref.get().getPlayer();
        Attribute att = null;
        // Until player.lim is filled in, every position yields no limit, including real attribute
        // rows.
        if (player.lim == null){
            return null;
        }
        if (player.isGK()) {
            switch (position) {
                case 1: att = player.lim.getTacAttribute(); break;
                case 2: att = player.lim.getMarAttribute(); break;
                case 3: att = player.lim.getPosAttribute(); break;
                case 6: att = player.lim.getGksAttribute(); break;
                case 7: att = player.lim.getGkhAttribute(); break;
                case 8: att = player.lim.getGkrAttribute(); break;
                case 9: att = player.lim.getGkpAttribute(); break;
                case 10: att = player.lim.getGkkAttribute(); break;
                case 13: att = player.lim.getJumAttribute(); break;
                case 14: att = player.lim.getStrAttribute(); break;
                case 15: att = player.lim.getStaAttribute(); break;
                case 16: att = player.lim.getHeaAttribute(); break;
                case 17: att = player.lim.getSpeAttribute(); break;
                case 18: att = null; break;
                case 21: att = player.lim.getAggAttribute(); break;
                case 22: att = player.lim.getTwAttribute(); break;
                case 23: att = null; break;

            }
        } else {
            switch (position) {
                case 1: att = player.lim.getTacAttribute(); break;
                case 2: att = player.lim.getMarAttribute(); break;
                case 3: att = player.lim.getPosAttribute(); break;
                case 6: att = player.lim.getFinAttribute(); break;
                case 7: att = player.lim.getShoAttribute(); break;
                case 8: att = player.lim.getPasAttribute(); break;
                case 9: att = player.lim.getFkAttribute(); break;
                case 10: att = player.lim.getDriAttribute(); break;
                case 11: att = player.lim.getCroAttribute(); break;
                case 14: att = player.lim.getJumAttribute(); break;
                case 15: att = player.lim.getStrAttribute(); break;
                case 16: att = player.lim.getStaAttribute(); break;
                case 17: att = player.lim.getHeaAttribute(); break;
                case 18: att = player.lim.getSpeAttribute(); break;
                case 19:
                    att = null; break;
                case 22: att = player.lim.getAggAttribute(); break;
                case 23: att = player.lim.getTwAttribute(); break;
                case 24:
                    att = null; break;

            }

        }
        return att;
    }

    /**
     * Positions not listed are attribute rows. Goalkeepers have headers at 0, 5, 12 and 20 and
     * spacers at 4, 11 and 19; outfield players have headers at 0, 5, 13 and 21 and spacers at 4,
     * 12 and 20, because their second block is one row longer.
     */
    public int getHeight(int position) {
        int ht = 0;
        if (ref.get().getPlayer().isGK()) {
            switch (position) {
                case 0: ht = headerHeight; break;
                case 4: ht = spaceHeight; break;
                case 5: ht = headerHeight; break;
                case 11: ht = spaceHeight; break;
                case 12: ht = headerHeight; break;
                case 19: ht = spaceHeight; break;
                case 20: ht = headerHeight; break;
                default: ht = rowHeight; break;
            }
        } else {
            switch (position) {
                case 0: ht = headerHeight; break;
                case 4: ht = spaceHeight; break;
                case 5: ht = headerHeight; break;
                case 12: ht = spaceHeight; break;
                case 13: ht = headerHeight; break;
                case 20: ht = spaceHeight; break;
                case 21: ht = headerHeight; break;
                default: ht = rowHeight; break;
            }
        }
        return ht;


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row types sent to the item are 0 for a spacer, 1 to 4 for the section headers in order, 5
     * and 6 for the two attribute-height rows without an attribute, and 7 for an ordinary
     * attribute row. Example for an outfield player: position 13 gets headerHeight and type 3,
     * position 19 gets type 5, and position 14 gets type 7 with the Jum attribute and its limit.
     */
    @Override
    public View getView(int position, View child, ViewGroup parent) {
        int rowType = 0;
        int ht = getHeight(position);
        Log.i(LABEL, position + " " + ht);
        Log.i(LABEL, "getView : " +  position);
        // Every row comes from the same layout and setData rebinds it, so a recycled view can
        // serve any position.
        if (child == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            child = (AttributeListItemv2) inflater.inflate(R.layout.playercard_attributelistitem, null);
        }
        Attribute attribute = getItem(position);
        Player p = ref.get().getPlayer();
        // Spacer height is tested first, so a header is recognised only when its height differs
        // from the spacer height.
        if (ht == spaceHeight) {
            rowType = 0;
        } else if (ht == headerHeight) {
            if (p.isGK()) {
                switch (position) {
                    case 0 : rowType = 1; break;
                    case 5 : rowType = 2; break;
                    case 12 : rowType = 3; break;
                    case 20 : rowType = 4; break;
                    default : rowType = 0; break;
                }
            } else {
                switch (position) {
                    case 0 : rowType = 1; break;
                    case 5 : rowType = 2; break;
                    case 13 : rowType = 3; break;
                    case 21 : rowType = 4; break;
                    default : rowType = 0; break;
                }
            }
        } else {
            // The bound item receives the card's own enableControls flag, not this adapter's
            // field, along with the width and row height.
            if (p.isGK()) {
                switch (position) {
                    case 18 : rowType = 5; break;
                    case 23 : rowType = 6; break;
                    default : rowType = 7; break;
                }
            } else {
                switch (position) {
                    case 19 : rowType = 5; break;
                    case 24 : rowType = 6; break;
                    default : rowType = 7; break;
                }
            }
        }
        ((AttributeListItemv2) child).setData(ref.get(), attribute, ref.get().enableControls, getLimits(position), width, ht, rowType);
        return child;
    }

    //IPlayerListObserver
    @Override
    public void updatePlayerList() {
        // Observer callback: it only asks the list to redraw, and each row then re-reads the
        // player through the card.
        notifyDataSetChanged();
    }




}
