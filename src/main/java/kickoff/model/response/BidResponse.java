/*
 * Jackson reads a bid reply: "u" becomes a ClubUpdate whose sync copies the changed values onto a
 * club, "b" the Bidding, "c" the message text and "r" the result code. Here the message comes from
 * "c", not from "msg" as in GenericResponse.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.market.Bidding;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidResponse {
    @JsonProperty("u")
    public ClubUpdate update;
    @JsonProperty("b")
    public Bidding bidding;
    @JsonProperty("c")
    public String msg;
    @JsonProperty("r")
    public int result;

}
