/*
 * Shows a dialog that lists the current user's Facebook friends and sends app invites to the ones
 * the user picks. onCreateView fetches /me/friends asynchronously and shows a loader while it
 * waits. The callback keeps only friends that Globals.data does not already know, sorts them by
 * name and hands them to populate on the UI thread. populate sizes the container and wires the
 * filter box and the select-all box to InviteFriendListAdapter. The invite button turns every
 * checked friend into a comma-separated "to" list and opens an "apprequests" web dialog, and the
 * list is dismissed when that dialog completes.
 */
package kickoff.ui.friends;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.WebDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;

import kickoff.model.club.FriendData;
import kickoff.ui.KoDialog;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Interfaces.InviteFriendsInterface;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.adapter.InviteFriendListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteFriendsList extends KoDialog implements View.OnTouchListener, InviteFriendsInterface {

	private View rootView;
    
    private ListView listView;
    private CheckBox checkBox;
    private EditText editText;
    /**
     * True by default; unCheck sets it false just before unticking the select-all box, so that
     * this one untick leaves the rows alone, and the checkbox listener sets it back to true
     * afterwards.
     */
    private boolean checkAll = true;

	    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    
        rootView = inflater.inflate(R.layout.invite_friends_list, container, false);
        
        listView = (ListView) rootView.findViewById(R.id.friends);
        editText = (EditText) rootView.findViewById(R.id.editTxt);
        // One cached drawable is shared by all six token image views.
        BitmapDrawable token = DrawableCacher.getToken(rootView.getContext());
        ((ImageView)rootView.findViewById(R.id.token1)).setImageDrawable(token);
        ((ImageView)rootView.findViewById(R.id.token2)).setImageDrawable(token);
        ((ImageView)rootView.findViewById(R.id.token3)).setImageDrawable(token);
        ((ImageView)rootView.findViewById(R.id.token4)).setImageDrawable(token);
        ((ImageView)rootView.findViewById(R.id.token5)).setImageDrawable(token);
        ((ImageView)rootView.findViewById(R.id.token6)).setImageDrawable(token);
        
        // Returning true consumes every touch on the invite container, so touches inside it do not
        // reach the views behind it.
        rootView.findViewById(R.id.inviteContainer).setOnTouchListener(
        		new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
		                return true;
					}
				});
        	
        checkBox = (CheckBox) rootView.findViewById(R.id.checkAll);
        rootView.findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inviteFriends();
				
			}
		});
        
        /* make the API call */
        Bundle params = new Bundle();
        // Asks for an 80x80 picture and the name of each friend, up to 5000 per request; the
        // callback reads only the single "data" array it gets back.
        params.putString("fields", "picture.height(80).width(80),name");
        params.putString("limit", "5000");
        // The loader is hidden in the callback's finally block, and again in onDismiss in case the
        // dialog closes first.
        Globals.showLoader(getActivity(), Settings.localization.get("loading"));
        GraphRequest request = new GraphRequest(
            AccessToken.getCurrentAccessToken(),
            "/me/friends",
            params,
            HttpMethod.GET,
            new GraphRequest.Callback() {
                public void onCompleted(GraphResponse response) {
                    ArrayList<FriendData> data = new ArrayList<FriendData>();
                    try{
	                	 // If any lookup here throws, the exception is printed and populate still
	                	 // gets the friends collected before the failure, which may be none.
	                	 JSONArray array = response.getJSONObject().getJSONArray("data");
	                	 for(int i = 0; i < array.length(); i++) {
	                		JSONObject friend = array.getJSONObject(i);
	                		// Friends that Globals.data.getFriend already returns are skipped, so
	                		// only friends not yet known are offered.
	                		if(Globals.data.getFriend(friend.getString("id")) == null) {
	                			data.add(new FriendData(friend.getString("id"), friend.getString("name"), friend.getJSONObject("picture").getJSONObject("data").getString("url") ));
	                			// The list is re-sorted after each add, so it ends up ordered by
	                			// name with case-sensitive String.compareTo; for example "Bob"
	                			// sorts before "alice".
	                			Collections.sort(data, new Comparator<FriendData>() {
								    public int compare(FriendData o1, FriendData o2) {
								        return o1.name.compareTo(o2.name);
								    }
								});
	                		}
	                	 }
	                }
	                catch(Exception e){
	                	e.printStackTrace();
	                }
	                finally{
	                	Globals.hideLoader(getActivity());
	                }
	                // getActivity() is null once the fragment is detached, and then nothing is
	                // shown; populate runs on the UI thread because it touches views.
	                if(getActivity() != null){
		                getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								populate(data);
								
							}
		                });
	                }
                }
            }
        );
        request.executeAsync();
        // Logs each permission granted to the current token.
        Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
        for(Iterator<String> it = permissions.iterator(); it.hasNext(); ) {
        	Log.i("InviteFriendList", "perm = " + it.next());
        }
        return rootView;
		
	}
	/**
	 * With an empty list the dialog closes and a "no friends" confirm is shown instead. Otherwise
	 * this sets up the adapter, sizes the container, and wires the filter box and the select-all
	 * box.
	 */
	public void populate(ArrayList<FriendData> data){
		if(data.size() < 1){
			dismiss();
			((MainActivity)getActivity()).confirm(Settings.localization.get("noFriends.title"), Settings.localization.get("noFriends.message"), Settings.localization.get("ok"), null, null, null);
			return;
		}
		
		final InviteFriendListAdapter adapter = new InviteFriendListAdapter(rootView.getContext(), data, this);
		listView.setAdapter(adapter);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        RelativeLayout inviteContainer = (RelativeLayout) rootView.findViewById(R.id.inviteContainer);
        View header = rootView.findViewById(R.id.headerContainer);
	    float maxHeight = dm.heightPixels;
        // Allows 50dp for each row, plus the second value ViewHelper.getMeasuredSize gives for the
        // header, plus the list margin twice. For example, 10 friends at density 2 give 1000px
        // plus header and margins, and the result is capped at the screen height.
        float curHeight = data.size() * 50 * dm.density + ViewHelper.getMeasuredSize(header, getResources())[1] + getResources().getDimension(R.dimen.inviteListMargin)*2;
        
	    curHeight = maxHeight < curHeight ? maxHeight : curHeight;
        ViewGroup.LayoutParams params = inviteContainer.getLayoutParams();
        params.height = (int)curHeight;
        inviteContainer.setLayoutParams(params);

		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// After each edit the adapter is filtered on the lower-cased text.
				String text = editText.getText().toString().toLowerCase();
				adapter.filter(text);
				
			}
		});
        
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i("TAG", "checkAll = " + checkAll);
				// Ticking the box always selects all rows. Unticking it clears all rows only when
				// the user did it (checkAll true), and not when unCheck triggered it.
				if(isChecked) {
					adapter.selectAll(isChecked);
				}
				else if(checkAll) {
					adapter.selectAll(isChecked);
				}
				checkAll = true;
			}
		});
        // The container becomes visible only after its height has been set.
        inviteContainer.setVisibility(View.VISIBLE);
        
	}
	/**
	 * Unticks the select-all box without clearing the rows, because checkAll is false while the
	 * listener runs.
	 */
	public void unCheck() {
		checkAll = false;
		checkBox.setChecked(false);
	}
	protected int bgResource() {
		return R.id.allview;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
    /**
     * Does nothing without an adapter. It joins the fb ids of the checked entries in getAllData
     * with commas, so checked ids a and c give "a,c". If nothing is checked, no dialog opens.
     */
    private void inviteFriends(){
    	if(listView == null || listView.getAdapter() == null) return;
    	String recipientIds = "", comma = "";
    	ArrayList<FriendData> data = ((InviteFriendListAdapter)listView.getAdapter()).getAllData();
    	for(int i = 0; i < data.size(); i++){
    		if(data.get(i).checked){
    			recipientIds += comma + data.get(i).fb;
    			comma = ",";
    		}
    	}
    	if(recipientIds.equals(""))
    		return;
    	
	    final Bundle params = new Bundle();
	    params.putString("message", Settings.localization.get("msg.invite"));
	    params.putString("title", Settings.localization.get("title.invite"));
	    params.putString("to", recipientIds);
	    showDialogWithoutNotificationBar("apprequests", params);
    }
    
    private void showDialogWithoutNotificationBar(String action, Bundle params) {
        // On completion a cancel is ignored and any other error is only logged; the invite list is
        // dismissed in every case.
        WebDialog dialog = new WebDialog.Builder(getActivity(), action,params)
            .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                @Override
                public void onComplete(Bundle values, FacebookException error) {
                	if(error != null) {
                		if(error instanceof FacebookOperationCanceledException){
                		} 
                		else {
                			Log.i("INVITELIST", "FB error: " + error.getMessage());
                		}
                	}
                	dismissInviteList();
                }
            })
            .build();
        Window dialogWindow = dialog.getWindow();
        // The full-screen flag hides the status bar and must be set before show().
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }
    
    public void dismissInviteList(){
    	this.dismiss();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the loader in case the dialog is dismissed before the friends request finished.
        Globals.hideLoader(getActivity());
        super.onDismiss(dialog);
    }
}
