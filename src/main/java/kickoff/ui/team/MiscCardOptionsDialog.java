/*
 * Shows one miscellaneous card in a dialog with three actions: quick sell, send to market, and
 * use. getInstance stores the card data and weak references to the team management screen and its
 * card list item. onCreateView inflates a card layout chosen by card type and wires the buttons.
 * Using the card first checks whether any squad player can take it, then posts a team-wide apply
 * request, opens a per-player flow through MainActivity, or shows a notice. After a successful
 * apply, the players, the stored card amount and the list observers are updated before the dialog
 * closes.
 */
package kickoff.ui.team;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import kickoff.model.card.CardType;
import kickoff.model.card.MiscCardData;
import kickoff.model.player.Player;
import kickoff.model.response.ApplyCardResponse;
import kickoff.ui.KoDialog;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class MiscCardOptionsDialog extends KoDialog {


    /**
     * Set only by getInstance. When it is null, onCreateView dismisses instead of building the
     * view.
     */
    private MiscCardData cardData;


    /**
     * Weak references keep the dialog from holding the screen and list item alive. Callers get()
     * them and useCard and applyCard return early when the screen is gone.
     */
    private WeakReference<TeamManagement> teamManagementRef ;
    private WeakReference<TeamManagementCardListItem> cliRef ;

    private String LABEL = "MiscCardOptionsDialog ";

    /**
     * The fields are assigned directly rather than through fragment arguments. An instance built
     * by the framework's no-argument constructor therefore has a null cardData and dismisses
     * itself.
     */
    public static MiscCardOptionsDialog getInstance(MiscCardData miscCardData,
                                                    WeakReference<TeamManagement> teamManagementRef,
                                                    WeakReference<TeamManagementCardListItem> cliRef) {
        MiscCardOptionsDialog dialog = new MiscCardOptionsDialog();
        dialog.cardData = miscCardData;
        dialog.teamManagementRef = teamManagementRef;
        dialog.cliRef = cliRef;

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning null here gives the framework no view to show for the dismissed dialog.
        if (cardData == null) {
            dismiss();
            return null;
        }

        View v = inflater.inflate(R.layout.misccard_view, container, false);

        View cardMain =  v.findViewById(R.id.miscContainer);
        // consume touches on the card so they don't reach the background
        cardMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true marks every touch as handled, so taps inside the card don't fall
                // through to the background.
                return true;
            }
        });

        View btnQuick = v.findViewById(R.id.quickSell);

        btnQuick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quickSell(view);
            }
        });
        View btnSendToMarket = v.findViewById(R.id.sendToMarket);

        btnSendToMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity act = (MainActivity) getActivity();
                // sellUri and onSuccess are set on the market dialog after MainActivity returns
                // it. This dialog closes only when that sale succeeds.
                POMDialogFragment dialog = act.setMiscCardOnMarket(cardData);
                dialog.sellUri = "sell";

                dialog.onSuccess = new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                };

            }
        });
        View btnUse = v.findViewById(R.id.use);

        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useCard();
            }
        });


        View cardView  ;

        // Fitness and morale cards share one layout. Every other type uses a layout whose
        // description line shows the card's category.
        if ( (cardData.getCardType() == CardType.FITNESS) || (cardData.getCardType() == CardType.MORALE) ) {

            cardView = inflater.inflate(R.layout.fitness_morale_card, container, false);

        } else {
            cardView = inflater.inflate(R.layout.injury_training_card, container, false);

            KickOffTextView tv = (KickOffTextView) cardView.findViewById(R.id.descText);
            tv.setText(cardData.getCategory());
        }

        LinearLayout containerLayout =  (LinearLayout) v.findViewById(R.id.innerContainer);
        // Index 0 places the card view ahead of whatever innerContainer already holds.
        containerLayout.addView(cardView, 0);


        View cardImg = cardView.findViewById(R.id.cardBg);

        DrawableCacher.setDrawable(cardImg,  cardData.getMiscOptionImage() ) ;

        KickOffTextView tv = (KickOffTextView) cardView.findViewById(R.id.valueText);
        tv.setUpperCaseText(cardData.getListValueDisplay());

        tv = (KickOffTextView) cardView.findViewById(R.id.headerText);
        tv.setText(cardData.getHeader());

        // The shadow is sized from dimension resources, and the int casts truncate fractional
        // pixels.
        ViewHelper.addShadowToView(cardMain,getActivity(), (int) getResources().getDimension(R.dimen.miscCardOption_width),
                (int) getResources().getDimension(R.dimen.miscCardOption_height));
        return v;

    }
    /**
     * The discard prompt runs the runnable only on completion, which closes this dialog.
     */
    private void quickSell(View view) {
        Globals.promptDiscardMiscCard(getActivity(), cardData, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, view);
    }

    /**
     * Picks one of three outcomes: team-wide apply, per-player open, or a "no one can use this"
     * notice.
     */
    private void useCard() {
        TeamManagement teamManagement = teamManagementRef.get();
        if(teamManagement == null)
            return;

        CardType cardType = cardData.getCardType();
        boolean canApply = false;

        // The loops stop at the first player the card applies to, so canApply stays false for an
        // empty array. For fitness and morale, the reserves are searched only when the category is
        // "pl". Other types always fall back to the reserves.
        if ( (cardType == CardType.FITNESS) || (cardType == CardType.MORALE) ) {
            Player[] plArray = teamManagement.getSquadManager().getOrderedPlayers();
            for (Player p : plArray) {
                canApply = cardData.canApplyToPlayer(p);
                if (canApply)
                    break;
            }

            if (!canApply ) {
                if (cardData.category.equals("pl")) {
                    for (Player p : teamManagement.getSquadManager().getReserved()) {
                        canApply = cardData.canApplyToPlayer(p);
                        if (canApply)
                            break;
                    }
                }
            }
        } else {

            Player[] plArray = teamManagement.getSquadManager().getOrderedPlayers();
            for (Player p : plArray) {
                canApply = cardData.canApplyToPlayer(p);
                if (canApply)
                    break;
            }
            if (!canApply) {
                for (Player p : teamManagement.getSquadManager().getReserved()) {
                    canApply = cardData.canApplyToPlayer(p);
                    if (canApply)
                        break;
                }
            }
        }

        if (canApply ){
            // Category "te" goes straight to the team-wide request; any other category opens the
            // per-player flow. For example, a morale card with category "te" that one ordered
            // player can take leads to applyCard.
            if (cardData.category.equals("te")) {
                applyCard();

            } else {
                openCard();
            }

        } else {

            MainActivity act = (MainActivity) teamManagement.getActivity();
            // The message key depends on the card type, and the OK handler is empty.
            act.confirm(Settings.localization.get("card.apply.title", cardData.getHeader()),
                    (cardType == CardType.FITNESS) || (cardType == CardType.MORALE) ?
                            Settings.localization.get("card.apply.message.team.noone", cardData.getHeader()) :
                            Settings.localization.get("card.apply.message.player.noone", cardData.getHeader()),
                    Settings.localization.get("ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, null, null);
        }
    }

    /**
     * Hands the squad manager and card to MainActivity.openCard, which gets a runnable that
     * dismisses this dialog on success.
     */
    private void openCard() {

        if (teamManagementRef==null)
            return;

        final TeamManagement teamMgt = teamManagementRef.get();

        MainActivity act = (MainActivity) teamMgt.getActivity();
        Runnable onSuccess = new Runnable(
        ) {
            @Override
            public void run() {
                dismiss();
            }
        };
        act.openCard(teamMgt.getSquadManager(), cardData, onSuccess);
    }
    /**
     * Asks for confirmation, then posts the card for the whole ordered squad. The cancel handler
     * is empty.
     */
    private void applyCard(){

        if (teamManagementRef==null)
            return;

        final TeamManagement teamManagement = teamManagementRef.get();
        if(teamManagement == null)
            return;

        MainActivity act = (MainActivity) teamManagement.getActivity();
        act.confirm(Settings.localization.get("card.apply.title", cardData.getHeader()),
                Settings.localization.get("card.apply.message.team", cardData.getHeader()),
                Settings.localization.get("ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Posts to the service URL with "/apply" appended.
                        String uri = String.format("%s/apply",Settings.serviceUrl);
                        Player[] players = teamManagement.getSquadManager().getOrderedPlayers();
                        String playerStr = "";
                        int i=0;
                        // Builds "&p=" followed by comma-separated ids of non-null players.
                        // Because i counts only non-null entries, ids 4, null, 9 give "&p=4,9".
                        // With no players, the p parameter is left out.
                        for (Player p : players) {
                            if(p!=null) {
                                if(i==0)
                                    playerStr = playerStr + "&p=" + p.id;
                                else
                                    playerStr = playerStr + "," + p.id;
                                i++;
                            }
                        }
                        // Gives a form body such as "ty=T&val=V&p=4,9&cat=C", where T, V and C are
                        // the card's type, value and category.
                        String params = String.format("ty=%s&val=%s%s&cat=%s",cardData.type,
                                cardData.value, playerStr, cardData.category);
                        RestClient client = new RestClient();
                        client.post(uri, params, new JsonResponseHandler<ApplyCardResponse>(ApplyCardResponse.class) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, ApplyCardResponse apiResponse) {


                                // A result of 1 means success. Any other result is only logged
                                // with the server message, and the dialog stays open.
                                if (apiResponse.result == 1) {


                                    if (teamManagement.getSquadManager() != null) {
                                        // Applies the card locally to each entry of the ordered
                                        // list, so the squad matches the server without reloading.
                                        for (Player p : teamManagement.getSquadManager().getOrderedPlayers()) {
                                            Globals.applyCard(cardData, p);

                                        }
                                    }


                                    // The list item may have been released or never supplied, so
                                    // the notification is shown only if it is still present.
                                    TeamManagementCardListItem cardItem = cliRef!=null?cliRef.get():null;
                                    if (cardItem != null) {
                                        cardItem.showAppliedNotification();
                                    }


                                    // The remaining count comes from the server's am field and is
                                    // written back to the club's card store, so other views read
                                    // the new amount.
                                    cardData.amount = apiResponse.am;
                                    Globals.data.club.cards.updateMiscCardData(cardData);

                                    if (teamManagement.getSquadManager() != null) {
                                        // Observers are notified only after the players and card
                                        // data have been updated, so they redraw with the new
                                        // values.
                                        teamManagement.getSquadManager().notifyPlayerListObservers();
                                    }

                                    dismiss();
                                    Log.i(LABEL, "Apply card success new amount : " + apiResponse.am);
                                } else {
                                    Log.i(LABEL, "Apply card response msg : " + apiResponse.msg);
                                }

                            }

                        });
                    }
                }
                , Settings.localization.get("cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }
    @Override
    protected int bgResource(){
        // Gives KoDialog the id of this dialog's outermost area.
        return R.id.miscAll;
    }
}
