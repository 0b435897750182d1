/*
 * Jackson-mapped holder of two integers and two nested Attributes sets, read from keys tot, base,
 * dur and lim; any other keys are ignored.
 */
package kickoff.model.player;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Limits{private static final String LABEL = "Limits";
    @JsonProperty("tot")
    public int tot;
    @JsonProperty("base")
    public int base;
    @JsonProperty("dur")
    public Attributes dur;
    @JsonProperty("lim")
    public Attributes lim;
}
