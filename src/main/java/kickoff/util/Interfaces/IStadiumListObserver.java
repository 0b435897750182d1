/*
 * Callback with one no-argument method for stadium list updates.
 */
package kickoff.util.Interfaces;

public interface IStadiumListObserver {
    void updateStadiumList();
}
