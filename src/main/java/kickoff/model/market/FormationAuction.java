/*
 * Describes a market auction whose item is a formation, type code "fo"; its labels come from
 * localization and from the formation table entry keyed by the inherited category.
 */
package kickoff.model.market;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Locale;

import kickoff.model.card.MiscCardData;
import kickoff.model.formation.Formations;
import kickoff.util.Settings;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FormationAuction extends CardAuction {


    public FormationAuction() {
        type = "fo";
    }


    protected Auction newAuction() {
        return new FormationAuction();
    }

    public String getCardName() {
        return Settings.localization.get("card.formation");
    }

    public String toString() {
        String cardName = Settings.localization.get("card.formation");
        // Recases the localized name to a leading capital with a lower-case rest, using Locale.US
        // so the result does not vary with the device locale; for example "fORMATION" becomes
        // "Formation".
        cardName = Character.toUpperCase(cardName.charAt(0)) + cardName.substring(1).toLowerCase(Locale.US);
        return Settings.localization.get("cardName",cardName + " (" + category + ")");
    }

    protected void insertToCards(Context context) {
    }


    public MiscCardData getCardData() {
        return null;
    }

    public String getCategoryText() {
        return Formations.formationMap.get(category).getLongLabel();
    }
}
