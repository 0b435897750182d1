/*
 * Base for tournament ranking messages. It shows the rank as the icon title and has no button,
 * handler or detail image.
 */
package kickoff.model.msg;

import android.content.Context;

public abstract class RankMsg extends TournamentMsg {
    public int ra;
    public int cc;
    public int cm;

    @Override
    protected String initIconTitle() {
        // Example: ra 3 gives "3". Because the result is never null, it is cached after the first
        // call.
        return "" + ra;
    }

    @Override
    public ButtonInfo getButtonInfo() { return null; }

    @Override
    protected MessageButtonHandler initHandler(Context context) {
        return null;
    }

    @Override
    protected Object initDetailImg() {
        return null;
    }
}
