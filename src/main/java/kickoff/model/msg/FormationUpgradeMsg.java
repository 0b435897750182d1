/*
 * Training-complete notice for a formation. The body shows the player name and the long label of
 * the formation stored under fo, and the button goes to team management.
 */
package kickoff.model.msg;

import kickoff.model.formation.Formations;
import kickoff.util.Settings;

public class FormationUpgradeMsg extends PlayerUpgradeMsg {
	public String fo;

	public FormationUpgradeMsg() {
		type = "fou";
	}

	@Override
	protected String initMsg() {
		return Settings.localization.get("msg.formationTrainingComplete", playerName, Formations.formationMap.get(fo).getLongLabel());
	}

	@Override
	public ButtonInfo getButtonInfo() {
		return new ButtonInfo(ButtonInfo.BUTTON_TEAMMANAGEMENT);
	}
}
