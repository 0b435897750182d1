/*
 * Card auction of kind "co" whose texts come from Settings.localization. The category selects a
 * "contract."-prefixed entry, and toString passes that entry, the lowercased card name and the
 * value as a composed argument to the "cardName" lookup. Card insertion does nothing, and
 * getCardData returns null.
 */
package kickoff.model.market;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Locale;

import kickoff.model.card.MiscCardData;
import kickoff.util.Settings;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContractAuction extends CardAuction
{
    public ContractAuction()
    {
        super();
        // Matches the "co" subtype name, so instances built in code, such as by clone, carry the
        // same tag.
        type = "co";
    }

    @Override
    protected Auction newAuction()
    {
        return new ContractAuction();
    }

    @Override
    protected void insertToCards( Context context )
    {
    }

    @Override
    public String getCardName()
    {
        return Settings.localization.get( "card.contract" );
    }

    @Override
    public String toString()
    {
        return Settings.localization.get( "cardName", Settings.localization.get( "contract." + category ) + " "
                + Settings.localization.get( "card.contract" ).toLowerCase( Locale.US ) + " (" + value + ")" );
    }

    @Override
    public String getCategoryText()
    {
        return Settings.localization.get( "contract." + category );
    }

    @Override
    public MiscCardData getCardData()
    {
        return null;
    }
}
