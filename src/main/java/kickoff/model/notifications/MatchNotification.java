/*
 * Base for the match notifications, each reading a MatchUpdateData from the "d" key; unknown
 * properties are skipped.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.tournament.MatchUpdateData;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MatchNotification extends AppNotification {
	
	@JsonProperty("d") public MatchUpdateData data;

}
