/*
 * Adds an event id, an optional two-team score and user data to the shown match text.
 */
package kickoff.ui.match;

public class MatchEvent extends MatchText
{
    public final String id;
    public int[] score;
    public String userData;
    
    public MatchEvent(String id, float time, int iconRes, String text, TeamMatchData team)
    {
        super(time, iconRes, text, team);
        this.id = id;
    }
}
