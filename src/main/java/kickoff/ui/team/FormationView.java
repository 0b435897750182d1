/*
 * Shows a team's eleven starters on a drawn pitch with a list of substitutes beside it, and keeps
 * both in sync with a SquadManager. One of the initialize overloads must run after the layout has
 * been inflated: it stores the pitch size, finishes the view lookup in init, sizes the columns,
 * builds the substitutes adapter and places each starter. The view then registers with the
 * SquadManager as a formation and player-list observer, so updateFormation moves and rebinds the
 * starters and updatePlayerList only rebinds them. On API levels below Honeycomb, drag and touch
 * listeners are never attached.
 */
package kickoff.ui.team;

import android.app.Activity;
import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import kickoff.model.club.Club;
import kickoff.model.formation.Formation;
import kickoff.model.formation.PositionData;
import kickoff.model.player.Player;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.PitchDrawable;
import kickoff.util.DrawableCacher;
import kickoff.util.Interfaces.IFormationObserver;
import kickoff.util.Interfaces.IPlayerListObserver;
import kickoff.util.adapter.TeamManagementFormationItemAdapter;

public class FormationView extends RelativeLayout implements IPlayerListObserver, IFormationObserver
{
	private static final String LABEL = "FormationView";
	RelativeLayout pitch;
	/**
	 * The eleven starter views; index i always pairs with lineup[i] and formation slot i.
	 */
	PlayerOnPitch[] pops;
	SquadManager squadManager;
	ListView subs;
	
	private boolean initialized = false;
	
	/**
	 * Both stay 0 until initializeFormationView stores them, and while either is 0, init and
	 * adjustWidths return without doing anything.
	 */
	private int pitchHeight, pitchWidth;
	
	/**
	 * Set by initializeFormationView; when setListeners is false, pitch players get only a click
	 * listener, and inMatch is handed on to every setPlayer call.
	 */
	private boolean setListeners, inMatch;
	private PlayerOnPitchListener listener;
	
	private RelativeLayout subsBack;
	
	/**
	 * Retries init and the width split here, because the constructor's init call returns early
	 * while the pitch size is still 0.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		Log.i(LABEL,"attached");
		init();
		adjustWidths();
	}

	
	public PlayerOnPitchListener getPlayerOnPitchListener()
	{
		return listener;
	}
	
	public ListView getSubs()
	{
		return subs;
	}
	
	public PlayerOnPitch[] getPlayersOnPitch()
	{
		return pops;
	}
	
	/**
	 * Gives the substitutes column one seventh of the width and the pitch the other six sevenths,
	 * with a right margin so the pitch does not cover the column; for pitchWidth 700, the column
	 * is 100 wide and the pitch is 600 wide with a 100 margin.
	 */
	private void adjustWidths()
	{
		if(pitchWidth == 0) return;
		LayoutParams params = (RelativeLayout.LayoutParams) subsBack.getLayoutParams();
		params.width = (int) (pitchWidth / 7.0f);
		subsBack.setLayoutParams(params);
		params = (RelativeLayout.LayoutParams) pitch.getLayoutParams();
		params.width = (int) (pitchWidth * 6f / 7f);
		params.rightMargin = (int) (pitchWidth / 7.0f);
		pitch.setLayoutParams(params);
	}
	
