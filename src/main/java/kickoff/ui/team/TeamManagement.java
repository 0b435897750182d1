/*
 * Runs the team management screen. This is a five-page pager (lineup, formation, tactics, kickers,
 * cards) with matching tab headers, a per-page inner menu in the activity, and an info bar showing
 * chemistry, overall, formation and manager. Edits go through a SquadManager built over a clone of
 * the club's team. The fragment registers with that manager as player-list, formation and manager
 * observer, and its update callbacks refresh the info bar. onStart creates a TeamUpdater over the
 * club and the same SquadManager, and onStop marks it inactive and calls updateChanges. On the
 * first visit the fragment also feeds the tutorial a target view, text keys and balloon and arrow
 * offsets for each of 17 steps.
 */
package kickoff.ui.team;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import kickoff.model.club.Club;
import kickoff.model.club.Team;
import kickoff.model.formation.Formations;
import kickoff.model.manager.Manager;
import kickoff.model.player.Player;
import kickoff.ui.KOTabFragment;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.tutorial.OnTutorialListener;
import kickoff.ui.tutorial.Tutorial;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Enums;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IFormationObserver;
import kickoff.util.Interfaces.IManagerObserver;
import kickoff.util.Interfaces.IPlayerListObserver;
import kickoff.util.Interfaces.TrainerActivityObserver;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.adapter.FormationAdapter;
import kickoff.util.adapter.TeamManagementCardListAdapter;
import kickoff.util.adapter.TeamManagementManagerSelectorAdapter;
import kickoff.util.adapter.TeamManagementPagerAdapter;
import kickoff.util.adapter.TeamManagementPlayerListAdapter;
import kickoff.util.listeners.InnerMenuListAdapterClickListener;
import kickoff.util.listeners.InnerMenuListener;

public class TeamManagement extends KOTabFragment implements InnerMenuListener, OnTutorialListener, TrainerActivityObserver, IPlayerListObserver, IFormationObserver, IManagerObserver {

    /**
     * Tag used by every Log call in this class.
     */
    private final static String LABEL = "TEAM MANAGEMENT";

    /**
     * Owns the page views; menu and tutorial code read its formationView and playerListView fields
     * directly, and onDestroy sets it to null.
     */
    private TeamManagementPagerAdapter adapter;
    /**
     * Holds the cloned team that all edits on this screen go to; null before onCreateView and
     * after onDestroy, which is why the update helpers check it.
     */
    private SquadManager squadManager;
    /**
     * Created in onStart, only when Globals.data exists, and used again in onStop.
     */
    private TeamUpdater updater;
    /**
     * Five tab header views in page order, so tabs[i] belongs to pager page i.
     */
    private View[] tabs;
    /**
     * Entries 0 and 1 are the alternating light and dark backgrounds for unselected tabs, entry 2
     * the selected background.
     */
    private Drawable[] headers;

    //TUTORIAL variables
    public static int _activeTab;
    /**
     * Two entries per tutorial step, left then top offset, read by getStepBalloonLeft and
     * getStepBalloonTop; 34 entries cover steps 0 to 16, so step 3 reads indexes 6 and 7 and gets
     * 100 and 50.
     */
    private static int[] tutorialBalloon = {0, 0, 25, 50, -150, 50, 100, 50, -325, 50, 0, 50, 25, 50, 25, 50, -250, 30, -250, 50, -325, 50, 50, 50, -50, 50, -150, 50, -250, 50, -325, 50, 50, -280};
    /**
     * Three entries per step (left offset, top offset, direction), 51 in all for steps 0 to 16;
     * step 3 reads indexes 9, 10 and 11 and gets 350, 0 and -1.
     */
    private static int[] tutorialArrow = {0, 0, 1, 50, 0, 1, 50, 0, 1, 350, 0, -1, 50, 0, -1, 20, 0, 1, 60, 0, 1, 60, 0, 1, -40, -20, 1, -10, 0, 1, 20, 0, -1, 80, 0, -1, 20, 0, 1, 20, 0, 1, 50, 0, -1, 50, 0, -1, 100, -280, -1};
    /**
     * Localization keys, one per tutorial step, filled by configTutorial; the header array's
     * length is the step count handed to the Tutorial.
     */
    private String[] tutorialHeaderTexts;
    private String[] tutorialDetailTexts;
    private boolean XLDevice;
    private TMInfoBar chemInfo, qualityInfo;
    private TextView formation;
    private KickOffTextView managerTextView;
    private FormationAdapter formationAdapter;

