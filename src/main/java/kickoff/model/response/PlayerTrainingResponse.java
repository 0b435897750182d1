/*
 * Jackson matches "u.cm" and "u.cc" as literal top-level key names; it does not look inside a
 * nested u object. Key "r" fills result, and msg is bound by name.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerTrainingResponse {
	@JsonProperty("r")
	public int result;
	@JsonProperty("u.cm")
	public int cm;
	@JsonProperty("u.cc")
	public int cc;
	public String msg;
}
