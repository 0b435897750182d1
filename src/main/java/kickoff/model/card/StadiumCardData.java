/*
 * Stadium subtype that adds no members of its own.
 */
package kickoff.model.card;

import kickoff.model.stadium.Stadium;

public class StadiumCardData extends Stadium {
}
