/*
 * Shows and edits a team's corner, penalty, free-kick and captain takers as four groups of three
 * slots, each slot pairing an add button with a player photo. updateKickers supplies the activity,
 * squad manager and size, then init looks up the slot views, draws the team's current takers and
 * wires a click listener to each slot. A click reaches selectKicker, which records the group and
 * slot and opens the activity's selection list with that slot's current player. A later
 * updateKickerList call uses the recorded group and slot to rewrite the team's id array and redraw
 * the slots, then runs onSelect.
 */
package kickoff.ui.team;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import kickoff.model.club.Team;
import kickoff.model.player.Player;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickoffImageView;
import kickoff.ui.views.TeamManagementAddTakerButton;
import kickoff.util.Enums.Kickers;
import kickoff.util.ViewHelper;
import kickoff.util.listeners.ISelectKicker;
import kickoff.util.listeners.TeamManagementTakerClickListener;

public class TeamManagementTakers extends RelativeLayout implements ISelectKicker {

    private static final String LABEL = "TeamManagementTakers";

    /**
     * The four groups share one layout, so slots and photos are found inside each group by the
     * same ids, kicker_0 to kicker_2 and ph_0 to ph_2.
     */
    private TeamManagementGroupLayout corner;
    private TeamManagementGroupLayout penalty;
    private TeamManagementGroupLayout freekick;
    private TeamManagementGroupLayout captain;

    /**
     * Index i of each button array lines up with index i of the matching photo array and of the
     * team's id array for that group.
     */
    private TeamManagementAddTakerButton[] cornerButtons;
    private TeamManagementAddTakerButton[] penaltyButtons;
    private TeamManagementAddTakerButton[] freekickButtons;
    private TeamManagementAddTakerButton[] captainButtons;

    private KickoffImageView[] cornerPhs;
    private KickoffImageView[] penaltyPhs;
    private KickoffImageView[] freekickPhs;
    private KickoffImageView[] captainPhs;

    /**
     * Source of the Team whose co, fk, pe and ca arrays are read and written; init does nothing
     * until this is set.
     */
    private SquadManager squadManager;

    /**
     * Full size handed in by updateKickers; init gives each group half of each side.
     */
    private int width;
    private int height;
    private View.OnClickListener takersOnClickListener;
    private boolean initialized = false;
    /**
     * Opens the player selection list from selectKicker; it must be set before any slot is
     * clicked.
     */
    private MainActivity mainActivity;
    /**
     * Resource id of the last clicked slot, set by selectKicker and mapped to an index 0 to 2 when
     * the choice is applied.
     */
    private int slotId;
    /**
     * Group of the last clicked slot; updateKickerList switches on it, so it must be set by
     * selectKicker first or the switch throws a NullPointerException.
     */
    private Kickers kickerType;
    /**
     * Optional hook run after every applied selection, null-checked before use.
     */
    public Runnable onSelect;

    public TeamManagementTakers(Context context) {
        super(context);
    }

