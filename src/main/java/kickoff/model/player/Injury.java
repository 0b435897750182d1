/*
 * Jackson-mapped injury record: the type is read from key "ty", plus two integers; unknown keys
 * are ignored.
 */
package kickoff.model.player;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Injury{
    @JsonProperty("ty")
    public String type;
    public int val;
    public int el;
}
