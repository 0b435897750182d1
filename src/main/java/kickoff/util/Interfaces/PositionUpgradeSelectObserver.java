/*
 * Callback that receives a selected position as a string.
 */
package kickoff.util.Interfaces;

public interface PositionUpgradeSelectObserver {
    public void selectPosition(String pos);
}
