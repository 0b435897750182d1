/*
 * Wraps the stadium upgrade state returned under the stu JSON key, ignoring unknown properties.
 */
package kickoff.model.stadium;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import kickoff.model.response.GenericResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StadiumUpgradeResponse extends GenericResponse {
    public StadUpgrade stu;
}
