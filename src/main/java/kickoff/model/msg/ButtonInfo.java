/*
 * Describes a message's action button as a type constant plus optional arguments. The type indexes
 * textKeys to find the localization key for the button label.
 */
package kickoff.model.msg;

import kickoff.util.Settings;

public class ButtonInfo {
	public static final int BUTTON_TOURNAMENTS = 1;
	public static final int BUTTON_TEAMMANAGEMENT = 2;
	public static final int BUTTON_STADIUM = 3;
	public static final int BUTTON_SCOUT = 4;
	public static final int BUTTON_TRAINER = 5;
	public static final int BUTTON_SALES = 6;
	public static final int BUTTON_STADIUMS = 7;
	public static final int BUTTON_CHAMPS = 8;

	public int buttonType;
	public Object[] args;

	public ButtonInfo(int buttonType, Object... args) {
		this.buttonType = buttonType;
		this.args = args;
	}

	/**
	 * Indexed by buttonType, so slot 0 is null and constants 1 to 8 map in order to their label
	 * keys. A type above 8 makes getButtonText throw ArrayIndexOutOfBoundsException.
	 */
	public static final String[] textKeys = { null, "gotoTournaments", "button.tm", "button.st", "button.sc", "button.tr", "market.sales", "button.ca", "button.champs" };

	public String getButtonText() {
		return Settings.localization.get(textKeys[buttonType]);
	}
}
