/*
 * Jackson adds a ClubLeagueInfo under key fl to the shared GenericResponse fields.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import kickoff.model.club.ClubLeagueInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvitationResponse extends GenericResponse {
	public ClubLeagueInfo fl;
}
