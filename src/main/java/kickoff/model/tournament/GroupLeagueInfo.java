/*
 * A league used as a championship group, with its level set to 1 again just before it prepares.
 */
package kickoff.model.tournament;

public class GroupLeagueInfo extends LeagueInfo implements GroupInfo {
    public GroupLeagueInfo() {
        level = 1;
    }

    @Override
    public void prepare() {
        level = 1;
        super.prepare();
    }
}
