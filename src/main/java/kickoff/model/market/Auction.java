/*
 * Client-side model of a market auction, bound to JSON through Jackson, where the "ty" property
 * picks one of the listed subclasses. Several setters are JSON entry points that must work in any
 * property order: setBidderClubs, setBiddings, setWinner and setBuno each re-link biddings, bidder
 * clubs, the winner and the buy-now flag, so whichever arrives last completes the wiring. Price
 * state flows from setBid and setTotalIncreaseCount through init, which derives the increase step
 * and the current bid. placeBid then appends live biddings and recomputes the count, end and token
 * totals. Subclasses supply the factory used by clone, card insertion, layout ids and the title.
 */
package kickoff.model.market;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import kickoff.model.response.ClubUpdate;
import kickoff.util.Globals;

/**
 * The "ty" value chooses the concrete subclass during deserialization and is also stored in the
 * type field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "ty")
@JsonSubTypes
        ({
                @JsonSubTypes.Type(value = PlayerAuction.class, name = "pl"),
                @JsonSubTypes.Type(value = ManagerAuction.class, name = "ma"),
                @JsonSubTypes.Type(value = StadiumAuction.class, name = "st"),
                @JsonSubTypes.Type(value = FitnessAuction.class, name = "fi"),
                @JsonSubTypes.Type(value = ContractAuction.class, name = "co"),
                @JsonSubTypes.Type(value = InjuryAuction.class, name = "in"),
                @JsonSubTypes.Type(value = TrainingAuction.class, name = "tr"),
                @JsonSubTypes.Type(value = FormationAuction.class, name = "fo"),
                @JsonSubTypes.Type(value = MoraleAuction.class, name = "mo")
        })
public abstract class Auction
{
    private static final String NAME = "Auction";

    private String auctionId;
    @JsonProperty("ty")
    public String type;
    public int round;
    // setEe overwrites this, setEnd fills it only while it is still 0, and placeBid replaces it
    // with a bidding's positive extendedEnd.
    private int end;
    public int dur;

    @JsonProperty("bidt")
    public int bidTokens;
    @JsonProperty("bt")
    public int blockedTokens;
    public long buy;
    @JsonProperty("buyt")
    public int buyTokens;

    public SellerClub seller;
    // Sum of increaseCount over all biddings; multiplied by incAmount, it gives the rise from the
    // start bid.
    @JsonProperty("bc")
    protected int totalIncreaseCount;
    public long incAmount;
    @JsonProperty("u")
    public ClubUpdate update;
    public boolean sentToClub;
    public boolean processed;
    public boolean disableNotifications;
    // Device time in milliseconds when finish ran; it stays 0 until then.
    private long finishTime;
    protected boolean seen;
    // Set once "labid" arrives; from then on init stops overwriting lastBid, though placeBid still
    // recomputes it.
    private boolean lastBidFromServer;

    // Bidder clubs keyed by bidderId; setBidderClubs replaces the whole map and placeBid adds to
    // it.
    protected SparseArray<BidderClub> bidders = new SparseArray<>( 3 );
    // Biddings in arrival order; getStatus, currentBidTokens and getLastBidding treat the last
    // element as the most recent.
    private ArrayList<Bidding> biddings = new ArrayList<>( 8 );
    public boolean buyNow;
    @JsonIgnore
    public int index;
    protected boolean addedToCards;
    // Entry in bidders whose clubId equals Globals.data.club.id, or null while that club has no
    // entry.
    protected BidderClub clubBidder;
    public int level;

    @JsonProperty("fin")
    public boolean finished;
    protected BidderClub winner;
    protected long lastBid;
    // bid is the start bid and lastBid the current bid.
    protected long bid;
    // Buy-now club remembered by setBuno, so that setBidderClubs can flag it again after
    // rebuilding bidders.
    private BidderClub buyerClub;
    // Largest per-bidder token total, computed by updateTotalTokens.
    public int currentTokens;
    @JsonProperty("cs")
    public String checksum;

    // Rebuilds bidders from the "cl" array, then re-ties the biddings, swaps the winner for its
    // fresh entry and re-flags the buy-now club, because "b", "w" and "buno" may have been read
    // before this array.
    @JsonProperty("cl")
    public void setBidderClubs( BidderClub[] biddingClubs )
    {
        bidders = new SparseArray<>( biddingClubs.length );

        for ( BidderClub bc : biddingClubs )
        {
            bidders.put( bc.bidderId, bc );
            if ( bc.clubId.equals( Globals.data.club.id ) )
            {
                clubBidder = bc;
            }
        }

        updateBiddings();
        updateWinner();

        if ( buyerClub != null )
        {
            buyNow( buyerClub );
        }
    }

    // Gives each bidding this auction's id and the bidder club with the same bidderId; a bidding
    // whose id is not in bidders gets a null club.
    private void updateBiddings()
    {
        // Tie biddings with club.
        if ( biddings == null || bidders == null )
        {
            return;
        }

        for ( Bidding biddingResponse : biddings )
        {
            biddingResponse.auctionId = auctionId;
            biddingResponse.setClub( bidders.get( biddingResponse.bidderId ) );
        }
    }

    @JsonProperty("b")
    public void setBiddings( Bidding[] biddingsResponse )
    {
        // Sized with spare room for the biddings that placeBid appends later.
        biddings = new ArrayList<>( biddingsResponse.length + 4 );
        Collections.addAll( biddings, biddingsResponse );

        updateBiddings();
    }

    public int numberOfBids()
    {
        return biddings.size();
    }

    // Reading "w" finishes the auction, so finishTime records when the JSON was parsed.
    @JsonProperty("w")
    public void setWinner( BidderClub winner )
    {
        finish( winner );
    }

    @JsonProperty("_id")
    public void setAuctionId( String auctionId )
    {
        this.auctionId = auctionId;
    }

    public String getId()
    {
        return auctionId;
    }

    public BidderClub getWinner()
    {
        return winner;
    }

    // A positive number means seen; 0 or a negative number means not seen.
    public void setSeen( int seen )
    {
        this.seen = seen > 0;
    }

    public boolean isSeen()
    {
        return seen;
    }

    // Unconditional end setter, bound to the "ee" property by Jackson's setter naming.
    public void setEe( int end )
    {
        this.end = end;
    }

    // Fills end only while it is still 0, so a value from setEe wins whichever order the two
    // arrive in.
    public void setEnd( int end )
    {
        if ( this.end == 0 )
        {
            this.end = end;
        }
    }

    public int getEnd()
    {
        return end;
    }

    // Copies through the subclass factory newAuction. setBid and setTotalIncreaseCount re-run init
    // on the copy, after which lastBid is overwritten with the source's value. Bidder clubs, the
    // seller and the winner are cloned, while the biddings list is new but holds the same Bidding
    // objects.
    @Override
    public Auction clone()
    {
        Auction clone = newAuction();

        clone.auctionId = this.auctionId;
        clone.type = this.type;
        clone.end = this.end;
        clone.dur = dur;
        clone.setBid( bid );
        clone.setTotalIncreaseCount( totalIncreaseCount );
        clone.lastBid = this.lastBid;
        clone.bidTokens = bidTokens;
        clone.buy = this.buy;
        clone.buyTokens = this.buyTokens;
        clone.blockedTokens = this.blockedTokens;

        if ( this.seller != null )
        {
            clone.seller = this.seller.clone();
        }
        clone.sentToClub = this.sentToClub;
        clone.processed = this.processed;

        clone.bidders = new SparseArray<>( this.bidders.size() );
        for ( int i = 0; i != this.bidders.size(); ++i )
        {
            BidderClub cb = this.bidders.valueAt( i );
            clone.bidders.put( cb.bidderId, cb.clone() );
        }

        clone.biddings = new ArrayList<>( biddings );

        if ( winner != null )
        {
            clone.winner = winner.clone();
        }

        clone.finished = this.finished;
        clone.round = this.round;
        clone.disableNotifications = this.disableNotifications;
        clone.seen = this.seen;

        return clone;
    }

    // Sets incAmount to one twentieth of the start bid, rounded half up to a step that grows
    // tenfold with each tenfold band of the bid, with a flat 1000 below 10000. It then derives
    // lastBid unless the server has already sent one.
    private void init()
    {
        incAmount = bid / 20;

        // No decimals for the increase amount.
        if ( bid < 10000 )
        {
            incAmount = 1000;
        }
        else if ( bid < 100000 )
        {
            // For example, a bid of 50000 gives 2500, which rounds to 3000.
            incAmount = 1000 * Math.round( incAmount / 1000d );
        }
        else if ( bid < 1000000 )
        {
            // For example, a bid of 250000 gives 12500, which rounds to 10000.
            incAmount = 10000 * Math.round( incAmount / 10000d );
        }
        else if ( bid < 10000000 )
        {
            incAmount = 100000 * Math.round( incAmount / 100000d );
        }
        else if ( bid < 100000000 )
        {
            incAmount = 1000000 * Math.round( incAmount / 1000000d );
        }
        else if ( bid < 1000000000 )
        {
            incAmount = 10000000 * Math.round( incAmount / 10000000d );
        }
        else
        {
            incAmount = 100000000 * Math.round( incAmount / 100000000d );
        }

        // Client side last bid calculation.
        if ( !lastBidFromServer )
        {
            // For example, a start bid of 50000 with a step of 3000 and three increases gives
            // 59000.
            lastBid = bid + totalIncreaseCount * incAmount;
        }
    }

    // Re-runs init so that incAmount and lastBid follow the new start bid.
    public void setBid( long bid )
    {
        this.bid = bid;
        init();
    }

    @JsonProperty("bc")
    public void setTotalIncreaseCount( int totalIncreaseCount )
    {
        this.totalIncreaseCount = totalIncreaseCount;
        init();
    }

    @JsonProperty("labid")
    public void setLastBid( long lastBid )
    {
        this.lastBid = lastBid;
        lastBidFromServer = true;
    }

    // Sums tokensSpent per bidderId and keeps the largest sum, or 0 with no biddings. For example,
    // bidder 1 spending 2 then 3 and bidder 2 spending 4 gives 5.
    public void updateTotalTokens()
    {
        HashMap<Integer, Integer> temp = new HashMap<>();
        for ( Bidding bidding : biddings )
        {
            Integer tokens = temp.get( bidding.bidderId );
            if ( tokens != null )
            {
                temp.put( bidding.bidderId, tokens + bidding.tokensSpent );
            }
            else
            {
                temp.put( bidding.bidderId, bidding.tokensSpent );
            }
        }

        currentTokens = 0;
        for ( int k : temp.values() )
        {
            if ( k > currentTokens )
            {
                currentTokens = k;
            }
        }
    }

    public int biddersCount()
    {
        return bidders.size();
    }

    // getBidTokens converts the argument from an increase count to tokens. A zero cost, or the
    // club holding the last bidding, gives 0, and with no biddings the plain cost applies.
    // Otherwise the club must at least match the top bidder's total beyond what it has already
    // spent: a top total of 10, club spend of 4 and cost of 3 give max(6, 3) = 6.
    public int currentBidTokens( int blockedTokens )
    {
        blockedTokens = getBidTokens( blockedTokens );
        if ( blockedTokens == 0 )
        {
            return 0;
        }

        if ( biddings.size() == 0 )
        {
            return blockedTokens;
        }

        int clubBidderId = -1;
        if ( clubBidder != null )
        {
            clubBidderId = clubBidder.bidderId;
        }

        // Last bidder belongs to our club.
        if ( biddings.get( biddings.size() - 1 ).bidderId == clubBidderId )
        {
            return 0;
        }

        int clubTokens = 0;
        for ( Bidding biddingResponse : biddings )
        {
            if ( biddingResponse.bidderId == clubBidderId )
            {
                clubTokens += biddingResponse.tokensSpent;
            }
        }
        return Math.max( currentTokens - clubTokens, blockedTokens );
    }

    // Rounds up a fifth of the count times bidTokens; for example, 3 increases at 2 tokens give
    // ceil(1.2) = 2.
    public int getBidTokens( int bidIncreaseCount )
    {
        return (int) Math.ceil( bidIncreaseCount * bidTokens / 5.0 );
    }

    public long getStartBid()
    {
        return bid;
    }

    public long getCurrentBid()
    {
        return lastBid;
    }

    // Detects duplicates by checksum through Bidding.equals(Bidding), so a bidding delivered twice
    // is counted once.
    private boolean biddingProcessed( Bidding bid )
    {
        for ( Bidding b : biddings )
        {
            if ( b.equals( bid ) )
            {
                Log.i( NAME, "Bidding already processed." );
                return true;
            }
        }
        return false;
    }

    // Links the bidding to its club, skips duplicates, then appends it and recomputes the increase
    // count, end, current bid and token totals.
    public void placeBid( Bidding bid )
    {
        bid.auctionId = auctionId;

        // Resolves the club from known bidders when the bidding arrives without one.
        if ( bid.getClub() == null )
        {
            // Set club.
            for ( int i = 0; i != bidders.size(); ++i )
            {
                BidderClub bc = bidders.valueAt( i );
                if ( bc.bidderId == bid.bidderId )
                {
                    bid.setClub( bc );
                    break;
                }
            }
        }
        // Stores the club under the bidding's id, replacing any entry with that id, and records it
        // as clubBidder when its clubId matches Globals.data.club.id.
        if ( bid.getClub() != null )
        {
            bid.getClub().bidderId = bid.bidderId;
            // Add club.
            bidders.put( bid.bidderId, bid.getClub() );
            if ( bid.getClub().clubId.equals( Globals.data.club.id ) )
            {
                clubBidder = bid.getClub();
            }
        }
        else
        {

            Log.w( NAME, "Bidder club " + bid.bidderId + " not found! Bidders: " );
            for ( int i = 0; i != bidders.size(); ++i )
            {
                BidderClub bc = bidders.valueAt( i );
                Log.i( NAME, bc.bidderId + ": " + bc.clubName );
            }
        }

        // The club is linked before this duplicate check, so even a repeated bidding refreshes
        // bidders.
        if ( biddingProcessed( bid ) )
        {
            return;
        }

        biddings.add( bid );
        buyNow |= bid.isBuyNow();

        // Recomputed over all biddings rather than incremented, so the count always equals the sum
        // of increaseCount.
        totalIncreaseCount = 0;
        for ( Bidding b : biddings )
        {
            totalIncreaseCount += b.increaseCount;
        }

        if ( bid.extendedEnd > 0 )
        {
            end = bid.extendedEnd;
        }

        // Unlike init, this ignores lastBidFromServer; for example, a start of 50000 with a step
        // of 3000 and counts 2 and 1 gives 59000.
        lastBid = this.bid + totalIncreaseCount * incAmount;
        updateTotalTokens();
    }

    public boolean clubInBidders()
    {
        return clubBidder != null;
    }

    // The base version allows bidding on every auction.
    public boolean biddable()
    {
        return true;
    }

    public Bidding getLastBidding()
    {
        if ( biddings.size() > 0 )
        {
            return biddings.get( biddings.size() - 1 );
        }
        return null;
    }

    /**
     * Get auction status for current club. Returns 0 if no bidding present.
     * Returns 1 if current club has the highest bid. Returns -1 if other club
     * has the highest bid.
     */
    public int getStatus()
    {
        if ( biddings.size() == 0 )
        {
            return 0;
        }

        // Check if club is seller.
        if ( seller != null )
        {
            if ( seller.id.equals( Globals.data.club.id ) )
            {
                // Club is seller and has bids.
                if ( biddings.size() > 0 )
                {
                    return 1;
                }
                return 0;
            }
        }

        // Check if club participates.
        if ( !clubInBidders() )
        {
            return 0;
        }

        // Check if club has the last bidding.
        if ( biddings.get( biddings.size() - 1 ).getClub() != null
                && biddings.get( biddings.size() - 1 ).getClub().clubId.equals( Globals.data.club.id ) )
        {
            return 1;
        }

        return -1;
    }

    /**
     * Get auction's value.
     */
    public int getValue()
    {
        return level;
    }

    public void finish()
    {
        finish( null );
    }

    // Marks the auction finished and records device time, then merges the buy-now flag both ways
    // between the auction and the winner. Finally it swaps the winner for the same-id entry in
    // bidders when one exists.
    public void finish( BidderClub winner )
    {
        finished = true;
        finishTime = System.currentTimeMillis();
        this.winner = winner;

        if ( winner != null )
        {
            buyNow |= winner.buyNow;
            winner.buyNow = buyNow;
        }

        if ( bidders == null )
        {
            return;
        }

        updateWinner();
    }

    // Replaces winner with the bidders entry of the same bidderId so that both point to one
    // object, carrying the buy-now flag over; an unknown id keeps the given object.
    private void updateWinner()
    {
        if ( winner == null )
        {
            return;
        }

        BidderClub updatedWinner = bidders.get( winner.bidderId );
        if ( updatedWinner != null )
        {
            if ( winner.buyNow )
            {
                updatedWinner.buyNow = true;
            }
            winner = updatedWinner;
        }
    }

    // Flags the bidders entry with the client's bidderId; if bidders has no such entry, nothing
    // changes.
    private void buyNow( BidderClub client )
    {
        if ( bidders != null )
        {
            BidderClub bc = bidders.get( client.bidderId );
            if ( bc != null )
            {
                bc.buyNow = true;
            }
        }
    }

    // Bound to "buno": any value marks the auction as bought now, and a BidderClub value is also
    // remembered and flagged.
    public void setBuno( Object o )
    {
        // Find club that bought now.
        if ( o instanceof BidderClub )
        {
            buyerClub = (BidderClub) o;
            buyNow( buyerClub );
        }
        buyNow = true;
    }

    // Inserts at most once per instance; clone does not copy the flag, so a clone can insert
    // again.
    public void addToCards( Context context )
    {
        if ( addedToCards )
        {
            return;
        }
        insertToCards( context );
        addedToCards = true;
    }

    public long getFinishTime()
    {
        return finishTime;
    }

    // Subclass hooks: newAuction feeds clone and insertToCards feeds addToCards, while the layout
    // ids and the title are supplied per auction kind.
    protected abstract void insertToCards( Context context );

    protected abstract Auction newAuction();

    public abstract int getCardLayoutId();

    public abstract int getItemLayoutId();

    // Default card name, which subclasses may replace.
    public String getCardName()
    {
        return "MiscCardData";
    }

    public abstract String getTitle();

    @Override
    public String toString()
    {
        return "";
    }
}