	public void notifyReserved()
	{
		if (subs != null && subs.getAdapter() != null)
		{
			((BaseAdapter) subs.getAdapter()).notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		Log.i(LABEL,"detached");
	}

	public FormationView(Context context)
	{
		super(context);
		init();
	}
	
	public FormationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	/**
	 * Finds the pitch, its eleven player views, the substitutes list and its background, and lays
	 * a tiled pattern under a PitchDrawable. It only sets initialized once the pitch exists and
	 * both sizes are non-zero, so a call made before inflation or before initialize can be
	 * repeated later.
	 */
	private void init()
	{
		if(initialized) return;
		pitch = (RelativeLayout) findViewById(R.id.team_management_formation_pitch);
		if(pitch == null || pitchWidth == 0 || pitchHeight == 0) return;
		BitmapDrawable pattern = DrawableCacher.getBitmapDrawable(pitch.getContext(), R.drawable.pitchpattern);
		PitchDrawable pitchDraw = new PitchDrawable();
        if(pattern != null) {
            Drawable[] bgLayers = {pattern, pitchDraw};
            ((BitmapDrawable) bgLayers[0]).setTileModeX(Shader.TileMode.REPEAT);
            LayerDrawable layerDrawable = new LayerDrawable(bgLayers);
            pitch.setBackgroundDrawable(layerDrawable);
        } 
		
		pops = new PlayerOnPitch[11];
		pops[0] = (PlayerOnPitch) pitch.findViewById(R.id.team_management_formation_player_0);
		pops[1] = (PlayerOnPitch) pitch.findViewById(R.id.team_management_formation_player_1);
		pops[2] = (PlayerOnPitch) pitch.findViewById(R.id.team_management_formation_player_2);
		pops[3] = (PlayerOnPitch) pitch.findViewById(R.id.team_management_formation_player_3);
		pops[4] = (PlayerOnPitch) pitch.findViewById(R.id.team_management_formation_player_4);
		pops[5] = (PlayerOnPitch) pitch.findViewById(R.id.team_management_formation_player_5);
		pops[6] = (PlayerOnPitch) pitch.findViewById(R.id.team_management_formation_player_6);
		pops[7] = (PlayerOnPitch) pitch.findViewById(R.id.team_management_formation_player_7);
		pops[8] = (PlayerOnPitch) pitch.findViewById(R.id.team_management_formation_player_8);
		pops[9] = (PlayerOnPitch) pitch.findViewById(R.id.team_management_formation_player_9);
		pops[10] = (PlayerOnPitch) pitch.findViewById(R.id.team_management_formation_player_10);
		
		subs = (ListView) findViewById(R.id.team_management_formation_subs);
		subsBack = (RelativeLayout) findViewById(R.id.team_management_formation_subs_back);
		
		initialized = true;
	}
	
	/**
	 * Treats a substitute position or "RES" as always valid, and otherwise needs an exact match in
	 * positions; with an empty positions array, only those two cases return true.
	 */
	public static boolean isGoodPosition(String[] positions, String pos)
	{
		if (Player.isSub(pos) || pos.equals("RES"))
		{
			return true;
		}

		for (String s : positions)
		{
			if (s.equals(pos))
			{
				return true;
			}
		}

		return false;
	}
	
	public void initialize(SquadManager squadManager, int pitchWidth, int pitchHeight, boolean inMatch, Club club)
	{
		initializeFormationView(squadManager, pitchWidth, pitchHeight, false, inMatch, null, club);
	}
	
	/**
	 * Drag and touch listeners are only used on Honeycomb or later; below that, the call falls
	 * back to no listeners and a null listener.
	 */
	public void initialize(SquadManager squadManager, int pitchWidth, int pitchHeight, boolean setListeners, boolean inMatch, PlayerOnPitchListener listener, Club club)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			initializeFormationView(squadManager, pitchWidth, pitchHeight, setListeners, inMatch, listener, club);
		}
		else
		{
			initializeFormationView(squadManager, pitchWidth, pitchHeight, false, inMatch, null, club);
		}
	}
	
	/**
	 * Order matters: the sizes must be stored before init and adjustWidths, and init must have
	 * succeeded before subs and pops are used below.
	 */
	private void initializeFormationView(final SquadManager squadManager, int pitchWidth, int pitchHeight, final boolean setListeners, boolean inMatch, PlayerOnPitchListener listener, Club club)
	{
		this.inMatch = inMatch;
		this.squadManager = squadManager;
		this.squadManager.registerForPlayerList(this);
		this.squadManager.registerForFormation(this);
		this.setListeners = setListeners;
		this.pitchWidth = pitchWidth;
		this.pitchHeight = pitchHeight;
		init();
		adjustWidths();
		// The pitch is treated as a 7 by 5 grid; at 700 by 500, each cell is 100 by 100, so a slot
		// level of 3 puts the player 300 from the left.
		int cellWidth = pitchWidth / 7;
		int cellHeight = pitchHeight / 5;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// The default listener is stored in the field, which the pitch players below use. The
			// adapter below uses the listener argument as it was passed.
			if(listener == null)
			{
				this.listener = new PlayerOnPitchListener(this);
			}
			else
			{
				this.listener = listener;
			}
		}
		
		// The context must be an Activity, and in the click handler below a MainActivity, or these
		// casts throw.
		TeamManagementFormationItemAdapter adapter = new TeamManagementFormationItemAdapter((Activity)getContext(), squadManager, listener, cellWidth, cellHeight, inMatch);
		subs.setAdapter(adapter);
		
		PositionData[] slots = squadManager.getFormation().getSlots();
		Player[] lineup = squadManager.getLineup();
		
		// Assumes the lineup and the formation slots both have at least eleven entries.
		for(int i = 0; i != 11; i ++)
		{
			final PlayerOnPitch pop = pops[i];
			pop.setPlayer(i,lineup[i], slots[i], inMatch);
			pop.updateItem(cellWidth, cellHeight, (int)(slots[i].getLevel()*(cellWidth)), (int)(slots[i].getColumn()*(cellHeight)));
			pop.setTag("p_"+i);
	    	// The final local pop lets each click handler open the card for its own slot.
	    	pop.setOnClickListener(new View.OnClickListener()
	    	{
	    		@Override
	    		public void onClick(View v)
	    		{
	    			((MainActivity)getContext()).openPlayerCard(squadManager,pop);
	    		}
	    	});
	    	
			if(setListeners)
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					pop.setOnTouchListener(this.listener);
					pop.setOnDragListener(this.listener);
				}
			}
		}
	}
	
	/**
	 * Same as the seven-argument overload, except that a new PlayerOnPitchListener is always
	 * passed in as the listener.
	 */
	public void initialize(SquadManager squadManager, int pitchWidth, int pitchHeight, boolean setListeners, boolean inMatch, Club club)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			initializeFormationView(squadManager, pitchWidth, pitchHeight, setListeners, inMatch, new PlayerOnPitchListener(this), club);
		}
		else
		{
			initializeFormationView(squadManager, pitchWidth, pitchHeight, false, inMatch, null, club);
		}
	}
	
	/**
	 * Called by the SquadManager after a formation change. It rebinds each starter and moves it to
	 * its new grid cell without resizing it, then runs formationChangeListener if one is set.
	 */
	public @Override void updateFormation()
	{
		PositionData[] slots = squadManager.getFormation().getSlots();
		Player[] lineup = squadManager.getLineup();
		PlayerOnPitch pop;
		
		int cellWidth = pitchWidth / 7;
		int cellHeight = pitchHeight / 5;
		
		for(int i = 0; i != 11; i ++)
		{
			pop = pops[i];
			pop.setPlayer(i,lineup[i], slots[i], inMatch);
			
			pop.updatePosition((int)(slots[i].getLevel()*(cellWidth)),(int)(slots[i].getColumn()*(cellHeight)));
			pop.setTag("p_"+i);
		}
		if (formationChangeListener != null)
		{
			formationChangeListener.run();
		}
	}

	/**
	 * Only rebinds the players to their slots; positions and sizes stay as they are.
	 */
	public @Override void updatePlayerList()
	{
		PositionData[] slots = squadManager.getFormation().getSlots();
		Player[] lineup = squadManager.getLineup();
		PlayerOnPitch pop;
		
		for(int i = 0; i != 11; i ++)
		{
			pop = pops[i];
			pop.setPlayer(i,lineup[i],slots[i], inMatch);
		}
	}
	
	/**
	 * Matches by reference, so only the exact Player instance gets refreshed, on the pitch and
	 * among the substitutes.
	 */
	public void updatePlayerStatus(Player p)
	{
		for(int i = 0; i != 11; i ++)
		{
			PlayerOnPitch pop = pops[i];
			if(pop.getPlayer() == p) pop.updateStatus();
		}
		// List children are indexed from the first visible row; with rows 4 to 9 visible, numVis
		// is 6 and children 0 to 5 are checked.
		int firstVis = subs.getFirstVisiblePosition();
		int numVis = subs.getLastVisiblePosition() - firstVis + 1;
		for(int i = 0; i < numVis; i++) {
		    PlayerOnPitch selected = (PlayerOnPitch)subs.getChildAt(i);
		    if(selected != null && selected.getPlayer() == p) {
		    	selected.updateStatus();
		    }
		} 	
	}

	/**
	 * Rebuilds the substitutes adapter and re-places and resizes every starter, tagging each with
	 * "team_management_formation_player_" plus its index, and attaching long-click and drag
	 * listeners when setListeners is set.
	 */
	public void updatePlayers()
	{
		Formation formation = squadManager.getFormation();

		int cellWidth = pitchWidth / 7;
		int cellHeight = pitchHeight / 5;
		
		PositionData[] slots = formation.getSlots();		
		
		TeamManagementFormationItemAdapter adapter = new TeamManagementFormationItemAdapter((Activity)getContext(), squadManager, listener, cellWidth, cellHeight, inMatch);
		subs.setAdapter(adapter);
		
		Player[] lineup = squadManager.getLineup();
		PlayerOnPitch pop;
		
		for(int i = 0; i != 11; i ++)
		{
			pop = pops[i];
			pop.setPlayer(i,lineup[i], slots[i], inMatch);
			pop.updateItem(cellWidth, cellHeight, (int)(slots[i].getLevel()*(cellWidth)), (int)(slots[i].getColumn()*(cellHeight)));
			pop.setTag("team_management_formation_player_"+i);

			if(setListeners)
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					pop.setOnLongClickListener(listener);
					pop.setOnDragListener(listener);
				}
			}
		}
	}

	/**
	 * Only the substitute rows that currently exist as list children are switched; any rows built
	 * later are not covered by this call.
	 */
	public void showMorale() {
		for(PlayerOnPitch pop : pops) pop.showMorale();
		
		int count = subs.getChildCount();
		for (int i = 0; i != count; i++) {
			PlayerOnPitch v = (PlayerOnPitch) subs.getChildAt(i);
			v.showMorale();
		}
	}
	
	public void showEnergy() {
		for(PlayerOnPitch pop : pops) pop.showEnergy();
		
		int count = subs.getChildCount();
		for (int i = 0; i != count; i++) {
			PlayerOnPitch v = (PlayerOnPitch) subs.getChildAt(i);
			v.showEnergy();
		}
	}
	
	/**
	 * Optional callback, run at the end of each updateFormation.
	 */
	public Runnable formationChangeListener;
}
