/*
 * Callback with a single no-argument unCheck method.
 */
package kickoff.util.Interfaces;

public interface InviteFriendsInterface {
    public void unCheck();
}
