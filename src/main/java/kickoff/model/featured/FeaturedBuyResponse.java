/*
 * Reply body for a featured purchase: the GenericResponse fields plus one Player read from JSON
 * key "p", with unknown keys ignored.
 */
package kickoff.model.featured;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import kickoff.model.player.Player;
import kickoff.model.response.GenericResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeaturedBuyResponse extends GenericResponse{

	public Player p;
}
