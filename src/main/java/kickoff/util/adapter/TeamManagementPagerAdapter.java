/*
 * Drives the five-page team management pager: page 0 is the draggable player list, 1 the formation
 * pitch, 2 strategy, 3 takers, and 4 (and any other index) the misc card list. Each page view is
 * inflated on first request, kept in a public field and re-added on later requests, while
 * destroyItem only detaches it, so page state survives paging. The player list loads reserved
 * players either from cached club cards or by an asynchronous fetch, then hands them to the squad
 * manager shared with the formation view. Clicks on that list either hit-test the row's small
 * icons, open the player card, or open a selector that places a player into an empty row.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;

import kickoff.model.player.Player;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.team.FormationView;
import kickoff.ui.team.PlayerListDragListener;
import kickoff.ui.team.PlayerListItem;
import kickoff.ui.team.StrategyView;
import kickoff.ui.team.TeamManagement;
import kickoff.ui.team.TeamManagementCardListItem;
import kickoff.ui.team.TeamManagementTakers;
import kickoff.util.Globals;
import kickoff.util.dragger.DragSortListView;

public class TeamManagementPagerAdapter extends PagerAdapter {

    /**
     * Page views are created lazily by instantiateItem and stay null until their page is first
     * requested.
     */
    public ListView playerListView;
    public FormationView formationView;
    public ListView cardsView;
    public StrategyView strategyView;
    public TeamManagementTakers takersView;

    private String LABEL = "TeamManagementPagerAdapter ";

    private TeamManagement teamManagement;

    /**
     * Guards initializeFormationView so the formation view is initialized once.
     */
    public boolean formationViewInitialized = false;

    public TeamManagementPagerAdapter(TeamManagement teamManagement) {
        this.teamManagement = teamManagement;
    }

    public boolean viewsCreated() {
        // Only the player list is checked; other pages may still be null.
        return playerListView!=null;
    }

    public void updateLists(int startChanging) {}

    private void initCardView(final Context ctx) {
        // The card list adapter is built only once misc cards are available; instantiateItem calls
        // this either at once or from the fetch callback.
        final TeamManagementCardListAdapter cardListAdapter = new TeamManagementCardListAdapter(teamManagement.getActivity());
        cardsView.setAdapter(cardListAdapter);

        cardsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long id) {
                final TeamManagementCardListItem cli = (TeamManagementCardListItem)view;
                // The screen and the tapped row are passed only through weak references, which do
                // not keep them from being garbage collected.
                Globals.openMiscCardOptions(ctx,
                        cli.cardData, new WeakReference<TeamManagement>(teamManagement), new WeakReference<>(cli));
            }
        });
    }

    public void initializeFormationView() {
        if(formationViewInitialized)
            return;

        DisplayMetrics dm = teamManagement.getActivity().getResources().getDisplayMetrics();
        // The pitch gets the full screen width and the height left after both header dimensions.
        // Example: a 1920 px display height minus 168 px and 144 px headers gives 1608.
        formationView.initialize(teamManagement.getSquadManager(), dm.widthPixels,
                Math.round(dm.heightPixels - teamManagement.getActivity().getResources().getDimension(R.dimen.headerHeight) -
                        teamManagement.getActivity().getResources().getDimension(R.dimen.teamManagementHeaderHeight)), true, false, Globals.data.club);

        formationViewInitialized = true;
    }

    public TeamManagementCardListAdapter getCardListAdapter() {
        // Returns null until page 4's list exists, and also while the misc fetch is pending, since
        // the adapter is set only after it.
        return cardsView==null?null:(TeamManagementCardListAdapter)cardsView.getAdapter();
    }

    public TeamManagementPlayerListAdapter getPlayerListAdapter() {
        // Null before page 0 is built; otherwise the adapter set in instantiateItem.
        return playerListView==null?null:(TeamManagementPlayerListAdapter)playerListView.getAdapter();
    }

    /**
     * Hit-tests the list's last recorded touch against v, edges inclusive. The vertical position
     * is made relative to the list by subtracting the list's screen y. The horizontal position
     * is made relative to the list by subtracting the list's screen x.
     */
    private boolean performClickOnItem(View v) {
        // The cast relies on the inflated layout producing a DragSortListView, the type that
        // exposes the last touch coordinates read below.
        DragSortListView listView = (DragSortListView)playerListView;

        int[] listSubviewPos = new int[2];
        v.getLocationOnScreen(listSubviewPos);
        int[] listMainPos = new int[2];
        playerListView.getLocationOnScreen(listMainPos);

        // Example: list at screen y 200 and icon at screen y 650 with height 40 give a relative
        // top of 450, so touches with y from 450 to 490 count as hits.
        int[] listPos = new int[]{listSubviewPos[0] - listMainPos[0], listSubviewPos[1] - listMainPos[1]};

        int touchX = listView.getTouchX();
        int touchY = listView.getTouchY();

        if(touchX >= listPos[0] && touchX <= listPos[0] + v.getWidth()) {
            if(touchY >= listPos[1] && touchY <= listPos[1] + v.getHeight()) {
                v.performClick();
                return true;
            }
        }
        return false;
    }

    // must initialize views that it instantiates
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        DisplayMetrics dm = teamManagement.getActivity().getResources().getDisplayMetrics();

        // Each case adds the cached or newly built view at index 0 of the container and returns
        // that same view, which isViewFromObject matches by identity.
        switch(position) {

            case 0:
                if(playerListView==null) {
                    playerListView = (ListView)ViewGroup.inflate(teamManagement.getActivity(), R.layout.teammanagement_playerlist_dslv, null);

                    playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @SuppressWarnings("ConstantConditions")
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                            PlayerListItem card = null;

                            // Maps the adapter position to a visible child index; a null child or
                            // a row without a player goes to the selector branch.
                            int firstVisible = playerListView.getFirstVisiblePosition() - playerListView.getHeaderViewsCount();
                            card = (PlayerListItem)playerListView.getChildAt(position - firstVisible);
                            View icon;

                            if(card != null && card.getPlayer() != null) {
                                icon = card.findViewById(R.id.icon);

                                // The row's small views are hit-tested in order: icon, contract,
                                // morale, energy. The first one under the last touch gets the
                                // click and ends handling; only if none is hit does the whole row
                                // open the player card.
                                if(icon!=null && icon.getVisibility()== View.VISIBLE)
                                    if(performClickOnItem(icon))
                                        return;

                                icon = card.findViewById(R.id.team_management_player_list_item_contract);

                                if(icon!=null && icon.getVisibility()== View.VISIBLE)
                                    if(performClickOnItem(icon))
                                        return;

                                icon = card.getMoraleView();
                                if(icon!=null && icon.getVisibility()== View.VISIBLE)
                                    if(performClickOnItem(icon))
                                        return;

                                icon = card.getEnergyView();
                                if(icon!=null && icon.getVisibility()== View.VISIBLE)
                                    if(performClickOnItem(icon))
                                        return;

                                ((MainActivity)teamManagement.getActivity()).openPlayerCard(teamManagement.getSquadManager(), card);
                            } else {
                                // Empty rows open a player selector; positions above 17 are
                                // reserved rows, which the selector learns through its last
                                // argument.
                                final TeamManagementPlayerListSelectorAdapter adapter2 = new TeamManagementPlayerListSelectorAdapter(teamManagement.getActivity(),
                                        teamManagement.getSquadManager(), position>17);
                                ((MainActivity)teamManagement.getActivity()).openSelector(adapter2, new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long id) {
                                        Player selectedPlayer = adapter2.getItem(pos);
                                        TeamManagementPlayerListAdapter adapter = (TeamManagementPlayerListAdapter) playerListView.getAdapter();
                                        // t stays 0 if the selected player's id is not found in
                                        // the list; rows with no player are skipped.
                                        int t = 0;
                                        for(int i = 0; i < adapter.getCount(); i++) {
                                            if(adapter.getItem(i) != null && adapter.getItem(i).id.equals(selectedPlayer.id)) {
                                                t = i;
                                                break;
                                            }
                                        }

                                        String pos_ = null;
                                        // Only rows below 18 have a formation slot; a reserved row
                                        // leaves the position id null.
                                        if(position<18) {
                                            pos_ = teamManagement.getSquadManager().getFormation().getSlots()[position].getId();
                                        }
                                        ((MainActivity)playerListView.getContext()).Log(Log.INFO, LABEL, "ADD PLAYER => f : " +
                                                (position) + ", t : " + t + ", pos : " + pos_ + ", selectedPlayer.id : " + selectedPlayer.id);

                                        selectedPlayer.setPosition(pos_);
                                        ((MainActivity)playerListView.getContext()).Log(Log.DEBUG, "swap", "swap players from: " +
                                                position + " to: " + t);
                                        // The clicked row goes in with a null player and row t
                                        // with the selected one, whose position was set just
                                        // above.
                                        teamManagement.getSquadManager().swapPlayers(position, null, t, selectedPlayer);
                                    }
                                });
                            }
                        }
                    });

                    // One PlayerListDragListener handles both the drag and the drop callbacks of
                    // the list, against the shared squad manager.
                    PlayerListDragListener listener = new PlayerListDragListener(playerListView, teamManagement.getSquadManager());
                    ((DragSortListView) playerListView).setDragListener(listener);
                    ((DragSortListView) playerListView).setDropListener(listener);

                    // For the user's own club, when player cards are missing or marked dirty, the
                    // list gets its adapter at once and shows the lineup while reserved players
                    // are fetched; the callback stores them in the squad manager and redraws the
                    // list and, if built, the formation view.
                    if(teamManagement.getClub().id.equals(Globals.data.club.id) && (Globals.data.club.cards.getPlayerCards()==null || Globals.data.club.cards.playerDirty)) {
                        final TeamManagementPlayerListAdapter adapter = new TeamManagementPlayerListAdapter(teamManagement.getActivity(), teamManagement.getSquadManager());
                        playerListView.setAdapter(adapter);
                        Globals.fetchReservedPlayers(teamManagement.getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                if(teamManagement.getSquadManager()!=null) {
                                    teamManagement.getSquadManager().setReserved(Globals.data.club.cards.getPlayerCards());
                                    adapter.notifyDataSetChanged();
                                }
                                if(formationView!=null)
                                    formationView.notifyReserved();
                            }
                        }, true);
                    } else {
                        // Otherwise the cached cards are set as reserved before the adapter is
                        // made, so its first count already includes them.
                        teamManagement.getSquadManager().setReserved(Globals.data.club.cards.getPlayerCards());
                        TeamManagementPlayerListAdapter adapter = new TeamManagementPlayerListAdapter(teamManagement.getActivity(), teamManagement.getSquadManager());
                        playerListView.setAdapter(adapter);
                    }
                }

                container.addView(playerListView, 0);
                return playerListView;

            case 1:
                if(formationView==null) {
                    formationView = (FormationView)ViewGroup.inflate(teamManagement.getActivity(), R.layout.teammanagement_formation, null);
                    // Initialized right after inflation; the flag keeps a later external call from
                    // running it twice.
                    initializeFormationView();
                }

                container.addView(formationView, 0);
                return formationView;

            case 2:
                if(strategyView==null) {
                    strategyView = (StrategyView)ViewGroup.inflate(teamManagement.getActivity(), R.layout.teammanagement_strategy, null);
                    // Strategy and takers pages use the same width and header-reduced height as
                    // the formation pitch.
                    strategyView.setStrategy(teamManagement.getSquadManager(), dm.widthPixels,
                            Math.round(dm.heightPixels - teamManagement.getActivity().getResources().getDimension(R.dimen.headerHeight) -
                                    teamManagement.getActivity().getResources().getDimension(R.dimen.teamManagementHeaderHeight)));
                }

                container.addView(strategyView, 0);
                return strategyView;

            case 3:
                if(takersView==null) {
                    takersView = (TeamManagementTakers)ViewGroup.inflate(teamManagement.getActivity(), R.layout.teammanagement_takers, null);
                    takersView.updateKickers((MainActivity)teamManagement.getActivity(), teamManagement.getSquadManager(), dm.widthPixels,
                            Math.round(dm.heightPixels - teamManagement.getActivity().getResources().getDimension(R.dimen.headerHeight) -
                                    teamManagement.getActivity().getResources().getDimension(R.dimen.teamManagementHeaderHeight)));
                }

                container.addView(takersView, 0);

                return takersView;

            case 4:
            default:
                if(cardsView==null) {
                    cardsView = (ListView)ViewGroup.inflate(teamManagement.getActivity(), R.layout.teammanagement_cards, null);

                    // The card list is set up at once when misc cards are loaded and clean;
                    // otherwise after fetchMisc completes, reading cardsView, which is assigned by
                    // then.
                    if(Globals.data.club.cards.miscLoaded() && !Globals.data.club.cards.miscDirty) {
                        initCardView(cardsView.getContext());
                    } else {
                        Globals.fetchMisc(new Runnable() {
                            @Override
                            public void run() {
                                initCardView(cardsView.getContext());
                            }
                        });
                    }
                }

                container.addView(cardsView, 0);
                return cardsView;
        }

    }

    @Override
    public int getCount() {
        // Must stay in step with the switch in instantiateItem, whose cases cover indices 0 to 4.
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view==o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the field keeps it, so instantiateItem re-adds the same
        // instance.
        container.removeView((View)object);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }
}
