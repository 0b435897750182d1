/*
 * Holds a match's day and time labels and its seconds until start, as filled by
 * Formatter.getMatchTime.
 */
package kickoff.util;

public class MatchTime {
	public String day,time;
	public int diff;
}
