/*
 * League event payload with the club's league info under "le".
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import kickoff.model.club.ClubLeagueInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewLeagueData extends LeagueEvent{
	public ClubLeagueInfo le;
}
