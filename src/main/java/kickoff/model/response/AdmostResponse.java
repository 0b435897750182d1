/*
 * Jackson maps the JSON array under key "b" to AdmostObject entries and skips unknown keys.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdmostResponse {
	@JsonProperty("b")
	public AdmostObject[] types;
}
