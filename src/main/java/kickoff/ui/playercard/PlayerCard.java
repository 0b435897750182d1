/*
 * A custom view that shows one player's card: name, overall rating, morale and energy bars, a
 * discipline or injury icon, up to three position buttons, a formation view, an attribute list
 * and, for the club's own players, action buttons. onAttachedToWindow binds the child views and
 * the setData overloads store the player, squad manager and flags; both then call init, which
 * returns early until views and player are present, so whichever comes last builds the card. The
 * fields player, formation, userPlayer and isReserved decide which controls are wired or disabled.
 * Trainer and player-list callbacks refresh parts of the card, and swapPositions finishes a drag
 * between position buttons using swapingPostionIndex.
 */
package kickoff.ui.playercard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import kickoff.model.card.CardType;
import kickoff.model.club.NextMatchInfo;
import kickoff.model.formation.Formation;
import kickoff.model.formation.Formations;
import kickoff.model.market.Auction;
import kickoff.model.market.PlayerAuction;
import kickoff.model.player.Limits;
import kickoff.model.player.Player;
import kickoff.model.player.PlayerTournament;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.market.AuctionView;
import kickoff.ui.staff.TrainerBusyDialog;
import kickoff.ui.team.PlayerInTeam;
import kickoff.ui.team.SquadManager;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.ui.views.KickoffImageView;
import kickoff.util.DrawableCacher;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IPlayerListObserver;
import kickoff.util.Interfaces.TrainerActivityObserver;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.client.RestClient;
import kickoff.util.listeners.PositionSwapListener;

import org.apache.http.Header;

/**
 * The player field used throughout comes from PlayerInTeam. setAuction lets an auction feed the
 * card, and the two observer interfaces let trainer upgrades and squad changes refresh it after it
 * is built.
 */
public class PlayerCard extends PlayerInTeam implements AuctionView, TrainerActivityObserver, IPlayerListObserver {

	/**
	 * Tag for every Log call in this class.
	 */
	private String							LABEL	= "Player MiscCardData Dialog";
	private SquadManager					squadManager;
	private ImageView						arrowOne, arrowTwo, headImg, jerseyImg;
	private KickOffTextView					overall;
	private KickoffButton					contractButton, removeFromSquadButton;
	public Button							positionOneButton, positionTwoButton,
															positionThreeButton;
	private Formation						formation;
	private RelativeLayout					header, playerView, backView;
	private KickoffButton					formationButton;
	private KickOffTextView					playerName;
	private KickoffImageView					pcIcon;
	private ListView						listView;
	private PlayerCardAttributeListAdapter	adapter;
	private KickoffButton					placeOnMarketButton;
	private KickoffButton					quickSellButton;
	/**
	 * Run after a confirmed squad add or remove, set as onSuccess of the market listing, and
	 * passed to the discard prompt; updateSquad checks it for null before running it.
	 */
	public Runnable							dismisser;
	/**
	 * Set only by the PlayerInTeam overloads of setData and passed to extendContract by the
	 * contract button; the Player overloads leave it as it was.
	 */
	private PlayerInTeam					playerInTeam;
	private View							morale, moraleBack, energyBack, energy, stars;
	private DisplayMetrics					dm;
	private boolean							isReserved;
	/**
	 * Recomputed by every setData call; false makes the card read-only.
	 */
	private boolean							userPlayer	= true;
	/**
	 * -1 means no swap is in progress; otherwise it holds the slot index 0 to 2 of the dragged
	 * position button, which swapPositions reads and resets.
	 */
	public int								swapingPostionIndex	= -1;
	/**
	 * Kept so the next init run can remove the view added before it.
	 */
	private PlayerCardFormationView			formationView;
	
	public PlayerCard(Context context) {
		super(context);
	}
	
	public PlayerCard(Context context, AttributeSet set) {
		super(context, set);
	}
	
	@Override
	protected ImageView getIcon() {
		return null;
	}
	
