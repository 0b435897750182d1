/*
 * Maps one JSON stats record onto public fields through Jackson, where each @JsonProperty ties a
 * short JSON key to a longer field name and unknown keys are skipped. A key missing from the input
 * leaves its field at the Java default, 0 for the numbers and null for tournament, so a zero here
 * can mean either a real zero or no data.
 */
package kickoff.model.player;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Stats {
    
    private static final String LABEL = "Stats";
    
    @JsonProperty(value = "tou")
    public String tournament;
    
    @JsonProperty(value = "mins")
    public int minutes;
    @JsonProperty(value = "mp")
    public int matches;
    @JsonProperty(value = "go")
    public int goals;
    @JsonProperty(value = "as")
    public int assist;    
    @JsonProperty(value = "rat")
    public float rating;
    @JsonProperty(value = "yc")
    public int yellowCard;
    @JsonProperty(value = "rc")
    public int redCard;
    @JsonProperty(value = "sa")
    public int goalsSaved;
    @JsonProperty(value = "gc")
    public int goalsConceded;
    /**
     * From here on the JSON keys come in _f and _s pairs, each bound to a field with the same
     * suffix.
     */
    @JsonProperty(value = "dr_f")
    public int dribbling_f;
    @JsonProperty(value = "dr_s")
    public int dribbling_s;
    @JsonProperty(value = "cr_f")
    public int crossing_f;
    @JsonProperty(value = "cr_s")
    public int crossing_s;
    @JsonProperty(value = "pa_f")
    public int pass_f;
    @JsonProperty(value = "pa_s")
    public int pass_s;
    @JsonProperty(value = "he_f")
    public int heading_f;
    @JsonProperty(value = "he_s")
    public int heading_s;
    @JsonProperty(value = "sh_f")
    public int shot_f;
    @JsonProperty(value = "sh_s")
    public int shot_s;
    @JsonProperty(value = "ta_f")
    public int tackle_f;
    @JsonProperty(value = "ta_s")
    public int tackle_s;
         

}
