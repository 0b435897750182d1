/*
 * Fills the leaderboard info page when it is attached: it sets a cached background image and
 * writes fixed multi-line text into the points view.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.ui.R;
import kickoff.util.DrawableCacher;

public class LeaderboardInfo extends RelativeLayout {

	public LeaderboardInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LeaderboardInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeaderboardInfo(Context context) {
		super(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		ImageView lbbg = (ImageView)findViewById(R.id.lbbg);
		lbbg.setImageDrawable(DrawableCacher.getBitmapDrawable(getContext(), R.drawable.lbinfo));

		TextView points = (TextView)findViewById(R.id.points);
		// Fixed text with one line per entry; it does not depend on any data.
		points.setText(": 5\n: 1\n: 1\n: 2\n: 1");
	}
}
