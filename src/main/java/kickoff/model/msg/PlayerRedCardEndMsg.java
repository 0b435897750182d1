/*
 * Red-card-end message using the default PlayerMsg texts under the "rc." keys, with a team
 * management button.
 */
package kickoff.model.msg;

import kickoff.ui.R;

public class PlayerRedCardEndMsg extends PlayerMsg {
    public PlayerRedCardEndMsg() {
        this.type = "rc.";
        icon = R.drawable.red_card_end;
    }

    @Override
    public ButtonInfo getButtonInfo() { return new ButtonInfo(ButtonInfo.BUTTON_TEAMMANAGEMENT); }

    /**
     * Returning null means there is no price and, by the Msg caching rule, this runs on each
     * getTransferPrice call.
     */
    @Override
    protected TransferPrice initTransferPrice() {
        return null;
    }
}
