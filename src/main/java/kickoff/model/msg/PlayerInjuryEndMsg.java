/*
 * Injury-end message that reuses PlayerInjuryMsg's text builder under the "in." keys, so it still
 * needs cat.
 */
package kickoff.model.msg;

import kickoff.ui.R;

public class PlayerInjuryEndMsg extends PlayerInjuryMsg {

    public PlayerInjuryEndMsg() {
        // Runs after the parent constructor, so it overwrites the "in" type and injury icon set
        // there.
        type = "in.";
        icon = R.drawable.injury_end;
    }

    @Override
    public ButtonInfo getButtonInfo() { return new ButtonInfo(ButtonInfo.BUTTON_TEAMMANAGEMENT); }
}
