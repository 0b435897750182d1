/*
 * Scout-training message whose scout button also switches the icon to one picked by the reached
 * level.
 */
package kickoff.model.msg;

import kickoff.model.staff.StaffData;
import kickoff.ui.R;
import kickoff.util.Globals;

public class ScoutUpgradeMsg extends StaffUpgradeMsg {
    public ScoutUpgradeMsg() {
        this.type = "scu";
        icon = R.drawable.staff_training_complete;
    }

    /**
     * Until this runs, getIcon returns the staff_training_complete icon, so the icon shown depends
     * on whether the button info was requested first.
     */
    @Override
    public ButtonInfo getButtonInfo() {
        // The icon depends on the scout level reached
        icon = Globals.scoutMsgResources[StaffData.getIndex(to)];
        return new ButtonInfo(ButtonInfo.BUTTON_SCOUT);
    }
}
