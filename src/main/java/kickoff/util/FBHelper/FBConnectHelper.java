/*
 * Drives the Facebook login for two flows, linking the account to a club and fetching the friends
 * list, and reports each stage to an FBHelperObserver. One static instance holds the pending
 * CallType, weak references to the Context and observer, and one ConnectCallback that receives
 * Facebook login results. getInstance(Context, observer) or FBLoginButton arm the CONNECT flow,
 * while getFriendsPermission arms GET_FRIENDS and starts the login itself. On login success the
 * callback dispatches on the CallType: CONNECT posts the token to the /link/ endpoint in
 * checkFBClub, and GET_FRIENDS checks the user_friends grant and then fetches /friends/. The
 * CallType is reset to NULL after each handled result, so every flow must be armed again before
 * the next login.
 */
package kickoff.util.FBHelper;

import android.content.Context;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import kickoff.model.club.Club;
import kickoff.model.response.FriendsResponse;
import kickoff.model.response.LinkClubResponse;
import kickoff.ui.MainActivity;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class FBConnectHelper {

    /**
     * Callbacks for flow progress: getProcessStatus gets intermediate states such as
     * GETTING_CLUBS, finishedConnect ends the CONNECT flow with a club or null, and
     * finishedGetFriendsListPermission ends GET_FRIENDS with true only when the friends list was
     * stored.
     */
    public interface FBHelperObserver {
        void getProcessStatus(FBConnectStatus status);
        void finishedConnect(FBConnectStatus status, Club c);
        void finishedGetFriendsListPermission(boolean status);
    }

    /**
     * Which flow the next login result belongs to; NULL means none is pending, and ConnectCallback
     * then does nothing on success.
     */
    public enum CallType {
        CONNECT, GET_FRIENDS, NULL
    }

    public enum FBConnectStatus {
        CONNECTED_NEW_CLUB,
        CONNECTED_EXIST_CLUB,
        NOT_CONNECTED,
        GETTING_CLUBS,
        GETTING_FRIENDS
    }

    private static FBConnectHelper instance = null;
    private CallType connectionType;
    /**
     * Held weakly so the static instance does not keep the Activity or observer reachable; uses
     * check get() for null and stop when the referent has been collected.
     */
    private WeakReference<Context> context;
    private WeakReference<FBHelperObserver> observer;
    /**
     * One callback for the helper's lifetime, which in turn holds the helper weakly;
     * getConnectCallback hands it out so login results reach the dispatch in
     * ConnectCallback.onSuccess.
     */
    private final ConnectCallback connectCallback = new ConnectCallback(this);
    private String userId;

    /**
     * Instantiates a new <code>FBConnectHelper</code> object or returns
     * existing one, prepared for a connect call.
     *
     * @param context context need to be Activity, since it is used to start
     *                the Facebook login.
     * @param observer the listener object. Makes it easier to track down the
     *                 Facebook Login stages.
     * @return A new or existing single <code>FBConnectHelper</code> instance.
     */
    public static FBConnectHelper getInstance(Context context, FBHelperObserver observer) {
        // Each call re-arms CONNECT and replaces the context and observer, so the latest caller
        // receives all later callbacks; context and observer are set nowhere else, so this
        // overload must run before any flow method.
        if(instance == null) {
            instance = new FBConnectHelper();
        }
        instance.connectionType = CallType.CONNECT;
        instance.observer = new WeakReference<>(observer);
        instance.context = new WeakReference<>(context);
        return instance;
    }

    /**
     * Returns the singleton without touching its type, context or observer; FBLoginButton uses it
     * to re-arm CONNECT.
     */
    public static FBConnectHelper getInstance() {
        if(instance == null) {
            instance = new FBConnectHelper();
        }
        return instance;
    }

    /**
     * Returns the stored user id, or null if none is set.
     *
     * @return user id or null
     */
    public String getUserId() {
        return userId;
    }

    public ConnectCallback getConnectCallback() {
        return connectCallback;
    }

    /**
     * Runs after a successful CONNECT login: with no current token it reports NOT_CONNECTED,
     * otherwise it reports GETTING_CLUBS and posts the token in the URL path to /link/, turning
     * the server reply into one finishedConnect call.
     */
    private void checkFBClub() {

        Context c = context.get();

        if(c == null) {
            return;
        }

        final FBHelperObserver observer = this.observer.get();
        AccessToken token = AccessToken.getCurrentAccessToken();
        if(token == null) {
            if(observer != null) {
                observer.getProcessStatus(FBConnectStatus.NOT_CONNECTED);
            }
            return;
        }

        if(observer != null) {
            observer.getProcessStatus(FBConnectStatus.GETTING_CLUBS);
        }

        new RestClient(c, "").post(Settings.serviceUrl + "/link/" + AccessToken.getCurrentAccessToken().getToken(),
                "", new JsonResponseHandler<LinkClubResponse>(LinkClubResponse.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, LinkClubResponse response) {
                        // The observer is fetched again at reply time because it may have been
                        // collected while the request was in flight; if it is gone the reply is
                        // dropped, login-status update included.
                        FBHelperObserver o = FBConnectHelper.this.observer.get();
                        if(o == null) {
                            return;
                        }

                        // A result of 0 with no club ends as CONNECTED_NEW_CLUB, then logs the
                        // Facebook user out and reports NOT_CONNECTED; 0 with a club hands that
                        // club over as CONNECTED_EXIST_CLUB; any other result syncs response.cu
                        // into the global club data before reporting CONNECTED_NEW_CLUB.
                        if(response.result == 0) {
                            if(response.c == null) {
                                o.finishedConnect(FBConnectStatus.CONNECTED_NEW_CLUB, null);
                                Globals.setLoginStatus(c, Globals.LOGIN_STATUS_FB);
                                LoginManager.getInstance().logOut(); // Logout the previous facebook user!
                                o.getProcessStatus(FBConnectStatus.NOT_CONNECTED);
                            } else {
                                o.finishedConnect(FBConnectStatus.CONNECTED_EXIST_CLUB, response.c);
                            }
                        } else {
                            Globals.setLoginStatus(c, Globals.LOGIN_STATUS_FB);
                            response.cu.sync(Globals.data.club);
                            o.finishedConnect(FBConnectStatus.CONNECTED_NEW_CLUB, null);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String str, Throwable t) {
                        // A network or HTTP failure ends the CONNECT flow as NOT_CONNECTED with no
                        // club.
                        FBHelperObserver o = FBConnectHelper.this.observer.get();
                        if(o != null) {
                            o.finishedConnect(FBConnectStatus.NOT_CONNECTED, null);
                        }
                    }
                }
        );
    }

    /**
     * Starts a new Facebook login asking for public_profile, user_friends and email, whose answer
     * comes back through ConnectCallback with GET_FRIENDS armed. Without a current token it
     * reports false at once; with no observer or Activity it stops silently.
     */
    public void getFriendsPermission() {
        connectionType = CallType.GET_FRIENDS;

        final FBHelperObserver observer = this.observer.get();
        AccessToken token = AccessToken.getCurrentAccessToken();
        if(token == null) {
            if(observer != null) {
                observer.finishedGetFriendsListPermission(false);
            }
            return;
        }

        if(observer == null) {
            return;
        }

        // The stored context must be a MainActivity because the login is launched from it; any
        // other Context type throws ClassCastException here.
        MainActivity activity = (MainActivity)context.get();
        if(activity == null) {
            return;
        }

        // The raised freeze threshold covers the time spent in the Facebook dialog; the success,
        // cancel and error paths of ConnectCallback all restore the default.
        Globals.appFreezeTreshold = Globals.LONG_APP_FREEZE_TRESHOLD; // 2 mins
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "email"));
    }

    /**
     * Fetches the friends list for the current token from /friends/, stores it in the global data
     * and reports true; an error or failure reports false. ConnectCallback calls it once
     * user_friends has been granted.
     */
    public void getFriensFromServer() {

        if(context.get() == null) {
            return;
        }

        final FBHelperObserver observer = this.observer.get();
        if(observer != null) {
            observer.getProcessStatus(FBConnectStatus.GETTING_FRIENDS);
        }

        new RestClient(context.get(), "").get(Settings.serviceUrl + "/friends/" + AccessToken.getCurrentAccessToken().getToken(), new JsonResponseHandler<FriendsResponse>(FriendsResponse.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, FriendsResponse response) {
                // The list is stored before the observer check, so it is kept even if the observer
                // has gone.
                Globals.data.setFriends(response.f);
                FBHelperObserver o = FBConnectHelper.this.observer.get();
                if(o != null) {
                    o.finishedGetFriendsListPermission(true);
                }
            }
            @Override
            public void onError(Throwable e) {
                FBHelperObserver o = FBConnectHelper.this.observer.get();
                if(o != null) {
                    o.finishedGetFriendsListPermission(false);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String str, Throwable t) {
                FBHelperObserver o = FBConnectHelper.this.observer.get();
                if(o != null) {
                    o.finishedGetFriendsListPermission(false);
                }
            }
        });

    }

    /**
     * Arms a flow without replacing context or observer; FBLoginButton sets CONNECT through it
     * before each click.
     */
    public void setConnectionType(CallType connectionType) {
        this.connectionType = connectionType;
    }


    /**
     * Static nested class holding the helper weakly, so the callback object does not keep the
     * helper reachable; with a collected helper each method only resets the freeze threshold.
     */
    public static final class ConnectCallback implements FacebookCallback<LoginResult> {

        private final WeakReference<FBConnectHelper> ref;

        public ConnectCallback(FBConnectHelper helper) {
            this.ref = new WeakReference<>(helper);
        }

        @Override
        public void onSuccess(LoginResult loginResult) {

            Globals.appFreezeTreshold = Globals.DEFAULT_APP_FREEZE_TRESHOLD;

            FBConnectHelper helper = ref.get();
            if(helper == null) {
                return;
            }

            Log.i("FBConnectHelper", "call > connectType = " + helper.connectionType);
            // Dispatch on the armed flow; for NULL nothing happens, so a login no flow armed is
            // ignored. Example: after FBLoginButton sets CONNECT and login succeeds, checkFBClub
            // runs and the type then drops to NULL.
            switch(helper.connectionType) {
                case CONNECT:
                    helper.checkFBClub();
                    break;
                case GET_FRIENDS:
                    // The user can decline single permissions in the dialog, so a successful login
                    // does not guarantee user_friends; without it the flow ends with false.
                    if (AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")) {
                        helper.getFriensFromServer();
                    } else {
                        FBHelperObserver o = helper.observer.get();
                        if(o != null) {
                            o.finishedGetFriendsListPermission(false);
                        }
                    }
                    break;
            }
            // Clearing the type makes each armed flow handle one login result only.
            helper.connectionType = CallType.NULL;

        }

        @Override
        public void onCancel() {

            Globals.appFreezeTreshold = Globals.DEFAULT_APP_FREEZE_TRESHOLD;

            FBConnectHelper helper = ref.get();
            if(helper == null) {
                return;
            }

            FBHelperObserver o = helper.observer.get();
            if(o == null) {
                return;
            }

            // A cancelled or failed login ends whichever flow was armed with its failure callback:
            // NOT_CONNECTED for CONNECT, false for GET_FRIENDS.
            switch(helper.connectionType) {
                case CONNECT:
                    o.finishedConnect(FBConnectStatus.NOT_CONNECTED, null);
                    break;
                case GET_FRIENDS:
                    o.finishedGetFriendsListPermission(false);
                    break;
            }

            helper.connectionType = CallType.NULL;
        }

        @Override
        public void onError(FacebookException e) {
            // Errors take the cancel path, so the observer cannot tell them apart.
            onCancel();
        }

    }
}
