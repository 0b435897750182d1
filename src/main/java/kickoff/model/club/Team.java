/*
 * Holds a club's lineup as Jackson reads it, and keeps two derived scores in step with it: the
 * average rating in overall and the chemistry score in chem. The setters for manager, formation
 * and squad each recompute what they can. Chemistry needs a formation, so it runs only once one is
 * set, while overall is redone on every manager or squad change. setSquad and changeSquad re-sort
 * the squad through the static sort, which renumbers players, and keep playerMap as an id index
 * for findPlayer. calculateOverall and calculateChemistry score another manager or formation
 * without changing the stored scores.
 */
package kickoff.model.club;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import kickoff.model.formation.Formation;
import kickoff.model.formation.Formations;
import kickoff.model.manager.Manager;
import kickoff.model.player.Player;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Team {

	/**
	 * Tag for the Android log lines written by calculateChemistry.
	 */
	private final static String LABEL = "Team";
	
	@JsonProperty("_id")
	public String id;
	
	
	public int me;
	
	public int de;

	public int pr;
	
	public int pa;
	
	/**
	 * Looked up by id in setFormation; both chemistry methods call getId() on a formation, so one
	 * must be set before chemistry runs.
	 */
	private Formation formation;
	
	private Manager manager;
	
	/**
	 * Starts empty so updateOverall and the squad loops run before any squad arrives; setSquad and
	 * changeSquad replace it with a sorted array.
	 */
	private Player[] squad = new Player[0];
	
	/**
	 * Maps player id to the player in squad; setSquad rebuilds it and changeSquad edits it, so
	 * findPlayer agrees with squad.
	 */
	private HashMap<String, Player> playerMap;

	public String[] co = new String[0];
	
	public String[] fk = new String[0];

	public String[] pe = new String[0];

	public String[] ca = new String[0];
	
	/**
	 * Written by updateOverall as the counted players' rating total over 11, rounded.
	 */
	public int overall;

	/**
	 * Whole-number chemistry score written by updateChemistry.
	 */
	public float chem;
	
	/**
	 * Indexed by how many starters share a nation or league: one player gives 0, two give 10 and
	 * five give 40.
	 */
	public final static int[] nationBonus = new int[] {
		0, 0, 10, 15, 25, 40, 60, 75, 85,
		95, 105, 105
	};
	
	/**
	 * Jackson may call the setters in any order, so chemistry is recomputed only when a formation
	 * is already present.
	 */
	@JsonProperty("ma")
	public void setManager(Manager ma){
		this.manager = ma;
		if (formation != null) {
			updateChemistry();
		}
		updateOverall();
	}
	
	public Manager getManager(){
		return this.manager;
	}
	
	
	public void Team() {
	}

	@Override
	public Team clone() {
		// The copy shares the manager and formation references, gets element-by-element copies of
		// the four string arrays, and gets each player's clone().
		Team team = new Team();
		
		team.id = id;
		
		team.me = this.me;
		team.pr = this.pr;
		team.pa = this.pa;
		team.de = this.de;
		
		team.co = new String[this.co.length];
		for (int i=0; i!=this.co.length; i++) team.co[i] = this.co[i];
		team.fk = new String[this.fk.length];
		for (int i=0; i!=this.fk.length; i++) team.fk[i] = this.fk[i];
		team.pe = new String[this.pe.length];
		for (int i=0; i!=this.pe.length; i++) team.pe[i] = this.pe[i];
		team.ca = new String[this.ca.length];
		for (int i=0; i!=this.ca.length; i++) team.ca[i] = this.ca[i];
		team.manager = this.manager;

		team.formation = this.formation;
		
		Player[] sc = new Player[this.squad.length];
		for (int i = 0; i != sc.length; i++) {
			sc[i] = this.squad[i].clone();
		}
		
		// Goes through setSquad so the copy's squad is re-sorted, its playerMap is built, and its
		// scores are recomputed.
		team.setSquad(sc);
		
		return team;
	}

	/**
	 * Recomputes only chemistry, not overall, and skips it when the lookup leaves formation null.
	 */
	@JsonProperty("f")
	public void setFormation(String id) {
		this.formation = Formations.formationMap.get(id);
		if (squad != null && formation != null) {
			updateChemistry();
		}
	}
	
	@JsonProperty("sc")
	public void setSquad(Player[] sq) {

		// sort reorders and renumbers the given array in place, so the caller's array changes too.
		this.squad = sort(sq);
		
		playerMap = new HashMap<String, Player>();
		
		for (Player player : squad) {
			playerMap.put(player.id, player);
		}
		if (formation != null) {
			updateChemistry();
		}	
		updateOverall();
	}
	
	/**
	 * Calls updateChemistry with no guard, so a formation must be set first.
	 */
	public void sort() {
		this.squad = sort(this.squad);
		updateChemistry();
		updateOverall();
	}
	
	public Formation getFormation() {
		return formation;
	}
	
	/**
	 * Players whose position is in Club.posNumbers take that number as no; the others keep their
	 * current no. Arrays.sort on objects is stable, so ties keep their input order, and the last
	 * loop renumbers from zero. For example, no values 5, 1, 5 become 1, 5, 5 in that order, with
	 * the first 5 still ahead, and are then renumbered 0, 1, 2.
	 */
	public static Player[] sort(Player[] squad) {
		
		for (Player player : squad) {
			if (player != null && player.getPo() != null && Club.posNumbers.containsKey(player.getPo())) {
				player.no = Club.posNumbers.get(player.getPo());
			}
		}
		
		Arrays.sort(squad, new Comparator<Player>() {

			@Override
			public int compare(final Player p1, final Player p2) {
				return p1.no - p2.no;
			}

		});

		int i = 0;
		for (Player p : squad) {
			p.no = i;
			i++;
		}
		return squad;
	}
	
	public Player[] getSquad() {
		return squad;
	}

	/**
	 * Counts only players with no position or with sub() at most zero, yet always divides by 11:
	 * ten counted players totalling 800 give round(72.7) = 73.
	 */
	public void updateOverall() {
		
		int overall = 0;
		for (Player p : squad) {
			if (p.getPo() == null || p.sub() <= 0) {
				overall += p.overall(p.getPo(),  manager, false);
			}
		}

		this.overall = Math.round(overall / 11f);
	}
	
	public void updateChemistry() {
		float formationPoint = 0;
		float positionPoint = 0;
		float players = 0;
		
		final HashMap<String, Integer> countries = new HashMap<String, Integer>();
		final HashMap<Integer, Integer> leagues = new HashMap<Integer, Integer>();
		
		// Substitutes, where sub() is above zero, add nothing; each starter adds to the nation and
		// league counts, formation points, position points and the players count.
		for(Player p: squad) {		
			
			//substitutes, no bonus
			if (p.sub() > 0) {
				
			} else {
				//get nation bonus
				int cnt = 0;
				if (countries.containsKey(p.nat)) {
					cnt = countries.get(p.nat);
				}

				countries.put(p.nat, cnt + 1);

				//get league bonus
				cnt = 0;
				if (leagues.containsKey(p.lig)) {
					cnt = leagues.get(p.lig);
				}
				leagues.put(p.lig, cnt + 1);
				
				//formation bonus
				int minDist = 1000;
				// An exact formation match earns 9. Otherwise the nearest of the player's
				// formations by Formations.formationDistance earns 6 under 10 or 3 under 50. A
				// player with no formations keeps minDist at 1000 and earns 0.
				if (p.hasFormation(formation.getId())) {
					formationPoint += 9;
				} else {
					for (String playerFormation : p.getFormations()) {
						int dist = Formations.formationDistance(playerFormation, formation.getId());
						if (dist < minDist) {
							minDist = dist;
						}
					}
					if (minDist < 10) {
						formationPoint += 6;
					}				else if (minDist < 50) {
						formationPoint += 3;
					}
				}

				//formation position bonus
				for (int i = 0; i != p.pos.length; i++) {
					// Only the first index where mpo matches counts, worth 9 minus half the index:
					// index 0 gives 9 and index 2 gives 8.
					if (p.mpo != null && p.mpo.equals(p.pos[i])) {
						positionPoint += 9 - (i * 0.5 ); 
						break;
					}
				}
				players++;
			}
		}
		
		float nationPoint = 0;
		for (int v : countries.values()) {
			// Counts past the end of the table, 12 or more, take its last entry, 105.
			nationPoint += v >= nationBonus.length ? nationBonus[nationBonus.length -1] : nationBonus[v];
		}
		float leaguePoint = 0;
		for (int v : leagues.values()) {
			leaguePoint += v >= nationBonus.length ? nationBonus[nationBonus.length -1] : nationBonus[v];
		}
		
		float manager = 0;
		if (this.manager != null) {
			// Any manager present gets effect set to 1 and adds 10 manager points.
			this.manager.effect = 1;
			manager = 10;
		}
		
		// Example: 11 starters, each with an exact formation match and a first-position match and
		// all sharing one nation and league, give (198 + 396 + 105 + 210) / 7 + 1 ≈ 130.9, which
		// is capped to 100.
		float chem = (2 * formationPoint + 4 *positionPoint + nationPoint + 2 * leaguePoint) / 7 + 1f;

		if (chem > 100) {
			chem = 100;
		}
		
		// With a manager and chem 100 this gives 90 + 5 × 2 = 100; without a manager it gives 90.
		chem = (0.9f * chem) + (((manager / 2) * (1 + chem / 100F)));
		
		// Fewer than 11 starters scale the score down proportionally: with 10 starters, 63 becomes
		// about 57.3.
		if (players < 11) {
			chem = chem * (players / 11);
		}
		
		chem = Math.round(chem);

		this.chem = chem;
	}
	
	
	/**
	 * Same sum as updateOverall but with the given manager; the result is returned, not stored.
	 */
	public int calculateOverall(Manager man) {
		
		int overall = 0;
		for (Player p : squad) {
			if (p.getPo() == null || p.sub() <= 0) {
				overall += p.overall(p.getPo(),  man, false);
			}
		}
		
		return Math.round(overall / 11f);
	}
	
	/**
	 * Scores the given manager and formation against the current squad. Unlike updateChemistry, it
	 * adds no league points and has no cap at 100, and it logs each stage and returns the score
	 * instead of storing it. It still sets effect on the manager passed in.
	 */
	public float calculateChemistry(Manager manager, Formation formation) {
		float formationPoint = 0;
		float positionPoint = 0;
		float players = 0;
		
		final HashMap<String, Integer> countries = new HashMap<String, Integer>();
		
		for(Player p: squad) {		
			
			//substitutes, no bonus
			if (p.sub() > 0) {
				
			} else {
				//get nation bonus
				int cnt = 0;
				if (countries.containsKey(p.nat)) {
					cnt = countries.get(p.nat);
				}
				countries.put(p.nat, cnt + 1);

				//formation bonus
				int minDist = 1000;
				if (p.hasFormation(formation.getId())) {
					formationPoint += 9;
				} else {
					for (String playerFormation : p.getFormations()) {
						int dist = Formations.formationDistance(playerFormation, formation.getId());
						if (dist < minDist) {
							minDist = dist;
						}
					}
					if (minDist < 10) {
						formationPoint += 6;
					}				else if (minDist < 50) {
						formationPoint += 3;
					}
				}

				//formation position bonus
				for (int i = 0; i != p.pos.length; i++) {
					if (p.mpo != null && p.mpo.equals(p.pos[i])) {
						positionPoint += 9 - (i * 0.5 ); 
						break;
					}
				}
				players++;
			}
		}
		
		float nationPoint = 0;
		for (int v : countries.values()) {
			nationPoint += nationBonus[v];
		}
		
		float managerPoint = 0;
		if (manager != null) {
			manager.effect = 1;
			managerPoint = 10;
		}
		
		float pchem = (2 * formationPoint + 4 *positionPoint + nationPoint) / 7 + 1f;

		Log.i(LABEL, "pchem : " + pchem);
		float chem = (0.9f * pchem) + (((managerPoint / 2) * (1 + pchem / 100F)));
		Log.i(LABEL, "chem : " + chem);
		if (players < 11) {
			chem = chem * (players / 11);
		}
		Log.i(LABEL, "chem : " + chem);
		chem = Math.round(chem);
		Log.i(LABEL, "chem : " + chem);
		return chem;
	}

	public void changeSquad(final HashSet<Player> additions, final HashSet<Player> removals) {
		// Returns early when both sets are empty, so the squad is not re-sorted.
		if (additions.size() == 0 && removals.size() == 0) {
			return;
		}
		final ArrayList<Player> changedSquad = new ArrayList<Player>(18);
		if (removals.size() > 0) {
			for (final Player player : squad) {
				// Membership follows the set's contains; removed players also leave playerMap.
				if (!removals.contains(player)) {
					changedSquad.add(player);
				}	else {
					playerMap.remove(player.id);
				}
			}
		} else {
			Collections.addAll(changedSquad, squad);
		}
		for (final Player player : additions) {
			// A player in both sets is neither kept nor added.
			if (!removals.contains(player)) {
				changedSquad.add(player);
				playerMap.put(player.id, player);
			}
		}

		this.squad = changedSquad.toArray(new Player[changedSquad.size()]);
		// sort renumbers the new array and recomputes both scores, so a formation must be set.
		sort();
	}

	public Player findPlayer(String id) {
		return playerMap.get(id);
	}
	
	/**
	 * Updates matching squad players in place by id and ignores incoming players not in the squad.
	 * compType picks the one competition field to copy, and an unlisted value copies none. The
	 * scores are not recomputed here.
	 */
	public void updateSquad(Player[] players, String compType) {
		final HashMap<String, Player> items = new HashMap<String, Player>();
		for (final Player player : this.squad) {
			items.put(player.id, player);
		}
		for (Player player : players) {
			if (items.get(player.id) != null) {
				final Player clubPlayer = items.get(player.id);
				clubPlayer.energy = player.energy;
				clubPlayer.co = player.co;
				clubPlayer.morale = player.morale;
				clubPlayer.inj = player.inj;
				if (compType.equals("le")) {
					clubPlayer.le = player.le;				
				} else if (compType.equals("fl")) {
					clubPlayer.le = player.fl;				
				} else if (compType.equals("cu")) {
					clubPlayer.cu = player.cu;				
				} else if (compType.equals("ch")) {
					clubPlayer.ch = player.ch;				
				}
				clubPlayer.updateAttributes(player.getAttributes());
			}
		}
	}

	
	/**
	 * Sums each player's maxMarketValue(true) as an int, plus the manager's market value when a
	 * manager is set.
	 */
	public int getTeamValue() {
		int value = 0;
		for (Player p : squad) {
			value += p.maxMarketValue(true);
		}
		if (manager != null) {
			value += manager.marketValue();
		}
		return value;
	}
}
