/*
 * Callback with one no-argument method for player list updates.
 */
package kickoff.util.Interfaces;

public interface IPlayerListObserver {
    public void updatePlayerList();
}
