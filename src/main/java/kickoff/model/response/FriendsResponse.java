/*
 * Jackson fills f with a FriendData array; no result or message fields are read here.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import kickoff.model.club.FriendData;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FriendsResponse {
    public FriendData[] f;
}
