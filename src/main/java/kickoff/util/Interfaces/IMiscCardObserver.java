/*
 * Callback with one no-argument method that refreshes a list.
 */
package kickoff.util.Interfaces;

public interface IMiscCardObserver {
    public void updateList();
}
