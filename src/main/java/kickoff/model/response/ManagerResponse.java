/*
 * Jackson maps the "deck" array to Manager objects; unlike GenericResponse, no result or club
 * update is read.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.manager.Manager;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ManagerResponse {
    @JsonProperty("deck")
    public Manager[] managers;
}
