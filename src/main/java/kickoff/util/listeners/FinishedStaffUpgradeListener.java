/*
 * Declares a single no-argument callback that implementers receive as finishedUpgrade.
 */
package kickoff.util.listeners;

public interface FinishedStaffUpgradeListener {
    void finishedUpgrade();
}
