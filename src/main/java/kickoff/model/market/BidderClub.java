/*
 * Bidder club entry of an auction, keyed by bidderId in Auction.bidders and shared with the
 * Bidding objects linked to it. Its buyNow flag is written by Bidding.setClub, Bidding.setBuyNow
 * and Auction's finish and buy-now handling.
 */
package kickoff.model.market;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidderClub
{
    @JsonProperty("id")
    public int bidderId;
    @JsonProperty("c")
    public String clubId;
    @JsonProperty("cn")
    public String clubName;
    public String img;
    public String nat;

    public SellerClub seller;

    public boolean buyNow;
    public String auctionId;

    /**
     * Copies every field, with the seller copied through its own clone; Auction.clone uses this
     * for its bidders and the winner.
     */
    @Override
    public BidderClub clone()
    {
        BidderClub clone = new BidderClub();
        clone.bidderId = bidderId;
        clone.clubId = clubId;
        clone.clubName = clubName;
        clone.img = img;
        clone.nat = nat;
        clone.buyNow = buyNow;
        clone.auctionId = auctionId;
        clone.bidderId = bidderId;
        if ( seller != null )
        {
            clone.seller = seller.clone();
        }
        return clone;
    }

    @Override
    public String toString()
    {
        return clubName;
    }
}
