/*
 * Jackson-bound holder for rc and yc counts; unknown JSON keys are skipped.
 */
package kickoff.model.player;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerTournament {
    
    public int rc;
    public int yc;

}
