/*
 * Like SellResponse, but it holds an Auction array under "a" on top of GenericResponse's update,
 * result and msg.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.market.Auction;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SwitchSalesResponse extends GenericResponse {
	@JsonProperty("a")
	public Auction[] auctions;

}
