/*
 * Handles an auction for one morale card, type code "mo", whose category selects a localized
 * morale label; a win converts it into a single MoraleCardData in the club's cards and refreshes
 * the card list.
 */
package kickoff.model.market;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashSet;

import kickoff.model.card.MiscCardData;
import kickoff.model.card.MoraleCardData;
import kickoff.util.Globals;
import kickoff.util.Settings;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MoraleAuction extends CardAuction {


    public MoraleAuction() {
        type = "mo";
    }


    protected Auction newAuction() {
        return new MoraleAuction();
    }

    public String getCardName() {
        return Settings.localization.get("card.morale");
    }

    public String toString() {
        return Settings.localization.get("cardName", Settings.localization.get("card.morale") + " (" + value + ")");
    }

    public String getCategoryText() {
        return Settings.localization.get("morale." + category);
    }

    protected void insertToCards(Context context) {
        // The cast is sound because getCardData always builds a MoraleCardData; the store's add
        // method takes a set, so the card is wrapped in one holding just it.
        MoraleCardData card = (MoraleCardData) getCardData();
        HashSet<MoraleCardData> cards = new HashSet<>(1);
        cards.add(card);
        Globals.data.club.cards.addMoraleCards(cards);
        Globals.updateTMCardList(context);
    }

    public MiscCardData getCardData() {
        MoraleCardData  card = new MoraleCardData();
        card.category = category;
        card.value = value;
        card.amount = 1;
        return card;
    }
}
