/*
 * Abstract base for a player's view in a team layout. It holds the player, its position data and
 * match flags, and builds the pressed and normal icon drawables that subclasses show through
 * getIcon(). setSubIcon uses an explicit substitute icon if one is set; otherwise it picks a card
 * icon from the player's card count, and counts 2 and 3 also set the off and omitIcon flags. The
 * nested listeners keep only weak references to the view. IconListener shows a localized info
 * popup over the icon, and ContractListener opens the extend-contract dialog. Each gives its popup
 * or dialog an Unpresser so the pressed look clears when that window detaches.
 */
package kickoff.ui.team;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import kickoff.model.formation.PositionData;
import kickoff.model.player.Player;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.GeneralInfoTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.Settings;

public abstract class PlayerInTeam extends RelativeLayout {

    protected PositionData positionData;

    protected Player player;

    /**
     * Resource id of the substitute icon; zero means none, so setSubIcon falls back to the card
     * icon.
     */
    protected int subIcon;

    /**
     * Set to true by setSubIcon for card counts 2 and 3; nothing in this class sets it back to
     * false.
     */
    protected boolean off;

    protected boolean omitIcon;

    /**
     * When true, ContractListener ignores taps, so a contract cannot be extended from this view
     * during a match.
     */
    protected boolean inMatch;

    public Player getPlayer() {
        return player;
    }

    /**
     * Runs from onDetachedFromWindow; each setOnDetach call replaces the runnable stored before
     * it.
     */
    protected Runnable onDetach;

    protected PlayerInTeam(Context context) {
        super(context);
    }