	/**
	 * Chooses the tournament record by the next match's code: "fl" uses player.fl, "cu" uses
	 * player.cu, and anything else, or no next match, uses player.le. Icon priority is red card,
	 * then four or more yellows, then injury, then exactly three yellows. For example rc=0, yc=4
	 * and an injury shows the yellow-red icon, not the injury one.
	 */
	@Override
	public void updateStatus() {
		setEM();
		PlayerTournament tournament = player.le;
		
		NextMatchInfo info = Globals.data.club.getNextMatchInfo();
		if (info != null) {
			if (info.tou.equals("fl")) {
				tournament = player.fl;
			} else if (info.tou.equals("cu")) {
				tournament = player.cu;
			} else {
				tournament = player.le;
			}
		}
		// 0 means no icon applies and selects the hidden-icon layout below.
		int resource = 0;
		if (tournament != null) {
			if (tournament.rc > 0) {
				resource = R.drawable.kart_kirmizi;
			} else if (tournament.yc >= 4) {
				resource = R.drawable.kart_sari_kirmizi;
			} else if (player.inj != null){
				resource = R.drawable.injurycardicon;
			} else if (tournament.yc == 3) {
				resource = R.drawable.kart_sari;
			}
		} else if (player.inj != null){
			resource = R.drawable.injurycardicon;
		}
		// Showing the icon moves the name right by pcNameLeft so they do not overlap.
		if (resource != 0) {
			pcIcon.setImageDrawable(DrawableCacher.getBitmapDrawable(getContext(), resource));
			pcIcon.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) playerName.getLayoutParams();
			textParams.leftMargin = (int) getResources().getDimension(R.dimen.pcNameLeft);
			playerName.setLayoutParams(textParams);
			// Only the injury icon becomes clickable. Its click maps the injury type code to a
			// CardType and passes null for an unknown code.
			if (resource == R.drawable.injurycardicon) {
				pcIcon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final CardType type;
						if (player.inj.type.equals("wai")) {
							type = CardType.INJURY_ANKLE;
						} else if (player.inj.type.equals("arm")) {
							type = CardType.INJURY_ARM;
						} else if (player.inj.type.equals("hea")) {
							type = CardType.INJURY_HEAD;
						} else if (player.inj.type.equals("leg")) {
							type = CardType.INJURY_LEG;
						} else {
							type = null;
						}
						// Cards open at once when misc data is loaded and not dirty; otherwise
						// they are fetched first and the dialog opens from the fetch callback.
						if (Globals.data.club.cards.miscLoaded() && !Globals.data.club.cards.miscDirty) {
							((MainActivity) getContext()).openCardv2(squadManager, PlayerCard.this, type);
						} else {
							Globals.fetchMisc(new Runnable() {
								
								@Override
								public void run() {
									((MainActivity) getContext()).openCardv2(squadManager, PlayerCard.this, type);
								}
							});
						}
					}
				});
			}
		} else {
			// With no icon the name returns to the pcLeftWidth margin.
			pcIcon.setVisibility(View.GONE);
			RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) playerName.getLayoutParams();
			textParams.leftMargin = (int) getResources().getDimension(R.dimen.pcLeftWidth);
			playerName.setLayoutParams(textParams);
		}
	}
	
	/**
	 * Builds a read-only card with no squad manager, taking the reserved flag from the player's
	 * position data.
	 */
	public void setData(PlayerInTeam playerInTeam) {
		this.playerInTeam = playerInTeam;
		this.setData(null, playerInTeam.getPlayer(), playerInTeam.getPositionData().isReserved(), false);
	}
	
	/**
	 * Treats a bare player as reserved and not owned, so the card is read-only.
	 */
	public void setData(Player player) {
		this.setData(null, player, true, false);
	}
	
	/**
	 * Expects a PlayerAuction; any other Auction type fails the cast.
	 */
	@Override
	public void setAuction(Auction auction) {
		this.setData(((PlayerAuction) auction).getPlayer());
	}
	
	public void setData(SquadManager squadManager, PlayerInTeam playerInTeam,
			boolean isReserved) {
		this.playerInTeam = playerInTeam;
		setData(squadManager, playerInTeam.getPlayer(), isReserved, true);
	}
	
	public void setData(SquadManager squadManager, PlayerInTeam playerInTeam,
			boolean isReserved, boolean userPlayer) {
		this.playerInTeam = playerInTeam;
		setData(squadManager, playerInTeam.getPlayer(), isReserved, userPlayer);
	}
	
	public void setData(SquadManager squadManager, Player player,
			boolean isReserved) {
		this.setData(squadManager, player, isReserved, true);
	}
	
	/**
	 * The main setter that every other overload calls.
	 */
	public void setData(SquadManager squadManager, Player player,
			boolean isReserved, boolean userPlayer) {
		this.squadManager = squadManager;
		this.player = player;
		this.isReserved = isReserved;
		// The card is editable only when the caller asks for it and the player's clubId equals the
		// user's club id; a true flag for another club's player still yields false.
		this.userPlayer = userPlayer && Globals.data.club.id.equals(this.player.clubId);
		// Other clubs' players show the first formation in their list, looked up in the global
		// map; own players use the squad manager's formation, or the club team's when there is no
		// manager.
		if (!this.userPlayer) {
			formation = Formations.formationMap.get(this.player.getFormations()[0]);
		} else {
			if (squadManager != null) {
				formation = player.getFormation(squadManager.getFormation());
			} else {
				formation = player.getFormation(Globals.data.club.getTeam().getFormation());
			}
		}
		// Does nothing when the views are not bound yet; onAttachedToWindow calls init again
		// later.
		init();
	}
	
	public void setData(SquadManager squadManager, PlayerInTeam pis) {
		this.setData(squadManager, pis.getPlayer(), pis.getPositionData().isReserved());
	}
	
	public void setData(Player p, boolean isReserved) {
		this.setData(null, p, isReserved);
	}
	
	/**
	 * Builds the whole card from the current fields. It is safe to call repeatedly, since the
	 * formation view and adapter are replaced each time.
	 */
	private void init() {
		if (playerName == null || player == null) {
			return;
		}
		// Registers this card for trainer upgrade callbacks handled by upgradeStarted and
		// upgradeFinished.
		Globals.registerTrainerActivityObserver(this);
		dm = getResources().getDisplayMetrics();
		playerName.setUpperCaseText(player.getName());
		overall.numberFormat(player.overall());
		
		overall.setBackgroundDrawable(getResources().getDrawable(R.drawable.playercard_overall));
		
		setEM();
		
		int formationWidth = (int) getResources().getDimension(R.dimen.pcFormationWidth);
		int formationHeight = (int) getResources().getDimension(R.dimen.pcFormationHeight);
		int formationTopPadding = (int) getResources().getDimension(R.dimen.pcFormationTop);
		int formationRightPadding = (int) getResources().getDimension(R.dimen.pcFormationRight);
		
		// The formation view is sized from dimension resources and pinned to the header's
		// top-right corner with the given margins.
		PlayerCardFormationView fv = new PlayerCardFormationView(getContext(), player, formation, formationWidth, formationHeight);
		RelativeLayout.LayoutParams formationParams = (RelativeLayout.LayoutParams) fv.getLayoutParams();
		if (formationParams != null) {
			formationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			formationParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			formationParams.setMargins(0, formationTopPadding, formationRightPadding, 0);
		}
		fv.setLayoutParams(formationParams);
		// A later init run replaces the formation view an earlier one added.
		header.removeView(formationView);
		formationView = fv;
		header.addView(fv);
		
		int playerViewWidth = (int) getResources().getDimension(R.dimen.playerCardPlayerViewWidth);
		headImg = (ImageView) findViewById(R.id.headImg);
		jerseyImg = (ImageView) findViewById(R.id.jerseyImg);
		DrawableCacher.setDrawable(jerseyImg, R.drawable.forma_bg);
		DrawableCacher.setDrawable(playerView, R.drawable.imagecircle);
		ViewHelper.setPlayerImage1(headImg, player);
		
		// Arrow images are set only for editable cards; updatePositionButtons then shows or hides
		// them by position count.
		if (userPlayer && !player.inMatch) {
			DrawableCacher.setDrawable(arrowOne, R.drawable.change_position);
			DrawableCacher.setDrawable(arrowTwo, R.drawable.change_position);
		}
		
		updatePositionButtons();
		
		// A new adapter is built on each init run, so limits fetched later are pushed into this
		// instance.
		adapter = new PlayerCardAttributeListAdapter((Activity) getContext(), player, userPlayer, squadManager);
		listView.setAdapter(adapter);
		
		// Editable branch: own player who is not in a match.
		if (userPlayer && !player.inMatch) {
			formationButton.setText(player.getFormation(formation).getLongLabel());
			// A reserved player's remove button shows the add bitmap, because updateSquad adds
			// reserved players instead of removing them.
			if (isReserved) {
				BitmapDrawable bm = DrawableCacher.getBitmapDrawable(getContext(), R.drawable.add);
				if (bm != null) {
					removeFromSquadButton.setBitmap(bm.getBitmap());
				}
			}
			
			updateContract();
			
			formationButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// While the trainer is upgrading or already busy with a player, a busy dialog
					// replaces the formation dialog.
					if (Globals.data.club.trainer.isUpgrading() || Globals.data.club.trainer.playerId != null) {
						((MainActivity) getContext()).openDialog(new TrainerBusyDialog());
					} else {
						((MainActivity) getContext()).openPlayerFormationAddDialog(player);
					}
				}
			});
			
			moraleBack.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (Globals.data.club.cards.miscLoaded() && !Globals.data.club.cards.miscDirty) {
						((MainActivity) getContext()).openCardv2(squadManager, PlayerCard.this, CardType.MORALE);
					} else {
						Globals.fetchMisc(new Runnable() {
							
							@Override
							public void run() {
								((MainActivity) getContext()).openCardv2(squadManager, PlayerCard.this, CardType.MORALE);
							}
						});
					}
					
				}
			});
			
			energyBack.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (Globals.data.club.cards.miscLoaded() && !Globals.data.club.cards.miscDirty) {
						((MainActivity) getContext()).openCardv2(squadManager, PlayerCard.this, CardType.FITNESS);
					} else {
						Globals.fetchMisc(new Runnable() {
							
							@Override
							public void run() {
								((MainActivity) getContext()).openCardv2(squadManager, PlayerCard.this, CardType.FITNESS);
							}
						});
					}
				}
			});
			
			// Setting onSuccess to dismisser on the returned object lets a successful listing
			// close the card.
			placeOnMarketButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity) getContext()).setPlayerOnMarket(squadManager, player).onSuccess = dismisser;
				}
			});
			
			quickSellButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					quickSell();
					
				}
			});
			
			contractButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity) getContext()).extendContract(playerInTeam, PlayerCard.this);
				}
			});
			removeFromSquadButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					updateSquad();
				}
			});
			DrawableCacher.setDrawable(stars, R.drawable.stars);
			// Without limits the card fetches them from serviceUrl/playerData/<id>/<root>. On
			// success it fills lim, dur, base and tot, then refreshes adapter limits and the
			// progress bar. On failure it only logs, so limits stay unset until a later init.
			if (player.lim == null) {
				String path = String.format("%s/playerData/%s/%s",
						Settings.serviceUrl, player.id, player.root);
				Log.i(LABEL, "path : " + path);
				RestClient client = new RestClient();
				client.get(path, new JsonResponseHandler<Limits>(Limits.class) {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, Limits result) {
						player.lim = result.lim;
						player.getAttributes().dur = result.dur;
						player.base = result.base;
						player.tot = result.tot;
						Log.i(LABEL, "path : success");
						adapter.updateLimits(player.lim);
						updateProgress();
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String response,
							Throwable tt) {
						Log.i(LABEL, "path : failure");
					}
				});
			} else {
				adapter.updateLimits(player.lim);
				updateProgress();
			}
			// Status icons are refreshed only on editable cards.
			updateStatus();
		} else {
			// Read-only cards still show the formation label, but the formation and position
			// buttons do nothing.
			formationButton.setEnabled(false);
			formationButton.setText(player.getFormation(formation).getLongLabel());
			positionOneButton.setEnabled(false);
			positionTwoButton.setEnabled(false);
			positionThreeButton.setEnabled(false);
		}
		// Consume touches so they do not reach the views behind the card
		backView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	/**
	 * Bar width is the value taken as a percentage of pcPEMWidth. For example morale 75 with a
	 * 200px width gives 150px. Values above 100 make the bar wider than its full width.
	 */
	private void setEM() {
		ViewGroup.LayoutParams lp = morale.getLayoutParams();
		lp.width = (int) (((float) player.morale * getResources().getDimension(R.dimen.pcPEMWidth)) / 100f);
		morale.setLayoutParams(lp);
		lp = energy.getLayoutParams();
		lp.width = (int) (((float) player.energy * getResources().getDimension(R.dimen.pcPEMWidth)) / 100f);
		energy.setLayoutParams(lp);
	}
	
	public void updateContract() {
		contractButton.setText(Formatter.format(player.co, "", false));
	}
	
	/**
	 * Assumes a squad manager was given; it asks the manager to refresh every registered player
	 * list.
	 */
	public void notifyContract() {
		squadManager.notifyPlayerListObservers();
	}
	
	/**
	 * Sizes the button as a square of pcPositionBtnWidth and records its background in the tag's
	 * ButonHolder so swapPositions can restore it; the tag must already be set by
	 * updatePositionButtons.
	 */
	private void updatePositionButton(Button button, int backResource,
			String text) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
		lp.width = (int) getResources().getDimension(R.dimen.pcPositionBtnWidth);
		lp.height = (int) getResources().getDimension(R.dimen.pcPositionBtnWidth);
		button.setLayoutParams(lp);
		button.setBackgroundDrawable(getResources().getDrawable(backResource));
		((ButonHolder) button.getTag()).resourceId = backResource;
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setTypeface(Settings.museo700);
		if (userPlayer && !player.inMatch) {
			setOnDragListenerToButton(button);
		}
	}
	
	/**
	 * Drag and long-click are wired only on API level 11 and above. The listener gets a weak
	 * reference, so it does not hold the card strongly.
	 */
	private void setOnDragListenerToButton(View button) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			PositionSwapListener listener = new PositionSwapListener(
					new WeakReference<PlayerCard>(this));
			button.setOnDragListener(listener);
			button.setOnLongClickListener(listener);
		}
	}
	
	/**
	 * Finishes a drag onto slot pos. It resets the dragged button's alpha to full, cancels when
	 * pos is negative or the same slot, and otherwise restores the target's background and opens
	 * the staff popup. Example: dragging slot 0 onto slot 2 calls openStaffPopup with
	 * player.pos[0] and 2.
	 */
	public void swapPositions(int pos) {
		if (swapingPostionIndex == -1) {
			return;
		}
		Button first = null;
		switch (swapingPostionIndex) {
			case 0:
				first = positionOneButton;
				break;
			case 1:
				first = positionTwoButton;
				break;
			// Any index other than 0 or 1 maps to the third button, here and in the switch on pos.
			default:
				first = positionThreeButton;
				break;
		}
		first.getBackground().setAlpha(255);
		
		if (pos < 0 || pos == swapingPostionIndex) {
			swapingPostionIndex = -1;
			return;
		}
		
		Button button;
		switch (pos) {
			case 0:
				button = positionOneButton;
				break;
			case 1:
				button = positionTwoButton;
				break;
			default:
				button = positionThreeButton;
				break;
		}
		
		button.setBackgroundResource(((ButonHolder) button.getTag()).resourceId);
		Log.i(LABEL, "swap = " + pos);
		Log.i(LABEL, "swapingPostionIndex = " + swapingPostionIndex);
		
		Globals.openStaffPopup((Activity) getContext(), player,
				player.pos[swapingPostionIndex], pos);
		// Reset so a later call without a new drag returns early.
		swapingPostionIndex = -1;
	}
	
	private void quickSell() {
		Globals.promptDiscardPlayer(getContext(), player, squadManager, dismisser, quickSellButton);
	}
	
	/**
	 * Does nothing without a squad manager. Reserved players get an add confirmation, while squad
	 * players get a remove confirmation that adds them to the reserves and then discards them from
	 * the squad. Both notify observers and close the card on OK, and cancel does nothing.
	 */
	private void updateSquad() {
		if (squadManager == null) {
			return;
		}
		
		if (isReserved) {
			((MainActivity) getContext()).confirm(Settings.localization.get("msg.squad.add.title"),
					Settings.localization.get("msg.squad.add", player.getName()),
					Settings.localization.get("ok"), new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							squadManager.addToSquad(player);
							squadManager.notifyPlayerListObservers();
							if (dismisser != null) {
								dismisser.run();
							}
						}
					}, Settings.localization.get("cancel"), new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
		} else {
			((MainActivity) getContext()).confirm(
					Settings.localization.get("msg.squad.remove.title"),
					Settings.localization.get("msg.squad.remove", player.getName()),
					Settings.localization.get("ok"),
					new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							squadManager.addReservedPlayer(player);
							squadManager.discardPlayer(player);
							squadManager.notifyPlayerListObservers();
							if (dismisser != null) {
								dismisser.run();
							}
						}
					}, Settings.localization.get("cancel"), new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
		}
	}
	
	@Override
	protected View getContractView() {
		return null;
	}
	
	/**
	 * Tag stored on each position button: index is its fixed slot 0 to 2, and resourceId is the
	 * background last set by updatePositionButton.
	 */
	public class ButonHolder {
		
		public ButonHolder(int index) {
			this.index = index;
		}
		
		public int	index;
		public int	resourceId;
	}
	
	/**
	 * The star bar width is pcStarsBgWidth times progress, e.g. 0.4 times 100px gives 40px. The
	 * toast truncates the percentage, so 0.456 shows 45 %. progress is captured at this call, so
	 * the toast shows the value from the last update.
	 */
	private void updateProgress() {
		final float progress = player.getProgress();
		View bg = findViewById(R.id.playerCard_stars_bg);
		// Returns when the layout has no star background view.
		if (bg == null) {
			return;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bg.getLayoutParams();
		lp.width = (int)(getResources().getDimension(R.dimen.pcStarsBgWidth) * progress);
		bg.setLayoutParams(lp);
		stars.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast t = Toast.makeText(getContext(), "Progress: " + (int)(progress * 100) + " %", Toast.LENGTH_SHORT);
				t.setGravity(Gravity.TOP | Gravity.LEFT, v.getLeft(), v.getTop());
				t.show();					
			}
		});
	}
	
	/**
	 * Hides both arrows first, then shows them again by how many positions the player has. Tags
	 * are recreated on every call.
	 */
	private void updatePositionButtons() {
		if (userPlayer && !player.inMatch) {
			arrowTwo.setVisibility(View.GONE);
			arrowOne.setVisibility(View.GONE);
		}
		
		if (player.pos != null) {
			positionOneButton.setTag(new ButonHolder(0));
			positionTwoButton.setTag(new ButonHolder(1));
			positionThreeButton.setTag(new ButonHolder(2));
			OnClickListener opener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps are ignored for a lone GK and for GK or CB slots. A tap on an empty
					// slot past the array end still opens the upgrade dialog with that index; with
					// two positions, tapping slot 2 passes idx 2.
					int idx = ((ButonHolder) v.getTag()).index;
					if (player.pos.length == 1 && player.pos[0].equals("GK")) {
						return;
					}
					if (idx < player.pos.length) {
						if (player.pos[idx].equals("GK") || player.pos[idx].equals("CB")) {
							return;
						}
					}
					if (Globals.data.club.trainer.isUpgrading() || Globals.data.club.trainer.playerId != null) {
						((MainActivity) getContext()).openDialog(new TrainerBusyDialog());
					} else {
						((MainActivity) getContext()).openPlayerPositionUpgradeDialog(player, idx);
					}
				}
			};
			if (userPlayer && !player.inMatch) {
				positionOneButton.setOnClickListener(opener);
				positionTwoButton.setOnClickListener(opener);
				positionThreeButton.setOnClickListener(opener);
			}
			// Only lengths 0 to 3 are handled; a longer array matches no case and leaves the
			// buttons as they were.
			switch (player.pos.length) {
				case 1:
					// A goalkeeper-only player shows GK on the middle button and hides the other
					// two.
					if (player.pos[0].equals("GK")) {
						updatePositionButton(positionTwoButton, R.drawable.playercard_position_second, player.pos[0]);
						
						positionOneButton.setVisibility(View.INVISIBLE);
						positionThreeButton.setVisibility(View.INVISIBLE);
						positionOneButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.playercard_position_empty));
						positionThreeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.playercard_position_empty));
					} else {
						updatePositionButton(positionOneButton, R.drawable.playercard_position_first, player.pos[0]);
						positionTwoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.playercard_position_empty));
						positionThreeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.playercard_position_empty));
					}
					break;
				case 2:
					updatePositionButton(positionOneButton, R.drawable.playercard_position_first, player.pos[0]);
					updatePositionButton(positionTwoButton, R.drawable.playercard_position_second, player.pos[1]);
					positionThreeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.playercard_position_empty));
					if (userPlayer && !player.inMatch) {
						arrowOne.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					updatePositionButton(positionOneButton, R.drawable.playercard_position_first, player.pos[0]);
					updatePositionButton(positionTwoButton, R.drawable.playercard_position_second, player.pos[1]);
					updatePositionButton(positionThreeButton, R.drawable.playercard_position_third, player.pos[2]);
					if (userPlayer && !player.inMatch) {
						arrowOne.setVisibility(View.VISIBLE);
						arrowTwo.setVisibility(View.VISIBLE);
					}
					break;
				case 0:
					positionOneButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.playercard_position_empty));
					positionTwoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.playercard_position_empty));
					positionThreeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.playercard_position_empty));
					break;
			}
		}
	}
	
	@Override
	public void upgradeStarted(UpgradeType type) {
		// Only attribute upgrades refresh the list, and only on editable cards.
		if (userPlayer && !player.inMatch && type == TrainerActivityObserver.UpgradeType.ATTRIBUTE) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void upgradeFinished(UpgradeType type, String playerId) {
		// Ignores upgrades for other players; position upgrades redraw the buttons and formation
		// upgrades relabel the formation button.
		if (userPlayer && !player.inMatch && player.id.equals(playerId)) {
			switch (type) {
				case POSITON:
					updatePositionButtons();
					break;
				case FORMATION:
					// This branch reads the formation from squadManager, or from the club team
					// when there is no squad manager.
					formationButton.setText(player.getFormation(squadManager != null ? squadManager.getFormation()
							: Globals.data.club.getTeam().getFormation()).getLongLabel());
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Binds every child view before init reads them, and registers for player-list updates when a
	 * squad manager is already set.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		backView = (RelativeLayout) findViewById(R.id.playarcard_back);
		contractButton = (KickoffButton) findViewById(R.id.playerCard_button_extendContract);
		placeOnMarketButton = (KickoffButton) findViewById(R.id.playerCard_button_placeOnMarket);
		quickSellButton = (KickoffButton) findViewById(R.id.playerCard_button_quickSell);
		removeFromSquadButton = (KickoffButton) findViewById(R.id.playerCard_button_removeFromSquad);
		formationButton = (KickoffButton) findViewById(R.id.playercard_formationbutton);
		playerName = (KickOffTextView) findViewById(R.id.playerCard_txt_playerName);
		overall = (KickOffTextView) findViewById(R.id.playerCard_overall);
		morale = findViewById(R.id.playercard_morale);
		moraleBack = findViewById(R.id.playercard_morale_back);
		energy = findViewById(R.id.playercard_fitness);
		energyBack = findViewById(R.id.playercard_fitness_back);
		header = (RelativeLayout) findViewById(R.id.playerCard_header);
		playerView = (RelativeLayout) findViewById(R.id.playerCard_playerView);
		positionOneButton = (Button) findViewById(R.id.playercard_position_one);
		positionTwoButton = (Button) findViewById(R.id.playercard_position_two);
		positionThreeButton = (Button) findViewById(R.id.playercard_position_three);
		listView = (ListView) findViewById(R.id.playercard_attributelist);
		stars = findViewById(R.id.playerCard_stars);
		arrowOne = (ImageView) findViewById(R.id.playercard_position_arrow_one);
		arrowTwo = (ImageView) findViewById(R.id.playercard_position_arrow_two);
		pcIcon = (KickoffImageView) findViewById(R.id.pcIcon);
		if(squadManager != null) {
			squadManager.registerForPlayerList(this);
		}
		init();
	}
	
	/**
	 * Squad changes refresh only the progress bar and the overall rating, not the rest of the
	 * card.
	 */
	@Override
	public void updatePlayerList() {
		updateProgress();
		overall.numberFormat(player.overall());
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// onAttachedToWindow registers again when the card is attached again.
		if(squadManager != null) {
			// Unregistering stops the squad manager from notifying a card that is off screen.
			squadManager.unregisterFromPlayerList(this);
		}
	}
	
}
