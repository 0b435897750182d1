/*
 * One featured entry as Jackson reads it: id comes from "_id", a Player from "p", and each int
 * field from the key of the same name; unknown keys are ignored.
 */
package kickoff.model.featured;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.player.Player;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeaturedData {


	@JsonProperty("_id")
	public String id;

	public Player p;
	
	public int am;
	
	public int sold;
	
	public int tot;
	
	public int cc;
	
	public int st;
	
	public int end;
}
