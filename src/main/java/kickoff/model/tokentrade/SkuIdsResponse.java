/*
 * Holds the id strings read from a JSON object's "ids" array and ignores any other fields.
 */
package kickoff.model.tokentrade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SkuIdsResponse {
    @JsonProperty("ids")
    public String[] ids;
}
