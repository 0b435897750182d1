/*
 * Stadium upgrade message. It keeps StadiumMsg's title, image, price and MyStadiums handler, but
 * names the upgraded attribute in its text and uses a single-stadium button.
 */
package kickoff.model.msg;

import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.stadium.Stadium;
import kickoff.util.Settings;

public class StadiumUpgradeMsg extends StadiumMsg {
    /**
     * JSON "fr" maps to this field.
     */
    @JsonProperty("fr")
    public int from;
    public float to;
    public String att;

    public StadiumUpgradeMsg() {
        this.type = "stu";
    }

    @Override
    protected String initMsg() {
        // att is a key suffix: "stad." + att is localized and passed after the stadium name.
        return Settings.localization.get("msg." + type, Settings.localization.get("stad.name" + Stadium.convertLevel("" + lv)),
                        Settings.localization.get("stad." + att));
    }

    /**
     * Uses BUTTON_STADIUM, whereas the parent uses BUTTON_STADIUMS.
     */
    @Override
    public ButtonInfo getButtonInfo() { return new ButtonInfo(ButtonInfo.BUTTON_STADIUM); }
}
