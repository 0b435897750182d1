/*
 * Training-complete message naming the upgraded attribute and the value it reached. The title uses
 * the default PlayerMsg key.
 */
package kickoff.model.msg;

import kickoff.ui.R;
import kickoff.util.Settings;

public class PlayerUpgradeMsg extends PlayerMsg {
    /**
     * Key suffix resolved through attName into a capitalized localized name.
     */
    public String att;
    public String to;

    public PlayerUpgradeMsg() {
        this.type = "plu";
        icon = R.drawable.player_training_complete;
    }

    @Override
    protected String initIconTitle() {
        return null;
    }

    @Override
    protected String initMsg() {
        // Example: att "x" and to "y" fill "msg.plu" with the name, the capitalized "att.x" text
        // and "y".
        return Settings.localization.get("msg.plu", playerName, attName(att), to);
    }

    @Override
    public ButtonInfo getButtonInfo() { return new ButtonInfo(ButtonInfo.BUTTON_TEAMMANAGEMENT); }
}
