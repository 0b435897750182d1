/*
 * Callback with one no-argument method for formation updates.
 */
package kickoff.util.Interfaces;

public interface IFormationObserver {
    public void updateFormation();
}
