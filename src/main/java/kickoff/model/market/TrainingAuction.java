/*
 * Covers an auction for one training card, type code "tr", whose category names the trained
 * attribute through att.<category>; a win turns it into a single TrainingCardData with amount 1
 * added to the club's cards.
 */
package kickoff.model.market;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashSet;
import java.util.Locale;

import kickoff.model.card.MiscCardData;
import kickoff.model.card.TrainingCardData;
import kickoff.util.Globals;
import kickoff.util.Settings;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainingAuction extends CardAuction {


    public TrainingAuction() {
        type = "tr";
    }


    protected Auction newAuction() {
        return new TrainingAuction();
    }

    public String getCardName() {
        return Settings.localization.get("card.training");
    }

    public String toString() {
        // For category "sho" and value 5 this joins the att.sho text, a space, the training card
        // name lower-cased with Locale.US, and " (5)".
        return Settings.localization.get("cardName",Settings.localization.get("att." + category) + " "  + Settings.localization.get("card.training").toLowerCase(Locale.US) + " (" + value + ")");
    }

    public String getCategoryText() {
        return Settings.localization.get("att." + category);
    }

    protected void insertToCards(Context context) {
        // The one-element set matches what addTrainingCards takes, and the card list refresh
        // follows.
        TrainingCardData card = (TrainingCardData) getCardData();
        HashSet<TrainingCardData> cards = new HashSet<>(1);
        cards.add(card);
        Globals.data.club.cards.addTrainingCards(cards);
        Globals.updateTMCardList(context);
    }

    public MiscCardData getCardData() {
        TrainingCardData  card = new TrainingCardData();
        card.category = category;
        card.value = value;
        card.amount = 1;
        return card;
    }
}
