/*
 * Base reply shape: "u" is a ClubUpdate to sync onto a club, "r" the result code and msg the
 * message text. Subclasses add their own fields.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericResponse {
	@JsonProperty("u")
	public ClubUpdate cu;
	@JsonProperty("r")
	public int result;
	public String msg;
}
