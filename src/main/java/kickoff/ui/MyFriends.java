/*
 * Shows the player's friend list once Facebook login and the user_friends permission are both
 * present; otherwise it shows a connect prompt. onViewCreated adds a hidden LoginButton wired to
 * FBConnectHelper's connect callback, then either configures the login prompt or checks the
 * permission. The helper reports progress back through the FBHelperObserver callbacks, and these
 * switch visibility between connectContainer and listContainer. When login finds an existing club,
 * a LinkClubDialog opens with this fragment as observer. Its rejection returns the screen to the
 * login prompt. configConnectButton reuses one button, with a listener and localized texts chosen
 * by whether login or only the friends permission is missing.
 */
package kickoff.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import kickoff.model.club.Club;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.FBHelper.FBConnectHelper;
import kickoff.util.Globals;
import kickoff.util.adapter.FriendsListAdapter;

public class MyFriends extends KoFragment implements FBConnectHelper.FBHelperObserver, LinkClubDialog.LinkClubObserver {

    private ViewGroup rootView;
    private View listContainer, connectContainer;
    private FBConnectHelper fbHelper;
    private LoginButton connectFBButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When checkRestart returns true, nothing is inflated and null is returned. onViewCreated
        // repeats the check before touching rootView.
        if (checkRestart()) return null;

        rootView = (ViewGroup) inflater.inflate(R.layout.friends, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        if (checkRestart()) return;

        // The host activity is cast to MainActivity here and below, so this fragment only works
        // inside MainActivity.
        rootView.findViewById(R.id.inviteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).openInviteFriends();
            }
        });

        listContainer = rootView.findViewById(R.id.list);
        connectContainer = rootView.findViewById(R.id.connectView);

        MainActivity activity = (MainActivity)getActivity();

        fbHelper = FBConnectHelper.getInstance(activity, this);

        // hidden login button, clicked programmatically from the connect button
        connectFBButton = new LoginButton(activity);
        // user_friends is requested at login because checkPermission and finishedConnect both
        // require it before loading the list.
        connectFBButton.setReadPermissions(Arrays.asList("public_profile", "user_friends", "email"));
        // The callback is registered on the activity's callbackManager, so the connect callback
        // fires only when the activity forwards login results to that manager.
        connectFBButton.registerCallback(activity.callbackManager, fbHelper.getConnectCallback());
        connectFBButton.setVisibility(View.INVISIBLE);
        // Adding the button to rootView gives it a parent. INVISIBLE hides it while still letting
        // performClick start the login flow.
        rootView.addView(connectFBButton);

        // With no token, the user is asked to log in. With a token, only the friends permission
        // remains to check.
        if (AccessToken.getCurrentAccessToken() == null) {
            configConnectButton(false);
        }
        else {
            checkPermission();
        }
    }

    @Override
    public void onDetach() {
        // The loader is hidden and the bitmaps under rootView are recycled before the fragment
        // leaves its activity.
        Globals.hideLoader(getActivity());
        DrawableCacher.recycleBitmaps(rootView);
        super.onDetach();
    }

    /**
     * The list becomes visible even when the fragment is detached; only the adapter creation is
     * skipped in that case. The adapter is fed from Globals.data.getFriends().
     */
    private void populateList() {
        listContainer.setVisibility(View.VISIBLE);
        connectContainer.setVisibility(View.INVISIBLE);
        
        ListView listView = (ListView) rootView.findViewById(R.id.listView);

        if (getActivity() != null) {
            FriendsListAdapter adapter = new FriendsListAdapter(getActivity(), Globals.data.getFriends());
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void finishedConnect(FBConnectHelper.FBConnectStatus status, Club connectedClub) {
        switch (status) {
            // An existing club is offered through LinkClubDialog. Declining it comes back through
            // rejectedLink.
            case CONNECTED_EXIST_CLUB:
                Globals.openLinkClubDialog(getActivity(), connectedClub, this);
                break;

            // For a new club, friends are fetched only if the token already carries user_friends;
            // otherwise the button switches to the permission request. With no token, nothing
            // changes.
            case CONNECTED_NEW_CLUB:
                if (AccessToken.getCurrentAccessToken() != null) {
                    if (AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")) {
                        fbHelper.getFriensFromServer();
                    }
                    else {
                        configConnectButton(true);
                    }
                }
                break;

            // The prompt is shown again without reconfiguring it, so the button keeps its last
            // listener and texts.
            case NOT_CONNECTED:
                if (connectContainer != null)
                    connectContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The connect prompt is hidden while clubs or friends are being fetched. Any other status is
     * ignored here.
     */
    @Override
    public void getProcessStatus(FBConnectHelper.FBConnectStatus status) {
        switch (status) {
            case GETTING_CLUBS:
                if (connectContainer != null)
                    connectContainer.setVisibility(View.INVISIBLE);
                break;
            case GETTING_FRIENDS:
                if (connectContainer != null)
                    connectContainer.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * On success the list is shown. On failure the prompt reappears as it was last configured.
     */
    @Override
    public void finishedGetFriendsListPermission(boolean success) {
        Log.i(getClass().getName(), "finishedGetFriendsListPermission");
        if (success)
            populateList();
        else {
            if (connectContainer != null)
                connectContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing without a token. Otherwise it picks the list or the permission prompt from the
     * token's granted permissions.
     */
    private void checkPermission() {
        if (AccessToken.getCurrentAccessToken() == null)
            return;

        if (AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")) {
            populateList();
        }
        else {
            configConnectButton(true);
        }
    }

    /**
     * Declining the found club sends the user back to the plain login prompt.
     */
    @Override
    public void rejectedLink() {
        configConnectButton(false);
    }
    
    /**
     * true configures the friend-permission request and false configures Facebook login. It
     * returns early before rootView exists. When it runs, it always shows the prompt and hides the
     * list.
     */
    private void configConnectButton(boolean isFriendListPermission) {
        if (rootView == null)
            return;
        
        KickoffButton connectButton = (KickoffButton) rootView.findViewById(R.id.connectButton);
        KickOffTextView msg = (KickOffTextView) rootView.findViewById(R.id.msg);

        View.OnClickListener listener;
        String buttonTextKey;
        String msgKey;
        
        if (isFriendListPermission) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fbHelper.getFriendsPermission();
                }
            };
            buttonTextKey = "btn.friendPermission";
            msgKey = "msg.friendPermission";

        }
        else {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The helper's connection type is set to CONNECT before the hidden LoginButton
                    // is clicked, which starts login with the permissions requested above.
                    fbHelper.setConnectionType(FBConnectHelper.CallType.CONNECT);
                    connectFBButton.performClick();
                }
            };

            buttonTextKey = "btn.needConnectFB";
            msgKey = "msg.needConnectFB";
        }

        connectButton.setOnClickListener(listener);
        connectButton.setLocalizedText(buttonTextKey);
        msg.setLocalizedText(msgKey);
        connectContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.INVISIBLE);
    }
}
