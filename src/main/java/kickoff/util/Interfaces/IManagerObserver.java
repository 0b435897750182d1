/*
 * Callback with one no-argument method for manager updates.
 */
package kickoff.util.Interfaces;

public interface IManagerObserver {
    public void updateManager();
}
