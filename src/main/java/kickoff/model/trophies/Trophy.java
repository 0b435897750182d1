/*
 * Holds one trophy record that Jackson reads from short JSON keys, ignoring unknown keys. Both
 * setTou and the "ll" setter force leagueLevel to -2 when the tournament is "cu", so the result is
 * the same whichever setter runs first.
 */
package kickoff.model.trophies;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Trophy {

	@JsonProperty(value="ra")
	public int rank;
	
	@JsonProperty(value="ts")
	public int rankScore;
	
	@JsonProperty(value="ta")
	public int rankAssist;
	
	@JsonProperty(value="gk")
	public int rankGoalKeeper;
	
	private int leagueLevel;
	
	private String tournament;

	public void setTou(String tournament) {
		this.tournament = tournament;
		
		if (this.tournament!= null && this.tournament.equals("cu")) {
			leagueLevel = -2;
		}
	}
	
	@JsonProperty(value = "ll")
	public void setLeagueLevel(int leagueLevel) {
		this.leagueLevel = leagueLevel;
		// Covers the case where the tournament was set before the level.
		if (tournament!=null && tournament.equals("cu")) {
			this.leagueLevel = -2;
		}
	}

	public int getLeagueLevel() {
		return leagueLevel;
	}

	public String getTou() {
		return tournament;
	}
}