    public TeamManagementTakers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Attaching to the window retries setup, so it works whether updateKickers runs before or
     * after the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    /**
     * Requires squadManager, so a call from onAttachedToWindow before updateKickers does nothing;
     * lookups, drawing and listener wiring all happen in the one pass.
     */
    private void init() {
        if(!initialized && squadManager != null) {
            // Each group is looked up by its own id; the casts fail if the layout holds another
            // view type there.
            corner = (TeamManagementGroupLayout) findViewById(R.id.kicker_quadrant_corner);
            penalty = (TeamManagementGroupLayout) findViewById(R.id.kicker_quadrant_penalty);
            freekick = (TeamManagementGroupLayout) findViewById(R.id.kicker_quadrant_freekick);
            captain = (TeamManagementGroupLayout) findViewById(R.id.kicker_quadrant_captain);

            corner.setHeader("cornerKickers");
            freekick.setHeader("freekickers");
            penalty.setHeader("penaltyKickers");
            captain.setHeader("captains");

            // Groups form a two-by-two grid: for a width of 1080 and a height of 800 each group
            // gets 540 by 400.
            int qWidth = width/2;
            int qHeight = height/2;

            corner.setWidthHeight(qWidth, qHeight);
            penalty.setWidthHeight(qWidth, qHeight);
            freekick.setWidthHeight(qWidth, qHeight);
            captain.setWidthHeight(qWidth, qHeight);

            // The slot order in these arrays defines the taker order: index 0 is the first taker
            // of the group.
            cornerButtons = new TeamManagementAddTakerButton[]{
                    (TeamManagementAddTakerButton)corner.findViewById(R.id.kicker_0),
                    (TeamManagementAddTakerButton)corner.findViewById(R.id.kicker_1),
                    (TeamManagementAddTakerButton)corner.findViewById(R.id.kicker_2)
            };

            penaltyButtons = new TeamManagementAddTakerButton[]{
                    (TeamManagementAddTakerButton)penalty.findViewById(R.id.kicker_0),
                    (TeamManagementAddTakerButton)penalty.findViewById(R.id.kicker_1),
                    (TeamManagementAddTakerButton)penalty.findViewById(R.id.kicker_2)
            };

            freekickButtons = new TeamManagementAddTakerButton[]{
                    (TeamManagementAddTakerButton)freekick.findViewById(R.id.kicker_0),
                    (TeamManagementAddTakerButton)freekick.findViewById(R.id.kicker_1),
                    (TeamManagementAddTakerButton)freekick.findViewById(R.id.kicker_2)
            };

            captainButtons = new TeamManagementAddTakerButton[]{
                    (TeamManagementAddTakerButton)captain.findViewById(R.id.kicker_0),
                    (TeamManagementAddTakerButton)captain.findViewById(R.id.kicker_1),
                    (TeamManagementAddTakerButton)captain.findViewById(R.id.kicker_2)
            };

            cornerPhs = new KickoffImageView[] {
                    (KickoffImageView)corner.findViewById(R.id.ph_0),
                    (KickoffImageView)corner.findViewById(R.id.ph_1),
                    (KickoffImageView)corner.findViewById(R.id.ph_2)
            };

            penaltyPhs = new KickoffImageView[] {
                    (KickoffImageView)penalty.findViewById(R.id.ph_0),
                    (KickoffImageView)penalty.findViewById(R.id.ph_1),
                    (KickoffImageView)penalty.findViewById(R.id.ph_2)
            };

            freekickPhs = new KickoffImageView[] {
                    (KickoffImageView)freekick.findViewById(R.id.ph_0),
                    (KickoffImageView)freekick.findViewById(R.id.ph_1),
                    (KickoffImageView)freekick.findViewById(R.id.ph_2)
            };

            captainPhs = new KickoffImageView[] {
                    (KickoffImageView)captain.findViewById(R.id.ph_0),
                    (KickoffImageView)captain.findViewById(R.id.ph_1),
                    (KickoffImageView)captain.findViewById(R.id.ph_2)
            };

            // Drawing must follow the array setup, because setKickers indexes the button and photo
            // arrays directly.
            setCornerKickers();
            setFreekickers();
            setPenaltyKickers();
            setCaptains();

            // Each listener carries its group and slot id plus this view, so a click can be routed
            // back to selectKicker with both values.
            cornerButtons[0].setOnClickListener(new TeamManagementTakerClickListener(Kickers.CORNER, R.id.kicker_0, this));
            cornerButtons[1].setOnClickListener(new TeamManagementTakerClickListener(Kickers.CORNER, R.id.kicker_1, this));
            cornerButtons[2].setOnClickListener(new TeamManagementTakerClickListener(Kickers.CORNER, R.id.kicker_2, this));

            penaltyButtons[0].setOnClickListener(new TeamManagementTakerClickListener(Kickers.PENALTY, R.id.kicker_0, this));
            penaltyButtons[1].setOnClickListener(new TeamManagementTakerClickListener(Kickers.PENALTY, R.id.kicker_1, this));
            penaltyButtons[2].setOnClickListener(new TeamManagementTakerClickListener(Kickers.PENALTY, R.id.kicker_2, this));

            freekickButtons[0].setOnClickListener(new TeamManagementTakerClickListener(Kickers.FREEKICK, R.id.kicker_0, this));
            freekickButtons[1].setOnClickListener(new TeamManagementTakerClickListener(Kickers.FREEKICK, R.id.kicker_1, this));
            freekickButtons[2].setOnClickListener(new TeamManagementTakerClickListener(Kickers.FREEKICK, R.id.kicker_2, this));

            captainButtons[0].setOnClickListener(new TeamManagementTakerClickListener(Kickers.CAPTAIN, R.id.kicker_0, this));
            captainButtons[1].setOnClickListener(new TeamManagementTakerClickListener(Kickers.CAPTAIN, R.id.kicker_1, this));
            captainButtons[2].setOnClickListener(new TeamManagementTakerClickListener(Kickers.CAPTAIN, R.id.kicker_2, this));
        }
    }

