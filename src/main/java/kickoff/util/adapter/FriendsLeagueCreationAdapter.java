/*
 * Backs a fixed ten-row list of seats in a friends league. Rows show joined clubs first, then
 * pending invitees, then empty seats. The first empty seat is flagged from clubCount, which each
 * membership change recalculates before the list is redrawn. The adapter also drives the invite
 * flow. beginInvite checks for a Facebook token, then checkPermission checks the friends
 * permission and the cached friend list, and finally FLeagueInviteDialog reports new invitees back
 * through addPendingClub. configFB must be called before an invite starts, and the context must be
 * a MainActivity.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.AccessToken;

import kickoff.model.club.Club;
import kickoff.model.club.ClubInfo;
import kickoff.model.club.FriendData;
import kickoff.model.club.PendingClubInfo;
import kickoff.model.response.GenericResponse;
import kickoff.model.tournament.FLeagueInfo;
import kickoff.ui.CustomConfirmationDialogForFB;
import kickoff.ui.LinkClubDialog;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.tournaments.FLeagueInviteDialog;
import kickoff.ui.tournaments.FriendsLeagueRow;
import kickoff.util.FBHelper.FBConnectHelper;
import kickoff.util.FBHelper.FBLoginButton;
import kickoff.util.Globals;
import kickoff.util.Interfaces.FLOnLoadListener;
import kickoff.util.Interfaces.FriendsLeagueObserver;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class FriendsLeagueCreationAdapter extends BaseAdapter implements FriendsLeagueObserver,
        FBConnectHelper.FBHelperObserver, LinkClubDialog.LinkClubObserver
{
    private FLOnLoadListener observer;
    private Context context;
    private FLeagueInfo leagueInfo;
    /**
     * Joined plus pending clubs, which is also the position of the first empty seat.
     */
    private int clubCount;
    private FBConnectHelper fbHelper;
    private boolean isOwner;
    private FBLoginButton connectFBButton;
    private View.OnClickListener leaveAction;

    public FriendsLeagueCreationAdapter(Context context, FLeagueInfo leagueInfo, FLOnLoadListener observer)
    {
        this.leagueInfo = leagueInfo;
        this.context = context;
        this.observer = observer;
        // Ownership is worked out once here; later changes to the owner or the current club are
        // not seen.
        isOwner = leagueInfo.ownerId.equals(Globals.data.club.id);
        calculateClubCount();
    }

    @Override
    public int getCount()
    {
        // The seat count is fixed, whatever the number of members.
        return 10;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FriendsLeagueRow row = (FriendsLeagueRow) convertView;
        ClubInfo info = null;

        // Positions map to joined clubs, then to pending clubs, and anything past both stays null
        // for an empty seat. With 3 joined and 2 pending, rows 0–2 are joined, rows 3–4 are
        // pending, and rows 5–9 are empty.
        if (position < leagueInfo.getClubs().length)
        {
            info = leagueInfo.getClubs()[position];
        } else
        {
            if (leagueInfo.getpClubs() != null)
            {
                if (position < leagueInfo.getClubs().length + leagueInfo.getpClubs().length)
                {
                    info = leagueInfo.getpClubs()[position - leagueInfo.getClubs().length];
                }
            }
        }

        if (row == null)
        {
            row = (FriendsLeagueRow) ViewGroup.inflate(context, R.layout.joined_league_rows, null);
            // Owner flag, leave action and observer are given only to newly inflated rows, and
            // recycled rows keep the ones set at inflation.
            row.setUp(isOwner, getLeaveAction(), this);
        }

        // The last argument is true only for the first empty seat; with 5 members that is row 5.
        row.config(info, position, clubCount == position);

        return row;
    }

    public void configFB(FBConnectHelper fbHelper, FBLoginButton connectFBButton)
    {
        this.fbHelper = fbHelper;
        this.connectFBButton = connectFBButton;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return false;//rows can't be clicked
    }

    private void calculateClubCount()
    {
        clubCount = leagueInfo.getClubs().length + (leagueInfo.getpClubs() == null ? 0 : leagueInfo.getpClubs().length);
    }

    /**
     * The invite dialog gets this adapter as its observer, which is how addPendingClub and
     * cancelInvitation are reached.
     */
    private void openInviteFriendDialog()
    {
        ((MainActivity) context).openDialog(FLeagueInviteDialog.getInstance(leagueInfo, this));
    }

    private View.OnClickListener getLeaveAction()
    {
        // Built once on first use and shared by every row.
        if (leaveAction == null)
        {
            leaveAction = new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    final RestClient client = new RestClient(v.getContext(), "");

                    // The league id is appended to the form body as is.
                    client.post(Settings.serviceUrl + "/respond/fl", "action=leave&id=" + leagueInfo.getId(), new JsonResponseHandler<GenericResponse>(GenericResponse.class)
                    {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, final GenericResponse response)
                        {
                            // A result of 0 leaves the local state untouched; any other result
                            // clears the joined league and rebuilds the tournaments UI.
                            if (response.result == 0)
                            {
                                return;
                            }

                            Globals.data.club.setJoinedLeague(null);

                            Globals.resetTournamentsUI(v.getContext());
                        }
                    });
                }
            };
        }

        return leaveAction;
    }

    //when a user cancels an invitation then this method gets called.
    @Override
    public void cancelInvitation(PendingClubInfo info)
    {
        leagueInfo.removePendingClub(info);//removes the user from the pending user list.
        calculateClubCount();//recalculates the club count.
        notifyDataSetChanged();//redraws the screen with updated values.
    }

    @Override
    public void beginInvite()
    {
        // Without a Facebook session the user is offered a connect, and confirming clicks the
        // stored connect button, so connectFBButton must have been set through configFB.
        if (AccessToken.getCurrentAccessToken() == null)
        {
            ((MainActivity) context).openDialog(CustomConfirmationDialogForFB.newInstance(
                    Settings.localization.get("title.mustConnectFB"),
                    Settings.localization.get("msg.mustConnectFB"),
                    Settings.localization.get("yes"),
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            connectFBButton.performClick();
                        }
                    },
                    null, null,
                    null, 0));
        } else
        {
            checkPermission();
        }
    }

    @Override
    public void addPendingClub(FriendData data, String fLeagueId)
    {
        // An invitee already pending under either their fb or fid value is ignored, so repeat
        // invites add no duplicate seat.
        if( leagueInfo.getPClubById(data.fb) != null || leagueInfo.getPClubById(data.fid) != null)
            return;

        // A league without an id takes the one returned by the invite, and that id is also passed
        // to the owner's global league data and to the load listener.
        if (leagueInfo.getId() == null)
        {
            leagueInfo.setId(fLeagueId);

            if (isOwner)
                Globals.floData.setId(fLeagueId);

            if (observer != null)
                observer.setFLeagurId(fLeagueId);
        }

        leagueInfo.addPendingClub(PendingClubInfo.create(data));//adds the new friend to the empty seat.
        calculateClubCount();//recalculates the club count
        notifyDataSetChanged();//redraws the list with the new user info
    }

    @Override
    public void finishedConnect(FBConnectHelper.FBConnectStatus result, Club club)
    {
        switch (result)
        {
            // An existing club needs the link dialog, while a new club is marked as a Facebook
            // login and goes straight on to the permission check.
            case CONNECTED_EXIST_CLUB:
                Globals.openLinkClubDialog(context, club, this);
                break;
            case CONNECTED_NEW_CLUB:
                Globals.setLoginStatus(context, Globals.LOGIN_STATUS_FB);
                checkPermission();
                break;
            default:
                break;
        }
    }

    @Override
    public void getProcessStatus(FBConnectHelper.FBConnectStatus status)
    {
        //empty handler
    }

    @Override
    public void finishedGetFriendsListPermission(boolean result)
    {
        Log.i(getClass().getName(), "finishedGetFriendsListPermission");

        if (result)
        {
            openInviteFriendDialog();
        }
    }

    @Override
    public void rejectedLink()
    {

    }

    private void checkPermission()
    {
        // Nothing happens without a session; beginInvite handles that case by offering a connect.
        if (AccessToken.getCurrentAccessToken() == null)
        {
            return;
        }

        if (AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends"))
        {
            // With the permission granted, a missing or empty cached friend list is fetched first,
            // and the dialog opens at once only when friends are already cached.
            if (Globals.data.getFriends() == null || Globals.data.getFriends().length == 0)
            {
                fbHelper.getFriensFromServer();
            } else
            {
                openInviteFriendDialog();
            }
        } else
        {
            ((MainActivity) context).openDialog(CustomConfirmationDialogForFB.newInstance(
                    Settings.localization.get("title.friendPermission"),
                    Settings.localization.get("msg.friendPermission"),
                    Settings.localization.get("yes"),
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // A granted permission comes back through
                            // finishedGetFriendsListPermission, which opens the invite dialog.
                            fbHelper.getFriendsPermission();
                        }
                    },
                    null, null,
                    null, 0));
        }
    }
}
