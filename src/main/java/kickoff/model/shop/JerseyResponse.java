/*
 * Jackson reads "j" as an int array of jerseys and "ja" as the active jersey value.
 */
package kickoff.model.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JerseyResponse {
	@JsonProperty("j")
    public int[] jerseys;
	@JsonProperty("ja")
    public int activeJersey;
}
