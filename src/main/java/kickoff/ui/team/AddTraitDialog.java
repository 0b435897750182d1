/*
 * Lets the user pick one trait for a player from a three-by-three grid of badges and buy it,
 * either as a new trait or as a replacement for oldTraitId. newInstance() stores the player, the
 * trait to replace and an observer. onCreateView() inflates the layout, and assignViews() sizes
 * the grid and the description panel, fills the badges by the player's role and selects a first
 * badge. updateViews() keeps the highlight, text, button, artwork and price in step with the
 * selection. buyTrait() posts the choice, updates local funds and the player, and tells the
 * observer; dismiss() clears the trait bitmaps.
 */
package kickoff.ui.team;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import kickoff.model.market.Price;
import kickoff.model.player.Player;
import kickoff.model.player.Trait;
import kickoff.model.response.GenericResponse;
import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.ui.tournaments.LeagueInformationPriceCell;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.ui.views.TraitBadgeView;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class AddTraitDialog extends KoDialog {
    private Player player;

    private LeagueInformationPriceCell prize;
    private TraitBadgeView traits[];
    private View bg;
    /**
     * Description backgrounds indexed by a badge's getResourceId(), so that value must stay within
     * 0 to 3.
     */
    private int bgArray[];
    private int bgWidth;
    private int bgHeight;

    private View icon;
    private int iconWidth;
    private int iconHeight;
    /**
     * Trait being replaced, or -1 when a trait is added. It goes into the buy URI and is passed to
     * traitPrice and to the observer.
     */
    private int oldTraitId = -1;

    private KickOffTextView traitName;
    private KickOffTextView traitDesc;

    private KickoffButton assignButton;

    /**
     * Selected badge index. -1 means none yet, so the first updateViews() call is never skipped as
     * a repeat.
     */
    private int currentIndex = -1;
    /**
     * Background index last drawn. -1 forces the first draw.
     */
    private int currentBgResourceId = -1;
    private AddTraitObserver observer;
    private View rootView;

    /**
     * player must be set, because assignViews() reads its positions and updateViews() its traits
     * and prices.
     */
    public static AddTraitDialog newInstance(Player player, int oldTraitId, AddTraitObserver observer) {

        AddTraitDialog ci = new AddTraitDialog();
        ci.player = player;
        ci.oldTraitId = oldTraitId;
        ci.observer = observer;

        return ci;
    }

    @Override
    protected int bgResource() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.add_traits_dialog, container, false);
        // Consumes touches on the root view so they are not passed on to its parent.
        rootView.findViewById(R.id.allView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        assignViews();

        return rootView;
    }

    private void assignViews() {
        prize = (LeagueInformationPriceCell) rootView.findViewById(R.id.prize);

        traits = new TraitBadgeView[9];
        traits[0] = (TraitBadgeView) rootView.findViewById(R.id.trait0);
        traits[1] = (TraitBadgeView) rootView.findViewById(R.id.trait1);
        traits[2] = (TraitBadgeView) rootView.findViewById(R.id.trait2);
        traits[3] = (TraitBadgeView) rootView.findViewById(R.id.trait3);
        traits[4] = (TraitBadgeView) rootView.findViewById(R.id.trait4);
        traits[5] = (TraitBadgeView) rootView.findViewById(R.id.trait5);
        traits[6] = (TraitBadgeView) rootView.findViewById(R.id.trait6);
        traits[7] = (TraitBadgeView) rootView.findViewById(R.id.trait7);
        traits[8] = (TraitBadgeView) rootView.findViewById(R.id.trait8);

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        View container = rootView.findViewById(R.id.leftContainer);
        // The left column takes 40% of the screen width. The right one takes the other 60% and is
        // offset by that 40%.
        ViewHelper.updateViewLayout(container, (int) (width * 0.4), 0);
        container = rootView.findViewById(R.id.rightContainer);
        ViewHelper.updateViewLayout(container, (int) (width * 0.6), 0, (int) (width * 0.4), 0, 0, 0);

        float frame = getResources().getDimension(R.dimen.frame_10dp);
        // Grid cells split the height and the right column's width into thirds after a frame on
        // each side. On 1280 x 720 with a 10 px frame, cells are (720 - 20) / 3 = 233 high and
        // (768 - 20) / 3 = 249 wide.
        float exactTraitHeight = (height - 2 * frame) / 3;
        double exactTraitWidth = (width * 0.6 - 2 * frame) / 3;
        int traitHeight = (int) exactTraitHeight;
        int traitWidth = (int) exactTraitWidth;


        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the badge's grid index, set in the loop below.
                int traitIndex = (Integer) v.getTag();
                updateViews(traitIndex);
            }
        };

        for (int i = 0; i != traits.length; i++) {
            traits[i].setOnClickListener(ocl);
            traits[i].setTag(i);
            // Index i lands at column i % 3 and row i / 3. With the sizes above, badge 5 sits at x
            // = 2 * 249 and y = 1 * 233.
            ViewHelper.updateViewLayout(traits[i], traitWidth, traitHeight, (i % 3) * traitWidth, (i / 3) * traitHeight, 0, 0);
        }

        //The desc box must be 15 / 14 higher than wide
        height = height - (int) getResources().getDimension(R.dimen.searchButton_market) - (int) (frame * 3) - (int) getResources().getDimension(R.dimen.featurePlayer_infoHeight);
        width = (int) (width * 0.4) - (int) (2 * frame);

        // The space left over is trimmed to a 15:14 height-to-width shape. If 14/15 of the height
        // exceeds the width, the height is cut to width * 15 / 14; otherwise the width is cut to
        // height * 14 / 15. For example, 400 x 300 gives 400 * 0.933 = 373, which is more than
        // 300, so the height becomes 321.
        if (height * 0.9333333333 > width)
            height = (int) (width * 1.0714285714);
        else
            width = (int) (height * 0.9333333333);

        Log.i(getClass().getName(), "height = " + height);
        Log.i(getClass().getName(), "width = " + width);

        bg = rootView.findViewById(R.id.descView);
        ViewHelper.updateViewLayout(bg, width, height);

        // Kept so updateViews() can redraw the background at the panel's size.
        bgWidth = width;
        bgHeight = height;

        bgArray = new int[4];
        bgArray[0] = R.drawable.trait_desc_bg;
        bgArray[1] = R.drawable.trait_desc_bg0;
        bgArray[2] = R.drawable.trait_desc_bg1;
        bgArray[3] = R.drawable.trait_desc_bg2;

        // Icon size and its 15% top offset are fixed fractions of the description panel, so they
        // scale with it.
        iconWidth = (int) (width * 0.1521298174);
        iconHeight = (int) (height * 0.2087286528);

        icon = rootView.findViewById(R.id.icon);
        ViewHelper.updateViewLayout(icon, iconWidth, iconHeight, 0, (int) (bgHeight * 0.15), 0, 0);

        // Badge artwork is a cell less four frames wide and six frames high, then fitted to a
        // width/height ratio of about 0.713. With the cells above this gives 209 x 173; since 173
        // * 0.713 = 123 is not above 209, the width becomes 123.
        traitWidth = (int) (exactTraitWidth - 4 * frame);
        traitHeight = (int) (exactTraitHeight - 6 * frame);

        if (traitHeight * 0.7129186603 > traitWidth)
            traitHeight = (int) (traitWidth * 1.4026845638);
        else
            traitWidth = (int) (traitHeight * 0.7129186603);


        // Badge icons are drawn at 86% of the description icon size.
        int tmpIconWidth = (int) (iconWidth * 0.86);
        int tmpIconHeight = (int) (iconHeight * 0.86);

        int index = 0;

        // Goalkeepers get only the middle row, three keeper traits all configured with 3, and
        // start on badge 3. Other players get all nine, with the rows configured with 1, 2 and 0,
        // and start on badge 0.
        if (player.hasPosition("GK")) {
            traits[0].setVisibility(View.INVISIBLE);
            traits[1].setVisibility(View.INVISIBLE);
            traits[2].setVisibility(View.INVISIBLE);
            traits[6].setVisibility(View.INVISIBLE);
            traits[7].setVisibility(View.INVISIBLE);
            traits[8].setVisibility(View.INVISIBLE);
            index = 3;
            traits[3].config(Trait.traits[Trait.CAT], traitWidth, traitHeight, 3, tmpIconWidth, tmpIconHeight);
            traits[4].config(Trait.traits[Trait.LINER], traitWidth, traitHeight, 3, tmpIconWidth, tmpIconHeight);
            traits[5].config(Trait.traits[Trait.TORNADO], traitWidth, traitHeight, 3, tmpIconWidth, tmpIconHeight);
        } else {
            index = 0;
            traits[0].config(Trait.traits[Trait.WALL], traitWidth, traitHeight, 1, tmpIconWidth, tmpIconHeight);
            traits[1].config(Trait.traits[Trait.TRAPPER], traitWidth, traitHeight, 1, tmpIconWidth, tmpIconHeight);
            traits[2].config(Trait.traits[Trait.LEADER], traitWidth, traitHeight, 1, tmpIconWidth, tmpIconHeight);
            traits[3].config(Trait.traits[Trait.POWERHOUSE], traitWidth, traitHeight, 2, tmpIconWidth, tmpIconHeight);
            traits[4].config(Trait.traits[Trait.MAESTRO], traitWidth, traitHeight, 2, tmpIconWidth, tmpIconHeight);
            traits[5].config(Trait.traits[Trait.CROSSER], traitWidth, traitHeight, 2, tmpIconWidth, tmpIconHeight);
            traits[6].config(Trait.traits[Trait.SNIPER], traitWidth, traitHeight, 0, tmpIconWidth, tmpIconHeight);
            traits[7].config(Trait.traits[Trait.BULLET], traitWidth, traitHeight, 0, tmpIconWidth, tmpIconHeight);
            traits[8].config(Trait.traits[Trait.TANK], traitWidth, traitHeight, 0, tmpIconWidth, tmpIconHeight);
        }

        traitName = (KickOffTextView) rootView.findViewById(R.id.traitName);
        traitDesc = (KickOffTextView) rootView.findViewById(R.id.traitdesc);
        assignButton = (KickoffButton) rootView.findViewById(R.id.traitBuyButton);
        assignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyTrait();
            }
        });
        // Reset so that updateViews(index) is not skipped as a repeat selection.
        currentIndex = -1;
        updateViews(index);
    }

    private void updateViews(int index) {

        // Selecting the badge that is already current does nothing.
        if (index == currentIndex)
            return;

        if (currentIndex != -1)
            traits[currentIndex].setHighlighted(false);

        currentIndex = index;
        traits[currentIndex].setHighlighted(true);


        traitName.setLocalizedText(traits[currentIndex].getTrait().getTitle());
        traitDesc.setLocalizedText(traits[currentIndex].getTrait().getMsg());

        // A trait the player already has (hasTrait returns something other than -1) disables the
        // button. The label reads add.trait only when nothing is being replaced and the trait is
        // new; every other case reads change.trait.
        if (oldTraitId != -1) {
            if (player.hasTrait(traits[currentIndex].getTrait().getID()) != -1) {
                assignButton.setEnabled(false);
                assignButton.setLocalizedText("change.trait");
            } else {
                assignButton.setEnabled(true);
                assignButton.setLocalizedText("change.trait");
            }
        } else {
            if (player.hasTrait(traits[currentIndex].getTrait().getID()) != -1) {
                assignButton.setEnabled(false);
                assignButton.setLocalizedText("change.trait");
            } else {
                assignButton.setEnabled(true);
                assignButton.setLocalizedText("add.trait");
            }
        }

        // The background is redrawn only when its index changes, which saves a bitmap load when
        // moving between badges that share one.
        if (currentBgResourceId != traits[currentIndex].getResourceId()) {
            currentBgResourceId = traits[currentIndex].getResourceId();
            DrawableCacher.setTrait(bg, bgArray[traits[currentIndex].getResourceId()], bgWidth, bgHeight);
        }
        ViewHelper.setBackground(icon, DrawableCacher.getResizedBitmapDrawable(getActivity(), traits[currentIndex].getTrait().getAddTraitIconResource(), iconWidth, iconHeight));

        // The price depends on both the new trait and the one being replaced.
        prize.setPrice(player.traitPrice(traits[currentIndex].getTrait().getID(), oldTraitId), " ");
        prize.requestLayout();
    }

    private void buyTrait() {
        // The badge's context is taken as the Activity for the later local fund update.
        final Activity context = (Activity) traits[this.currentIndex].getContext();
        final int newTraitId = traits[this.currentIndex].getTrait().getID();
        final Price price = player.traitPrice(newTraitId, oldTraitId);
        // Stops before any request when funds are short.
        if (!Globals.canBuy(getActivity(), price.money, price.tokens))
            return;

        // The path is /trait/<player>/<new>/<old>, with old set to -1 when adding.
        String uri = Settings.serviceUrl + "/trait" + "/" + player.id + "/" + newTraitId + "/" + oldTraitId;

        RestClient rc = new RestClient(getActivity(), "");

        rc.post(uri, "", new JsonResponseHandler<GenericResponse>(GenericResponse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, GenericResponse rs) {
                // A result of 0 is a failure. handleRespMsg gets the first chance to show it; if
                // it does not, "own" shows the already-owned message and any other code is shown
                // after the error label.
                if (rs.result == 0) {

                    if(!Globals.handleRespMsg(AddTraitDialog.this.getActivity(),rs.msg)){
                        if (rs.msg.equals("own"))
                            Globals.showInfoPopup(AddTraitDialog.this.getActivity(), Settings.localization.get("title.err"), Settings.localization.get("trait.owned"));
                        else
                            Globals.showInfoPopup(AddTraitDialog.this.getActivity(), Settings.localization.get("title.err"), Settings.localization.get("err.id") + " " + rs.msg);
                    }

                } else {
                    if (context != null) {
                        // Deducts the price locally by adding its negatives. The trait is then
                        // recorded on the player before the observer is told and the dialog
                        // closes.
                        Globals.addMoneyAndTokens(context, -price.money, -price.tokens);
                    }
                    Globals.addTraitToPlayer(AddTraitDialog.this.player, newTraitId, AddTraitDialog.this.oldTraitId);
                    if (AddTraitDialog.this.observer != null)
                        AddTraitDialog.this.observer.finishedAddTrait(newTraitId, AddTraitDialog.this.oldTraitId);
                    AddTraitDialog.this.dismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // The trait bitmaps are cleared once the dialog has closed.
        super.dismiss();
        DrawableCacher.clearTraitBitmaps();
    }

    /**
     * Called after a successful purchase with the new trait id and the replaced one, which is -1
     * when none was replaced.
     */
    public interface AddTraitObserver {
        public void finishedAddTrait(int newTrait, int oldTrait);
    }

}
