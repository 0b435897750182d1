/*
 * Jackson target for an action's result: an id plus the values read from JSON key arg.
 */
package kickoff.model.match;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActionResult {
    public String id;

    @JsonProperty("arg")
    public Object[] args;

    {
        // The empty default keeps args non-null when the JSON has no arg key.
        args = new Object[0];
    }
}
