/*
 * Jackson binds key "r" to result, and keys am and msg by their field names; other keys are
 * ignored.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplyCardResponse {
    @JsonProperty("r")
    public int result;
    public int am;
    public String msg;
}
