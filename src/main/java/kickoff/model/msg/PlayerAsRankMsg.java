/*
 * Assist-rank message that only sets its type and icon; text comes from PlayerRankMsg.
 */
package kickoff.model.msg;

import kickoff.ui.R;

public class PlayerAsRankMsg extends PlayerRankMsg {
    public PlayerAsRankMsg() {
        this.type = "as";
        icon = R.drawable.player_rank_asist;
    }
}