    /**
     * Finds the player id in the clicked slot, or null when the array is null or shorter than the
     * slot index, and passes it to the selection list.
     */
    @Override
    public void selectKicker(Kickers type, int kickerId) {
        // Stored before the list opens, because the chosen player comes back later through
        // updateKickerList, which reads these two fields.
        kickerType = type;
        slotId = kickerId;
        String playerId = null;
        switch(type) {
            case CORNER:
                if(squadManager.getTeam().co != null) {
                    // Length checks keep an empty slot from reading past the array: with co of
                    // length 1, a click on kicker_2 leaves playerId null.
                    if(kickerId == R.id.kicker_0 && squadManager.getTeam().co.length >= 1) {
                        playerId = squadManager.getTeam().co[0];
                    } else if(kickerId == R.id.kicker_1 && squadManager.getTeam().co.length >= 2) {
                        playerId = squadManager.getTeam().co[1];
                    } else if(kickerId == R.id.kicker_2 && squadManager.getTeam().co.length >= 3) {
                        playerId = squadManager.getTeam().co[2];
                    }
                }
                mainActivity.openKickerSelectionList(squadManager, Kickers.CORNER, playerId, this);
                break;
            case FREEKICK:
                if(squadManager.getTeam().fk != null) {
                    if(kickerId == R.id.kicker_0 && squadManager.getTeam().fk.length >= 1) {
                        playerId = squadManager.getTeam().fk[0];
                    } else if(kickerId == R.id.kicker_1 && squadManager.getTeam().fk.length >= 2) {
                        playerId = squadManager.getTeam().fk[1];
                    } else if(kickerId == R.id.kicker_2 && squadManager.getTeam().fk.length >= 3) {
                        playerId = squadManager.getTeam().fk[2];
                    }
                }
                mainActivity.openKickerSelectionList(squadManager, Kickers.FREEKICK, playerId, this);
                break;
            case PENALTY:
                if(squadManager.getTeam().pe != null) {
                    if(kickerId == R.id.kicker_0 && squadManager.getTeam().pe.length >= 1) {
                        playerId = squadManager.getTeam().pe[0];
                    } else if(kickerId == R.id.kicker_1 && squadManager.getTeam().pe.length >= 2) {
                        playerId = squadManager.getTeam().pe[1];
                    } else if(kickerId == R.id.kicker_2 && squadManager.getTeam().pe.length >= 3) {
                        playerId = squadManager.getTeam().pe[2];
                    }
                }
                mainActivity.openKickerSelectionList(squadManager, Kickers.PENALTY, playerId, this);
                break;
            case CAPTAIN:
                if(squadManager.getTeam().ca != null) {
                    if(kickerId == R.id.kicker_0 && squadManager.getTeam().ca.length >= 1) {
                        playerId = squadManager.getTeam().ca[0];
                    } else if(kickerId == R.id.kicker_1 && squadManager.getTeam().ca.length >= 2) {
                        playerId = squadManager.getTeam().ca[1];
                    } else if(kickerId == R.id.kicker_2 && squadManager.getTeam().ca.length >= 3) {
                        playerId = squadManager.getTeam().ca[2];
                    }
                }
                mainActivity.openKickerSelectionList(squadManager, Kickers.CAPTAIN, playerId, this);
                break;
        }
    }

