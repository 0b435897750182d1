/*
 * Deserialises a response whose deck JSON array becomes the stadiums array, ignoring unrecognised
 * JSON properties.
 */
package kickoff.model.stadium;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.response.GenericResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyStadiumsResponse extends GenericResponse {
    @JsonProperty("deck")
    public Stadium[] stadiums;
}
