/*
 * Club statistics page that fills itself from the global club data when attached. It sets the
 * name, profile photo, flag, nation, user name and ten StatisticRow views. stats, statNames and
 * the cases of getStatValue are parallel, so index i joins a row id, a localization key and a
 * value; all three must keep the same order and length.
 */
package kickoff.ui.dash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kickoff.ui.R;
import kickoff.ui.views.StatisticRow;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.PrizeCalculator;
import kickoff.util.Settings;

public class DashboardStatics extends RelativeLayout {

	/**
	 * Ten row ids, paired by index with statNames and getStatValue.
	 */
	private static int	stats[]				= { R.id.stat1, R.id.stat2, R.id.stat3, R.id.stat4, R.id.stat5, R.id.stat6, R.id.stat7, R.id.stat8, R.id.stat9, R.id.stat10 };
	private static String	statNames[]	= { "club.established", "club.value", "club.chemistry", "club.played", "club.won", "club.drawn", "club.lost", "club.goalsFor", "club.goalsAgainst", "club.trophies" };

	/***** CONSTRUCTORS *****/

	public DashboardStatics(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DashboardStatics(Context context) {
		super(context);
	}

	/***** INIT *****/

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		((TextView) findViewById(R.id.clubName)).setText(Globals.data.club.cn);
		// Profile picture from the Graph API using the club's fb value, at 200 by 200.
		ImageLoader.getInstance().displayImage("http://graph.facebook.com/" + Globals.data.club.fb + "/picture?width=200&height=200", (ImageView) findViewById(R.id.dashUserPhoto));
		
		// The flag file name is lowercased with Locale.US, so locale rules such as Turkish dotless
		// i do not change it. The flag is skipped when nation is null, though the nation text is
		// still set.
		if(Globals.data.club.getNation() != null)
			ImageLoader.getInstance().displayImage(Settings.staticUrl + "/flags/" + Globals.data.club.getNation().toLowerCase(Locale.US) + ".png", (ImageView) findViewById(R.id.dashFlag));
		((TextView) findViewById(R.id.dashNation)).setText(Globals.data.club.getNation());
		((TextView) findViewById(R.id.dashUserName)).setText(Globals.data.club.un);
		DrawableCacher.setDrawable(findViewById(R.id.tabela), R.drawable.tabela);

		for (int i = 0; i != stats.length; i++) {
			((StatisticRow) findViewById(stats[i])).config(statNames[i], getStatValue(i));
		}
	}

	/**
	 * Index 9, club.trophies, is served by the default branch.
	 */
	private String getStatValue(int i) {
		switch (i) {
			case 0:
				return formatDate(Globals.data.club.getEstablishedTime());
			case 1:
				return PrizeCalculator.format(Globals.data.club.getTeam().getTeamValue(), "", false);
			case 2:
				// Chemistry is truncated toward zero, so 87.9 shows as 87.
				return "" + (int) Globals.data.club.getTeam().chem;
			case 3:
				return "" + Globals.data.club.pl;
			case 4:
				return "" + Globals.data.club.wo;
			case 5:
				return "" + Globals.data.club.dr;
			case 6:
				return "" + Globals.data.club.lost;
			case 7:
				return "" + Globals.data.club.gf;
			case 8:
				return "" + Globals.data.club.ga;
			default:
				return "" + Globals.data.club.tro;
		}
	}

	private String formatDate(long date) {
		// The value is read as milliseconds since the epoch and printed as dd/MM/yyyy in the
		// device's default time zone; 0 prints 01/01/1970 under UTC.
		SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");
		return formater.format(new Date(date));
	}

}
