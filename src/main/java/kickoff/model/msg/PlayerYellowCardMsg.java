/*
 * Yellow-card message using the default PlayerMsg texts under the "yc" keys, with a team
 * management button.
 */
package kickoff.model.msg;

import kickoff.ui.R;

public class PlayerYellowCardMsg extends PlayerMsg {
    public PlayerYellowCardMsg() {
        this.type = "yc";
        icon = R.drawable.yellow_card;
    }

    @Override
    public ButtonInfo getButtonInfo() { return new ButtonInfo(ButtonInfo.BUTTON_TEAMMANAGEMENT); }
}
