/*
 * Stadium purchase message. It names the stadium from its level lv, and its detail image URL is
 * built from Settings.staticUrl. Its price is built from cm and cc with a false flag, and both the
 * button and the handler lead to MyStadiums.
 */
package kickoff.model.msg;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.stadium.Stadium;
import kickoff.ui.MyStadiums;
import kickoff.ui.R;
import kickoff.util.Settings;

public class StadiumMsg extends Msg {
    /**
     * JSON "id" is the stadium id; the message's own id comes from "_id".
     */
    @JsonProperty("id")
    public String stadId;
    /**
     * Float level. It is turned into a string with "" + lv, e.g. 2.0f becomes "2.0", before
     * Stadium.convertLevel.
     */
    public float lv;
    public int cc;
    public int cm;

    public StadiumMsg() {
        this.type = "st";
        icon = R.drawable.stadium_purchased;
    }

    @Override
    protected String initTitle() {
        return Settings.localization.get("title." + type, Settings.localization.get("stad.name" + Stadium.convertLevel("" + lv)));
    }

    @Override
    protected String initMsg() {
        return Settings.localization.get("msg." + type, Settings.localization.get("stad.name" + Stadium.convertLevel("" + lv)));
    }

    @Override
    protected Object initDetailImg() {
        // The string is returned as the detail image, so getDetailImg caches this URL and does not
        // load an image.
        return Settings.staticUrl + "/stadiums/" + Stadium.getImage1(lv);
    }

    @Override
    protected TransferPrice initTransferPrice() {
        // Same argument order as the player transfer price: cm, then cc, with a false flag.
        return new TransferPrice(cm, cc, false);
    }

    @Override
    protected String initIconTitle() {
        return null;
    }

    @Override
    public ButtonInfo getButtonInfo() { return new ButtonInfo(ButtonInfo.BUTTON_STADIUMS); }

    @Override
    protected MessageButtonHandler initHandler(Context context) {
        return new GotoFragmentHandler(MyStadiums.class, context);
    }
}
