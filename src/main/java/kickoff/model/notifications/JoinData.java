/*
 * Payload of a join event: the tournament id from LeagueEvent plus friend data read from "f".
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.club.FriendData;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JoinData extends LeagueEvent{
	
	@JsonProperty("f")
	public FriendData friend;
	
}
