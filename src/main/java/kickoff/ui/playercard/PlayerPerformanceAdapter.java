/*
 * Turns one Stats object into fifteen rows of player statistics for a list, each row having a
 * label key, a per-match value, an optional percentage and a total. The constructor fills three
 * string arrays once; the row index ties them to names[]. getView hands each row's item and the
 * layout values to a PlayerPerformanceItemView. Cells stay "-" when the Stats is null or has no
 * matches. A null percent cell makes the row view hide that column.
 */
package kickoff.ui.playercard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import kickoff.model.player.PlayerPerformanceItem;
import kickoff.model.player.Stats;
import kickoff.ui.R;
import kickoff.util.Formatter;

public class PlayerPerformanceAdapter extends BaseAdapter{
	
	private static final String LABEL = PlayerPerformanceAdapter.class.getSimpleName();
	
	private final Activity context;
	private Stats tournament;
	
	/**
	 * Localization keys for the row labels. Position i here matches position i in perMatch,
	 * percent and total, and getCount returns this array's length.
	 */
	private static String names[] = {"stats.mp", "stats.mins", "stats.rat", "stats.go", "stats.as", 
		"stats.gc", "stats.sa", "stats.yc", "stats.rc", "stats.ta", "stats.sh", "stats.pa", "stats.cr", 
		"stats.he", "stats.dr"};
	
	/**
	 * Parallel arrays indexed like names. They are written only in the constructor and read
	 * through getItem.
	 */
	private String total[], percent[], perMatch[];
	/**
	 * Layout values that are passed unchanged to every row's setPerformanceItem.
	 */
	private int width, height;
	private double ratio, rowHeightRatio, textRatio;
	
