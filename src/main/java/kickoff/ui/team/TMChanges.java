/*
 * Collects pending edits to a team setup. Each change method stores the new value in its own
 * field, records it under a short key in a shared PostParams object, and in most cases adds one to
 * a running total. Getters expose both the typed values and the collected parameters. Tactic
 * values stay at -1 and kicker or captain arrays stay null until their method is called, so those
 * defaults show that nothing was set. Repeated calls are all recorded and counted, so the total
 * counts calls rather than distinct settings.
 */
package kickoff.ui.team;

import java.util.ArrayList;
import java.util.HashSet;

import kickoff.model.formation.Formation;
import kickoff.model.manager.Manager;
import kickoff.model.player.Player;

public class TMChanges {
	private int mentalityChange = -1;
	private int pressingChange = -1;
	private int passingChange = -1;
	private int defendingChange = -1;
	/**
	 * Recorded under "ov" by overallChanged, but unlike the other settings it does not raise the
	 * total.
	 */
	private int overall;	
	private int total = 0;
	private Formation formationChange;
	private String[] coChange,fkChange,peChange,caChange;
	/**
	 * These are sets, so adding the same player twice leaves one entry here, while the parameters
	 * and the total still grow with each call.
	 */
	private HashSet<Player> playersAdded = new HashSet<Player>();
	private HashSet<Player> playersRemoved = new HashSet<Player>();
	private ArrayList<PositionChange> posChanges =  new ArrayList<PositionChange>();
	private PostParams postParams = new PostParams();
	private Manager manager;
	private boolean managerChanged;
	
	
	
	TMChanges(){}
	
	public int getMentalityChange() {
		return mentalityChange;
	}
	public int getPressingChange() {
		return pressingChange;
	}
	public int getPassingChange() {
		return passingChange;
	}
	public int getDefendingChange() {
		return defendingChange;
	}
	
	public String[] getCornerKickerChange() {
		return coChange;
	}
	
	public String[] getFreekickKickerChange() {
		return fkChange;
	}
	
	public String[] getPenaltyKickerChange() {
		return peChange;
	}
	
	public String[] getCaptainChange() {
		return caChange;
	}
	
	/**
	 * The parameter value joins player id and position with a colon, so a player with id 7 placed
	 * at "GK" gives "7:GK".
	 */
	public void playerAdded(Player p, String pos) {
		postParams.add("a", p.id+":"+pos);
		playersAdded.add(p);		
		total++;
	}
	
	public void playerRemoved(Player p) {
		postParams.add("r",p.id);
		playersRemoved.add(p);		
		total++;
	}
	
	public void positionChanged(Player p, String pos) {
		postParams.add("p",p.id+":"+pos);
		posChanges.add(new PositionChange(p,pos));		
		total++;
	}
	
	public void formationChanged(Formation f) {
		formationChanged(f,true);
	}
	
	/**
	 * Passing false records the formation but leaves the total unchanged; the one-argument form
	 * passes true.
	 */
	public void formationChanged(Formation f, boolean resetPlayers) {
		postParams.add("f",f.getId());
		this.formationChange = f;
		if(resetPlayers) {
			total++;			
		}
	}
	
	public void mentalityChanged(int value) {
		postParams.add("me",value+"");
		this.mentalityChange = value;
		total++;
	}
	
	public void pressingChanged(int value) {
		postParams.add("pr",value+"");
		this.pressingChange = value;
		total++;
	}
	
	public void passingChanged(int value) {
		postParams.add("pa",value+"");
		this.passingChange = value;
		total++;
	}
	
	public void defendingChanged(int value) {
		postParams.add("de",value+"");
		this.defendingChange = value;
		total++;
	}
	
	public void overallChanged(int value) {
		this.overall = value;
		postParams.add("ov",value+"");
	}
	
	/**
	 * A null or empty array is recorded as a single "0" entry and stored as an empty array.
	 * Otherwise each name becomes its own "co" entry, in order. The three methods below follow the
	 * same rule with their own keys.
	 */
	public void cornerKickersChanged(String[] kickers) {
		if(kickers==null || kickers.length==0) {
			postParams.add("co", 0+"");
			coChange = new String[]{};
		} else {
				for(String s : kickers) postParams.add("co", s);
				coChange = kickers;			
		}
		total++;		
	}

	public void freekickKickersChanged(String[] kickers) {
		if(kickers==null || kickers.length==0) {
			postParams.add("fk", 0+"");
			fkChange = new String[]{};
		} else {
				for(String s : kickers)  postParams.add("fk", s);
				 fkChange = kickers;			
		}
		total++;		
		
	}
	
	
	
	public void penaltyKickersChanged(String[] kickers) {
		if(kickers==null || kickers.length==0) {
			postParams.add("pe", 0+"");
			peChange = new String[]{};
		} else {
				for(String s : kickers) postParams.add("pe", s);
				 peChange = kickers;			
		}
		total++;		
		
	}

	public void captainsChanged(String[] captains) {
		if(captains==null || captains.length==0) {
			postParams.add("ca", 0+"");			
			caChange = new String[]{};
		} else {
				for(String s : captains) postParams.add("ca", s);				
				caChange = captains;			
		}
		total++;		
	
		
	}

	/**
	 * A null manager is sent as the text "null". Either way the flag is set, so isManagerChanged
	 * tells a cleared manager apart from no change.
	 */
	public void managerChanged(Manager manager) {
		managerChanged = true;
		this.manager = manager;
		if(this.manager == null) {
			postParams.add("ma", "null");
		} else {
			postParams.add("ma", this.manager.id);		
		}
		total++;				
	}
	
	public Manager getManager() {
		return manager;
	}
	
	public int getTotalChanges() {
		return total;
	}

	public HashSet<Player> getPlayersAdded() {
		return playersAdded;
	}

	public HashSet<Player> getPlayersRemoved() {
		return playersRemoved;
	}

	public ArrayList<PositionChange> getPosChanges() {
		return posChanges;
	}

	public PostParams getPostParams() {
		return postParams;
	}

	public Formation getFormationChange() {
		return formationChange;
	}

	public boolean isManagerChanged() {
		return managerChanged;
	}
	
	
	
}
