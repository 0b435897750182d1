/*
 * Sale message for a player. It builds its price from cm and cci and marks it with true. It names
 * the buying club from winner, and its button and handler lead to the transfer market.
 */
package kickoff.model.msg;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.market.BidderClub;
import kickoff.ui.R;
import kickoff.ui.market.TransferMarket;
import kickoff.util.Settings;

public class PlayerSoldMsg extends PlayerTransferMsg {
    /**
     * Used as the second price value in place of the inherited cc.
     */
    public int cci;

    /**
     * Read from JSON "w". It must be non-null before getMsg runs, because initMsg reads
     * winner.clubName.
     */
    @JsonProperty("w")
    public BidderClub winner;

    public PlayerSoldMsg() {
        this.type = "pl.";
        icon = R.drawable.player_sold;
    }

    @Override
    protected String initMsg() {
        // Uses the literal key "msg.pl.", which equals "msg." plus this class's type.
        return Settings.localization.get("msg.pl.", playerName, ov, winner.clubName);
    }

    @Override
    protected TransferPrice initTransferPrice() {
        // Same argument order as PlayerTransferMsg, but with cci and a true flag instead of cc and
        // false.
        return new TransferPrice(cm, cci, true);
    }

    @Override
    public ButtonInfo getButtonInfo() { return new ButtonInfo(ButtonInfo.BUTTON_SALES); }

    @Override
    protected MessageButtonHandler initHandler(Context context) {
        // Opens TransferMarket with the extra argument 5.
        return new GotoFragmentHandler(TransferMarket.class, context, 5);
    }
}
