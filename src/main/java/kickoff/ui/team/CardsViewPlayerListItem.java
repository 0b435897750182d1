/*
 * Draws one row of a team list in code, creating its child views on first use and reusing them
 * when the row is rebound. setPlayer picks the row's form. A null player collapses the row to zero
 * height. A missing position gives a 35dp orange substitutes header. Otherwise the row is a 48dp
 * white line with the picture, the overall rating, the position label and the short name.
 * update(CardType) then swaps the widget on the right side, hiding the one for the current type
 * and building or showing the one for the new type. All sizes are dp values multiplied by the
 * density read in the constructor.
 */
package kickoff.ui.team;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.model.card.CardType;
import kickoff.model.formation.Formation;
import kickoff.model.formation.PositionData;
import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.ui.views.TextInRing;
import kickoff.util.Settings;
import kickoff.util.TextViewHelper;
import kickoff.util.ViewHelper;

public class CardsViewPlayerListItem extends RelativeLayout {
	
	@SuppressWarnings("unused")
	private static final String LABEL = "PlayerListItem";

	/**
	 * Right-side containers used by update; leg and the three training ones are built there on
	 * first use and afterwards only hidden or shown.
	 */
	private RelativeLayout head, arm, leg, ankle, passing, dribbling, shooting;
	
	private Player player;
	private Formation checkedFormation;
	private PositionData position;
	/**
	 * Display density read in the constructor; every size here is multiplied by it, e.g. 48dp at
	 * density 2.0 gives a 96px row.
	 */
	private float density;
	private int no;
	
	private TextView playerName;
	private TextView pos;
	private TextView overall;
	private TextView contract;
	private TextInRing fitnessRing;
	private TextInRing moraleRing;
	
	private View topLine, bottomLine;
	
	/**
	 * Holds the first color ever passed to setBackgroundColor, and -1 until then.
	 */
	private int bgColor = -1;
	private boolean bgSet;
	private ImageView img;
	
