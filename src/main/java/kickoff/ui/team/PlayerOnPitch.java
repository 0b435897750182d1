/*
 * Shows one formation slot: a player card with jersey image, name, overall rating, first position
 * badge, an energy or morale meter and a status icon, or an empty slot marker when there is no
 * player. setPlayer stores the data, but drawing needs the child views that init finds in
 * onAttachedToWindow, so data set before attachment is drawn there. invalidatePlayer redraws the
 * card and always ends in updateStatus, which picks the icon and the dim ("off") state. Size and
 * margins come from updateItem and are applied by updateJerseySize once the view has layout
 * params.
 */
package kickoff.ui.team;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;

import kickoff.model.club.NextMatchInfo;
import kickoff.model.formation.PositionData;
import kickoff.model.player.Injury;
import kickoff.model.player.Player;
import kickoff.model.player.PlayerTournament;
import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Globals;
import kickoff.util.ViewHelper;

public class PlayerOnPitch extends PlayerInTeam {

	private final static String LABEL = "PlayerOnPitch";

	/**
	 * Set only by updateItem and zero until then; jersey sizing, slot text size, meter widths and
	 * slot corner radius all scale from these.
	 */
	private int width, height;
	/**
	 * Last margins passed to updateItem, kept so onAttachedToWindow can apply them if the view had
	 * no layout params at the time.
	 */
	private int pendingX, pendingY;
	/**
	 * Set once sizing has been applied; nothing in this class resets it, so updateJerseySize does
	 * its work at most once per instance.
	 */
	private boolean adjusted;
	/**
	 * Name label colors for every slot except the goalkeeper, which uses its own fixed pair.
	 */
	private static int nameBackgroundColor = 0xfffbb040;
	private static int nameTextColor = 0xff000000;
	private static int nameBackgroundColorRed = 0xffff0040;
	private static int nameTextColorRed = 0xffffffff;

	private KickOffTextView name;
	private KickOffTextView overall;
	private KickOffTextView posOne;
	private ImageView img;
	private ImageView glove;
	private View shoulders;
	private KickOffTextView slot;
	private ImageView icon;
	private View meterFill;
	private RelativeLayout meterBar;

	/**
	 * Slot number stored by setPlayer or setNo and read back through getNo.
	 */
	private int no;

