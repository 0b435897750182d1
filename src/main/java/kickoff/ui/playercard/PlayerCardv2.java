/*
 * Renders a player's card: a header with nation flag, league badge, name and overall, up to three
 * position buttons, the portrait, rows for development, age and formation, and a three-page pager
 * with matching tabs. setData stores the player and picks the formation, then init lays everything
 * out in a 1280x720 design space scaled by ratio. init does nothing until onAttachedToWindow has
 * looked up the child views, and onAttachedToWindow calls it again, so data may be set before or
 * after attaching. The card listens for trainer upgrades and squad list changes to refresh parts
 * of itself, and sends taps on positions, formation and the injury icon to MainActivity dialogs.
 */
package kickoff.ui.playercard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.Future;

import kickoff.model.card.CardType;
import kickoff.model.club.NextMatchInfo;
import kickoff.model.formation.Formation;
import kickoff.model.formation.Formations;
import kickoff.model.market.Auction;
import kickoff.model.market.PlayerAuction;
import kickoff.model.player.Attributes;
import kickoff.model.player.Player;
import kickoff.model.player.PlayerTournament;
import kickoff.model.staff.Trainer;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.market.AuctionView;
import kickoff.ui.staff.TrainerBusyDialog;
import kickoff.ui.team.PlayerInTeam;
import kickoff.ui.team.SquadManager;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.ui.views.KickoffImageView;
import kickoff.ui.views.PlayerCardHeaderDrawable;
import kickoff.ui.views.PlayerCardOverallDrawable;
import kickoff.ui.views.PlayerCardProgressDrawable;
import kickoff.ui.views.PlayerCardTabDrawable;
import kickoff.ui.views.PositionButtonDrawable;
import kickoff.ui.views.RoundedBackgroundDrawable;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IPlayerListObserver;
import kickoff.util.Interfaces.TrainerActivityObserver;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.listeners.PlayerCardPositionSwapListener;

/**
 * Shows either an own squad player with controls, or an auctioned player read-only through
 * AuctionView; the two observer interfaces drive partial refreshes.
 */
public class PlayerCardv2 extends PlayerInTeam implements AuctionView, TrainerActivityObserver, IPlayerListObserver {
	private String LABEL = "PlayerCardv2";
	private RelativeLayout backView;
	private RelativeLayout header;
	/**
	 * Screen-dependent scale factors, public so the pager adapter and the position swap listener,
	 * which receive this card, can size their own content the same way.
	 */
	private DisplayMetrics dm;
	private RelativeLayout content;
	private RelativeLayout imgBack;
	private ViewPager pager;
	public Attributes attributes;
	private KickOffTextView name;
	private KickOffTextView overall;
	private RelativeLayout infoBack;
	private KickoffButton positionButtons[];
	public Formation formation;
	private KickOffTextView tabOne;
	private KickOffTextView tabTwo;
	private KickOffTextView tabThree;
	private ImageView img;
	private View progress;
	private ImageView leagueFlag;
	public SquadManager squadManager;
	public PlayerInTeam playerInTeam;
	private ImageView special;
	private KickoffImageView pcIcon;
	public boolean isReserved;
	private RelativeLayout progressBack;
	private KickOffTextView progressTxt;
	private RelativeLayout formationBack;
	private KickOffTextView formationTxt;
	private KickoffButton formationBtn;
	private RelativeLayout ageBack;
	private KickOffTextView ageTxt;
	private KickOffTextView age;
	public Trainer trainer;
	private RelativeLayout infoTab;
	private RelativeLayout actionsTab;
	private RelativeLayout performanceTab;
	private ImageView flag;
	public double ratio;
	public double ratioHeight;
	public double ratioWidth;
	public double rowHeightRatio;
	public double textRatio;
	private int cardWidth;
	private int cardHeight;
	/**
	 * Index of the highlighted tab and visible pager page, 0 to 2; kept in step by tab clicks and
	 * the pager's page listener.
	 */
	private int activeTab = 0;
	/**
	 * Index of the position button being dragged, or -1 when no swap is in progress; swapPositions
	 * reads it and always resets it to -1.
	 */
	public int swapingPostionIndex = -1;
	private PlayerCardPagerAdapter adapter;
	private Future timer;
	public Runnable dismisser;
	public boolean enableControls = true;

