/*
 * One entry from the wa list: a club id read from JSON key _id, plus cn and t as given.
 */
package kickoff.model.match;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Watcher {
    @JsonProperty("_id")
    public String clubId;

    public String cn;
    public int t;
}
