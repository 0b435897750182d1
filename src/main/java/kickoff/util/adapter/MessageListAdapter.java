/*
 * Shows messages in reverse list order and reuses any given view as a Message row.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import kickoff.model.msg.Msg;
import kickoff.ui.R;
import kickoff.ui.messageboard.Message;

public class MessageListAdapter extends ArrayAdapter<Msg> {
	public MessageListAdapter(Context context, ArrayList<Msg> messages) {
		super(context, 0, messages);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Position 0 shows the last item: with three messages, position 0 reads index 2 and
		// position 2 reads index 0.
		Msg message = this.getItem(getCount() - position - 1);

		if (view == null) {
			view = View.inflate(getContext(), R.layout.message, null);
		}

		((Message) view).setMsg(message);

		return view;
	}
}
