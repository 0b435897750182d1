/*
 * Callbacks for an upgrade starting and finishing, typed by the three-value UpgradeType enum.
 */
package kickoff.util.Interfaces;

public interface TrainerActivityObserver {
    public void upgradeStarted(UpgradeType upgradeType);

    public void upgradeFinished(UpgradeType upgradeType, String playerId);

    public enum UpgradeType {
        POSITON, ATTRIBUTE, FORMATION
    }
}
