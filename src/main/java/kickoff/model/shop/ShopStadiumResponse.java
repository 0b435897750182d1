/*
 * Jackson reads the result from r, the message from msg and a Stadium array from s, ignoring other
 * keys.
 */
package kickoff.model.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import kickoff.model.stadium.Stadium;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopStadiumResponse {
	public int r;
	public String msg;
	public Stadium[] s;
}
