/*
 * Auction base for card items, adding a numeric value and a category from JSON. It reports value
 * as the auction value, uses the misc market item layout with a card layout of 0, and takes its
 * title from toString.
 */
package kickoff.model.market;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.card.MiscCardData;
import kickoff.ui.R;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class CardAuction extends Auction
{
    @JsonProperty("val")
    public int value;
    @JsonProperty("cat")
    public String category;

    @Override
    public int getCardLayoutId()
    {
        return 0;
    }

    @Override
    public int getItemLayoutId()
    {
        return R.layout.market_misc;
    }

    /**
     * Relies on newAuction returning a CardAuction subtype, since the base copy is cast before
     * value and category are copied.
     */
    @Override
    public Auction clone()
    {
        CardAuction clone = (CardAuction) super.clone();
        clone.value = value;
        clone.category = category;
        return clone;
    }

    @Override
    public int getValue()
    {
        return value;
    }

    @Override
    public String getTitle()
    {
        return toString();
    }

    public abstract MiscCardData getCardData();

    public abstract String getCategoryText();
}
