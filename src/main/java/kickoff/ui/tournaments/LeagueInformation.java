/*
 * Shows a league's prize table as a list, with a row count picked from the league level and from
 * which prize tab is selected. The LeaguePriceAdapter reports tab changes back through changedTab,
 * which flips matchPrizes and rebuilds the adapter.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.R;
import kickoff.util.adapter.LeaguePriceAdapter;

public class LeagueInformation extends RelativeLayout implements LeaguePriceAdapter.ChangeTabNotifier {
    protected LeagueInfo league;
    protected ListView list;
    /**
     * True when the first tab, match prizes, is selected; false shows the season prize rows.
     */
    private boolean matchPrizes = false;

    public LeagueInformation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeagueInformation(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        list = (ListView) findViewById(R.id.listView);
        
        list.setDivider(null);
        list.setDividerHeight(0);

        populate();
    }

    public void setLeague(LeagueInfo league) {
        this.league = league;
        populate();
    }

    protected void populate() {
        if (league == null || list == null) {
            return;
        }

        list.setClickable(false);
        // Opaque light green by default; level -2 on the season tab overrides it below.
        list.setBackgroundColor(0xFFD2E8B4);

        // number of rows handed to the adapter
        int count = 2;
        // For example, level 3 gives 11 match-prize rows or 9 season rows, and level 0 gives 5 or
        // 4.
        if (matchPrizes) {
        	if (league.getLevel() == 0) {
                count = 5;
            } else if (league.getLevel() == -2) {
                count = 8;
            } else if (league.getLevel() == -3) {
                count = 3;
            } else {
                count = 11;
            }
        } else {
        	if (league.getLevel() > 0) {
                count = 9;
            } else if (league.getLevel() == 0) {
                count = 4;
            } else if (league.getLevel() == -2) {
                // This colour has a zero alpha byte, so the list background becomes transparent
                // while the row count stays at 2.
                list.setBackgroundColor(0xD2E8B4);
            } else if (league.getLevel() == -3) {
                count = 2;
            } else {
                // Covers other negative levels, such as -1: two rows plus one per club.
                count = 2 + league.getClubs().length;
            }
        }
        // The array starts empty; only its length carries the row count.
        LeaguePriceAdapter adapter = new LeaguePriceAdapter(getContext(), new Object[count], league, matchPrizes, this);
        list.setAdapter(adapter);
    }

    @Override
    public void changedTab(boolean firstTabSelected) {
        matchPrizes = firstTabSelected;
        populate();
    }
}
