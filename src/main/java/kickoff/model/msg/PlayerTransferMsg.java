/*
 * Transfer message that adds cc and cm, turns them into a TransferPrice with a false flag, and
 * includes the overall value and position in its text.
 */
package kickoff.model.msg;

import kickoff.ui.R;
import kickoff.util.Settings;

public class PlayerTransferMsg extends PlayerMsg {
    public int cc;
    public int cm;

    public PlayerTransferMsg() {
        this.type = "pl";
        icon = R.drawable.player_transfer;
    }

    @Override
    protected String initMsg() {
        // playerPos is passed as it was read from JSON, whether string or other object.
        return Settings.localization.get("msg." + type, playerName, ov, playerPos);
    }

    @Override
    protected TransferPrice initTransferPrice() {
        // Argument order is cm then cc. PlayerSoldMsg keeps this order but swaps in cci.
        return new TransferPrice(cm, cc, false);
    }

    @Override
    public ButtonInfo getButtonInfo() { return new ButtonInfo(ButtonInfo.BUTTON_TEAMMANAGEMENT); }
}
