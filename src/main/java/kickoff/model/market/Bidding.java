/*
 * One bid from the auction feed, holding the bidder id, increase count, tokens spent, an optional
 * extended end and a checksum that serves as identity. setClub and setBuyNow both push the buy-now
 * flag onto the linked club, so the two stay in step whichever of "c" and "bn" is read first.
 */
package kickoff.model.market;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Bidding
{
    @JsonProperty("id")
    public int bidderId;
    private BidderClub club;
    protected boolean buyNow;
    @JsonProperty("ee")
    public int extendedEnd;
    @JsonProperty("i")
    public int increaseCount;
    @JsonProperty("cc")
    public int tokensSpent;
    @JsonProperty("a")
    public String auctionId;
    @JsonProperty("cs")
    public String checksum;

    public BidderClub getClub()
    {
        return club;
    }

    @JsonProperty("bn")
    public boolean isBuyNow()
    {
        return buyNow;
    }

    /**
     * Linking copies this bidding's flag onto the club, overwriting the club's own value.
     */
    @JsonProperty("c")
    public void setClub( BidderClub bc )
    {
        club = bc;
        if ( club != null )
        {
            club.buyNow = buyNow;
        }
    }

    @JsonProperty("bn")
    public void setBuyNow( boolean buyNow )
    {
        this.buyNow = buyNow;
        if ( club != null )
        {
            club.buyNow = buyNow;
        }
    }

    /**
     * An overload taking a Bidding rather than an override of equals(Object), so hash-based
     * collections do not use it; two biddings match when their checksums are equal.
     */
    public boolean equals( Bidding bidding )
    {
        return checksum.equals( bidding.checksum );
    }

    @Override
    public String toString()
    {
        return "" + ( club != null ? club.clubName : "NoClub" ) + ( buyNow ? " buy now! " : " increased by "
                + increaseCount );
    }
}
