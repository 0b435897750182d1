/*
 * Stadium sale message. It reuses StadiumMsg's title and image, but takes its price from cci with
 * a true flag and adds the winner's club name to its text. Its button and handler lead to the
 * transfer market.
 */
package kickoff.model.msg;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.market.BidderClub;
import kickoff.model.stadium.Stadium;
import kickoff.ui.R;
import kickoff.ui.market.TransferMarket;
import kickoff.util.Settings;

public class StadiumSoldMsg extends StadiumMsg {
    /**
     * Used as the second price value in place of the inherited cc.
     */
    public int cci;

    /**
     * Read from JSON "w". It must be non-null before getMsg, because initMsg reads
     * winner.clubName.
     */
    @JsonProperty("w")
    public BidderClub winner;

    public StadiumSoldMsg() {
        this.type = "st.";
        icon = R.drawable.stadium_sold;
    }

    @Override
    protected String initMsg() {
        // The stadium name is derived from lv the same way as in StadiumMsg, and the club name is
        // the second argument.
        return Settings.localization.get("msg." + type, Settings.localization.get("stad.name" + Stadium.convertLevel("" + lv)), winner.clubName);
    }

    @Override
    protected TransferPrice initTransferPrice() {
        return new TransferPrice(cm, cci, true);
    }

    @Override
    public ButtonInfo getButtonInfo() { return new ButtonInfo(ButtonInfo.BUTTON_SALES); }

    @Override
    protected MessageButtonHandler initHandler(Context context) {
        // Same target and extra argument 5 as PlayerSoldMsg.
        return new GotoFragmentHandler(TransferMarket.class, context, 5);
    }
}
