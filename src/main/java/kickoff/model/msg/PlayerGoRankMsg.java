/*
 * Goal-rank message that only sets its type and icon; text comes from PlayerRankMsg.
 */
package kickoff.model.msg;

import kickoff.ui.R;

public class PlayerGoRankMsg extends PlayerRankMsg {

    public PlayerGoRankMsg() {
        this.type = "go";
        icon = R.drawable.player_rank_goal;
    }
}
