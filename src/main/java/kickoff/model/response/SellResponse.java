/*
 * Jackson reads one Auction from "a", the result code from "r" and msg by name; no club update is
 * read.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.market.Auction;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SellResponse {
	@JsonProperty("a")
	public Auction auction;
	@JsonProperty("r")
	public int result;
	public String msg;
}
