/*
 * Injury message that builds its text from the player name, a localized injury category and val.
 */
package kickoff.model.msg;

import kickoff.ui.R;
import kickoff.util.Settings;

public class PlayerInjuryMsg extends PlayerMsg {
    /**
     * Suffix of the "injury." localization key that names the category.
     */
    public String cat;

    public PlayerInjuryMsg() {
        type = "in";
        icon = R.drawable.injury;
    }

    @Override
    protected String initMsg() {
        // The category text is lowercased before insertion. Example: with cat "x", the "injury.x"
        // text is lowercased and passed as the second argument, with val as the third.
        return Settings.localization.get("msg." + type, playerName, Settings.localization.get("injury." + cat).toLowerCase(), val);
    }

    @Override
    public ButtonInfo getButtonInfo() { return new ButtonInfo(ButtonInfo.BUTTON_TEAMMANAGEMENT); }
}
