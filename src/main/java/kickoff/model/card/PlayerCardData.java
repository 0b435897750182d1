/*
 * Player subtype that adds no members of its own.
 */
package kickoff.model.card;

import kickoff.model.player.Player;

public class PlayerCardData extends Player {
}
