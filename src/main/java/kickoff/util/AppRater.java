package kickoff.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;

import kickoff.ui.R;
import kickoff.ui.Rater;

public class AppRater {

	private static final String APP_TITLE = "Kick Off Challenge";
	private static final String APP_PNAME = "kickoff.ui";

	private final static int DAYS_UNTIL_PROMPT = 3;
	/**
	 * Launch count starts at 1, so with 0 it never holds back the prompt.
	 */
	private final static int LAUNCHES_UNTIL_PROMPT = 0;

	public static void rate() {

	}

	/**
	 * Each call counts as a launch and saves the counters. Returns true once DAYS_UNTIL_PROMPT
	 * days have passed since the first call, and never after "don't show again".
	 */
	public static boolean canRate(Context mContext) {
		boolean shouldShow = false;
		final SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);

		if (prefs.getBoolean("dontshowagain", false)) return false;

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// 0 means not yet recorded, so the first call stores the current time.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
			shouldShow = true;
		}

		// apply() writes in the background; the return value doesn't wait for it.
		editor.apply();
		return shouldShow;
	}

	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {

		Dialog dialog = new Dialog(mContext);
		dialog.setTitle("Rate " + APP_TITLE);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		Rater rater = (Rater) inflater.inflate(R.layout.rater, null);
		dialog.setContentView(rater);
		dialog.show();
	}

}
