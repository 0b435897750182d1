/*
 * Listener that receives a league id string and a team count.
 */
package kickoff.util.Interfaces;

public interface FLOnLoadListener {
    public void setFLeagurId(String leagueId);

    public void setTeamCount(int count);
}
