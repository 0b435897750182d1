/*
 * Jackson wrapper whose one field holds the ClubInfo array under JSON key c; other keys are
 * ignored.
 */
package kickoff.model.match;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import kickoff.model.club.ClubInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClubInfoResponse {
    public ClubInfo[] c;
}
