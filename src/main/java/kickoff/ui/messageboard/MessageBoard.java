/*
 * Shows the message board: it uses the messages cached in Globals when there are any, and
 * otherwise fetches them from the service, stores them and then fills the list. Each time the list
 * is filled it posts a read notice to the log endpoint, and onDetach recycles the bitmaps under
 * the root view.
 */
package kickoff.ui.messageboard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import kickoff.model.msg.Msg;
import kickoff.model.msg.MsgList;
import kickoff.model.msg.WelcomeMsg;
import kickoff.ui.KoFragment;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.adapter.MessageListAdapter;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class MessageBoard extends KoFragment {

	protected ListView listView;
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (checkRestart())
			return null;
		
		this.rootView = inflater.inflate(R.layout.messages, container, false);
		return this.rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if (checkRestart())
			return;
		
		View hdr = view.findViewById(R.id.messageBoardHeader);
		// Draws the header above the list, which shares its parent.
		hdr.bringToFront();
		
		this.listView = ((ListView) view.findViewById(R.id.messages));
		
		// The cache is used only when it holds at least one message; null or empty starts a fetch.
		if (Globals.getMessages() != null && Globals.getMessages().size() >= 1)
			populateList();
		else
			load();
		
		TextView tv = (TextView) view.findViewById(R.id.mbTitle);
		tv.setTypeface(Settings.museo700);
		tv.setText(Settings.localization.get("menu.messages"));
	}

	protected void load() {
		RestClient client = new RestClient();
		client.get(Settings.serviceUrl + "/messages?bcast=1", new JsonResponseHandler<MsgList>(MsgList.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, MsgList response) {
				// An empty reply becomes a single WelcomeMsg, so the board is never blank and
				// later visits use the cache.
				if (response.messages.length == 0) {
					response.messages = new Msg[] { new WelcomeMsg() };
				}
				Globals.setMessages(response.messages);
				// populateList checks listView and the activity because this reply can arrive
				// after onDestroy or detach.
				populateList();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On failure the list stays unfilled and the loader stays visible.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	protected void populateList() {
		if (listView == null || getActivity() == null)
			return;
		
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(new MessageListAdapter(getActivity(), Globals.getMessages()));
		
		// The loader is looked up through the activity and removed from its parent, so later calls
		// find none.
		View loader = getActivity().findViewById(R.id.mbLoader);
		if (loader != null) {
			ViewGroup grp = (ViewGroup) loader.getParent();
			grp.removeView(loader);
		}
		
		this.notifyRead();
	}
	
	public ListView getListView() {
		return this.listView;
	}

	public void notifyRead() {
		// post to log that messages are read
		RestClient client = new RestClient();
		// Posts with no parameters and no response handler.
		client.post(Settings.serviceUrl + "/log", null, null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null listView makes a late network reply return from populateList without touching the
		// views.
		this.listView = null;
		Log.i("MessageBoard", "MessageBoard destroyed.");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		DrawableCacher.recycleBitmaps(rootView);
	}
	
}
