/*
 * Binds one friend's record into a list row: the club name, person name, localized league label,
 * profile image and a club logo drawn from the record's logo fields. As in the other views, the
 * data may arrive before or after attachment, and populate runs once both have happened. Tapping
 * the row asks the hosting MainActivity to open that friend's club, so the row's context must be
 * that activity.
 */
package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.model.club.Club;
import kickoff.model.club.FriendData;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Settings;

public class FriendsRowView extends GeneralListRowView {

	private boolean inited = false;
	private FriendData friendData;

	public FriendsRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FriendsRowView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		inited = true;
		populate();
	}

	public void setFriendData(FriendData friendData) {
		this.friendData = friendData;
		populate();
	}

	private void populate() {
		if (!inited)
			return;
		if (friendData == null)
			return;

		// Reads friendData when tapped, not when the listener is made, so it follows the latest
		// record set on this row.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getContext()).openClubView(
						FriendsRowView.this.friendData.clubId, 1);
			}
		});
		((TextView) findViewById(R.id.clubName)).setText(friendData.clubName);
		((TextView) findViewById(R.id.name)).setText(friendData.name);
		((TextView) findViewById(R.id.leagueLevel)).setText(Settings.localization.get("tournaments.league" + Club.getTopLeagueLevel(friendData.ll), Club.getLeagueNumber(friendData.ll)));
		ImageView image = ((ImageView) findViewById(R.id.image));
		// Clears the old picture first, so a reused row does not show the previous friend's image
		// while the loader fetches the new one.
		image.setImageDrawable(null);
		ImageLoader.getInstance().displayImage(
				friendData.img,
				image);
		// Logo size is 30 density-independent pixels in device pixels, truncated; e.g. density 1.5
		// gives 45 and density 2.0 gives 60.
		int dim = (int) (getResources().getDisplayMetrics().density * 30);
		DrawableCacher.setLogo(findViewById(R.id.cLogo), friendData.lo,
				friendData.ta, friendData.c1, friendData.c2,
				friendData.c3, dim, dim);
	}

}