	public PlayerCardv2(Context context) {
		super(context);
	}

	public PlayerCardv2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Also forwarded to the info page. The tournament is chosen from the club's next match code
	 * ("fl", "cu", "ch", anything else falls back to le), and that tournament's cards decide the
	 * status icon.
	 */
	@Override
	public void updateStatus() {
		if (adapter != null && adapter.infoView != null) {
			adapter.infoView.updateStatus();
		}
		PlayerTournament tour = player.le;
		NextMatchInfo nmi = Globals.data.club.getNextMatchInfo();
		if (nmi == null || nmi.tou == null) {
			tour = player.le;
		} else if (nmi.tou.equals("fl")) {
			tour = player.fl;
		} else if (nmi.tou.equals("cu")) {
			tour = player.cu;
		} else if (nmi.tou.equals("ch")) {
			tour = player.ch;
		} else {
			tour = player.le;
		}
		int type;
		// Priority: red card, then four or more yellows, then injury, then exactly three yellows.
		// Example: rc 0, yc 3 and injured gives the injury icon, because the injury check comes
		// before yc == 3.
		if (tour != null) {
			if (tour.rc > 0) {
				type = R.drawable.kart_kirmizi;
			} else if (tour.yc >= 4) {
				type = R.drawable.kart_sari_kirmizi;
			} else {
				if (player.inj == null) {
					if (tour.yc == 3) {
						type = R.drawable.kart_sari;
					} else {
						type = 0;
					}
				} else {
					type = R.drawable.injurycardicon;
				}
			}
		} else {
			if (player.inj == null) {
				type = 0;
			} else {
				type = R.drawable.injurycardicon;
			}
		}

		// A type of 0 means no icon; read-only cards never show one.
		if (type != 0 && enableControls) {
			ViewHelper.updateViewLayout(pcIcon, ratio, 36, 36, 16, 26, 0, 0);
			pcIcon.setImageDrawable(DrawableCacher.getBitmapDrawable(getContext(), type));
			pcIcon.setVisibility(VISIBLE);
			if (type == R.drawable.injurycardicon) {
				pcIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unrecognised injury types pass a null card type on to openCardv2.
						final CardType cardType;
						if (player.inj.type.equals("wai")) {
							cardType = CardType.INJURY_ANKLE;
						} else if (player.inj.type.equals("arm")) {
							cardType = CardType.INJURY_ARM;
						} else if (player.inj.type.equals("hea")) {
							cardType = CardType.INJURY_HEAD;
						} else if (player.inj.type.equals("leg")) {
							cardType = CardType.INJURY_LEG;
						} else {
							cardType = null;
						}
						// Opens straight away only when the misc cards are loaded and not dirty;
						// otherwise they are fetched first and the card opens in the callback.
						if (Globals.data.club.cards.miscLoaded() && !Globals.data.club.cards.miscDirty) {
							((MainActivity) getContext()).openCardv2(squadManager, PlayerCardv2.this, cardType);
						} else {
							Globals.fetchMisc(new Runnable() {
								@Override
								public void run() {
									((MainActivity) getContext()).openCardv2(squadManager, PlayerCardv2.this, cardType);
								}
							});
						}
					}
				});
			}
		} else {
			pcIcon.setVisibility(GONE);
		}
	}

	@Override
	public void setAuction(Auction auction) {
		setData(null, ((PlayerAuction) auction).getPlayer(), true, false);
	}

	/**
	 * Keeps the squad entry so other code can reach it, then continues with its player.
	 */
	public void setData(SquadManager squadManager, PlayerInTeam playerInTeam, boolean isReserved, boolean enableControls) {
		this.playerInTeam = playerInTeam;
		setData(squadManager, playerInTeam.getPlayer(), isReserved, enableControls);
	}

	public void setData(SquadManager squadManager, Player player, boolean isReserved, boolean enableControls) {
		this.squadManager = squadManager;
		this.player = player;
		this.attributes = player.getAttributes();
		this.isReserved = isReserved;
		this.enableControls = enableControls;
		trainer = Globals.data.club.trainer;
		// Read-only cards show the player's first listed formation; otherwise the player's
		// formation matching the squad manager's, or the club team's when there is no squad
		// manager.
		if (!enableControls) {
			this.formation = Formations.formationMap.get(this.player.getFormations()[0]);
		} else {
			if (squadManager != null) {
				this.formation = player.getFormation(squadManager.getFormation());
			} else {
				this.formation = player.getFormation(Globals.data.club.getTeam().getFormation());
			}
		}
		init();
	}

	/**
	 * Lays out and fills the whole card. The header null check stands for "views not looked up
	 * yet" and the player null check for "no data yet", so whichever of setData and
	 * onAttachedToWindow comes second does the work.
	 */
	private void init() {
		if (header == null || player == null) {
			return;
		}
		Globals.registerTrainerActivityObserver(this);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// Fits the 1280x720 design inside the screen. Example: 2400x1080 gives min(1.875, 1.5) =
		// 1.5, so cardWidth = 1600 and cardHeight = 720 design units.
		ratio = Math.min(width / 1280.0, height / 720.0);
		cardWidth = (int) (width / ratio);
		cardHeight = (int) (height / ratio);
		// Clamped to 0.8 to 1.4.
		rowHeightRatio = Math.min(1.4, ratio);
		rowHeightRatio = Math.max(rowHeightRatio, 0.8);
		// Text grows a fifth as fast as layout: ratio 1.5 gives textRatio 1.1.
		textRatio = 1 + 0.2 * (ratio - 1);
		// header
		int headerHeight = 122;
		ViewHelper.updateViewLayout(header, ratio, 0, headerHeight);
		header.setBackgroundDrawable(new PlayerCardHeaderDrawable());
		ViewHelper.updateViewLayout(flag, ratio, 48, 32, 14, 28, 0, 0);
		ImageLoader.getInstance().displayImage(Settings.staticUrl + "/flags/" + player.nat.toLowerCase(Locale.US) + ".png", flag);
		// league
		int leagueImageWidth = (int) (61 * ratio);
		int leagueImageHeight = (int) (leagueImageWidth / 92f * 120f);
		int leagueLeft = (int) (width * 42.0 / 128.0);
		ViewHelper.updateViewLayout(leagueFlag, leagueImageWidth, leagueImageHeight, 0, 0, leagueLeft, 0);
		ViewHelper.updateViewLayout(special, leagueImageWidth, leagueImageWidth, 0, 0, leagueLeft + leagueImageWidth + 30, 0);
		updateName();
		updateOverall();
		updateTabs();
		updatePositionButtons();
		updatePlayerImage();
		updateProgressAgeFormation();
		// Replaces the adapter, so the updateStatus call below forwards to the new adapter's info
		// page.
		updatePager();
		if (player.lig > -1) {
			ViewHelper.setBackground(leagueFlag, DrawableCacher.getResizedBitmapDrawable(getContext(), player.getLeagueResourceId(), leagueImageWidth, leagueImageHeight));
		} else {
			leagueFlag.setBackgroundDrawable(null);
		}
		// type flag 8 marks a player without training limit
		if ((player.ty & 8) != 0) {
			special.setVisibility(VISIBLE);
		} else {
			special.setVisibility(GONE);
		}
		// Returning true consumes every touch on the back view, so it does not fall through to
		// views behind the card.
		backView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		updateStatus();

		// The background is tiled only if the resource loaded and the content view exists.
		BitmapDrawable background = DrawableCacher.getBitmapDrawable(getContext(), R.drawable.play);
		if (background != null && content != null) {
			background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			content.setBackgroundDrawable(background);
		}
	}

	private void updatePager() {
		ViewHelper.updateViewLayout(pager, ratio, 0, 0, 178, 8, 8, 0);
		// The pager fills the card right of the 178-unit left column and below the header, minus
		// margins: cardWidth - 178 by cardHeight - 130 design units.
		adapter = new PlayerCardPagerAdapter(this, enableControls, cardWidth - 178, cardHeight - 130);
		pager.setAdapter(adapter);
		// Keeps the tab highlight in step when the user swipes between pages.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				activeTab = position;
				updateTabs();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void updatePlayerImage() {
		// image
		int imgHeight = 252;
		ViewHelper.updateViewLayout(imgBack, ratio, 162, imgHeight, 8, 8, 0, 0);
		imgBack.setPadding((int) (6 * ratio), (int) (6 * ratio), (int) (6 * ratio), (int) (6 * ratio));

		BitmapDrawable pattern = DrawableCacher.getBitmapDrawable(img.getContext(), R.drawable.pentagonpattern);
		if (pattern != null) {
			pattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			img.setBackgroundDrawable(pattern);
		}
		ViewHelper.setPlayerImage1(img, player);
		img.setPadding((int) (6 * ratio), (int) (6 * ratio), (int) (6 * ratio), (int) (6 * ratio));
	}

	/**
	 * The left column below the header (122) and portrait (252), less 24 for margins, is split
	 * into three equal rows. Example: cardHeight 720 gives 322, so each row is 107 units.
	 */
	public void updateProgressAgeFormation() {
		int advanceBoxHeight = cardHeight - 122 - 252 - 24;
		ViewHelper.updateViewLayout(infoBack, ratio, 162, advanceBoxHeight, 8, 268, 0, 0);
		int rowHeight = advanceBoxHeight / 3;
		updateProgress(rowHeight);
		updateAge(rowHeight);
		updateFormation(rowHeight);
	}

	private void updateProgress(int rowHeight) {
		ViewHelper.updateViewLayout(progressBack, ratio, 0, rowHeight);
		progressBack.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffC9E6A9, 0xffffffff }));
		// Sizes are percentages of the row: for a 107-unit row, padding 6, label 42, bar height 32
		// and bar width (int)(32 * 120 / 36) = 106.
		int progressPadd = (int) (rowHeight * 6.0 / 100.0);
		int progressTxtHeight = (int) (rowHeight * 40.0 / 100.0);
		ViewHelper.updateViewLayout(progressTxt, ratio, 0, progressTxtHeight, 0, progressPadd, 0, 0);
		progressTxt.setLocalizedUpperCaseText("card.development");
		progressTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (10 * textRatio));
		int progressHeight = (int) (rowHeight * 30.0 / 100.0);
		int progressWidth = (int) (progressHeight * 120.0 / 36.0);
		ViewHelper.updateViewLayout(progress, ratio, progressWidth, progressHeight, 0, 0, 0, 2 * progressPadd);
		// Read-only cards always show an empty bar. The drawable takes progress as a whole percent
		// and its size in pixels, hence the multiplication by ratio.
		float p = enableControls ? player.getProgress() : 0.0f;
		progress.setBackgroundDrawable(new PlayerCardProgressDrawable(0xff5F932F, 0xffffffff, 0xffF7A032, (int) (p * 100.0), (int) (progressWidth * ratio), (int) (progressHeight * ratio)));
	}

	private void updateAge(int rowHeight) {
		ViewHelper.updateViewLayout(ageBack, ratio, 0, rowHeight);
		ViewHelper.updateViewLayout(ageBack, ratio, 0, rowHeight);
		ageBack.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffC9E6A9, 0xffffffff }));
		int progressPadd = (int) (rowHeight * 6.0 / 100.0);
		int progressTxtHeight = (int) (rowHeight * 40.0 / 100.0);
		ViewHelper.updateViewLayout(ageTxt, ratio, 0, progressTxtHeight, 0, progressPadd, 0, 0);
		ageTxt.setLocalizedUpperCaseText("title.age");
		ageTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (10 * textRatio));
		ViewHelper.updateViewLayout(age, ratio, progressTxtHeight, progressTxtHeight, 0, 0, 0, progressPadd);
		// the age is derived from the player id
		String ageText = player.id != null ? "" + (18 + Integer.parseInt(player.id.substring(0, 7), 16) % 13) : "?";
		age.setLocalizedUpperCaseText(ageText);

		age.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (10 * textRatio));
		age.setBackgroundDrawable(new RoundedBackgroundDrawable(0xff125029));
	}

	private void updateFormation(int rowHeight) {
		ViewHelper.updateViewLayout(formationBack, ratio, 0, rowHeight);
		formationBack.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffC9E6A9, 0xffffffff }));
		int padding = (int) (rowHeight * 6.0 / 100.0);
		int formationTextHeight = (int) (rowHeight * 40.0 / 100.0);
		ViewHelper.updateViewLayout(formationTxt, ratio, 0, formationTextHeight, 0, padding, 0, 0);
		formationTxt.setLocalizedUpperCaseText("formation");
		formationTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (10 * textRatio));
		int buttonHeight = (int) (rowHeight * 48.0 / 100.0);
		ViewHelper.updateViewLayout(formationBtn, ratio, ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight, 0, 0, 0, padding);
		formationBtn.redrawText(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (buttonHeight * ratio));
		// Shows the long label of the player's variant of the chosen formation.
		formationBtn.setText(player.getFormation(formation).getLongLabel());
		// clicks
		if (enableControls) {
			formationBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Context context = getContext();
					if (context == null) {
						return;
					}

					// Formation changes are only offered while the trainer is neither upgrading
					// nor assigned to a player; otherwise the busy dialog is shown.
					if (!Globals.data.club.trainer.isUpgrading() && Globals.data.club.trainer.playerId == null) {
						((MainActivity) context).openPlayerFormationAddDialog(player);
					} else {
						((MainActivity) context).openDialog(new TrainerBusyDialog());
					}
				}
			});
		}
	}

	public void updateContract() {
		if (adapter != null && adapter.infoView != null) {
			adapter.infoView.updateContract();
		}
	}

	/**
	 * Requires a squad manager, so it cannot be used on auction cards. Every registered observer
	 * is notified, this card included when registered, which runs updatePlayerList.
	 */
	public void notifyContract() {
		squadManager.notifyPlayerListObservers();
	}

	/**
	 * Buttons are laid out and tagged first, so a later early return still leaves them sized.
	 */
	private void updatePositionButtons() {
		updatePositionButton(0, positionButtons[0], 72, 72, 24, 28);
		updatePositionButton(1, positionButtons[1], 72, 72, 24, 28);
		updatePositionButton(2, positionButtons[2], 72, 72, 24, 40);
		if (player.pos == null) {
			positionButtons[0].setVisibility(INVISIBLE);
			positionButtons[1].setVisibility(INVISIBLE);
			positionButtons[2].setVisibility(INVISIBLE);
			return;
		}

		String[] positions = player.pos;
		// A player whose only position is GK shows just that one button.
		if (positions[0].equals("GK") && positions.length == 1) {
			positionButtons[0].setText(player.pos[0]);
			positionButtons[1].setVisibility(INVISIBLE);
			positionButtons[2].setVisibility(INVISIBLE);
			return;
		}

		// Filled slots show the position; when controls are enabled, empty slots show an add
		// drawable; on read-only cards they are hidden.
		for (int i = 0; i < 3; i++) {
			if (i < positions.length) {
				positionButtons[i].setText(player.pos[i]);
			} else if (enableControls) {
				positionButtons[i].setImageDrawable(new PositionButtonDrawable(0xffF7A032, (int) (72 * ratio), (int) (72 * ratio)));
			} else {
				positionButtons[i].setVisibility(INVISIBLE);
			}
		}

		if (enableControls) {
			View.OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The slot index comes from the ButonHolder tag set in updatePositionButton.
					int index = ((ButonHolder) v.getTag()).index;

					if (player.pos.length == 1 && player.pos[0].equals("GK")) {
						return;
					}

					// GK and CB slots cannot be changed; an empty slot, whose index is at least
					// pos.length, opens the dialog to add a position. Example: pos ["CB", "DM"]:
					// slot 0 is ignored, slots 1 and 2 open the dialog with index 1 and 2.
					if (index < player.pos.length && (player.pos[index].equals("GK") || player.pos[index].equals("CB"))) {
						return;
					}

					if (!Globals.data.club.trainer.isUpgrading() && Globals.data.club.trainer.playerId == null) {
						((MainActivity) getContext()).openPlayerPositionUpgradeDialog(player, index);
					} else {
						((MainActivity) getContext()).openDialog(new TrainerBusyDialog());
					}
				}
			};
			positionButtons[0].setOnClickListener(listener);
			positionButtons[1].setOnClickListener(listener);
			positionButtons[2].setOnClickListener(listener);
		}
	}

	private void updatePositionButton(int index, KickoffButton pb, int width, int height, int left, int top) {
		// The drawable is redrawn at the pixel size matching the scaled layout.
		ViewHelper.updateViewLayout(pb, ratio, width, height, 0, left, top, 0);
		pb.redraw((int) (width * ratio), (int) (height * ratio));
		if (enableControls) {
			setOnDragListenerToButton(pb);
		}
		pb.setTag(new ButonHolder(index));
	}

	private void setOnDragListenerToButton(View pb) {
		// View.setOnDragListener exists only from API 11, so older devices get no drag-to-swap.
		// The listener holds the card through a WeakReference.
		if (Build.VERSION.SDK_INT >= 11) {
			PlayerCardPositionSwapListener listener = new PlayerCardPositionSwapListener(new WeakReference<PlayerCardv2>(this));
			pb.setOnDragListener(listener);
			pb.setOnLongClickListener(listener);
		}
	}

	/**
	 * Tag object carrying a position button's slot index, 0 to 2.
	 */
	public class ButonHolder {
		public int index;

		public ButonHolder(int i) {
			index = i;
		}
	}

	private void updateOverall() {
		// overall
		int overallVal = player.overall();
		ViewHelper.updateViewLayout(overall, ratio, 56, 56, 70, 14, 0, 0);
		overall.setText(String.valueOf(overallVal));
		// Values of 99 and above get smaller text, 13 instead of 16 sp.
		float textSize = overallVal < 99 ? 16 : 13;
		overall.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (textSize * textRatio));
		int dim = (int) (56 * ratio);
		overall.setBackgroundDrawable(new PlayerCardOverallDrawable(dim, dim));
	}

	private void updateName() {
		// name
		ViewHelper.updateViewLayout(name, ratio, 0, 36, 140, 26, 0, 0);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16 * textRatio));
		name.setText(player.getName());
	}

	private void updateTabs() {
		tabOne.setLocalizedUpperCaseText("card.info");
		tabOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (12 * textRatio));
		if (enableControls) {
			tabTwo.setLocalizedUpperCaseText("title.actions");
			tabTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (12 * textRatio));
			tabThree.setLocalizedUpperCaseText("performance");
			tabThree.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (12 * textRatio));
		}
		// The active tab gets the green background, the others the dark one.
		if (activeTab == 0) {
			updateTab(tabOne, 12, 45, 17, 0xff6FAB27);
			updateTab(tabTwo, 12, 45, 17, 0xff27304F);
			updateTab(tabThree, 12, 45, 17, 0xff27304F);
		} else if (activeTab == 1) {
			updateTab(tabOne, 12, 45, 17, 0xff27304F);
			updateTab(tabTwo, 12, 45, 17, 0xff6FAB27);
			updateTab(tabThree, 12, 45, 17, 0xff27304F);
		} else {
			updateTab(tabOne, 12, 45, 17, 0xff27304F);
			updateTab(tabTwo, 12, 45, 17, 0xff27304F);
			updateTab(tabThree, 12, 45, 17, 0xff6FAB27);
		}
		if (enableControls) {
			tabOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each click switches only when its tab is not already active; setCurrentItem
					// can also fire onPageSelected, which redoes the same update.
					if (activeTab != 0) {
						pager.setCurrentItem(0, true);
						activeTab = 0;
						updateTabs();
					}
				}
			});
			tabTwo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activeTab != 1) {
						pager.setCurrentItem(1, true);
						activeTab = 1;
						updateTabs();
					}
				}
			});
			tabThree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activeTab != 2) {
						pager.setCurrentItem(2, true);
						activeTab = 2;
						updateTabs();
					}
				}
			});
		} else {
			tabTwo.setVisibility(GONE);
			tabThree.setVisibility(GONE);
		}
	}

	private void updateTab(KickOffTextView tab, int padding, int height, int marginTop, int color) {
		ViewHelper.updateViewLayout(tab, ratio, 0, height, marginTop, 0, 0, 0);
		tab.setPadding((int) (padding * ratio), 0, (int) (padding * ratio), 0);
		tab.setBackgroundDrawable(new PlayerCardTabDrawable(color));
	}

	@Override
	public void upgradeStarted(UpgradeType type) {
	}

	@Override
	public void upgradeFinished(UpgradeType type, String playerId) {
		if (adapter != null && player != null && player.id.equals(playerId)) {
			adapter.refreshAttributes(true);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		backView = (RelativeLayout) findViewById(R.id.playarcard_back);
		header = (RelativeLayout) findViewById(R.id.header);
		content = (RelativeLayout) findViewById(R.id.content);
		imgBack = (RelativeLayout) findViewById(R.id.imgBack);
		pager = (ViewPager) findViewById(R.id.pager);
		infoBack = (RelativeLayout) findViewById(R.id.infoBack);
		// Order matches slot indexes 0, 1, 2 used by the tags and the click and swap handlers.
		positionButtons = new KickoffButton[] { (KickoffButton) findViewById(R.id.positionButtonOne), (KickoffButton) findViewById(R.id.positionButtonTwo), (KickoffButton) findViewById(R.id.positionButtonThree), };
		flag = (ImageView) findViewById(R.id.flag);
		this.overall = (KickOffTextView) findViewById(R.id.overall);
		name = (KickOffTextView) findViewById(R.id.name);
		tabOne = (KickOffTextView) findViewById(R.id.tabOne);
		tabTwo = (KickOffTextView) findViewById(R.id.tabTwo);
		tabThree = (KickOffTextView) findViewById(R.id.tabThree);
		img = (ImageView) findViewById(R.id.img);
		img.setBackgroundColor(0xffffffff);
		progressBack = (RelativeLayout) findViewById(R.id.progressBack);
		progressTxt = (KickOffTextView) findViewById(R.id.progressTxt);
		progress = findViewById(R.id.progress);
		ageBack = (RelativeLayout) findViewById(R.id.ageBack);
		ageTxt = (KickOffTextView) findViewById(R.id.ageTxt);
		age = (KickOffTextView) findViewById(R.id.age);
		formationBack = (RelativeLayout) findViewById(R.id.formationBack);
		formationTxt = (KickOffTextView) findViewById(R.id.formationTxt);
		formationBtn = (KickoffButton) findViewById(R.id.formationBtn);
		pcIcon = (KickoffImageView) findViewById(R.id.pcIcon);
		// Registers only if setData has already supplied a squad manager.
		if (squadManager != null) {
			squadManager.registerForPlayerList(this);
		}
		leagueFlag = (ImageView) findViewById(R.id.leagueFlag);
		leagueFlag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the league badge shows the league name only for league ids above 0.
				if (player != null && player.lig > 0) {
					((MainActivity) getContext()).showInfoTextView(leagueFlag, player.getLeagueName(), false);
				}
			}
		});
		special = (ImageView) findViewById(R.id.special);
		special.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null && (player.ty & 8) != 0) {
					((MainActivity) getContext()).showInfoTextView(special, Settings.localization.get("train.nolimit"), false);
				}
			}
		});
		// Runs the deferred layout if setData came before attaching; otherwise returns at once
		// because player is still null.
		init();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// onAttachedToWindow registers again when the card is attached again.
		if (squadManager != null) {
			squadManager.unregisterFromPlayerList(this);
		}
	}

	@Override
	public void updatePlayerList() {
		updateContract();
		updateOverall();
		updateProgressAgeFormation();
		updatePositionButtons();
	}

	public void swapPositions(int swap) {
		if (swapingPostionIndex == -1) {
			return;
		}

		// Makes the dragged button fully opaque again before deciding anything.
		positionButtons[swapingPostionIndex].getBackground().setAlpha(255);
		// A negative target or dropping on the same slot cancels the swap.
		if (swap < 0 || swap == swapingPostionIndex) {
			swapingPostionIndex = -1;
			return;
		}

		Log.i(LABEL, "swap = " + swap);
		Log.i(LABEL, "swapingPostionIndex = " + swapingPostionIndex);
		// Passes the position being moved and the target slot index to the staff popup.
		Globals.openStaffPopup((Activity) getContext(), player, player.pos[swapingPostionIndex], swap);
		swapingPostionIndex = -1;
	}

	@Override
	protected View getContractView() {
		return null;
	}

	@Override
	protected ImageView getIcon() {
		return null;
	}
}
