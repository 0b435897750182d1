/*
 * Common base of league event payloads, holding the tournament id read from the "id" key.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LeagueEvent {
	@JsonProperty("id")
	public String tournamentId;
}
