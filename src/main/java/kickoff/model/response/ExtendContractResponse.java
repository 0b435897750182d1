/*
 * Jackson adds the integer key co to the shared GenericResponse fields.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtendContractResponse extends GenericResponse {
    public int co;
}
