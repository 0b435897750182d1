/*
 * Shows a dialog that applies one card from the club's stock to a player picked from the squad
 * list. newInstance stores the card, the squad manager and a callback on a new fragment, and
 * onCreateView fills the amount, header, label and player list from that card. Tapping a player
 * asks MainActivity for confirmation, then posts the card to the service's apply endpoint. When
 * the response result is 1, the dialog updates the remaining amount, the player's row, the global
 * club data and the squad observers. It then closes when no cards are left and runs the callback.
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
import android.widget.ImageView;
import android.widget.ListView;

import kickoff.model.card.CardType;
import kickoff.model.card.MiscCardData;
import kickoff.model.response.ApplyCardResponse;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.welcome.CardListDialog;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.adapter.ApplyCardPlayerListAdapter;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class ApplyCardDialogFragment extends CardListDialog {
    private String LABEL = "ApplyCardDialogFragment";
    /**
     * Holds the most recently created instance; each newInstance call overwrites it.
     */
    private static ApplyCardDialogFragment dialogFragment;

    private KickOffTextView amount;
    private KickOffTextView value;
    private KickOffTextView header;
    private KickOffTextView title;
    private KickOffTextView label;
    private ImageView headerImg;
    private View backView;
    private View rootView;

    /**
     * The card being applied; after each successful apply its amount is replaced with the count
     * the server returns, so later text and the club card store see the new count.
     */
    private MiscCardData cardData;
    private SquadManager squadManager;
    /**
     * Optional hook, run only after a successful apply; null is allowed.
     */
    private Runnable onResponse;
    private ApplyCardPlayerListAdapter playerListAdapter;

    /**
     * Create a new dialog fragment
     */
    public static ApplyCardDialogFragment newInstance(SquadManager squadManager, MiscCardData cardData, Runnable onResponse) {
        // The values are kept in plain fields, not in fragment arguments, so they exist only on
        // this instance.
        dialogFragment = new ApplyCardDialogFragment();

        dialogFragment.cardData = cardData;
        dialogFragment.squadManager = squadManager;
        dialogFragment.onResponse = onResponse;

        return dialogFragment;
    }

    /**
     * Initialize layout elements
     */
    private void init() {
        // Must run after rootView is inflated, since every lookup goes through it.
        amount = (KickOffTextView) rootView.findViewById(R.id.team_management_card_apply_amount);
        value = (KickOffTextView) rootView.findViewById(R.id.team_management_card_apply_value);
        title = (KickOffTextView) rootView.findViewById(R.id.team_management_card_apply_title);

        // Kept as a plain View because it only receives a background drawable.
        backView = rootView.findViewById(R.id.team_management_card_apply_back);

        header = (KickOffTextView) rootView.findViewById(R.id.team_management_card_apply_header);
        headerImg = (ImageView) rootView.findViewById(R.id.team_management_card_apply_header_img);
        label = (KickOffTextView) rootView.findViewById(R.id.team_management_card_apply_label);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.teammanagement_card_apply, container, false);

        init();

        // A recreated fragment has no card data or squad, so it closes instead of showing.
        if(cardData == null || squadManager == null) {
            dismiss();
            return rootView;
        }


        // Picks the singular or plural word from the count, e.g. 1 uses "amount.s" and 3 gives "3
        // " plus "amount.p".
        amount.setText(cardData.amount + " " + (cardData.amount == 1 ? Settings.localization.get("amount.s") : Settings.localization.get("amount.p")));
        value.setText(cardData.getApplyValueDisplay());
        title.setUpperCaseText(cardData.getHeader());

        DrawableCacher.setDrawable(headerImg, cardData.getIcon());
        CardType type = cardData.getCardType();
        // Fitness and morale cards hide the category label; every other card type shows its
        // category.
        if(type == CardType.FITNESS || type == CardType.MORALE) {
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(cardData.getCategory());
        }

        header.setUpperCaseText(Settings.localization.get("card.apply.title", cardData.getHeader()));

        DrawableCacher.setDrawable(backView, cardData.getApplyBackgroundIcon());

        playerListAdapter = new ApplyCardPlayerListAdapter(this, squadManager, cardData);

        // listView is not declared here, so it is a field inherited from CardListDialog.
        listView = (ListView) rootView.findViewById(R.id.team_management_card_apply_player_list);
        listView.setAdapter(playerListAdapter);

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Assumes the adapter builds every row as an ApplyCardPlayerListItem.
                final ApplyCardPlayerListItem playerListItem = (ApplyCardPlayerListItem) view;

                // Runs only when the user accepts the confirm dialog; cancelling leaves all state
                // unchanged.
                OnClickListener confirmListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Apply the card!
                        String url = String.format("%s/apply", Settings.serviceUrl);

                        // Carries its own leading ampersand so it can sit between the value and
                        // category fields.
                        String p = "&p=" + playerListItem.getPlayer().id;

                        // Form body has the shape ty=<type>&val=<value>&p=<player
                        // id>&cat=<category>.
                        String content = "ty=" + cardData.type + "&val=" + cardData.value + p + "&cat=" + cardData.category;
                        RestClient rest = new RestClient();
                        rest.post(url, content, new JsonResponseHandler<ApplyCardResponse>(ApplyCardResponse.class) {
                            @Override
                            public void onSuccess(int arg0, Header[] arg1, ApplyCardResponse response) {
                                // Any other result is only logged, with no change to data or
                                // views.
                                if(response.result == 1) {
                                    cardData.amount = response.am;

                                    KickOffTextView amount = (KickOffTextView) rootView.findViewById(R.id.team_management_card_apply_amount);
                                    if(amount != null) {
                                        amount.setText(response.am + " " + (response.am == 1 ? Settings.localization.get("amount.s") : Settings.localization.get("amount.p")));
                                    }
                                    playerListItem.applyCard();


                                    // Updates the player's local data with the card, then notifies
                                    // squad observers so other squad views refresh.
                                    Globals.applyCard(cardData, playerListItem.getPlayer());
                                    ApplyCardDialogFragment.this.squadManager.notifyPlayerListObservers();

                                    Log.i(LABEL, "Apply card success new amount : " + response.am);

                                    // Refreshes the amount field only while the fragment is
                                    // attached; cardData.amount now equals response.am.
                                    if(getActivity() != null) {
                                        ApplyCardDialogFragment.this.amount.setText(cardData.amount + " " + (cardData.amount == 1 ? Settings.localization.get("amount.s") : Settings.localization.get("amount.p")));
                                    }
                                    //Update cards
                                    Globals.data.club.cards.updateMiscCardData(cardData);

                                    // A count of zero closes the dialog, but the adapter refresh
                                    // and callback below still run.
                                    if(response.am == 0) {
                                        dismiss();
                                    }

                                    playerListAdapter.notifyDataSetChanged();

                                    if(onResponse != null) {
                                        onResponse.run();
                                    }
                                } else {
                                    Log.i(LABEL, "apply card response msg : " + response.msg);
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
                ((MainActivity)ApplyCardDialogFragment.this.getActivity())
                .confirm(
                        Settings.localization.get("card.apply.title", cardData.getHeader()),
                        Settings.localization.get("card.apply.message.player", cardData.getHeader(), playerListItem.getPlayer().getName()),
                        Settings.localization.get("ok"), confirmListener,
                        Settings.localization.get("cancel"), cancelListener);
            } });

        return rootView;
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Gives CardListDialog the id of the layout's "apply_all" view; the other apply dialog returns
     * the same id.
     */
    @Override
    protected int bgResource() {
        return R.id.team_management_card_apply_all;
    }
}
