/*
 * Goalkeeper-rank message that replaces the rank text so it omits the player name.
 */
package kickoff.model.msg;

import kickoff.ui.R;
import kickoff.util.Settings;

public class PlayerGkRankMsg extends PlayerRankMsg {

    public PlayerGkRankMsg() {
        this.type = "gk";
        icon = R.drawable.player_rank_goalkeeper;
    }

    @Override
    protected String initMsg() {
        // Example: ra 1 gives "msg.gk0" filled with val only. ra 4 gives "msg.gk" filled with val
        // and 4.
        return ra == 1 ? Settings.localization.get("msg." + type + '0', val) : Settings.localization.get("msg." + type, val, ra);
    }
}
