/*
 * Team management fragment for a match, built from a Club that newInstance keeps in a field.
 */
package kickoff.ui.match;

import kickoff.model.club.Club;
import kickoff.ui.team.SquadManager;
import kickoff.ui.team.TeamManagement;

public class TeamManagementInMatch extends TeamManagement {
    private Club club;

    public static TeamManagementInMatch newInstance(Club club) {
        TeamManagementInMatch fragment = new TeamManagementInMatch();
        fragment.club = club;
        return fragment;
    }

    @Override
    public Club getClub() {
        return club;
    }

    @Override
    protected SquadManager createSquadManager() {
        // Gives the SquadManager the result of the team's clone() rather than the team itself,
        // with false as its second argument.
        return new SquadManager(getClub().getTeam().clone(), false);
    }
}
