/*
 * Callback asked to show a player card for an integer id.
 */
package kickoff.util.Interfaces;

public interface ShowPlayerEventInterface {
    public void showPlayerCard(int iD);
}
