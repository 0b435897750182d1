/*
 * Jackson adds PlayerUpgradeData under key up to GenericResponse's shared fields.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerUpgradeResponse extends GenericResponse {
    public PlayerUpgradeData up;
}
