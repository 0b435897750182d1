/*
 * Red-card message whose text includes val, unlike the default PlayerMsg message.
 */
package kickoff.model.msg;

import kickoff.ui.R;
import kickoff.util.Settings;

public class PlayerRedCardMsg extends PlayerMsg {
    public PlayerRedCardMsg() {
        this.type = "rc";
        icon = R.drawable.red_card;
    }

    @Override
    protected String initMsg() {
        // Passes val as the second argument, after the player name.
        return Settings.localization.get("msg." + type, playerName, val);
    }

    @Override
    public ButtonInfo getButtonInfo() { return new ButtonInfo(ButtonInfo.BUTTON_TEAMMANAGEMENT); }
}
