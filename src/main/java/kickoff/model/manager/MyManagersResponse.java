/*
 * Response that carries the manager list under "deck" alongside GenericResponse's fields, ignoring
 * unknown properties.
 */
package kickoff.model.manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.response.GenericResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyManagersResponse extends GenericResponse
{
    @JsonProperty("deck")
    public Manager[] managers;
}
