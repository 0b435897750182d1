/*
 * Leave event payload: the tournament id plus the fb string.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LeftData extends LeagueEvent {
	public String fb;
}
