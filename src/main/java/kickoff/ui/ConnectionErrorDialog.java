/*
 * Shows a connection error dialog whose message says the connection was either duplicated or lost,
 * as chosen in newInstance. The root view consumes every touch, so only the two buttons act. Quit
 * finishes the activity and kills the process, and connect has Globals recreate the activity.
 */
package kickoff.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.ViewHelper;

public class ConnectionErrorDialog extends KoDialog {

	private boolean duplicateConn;

	public static ConnectionErrorDialog newInstance(boolean duplicateConn) {
		ConnectionErrorDialog dialog = new ConnectionErrorDialog();
		dialog.duplicateConn = duplicateConn;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.duplicate_connection, group, false);

		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Yutmasi sart
				return true;
			}
		});

		// The plug image is decoded at the size given by two dimension resources before it becomes
		// the fis view's background.
		int width = (int) getResources().getDimension(R.dimen.duplicateConn_plugWidth);
		int height = (int) getResources().getDimension(R.dimen.duplicateConn_plugHeight);
		ViewHelper.setBackground(rootView.findViewById(R.id.fis), DrawableCacher.getResizedBitmapDrawable(getActivity(), R.drawable.fis, width, height));

		KickOffTextView msgText = (KickOffTextView) rootView.findViewById(R.id.msgText);

		if (duplicateConn) {
			msgText.setLocalizedText("msg.duplicateConnection");
		} else {
			msgText.setLocalizedText("msg.connectionLost");
		}

		rootView.findViewById(R.id.quitButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
				// Killing its own process after finish ends the whole app, not just this activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		rootView.findViewById(R.id.connectButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Globals.reCreateActivity(getActivity());
			}
		});

		return rootView;
	}

	@Override
	public void onPause() {
		// Calls superOnPause instead of super.onPause, then hands menuState back to MainActivity.
		super.superOnPause();
		((MainActivity) getActivity()).setMenuState(menuState);
	}

	@Override
	protected int bgResource() {
		// 0 gives KoDialog no background view id.
		return 0;
	}
}
