/*
 * Bid notification whose "d" payload is an auction; toString requires auction to be non-null.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.market.Auction;

public class BidNotification extends AppNotification{
	@JsonProperty("d") public Auction auction;
	
	@Override public String toString(){
		return "Bid notification : "+auction.toString();
	}
}