    protected PlayerInTeam(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected PlayerInTeam(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setOnDetach(Runnable onDetach) {
        this.onDetach = onDetach;
    }

    protected abstract ImageView getIcon();

    protected abstract View getContractView();

    /**
     * Builds a state list for the icon: when pressed, the bitmap is layered over the selectedbg
     * drawable; otherwise the plain bitmap shows. If the cached bitmap is null, the state list is
     * not set and the previous image stays, though the icon is still made visible.
     */
    public void setIcon(int iconDrawable) {
        getIcon().setVisibility(VISIBLE);

        BitmapDrawable bmdIcon = DrawableCacher.getBitmapDrawable(getContext(), iconDrawable);

        LayerDrawable iconLayers =
                DrawableCacher.createLayerDrawable(
                        bmdIcon,
                        getResources().getDrawable(R.drawable.selectedbg));

        // Insets the first layer by 3 dp on each side so the selection background shows around the
        // bitmap; at density 2.0 that is round(6.0) = 6 px.
        if(iconLayers != null && iconLayers.getNumberOfLayers() > 0) {
            int inset =
                    Math.round(3 * getResources().getDisplayMetrics().density);
            iconLayers.setLayerInset(
                    0, inset, inset, inset, inset);
        }

        if(bmdIcon != null) {
            StateListDrawable states = new StateListDrawable();

            // The pressed state is added before the enabled one because a StateListDrawable uses
            // the first state that matches, and a pressed view is normally also enabled.
            if(iconLayers != null) {
                states.addState(new int[]{android.R.attr.state_pressed}, iconLayers);
            }

            states.addState(new int[]{android.R.attr.state_enabled}, bmdIcon);

            getIcon().setImageDrawable(states);
        }
    }

    /**
     * A non-zero subIcon always wins; with zero and no player, nothing on screen changes.
     */
    public void setSubIcon(int subIcon) {
        this.subIcon = subIcon;

        if(subIcon != 0) {

            setIcon(subIcon);

        } else {

            if(player != null) {

                int iconId = 0;
                // A card count of 0, or any value above 3, leaves iconId at 0, so the icon is
                // hidden below. Counts 2 and 3 also mark the player off and set omitIcon.
                switch(player.cards){
                    case 0:
                        break;
                    case 1:
                        iconId = R.drawable.kart_sari;
                        break;
                    case 2:
                        iconId = R.drawable.kart_kirmizi;
                        omitIcon = true;
                        off = true;
                        break;
                    case 3:
                        iconId = R.drawable.kart_sari_kirmizi;
                        omitIcon = true;
                        off = true;
                        break;
                }

                if (iconId != 0) {
                    setIcon(iconId);
                } else {
                    // Clears the drawable and uses GONE so the hidden icon takes up no layout
                    // space.
                    getIcon().setImageDrawable(null);
                    getIcon().setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Restores a view's normal look when the popup or dialog it opened detaches; if the view has
     * already been collected, run does nothing.
     */
    public static final class Unpresser implements Runnable {

        private final WeakReference<View> ref;

        Unpresser(View view) {
            this.ref = new WeakReference<View>(view);
        }

        @Override
        public void run() {
            View view = this.ref.get();
            if (view == null) {
                return;
            }

            view.setPressed(false);
            // Re-enabling matters because the icon's state list draws the plain bitmap for the
            // enabled state.
            view.setEnabled(true);
        }

    }

    /**
     * On each click, passes textKey and args to the localization lookup and shows the resulting
     * text next to the icon.
     */
    public static final class IconListener implements View.OnClickListener {

        private final String textKey;
        private final Object[] args;

        private final WeakReference<PlayerInTeam> ref;

        IconListener(PlayerInTeam playerInTeam, String textKey, Object... args) {
            this.textKey = textKey;
            this.args = args;

            this.ref = new WeakReference<PlayerInTeam>(playerInTeam);
        }

        @Override
        public void onClick(View v) {
            PlayerInTeam playerInTeam = ref.get();

            if (playerInTeam == null || playerInTeam.getContext() == null) {
                return;
            }

            // Pressing the icon shows the selectedbg layer until the Unpresser clears it on the
            // popup's detach.
            playerInTeam.getIcon().setPressed(true);

            // Casts the view's context straight to MainActivity, so the view must be created with
            // that activity as its context; ContractListener, by contrast, unwraps context
            // wrappers first.
            final GeneralInfoTextView infoDialog = ((MainActivity) playerInTeam.getContext()).showInfoTextView(playerInTeam.getIcon(),
                    Settings.localization.get(textKey, args),
                    true);

            infoDialog.setOnDetach(new Unpresser(playerInTeam.getIcon()));

            // Replaces any earlier onDetach, so the popup is dismissed if this view leaves the
            // window while it is open.
            playerInTeam.setOnDetach(new Runnable() {
                @Override
                public void run() {
                    infoDialog.dismiss();
                }
            });
        }

    }

    public static class ContractListener implements android.view.View.OnClickListener {

        private WeakReference<PlayerInTeam> ref;

        public ContractListener(PlayerInTeam playerInTeam) {
            this.ref = new WeakReference<PlayerInTeam>(playerInTeam);
        }

        /**
         * Walks down the ContextWrapper chain until it finds a MainActivity; returns null when the
         * chain ends without one.
         */
        private MainActivity getActivity(View v) {
            Context context = v.getContext();

            while (context instanceof ContextWrapper) {
                if (context instanceof MainActivity) {
                    return (MainActivity) context;
                }

                context = ((ContextWrapper) context).getBaseContext();
            }

            return null;
        }

        @Override
        public void onClick(View v) {
            PlayerInTeam playerInTeam = this.ref.get();
            if (playerInTeam == null) {
                return;
            }

            // During a match the tap is ignored and the contract view is not pressed.
            if (!playerInTeam.inMatch) {
                playerInTeam.getContractView().setPressed(true);

                MainActivity activity = getActivity(v);
                if (activity != null) {
                    ExtendContractDialogFragment dialog =
                            activity.extendContract(playerInTeam);

                    // Only when a dialog actually opens does it get the Unpresser that clears the
                    // pressed contract view on detach.
                    if (dialog != null) {
                        dialog.setOnDetach(
                                new PlayerInTeam.Unpresser(playerInTeam.getContractView()));
                    }
                }

            }

        }

    }

    public PositionData getPositionData() {
        return positionData;
    }

    public void setPositionData(PositionData positionData) {
        this.positionData = positionData;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Calls the superclass first, then any stored runnable, so an open info popup closes
        // together with this view.
        super.onDetachedFromWindow();

        if (onDetach != null) {
            onDetach.run();
        }
    }

    /**
     * Left to subclasses, which decide how their display reflects the player's state.
     */
    abstract public void updateStatus();

}