    /**
     * Entry point for callers: stores the context needed by init and selectKicker, then builds the
     * view at once if squadManager is not null.
     */
    public void updateKickers(MainActivity mainActivity, SquadManager squadManager, int width, int height) {
        this.width = width;
        this.height = height;
        this.mainActivity = mainActivity;
        this.squadManager = squadManager;
        init();
    }

    /**
     * Draws one group from its id array: a slot holding an id shows the player looked up by
     * findPlayer, and each slot past the end of the array shows the add button.
     */
    private void setKickers(String[] kickerIds, TeamManagementAddTakerButton[] addTakerButtons, KickoffImageView[] kickoffImageViews) {
        Team team = squadManager.getTeam();
        if(kickerIds != null) {
            for(int i = 0; i < kickerIds.length; i++) {
                Player player = team.findPlayer(kickerIds[i]);
                update(addTakerButtons, kickoffImageViews, i, player);
            }
            // Clears the slots beyond the stored takers: two ids leave only slot 2 showing its
            // button.
            for(int i = kickerIds.length; i < 3; i++) {
                update(addTakerButtons, kickoffImageViews, i, null);
            }
        } else {
            // A null array means no takers yet, so all three slots show their add buttons.
            for(int i = 0; i < 3; i++) {
                update(addTakerButtons, kickoffImageViews, i, null);
            }
        }
    }

    private void setCornerKickers() {
        setKickers(squadManager.getTeam().co, cornerButtons, cornerPhs);
    }

    private void setFreekickers() {
        setKickers(squadManager.getTeam().fk, freekickButtons, freekickPhs);
    }

    private void setPenaltyKickers() {
        setKickers(squadManager.getTeam().pe, penaltyButtons, penaltyPhs);
    }

    private void setCaptains() {
        setKickers(squadManager.getTeam().ca, captainButtons, captainPhs);
    }

    /**
     * Applies a player picked for the slot recorded by selectKicker, writes the resulting array
     * back onto the team field of that group, then notifies onSelect.
     */
    public void updateKickerList(Player player) {
        Team team = squadManager.getTeam();
        switch(kickerType) {
            case CORNER:
                // The returned array may be a new one or the old one edited in place, so it is
                // always assigned back to the team.
                team.co = update(team, team.co, cornerButtons, cornerPhs, player);
                break;
            case FREEKICK:
                team.fk = update(team, team.fk, freekickButtons, freekickPhs, player);
                break;
            case PENALTY:
                team.pe = update(team, team.pe, penaltyButtons, penaltyPhs, player);
                break;
            case CAPTAIN:
                team.ca = update(team, team.ca, captainButtons, captainPhs, player);
                break;
        }

        if(onSelect != null) {
            onSelect.run();
        }
    }

    /**
     * Redraws a single slot: null shows the add button and hides the photo, a player shows the
     * frame and loads that player's photo.
     */
    private void update(TeamManagementAddTakerButton[] buttons, KickoffImageView[] images, int position, Player player) {
        if(player == null) {
            buttons[position].showButton();
            images[position].setVisibility(View.GONE);
        } else {
            buttons[position].showFrame();
            images[position].setVisibility(View.VISIBLE);
            ViewHelper.setPlayerImage2(images[position], player);
        }
    }

