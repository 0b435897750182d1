/*
 * Contract message whose text keys switch on val. A zero val uses the "co0" keys without a number;
 * any other val uses the "co" keys.
 */
package kickoff.model.msg;

import kickoff.ui.R;
import kickoff.util.Settings;

public class PlayerContractMsg extends PlayerMsg {

    public PlayerContractMsg() {
        this.type = "co";
        icon = R.drawable.contract;
    }

    @Override
    protected String initTitle() {
        // Example: with val 0 the key is "title.co0"; with val 3 the key is "title.co". The title
        // omits val in both cases.
        return val == 0 ? Settings.localization.get("title.co0", playerName) : Settings.localization.get("title.co", playerName);
    }

    @Override
    protected String initMsg() {
        // Only the non-zero branch passes val to the text, e.g. val 3 fills "msg.co" with the name
        // and 3.
        return val == 0 ? Settings.localization.get("msg.co0", playerName) : Settings.localization.get("msg.co", playerName, val);
    }

    @Override
    public ButtonInfo getButtonInfo() { return new ButtonInfo(ButtonInfo.BUTTON_TEAMMANAGEMENT); }
}