	/**
	 * init must run before setPlayer here, because setPlayer returns early while the child views
	 * are still null.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		init();
		if (positionData != null) {
			setPlayer(no, player, positionData, inMatch);
		}
		// Applies a size and position given through updateItem before the view had layout params.
		updateJerseySize(pendingX, pendingY);
	}

	/**
	 * Works only when a width is known, sizing has not yet happened and layout params exist. The
	 * jersey image is a square of 0.75 times the height, and the shoulders get the same width: a
	 * height of 120 gives 90 px. Margins are set only when the params are RelativeLayout ones.
	 */
	private void updateJerseySize(int x, int y) {
		ViewGroup.LayoutParams params = this.getLayoutParams();
		if (width != 0 && !adjusted && params != null) {
			RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) this
			        .findViewById(R.id.img).getLayoutParams();
			imgParams.width = (int) (height * 0.75);
			imgParams.height = (int) (height * 0.75);
			RelativeLayout.LayoutParams shouldersParams = (RelativeLayout.LayoutParams) this.findViewById(R.id.shoulders)
			        .getLayoutParams();
			shouldersParams.width = (int) (height * 0.75);

			params.width = this.width;
			params.height = this.height;
			if (params instanceof RelativeLayout.LayoutParams) {
				((RelativeLayout.LayoutParams) params).leftMargin = x;
				((RelativeLayout.LayoutParams) params).topMargin = y;
			}

			// The params were changed in place rather than through setLayoutParams, so a layout
			// pass has to be requested explicitly.
			this.requestLayout();
			adjusted = true;
		}
	}

	/**
	 * sets new x,y positions for the Layout
	 */
	public void updatePosition(int tx, int ty) {
		ViewGroup.LayoutParams params = this.getLayoutParams();
		if (params instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) params).leftMargin = tx;
			((RelativeLayout.LayoutParams) params).topMargin = ty;
		}
		// Re-setting the same params object makes the parent lay the view out again with the new
		// margins.
		this.setLayoutParams(params);
	}

	public PlayerOnPitch(Context context) {
		super(context);
	}

	public PlayerOnPitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerOnPitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Getters & Setters

	@Override
	public ImageView getIcon() {
		return icon;
	}
	
	
	@Override
	public View getContractView() {
		return icon;
	}


	/**
	 * Returns early when the state is unchanged. A zero-length animation from a value to itself
	 * simply sets the alpha of the image and shoulders at once: 0.3 when off, 1.0 otherwise.
	 */
	public void setOff(boolean off) {
		if(off == this.off)
			return;
		float alpha;
		this.off = off;
		if (off) {
			alpha = 0.3f;
		} else
			alpha = 1.0f;
		ObjectAnimator.ofFloat(this.img, "alpha", alpha, alpha).setDuration(0).start();
		ObjectAnimator.ofFloat(this.shoulders, "alpha", alpha, alpha).setDuration(0).start();
	}

	public boolean isOff() {
		return off;
	}

	@Override
	public void updateStatus() {
		if (player == null) {
			icon.setImageDrawable(null);
			icon.setVisibility(View.GONE);
			setOff(false);
			return;
		}
		
		int resource = 0;
		boolean off = false;
		OnClickListener listener = null;

		if (player.inj != null) {
			off = true;
			if (!inMatch && !player.inMatch) {
				// The tooltip gets val minus el; for example, val 5 and el 2 pass 3.
				listener = new IconListener(this, "tooltip.injury." + player.inj.type, player.inj.val - player.inj.el);
			}
			resource = R.drawable.injurycardicon;
		}

		// don't show status if a player on the formation is in another team
		if (player.clubId != null) {
			// Clears the icon, its listener and the dim state. The injury found above is then
			// never shown.
			if (Globals.data != null && Globals.data.club != null && !player.clubId.equals(Globals.data.club.id)) {
				icon.setImageDrawable(null);
				icon.setVisibility(View.GONE);
				icon.setOnClickListener(null);
				setOff(false);
				return;
			}
		}

		// in match
		if (inMatch || player.inMatch) {
			icon.setOnClickListener(null);
			if (player.subbedIn)
				setIcon(R.drawable.subin);
			else if (player.subbedOut)
				setIcon(R.drawable.subout);
			else {
				// Values 2 and 3 also dim the card; any value outside 1 to 3 hides the icon.
				switch (player.cards) {
				case 1:
					setIcon(R.drawable.kart_sari);
					break;
				case 2:
					setIcon(R.drawable.kart_kirmizi);
					off = true;
					break;
				case 3:
					setIcon(R.drawable.kart_sari_kirmizi);
					off = true;
					break;
				default:
					icon.setImageDrawable(null);
					icon.setVisibility(View.GONE);
					break;
				}
			}
		} else {
			
			// off the pitch
			if (player.co <= 0) {
				off = true;
				resource = R.drawable.buton_contracts;
				listener = new ContractListener(this);
			}


			PlayerTournament pt = player.le;
			// The next match's tournament code picks which record to check: "fl", "cu" and "ch"
			// use the fl, cu and ch records with codes -1, -2 and -3. Any other or null code, or
			// no next match, uses the league record le and the club's ll.
			NextMatchInfo nmi = Globals.data.club.getNextMatchInfo();
			int competition = 0;

			if (nmi != null) {
				if (nmi.tou != null) {
					if (nmi.tou.equals("fl")) {
						pt = player.fl;
						competition = -1;
					} else if (nmi.tou.equals("cu")) {
						pt = player.cu;
						competition = -2;
					} else if (nmi.tou.equals("ch")) {
						pt = player.ch;
						competition = -3;
					} else {
						pt = player.le;
						competition = Globals.data.club.ll;					
					}
				} else {
					pt = player.le;
					competition = Globals.data.club.ll;
				}
			} else {
				competition = Globals.data.club.ll;
			}

			String competitionName = LeagueInfo.getLeagueName(competition);

			// A red card wins over four or more yellows. Three yellows show a warning only if no
			// earlier icon was chosen, and they pass 4 minus yc, which is 1 here.
			if (pt != null) {
				if (pt.rc > 0) {
					listener = new IconListener(this, "tooltip.penalty.redCard", competitionName, pt.rc);
					resource = R.drawable.kart_kirmizi;
					off = true;
				} else if (pt.yc >= 4) {
					listener = new IconListener(this, "tooltip.penalty.yellowCard", competitionName, 1);
					resource = R.drawable.kart_sari_kirmizi;
					off = true;
				} else if (pt.yc == 3 && resource == 0) {
					listener = new IconListener(this, "tooltip.yellows", competitionName, 4 - pt.yc);					
					resource = R.drawable.kart_sari;
				}
			}

			// A nonzero resource means some branch chose an icon; its listener, possibly null,
			// goes with it.
			if (resource != 0) {
				setIcon(resource);
				icon.setOnClickListener(listener);

				setVisibility(View.VISIBLE);
			} else {
				icon.setImageDrawable(null);
				icon.setVisibility(View.GONE);
				icon.setOnClickListener(null);
			}
		}
		// Applies the dim state collected by all the branches above.
		setOff(off);
	}

	/**
	 * The slot label's pixel size is a quarter of the width: 80 px gives 20 px text. It is skipped
	 * until a width is known.
	 */
	private void checkSlotTextSize() {
		if (this.width > 0 && slot != null) {
			slot.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.width / 4f);
		}
	}

	/**
	 * The fields are stored before the null check so onAttachedToWindow can replay this call once
	 * the child views exist.
	 */
	public void setPlayer(int no, Player player, PositionData pd, boolean inMatch) {
		this.inMatch = inMatch;
		this.positionData = pd;
		this.no = no;
		this.player = player;
		if(name == null) {
			return;
		}

		if (pd != null)
			slot.setText(pd.getName());

		checkSlotTextSize();
		invalidatePlayer();
		showEnergy();
	}

	/**
	 * Caches the child views and moves the status icon by the left and bottom card dimensions.
	 * Every other method that touches these views assumes this has run.
	 */
	private void init() {
		name = (KickOffTextView) this.findViewById(R.id.team_management_formation_item_name_text);
		overall = (KickOffTextView) this.findViewById(R.id.team_management_formation_item_overall_text);
		posOne = (KickOffTextView) this.findViewById(R.id.team_management_formation_item_pos_one);
		img = (ImageView) this.findViewById(R.id.img);
		glove = (ImageView) this.findViewById(R.id.glove);
		shoulders = this.findViewById(R.id.shoulders);
		slot = (KickOffTextView) this.findViewById(R.id.slot);
		icon = (ImageView) this.findViewById(R.id.icon);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) icon.getLayoutParams();
		if(p != null)
			p.setMargins((int) getResources().getDimension(R.dimen.teamManagementFormationCardLeft), 0, 0, (int) getResources().getDimension(R.dimen.teamManagementFormationCardBottom)); 

		meterFill = this.findViewById(R.id.team_management_formation_item_em);
		meterBar = (RelativeLayout) this.findViewById(R.id.team_management_formation_item_em_bar);
	}

	private void setPlayerName() {
		if (name.getVisibility() == View.INVISIBLE)
			name.setVisibility(View.VISIBLE);
		name.setText(player.ln);
		// Goalkeepers get their own label colors and the glove overlay; invalidatePlayer applies
		// the same styling again after this call.
		if (positionData.getId().equals("GK")) {
			name.setBackgroundColor(0xff8560a8);
			name.setTextColor(0xffffffff);
			glove.setVisibility(View.VISIBLE);
		} else {
			name.setBackgroundColor(nameBackgroundColor);
			name.setTextColor(nameTextColor);
			glove.setVisibility(View.GONE);
		}
	}

	private void setPlayerOverall() {
		if (overall.getVisibility() == View.INVISIBLE)
			overall.setVisibility(View.VISIBLE);
		overall.setText(player.overall() + "");
	}

	/**
	 * The badge always shows the first listed position. It gets the hexagon_d background when one
	 * of the first three listed positions equals the slot name, or the slot is reserved or a sub
	 * slot. For example, {"CB","LB"} in slot "LB" gives hexagon_d; otherwise it gets hexagon_h.
	 */
	private void setPlayerPositions() {
		if (posOne.getVisibility() == View.INVISIBLE)
			posOne.setVisibility(View.VISIBLE);
		posOne.setText(player.pos[0]);
		if ((player.pos.length >= 1 && player.pos[0].equals(positionData.getName()))
		        || (player.pos.length >= 2 && player.pos[1].equals(positionData.getName()))
		        || (player.pos.length >= 3 && player.pos[2].equals(positionData.getName())) || positionData.isReserved()
		        || positionData.isSub()) {
			posOne.setBackgroundResource(R.drawable.hexagon_d);
		} else {
			posOne.setBackgroundResource(R.drawable.hexagon_h);
		}
	}

	public int getNo() {
		return no;
	}

	@Override
	public Player getPlayer() {
		return player;
	}

	public void setNo(int no) {
		this.no = no;
	}

	/**
	 * The margins are kept as pending so they can still be applied on attach if the view has no
	 * layout params yet.
	 */
	public void updateItem(int w, int h, int x, int y) {
		this.width = w;
		this.height = h;
		this.pendingX = x;
		this.pendingY = y;
		updateJerseySize(x, y);
		checkSlotTextSize();
	}

	/**
	 * Same as the four-argument form, with zero margins.
	 */
	public void updateItem(int w, int h) {
		this.width = w;
		this.height = h;
		this.pendingX = 0;
		this.pendingY = 0;
		updateJerseySize(0, 0);
		checkSlotTextSize();
	}

	/**
	 * Resets a slot after a drag: an occupied card hides its slot marker, and an empty one gets
	 * its good or bad style back.
	 */
	public void hideSlot() {
		if (this.player != null) {
			slot.setVisibility(View.GONE);
		} else {
			if (positionData.isReserved() || positionData.isSub()) {
				this.showGoodSlot();
			} else {
				showBadSlot();
			}
		}
	}

	/**
	 * Builds a radial gradient with a radius of width times 1.414 and a corner radius of width /
	 * 7. A zero width falls back to 100, giving about 141 and 14. The stroke is dashed, 2 dp wide
	 * with 5 dp dashes and 1 dp gaps: at density 2 that is 4, 10 and 2 px.
	 */
	public void drawBackground(int topColor, int bottomColor, int borderColor) {
		float scale = getResources().getDisplayMetrics().density;
		int bgRoundRadius = width;
		if (bgRoundRadius == 0)
			bgRoundRadius = 100;
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {
		        topColor, bottomColor });
		gradientDrawable.setGradientRadius(bgRoundRadius * 1.414f);
		gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setCornerRadius(bgRoundRadius / 7f);
		gradientDrawable.setStroke(Math.round(scale * 2), borderColor, Math.round(scale * 5), Math.round(scale));
		slot.setVisibility(View.VISIBLE);
		slot.setBackgroundDrawable(gradientDrawable);
	}

	/**
	 * Translucent white style, used for empty reserved or sub slots and for slots that suit the
	 * dragged player.
	 */
	public void showGoodSlot() {
		drawBackground(0x22ffffff, 0x55ffffff, 0xaaffffff);
		slot.setTextColor(0xaaffffff);
		slot.setShadowLayer(1f, 2f, 2f, 0xff000000);
	}

	/**
	 * Translucent black style, used for empty pitch slots and for slots that don't suit the
	 * dragged player.
	 */
	public void showBadSlot() {
		drawBackground(0x22000000, 0x55000000, 0xaa000000);
		slot.setTextColor(0xaa000000);
		slot.setShadowLayer(1f, 2f, 2f, 0xffffffff);
	}

	/**
	 * Red style shown while a drag hovers over a slot that doesn't suit the player.
	 */
	public void highlightBadSlot() {
		drawBackground(0x33ff0000, 0x66ff0000, 0xaaff0000);
		slot.setTextColor(0xaaffffff);
		slot.setShadowLayer(1f, 2f, 2f, 0xff000000);
	}

	/**
	 * Changes only the background, so the text color and shadow from the last show call stay.
	 */
	public void highlightGoodSlot() {
		drawBackground(0x33ffffff, 0xaaffffff, 0xffffffff);
	}

	/**
	 * Leaves the slot number, position data and meter width as they were; only the card contents
	 * and status are redrawn.
	 */
	public void changePlayer(Player player) {
		this.player = player;
		invalidatePlayer();
	}

	/**
	 * Needs init to have run and positionData to be set, since both branches read them. An
	 * occupied slot shows the player views and hides the slot marker. An empty one hides the
	 * player views and shows the marker.
	 */
	public void invalidatePlayer() {
		if (player != null) {
			setPlayerOverall();
			setPlayerPositions();
			setPlayerName();
			img.setVisibility(View.VISIBLE);
			shoulders.setVisibility(View.VISIBLE);
			ViewHelper.setPlayerImage2(img, player);
			slot.setVisibility(View.GONE);
			meterBar.setVisibility(View.VISIBLE);
			if (positionData.getId().equals("GK")) {
				name.setBackgroundColor(0xff8560a8);
				name.setTextColor(0xffffffff);
				glove.setVisibility(View.VISIBLE);
			} else {
				name.setBackgroundColor(nameBackgroundColor);
				name.setTextColor(nameTextColor);
				glove.setVisibility(View.GONE);
			}
		} else {
			glove.setVisibility(View.INVISIBLE);
			img.setVisibility(View.INVISIBLE);
			shoulders.setVisibility(View.INVISIBLE);
			name.setVisibility(View.INVISIBLE);
			overall.setVisibility(View.INVISIBLE);
			posOne.setVisibility(View.INVISIBLE);
			icon.setVisibility(View.INVISIBLE);
			meterBar.setVisibility(View.INVISIBLE);
			slot.setVisibility(View.VISIBLE);
			if (positionData.isReserved() || positionData.isSub()) {
				this.showGoodSlot();
			} else {
				showBadSlot();
			}
		}
		updateStatus();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * The fill width is the view width times energy / 100: width 80 and energy 75 give 60 px.
	 * Before updateItem the width is 0, so the fill stays empty.
	 */
	public void showEnergy() {
		if(this.player == null) return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) meterFill.getLayoutParams();
		params.width = (int) (width * player.energy / 100f);
		meterFill.setLayoutParams(params);
		meterBar.setBackgroundColor(getResources().getColor(R.color.energyBack));
		meterFill.setBackgroundColor(getResources().getColor(R.color.energy));
	}

	/**
	 * Same as showEnergy, but uses morale and the morale colors.
	 */
	public void showMorale() {
		if(this.player == null) return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) meterFill.getLayoutParams();
		params.width = (int) (width * player.morale / 100f);
		meterFill.setLayoutParams(params);
		meterBar.setBackgroundColor(getResources().getColor(R.color.moraleBack));
		meterFill.setBackgroundColor(getResources().getColor(R.color.morale));
	}

	/**
	 * stops showing the player's face
	 */
	public void dragStarted() {
		img.setVisibility(View.INVISIBLE);
		shoulders.setVisibility(View.INVISIBLE);
		name.setVisibility(View.INVISIBLE);
		meterBar.setVisibility(View.GONE);
		overall.setVisibility(View.INVISIBLE);
		posOne.setVisibility(View.INVISIBLE);
		glove.setVisibility(View.GONE);
		icon.setVisibility(View.INVISIBLE);
	}

	/**
	 * shows the player's views again
	 */
	public void dragEnded() {
		// invalidatePlayer rebuilds every view and the status icon from the stored player.
		invalidatePlayer();
	}

}
