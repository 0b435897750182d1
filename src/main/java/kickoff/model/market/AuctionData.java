/*
 * Jackson container for market messages. Because it extends Bidding, one object can hold either a
 * single bid's fields or lists of open, finished and won auctions, plus a count and bids. toString
 * labels it by the first part that is filled, checking auctions, then finished, then won, then a
 * positive bidderId, then recentlyAdded.
 */
package kickoff.model.market;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionData extends Bidding
{
    @JsonProperty("f")
    public Auction[] finished;
    public Auction[] won;

    @JsonProperty("li")
    public ArrayList<Auction> auctions;

    @JsonProperty("co")
    public int count;

    public Bidding[] bids;

    @JsonProperty("new")
    public int recentlyAdded;

    public AuctionData()
    {

    }

    /**
     * The "w" array fills won.
     */
    @JsonProperty("w")
    public void setWinners( Auction[] w )
    {
        won = w;
    }

    @Override
    public String toString()
    {
        StringBuilder content = new StringBuilder();
        if ( auctions != null )
        {
            content.append( "auctions " );
        }
        else if ( finished != null )
        {
            content.append( "finished " );
        }
        else if ( won != null )
        {
            content.append( "won " );
        }
        else if ( bidderId > 0 )
        {
            content.append( "bid " );
        }
        else if ( recentlyAdded > 0 )
        {
            content.append( "added " );
        }
        return "AuctionData : " + content;
    }

    /**
     * Numeric form of the buy-now flag, where positive means true; unlike Bidding.setBuyNow, it
     * leaves any attached club untouched.
     */
    public void setBuno( int buno )
    {
        buyNow = buno > 0;
    }
}
