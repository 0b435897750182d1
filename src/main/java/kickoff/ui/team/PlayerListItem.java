/*
 * Binds one Player and one formation slot (PositionData) into a recycled row whose child views
 * live in a ViewHolder stored as the view's tag. setPlayer is the entry point. It first resets the
 * row to its "add player" look through clearViews and stops there when the player is null.
 * Otherwise it colours the slot badge by how the slot's name matches the player's listed
 * positions, then shows and chains the columns the view type asks for, and calls updateStatus
 * last. updateStatus picks a single status icon, its click listener and whether the row is dimmed,
 * and setOff applies that dimming as alpha values. The positionState set during binding is read
 * later by setPlayerPositions, dragOn and dragNormal.
 */
package kickoff.ui.team;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

import kickoff.model.card.CardType;
import kickoff.model.club.NextMatchInfo;
import kickoff.model.formation.Formation;
import kickoff.model.formation.Formations;
import kickoff.model.formation.PositionData;
import kickoff.model.player.Player;
import kickoff.model.player.PlayerTournament;
import kickoff.model.player.Trait;
import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.RoundedBackgroundDrawable;
import kickoff.util.DrawableCacher;
import kickoff.util.Enums;
import kickoff.util.Globals;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;

/**
 * Extends PlayerInTeam, whose player, positionData, inMatch, off and omitIcon fields are read and
 * written here without being declared in this class.
 */
public class PlayerListItem extends PlayerInTeam {
    private static final String LABEL = "PlayerListItem";

    /**
     * Values for positionState. PONE, PTWO and PTHREE mean the slot name equals the player's
     * first, second or third listed position. PNONE is a starting slot with no match, PRES and
     * PSUB are reserved and sub slots, and PNULL is the state clearViews sets and that stays when
     * no player is bound.
     */
    private static final int PNONE = 4;
    private static final int PNULL = 7;
    private static final int PONE = 1;
    private static final int PSUB = 6;
    private static final int PRES = 5;
    private static final int PTHREE = 3;
    private static final int PTWO = 2;
    private static int LDEF = 0;
    private static int LSMALL = 1;
    private static int LNORMALH = 2;
    private static int LNORMALXH = 3;
    private static int LLARGE = 4;
    private static int LXLARGe = 5;
    /**
     * Read from the view tag at the start of every full setPlayer, so the tag must already hold a
     * ViewHolder. Every accessor below dereferences it, so none of them may run before the first
     * bind.
     */
    private ViewHolder holder;
    /**
     * Last omitContract value passed to setOff, kept so that setOff can skip its work when nothing
     * has changed.
     */
    private boolean omitContract;
    /**
     * Reset to PNULL by clearViews, then set by the slot checks in setPlayer. setPlayerPositions
     * reads it to choose which chip to highlight, and the drag methods read it to choose a
     * background.
     */
    private int positionState;
    /**
     * Assigned in setPlayer after clearViews has run, so clearViews and the other helpers call
     * getResources() directly instead.
     */
    private Resources res;
    /**
     * Only stored here and handed back by getSlotNo; no layout decision in this class depends on
     * it.
     */
    private int slotNo;
    /**
     * setFormation reads the current formation from it, and the card-opening listeners pass it on
     * to openCardv2.
     */
    private SquadManager squadManager;
    /**
     * Chooses which columns setPlayer shows. In updateStatus it also decides whether a contract
     * value of zero or less appears as an icon or as the contract column kept at full alpha.
     */
    private Enums.PlayerListItemViewType viewType;


    public PlayerListItem(Context context) {
        super(context);
    }

    public PlayerListItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Rebinds a new player into the slot, squad manager, slot number and view type kept from the
     * last full bind. Before any full bind those are null, and a null positionData fails inside
     * clearViews.
     */
    public void setPlayer(Player player) {
        setPlayer(this.squadManager, this.positionData, this.slotNo, player, this.viewType);
    }

