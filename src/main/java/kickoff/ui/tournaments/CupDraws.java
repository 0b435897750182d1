/*
 * Hosts the cup draw ViewPager and binds a new CupDrawPageAdapter to it once both the pager and
 * the cup data are present. The pager is looked up when the view is attached, and the data arrives
 * through config; whichever comes second triggers populate. The pager opens at the first round
 * with an unfinished match, clamped so that three levels stay in view.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import kickoff.model.tournament.CupInfo;
import kickoff.model.tournament.MatchInfo;
import kickoff.ui.R;

public class CupDraws extends RelativeLayout {

    private ViewPager pager;

    protected CupInfo cupInfo;
    protected int depth;

    public CupDraws(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CupDraws(Context context) {
        super(context);
    }

    public void config(CupInfo leagueInfo, int depth) {
        this.cupInfo = leagueInfo;
        this.depth = depth;
        populate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        pager = (ViewPager)findViewById(R.id.cupDrawPager);
        populate();
    }

    public void populate() {

        if(pager != null && cupInfo != null) {
            CupDrawPageAdapter adapter = new CupDrawPageAdapter(getContext(), cupInfo, pager);
            pager.setAdapter(adapter);
            // The adapter also handles page changes, blending row heights and moving the scrollbar
            // as the user swipes.
            pager.setOnPageChangeListener(adapter);
            int curState = calculateCurrentState();
            // Clamped to cupLevels - 3 so the last three levels fill the view. With 6 levels the
            // start is at most 3, which shows levels 3 to 5.
            pager.setCurrentItem(curState > cupInfo.cupLevels - 3 ? cupInfo.cupLevels - 3 : curState, false);
        }
    }

    private int calculateCurrentState() {
        int cnt = 0;
        int state = 0;
        MatchInfo[] mi = cupInfo.getMatches(cnt);

        // the state of the last round looked at; stops at the first round with an unfinished match
        while(mi != null) {
            // Match groups count two per state, so groups 0 and 1 give state 0 and groups 2 and 3
            // give state 1.
            state = cnt / 2;
            for (MatchInfo m : mi) {
                if (!m.isFinished()) {
                    return state;
                }
            }
            cnt++;
            mi = cupInfo.getMatches(cnt);
        }
        return state;
    }
}
