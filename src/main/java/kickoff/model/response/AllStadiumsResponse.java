/*
 * Extends GenericResponse, so besides the shared "u", "r" and msg fields, Jackson fills stadiums
 * from the "s" array.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.stadium.Stadium;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AllStadiumsResponse extends GenericResponse {
	@JsonProperty("s")
	public Stadium[] stadiums;
}
