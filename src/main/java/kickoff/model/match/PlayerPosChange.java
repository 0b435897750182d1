/*
 * Pairs a player id with a new position string. The PlayerData constructor also keeps the player
 * and takes the id from it. The id-only constructor leaves player null.
 */
package kickoff.model.match;

public class PlayerPosChange {
    public int id;
    public String newPos;
    public PlayerData player;

    public PlayerPosChange(int id, String pos) {
        this.id = id;
        this.newPos = pos;
    }

    public PlayerPosChange(PlayerData player, String pos) {
        this.id = player.id;
        this.player = player;
        this.newPos = pos;
    }
}
