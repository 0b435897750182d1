/*
 * Position-training message built on PlayerUpgradeMsg. Its constructor runs after the parent one,
 * so the type becomes "pou" while the training-complete icon is kept.
 */
package kickoff.model.msg;

import kickoff.util.Settings;

public class PositionUpgradeMsg extends PlayerUpgradeMsg {
    public String po;

    public PositionUpgradeMsg() {
        this.type = "pou";
    }

    @Override
    protected String initTitle() {
        // Unlike the default title, val is not passed.
        return Settings.localization.get("title." + type, playerName);
    }

    @Override
    protected String initMsg() {
        // The key is fixed rather than built from type; po is inserted as it is.
        return Settings.localization.get("msg.posTrainingComplete", playerName, po);
    }

    @Override
    public ButtonInfo getButtonInfo() { return new ButtonInfo(ButtonInfo.BUTTON_TEAMMANAGEMENT); }
}
