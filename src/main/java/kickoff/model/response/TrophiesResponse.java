/*
 * Jackson maps the "t" array to Trophy objects and ignores every other key in the reply.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.trophies.Trophy;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrophiesResponse {
	@JsonProperty("t")
	public Trophy[] trophies;
}
