/*
 * Empty type held by the stats field of MatchInfo.
 */
package kickoff.model.tournament;

public class MatchStats{

}
