/*
 * Callback that hands a club name string to its implementer.
 */
package kickoff.util.Interfaces;

public interface ChangeClubNameDialogFragmentObserver {
    public void clickedYesButtonWithText(String clubName);
}