    /**
     * Reads the club from global data on each call, so it reflects whatever Globals.data holds at
     * that moment.
     */
    public Club getClub() {
        return Globals.data.club;
    }

    public SquadManager getSquadManager() {
        return squadManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops view, adapter and drawable references once the base class is done;
        // getPlayerListAdapter and the update helpers test for these nulls afterwards.
        this.rootView = null;
        this.adapter = null;
        this.updater = null;
        this.tabs = null;
        this.headers = null;
        ((MainActivity) getActivity()).setInnerMenu(0, null, null, null);
        // Cleared after the activity's inner menu was reset with null items and listener, so no
        // menu click listener still points at this fragment.
        this.squadManager = null;
        Log.i(LABEL, "TeamManagement destroyed.");
    }

    /**
     * Edits on this screen go to a clone of the club's team rather than the team itself. Before
     * building the manager, a trainer that carries only a player id gets its Player object
     * resolved through Globals.findPlayer.
     */
    protected SquadManager createSquadManager() {
        Team t = getClub().getTeam().clone();
        if (Globals.data.club.trainer.playerId != null) {
            Player p = Globals.findPlayer(Globals.data.club.trainer.playerId);
            Globals.data.club.trainer.setPlayer(p);
        }
        return new SquadManager(t);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activeTab = _activeTab;

        // Registration lets upgradeFinished refresh the squad views after a trainer upgrade.
        Globals.registerTrainerActivityObserver(this);

        // Has to exist before the info bar setup further down, which reads its team's chemistry,
        // overall, formation and manager.
        this.squadManager = createSquadManager();

        // Tab 0 starts selected, matching the selected background painted on tabs[0] below;
        // updatePagerTabBackgrounds compares new pages against this value.
        this.activeTab = 0;
        this.tabs = new View[]{
                rootView.findViewById(R.id.team_management_tab_lineup),
                rootView.findViewById(R.id.team_management_tab_formation),
                rootView.findViewById(R.id.team_management_tab_tactics),
                rootView.findViewById(R.id.team_management_tab_kickers),
                rootView.findViewById(R.id.team_management_tab_cards)};

        Resources r = getResources();
        this.headers = new Drawable[]{
                r.getDrawable(R.drawable.teammanagement_header_light),
                r.getDrawable(R.drawable.teammanagement_header_dark),
                r.getDrawable(R.drawable.teammanagement_header_selected),
        };
        // Unselected tabs alternate by index parity: tabs 0, 2 and 4 get the light background,
        // tabs 1 and 3 the dark one. updatePagerTabBackgrounds reuses the same parity rule when a
        // tab loses selection.
        for (int i = 0; i != tabs.length; ++i) {
            ViewHelper.setBackground(tabs[i], headers[i % 2]);
            // Copied into a final local so each anonymous listener keeps its own index.
            final int tabIndex = i;
            this.tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeTab(tabIndex);
                }
            });
        }
        // Overrides the parity background of tab 0 so it shows as selected, in line with activeTab
        // 0.
        ViewHelper.setBackground(tabs[0], headers[2]);

        adapter = new TeamManagementPagerAdapter(this);
        setPagerAdapter(adapter);

        // Page 0 is shown first, so its menu is installed here; onPageSelected installs the menus
        // of the other pages later.
        setLineupMenu();
        // Returns to the page that onSaveInstanceState stored under the same key.
        if (savedInstanceState != null) {
            changeTab(savedInstanceState.getInt("teamManagementState"));
        }
        // The tutorial runs only until the TEAM_MANAGEMENT flag is set, which onTutorialEnded
        // does.
        if (!Globals.checkVisited(Globals.VisitedFlag.TEAM_MANAGEMENT)) {
            configTutorial();
            Tutorial tut = (Tutorial) getActivity().findViewById(R.id.tutorial);
            // Hands over the step count, 17, taken from the header key array filled just above.
            tut.setOnTutorialListener(this, this.tutorialHeaderTexts.length);
            // One-shot listener that removes itself on the first layout pass, then calls
            // moveToView once the step targets have been laid out and have positions.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    Tutorial tut = (Tutorial) getActivity().findViewById(R.id.tutorial);
                    tut.moveToView(false);
                }
            });
        }

        this.chemInfo = (TMInfoBar) rootView.findViewById(R.id.chemInfo);
        this.qualityInfo = (TMInfoBar) rootView.findViewById(R.id.qualityInfo);
        this.formation = (TextView) rootView.findViewById(R.id.formation);
        this.managerTextView = (KickOffTextView) rootView.findViewById(R.id.manager);

        // The list is built from Formations.formations in its own order, so a selector position
        // maps straight back to the same array index in the click handler below.
        formationAdapter = new FormationAdapter((MainActivity) this.getContext(), new ArrayList<>(Arrays.asList(Formations.formations)));

        this.formation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getContext()).openSelector(formationAdapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position i indexes the same array the adapter was built from, and the
                        // change goes through the SquadManager rather than the club's team.
                        squadManager.setFormation(Formations.formations[i]);
                    }
                });
            }
        });

        // The int cast truncates chem, so a value of 7.9 shows as 7; updateCheminfo applies the
        // same cast later.
        this.chemInfo.config("chem", (int) this.squadManager.getTeam().chem);
        this.qualityInfo.config("title.overall", this.squadManager.getTeam().overall);
        // Both bars open a localized tooltip anchored to the bar that was tapped.
        this.chemInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((MainActivity) getContext()).showInfoTextView(chemInfo, Settings.localization.get("tooltip.chem"), false);
            }
        });
        this.qualityInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((MainActivity) getContext()).showInfoTextView(qualityInfo, Settings.localization.get("tooltip.overall"), false);
            }
        });

        // Fills the formation and manager labels from the current team before the observer
        // registrations that follow.
        updateFormationInfo();
        updatemanagerInfo();
        this.squadManager.registerForManager(this);
        this.squadManager.registerForPlayerList(this);
        this.squadManager.registerForFormation(this);
        // One-shot layout pass that splits the screen width into 20 units and gives formation 3,
        // chemistry 6, quality 6 and manager 5, which adds up to all 20. On a 1080 px wide screen
        // a unit is 54 px, giving 162, 324, 324 and 270 px; integer division drops remainders, so
        // a 1090 px screen also gets 54 px units.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = getResources().getDisplayMetrics().widthPixels / 20;
                ViewGroup.LayoutParams layoutParams = formation.getLayoutParams();
                layoutParams.width = 3 * width;
                formation.setLayoutParams(layoutParams);
                layoutParams = chemInfo.getLayoutParams();
                layoutParams.width = 6 * width;
                chemInfo.setLayoutParams(layoutParams);
                layoutParams = qualityInfo.getLayoutParams();
                layoutParams.width = 6 * width;
                qualityInfo.setLayoutParams(layoutParams);
                layoutParams = managerTextView.getLayoutParams();
                layoutParams.width = 5 * width;
                managerTextView.setLayoutParams(layoutParams);
            }
        });
        return rootView;
    }

    @Override
    protected float getButtonContainerHeight() {
        // The base class gets the tab header row height from a dimension resource.
        return getResources().getDimension(R.dimen.teamManagementHeaderHeight);
    }

    @Override
    protected void activateButton(int index) {
        // Repaints only the tab headers; the inner menu for the page is set in onPageSelected.
        updatePagerTabBackgrounds(index);

    }

    @Override
    public void onPageSelected(int i) {
        super.onPageSelected(i);
        // Each page installs its own inner menu; pages 2 to 4 clear it by passing null items and a
        // null listener.
        switch (i) {
            case 0:
                setLineupMenu();
                break;
            case 1:
                setFormationMenu();
                break;
            case 2:
                setTacticsMenu();
                break;
            case 3:
                setKickersMenu();
                break;
            case 4:
                setCardsMenu();
                break;
        }
    }

    private void setLineupMenu() {
        String label1 = Settings.localization.get("tm.menu1");
        String label2 = Settings.localization.get("tm.menu2");
        String label3 = Settings.localization.get("tm.menu3");
        String label4 = Settings.localization.get("tm.menu4");
        // tm.menu4 comes first, so menu index 0 is label4, and innerMenuSelected decodes indexes
        // against exactly this order. The XH layouts leave out tm.menu2 and get three entries.
        // XLARGE gets no menu, and innerMenuSelected always shows the ALL view there.
        switch (Globals.getLayoutType(getActivity())) {
            case SMALL:
                ((MainActivity)getActivity()).setInnerMenu(0, null, new String[]{label4, label1, label2, label3}, new InnerMenuListAdapterClickListener(this));
                break;
            case NORMALH:
                ((MainActivity) getActivity()).setInnerMenu(0, null, new String[]{label4, label1, label2, label3}, new InnerMenuListAdapterClickListener(this));
                break;
            case NORMALXH:
                ((MainActivity) getActivity()).setInnerMenu(0, null, new String[]{label4, label1, label3}, new InnerMenuListAdapterClickListener(this));
                break;
            case LARGEH:
                ((MainActivity) getActivity()).setInnerMenu(0, null, new String[]{label4, label1, label2, label3}, new InnerMenuListAdapterClickListener(this));
                break;
            case LARGEXH:
                ((MainActivity) getActivity()).setInnerMenu(0, null, new String[]{label4, label1, label3}, new InnerMenuListAdapterClickListener(this));
                break;
            case XLARGE:
                ((MainActivity) getActivity()).setInnerMenu(0, null, null, null);
                break;
            case DEFAULT:
                ((MainActivity) getActivity()).setInnerMenu(0, null, new String[]{label4, label1, label2, label3}, new InnerMenuListAdapterClickListener(this));
                break;
        }
    }

    /**
     * Entry 0 is energy and entry 1 morale, matching the page 1 index checks in innerMenuSelected.
     */
    private void setFormationMenu() {
        ((MainActivity) getActivity()).setInnerMenu(0, null,
                new String[]{Settings.localization.get("energy"), Settings.localization.get("morale")}, new InnerMenuListAdapterClickListener(this));
    }

    private void setTacticsMenu() {
        ((MainActivity) getActivity()).setInnerMenu(0, null,
                null, null);
    }

    private void setKickersMenu() {
        ((MainActivity) getActivity()).setInnerMenu(0, null,
                null, null);
    }

    private void setCardsMenu() {
        ((MainActivity) getActivity()).setInnerMenu(0, null,
                null, null);
    }

    /**
     * Does nothing unless the lineup page is current. Otherwise it picks a view type per layout:
     * FOCO on most layouts, POFLFO on the two XH layouts and ALL on XLARGE. Tutorial step 10 calls
     * it.
     */
    public void showFormation() {
        if (getCurrentItem() == 0) {
            switch (Globals.getLayoutType(getActivity())) {
                case XLARGE:
                    getPlayerListAdapter().showList(Enums.PlayerListItemViewType.ALL);
                    break;
                case LARGEXH:
                    getPlayerListAdapter().showList(Enums.PlayerListItemViewType.POFLFO);
                    break;
                case LARGEH:
                    getPlayerListAdapter().showList(Enums.PlayerListItemViewType.FOCO);
                    break;
                case NORMALXH:
                    getPlayerListAdapter().showList(Enums.PlayerListItemViewType.POFLFO);
                    break;
                case NORMALH:
                    getPlayerListAdapter().showList(Enums.PlayerListItemViewType.FOCO);
                    break;
                case SMALL:
                    getPlayerListAdapter().showList(Enums.PlayerListItemViewType.FOCO);
                    break;
                default:
                    getPlayerListAdapter().showList(Enums.PlayerListItemViewType.FOCO);
                    break;

            }

        }

    }

    @Override
    public void innerMenuSelected(int index) {

        Log.i(LABEL, "innerMenuSelected :" + index);

        // An index means different things per page and per layout, so it must stay in step with
        // the label arrays built in setLineupMenu and setFormationMenu.
        switch (this.getCurrentItem()) {
            case 0:

                switch (Globals.getLayoutType(getActivity())) {
                    case XLARGE:
                        getPlayerListAdapter().showList(Enums.PlayerListItemViewType.ALL);
                        break;
                    // Three-entry menu (label4, label1, label3): index 0 gives POTR, index 1
                    // POFLFO, and any higher index COENMO; NORMALXH below uses the same mapping.
                    case LARGEXH:
                        if (index == 0) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.POTR);
                        } else if (index == 1) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.POFLFO);
                        } else {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.COENMO);
                        }
                        break;
                    // Four-entry menu (label4, label1, label2, label3): indexes 0 to 3 give TR,
                    // POFL, FOCO and ENMO, and the final else also catches anything above 3;
                    // NORMALH, SMALL and default repeat this mapping.
                    case LARGEH:
                        if (index == 0) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.TR);
                        } else if (index == 1) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.POFL);
                        } else if (index == 2) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.FOCO);
                        } else {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.ENMO);
                        }
                        break;
                    case NORMALXH:
                        if (index == 0) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.POTR);
                        } else if (index == 1) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.POFLFO);
                        } else {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.COENMO);
                        }
                        break;
                    case NORMALH:
                        if (index == 0) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.TR);
                        } else if (index == 1) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.POFL);
                        } else if (index == 2) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.FOCO);
                        } else {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.ENMO);
                        }
                        break;
                    case SMALL:
                        if (index == 0) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.TR);
                        } else if (index == 1) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.POFL);
                        } else if (index == 2) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.FOCO);
                        } else {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.ENMO);
                        }

                        break;
                    default:
                        if (index == 0) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.TR);
                        } else if (index == 1) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.POFL);
                        } else if (index == 2) {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.FOCO);
                        } else {
                            getPlayerListAdapter().showList(Enums.PlayerListItemViewType.ENMO);
                        }
                        break;

                }

                break;
            // Switches the formation page between its energy and morale displays; other indexes
            // are ignored, and pages 2 to 4 have no menu and no case here.
            case 1:
                if (index == 0) {
                    adapter.formationView.showEnergy();
                } else if (index == 1) {
                    adapter.formationView.showMorale();
                }
                break;
        }
    }

    /**
     * Returns early when the page is already selected. Otherwise the old tab gets its parity
     * background back and the new tab the selected one, so moving from tab 1 to tab 3 paints tab 1
     * with headers[1] and tab 3 with headers[2].
     */
    private void updatePagerTabBackgrounds(int pageIndex) {
        if (pageIndex == activeTab) {
            return;
        }
        ViewHelper.setBackground(tabs[activeTab], headers[activeTab % 2]);
        ViewHelper.setBackground(tabs[pageIndex], headers[2]);
        activeTab = pageIndex;
    }


    /**
     * Returns null once onDestroy has cleared the pager adapter, so callers must check the result.
     */
    public TeamManagementPlayerListAdapter getPlayerListAdapter() {
        if (this.adapter != null) {
            return this.adapter.getPlayerListAdapter();
        }
        return null;
    }

    public TeamManagementCardListAdapter getCardListAdapter() {
        return this.adapter.getCardListAdapter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the page only when the pager exists; onCreateView reads the same key back.
        if (getPager() != null) {
            outState.putInt("teamManagementState", getCurrentItem());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.updater.active = false;
        this.updater.updateChanges();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Globals.data != null) {
            // A new TeamUpdater is made on every start over the current club and squad manager,
            // and the matching onStop marks it inactive before calling updateChanges.
            this.updater = new TeamUpdater(getActivity(), Globals.data.club, squadManager);
        }
    }

    /**
     * Scrolls to the top first so that the first visible position is the list's first row.
     */
    public PlayerListItem getFirstPlayer() {
        adapter.playerListView.scrollTo(0, 0);
        return (PlayerListItem) adapter.playerListView.getItemAtPosition(adapter.playerListView.getFirstVisiblePosition());
    }

    /**
     * Forwards the first and last index to the list adapter; tutorial step 11 passes 0 and 1, and
     * step 12 reverts this through backToNormal.
     */
    public void changePlayerListItems(int firstOrangeIndex, int lastOrangeIndex) {
        TeamManagementPlayerListAdapter adapter = this.adapter.getPlayerListAdapter();
        if (adapter != null) {
            adapter.changeItems(firstOrangeIndex, lastOrangeIndex);
        }
    }

    public void backToNormal() {
        TeamManagementPlayerListAdapter adapter = this.adapter.getPlayerListAdapter();
        if (adapter != null) {
            adapter.normalizeItems();
        }
    }

    /**
     * Loads 17 header keys and 17 detail keys, one for each step 0 to 16. The numbering skips 5,
     * so step 4 uses header6 and detail6. XLDevice records whether the layout is XLARGE.
     */
    private void configTutorial() {
        if (Globals.getLayoutType(getActivity()) == Enums.Layouts.XLARGE) {
            this.tutorialHeaderTexts = new String[]{
                    "tutorial.tm.mobile.header1",
                    "tutorial.tm.mobile.header2",
                    "tutorial.tm.mobile.header3",
                    "tutorial.tm.mobile.header4",
                    "tutorial.tm.mobile.header6",
                    "tutorial.tm.mobile.header7",
                    "tutorial.tm.mobile.header8",
                    "tutorial.tm.mobile.header9",
                    "tutorial.tm.mobile.header10",
                    "tutorial.tm.mobile.header11",
                    "tutorial.tm.mobile.header12",
                    "tutorial.tm.mobile.header13",
                    "tutorial.tm.mobile.header14",
                    "tutorial.tm.mobile.header15",
                    "tutorial.tm.mobile.header16",
                    "tutorial.tm.mobile.header17",
                    "tutorial.tm.mobile.header18"
            };
            this.tutorialDetailTexts = new String[]{"tutorial.tm.mobile.detail1",
                    "tutorial.tm.mobile.detail2",
                    "tutorial.tm.mobile.detail3",
                    "tutorial.tm.mobile.detail4",
                    "tutorial.tm.mobile.detail6",
                    "tutorial.tm.mobile.detail7",
                    "tutorial.tm.mobile.detail8",
                    "tutorial.tm.mobile.detail9",
                    "tutorial.tm.mobile.detail10",
                    "tutorial.tm.mobile.detail11",
                    "tutorial.tm.mobile.detail12",
                    "tutorial.tm.mobile.detail13",
                    "tutorial.tm.mobile.detail14",
                    "tutorial.tm.mobile.detail15",
                    "tutorial.tm.mobile.detail16",
                    "tutorial.tm.mobile.detail17",
                    "tutorial.tm.mobile.detail18"
            };
            XLDevice = true;
        } else {
            XLDevice = false;
            this.tutorialHeaderTexts = new String[]{"tutorial.tm.mobile.header1",
                    "tutorial.tm.mobile.header2",
                    "tutorial.tm.mobile.header3",
                    "tutorial.tm.mobile.header4",
                    "tutorial.tm.mobile.header6",
                    "tutorial.tm.mobile.header7",
                    "tutorial.tm.mobile.header8",
                    "tutorial.tm.mobile.header9",
                    "tutorial.tm.mobile.header10",
                    "tutorial.tm.mobile.header11",
                    "tutorial.tm.mobile.header12",
                    "tutorial.tm.mobile.header13",
                    "tutorial.tm.mobile.header14",
                    "tutorial.tm.mobile.header15",
                    "tutorial.tm.mobile.header16",
                    "tutorial.tm.mobile.header17",
                    "tutorial.tm.mobile.header18"
            };
            this.tutorialDetailTexts = new String[]{"tutorial.tm.mobile.detail1",
                    "tutorial.tm.mobile.detail2",
                    "tutorial.tm.mobile.detail3",
                    "tutorial.tm.mobile.detail4",
                    "tutorial.tm.mobile.detail6",
                    "tutorial.tm.mobile.detail7",
                    "tutorial.tm.mobile.detail8",
                    "tutorial.tm.mobile.detail9",
                    "tutorial.tm.mobile.detail10",
                    "tutorial.tm.mobile.detail11",
                    "tutorial.tm.mobile.detail12",
                    "tutorial.tm.mobile.detail13",
                    "tutorial.tm.mobile.detail14",
                    "tutorial.tm.mobile.detail15",
                    "tutorial.tm.mobile.detail16",
                    "tutorial.tm.mobile.detail17",
                    "tutorial.tm.mobile.detail18"
            };
        }
    }

    @Override
    public boolean checkReady() {

        // The tutorial waits for this check because steps 7 to 11 read rows of playerListView.
        return (adapter != null) && (adapter.playerListView != null);

    }

    @Override
    public View getStepTarget(int stepNumber) {
        // Scrolls the list to the top on every step so the row-based steps see the list's first
        // row as child 0.
        if (adapter != null && adapter.playerListView != null) {
            adapter.playerListView.scrollTo(0, 0);
        }
        View target = null;
        switch (stepNumber) {
            // Step 0 only switches to the lineup page and returns no target.
            case 0:
                changeTab(0);
                break;
            case 1:
                target = getActivity().findViewById(R.id.headerCash);
                break;
            case 2:
                target = getActivity().findViewById(R.id.headerMatch);
                break;
            case 3:
                target = rootView.findViewById(R.id.infoHeader);
                break;
            case 4:
                target = rootView.findViewById(R.id.manager);
                break;
            case 5:
                target = rootView.findViewById(R.id.chemAndQuality);
                break;
            case 6:
                // From step 6 on, the tab buttons stay shown with auto animation off; step 16 and
                // onTutorialEnded turn both back.
                this.disableAutoAnimation = true;
                showButtonContainer(false);
                target = rootView.findViewById(R.id.team_management_tab_lineup);
                break;
            case 7:
                target = adapter.playerListView.getChildAt(0);
                break;
            case 8:
                target = adapter.playerListView.getChildAt(0).findViewById(R.id.team_management_player_list_item_pos_all);
                break;

            case 9:
                // Hides the row's formation view for this step; step 10 makes it visible again
                // after showFormation.
                adapter.playerListView.getChildAt(0).findViewById(R.id.team_management_player_list_item_formation).setVisibility(View.INVISIBLE);
                target = adapter.playerListView.getChildAt(0).findViewById(R.id.team_management_player_list_item_flag);
                break;

            case 10:
                showFormation();
                adapter.playerListView.getChildAt(0).findViewById(R.id.team_management_player_list_item_formation).setVisibility(View.VISIBLE);
                target = adapter.playerListView.getChildAt(0).findViewById(R.id.team_management_player_list_item_formation);
                break;
            case 11:
                // Marks rows 0 to 1 through the list adapter; step 12 undoes this with
                // backToNormal before leaving the lineup page.
                changePlayerListItems(0, 1);
                target = adapter.playerListView.getChildAt(0);
                break;
            case 12:
                backToNormal();
                // Steps 12 to 15 walk through tabs 1 to 4 and point at each tab's header.
                changeTab(1);
                target = rootView.findViewById(R.id.team_management_tab_formation);
                break;
            case 13:
                changeTab(2);
                target = rootView.findViewById(R.id.team_management_tab_tactics);
                break;
            case 14:
                changeTab(3);
                target = rootView.findViewById(R.id.team_management_tab_kickers);
                break;
            case 15:
                changeTab(4);
                target = rootView.findViewById(R.id.team_management_tab_cards);
                break;
            case 16:
                // The last step turns animation back on, hides the tab buttons and re-enables the
                // activity menu before pointing at its open button.
                this.disableAutoAnimation = false;
                hideButtonContainer(false);
                ((MainActivity) getActivity()).setMenuEnabled(true);
                target = getActivity().findViewById(R.id.openMenuButton);
                break;
        }

        return target;
    }

    @Override
    public String getStepHeader(int stepNumber) {
        // stepNumber indexes the key array directly, so it must stay below its length of 17;
        // getStepDetail relies on the same bound.
        return tutorialHeaderTexts[stepNumber];
    }

    @Override
    public String getStepDetail(int stepNumber) {
        return tutorialDetailTexts[stepNumber];
    }

    @Override
    public int getStepBalloonLeft(int stepNumber) {
        // Step n reads entries 2n and 2n+1, so step 16 reads 32 and 33, the last two entries.
        return tutorialBalloon[stepNumber * 2];
    }

    @Override
    public int getStepBalloonTop(int stepNumber) {
        return tutorialBalloon[stepNumber * 2 + 1];
    }

    @Override
    public int getStepArrowLeft(int stepNumber) {
        // Step n reads entries 3n, 3n+1 and 3n+2, so step 16 reads 48 to 50, the last three
        // entries.
        return tutorialArrow[stepNumber * 3];
    }

    @Override
    public int getStepArrowTop(int stepNumber) {
        return tutorialArrow[stepNumber * 3 + 1];
    }

    @Override
    public int getStepArrowDir(int stepNumber) {
        return tutorialArrow[stepNumber * 3 + 2];
    }

    @Override
    public int getFragmentLeft() {
        // Window coordinates from getLocationInWindow, not screen coordinates; getFragmentTop
        // takes the second element of the same call.
        int[] loc = new int[2];
        rootView.getLocationInWindow(loc);
        return loc[0];
    }

    @Override
    public int getFragmentTop() {
        int[] loc = new int[2];
        rootView.getLocationInWindow(loc);
        return loc[1];
    }

    @Override
    public int getFragmentWidth() {
        return rootView.getWidth();
    }

    @Override
    public int getFragmentHeight() {
        return rootView.getHeight();
    }

    @Override
    public void onTutorialEnded() {
        // Restores the same animation and button state as step 16 and returns to the first tab.
        // Then it sets the visited flag, so onCreateView does not start the tutorial again.
        this.disableAutoAnimation = false;
        hideButtonContainer(true);
        changeTab(0);
        Globals.updateVisited(Globals.VisitedFlag.TEAM_MANAGEMENT);

    }

    @Override
    public void upgradeStarted(TrainerActivityObserver.UpgradeType type) {

    }

    /**
     * Re-notifies the SquadManager's player-list and formation observers, this fragment among
     * them, so the views redraw after a trainer upgrade. Skipped once onDestroy has cleared the
     * manager.
     */
    @Override
    public void upgradeFinished(TrainerActivityObserver.UpgradeType type, String id) {
        if (this.squadManager != null) {
            this.squadManager.notifyPlayerListObservers();
            this.squadManager.notifyFormationObservers();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void updateFormation() {
        // Formation and manager changes also refresh the chemistry and overall bars; a player list
        // change refreshes only those two bars.
        updateFormationInfo();
        updateCheminfo();
        updateQualityinfo();
    }

    @Override
    public void updateManager() {
        updatemanagerInfo();
        updateCheminfo();
        updateQualityinfo();

    }

    @Override
    public void updatePlayerList() {
        updateCheminfo();
        updateQualityinfo();
    }

    private void updateCheminfo() {
        if (this.chemInfo != null && this.squadManager != null) {
            // Same truncating int cast as in onCreateView.
            this.chemInfo.setValue((int) this.squadManager.getTeam().chem);
        }
    }

    private void updateQualityinfo() {
        if (this.qualityInfo != null && this.squadManager != null) {
            this.qualityInfo.setValue(this.squadManager.getTeam().overall);
        }
    }

    private void updateFormationInfo() {
        if (this.formation != null && this.squadManager != null) {
            // Shows the formation's long label taken from the SquadManager's team.
            this.formation.setText(this.squadManager.getTeam().getFormation().getLongLabel());
        }
    }

    private void updatemanagerInfo() {
        if (this.squadManager != null) {
            setManager(this.squadManager.getTeam().getManager());
        }
    }

    /**
     * A set manager shows its overall and short name and opens the manager card when tapped. A
     * null manager shows the localized noManager text, and tapping it opens a selector of managers
     * instead. Each call replaces the click listener set before.
     */
    public void setManager(Manager manager) {
        if (manager != null) {
            this.managerTextView.setText(manager.getOverall() + " " + manager.getShortName());
            this.managerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) TeamManagement.this.getContext()).openManagerCard(squadManager);
                }
            });

        } else {
            this.managerTextView.setLocalizedText("noManager");
            this.managerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runnable openManagerSelector = new Runnable() {
                        @Override
                        public void run() {
                            // Built inside the runnable, so the adapter is created whenever the
                            // runnable runs, including when it is passed as the callback to
                            // fetchReservedManagers.
                            final TeamManagementManagerSelectorAdapter adapter = new TeamManagementManagerSelectorAdapter((MainActivity) TeamManagement.this.getContext(), squadManager);
                            // With no managers to choose from, Globals.noManagers is called and no
                            // selector opens.
                            if (adapter.getCount() == 0) {
                                Globals.noManagers(getContext());
                                return;
                            }
                            ((MainActivity) TeamManagement.this.getContext()).openSelector(adapter, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Manager man = adapter.getItem(i);
                                    // Assigns the chosen manager through the SquadManager rather
                                    // than setting the label here.
                                    squadManager.setManager(man);
                                }
                            });
                        }
                    };
                    // Fetches reserved managers first when the manager cards were never loaded or
                    // are flagged dirty; otherwise the selector opens at once.
                    if (Globals.data.club.cards.getManagerCards() == null || Globals.data.club.cards.managerDirty) {
                        Globals.fetchReservedManagers(TeamManagement.this.getContext(), openManagerSelector, true);
                    } else {
                        openManagerSelector.run();
                    }
                }
            });

        }
    }

    @Override
    protected int getRootViewId() {
        // Layout inflated as rootView for this fragment; onCreateView looks up all its tab, info
        // bar and tutorial target ids in it.
        return R.layout.teammanagement;
    }
}
