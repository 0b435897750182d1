/*
 * Lets the user pick one friend to invite into a friends league. On creation it asks the Facebook
 * Graph API for the user's friends and keeps those not already known to the app and not pending in
 * the league. It then adds known friends whose clubs aren't in the league, sorts by name and shows
 * a searchable list sized to its content. Inviting sends a Facebook app request to the chosen
 * friend, logging in first when there is no access token. It then posts the invite to the game
 * service, reports the pending club to the observer and dismisses. The loader is shown around each
 * network step and hidden again on detach.
 */
package kickoff.ui.tournaments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import kickoff.model.club.FriendData;
import kickoff.model.response.FLInviteResponse;
import kickoff.model.tournament.FLeagueInfo;
import kickoff.ui.KoDialog;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Interfaces.FriendsLeagueObserver;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.client.RestClient;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FLeagueInviteDialog extends KoDialog implements View.OnTouchListener {
    private FLeagueInfo leagueInfo;
    private FriendsLeagueObserver observer;
    private ListView listView;
    private ViewGroup rootView;
    private FLeagueInviteAdapter adapter;
    private EditText editText;

    /**
     * The factory stores the league and observer on the new dialog; getAllFriends, populate and
     * sendInvite read them later.
     */
    public static FLeagueInviteDialog getInstance(FLeagueInfo leagueInfo, final FriendsLeagueObserver observer) {
        FLeagueInviteDialog dialog = new FLeagueInviteDialog();
        dialog.leagueInfo = leagueInfo;
        dialog.observer = observer;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fleague_invite_dialog, container, false);
        listView = (ListView)rootView.findViewById(R.id.friends);
        editText = (EditText)rootView.findViewById(R.id.editTxt);
        editText.setHint(Settings.localization.get("search"));

        rootView.findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invite();
            }
        });

        // Returning true consumes touches inside the invite container, so they don't pass through
        // to the views behind it.
        rootView.findViewById(R.id.inviteContainer).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Call the Facebook API to get all friends of the user
        getAllFriends();
        return rootView;
    }

    private void getAllFriends() {
         Bundle params = new Bundle();
        // Asks for an 80x80 picture and the name of each friend, up to 5000 per request. Only the
        // data array of this one response is read.
        params.putString("fields", "picture.height(80).width(80),name");
        params.putString("limit", "5000");

        if(getActivity() != null) {
            Globals.showLoader(getActivity(), Settings.localization.get("loading"));
        }

        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        final ArrayList<FriendData> friends = new ArrayList<>();
                        try {
                            // On a Graph error the dialog closes and shows the error message. The
                            // return still runs the finally block, so the loader is hidden.
                            if(response.getError() != null) {
                                final String error = response.getError().getErrorMessage();
                                if(getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            dismiss();
                                            ((MainActivity)getActivity()).confirm("", error,
                                                    Settings.localization.get("ok"), null, null, null);
                                        }
                                    });
                                }
                                return;
                            }
                            JSONObject jsonObject = response.getJSONObject();

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for(int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                FriendData friendData;
                                // A friend without a picture is listed without one.
                                JSONObject picture = jObj.optJSONObject("picture");
                                JSONObject pictureData = picture == null ? null : picture.optJSONObject("data");

                                // Friends already known to Globals.data are skipped here; populate
                                // adds them from the stored list with its own league checks.
                                if(Globals.data.getFriend(jObj.getString("id")) != null) {
                                    continue;
                                }
                                if(leagueInfo != null) {
                                    friendData = new FriendData(
                                            jObj.getString("id"),
                                            jObj.getString("name"),
                                            pictureData == null ? null : pictureData.getString("url"),
                                            null);

                                    if(leagueInfo != null) {
                                        // A friend already pending in the league under this
                                        // Facebook id is left out.
                                        if(leagueInfo.getPClubById(friendData.fid) == null) {
                                            friends.add(friendData);
                                        }
                                    }
                                }
                            }
                        } catch(Exception e ) {
                            e.printStackTrace();
                        } finally {
                            Globals.hideLoader(getActivity());
                        }

                        // populate changes views, so it is posted to the UI thread. Nothing is
                        // posted once the dialog has no activity.
                        if(getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    populate(friends);
                                }
                            });
                        }
                    }
                }).executeAsync();
    }

    public void populate(ArrayList<FriendData> friends) {
        // Merges the Graph friends with the app's stored friends, then fills and sizes the list. A
        // null list is treated as empty.
        FriendData data[] = Globals.data.getFriends();

        if (friends == null) {
            friends = new ArrayList<>();
        }

        if (leagueInfo != null && data != null && data.length > 0) {
            // add all friends to the list, which are not part of the current FL
            for (FriendData fd : data) {
                // A stored friend is left out when the league already has its club, or has a
                // pending club under either its fb id or its fid.
                if ( (leagueInfo.getClubById(fd.clubId) == null) && (leagueInfo.getPClubById(fd.fb) == null) && (leagueInfo.getPClubById(fd.fid) == null)) {
                    friends.add(fd);
                }
            }
        }

        // With no one to invite, or no league, the dialog closes and a "no friends" message is
        // shown instead.
        if(friends.size() == 0 || leagueInfo == null) {
            dismiss();
            ((MainActivity)getActivity()).confirm(
                    Settings.localization.get("noFriends.title"),
                    Settings.localization.get("noFriends.message"),
                    Settings.localization.get("ok"),
                    null, null, null );
            return;
        }

        // Names are compared with String.compareTo, so uppercase letters sort before lowercase
        // ones.
        Collections.sort(friends, new Comparator<FriendData>() {
            @Override
            public int compare(FriendData friendData, FriendData friendData2) {
                return friendData.name.compareTo(friendData2.name);
            }
        });

        adapter = new FLeagueInviteAdapter(rootView.getContext(), friends);
        listView.setAdapter(adapter);

        final DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        final RelativeLayout inviteContainer = (RelativeLayout)rootView.findViewById(R.id.inviteContainer);

        View headerView = rootView.findViewById(R.id.headerContainer);
        float headerHeight = ViewHelper.getMeasuredSize(headerView, getResources())[1];
        // get the invited div by header and content height

        float scrollViewHeight = displayMetrics.heightPixels;
        // The height is the header plus 50 dp per friend plus two list margins, capped at the
        // screen height. With density 2, 10 friends, a 120 px header and 16 px margins: 120 + 1000
        // + 32 = 1152 px.
        float yExactHeight = headerHeight + (friends.size() * 50 * displayMetrics.density ) + (getResources().getDimension(R.dimen.inviteListMargin) * 2);

        if(scrollViewHeight < yExactHeight) {
            yExactHeight = scrollViewHeight;
        }

        ViewGroup.LayoutParams params = inviteContainer.getLayoutParams();
        params.height = (int)yExactHeight;
        inviteContainer.setLayoutParams(params);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The search text is lowercased before it is passed to the adapter's filter.
                String text = editText.getText().toString().toLowerCase();
                adapter.filter(text);
            }
        });
        // The container becomes visible only after it has been filled and sized.
        inviteContainer.setVisibility(RelativeLayout.VISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void invite() {
        // Before populate has run there is no adapter and nothing to invite.
        if(adapter == null) return;

        final FriendData friend = adapter.getCheckedFriend();

        if(friend == null) {
            // Show warning select friend
            Log.i("FLeagueInviteDialog", "show warning select friend");

        } else {

            Globals.showLoader(getActivity(), "");
            // Without an access token the user logs in with read permissions first. Success
            // continues to showDialog with the same friend, and cancel or error only hides the
            // loader.
            if(AccessToken.getCurrentAccessToken() == null) {
                LoginManager.getInstance().registerCallback(((MainActivity) getActivity()).callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                Log.i("FLeagueInviteDialog", "Session re-opened!");
                                showDialog(friend);
                            }

                            @Override
                            public void onCancel() {
                                Globals.hideLoader(getActivity());
                            }

                            @Override
                            public void onError(FacebookException exception) {
                                exception.printStackTrace();
                                Globals.hideLoader(getActivity());
                            }
                        });

                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email") );
            } else {
                showDialog(friend);
            }
        }
    }

    private void showDialog(final FriendData friend) {

        Bundle params = new Bundle();
        params.putString("message", Settings.localization.get("msg.invited"));
        params.putString("data", "inviteFL");

        // The app request goes to the friend's fb id when it is set, otherwise to the fid.
        final String toid = (friend.fb == null) ? friend.fid : friend.fb;
        params.putString("ids", toid);

        Globals.showLoader(getActivity(), Settings.localization.get("loading"));
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/apprequests",
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            // The reply is handled on the UI thread, where the request id from the
                            // response is paired with the recipient and passed to sendInvite.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonObject = response.getJSONObject();

                                    Bundle bundle = new Bundle();

                                    try {
                                        bundle.putString("to", toid);
                                        bundle.putString("request", jsonObject.getString("request"));
                                        sendInvite(friend, bundle);
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        } catch(Exception e) {
                            e.printStackTrace();
                        } finally {
                            Globals.hideLoader(getActivity());
                        }
                    }
                }).executeAsync();
    }

    private void sendInvite(final FriendData friend, Bundle resultParams) {

        // Without a recipient, no invite is posted to the game service.
        if(!resultParams.containsKey("to")) return;

        // The friend's fb id is set to the id the app request actually went to, before the form
        // body is built from it.
        friend.fb = resultParams.getString("to");
        // Form fields are URL-encoded one by one; encode turns a null value into the text "null"
        // through String.valueOf.
        final String params =
            "un=" + encode(friend.name) +
            "&invite=" + encode(friend.fb) + "&fid=" + encode(friend.fid) +
            "&img=" + encode(friend.img) + "&request=" + encode(resultParams.getString("request"));

        RestClient client = new RestClient(getActivity(), "");
        client.post(
                Settings.serviceUrl + "/fl",
                params,
                new JsonResponseHandler<FLInviteResponse>(FLInviteResponse.class) {
                    @Override
                    public void onSuccess(int i, Header[] headers, FLInviteResponse response) {
                        // Only result 1 adds the pending club, with the id the service returns,
                        // and closes the dialog. Any other result leaves the dialog open.
                        if (response.result == 1) {  // all ok
                            if(FLeagueInviteDialog.this.observer != null) {
                                FLeagueInviteDialog.this.observer.addPendingClub(friend, response.id);
                            }
                            FLeagueInviteDialog.this.dismiss();
                        } else {
                            if(response.msg.equals("fake")) {
                                Log.i("FAKE", "");
                            }
                        }
                    }
                }
        );
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the wrapped exception is not
     * expected in practice.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDetach() {
        // Hides any loader still showing when the dialog leaves its activity, such as one left by
        // an unfinished request.
        Globals.hideLoader(getActivity());
        super.onDetach();
    }

    @Override
    protected int bgResource() {
        return R.id.allview;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
