/*
 * Pending event payload: the tournament id plus friend data for the club, read from "p".
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.club.FriendData;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PendingData extends LeagueEvent {
	@JsonProperty("p")
	public FriendData club;
}
