/*
 * Shows one row comparing a single statistic of two clubs: the left club's value, a localized
 * label in the center and the right club's value. setClubs picks the statistic by an index and
 * formats both values, setTexts stores the three strings, and populate writes them into three
 * child TextViews found by id. Nothing is written until the view is attached, so texts set earlier
 * wait in fields and are applied from onAttachedToWindow, while texts set afterwards are applied
 * at once.
 */
package kickoff.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import kickoff.model.club.Club;
import kickoff.ui.R;
import kickoff.util.PrizeCalculator;
import kickoff.util.Settings;

public class ClubCompareRow extends RelativeLayout {
    /**
     * Becomes true only in onAttachedToWindow; populate does nothing before that.
     */
    private boolean   inited = false;
	private String    textLeft, textCenter, textRight;

	public ClubCompareRow(Context context) { super(context); }
	public ClubCompareRow(Context context, AttributeSet attrs) { super(context, attrs); }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		inited = true;
		populate();
	}
	
	public void setTexts(String textLeft, String textCenterKey, String textRight) {
		this.textLeft   = textLeft;
		// Only the center argument is a localization key; the left and right strings are shown
		// exactly as given.
		this.textCenter = Settings.localization.get(textCenterKey);
		this.textRight  = textRight;
		populate();
	}
	
	/**
	 * Indexes 1 to 9 choose, in order, established date, team value, chem, pl, wo, dr, lost, gf
	 * and ga, each paired with its label key; any other index, including 0 and negatives, falls to
	 * tro with "club.trophies". For example, info 5 shows first.wo, the "club.won" label and
	 * second.wo.
	 */
	public void setClubs(Club first, Club second, int info) {
		switch (info) {
		default:
			setTexts("" + first.tro, "club.trophies", "" + second.tro);
			break;
		case 1:
			setTexts(formatDate(first.getEstablishedTime()), "club.established", formatDate(second.getEstablishedTime()));
			break;
		case 2:
			setTexts(PrizeCalculator.format(first.getTeam().getTeamValue(), "", false), "club.value", PrizeCalculator.format(second.getTeam().getTeamValue(), "", false));
			break;
		case 3:
			// The cast truncates any fraction, so a chem of 87.9 shows as 87.
			setTexts("" + (int)first.getTeam().chem, "club.chemistry", "" + (int)second.getTeam().chem);
			break;
		case 4:
			setTexts("" + first.pl, "club.played", "" + second.pl);
			break;
		case 5:
			setTexts("" + first.wo, "club.won", "" + second.wo);
			break;
		case 6:
			setTexts("" + first.dr, "club.drawn", "" + second.dr);
			break;
		case 7:
			setTexts("" + first.lost, "club.lost", "" + second.lost);
			break;
		case 8:
			setTexts("" + first.gf, "club.goalsFor", "" + second.gf);
			break;
		case 9:
			setTexts("" + first.ga, "club.goalsAgainst", "" + second.ga);
			break;
		}
	}
	
	private void populate() {			
		// setTexts always assigns all three fields together, so a non-null textLeft stands for a
		// complete set of texts.
		if (inited && textLeft != null) {            
        	((TextView) findViewById(R.id.textLeft)).setText(textLeft);
            ((TextView) findViewById(R.id.textCenter)).setText(textCenter);
        	((TextView) findViewById(R.id.textRight)).setText(textRight);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private String formatDate(long _t) {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		return format.format(new Date(_t));
	}
}