	public PlayerPerformanceAdapter(Context context, Stats tournament, int width, int height, double ratio, double rowHeightRatio, double textRatio) {
		
		this.perMatch = new String[]{"-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-"};
    	// null marks rows that never show a percentage. Rows 6 and 9 to 14 start at "-" and can be
    	// replaced by a computed ratio below.
    	this.percent = new String[]{null, null, null, null, null, null, "-", null, null, "-", "-", "-", "-", "-", "-"};
		this.total = new String[]{"-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-"};
		
		this.width = width;
		this.ratio = ratio;
		this.rowHeightRatio = rowHeightRatio;
		this.textRatio = textRatio;
		
		this.context = (Activity) context;
		this.tournament = tournament;
		this.height = height;
		
		if(tournament != null){
			// All computed cells need at least one match, so no division by matches can hit zero.
			if(tournament.matches > 0){
				// Unlike the rows below, this division has no double cast. With whole-number
				// fields, 250 minutes over 3 matches shows "83".
				perMatch[1] = (String.valueOf(tournament.minutes / tournament.matches));
				// The rating total is divided by minutes played, not by matches. With no minutes the
				// cell keeps its "-".
				if(tournament.minutes > 0)
					perMatch[2] = (Formatter.numberFormat(tournament.rating / tournament.minutes,2));
				// Rates are divided in double so fractions survive; 5 goals over 4 matches gives
				// 1.25 before formatting.
				perMatch[3] = (Formatter.numberFormat(tournament.goals / (double)tournament.matches,2));
		    	perMatch[4] = (Formatter.numberFormat((double)tournament.assist / (double)tournament.matches,2));
		    	perMatch[5] = (Formatter.numberFormat((double)tournament.goalsConceded / (double)tournament.matches,2));
		    	perMatch[6] =(Formatter.numberFormat((double)tournament.goalsSaved / (double)tournament.matches,2));
		    	perMatch[7] = (Formatter.numberFormat((double)tournament.yellowCard / (double)tournament.matches,2));
		    	perMatch[8] = (Formatter.numberFormat((double)tournament.redCard / (double)tournament.matches,2));
		    	perMatch[9] = (Formatter.numberFormat((double)tournament.tackle_s / (double)tournament.matches,2));
		    	perMatch[10] = (Formatter.numberFormat((double)tournament.shot_s / (double)tournament.matches,2));
		    	perMatch[11] = (Formatter.numberFormat((double)tournament.pass_s / (double)tournament.matches,2));
		    	perMatch[12] = (Formatter.numberFormat((double)tournament.crossing_s / (double)tournament.matches,2));
		    	perMatch[13] = (Formatter.numberFormat((double)tournament.heading_s / (double)tournament.matches,2));
		    	perMatch[14] = (Formatter.numberFormat((double)tournament.dribbling_s / (double)tournament.matches,2));
		    	
		    	// A percentage and an "x / y" total are set only when the denominator is positive.
		    	// With whole-number counts 100 * 7 / 9 truncates to 77, giving "77%" and "7 / 9".
		    	if (tournament.goalsSaved + tournament.goalsConceded > 0) {
					this.percent[6] = ((100 * tournament.goalsSaved / (tournament.goalsSaved + tournament.goalsConceded))
							+ "%");
					this.total[6] = (tournament.goalsSaved + " / " + (tournament.goalsConceded + tournament.goalsSaved));
				} 
		    	
		    	// Rows 9 to 14 repeat the row 6 pattern: the _s count divided by the _s plus _f
		    	// count, for tackles, shots, passes, crossing, heading and dribbling.
		    	if (tournament.tackle_s + tournament.tackle_f > 0) {
					this.percent[9] = ((100 * tournament.tackle_s / (tournament.tackle_s + tournament.tackle_f))
							+ "%");
					this.total[9] = (tournament.tackle_s + " / " + (tournament.tackle_s + tournament.tackle_f));
				}
		    	
		    	if (tournament.shot_s + tournament.shot_f > 0) {
					this.percent[10] = ((100 * tournament.shot_s / (tournament.shot_s + tournament.shot_f))
							+ "%");
					this.total[10] = (tournament.shot_s + " / " + (tournament.shot_s + tournament.shot_f));
				}
		    	
		    	if (tournament.pass_s + tournament.pass_f > 0) {
					this.percent[11] = ((100 * tournament.pass_s / (tournament.pass_s + tournament.pass_f))
							+ "%");
					this.total[11] = (tournament.pass_s + " / " + (tournament.pass_s + tournament.pass_f));
				}

		    	if (tournament.crossing_s + tournament.crossing_f > 0) {
					this.percent[12] = ((100 * tournament.crossing_s / (tournament.crossing_s + tournament.crossing_f))
							+ "%");
					this.total[12] = (tournament.crossing_s + " / " + (tournament.crossing_s + tournament.crossing_f));
				}
		    	
		    	if (tournament.heading_s + tournament.heading_f > 0) {
					this.percent[13] = ((100 * tournament.heading_s / (tournament.heading_s + tournament.heading_f))
							+ "%");
					this.total[13] = (tournament.heading_s + " / " + (tournament.heading_s + tournament.heading_f));
				}
		    	
		    	if (tournament.dribbling_s + tournament.dribbling_f > 0) {
					this.percent[14] = ((100 * tournament.dribbling_s / (tournament.dribbling_s + tournament.dribbling_f))
							+ "%");
					this.total[14] = (tournament.dribbling_s + " / " + (tournament.dribbling_s + tournament.dribbling_f));
				}
		    	
				// Plain totals. Row 2 has no total and keeps "-". Rows 6 and 9 to 14 got their
				// fraction totals above, or keep "-" when their denominator was zero.
				this.total[0] = (String.valueOf(tournament.matches));
				this.total[1] = ((String.valueOf(tournament.minutes)));
				this.total[3] = ((String.valueOf(tournament.goals)));
				this.total[4] = ((String.valueOf(tournament.assist)));
				this.total[5] = ((String.valueOf(tournament.goalsConceded)));
				this.total[7] = ((String.valueOf(tournament.yellowCard)));
				this.total[8] = ((String.valueOf(tournament.redCard)));				
			}
		}
		
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {		
		return names.length;
	}

	/**
	 * A new item is built on each call from the four arrays at the same index.
	 */
	@Override
	public PlayerPerformanceItem getItem(int position) {
		return new PlayerPerformanceItem(names[position],perMatch[position], percent[position], total[position]);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayerPerformanceItem PerformanceItem = getItem(position);
		// The cast assumes every recycled view came from this adapter's row layout.
		PlayerPerformanceItemView rowView = (PlayerPerformanceItemView) convertView;

		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = (PlayerPerformanceItemView) inflater.inflate(R.layout.player_performance_item, null);
			
			// The holder must be the tag before setPerformanceItem runs, because that method reads
			// it back with getTag.
			PlayerPerformanceItemView.ViewHolder viewHolder = new PlayerPerformanceItemView.ViewHolder(rowView);
			rowView.setTag(viewHolder);
		}

		// Recycled rows are rebound on every call, so no cell keeps a value from a different row.
		rowView.setPerformanceItem(PerformanceItem, width, height, ratio, rowHeightRatio, textRatio);
		
		return rowView;
	}


}