	/**
	 * Random number from the constructor, shown in toString to tell row instances apart.
	 */
	private int code;
	/**
	 * Card type whose widget is currently shown, so update knows what to hide before switching;
	 * starts as PLAYERS, which has no widget of its own.
	 */
	public CardType type;
	
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		if (this.getWindowVisibility() == View.GONE)
			this.requestLayout();
		if (!this.bgSet) {
			this.bgSet = true;
			this.bgColor = color;
		}
	}

	/**
	 * Adds the 36dp picture once; with 6dp top and bottom margins it fills the 48dp row exactly
	 * (6+36+6). It shares img with setBlankImage, so whichever of the two runs first decides the
	 * picture and the other then does nothing.
	 */
	public void setImage() {
		if (this.img == null) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			this.img = new ImageView(this.getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(36*metrics.density), (int)(36*metrics.density));
			params.setMargins((int)(5*metrics.density), (int)(6*metrics.density), 0, (int)(6*metrics.density));
			this.img.setLayoutParams(params);
			this.addView(this.img);
			ViewHelper.setPlayerImage1(this.img, this.player);
		}
	}
	
	/**
	 * Same size and margins as setImage, but shows the blank placeholder drawable instead of the
	 * player's picture.
	 */
	public void setBlankImage() {
		if (this.img == null) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			this.img = new ImageView(this.getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(36*metrics.density), (int)(36*metrics.density));
			params.setMargins((int)(5*metrics.density), (int)(6*metrics.density), 0, (int)(6*metrics.density));
			this.img.setLayoutParams(params);
			this.img.setImageResource(R.drawable.playerblank);
			this.addView(this.img);
		}
	}
	
	/**
	 * On the first call this creates a line ceil(density) pixels high across the top, e.g. 2px at
	 * density 1.5; later calls only recolor it.
	 */
	protected void setTopLine(int color) {
		if (this.topLine == null) {
			this.topLine = new View(this.getContext());
			this.topLine.setBackgroundColor(color);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)Math.ceil(density));
			params.addRule(ALIGN_PARENT_TOP);
			this.topLine.setLayoutParams(params);
			this.addView(this.topLine);
		} else {
			this.topLine.setBackgroundColor(color);
		}
	}
	/**
	 * width is the line's height in pixels and is used only when the line is first created; after
	 * that, calls change only the color.
	 */
	protected void setBottomLine(int color, int width) {
		if (this.bottomLine == null) {
			bottomLine = new View(this.getContext());
			bottomLine.setBackgroundColor(color);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, width);
			params.addRule(ALIGN_PARENT_BOTTOM);
			bottomLine.setLayoutParams(params);
			this.addView(bottomLine);
		} else {
			this.bottomLine.setBackgroundColor(color);
		}
	}
	/**
	 * Rebinds the row to a player and chooses its form; text views that already exist get new text
	 * in place instead of being added again.
	 */
	public void setPlayer(Player p) {
		this.player = p;
		
		if (this.player == null) {
			// A null player collapses the row to zero height and returns early, leaving any
			// earlier children attached but hidden by the zero height.
			this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int)(0*this.density)));
			return;
		}
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int)(48*this.density));
		this.setLayoutParams(params);

		// Without a position the row becomes the substitutes header; its label is removed and
		// re-added on every call rather than updated.
		if (this.position == null) {
			this.setBackgroundColor(0xfff7941e);
			setTopLine(0x55000000);
			
			if (this.overall != null)
				this.removeView(this.overall);
			this.overall = TextViewHelper.getTextView(getContext(), Settings.localization.get("subs"), Color.WHITE, 18f, RelativeLayout.ALIGN_PARENT_LEFT, (int)(10*this.density), 0);
			this.addView(overall);

			// Shrinks the header to 35dp; the params are set again so the view is laid out at the
			// new height.
			params.height = (int)(35*this.density);
			this.setLayoutParams(params);
			
			return;
		}
		
		if (p == null) {
			this.setBackgroundColor(0xff9aa883);
			setTopLine(0xff727c5e);
			
			this.setBlankImage();
			
			if (this.overall != null)
				this.overall.setText("");
			this.setPosition(this.position);
			
			if (this.playerName == null) {
				this.playerName = TextViewHelper.getTextView(getContext(), Settings.localization.get("addPlayer"), Color.WHITE, 18f, RelativeLayout.ALIGN_PARENT_LEFT, (int)(134*this.density),0);
				this.addView(this.playerName);
			} else {
				TextViewHelper.setText(this.playerName, Settings.localization.get("addPlayer"), Color.WHITE);
			}
			return;
		} else {
			// Both lines are dropped first because setTopLine only recolors an existing line, so
			// this gives a fresh top line and no bottom line.
			if (this.topLine != null) {
				this.removeView(this.topLine);
				this.topLine = null;
			}
			if (this.bottomLine != null){
				this.removeView(this.bottomLine);
				this.bottomLine = null;
			}
			setTopLine(0x33000000);
			setBackgroundColor(Color.WHITE);
		}
		
		// The picture is added only once, so a row that already holds the blank image keeps it.
		this.setImage();
		
		
		
		// Rating for the slot's position id, or for the player's own getPo() when there is no
		// position, turned into text.
		String value = (this.position != null ? this.player.overall(this.position.getId(), null, false) : this.player.overall(this.player.getPo(), null, false)) + "";
		if (this.overall == null) {
			this.overall = TextViewHelper.getTextView(this.getContext(), value , 0xff404040, 16f, RelativeLayout.ALIGN_PARENT_LEFT, (int)(44*this.density),0);
			this.addView(this.overall);
		} else {
			TextViewHelper.setText(this.overall, value, 0xff404040);
		}
		
		this.setPosition(this.position);
		
		// The name is placed 108dp from the left when first created and reused on later binds.
		if (this.playerName == null) {
			this.playerName = TextViewHelper.getTextView(this.getContext(), p.getShortName(), 0xff404040, 16f, RelativeLayout.ALIGN_PARENT_LEFT, (int)(108*this.density),0);
			this.addView(this.playerName);
		} else {
			TextViewHelper.setText(this.playerName, p.getShortName(), 0xff404040);
		}
		// NONE has no widget, so this only hides the widget of the card type shown before the
		// rebind.
		this.update(CardType.NONE);
	}
	
	public PositionData getPosition() {
		return position;
	}
	
	/**
	 * Stores the slot and refreshes the label 76dp from the left. With no player it shows the slot
	 * name in white, so p must be non-null then. With a player it uses grey text and falls back to
	 * the player's mpo when p is null.
	 */
	public void setPosition(PositionData p) {
		this.position = p;
		
		if (this.player == null) {
			if (this.pos == null) {
				this.pos = TextViewHelper.getTextView(this.getContext(), this.position.getName(), Color.WHITE, 16f, RelativeLayout.ALIGN_PARENT_LEFT, (int)(76*this.density),0);
				this.addView(this.pos);
			} else {
				TextViewHelper.setText(this.pos, this.position.getName(), Color.WHITE);
			}
		} else {
			if (this.pos == null) {
				this.pos = TextViewHelper.getTextView(this.getContext(), p != null ? p.getName() : this.player.mpo, 0xff404040, 16f, RelativeLayout.ALIGN_PARENT_LEFT, (int)(76*this.density),0);
				this.addView(this.pos);
			} else {
				TextViewHelper.setText(this.pos, p != null ? p.getName() : this.player.mpo, 0xff404040);
			}
		}
	}
	
	/**
	 * Position and density are set before setPlayer runs because setPlayer reads both to choose
	 * the row's form and pixel sizes.
	 */
	public CardsViewPlayerListItem(Context context, Player p, PositionData position) {
		super(context);
		this.position = position;
		this.code = (int)(Math.random()*Integer.MAX_VALUE);
		this.density = getResources().getDisplayMetrics().density;
		this.type = CardType.PLAYERS;
		setPlayer(p);
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public Player getPlayer() {
		return player;
	}
	
	/**
	 * Yields e.g. "[12345] 7-" followed by the player's name, where 12345 is code and 7 the
	 * position id; a missing position or player is left out.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[").append(this.code).append("] ");
		if (this.position!=null)
			sb.append(this.position.getId()).append("-");
		if (this.player!=null) 
			sb.append(this.player.getName());
		return sb.toString();
	}


	/**
	 * Hides rather than detaches, so update can show the same view again without rebuilding it;
	 * null views are ignored.
	 */
	private void remove(View v) {
		if (v!=null)
			v.setVisibility(GONE);
	}
	
	/**
	 * Switches the right-side widget from the current type to t. The first switch hides the old
	 * type's view, and the second builds the new type's view on first use and makes it visible.
	 * Nothing happens while no player is bound.
	 */
	public void update(CardType t) {
		if (this.player == null)
			return;
		
		switch (this.type) {
		case FITNESS:
			this.remove(fitnessRing);
			break;
		case MORALE:
			this.remove(moraleRing);
			break;
		case INJURY_LEG:
			this.remove(leg);
			break;
		case INJURY_HEAD:
			this.remove(head);
			break;
		case INJURY_ARM:
			this.remove(arm);
			break;
		case INJURY_ANKLE:
			this.remove(ankle);
			break;
		case TRAINING_PASSING:
			this.remove(passing);
			break;
		case TRAINING_DRIBBLING:
			this.remove(dribbling);
			break;
		case TRAINING_SHOOTING:
			this.remove(shooting);
			break;
		}
		
		this.type = t;
		
		switch (this.type) {
		case FITNESS:
			if (fitnessRing == null) {
				// The ring is built once, but its percentage and label are refreshed on every
				// switch to fitness, so energy changes made since then appear.
				fitnessRing = TextInRing.getRingVerticalCentered(getContext(), 0xff009444,0xffed1c24, Color.WHITE, (int)(12*this.density), (int)(18*this.density), this.player.energy,
						Settings.localization.get("energy"), 5, (int)(36*this.density), (int)(36*this.density), ALIGN_PARENT_RIGHT, 0, (int)(10*this.density));
				this.addView(fitnessRing);									
			}
			fitnessRing.setPercentage(this.player.energy, Settings.localization.get("energy"));
			fitnessRing.setVisibility(View.VISIBLE);
			break;
		case MORALE:
			// Built once like the fitness ring, with its own color; the morale value is refreshed
			// each time it is shown.
			if (moraleRing == null) {
				moraleRing = TextInRing.getRingVerticalCentered(getContext(), 0xff1c75bc,0xffed1c24, Color.WHITE, (int)(12*this.density), (int)(18*this.density), this.player.morale,
						Settings.localization.get("morale"), 5, (int)(36*this.density), (int)(36*this.density), ALIGN_PARENT_RIGHT, 0, (int)(10*this.density));
				this.addView(moraleRing);									
			}
			moraleRing.setPercentage(this.player.morale, Settings.localization.get("morale"));
			moraleRing.setVisibility(View.VISIBLE);
			break;
		case INJURY_LEG:
			// The leg container is 60x36dp, aligned right with a 10dp right margin, and holds the
			// injury icon on its left and a number on its right.
			if (leg == null) {						
				leg = new RelativeLayout(this.getContext());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(this.density*60), (int)(this.density*36));
				params.setMargins(0,0,(int)(this.density*10),0);
				params.addRule(ALIGN_PARENT_RIGHT);
				params.addRule(CENTER_IN_PARENT);
				leg.setLayoutParams(params);
				leg.setGravity(Gravity.CENTER);
	
				ImageView v = new ImageView(this.getContext());
				params = new RelativeLayout.LayoutParams((int)(16*this.density), (int)(18*this.density));
				params.addRule(ALIGN_PARENT_LEFT);
				params.addRule(CENTER_IN_PARENT);
				v.setLayoutParams(params);
				v.setImageResource(R.drawable.ikon_sakatlik);
				TextView tv = TextViewHelper.getTextView(this.getContext(), Integer.toString(2), Color.BLACK, 16f, ALIGN_PARENT_RIGHT, 0,0);
	
				leg.addView(v);
				leg.addView(tv);
				this.addView(leg);
			}
			leg.setVisibility(View.VISIBLE);
			break;
		case INJURY_HEAD:
			this.remove(head);
			break;
		case INJURY_ARM:
			this.remove(arm);
			break;
		case INJURY_ANKLE:
			this.remove(ankle);
			break;
		case TRAINING_PASSING:
			// A 36dp translucent black oval behind the value; the passing number is read only when
			// this view is first built, not on later switches.
			if (passing == null) {
				ShapeDrawable greenCircle = new ShapeDrawable(new OvalShape());
				greenCircle.getPaint().setColor(0x30000000);
				greenCircle.setIntrinsicWidth((int)(36*this.density));
				greenCircle.setIntrinsicHeight((int)(36*this.density));
							
				passing= getAttrView(greenCircle, (int)player.getAttributes().getPas(), 10f);
								
				this.addView(passing);
			}
			passing.setVisibility(VISIBLE);
			break;
		case TRAINING_DRIBBLING:
			if (dribbling == null) {
				ShapeDrawable greenCircle = new ShapeDrawable(new OvalShape());
				greenCircle.getPaint().setColor(0x30000000);
				greenCircle.setIntrinsicWidth((int)(36*this.density));
				greenCircle.setIntrinsicHeight((int)(36*this.density));
							
				dribbling= getAttrView(greenCircle, (int)player.getAttributes().getDri(), 10f);
								
				this.addView(dribbling);
			}
			dribbling.setVisibility(VISIBLE);
			break;
		case TRAINING_SHOOTING:
			if (shooting == null) {
				ShapeDrawable greenCircle = new ShapeDrawable(new OvalShape());
				greenCircle.getPaint().setColor(0x30000000);
				greenCircle.setIntrinsicWidth((int)(36*this.density));
				greenCircle.setIntrinsicHeight((int)(36*this.density));
							
				shooting= getAttrView(greenCircle, (int)player.getAttributes().getSho(), 10f);
								
				this.addView(shooting);
			}
			shooting.setVisibility(VISIBLE);
			break;
		}
		
	}
	
	/**
	 * Builds a 50x48dp box aligned right with marginRight dp of right margin, a 36dp circle
	 * centred in it, and the value text centred over the circle. The text is added after the
	 * circle so it draws on top. At density 2.0 with marginRight 10, the box is 100x96px with a
	 * 20px margin.
	 */
	private RelativeLayout getAttrView(ShapeDrawable shape, int v, float marginRight) {
		
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();			
		
		RelativeLayout back = new RelativeLayout(getContext());	
		LayoutParams params = new LayoutParams((int)(50*metrics.density), (int)(48*metrics.density));
		params.addRule(ALIGN_PARENT_RIGHT);
		params.setMargins(0, 0, (int)(marginRight*metrics.density), 0);
		back.setLayoutParams(params);	
		
		ImageView back2 = new ImageView(this.getContext());
		back2.setImageDrawable(shape);
		params = new LayoutParams((int)(36*metrics.density), (int)(36*metrics.density));
		params.addRule(CENTER_IN_PARENT);
		back2.setLayoutParams(params);
		
		back.addView(back2);						
		
		TextView attr = new TextView(getContext());	
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);						
		params.addRule(CENTER_IN_PARENT);
		attr.setLayoutParams(params);	
		attr.setTypeface(Settings.museo700);
		attr.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
		attr.setTextColor(0xff404040);	
		attr.setText(Integer.toString(v));
		
		back.addView(attr);

		return back;
	}
	
}
