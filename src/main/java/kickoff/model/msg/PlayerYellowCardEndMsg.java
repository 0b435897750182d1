/*
 * Yellow-card-end message using the default PlayerMsg texts under the "yc." keys, with a team
 * management button.
 */
package kickoff.model.msg;

import kickoff.ui.R;

public class PlayerYellowCardEndMsg extends PlayerMsg {
    public PlayerYellowCardEndMsg() {
        this.type = "yc.";
        icon = R.drawable.yellow_card_end;
    }

    @Override
    public ButtonInfo getButtonInfo() { return new ButtonInfo(ButtonInfo.BUTTON_TEAMMANAGEMENT); }
}