    /**
     * The fields are assigned before clearViews because clearViews reads positionData and player.
     * positionData must be non-null. viewType must be non-null whenever player is non-null,
     * because a switch on a null enum throws.
     */
    public void setPlayer(final SquadManager squadManager, PositionData positionData, int slotNo, final Player player, Enums.PlayerListItemViewType viewType) {
        this.squadManager = squadManager;
        this.inMatch = inMatch;
        this.positionData = positionData;
        this.player = player;
        this.slotNo = slotNo;
        this.viewType = viewType;
        this.holder = (PlayerListItem.ViewHolder) getTag();
        // Clears whatever a previously bound player left in this recycled row: icon, image, name,
        // dimming and, for a null player, the row click listener.
        clearViews();
        this.res = getResources();
        // Undoes an INVISIBLE left by dragOut or by updateStatus. updateStatus runs after this and
        // hides the row again if the player is still being dragged.
        setVisibility(VISIBLE);
        // An empty slot hides every column and shows only the slot badge. The badge background is
        // the reserved, sub or "add" variant. Returning here skips updateStatus, which would
        // return at once for a null player anyway.
        if (player == null) {
            this.holder.ageView.setVisibility(View.GONE);
            this.holder.traitsView.setVisibility(View.GONE);
            this.holder.positionView.setVisibility(View.GONE);
            this.holder.flag.setVisibility(View.GONE);
            this.holder.leagueFlag.setVisibility(View.GONE);
            this.holder.formationView.setVisibility(View.GONE);
            this.holder.contract.setVisibility(View.GONE);
            this.holder.moralEnergyView.setVisibility(View.GONE);
            if (positionData.isReserved()) {
                this.holder.formationPositionBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_formationposition_res));
                return;
            }
            if (positionData.isSub()) {
                this.holder.formationPositionBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_formationposition_sub));
                return;
            }
            this.holder.formationPositionBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_formationposition_add));
            return;
        }
        // clearViews sets the placeholder margin of 35dp, and a bound player uses the
        // pliFormationPositionLeft dimension instead. The margin is only reassigned when it
        // differs, which avoids an extra setLayoutParams and the layout pass that goes with it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.holder.formationPosition.getLayoutParams();
        if (layoutParams.leftMargin != (int) this.res.getDimension(R.dimen.pliFormationPositionLeft)) {
            layoutParams.leftMargin = ((int) this.res.getDimension(R.dimen.pliFormationPositionLeft));
            this.holder.formationPosition.setLayoutParams(layoutParams);
        }
        final String positionName = positionData.getName();
        this.holder.moraleText.setLocalizedUpperCaseText("morale");
        this.holder.energyText.setLocalizedUpperCaseText("energy");
        // Listeners are reassigned on every bind, so they capture this bind's squadManager. The
        // tap only acts while the energy block is visible. It opens the FITNESS card at once when
        // the misc card data is loaded and not dirty, and otherwise opens it from the
        // Globals.fetchMisc callback.
        this.holder.energy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (holder.energy.getVisibility() == View.VISIBLE) {
                    if (Globals.data.club.cards.miscLoaded() && !Globals.data.club.cards.miscDirty) {
                        ((MainActivity) getContext()).openCardv2(squadManager, PlayerListItem.this, CardType.FITNESS);
                    } else {
                        Globals.fetchMisc(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) getContext()).openCardv2(squadManager, PlayerListItem.this, CardType.FITNESS);
                            }
                        });
                    }
                }
            }
        });
        // Same flow as the energy listener above, but it opens the MORALE card.
        this.holder.morale.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (holder.morale.getVisibility() == View.VISIBLE) {
                    if (Globals.data.club.cards.miscLoaded() && !Globals.data.club.cards.miscDirty) {
                        ((MainActivity) getContext()).openCardv2(squadManager, PlayerListItem.this, CardType.MORALE);
                    } else {
                        Globals.fetchMisc(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) getContext()).openCardv2(squadManager, PlayerListItem.this, CardType.MORALE);
                            }
                        });
                    }
                }
            }
        });
        this.holder.overall.setVisibility(View.VISIBLE);
        // Sets the contract icon drawable. The contract column's visibility is decided per view
        // type in the switch below.
        DrawableCacher.setDrawable(this.holder.contract, R.drawable.kontrat_ikon);
        setPlayerImage();
        setName();
        // The tooltip appears only for lig above 0. setLeagueFlag also draws a flag for lig 0, so
        // that flag shows no tooltip when tapped.
        this.holder.leagueFlag.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (player.lig > 0) {
                    ((MainActivity) getContext()).showInfoTextView(PlayerListItem.this.holder.leagueFlag, player.getLeagueName(), false);
                }
            }
        });
        // Stays white on the red, sub and reserved badges and turns black on the white badge of a
        // matching position.
        int textColor = Color.WHITE;
        // Sub is checked before reserved here. In the empty-slot branch above the order is the
        // reverse, which only matters for a slot that reports both.
        if (positionData.isSub()) {
            this.positionState = PSUB;
            this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_sub));
            this.holder.formationPositionBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_formationposition_sub));
        }
        else if (positionData.isReserved()) {
            this.positionState = PRES;
            this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_res));
            this.holder.formationPositionBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_formationposition_res));
        } else {
            this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_green));
            // The position match is an exact, case-sensitive equals, tried in order. For example,
            // with pos {"CB","LB"} and slot "LB", pos[0] fails and pos[1] matches, giving PTWO, a
            // white badge and black text. A slot "ST" gives PNONE and a red badge. An empty pos
            // array also ends in PNONE.
            if ((player.pos.length >= 1) && (player.pos[0].equals(positionName))) {
                this.positionState = PONE;
                this.holder.formationPositionBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_formationposition_white));
                textColor = Color.BLACK;
            } else {
                if ((player.pos.length >= 2) && (player.pos[1].equals(positionName))) {
                    this.positionState = PTWO;
                    this.holder.formationPositionBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_formationposition_white));
                    textColor = Color.BLACK;
                } else {
                    if ((player.pos.length >= 3) && (player.pos[2].equals(positionName))) {
                        this.positionState = PTHREE;
                        this.holder.formationPositionBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_formationposition_white));
                        textColor = Color.BLACK;
                    } else {
                        this.positionState = PNONE;
                        this.holder.formationPositionBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_formationposition_red));
                        textColor = Color.WHITE;
                    }
                }
            }
        }
        // The badge shows the slot's name, not the player's own position, in the colour chosen
        // above.
        this.holder.formationPosition.setUpperCaseText(positionName, textColor);
        // The empty-string concatenation turns the int from overall() into the text for the rating
        // view.
        this.holder.overall.setUpperCaseText("" + player.overall(), textColor);

        // In every case, addRule(LEFT_OF, ...) chains the shown columns leftward toward the icon.
        // Each call replaces that view's earlier LEFT_OF anchor, so rebinding with another view
        // type rewires the views it places. Views a case does not place are set to GONE.
        switch (viewType) {
            // Reading right to left from the player image, the columns are age, then traits, then
            // the status icon.
            case TR:
                layoutParams = (RelativeLayout.LayoutParams) this.holder.ageView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_img);
                this.holder.ageView.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) this.holder.traitsView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_age);
                this.holder.traitsView.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) this.holder.icon.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_traits);
                this.holder.icon.setLayoutParams(layoutParams);
                this.holder.ageView.setVisibility(View.VISIBLE);
                this.holder.traitsView.setVisibility(View.VISIBLE);
                this.holder.positionView.setVisibility(View.GONE);
                this.holder.flag.setVisibility(View.GONE);
                this.holder.leagueFlag.setVisibility(View.GONE);
                this.holder.formationView.setVisibility(View.GONE);
                this.holder.contract.setVisibility(View.GONE);
                this.holder.moralEnergyView.setVisibility(View.GONE);
                setAge();
                setTraits();
                break;
            // Right to left from the image: positions, age, traits, then the icon.
            case POTR:
                layoutParams = (RelativeLayout.LayoutParams) this.holder.positionView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_img);
                this.holder.positionView.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) this.holder.ageView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_pos_all);
                this.holder.ageView.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) this.holder.traitsView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_age);
                this.holder.traitsView.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) this.holder.icon.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_traits);
                this.holder.icon.setLayoutParams(layoutParams);
                this.holder.ageView.setVisibility(View.VISIBLE);
                this.holder.traitsView.setVisibility(View.VISIBLE);
                this.holder.positionView.setVisibility(View.VISIBLE);
                this.holder.flag.setVisibility(View.GONE);
                this.holder.leagueFlag.setVisibility(View.GONE);
                this.holder.formationView.setVisibility(View.GONE);
                this.holder.contract.setVisibility(View.GONE);
                this.holder.moralEnergyView.setVisibility(View.GONE);
                setAge();
                setPlayerPositions();
                setTraits();
                break;
            // Right to left from the image: nationality flag, positions, league flag, then the
            // icon.
            case POFL:
                layoutParams = (RelativeLayout.LayoutParams) this.holder.flag.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_img);
                this.holder.flag.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.positionView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_flag);
                this.holder.positionView.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.leagueFlag.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_pos_all);
                this.holder.leagueFlag.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.icon.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_league_flag);
                this.holder.icon.setLayoutParams(layoutParams);

                this.holder.ageView.setVisibility(View.GONE);
                this.holder.traitsView.setVisibility(View.GONE);
                this.holder.positionView.setVisibility(View.VISIBLE);
                this.holder.flag.setVisibility(View.VISIBLE);
                this.holder.leagueFlag.setVisibility(View.VISIBLE);
                this.holder.formationView.setVisibility(View.GONE);
                this.holder.contract.setVisibility(View.GONE);
                this.holder.moralEnergyView.setVisibility(View.GONE);
                setPlayerPositions();
                setFlag();
                setLeagueFlag();
                break;
            // Right to left from the image: contract, formation, then the icon. setLeagueFlag also
            // runs here even though the league flag is hidden in this layout.
            case FOCO:
                layoutParams = (RelativeLayout.LayoutParams) this.holder.contract.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_img);
                this.holder.contract.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.formationView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_contract);
                this.holder.formationView.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.icon.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_formation);
                this.holder.icon.setLayoutParams(layoutParams);

                this.holder.ageView.setVisibility(View.GONE);
                this.holder.traitsView.setVisibility(View.GONE);
                this.holder.positionView.setVisibility(View.GONE);
                this.holder.flag.setVisibility(View.GONE);
                this.holder.leagueFlag.setVisibility(View.GONE);
                this.holder.formationView.setVisibility(View.VISIBLE);
                this.holder.contract.setVisibility(View.VISIBLE);
                this.holder.moralEnergyView.setVisibility(View.GONE);
                setFormation();
                setContract();
                setLeagueFlag();
                break;
            // Only the icon is anchored, to the morale/energy block. That block is never given a
            // LEFT_OF rule in this class, so it keeps the position from its inflated layout
            // params.
            case ENMO:
                layoutParams = (RelativeLayout.LayoutParams) this.holder.icon.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_morale_energy);
                this.holder.icon.setLayoutParams(layoutParams);

                this.holder.ageView.setVisibility(View.GONE);
                this.holder.traitsView.setVisibility(View.GONE);
                this.holder.positionView.setVisibility(View.GONE);
                this.holder.flag.setVisibility(View.GONE);
                this.holder.leagueFlag.setVisibility(View.GONE);
                this.holder.formationView.setVisibility(View.GONE);
                this.holder.contract.setVisibility(View.GONE);
                this.holder.moralEnergyView.setVisibility(View.VISIBLE);
                setMorale();
                setEnergy();
                break;
            // Right to left from the image: formation, nationality flag, positions, league flag,
            // then the icon.
            case POFLFO:
                layoutParams = (RelativeLayout.LayoutParams) this.holder.formationView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_img);
                this.holder.formationView.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.flag.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_formation);
                this.holder.flag.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.positionView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_flag);
                this.holder.positionView.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.leagueFlag.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_pos_all);
                this.holder.leagueFlag.setLayoutParams(layoutParams);


                layoutParams = (RelativeLayout.LayoutParams) this.holder.icon.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_league_flag);
                this.holder.icon.setLayoutParams(layoutParams);

                this.holder.ageView.setVisibility(View.GONE);
                this.holder.traitsView.setVisibility(View.GONE);
                this.holder.positionView.setVisibility(View.VISIBLE);
                this.holder.flag.setVisibility(View.VISIBLE);
                this.holder.leagueFlag.setVisibility(View.VISIBLE);
                this.holder.formationView.setVisibility(View.VISIBLE);
                this.holder.contract.setVisibility(View.GONE);
                this.holder.moralEnergyView.setVisibility(View.GONE);
                setPlayerPositions();
                setFlag();
                setFormation();
                setLeagueFlag();
                break;
            // Contract sits left of the morale/energy block, and the icon sits left of the
            // contract.
            case COENMO:
                layoutParams = (RelativeLayout.LayoutParams) this.holder.contract.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_morale_energy);
                this.holder.contract.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.icon.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_contract);
                this.holder.icon.setLayoutParams(layoutParams);

                this.holder.ageView.setVisibility(View.GONE);
                this.holder.traitsView.setVisibility(View.GONE);
                this.holder.positionView.setVisibility(View.GONE);
                this.holder.flag.setVisibility(View.GONE);
                this.holder.leagueFlag.setVisibility(View.GONE);
                this.holder.formationView.setVisibility(View.GONE);
                this.holder.contract.setVisibility(View.VISIBLE);
                this.holder.moralEnergyView.setVisibility(View.VISIBLE);
                setContract();
                setMorale();
                setEnergy();
                break;
            // Every column is shown. Right to left from the morale/energy block: contract,
            // formation, nationality flag, positions, league flag, age, traits, then the icon.
            case ALL:
                layoutParams = (RelativeLayout.LayoutParams) this.holder.contract.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_morale_energy);
                this.holder.contract.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.formationView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_contract);
                this.holder.formationView.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.flag.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_formation);
                this.holder.flag.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.positionView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_flag);
                this.holder.positionView.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.leagueFlag.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_pos_all);
                this.holder.leagueFlag.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.ageView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_league_flag);
                this.holder.ageView.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.traitsView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_age);
                this.holder.traitsView.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) this.holder.icon.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.team_management_player_list_item_traits);
                this.holder.icon.setLayoutParams(layoutParams);
                this.holder.ageView.setVisibility(View.VISIBLE);
                this.holder.traitsView.setVisibility(View.VISIBLE);
                this.holder.positionView.setVisibility(View.VISIBLE);
                this.holder.flag.setVisibility(View.VISIBLE);
                this.holder.leagueFlag.setVisibility(View.VISIBLE);
                this.holder.formationView.setVisibility(View.VISIBLE);
                this.holder.contract.setVisibility(View.VISIBLE);
                this.holder.moralEnergyView.setVisibility(View.VISIBLE);
                setAge();
                setTraits();
                setPlayerPositions();
                setFlag();
                setFormation();
                setContract();
                setMorale();
                setEnergy();
                setLeagueFlag();
                break;
        }

        // Runs last because it overwrites the icon, contract, morale and energy values and the
        // dimming set above, and it reads viewType.
        updateStatus();
    }

    /**
     * Resets the row to the empty-slot look. Age, traits and both flags are not hidden here;
     * setPlayer's null branch or its view-type switch sets their visibility afterwards.
     */
    private void clearViews() {
        this.positionState = PNULL;
        this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_add));
        this.holder.formationPosition.setUpperCaseText(this.positionData.getName(), Color.WHITE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.holder.formationPosition.getLayoutParams();
        // The placeholder margin is 35dp, truncated to whole pixels. At density 2.0 that is 70 px.
        layoutParams.leftMargin = ((int) (getResources().getDisplayMetrics().density * 35.0F));
        this.holder.formationPosition.setLayoutParams(layoutParams);
        this.holder.overall.setVisibility(View.GONE);
        this.holder.name.setVisibility(View.GONE);
        this.holder.addPlayer.setVisibility(View.VISIBLE);
        // The "+ " prefix is joined to the localized "addPlayer" string.
        this.holder.addPlayer.setUpperCaseText("+ " + Settings.localization.get("addPlayer"));
        this.holder.positionView.setVisibility(View.GONE);
        this.holder.formationView.setVisibility(View.GONE);
        this.holder.contract.setVisibility(View.GONE);
        this.holder.moralEnergyView.setVisibility(View.GONE);
        clearPlayerImage();
        this.holder.icon.setImageDrawable(null);
        this.holder.icon.setVisibility(View.GONE);
        // setOff returns early when all three flags already match, so this un-dim only does work
        // for a row that was dimmed or had an omit flag set.
        setOff(false, false, false);
        // The row click listener is only cleared for an empty slot, so a bound row keeps the
        // listener it was given elsewhere.
        if (this.player == null) {
            setOnClickListener(null);
        }
    }

    /**
     * The age is derived from the player id rather than read from a field. The first seven
     * characters are parsed as hex and reduced modulo 13, giving 18 to 30. For example, an id
     * starting "0000014" gives 20, and 20 % 13 = 7, so the age is 25. Seven hex digits at most
     * reach 0xFFFFFFF, which fits in an int.
     */
    private void setAge() {
        String ageText;
        // A non-null id must have at least seven characters, all hex digits. Otherwise substring
        // or parseInt throws. A null id shows "?".
        if (this.player.id != null) {
            int i = Integer.parseInt(this.player.id.substring(0, 7), 16);
            ageText = "" + (18 + i % 13);
        } else {
            ageText = "?";
        }
        this.holder.ageView.setUpperCaseText(ageText);
        // Uses a rounded, semi-transparent black background with alpha 0x55.
        this.holder.ageView.setBackgroundDrawable(new RoundedBackgroundDrawable(0x55000000));
    }

    /**
     * Shows up to three position chips. The chip whose index matches positionState is white with
     * black text and the others are blue with white text, so on sub and reserved slots every chip
     * is blue. pos[0] is read without a length check, so pos must be non-empty for view types that
     * show positions. Entries past the third are ignored.
     */
    private void setPlayerPositions() {
        if (this.positionState == PONE) {
            this.holder.posOne.setUpperCaseText(this.player.pos[0], Color.BLACK);
            this.holder.posOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_rectangle_white));
        } else {
            this.holder.posOne.setUpperCaseText(this.player.pos[0], Color.WHITE);
            this.holder.posOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_rectangle_blue));
        }

        if (this.player.pos.length > 1) {
            if (this.positionState == PTWO) {
                this.holder.posTwo.setUpperCaseText(this.player.pos[1], Color.BLACK);
                this.holder.posTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_rectangle_white));
            } else {
                this.holder.posTwo.setUpperCaseText(this.player.pos[1], Color.WHITE);
                this.holder.posTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_rectangle_blue));
            }
            this.holder.posTwo.setVisibility(View.VISIBLE);
        } else {
            this.holder.posTwo.setVisibility(View.GONE);
        }
        if (this.player.pos.length > 2) {
            if (this.positionState == PTHREE) {
                this.holder.posThree.setUpperCaseText(this.player.pos[2], Color.BLACK);
                this.holder.posThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_rectangle_white));
            } else {
                this.holder.posThree.setUpperCaseText(this.player.pos[2], Color.WHITE);
                this.holder.posThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_rectangle_blue));
            }
            this.holder.posThree.setVisibility(View.VISIBLE);
        } else {
            this.holder.posThree.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty trait array hides the whole block as INVISIBLE, so it keeps its width in the
     * LEFT_OF chain. Only the first three traits are drawn.
     */
    private void setTraits() {
        int[] traits = this.player.getTra();
        if ((traits == null) || (traits.length == 0)) {
            this.holder.traitsView.setVisibility(View.INVISIBLE);
            return;
        }
        this.holder.traitsView.setVisibility(View.VISIBLE);
        // Trait icons are 36dp squares. At density 1.5 each is resized to 54 by 54 pixels.
        int iconSize = (int) (getResources().getDisplayMetrics().density * 36.0F);
        DrawableCacher.setResizedDrawable(this.holder.traitOne, Trait.getIconResource(traits[0]), iconSize, iconSize);
        this.holder.traitOne.setVisibility(View.VISIBLE);
        if (traits.length == 1) {
            // INVISIBLE, so empty trait slots keep their space.
            this.holder.traitTwo.setVisibility(View.INVISIBLE);
            this.holder.traitThree.setVisibility(View.INVISIBLE);
            return;
        }
        DrawableCacher.setResizedDrawable(this.holder.traitTwo, Trait.getIconResource(traits[1]), iconSize, iconSize);
        this.holder.traitTwo.setVisibility(View.VISIBLE);
        if (traits.length == 2) {
            this.holder.traitThree.setVisibility(View.INVISIBLE);
            return;
        }
        DrawableCacher.setResizedDrawable(this.holder.traitThree, Trait.getIconResource(traits[2]), iconSize, iconSize);
        this.holder.traitThree.setVisibility(View.VISIBLE);
    }

    /**
     * The image URL is built from the static URL, the flag directory and the lower-cased
     * nationality code, which must not be null. Locale.US keeps the lowercasing the same on every
     * device, for example a Turkish locale would turn "I" into a dotless "ı".
     */
    private void setFlag() {
        ImageLoader.getInstance().displayImage(Settings.staticUrl + "/flags/" + Globals.directory + "/" + this.player.nat.toLowerCase(Locale.US) + ".png", this.holder.flag);
    }

    /**
     * League flags are resized to a 19 by 25 dp box, which is 38 by 50 pixels at density 2.0. The
     * flag is set as the view's background, not its image.
     */
    private void setLeagueFlag() {
        int flagWidth = (int) (19.0F * getResources().getDisplayMetrics().density);
        int flagHeight = (int) (25.0F * getResources().getDisplayMetrics().density);
        // Any lig from 0 upward gets a flag resource. A negative lig clears the image and the
        // badge set as background.
        if (this.player.lig > -1) {
            ViewHelper.setBackground(this.holder.leagueFlag, DrawableCacher.getResizedBitmapDrawable(getContext(), this.player.getLeagueResourceId(), flagWidth, flagHeight));
            return;
        }
        this.holder.leagueFlag.setImageBitmap(null);
        this.holder.leagueFlag.setBackgroundResource(0);
    }

    /**
     * Hands out the status icon view of the bound row. It is only valid after the first setPlayer
     * has set holder.
     */
    public ImageView getIcon() {
        return this.holder.icon;
    }

    /**
     * Hands out the contract view, which the ViewHolder has wired to a ContractListener.
     */
    public View getContractView() {
        return this.holder.contract;
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Dims the row to 30% alpha or restores it to full. It returns early when all three flags
     * equal the stored ones, and on the first call those stored values are whatever PlayerInTeam
     * starts off and omitIcon at. omitContract and omitIcon keep those two views at full alpha
     * while the rest dims. For example, off=true with omitIcon=true leaves the icon at 1.0 and the
     * other listed views at 0.3. The background, slot badge, add label and league flag are not in
     * the list and never dim.
     */
    public void setOff(boolean off, boolean omitContract, boolean omitIcon) {
        if ((this.off == off) && (this.omitContract == omitContract) && (this.omitIcon == omitIcon)) {
            return;
        }
        this.off = off;
        this.omitContract = omitContract;
        this.omitIcon = omitIcon;
        float alpha;
        if (off) {
            alpha = 0.3F;
        } else {
            alpha = 1.0F;
        }
        // The zero-duration set, with equal start and end values, applies every alpha as soon as
        // it starts instead of animating it.
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(this.holder.overall, "alpha", new float[]{alpha, alpha}));
        animators.add(ObjectAnimator.ofFloat(this.holder.name, "alpha", new float[]{alpha, alpha}));
        animators.add(ObjectAnimator.ofFloat(this.holder.posOne, "alpha", new float[]{alpha, alpha}));
        animators.add(ObjectAnimator.ofFloat(this.holder.posTwo, "alpha", new float[]{alpha, alpha}));
        animators.add(ObjectAnimator.ofFloat(this.holder.posThree, "alpha", new float[]{alpha, alpha}));
        animators.add(ObjectAnimator.ofFloat(this.holder.flag, "alpha", new float[]{alpha, alpha}));
        animators.add(ObjectAnimator.ofFloat(this.holder.formationView, "alpha", new float[]{alpha, alpha}));
        animators.add(ObjectAnimator.ofFloat(this.holder.traitsView, "alpha", new float[]{alpha, alpha}));
        animators.add(ObjectAnimator.ofFloat(this.holder.ageView, "alpha", new float[]{alpha, alpha}));
        if (!omitContract) {
            animators.add(ObjectAnimator.ofFloat(this.holder.contract, "alpha", new float[]{alpha, alpha}));
        } else {
            animators.add(ObjectAnimator.ofFloat(this.holder.contract, "alpha", new float[]{1.0F, 1.0F}));
        }
        animators.add(ObjectAnimator.ofFloat(this.holder.morale, "alpha", new float[]{alpha, alpha}));
        animators.add(ObjectAnimator.ofFloat(this.holder.energy, "alpha", new float[]{alpha, alpha}));
        animators.add(ObjectAnimator.ofFloat(this.holder.moraleText, "alpha", new float[]{alpha, alpha}));
        animators.add(ObjectAnimator.ofFloat(this.holder.energyText, "alpha", new float[]{alpha, alpha}));
        if (!omitIcon) {
            animators.add(ObjectAnimator.ofFloat(this.holder.icon, "alpha", new float[]{alpha, alpha}));
        } else {
            animators.add(ObjectAnimator.ofFloat(this.holder.icon, "alpha", new float[]{1.0F, 1.0F}));
        }
        animators.add(ObjectAnimator.ofFloat(this.holder.playerImage, "alpha", new float[]{alpha, alpha}));
        animatorSet.setDuration(0L);
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * Derives the status icon, its click listener and the dimming from the player's state. The
     * icon is cleared first, so an icon left by a previous player disappears even when no new one
     * is set. Players of other clubs return before setOff, so they keep whatever dimming was last
     * applied to the row.
     */
    public void updateStatus() {
        if (this.player == null) {
            return;
        }
        // A player still being dragged keeps the row hidden, even straight after setPlayer has
        // made it VISIBLE.
        if (this.player.dragging) {
            setVisibility(INVISIBLE);
        }
        View.OnClickListener listener = null;
        this.holder.icon.setImageDrawable(null);
        this.holder.icon.setVisibility(View.GONE);
        if (this.player == null) {
            setOff(false, false, false);
            return;
        }
        // Only the club's own players get status icons. Their contract, morale and energy views
        // are refreshed as well.
        if ((this.player.clubId == null) || (!this.player.clubId.equals(Globals.data.club.id))) {
            return;
        }
        setContract();
        setMorale();
        setEnergy();
        NextMatchInfo info;
        int id;
        // Starts dimmed. Each branch below either sets it to the computed dimmed value or leaves
        // it true, as for red cards.
        boolean off = true;
        // Dimmed state used unless a red or yellow-red card keeps the item dimmed
        boolean dimmed;
        // Passed to setOff as omitContract, keeping the contract column at full alpha.
        boolean contract;
        // Passed to setOff as omitIcon, keeping the status icon at full alpha.
        boolean icon;
        //In matches:
        if (this.player.inMatch || this.inMatch) {
            //Card:
            if (this.player.inj != null) {
                id = R.drawable.injurycardicon;
                dimmed = true;
                icon = true;
            } else {
                id = 0;
                dimmed = false;
                icon = false;
            }
            //Sub in sub out:
            if (this.player.subbedIn) {
                id = R.drawable.subin;
                off = dimmed;
            } else if (this.player.subbedOut) {
                id = R.drawable.subout;
                off = dimmed;
            } else {
                // A yellow card (1) dims only if injured. A red (2) or yellow-red (3) card leaves
                // off true, so the row dims and the icon stays at full alpha.
                switch (this.player.cards) {
                    case 1:
                        id = R.drawable.kart_sari;
                        off = dimmed;
                        break;
                    case 2:
                        id = R.drawable.kart_kirmizi;
                        icon = true;
                        break;
                    case 3:
                        id = R.drawable.kart_sari_kirmizi;
                        icon = true;
                        break;
                    default:
                        off = dimmed;
                        break;
                }
            }
            // In a match the contract column is never kept at full alpha.
            contract = false;
        } else {
            //Kontrat ve cezalı tipi:
            if (this.player.co <= 0) {
                //Kontrat etiketi göster:
                if ((viewType == Enums.PlayerListItemViewType.POFL) || (viewType == Enums.PlayerListItemViewType.ENMO)
                        || (viewType == Enums.PlayerListItemViewType.POFLFO) || (viewType == Enums.PlayerListItemViewType.POTR)
                        || (viewType == Enums.PlayerListItemViewType.TR)) {
                    contract = false;
                    dimmed = true;
                    icon = true;
                    id = R.drawable.contract;
                    listener = new ContractListener(this);
                } else {
                    id = 0;
                    icon = false;
                    dimmed = true;
                    contract = true;
                }
            } else {
                id = 0;
                dimmed = false;
                contract = false;
                icon = false;
            }
            // Card:
            if (this.player.inj != null) {
                if (!this.inMatch) {
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CardType cardType = null;
                            if (player.inj.type.equals("wai")) {
                                cardType = CardType.INJURY_ANKLE;
                            } else if (player.inj.type.equals("arm")) {
                                cardType = CardType.INJURY_ARM;
                            } else if (player.inj.type.equals("hea")) {
                                cardType = CardType.INJURY_HEAD;
                            } else if (player.inj.type.equals("leg")) {
                                cardType = CardType.INJURY_LEG;
                            }
                            if (Globals.data.club.cards.miscLoaded() && !Globals.data.club.cards.miscDirty) {
                                ((MainActivity) (getContext())).openCardv2(squadManager,
                                        PlayerListItem.this, cardType);
                            } else {
                                final CardType fcardType = cardType;
                                Globals.fetchMisc(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((MainActivity) (getContext())).openCardv2(
                                                squadManager, PlayerListItem.this, fcardType);
                                    }
                                });
                            }
                        }
                    };
                }
                id = R.drawable.injurycardicon;
                dimmed = true;
                icon = true;
            }
            //Penalty icon for the next match's tournament:
            PlayerTournament tournament;
            // Chooses the player's tournament record and a display name from the next match's
            // tournament code. "fl", "cu" and "ch" select their own records. Any other code, or no
            // next-match info, falls back to the league record and the club's league name.
            info = Globals.data.club.getNextMatchInfo();
            String name;
            if (info != null && info.tou != null) {
                if (info.tou.equals("fl")) {
                    tournament = this.player.fl;
                    name = LeagueInfo.getLeagueName(-1);
                } else if (info.tou.equals("cu")) {
                    tournament = this.player.cu;
                    name = Settings.localization.get("tournaments.cup");
                } else if ("ch".equals(info.tou)) {
                    tournament = this.player.ch;
                    name = Settings.localization.get("tournaments.champs");
                } else {
                    tournament = this.player.le;
                    name = LeagueInfo.getLeagueName(Globals.data.club.ll);
                }
            } else {
                tournament = this.player.le;
                name = LeagueInfo.getLeagueName(Globals.data.club.ll);
            }
            // A red card (rc above 0) or four or more yellows (yc of 4 or more) replaces any
            // earlier icon and listener and leaves off true, so the row is dimmed with the icon at
            // full alpha. The tooltip gets rc, or 1 for the yellow-red case.
            if (tournament != null) {
                if (tournament.rc > 0) {
                    icon = true;
                    id = R.drawable.kart_kirmizi;
                    listener = new IconListener(this, "tooltip.penalty.redCard",
                            name, tournament.rc);
                } else if (tournament.yc >= 4) {
                    icon = true;
                    id = R.drawable.kart_sari_kirmizi;
                    listener = new IconListener(this, "tooltip.penalty.yellowCard",
                            name, 1);
                } else {
                    // Three yellows show a warning only when no contract or injury icon is already
                    // set. The tooltip count is 4 - 3 = 1, and the dimming then depends only on
                    // contract or injury.
                    if (tournament.yc == 3 && id == 0) {
                        id = R.drawable.kart_sari;
                        listener = new IconListener(this, "tooltip.yellows",
                                name, 4 - tournament.yc);
                    }
                    off = dimmed;
                }
            } else {
                off = dimmed;
            }
        }
        // An id of 0 means no icon, and the icon stays GONE from the reset at the top of this
        // method.
        if (id != 0) {
            setIcon(id);
            // A null listener also clears the one an earlier player of this recycled row set.
            this.holder.icon.setOnClickListener(listener);
            this.holder.icon.setVisibility(View.VISIBLE);
        }
        // In a match, contract is always false here, and icon keeps the icon at full alpha
        // whenever a card, injury or contract icon made the row dim.
        setOff(off, contract, icon);
    }

    /**
     * Gives the image a faint black backing with alpha 0x19 before ViewHelper sets the player's
     * picture.
     */
    private void setPlayerImage() {
        this.holder.playerImage.setBackgroundColor(0x19000000);
        ViewHelper.setPlayerImage2(this.holder.playerImage, player);
    }

    /**
     * Removes both the picture and its backing, so an empty slot shows neither.
     */
    private void clearPlayerImage() {
        this.holder.playerImage.setImageDrawable(null);
        this.holder.playerImage.setBackgroundColor(0);
    }

    /**
     * When the player supports the squad's current formation, it is shown on white with black
     * text. Otherwise the first entry of the player's own formations is looked up and shown on
     * red. That entry must exist and be a key in Formations.formationMap, or getLongLabel is
     * called on null.
     */
    private void setFormation() {
        Formation formation = this.squadManager.getFormation();
        if (!this.player.hasFormation(formation.getId())) {
            formation = Formations.formationMap.get(this.player.getFormations()[0]);
            this.holder.formationView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_rectangle_red));
            this.holder.formationView.setUpperCaseText(formation.getLongLabel(), Color.WHITE);
            return;
        }
        this.holder.formationView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_rectangle_white));
        this.holder.formationView.setUpperCaseText(formation.getLongLabel(), Color.BLACK);
    }

    /**
     * Swaps the placeholder label from clearViews for the player's short name.
     */
    private void setName() {
        this.holder.name.setVisibility(View.VISIBLE);
        this.holder.addPlayer.setVisibility(View.GONE);
        this.holder.name.setUpperCaseText(this.player.getShortName(), Color.WHITE);
    }

    /**
     * Renders the contract value co through the text view's format method. setPlayer and
     * updateStatus both call it, so the value stays current.
     */
    private void setContract() {
        this.holder.contract.format(this.player.co, "", false);
    }

    /**
     * The bar width is morale taken as a percentage of the inner bar width, truncated to pixels.
     * For example, morale 50 with an inner width of 200 px gives 100 px. Values above 100 would be
     * wider than the inner width.
     */
    private void setMorale() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.holder.moraleBar.getLayoutParams();
        layoutParams.width = ((int) (this.player.morale * getResources().getDimension(R.dimen.pliMoraleEnergyBarInnerWidth) / 100.0F));
        this.holder.moraleBar.setLayoutParams(layoutParams);
    }

    /**
     * Returns the morale container, which setPlayer wires to open the MORALE card.
     */
    public RelativeLayout getMoraleView() {
        return this.holder.morale;
    }

    /**
     * Returns the energy container, which setPlayer wires to open the FITNESS card.
     */
    public RelativeLayout getEnergyView() {
        return this.holder.energy;
    }

    /**
     * Scaled the same way as morale. For example, energy 75 with an inner width of 120 px gives 90
     * px.
     */
    private void setEnergy() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.holder.energyBar.getLayoutParams();
        layoutParams.width = ((int) (this.player.energy * getResources().getDimension(R.dimen.pliMoraleEnergyBarInnerWidth) / 100.0F));
        this.holder.energyBar.setLayoutParams(layoutParams);
    }

    public PositionData getPositionData() {
        return this.positionData;
    }

    public Player getPlayer() {
        return this.player;
    }

    /**
     * Restores the background for the current positionState after a drag highlight. All four
     * starting-slot states share the green background, and the badge colour is not touched.
     */
    public void dragNormal() {
        switch (this.positionState) {
            case PONE:
                this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_green));
                break;
            case PTWO:
                this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_green));
                break;
            case PTHREE:
                this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_green));
                break;
            case PNONE:
                this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_green));
                break;
            case PRES:
                this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_res));
                break;
            case PSUB:
                this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_sub));
                break;
            case PNULL:
                this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_add));
                break;
            default:
                break;
        }
    }

    /**
     * Clears the drag flag and shows the row again, so a later updateStatus no longer hides it. A
     * null player only gets the visibility change.
     */
    public void cancelDrag() {
        if (this.player != null) {
            this.player.dragging = false;
        }
        setVisibility(VISIBLE);
    }

    /**
     * Setting dragging makes any later rebind of this player keep the row INVISIBLE through
     * updateStatus until cancelDrag clears the flag.
     */
    public void dragOut() {
        if (this.player != null) {
            this.player.dragging = true;
        }
        setVisibility(INVISIBLE);
    }

    /**
     * Uses the selected variant of the background chosen in dragNormal for the same positionState.
     */
    public void dragOn() {
        switch (this.positionState) {
            case PONE:
                this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_green_selected));
                break;
            case PTWO:
                this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_green_selected));
                break;
            case PTHREE:
                this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_green_selected));
                break;
            case PNONE:
                this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_green_selected));
                break;
            case PRES:
                this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_res_selected));
                break;
            case PSUB:
                this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_sub_selected));
                break;
            case PNULL:
                this.holder.backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_add_selected));
                break;
            default:
                break;
        }

    }

    /**
     * Returns the slot number from the last full bind.
     */
    public int getSlotNo() {
        return this.slotNo;
    }

    /**
     * Looks up each child view once so binds avoid repeated findViewById calls. It must be built
     * after the row's layout is inflated and then stored with setTag, because setPlayer reads it
     * from getTag.
     */
    public static class ViewHolder {
        KickOffTextView addPlayer;
        ImageView playerImage;
        KickOffTextView formationView;
        KickOffTextView formationPosition;
        View backView;
        KickOffTextView overall;
        KickOffTextView name;
        ImageView icon;
        KickOffTextView posOne;
        KickOffTextView posTwo;
        KickOffTextView posThree;
        ImageView flag;
        KickOffTextView contract;
        KickOffTextView moraleText;
        KickOffTextView energyText;
        RelativeLayout morale;
        RelativeLayout energy;
        View moraleBar;
        View energyBar;
        RelativeLayout positionView;
        RelativeLayout moralEnergyView;
        RelativeLayout traitsView;
        ImageView traitOne;
        ImageView traitTwo;
        ImageView traitThree;
        ImageView leagueFlag;
        RelativeLayout formationPositionBack;
        KickOffTextView ageView;

        public ViewHolder(PlayerListItem playerListItem) {
            this.addPlayer = ((KickOffTextView) playerListItem.findViewById(R.id.pli_add));
            this.playerImage = ((ImageView) playerListItem.findViewById(R.id.team_management_player_list_item_img));
            this.formationView = ((KickOffTextView) playerListItem.findViewById(R.id.team_management_player_list_item_formation));
            this.formationPosition = ((KickOffTextView) playerListItem.findViewById(R.id.team_management_player_list_item_position));
            this.backView = playerListItem.findViewById(R.id.team_management_player_list_item_back);
            this.overall = ((KickOffTextView) playerListItem.findViewById(R.id.team_management_player_list_item_overall));
            this.name = ((KickOffTextView) playerListItem.findViewById(R.id.team_management_player_list_item_name));
            this.icon = ((ImageView) playerListItem.findViewById(R.id.icon));
            this.posOne = ((KickOffTextView) playerListItem.findViewById(R.id.team_management_player_list_item_pos_one));
            this.posTwo = ((KickOffTextView) playerListItem.findViewById(R.id.team_management_player_list_item_pos_two));
            this.posThree = ((KickOffTextView) playerListItem.findViewById(R.id.team_management_player_list_item_pos_three));
            this.flag = ((ImageView) playerListItem.findViewById(R.id.team_management_player_list_item_flag));
            this.contract = ((KickOffTextView) playerListItem.findViewById(R.id.team_management_player_list_item_contract));
            this.moraleText = ((KickOffTextView) playerListItem.findViewById(R.id.team_management_player_list_item_morale_text));
            this.energyText = ((KickOffTextView) playerListItem.findViewById(R.id.team_management_player_list_item_energy_text));
            this.morale = ((RelativeLayout) playerListItem.findViewById(R.id.team_management_player_list_item_morale));
            this.energy = ((RelativeLayout) playerListItem.findViewById(R.id.team_management_player_list_item_energy));
            this.moraleBar = playerListItem.findViewById(R.id.team_management_player_list_item_morale_bar);
            this.energyBar = playerListItem.findViewById(R.id.team_management_player_list_item_energy_bar);
            this.positionView = ((RelativeLayout) playerListItem.findViewById(R.id.team_management_player_list_item_pos_all));
            this.moralEnergyView = ((RelativeLayout) playerListItem.findViewById(R.id.team_management_player_list_item_morale_energy));
            this.traitsView = ((RelativeLayout) playerListItem.findViewById(R.id.team_management_player_list_item_traits));
            this.traitOne = ((ImageView) playerListItem.findViewById(R.id.team_management_player_list_item_trait_one));
            this.traitTwo = ((ImageView) playerListItem.findViewById(R.id.team_management_player_list_item_trait_two));
            this.traitThree = ((ImageView) playerListItem.findViewById(R.id.team_management_player_list_item_trait_three));
            this.leagueFlag = ((ImageView) playerListItem.findViewById(R.id.team_management_player_list_item_league_flag));
            // The contract listener is attached once here, not on each bind, and it is built with
            // the row itself rather than with a particular player.
            this.contract.setOnClickListener(new ContractListener(playerListItem));
            this.formationPositionBack = ((RelativeLayout) playerListItem.findViewById(R.id.team_management_player_list_item_formation_position_back));
            this.ageView = ((KickOffTextView) playerListItem.findViewById(R.id.team_management_player_list_item_age));


        }
    }
}
