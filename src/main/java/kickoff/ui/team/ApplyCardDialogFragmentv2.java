/*
 * Shows a dialog for one player and one card type (an injury, energy, morale or a trained
 * attribute), lists the matching cards and applies the one chosen. onCreateView writes the
 * player's current value into the header and fills the card list. It first fetches the club's misc
 * cards when they are not loaded or are marked dirty. Tapping a card asks MainActivity for
 * confirmation and posts it to the apply endpoint. Cards of category "te" go to every non-null
 * squad player, and other cards go to this player only. After a successful response the dialog
 * updates the card count, the players, the global card data and observers. It then refreshes the
 * header, or closes once the player's need is met or no cards remain.
 */
package kickoff.ui.team;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import kickoff.model.card.CardType;
import kickoff.model.player.Player;
import kickoff.model.response.ApplyCardResponse;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.welcome.CardListDialog;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.adapter.ApplyCardCardListAdapter;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class ApplyCardDialogFragmentv2 extends CardListDialog {
    private String LABEL = "ApplyCardDialogFragment";
    /**
     * Holds the most recently created instance; each newInstance call overwrites it.
     */
    private static ApplyCardDialogFragmentv2 dialogFragment;

    private KickOffTextView header;
    private View rootView;

    /**
     * The player the dialog was opened for; its status is refreshed after every successful apply.
     */
    private PlayerInTeam playerInTeam;
    private SquadManager squadManager;
    /**
     * Chooses both the header text and which cards the adapter lists.
     */
    private CardType cardType;
    private ApplyCardCardListAdapter cardListAdapter;

    /**
     * Create a new dialog fragment
     */
    public static ApplyCardDialogFragmentv2 newInstance(SquadManager squadManager, PlayerInTeam playerInTeam, CardType cardType) {
        // The values are kept in plain fields, not in fragment arguments, so they exist only on
        // this instance.
        dialogFragment = new ApplyCardDialogFragmentv2();

        dialogFragment.playerInTeam = playerInTeam;
        dialogFragment.squadManager = squadManager;
        dialogFragment.cardType = cardType;

        return dialogFragment;
    }

    /**
     * Initialize layout elements
     */
    private void init() {
        // The header is the only view this dialog changes after inflation; the list is looked up
        // separately below.
        header = (KickOffTextView) rootView.findViewById(R.id.team_management_card_apply_header);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.teammanagement_card_applyv2, container, false);

        init();
        // Card types without a case leave the header as the layout sets it.
        switch(cardType) {
            case INJURY_ANKLE:
            case INJURY_ARM:
            case INJURY_HEAD:
            case INJURY_LEG:
                // Shows the remaining injury as val minus el, e.g. val 5 and el 2 pass 3 to the
                // "tooltip.injury.<type>" text. With no injury the header is left unset.
                if(playerInTeam.getPlayer().inj != null)
                    header.setText(Settings.localization.get("tooltip.injury." + playerInTeam.getPlayer().inj.type, 
                            playerInTeam.getPlayer().inj.val - playerInTeam.getPlayer().inj.el));
                break;
            case FITNESS:
                header.setText(Settings.localization.get("energy") + ": " + playerInTeam.getPlayer().energy);
                break;
            case MORALE:
                header.setText(Settings.localization.get("morale") + ": " + playerInTeam.getPlayer().morale);
                break;
            case TRAINING_DRIBBLING:
                header.setText(Settings.localization.get("att.dri") + ": " + playerInTeam.getPlayer().getAttributes().getDri());
                break;
            case TRAINING_PASSING:
                header.setText(Settings.localization.get("att.pas") + ": " + playerInTeam.getPlayer().getAttributes().getPas());
                break;
            case TRAINING_SHOOTING:
                header.setText(Settings.localization.get("att.sho") + ": " + playerInTeam.getPlayer().getAttributes().getSho());
                break;
        }

        // listView is not declared here, so it is a field inherited from CardListDialog.
        listView = (ListView) rootView.findViewById(R.id.team_management_card_apply_card_list);


        // Uses the cached cards only when they are loaded and not dirty. Otherwise the adapter is
        // built in the fetch callback, and the list stays empty until the fetch finishes.
        if( !(Globals.data.club.cards.miscLoaded() && ! Globals.data.club.cards.miscDirty) ) {
            Globals.fetchMisc(new Runnable() {
                @Override
                public void run() {
                    cardListAdapter = new ApplyCardCardListAdapter(getActivity(), cardType);
                    listView.setAdapter(cardListAdapter);
                }
            });
        } else {
            cardListAdapter = new ApplyCardCardListAdapter(getActivity(), cardType);
            listView.setAdapter(cardListAdapter);
        }

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Assumes the adapter builds every row as an ApplyCardCardListItem.
                final ApplyCardCardListItem cardListItem = (ApplyCardCardListItem) view;

                OnClickListener confirmListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Apply the card!
                        String url = String.format("%s/apply", Settings.serviceUrl);

                        // For team cards the first non-null player starts the field and the rest
                        // are comma-joined, e.g. players 4, null, 9 give "&p=4,9".
                        String p = "";
                        if(cardListItem.cardData.category.equals("te")) {
                            for(Player player:squadManager.getOrderedPlayers()) {
                                if(player != null) {
                                    if(p.equals("")) {
                                        p = p + "&p=" + player.id;
                                    } else {
                                        p = p + "," + player.id;
                                    }
                                }
                            }
                        } else {
                            // Non-team cards name only the player this dialog was opened for.
                            p = "&p=" + playerInTeam.getPlayer().id;
                        }

                        // Form body has the shape ty=<type>&val=<value>&p=<ids>&cat=<category>.
                        String content = "ty=" + cardListItem.cardData.type + "&val=" + cardListItem.cardData.value + p + "&cat=" + cardListItem.cardData.category;
                        RestClient rest = new RestClient();
                        rest.post(url, content, new JsonResponseHandler<ApplyCardResponse>(ApplyCardResponse.class) {
                            @Override
                            public void onSuccess(int arg0, Header[] arg1, ApplyCardResponse response) {
                                // Any other result is only logged, with no change to data or
                                // views.
                                if(response.result == 1) {
                                    // Replaces the local count with the server's, so the row and
                                    // the card store show the new amount.
                                    cardListItem.cardData.amount = response.am;
                                    cardListItem.showAppliedNotification();
                                    //Team cards applied to every player in team
                                    //Other cards are applied to the selected player
                                    if(cardListItem.cardData.category.equals("te")) {
                                        // Skips empty squad slots, matching the ids that were sent
                                        // in the request.
                                        for(Player player:squadManager.getOrderedPlayers()) {
                                            if(player != null) {
                                                Globals.applyCard(cardListItem.cardData, player);
                                            }
                                        }
                                    } else {
                                        // Reads the player through the field here, while the rest
                                        // of the class uses getPlayer().
                                        Globals.applyCard(cardListItem.cardData, playerInTeam.player);
                                    }

                                    // Observers are told only when a squad manager is present, so
                                    // other squad views redraw with the changed players.
                                    if(ApplyCardDialogFragmentv2.this.squadManager != null) {
                                        ApplyCardDialogFragmentv2.this.squadManager.notifyPlayerListObservers();
                                    }

                                    Log.i(LABEL, "apply card success new amount : " + response.am);
                                    //Update cards
                                    Globals.data.club.cards.updateMiscCardData(cardListItem.cardData);

                                    //Update player status
                                    playerInTeam.updateStatus();

                                    // The count is read before notifyDataSetChanged. If it is zero
                                    // the dialog is dismissed, but the steps below still run.
                                    if(cardListAdapter.getCount() == 0) {
                                        dismiss();
                                    }

                                    cardListAdapter.notifyDataSetChanged();

                                    // Decides whether the player still needs this kind of card.
                                    // Injury closes once the injury is gone, and fitness and
                                    // morale close at 100 or more. Otherwise the header shows the
                                    // new value. Training types have no case, so their header
                                    // keeps the value from onCreateView.
                                    switch(cardType) {
                                        case INJURY_ANKLE:
                                        case INJURY_ARM:
                                        case INJURY_HEAD:
                                        case INJURY_LEG:
                                            if(playerInTeam.getPlayer().inj == null)
                                                dismiss();
                                            else
                                                header.setText(Settings.localization.get("tooltip.injury." + playerInTeam.getPlayer().inj.type, 
                                                        playerInTeam.getPlayer().inj.val - playerInTeam.getPlayer().inj.el));
                                            break;
                                        case FITNESS:
                                            if(playerInTeam.getPlayer().energy >= 100)
                                                dismiss();
                                            else
                                                header.setText(Settings.localization.get("energy") + ": " + playerInTeam.getPlayer().energy);
                                            break;
                                        case MORALE:
                                            // Refreshes the status again before reading morale for
                                            // the close check.
                                            playerInTeam.updateStatus();
                                            if(playerInTeam.getPlayer().morale >= 100)
                                                dismiss();
                                            else
                                                header.setText(Settings.localization.get("morale") + ": " + playerInTeam.getPlayer().morale);
                                            break;
                                    }
                                } else {
                                    Log.i(LABEL, "Apply card response msg : " + response.msg);
                                }
                            }
                        });
                    }
                };

                // Does nothing, so cancelling simply closes the confirmation.
                OnClickListener cancelListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                };
                ((MainActivity)ApplyCardDialogFragmentv2.this.getActivity())
                .confirm(
                        Settings.localization.get("card.apply.title", cardListItem.cardData.getHeader()),
                        Settings.localization.get("card.apply.message.player", cardListItem.cardData.getHeader(), playerInTeam.getPlayer().getName()),
                        Settings.localization.get("ok"), confirmListener,
                        Settings.localization.get("cancel"), cancelListener);
            } });

        return rootView;
    }

    /**
     * Gives CardListDialog the id of the layout's "apply_all" view, the same id the other apply
     * dialog returns.
     */
    @Override
    protected int bgResource() {
        return R.id.team_management_card_apply_all;
    }
}
