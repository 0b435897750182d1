/*
 * Callbacks to begin an invite, add a pending club to a league, and cancel an invitation.
 */
package kickoff.util.Interfaces;

import kickoff.model.club.FriendData;
import kickoff.model.club.PendingClubInfo;

public interface FriendsLeagueObserver {
    public void  beginInvite();
    public void  addPendingClub(FriendData friendData, String leagueId);
    public void cancelInvitation(PendingClubInfo pendingClubInfo);
}
