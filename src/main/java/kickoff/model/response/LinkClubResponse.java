/*
 * Jackson adds a full Club under key c to GenericResponse's shared fields.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import kickoff.model.club.Club;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkClubResponse extends GenericResponse {
	public Club c;
}
