/*
 * Wraps a stadium offered on the market, type code "st", with Jackson setters forwarding JSON
 * fields into the embedded Stadium. The stadium's level serves as the auction value, and a won
 * stadium is assigned to the club and checked against the stadiums it is allowed to have.
 */
package kickoff.model.market;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.stadium.Stadium;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class StadiumAuction extends Auction{

    /**
     * Shared by reference with any copy made through clone().
     */
    private Stadium stadium = new Stadium();

    public StadiumAuction() {

        type = "st";
    }

    public Auction clone() {
        StadiumAuction clon = (StadiumAuction)super.clone();
        clon.stadium = stadium;
        return clon;
    }

    @Override
    protected Auction newAuction() {
        return new StadiumAuction();
    }

    public String toString() {
        return getTitle();
    }

    public String getCardName() {
        return Settings.localization.get("title.stadium");
    }

    @JsonProperty("id")
    public void setStadiumId(String id) {
        stadium.id = id;
    }

    public void setLv(int lv) {
        stadium.lv = lv;
    }
    /**
     * Turns the JSON price array into a Price: [500, 20] gives money 500 and tokens 20, [500]
     * gives tokens 0, and an empty or missing array gives 0 and 0; any elements past the second
     * are ignored.
     */
    public void setP(int[] prices){
        if(prices != null){
            if(prices.length > 1){
                stadium.setPrice(new Price(prices[0], prices[1]));
            }else
            if(prices.length == 1){
                stadium.setPrice(new Price(prices[0], 0));
            }else{
                stadium.setPrice(new Price(0,0));
            }
        }else{
            stadium.setPrice(new Price(0,0));
        }
    }
    public void setSu(float su) {

        stadium.surface = su;
    }
    public void setSe(float se) {

        stadium.seats = se;
    }
    public void setLi(float li) {

        stadium.lighting = li;
    }
    public void setCap(int cap){
        stadium.cap = cap;
    }

    public Stadium getStadium() {
        return stadium;
    }

    @Override
    public int getValue() {
        return (int)stadium.lv;
    }

    public String getTitle() {
        return stadium.getName();
    }

    @Override
    protected void insertToCards(Context context) {
        // The club id is set before the card is added so the stadium belongs to the current club;
        // Globals.checkUnallowedStadiums then runs with the context.
        stadium.clubId = Globals.data.club.id;
        Globals.data.club.cards.addStadiumCard(stadium);
        Globals.checkUnallowedStadiums(context,null);
    }

    @Override
    public int getCardLayoutId() {
        return 0;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.market_stadium;
    }
}
