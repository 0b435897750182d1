/*
 * Models a market auction for one fitness card, type code "fi": its labels come from localization
 * using the inherited category and value, and a win turns it into one card on the club.
 */
package kickoff.model.market;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashSet;

import kickoff.model.card.FitnessCardData;
import kickoff.model.card.MiscCardData;
import kickoff.util.Globals;
import kickoff.util.Settings;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FitnessAuction extends CardAuction {


    public FitnessAuction() {
        type = "fi";
    }


    protected Auction newAuction() {
        return new FitnessAuction();
    }

    public String getCardName() {
        return Settings.localization.get("card.fitness");
    }

    public String toString() {
        return Settings.localization.get("cardName",Settings.localization.get("card.fitness") + " (" + value + ")");
    }

    public String getCategoryText() {
        return Settings.localization.get("contract." + category);
    }

    protected void insertToCards(Context context) {
        // The cast holds because getCardData builds a FitnessCardData; the club's card store takes
        // a set, so the card goes into a one-element HashSet.
        FitnessCardData card = (FitnessCardData) getCardData();
        HashSet<FitnessCardData> cards = new HashSet<>(1);
        cards.add(card);
        Globals.data.club.cards.addFitnessCards(cards);
        Globals.updateTMCardList(context);
    }

    public MiscCardData getCardData() {
        // Each call makes a new card with this auction's category and value and an amount of 1.
        FitnessCardData  card = new FitnessCardData();
        card.category = category;
        card.value = value;
        card.amount = 1;
        return card;
    }
}
