/*
 * Contract for a squad manager that keeps two observer registries, one for formation and one for
 * the player list, and notifies each on demand.
 */
package kickoff.util.Interfaces;

public interface ISquadManager {
    public void registerForFormation(IFormationObserver observer);

    public void unregisterFromFormation(IFormationObserver observer);

    public void registerForPlayerList(IPlayerListObserver observer);

    public void unregisterFromPlayerList(IPlayerListObserver observer);

    public void notifyFormationObservers();

    public void notifyPlayerListObservers();
}
