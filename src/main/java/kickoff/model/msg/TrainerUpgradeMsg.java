/*
 * Staff upgrade message for trainers, keyed by type "tru".
 */
package kickoff.model.msg;

import kickoff.model.staff.StaffData;
import kickoff.util.Globals;

public class TrainerUpgradeMsg extends StaffUpgradeMsg {
	
	public TrainerUpgradeMsg(){
		type = "tru";
	}
	
	@Override
	public ButtonInfo getButtonInfo(){
		// Sets the icon as a side effect, indexed by the level held in to.
		icon = Globals.trainerMsgResources[StaffData.getIndex(to)];
		return new ButtonInfo(ButtonInfo.BUTTON_TRAINER);
	}
}
