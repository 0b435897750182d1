/*
 * Jackson adds the string key id to the shared GenericResponse fields.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FLInviteResponse extends GenericResponse {
	public String id;
}
