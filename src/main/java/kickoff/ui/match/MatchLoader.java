/*
 * Shows two clubs' names, logos and jerseys on a loading screen while a spinner view turns. The
 * child views are looked up in onAttachedToWindow. Clubs passed to setClubs before that are only
 * stored, and they are applied on attach. The spinner animation starts on attach and is cancelled
 * on detach.
 */
package kickoff.ui.match;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;

import kickoff.model.club.ClubInfo;
import kickoff.model.club.ClubInfoDetails;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;

public class MatchLoader extends RelativeLayout {

	private KickOffTextView team1;
	private KickOffTextView team2;
	private View logo1;
	private View logo2;
	private View jersey1;
	private View jersey2;
	private ClubInfo club1;
	private ClubInfo club2;
	private int level;
	private ObjectAnimator anim;

	public MatchLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatchLoader(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		team1 = (KickOffTextView) findViewById(R.id.team1);
		team2 = (KickOffTextView) findViewById(R.id.team2);
		logo1 = findViewById(R.id.logo1);
		logo2 = findViewById(R.id.logo2);
		jersey1 = findViewById(R.id.jersey1);
		jersey2 = findViewById(R.id.jersey2);
		// A non-null club1 is taken to mean both clubs were set, since setClubs reads club2's name
		// without a check.
		if(club1 != null)
			setClubs(club1, club2);
		// 360 * 100 degrees over 1000 * 100 ms gives one full turn per second for 100 turns, after
		// which the animation ends.
		anim = ObjectAnimator.ofFloat(findViewById(R.id.loading),"rotation", 360.0f * 100).setDuration(1000 * 100);
		anim.setInterpolator(new LinearInterpolator());
		anim.start();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(anim != null)
			anim.cancel();		
	}

	public void setClubs(ClubInfo c1, ClubInfo c2) {
		club1 = c1;
		club2 = c2;
		// The views are looked up only in onAttachedToWindow. Before that, the clubs are only
		// stored, and they are shown once the view is attached.
		if(team1 == null)
			return;
		team1.setText(club1.name);
		team2.setText(club2.name);

		// 100dp converted to pixels for both logo and jersey; for example, a density of 2.0 gives
		// 200 px.
		int size = (int) (100.0f * getResources().getDisplayMetrics().density);

		ClubInfoDetails det1 = club1.getDetails();
		ClubInfoDetails det2 = club2.getDetails();

		// A club without details keeps whatever logo and jersey its views already show; the name
		// is still set.
		if(det1 != null) {
			DrawableCacher.setLogo(logo1, det1.lo, det1.ta, det1.c1, det1.c2, det1.c3, size, size);
			DrawableCacher.setJersey(jersey1, det1.j, det1.j1, det1.j2,
					det1.j3, size, size);

		}

		if(det2 != null) {
			DrawableCacher.setLogo(logo2, det2.lo, det2.ta, det2.c1, det2.c2, det2.c3, size, size);
			DrawableCacher.setJersey(jersey2, det2.j, det2.j1, det2.j2,
					det2.j3, size, size);
		}

	}

}