    /**
     * Merges a chosen player into a group's id array for the clicked slot and redraws only the
     * changed slots. Arrays stay gapless, from zero to three ids: picking the player already in
     * the clicked slot removes them and shifts later ids down, picking a player held in another
     * slot swaps the two, and any other player fills or replaces a slot.
     */
    private String[] update(Team team, String[] kickers, TeamManagementAddTakerButton[] buttons, KickoffImageView[] images, Player player) {
        int position = 0;

        // Any slot id other than kicker_0 or kicker_1 maps to position 2.
        if(slotId == R.id.kicker_0) {
            position = 0;
        } else if(slotId == R.id.kicker_1) {
           position = 1;
        } else {
            position = 2;
        }

        // no takers yet
        if(kickers == null || kickers.length == 0) {

            // The first taker always goes to index 0 and slot 0, whichever slot was clicked, so no
            // gap is left.
            kickers = new String[]{player.id};
            update(buttons, images, 0, player);

        } else if(kickers.length == 1) {

            // With one taker, only slot 0 holds a player, so that is the only position where a
            // repeat pick can mean removal.
            if(position == 0) {
                // if it's the same
                if(kickers[0].equals(player.id)) {
                    update(buttons, images, 0, null);
                    // The list becomes an empty array, as TMChanges stores it into the club's team
                    // after a save, so TeamUpdater finds no further change.
                    return new String[]{};
                } else {
                    kickers = new String[]{player.id};
                    update(buttons, images, 0, player);
                }
            } else if (!kickers[0].equals(player.id)) {
                // if it's not the same, then fill the free slot
                kickers = new String[]{kickers[0], player.id};
                // A click on slot 1 or 2 adds the new player as the second taker in slot 1, for
                // example {A} plus B gives {A, B}; picking A again here changes nothing.
                update(buttons, images, 1, player);
            }

        } else if(kickers.length == 2) {

            if(position == 0) {

                // same as first
                if(kickers[0].equals(player.id)) {
                    // Picking the first taker in slot 0 removes them: {A, B} with A gives {B},
                    // slot 0 shows B and slot 1 is cleared.
                    kickers = new String[] {kickers[1]};
                    update(buttons, images, 0, team.findPlayer(kickers[0]));
                    update(buttons, images, 1, null);
                    return kickers;
                }

                // same as second
                else if(kickers[1].equals(player.id)) {
                    // Picking the second taker in slot 0 swaps them: {A, B} with B gives {B, A}.
                    kickers = new String[] {kickers[1], kickers[0]};
                    update(buttons, images, 0, player);
                    update(buttons, images, 1, team.findPlayer(kickers[1]));
                    return kickers;
                }

                // simply replace one
                else {
                    // Writes into the team's own array in place, and the same array is returned at
                    // the end.
                    kickers[0] = player.id;
                    update(buttons, images, 0, player);
                }

            } else if(position == 1) {

                // same as first
                if(kickers[0].equals(player.id)) {
                    // Picking the first taker in slot 1 swaps them: {A, B} with A gives {B, A}.
                    kickers = new String[] {kickers[1], kickers[0]};
                    update(buttons, images, 0, team.findPlayer(kickers[0]));
                    update(buttons, images, 1, player);
                    return kickers;
                }

                // same as second
                else if(kickers[1].equals(player.id)) {
                    // Picking the second taker in its own slot removes them, leaving {A} and
                    // clearing slot 1.
                    kickers = new String[] {kickers[0]};
                    update(buttons, images, 1, null);
                    return kickers;
                }

                // simply replace one
                else {
                    kickers[1] = player.id;
                    update(buttons, images, 1, player);
                }

            } else {

                // same as first
                if(kickers[0].equals(player.id)) {
                    // With slot 2 still empty, picking the first taker there does not add them a
                    // second time; it swaps the two, so {A, B} with A gives {B, A}, with A shown
                    // in slot 1.
                    kickers = new String[] {kickers[1], kickers[0]};
                    update(buttons, images, 0, team.findPlayer(kickers[0]));
                    update(buttons, images, 1, player);
                    return kickers;
                }

                // same as second: nothing changes
                else if (kickers[1].equals(player.id)) {
                    // The second taker picked for empty slot 2 leaves the array as it was.
                    return kickers;
                }

                // no conflict
                else {
                    // A new player picked for slot 2 becomes the third taker: {A, B} plus C gives
                    // {A, B, C}.
                    kickers = new String[] {kickers[0], kickers[1], player.id};
                    update(buttons, images, 2, player);
                    return kickers;
                }
            }

        } else {

            // three takers
            if(position == 0) {

                // same as first
                if(kickers[0].equals(player.id)) {
                    // Removing the first of three shifts the rest down: {A, B, C} with A gives {B,
                    // C}, and slot 2 goes back to its add button.
                    kickers = new String[] {kickers[1], kickers[2]};
                    update(buttons, images, 0, team.findPlayer(kickers[0]));
                    update(buttons, images, 1, team.findPlayer(kickers[1]));
                    update(buttons, images, 2, null);
                    return kickers;
                }

                // same as second
                else if (kickers[1].equals(player.id)) {
                    // Swaps the first two: {A, B, C} with B gives {B, A, C}, and slots 0 and 1 are
                    // redrawn.
                    kickers = new String[] {kickers[1], kickers[0], kickers[2]};
                    update(buttons, images, 0, player);
                    update(buttons, images, 1, team.findPlayer(kickers[1]));
                    return kickers;
                }

                // same as third
                else if (kickers[2].equals(player.id)) {
                    // Swaps first and third: {A, B, C} with C gives {C, B, A}, leaving slot 1 as
                    // it was.
                    kickers = new String[] {kickers[2], kickers[1], kickers[0]};
                    update(buttons, images, 0, player);
                    update(buttons, images, 2, team.findPlayer(kickers[2]));
                    return kickers;
                }

                // no conflict here...
                else {
                    // A player not yet listed replaces the first taker in place, and that player
                    // no longer appears in any slot.
                    kickers[0] = player.id;
                    update(buttons, images, 0, player);
                }

            } else if(position == 1) {

                // same as first
                if(kickers[0].equals(player.id)) {
                    // Swaps the first two: {A, B, C} with A gives {B, A, C}.
                    kickers = new String[] {kickers[1], kickers[0], kickers[2]};
                    update(buttons, images, 0, team.findPlayer(kickers[0]));
                    update(buttons, images, 1, player);
                    return kickers;
                }

                // same as second
                else if (kickers[1].equals(player.id)) {
                    // Removes the middle taker: {A, B, C} with B gives {A, C}, C moves into slot 1
                    // and slot 2 is cleared.
                    kickers = new String[] {kickers[0], kickers[2]};
                    update(buttons, images, 1, team.findPlayer(kickers[1]));
                    update(buttons, images, 2, null);
                    return kickers;
                }

                // same as third
                else if (kickers[2].equals(player.id)) {
                    // Swaps second and third: {A, B, C} with C gives {A, C, B}.
                    kickers = new String[] {kickers[0], kickers[2], kickers[1]};
                    update(buttons, images, 1, player);
                    update(buttons, images, 2, team.findPlayer(kickers[2]));
                    return kickers;
                }

                // no conflict here...
                else {
                    kickers[1] = player.id;
                    update(buttons, images, 1, player);
                }

            } else {

                // same as first
                if(kickers[0].equals(player.id)) {
                    // Swaps first and third: {A, B, C} with A gives {C, B, A}.
                    kickers = new String[] {kickers[2], kickers[1], kickers[0]};
                    update(buttons, images, 0, team.findPlayer(kickers[0]));
                    update(buttons, images, 2, player);
                    return kickers;
                }

                // same as second
                else if (kickers[1].equals(player.id)) {
                    // Swaps second and third: {A, B, C} with B gives {A, C, B}.
                    kickers = new String[] {kickers[0], kickers[2], kickers[1]};
                    update(buttons, images, 1, team.findPlayer(kickers[1]));
                    update(buttons, images, 2, player);
                    return kickers;
                }

                // same as third
                else if (kickers[2].equals(player.id)) {
                    // Removes the last taker: {A, B, C} with C gives {A, B}.
                    kickers = new String[] {kickers[0], kickers[1]};
                    update(buttons, images, 2, null);
                    return kickers;
                }

                // no conflict here...
                else {
                    kickers[2] = player.id;
                    update(buttons, images, 2, player);
                }
            }
        }
        // Reached after in-place replacements, a new first taker, or a one-taker pick that left
        // the array unchanged.
        return kickers;
    }
}
