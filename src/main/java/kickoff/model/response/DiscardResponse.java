/*
 * Jackson adds key mv, read as a long, to the shared GenericResponse fields.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscardResponse extends GenericResponse {
	public long mv;
}
