/*
 * Retirement message whose title and message take only the player name. The button handler depends
 * on the type value.
 */
package kickoff.model.msg;

import android.content.Context;

import kickoff.util.Settings;

public class RetirementPlayerMsg extends PlayerMsg {
    /**
     * Kept at 18 when the JSON has no age.
     */
    public int age = 18;

    public RetirementPlayerMsg() {
        this.type = "ret";
    }

    @Override
    protected String initTitle() {
        return Settings.localization.get("title." + type, playerName);
    }

    @Override
    protected String initMsg() {
        return Settings.localization.get("msg." + type, playerName);
    }

    @Override
    protected MessageButtonHandler initHandler(Context context) {
        // Only the exact type "ret" gets no handler. Any other type value, such as one set by a
        // subclass, falls back to the TeamManagement handler.
        return type.equals("ret") ? null : super.initHandler(context);
    }
}
