/*
 * Jackson binds one JSON object's "Type" integer into this holder and ignores any other keys.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdmostObject {
	@JsonProperty("Type")
	public int type;
}
