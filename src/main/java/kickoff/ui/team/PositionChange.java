/*
 * Pairs a player with a position code and applies it through setPosition when apply is called.
 */
package kickoff.ui.team;

import kickoff.model.player.Player;

public class PositionChange {
	public final Player player;
	public final String po;
	public PositionChange(Player player, String pos) {
		this.player = player;
		po = pos;
	}
	
	void apply() { player.setPosition(po); }
}
