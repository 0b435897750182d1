/*
 * Models an auction for one injury-healing card, type code "in": the inherited category picks the
 * localized injury text, the value is shown in brackets, and a won auction becomes a single
 * InjuryCardData stored on the club.
 */
package kickoff.model.market;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashSet;
import java.util.Locale;

import kickoff.model.card.InjuryCardData;
import kickoff.model.card.MiscCardData;
import kickoff.util.Globals;
import kickoff.util.Settings;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InjuryAuction extends CardAuction {


    public InjuryAuction() {
        type = "in";
    }


    protected Auction newAuction() {
        return new InjuryAuction();
    }

    public String getCardName() {
        return Settings.localization.get("card.injury");
    }

    public String toString() {
        // For category "leg" and value 3 this joins the injury.leg text, a space, the injury card
        // name lower-cased with Locale.US, and " (3)", then passes the result to the cardName
        // entry.
        return Settings.localization.get("cardName",Settings.localization.get("injury." + category) + " " + Settings.localization.get("card.injury").toLowerCase(Locale.US) + " (" + value + ")" );
    }

    public String getCategoryText() {
        return Settings.localization.get("injury." + category);
    }

    protected void insertToCards(Context context) {
        InjuryCardData card = (InjuryCardData) getCardData();
        HashSet<InjuryCardData> cards = new HashSet<>(1);
        cards.add(card);
        Globals.data.club.cards.addInjuryCards(cards);
        Globals.updateTMCardList(context);
    }

    public MiscCardData getCardData() {
        InjuryCardData  card = new InjuryCardData();
        card.category = category;
        card.value = value;
        card.amount = 1;
        return card;
    }
}
