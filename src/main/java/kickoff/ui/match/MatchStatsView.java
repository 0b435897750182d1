/*
 * Shows a match's statistics as twelve MatchStat rows, plus a bottom block with money totals. It
 * is fed by four setters that may be called before or after the view is attached. Each setter
 * stores its input and calls a populate method, which returns early until onAttachedToWindow has
 * looked up the rows. Attachment then calls every populate method again, so anything given early
 * is shown once the rows exist. When the stats carry match money, finish fills the per-row prizes
 * and totals and reveals the bottom block. After the first layout pass, updateDisplay pushes that
 * block down into any spare scroller height.
 */
package kickoff.ui.match;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import kickoff.model.match.MatchMoney;
import kickoff.model.match.MatchStatsData;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Formatter;

public class MatchStatsView extends LinearLayout {

    /**
     * Null until onAttachedToWindow, and the populate methods test it to know whether the rows
     * exist. The index order is fixed: 0 to 8 are per-stat rows, 9 is man of the match, 10 is
     * attendance and 11 is the match prize.
     */
    private MatchStat[] stats;

    private String clubId1;
    private String clubId2;
    private int[] prizes1;
    private int prizeLevel1;
    private int[] prizes2;
    private int prizeLevel2;
    /**
     * Integer.MIN_VALUE marks that setPrizes has not been called yet, so populatePrizes leaves row
     * 11 alone until then; any real level, negative ones included, gets through.
     */
    private int leagueLevel = Integer.MIN_VALUE;
    /**
     * Zero counts as unset: populateAttendance only shows values above zero.
     */
    private int attendance;
    private MatchStatsData data;

    public MatchStatsView(Context context) {
        super(context);
    }

    public MatchStatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The rows are looked up here rather than in a constructor because the laid-out children
        // are present once the view is attached.
        stats = new MatchStat[]{
                (MatchStat) findViewById(R.id.s0),
                (MatchStat) findViewById(R.id.s1),
                (MatchStat) findViewById(R.id.s2),
                (MatchStat) findViewById(R.id.s3),
                (MatchStat) findViewById(R.id.s4),
                (MatchStat) findViewById(R.id.s5),
                (MatchStat) findViewById(R.id.s6),
                (MatchStat) findViewById(R.id.s7),
                (MatchStat) findViewById(R.id.s8),
                (MatchStat) findViewById(R.id.s9),
                (MatchStat) findViewById(R.id.s10),
                (MatchStat) findViewById(R.id.s11)
        };

        String[] titles = {
                "stat.goals",
                "stat.shots",
                "stat.corners",
                "stat.passes",
                "stat.possession",
                "stat.offsides",
                "stat.fouls",
                "stat.yellows",
                "stat.reds",
                "stat.mom",
                "stat.att",
                "seasonPrizes",
                "stat.moneyEarned"
        };
        // Rows 0 to 4, 5 to 8 and 9 to 11 each get their own colour set. Odd rows (1, 3, 5 and so
        // on) get a translucent black background for striping. Each title key is read by the same
        // index, with "?" as its format argument.
        int i = 0;
        while (i != stats.length) {

            if (i < 5) {
                stats[i].setColors(-5710094, -14243106, -15762520);
            } else if (i < 9) {
                stats[i].setColors(-2712446, -1088207, -5683414);
            } else {
                stats[i].setColors(-16100735, -15240524, -15903095);
            }

            if (i % 2 == 1) {
                stats[i].setBackgroundColor(0x22000000);
            }

            ((KickOffTextView) stats[i].findViewById(R.id.title)).setLocalizedText(titles[i], new Object[]{"?"});
            i++;
        }

        // Switches the three special rows into their own display modes before any values arrive.
        stats[9].mom();
        stats[10].att();
        stats[11].matchPrize();

        // Stays hidden until finish runs; INVISIBLE rather than GONE keeps the block's space in
        // the layout.
        findViewById(R.id.statsBottom).setVisibility(INVISIBLE);

        // Replays any data, attendance or prizes that were set before attachment.
        populateStats();
        populateAttendance();
        populatePrizes();

        // The listener acts once: after the first layout pass, when real heights are known, it
        // calls updateDisplay and then removes itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

    /**
     * Holds the view weakly so a pending listener does not keep a detached view alive; if the view
     * has been collected, the callback does nothing.
     */
    private static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private WeakReference<MatchStatsView> ref;

        private LayoutListener(MatchStatsView view) {
            this.ref = new WeakReference<>(view);
        }

        @Override
        public void onGlobalLayout() {
            MatchStatsView view = ref.get();
            if (view == null) {
                return;
            }
            view.updateDisplay();
            // Below API 16 the older removeGlobalOnLayoutListener is used, because
            // removeOnGlobalLayoutListener does not exist there.
            if (Build.VERSION.SDK_INT < 16) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    /**
     * Example: a scroller 800 px tall with a 650 px summary gives h = 150, so the bottom block's
     * top margin grows by 150. The gap is added to the current margin, so each call with a
     * positive h adds again; finish also calls this.
     */
    public void updateDisplay() {
        View summary = findViewById(R.id.summary);

        // push the bottom block down by the free space left in the scroller
        int h = findViewById(R.id.summaryScroller).getHeight() - summary.getHeight();
        Log.i("MatchStatsView", "h : " + h);
        if (h > 0) {
            View bottom = findViewById(R.id.statsBottom);

            LayoutParams params = (LayoutParams) bottom.getLayoutParams();
            params.setMargins(params.leftMargin, h + params.topMargin, params.rightMargin, params.bottomMargin);
            bottom.requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    public void setStats(MatchStatsData data) {
        this.data = data;
        populateStats();
    }

    /**
     * Needs data and its match money to be non-null; populateStats only calls it in that case. The
     * man-of-the-match prize goes on the home side (index 0) or the away side (index 1), depending
     * on that player's team. Rows 0 to 8 get the amounts for both clubs.
     */
    private void finish() {
        findViewById(R.id.statsBottom).setVisibility(View.VISIBLE);

        if (data.getManOfTheMatch() != null) {
            stats[9].setMom(data.getManOfTheMatch());

            if (data.getManOfTheMatch().team.isHomeTeam()) {
                stats[9].setLeftPrizeOnly(data.getMatchMoney().mom[0]);
            } else {
                stats[9].setRightPrizeOnly(data.getMatchMoney().mom[1]);
            }
        }
        stats[10].setLeftPrizeOnly(data.getMatchMoney().att);

        MatchMoney money = data.getMatchMoney();
        if (money != null) {
            stats[0].setPrizes(money.go[0], money.go[1]);
            stats[1].setPrizes(money.sot[0], money.sot[1]);
            stats[2].setPrizes(money.co[0], money.co[1]);
            stats[3].setPrizes(money.pa[0], money.pa[1]);
            stats[4].setPrizes(money.po[0], money.po[1]);
            stats[5].setPrizes(money.of[0], money.of[1]);
            stats[6].setPrizes(money.fo[0], money.fo[1]);
            stats[7].setPrizes(money.y[0], money.y[1]);
            stats[8].setPrizes(money.r[0], money.r[1]);

            ((TextView) findViewById(R.id.money1)).setText(Formatter.format(money.tot[0]));
            ((TextView) findViewById(R.id.money2)).setText(Formatter.format(money.tot[1]));
        }

        updateDisplay();
    }

    public void setAttendance(int attendance) {
        this.attendance = attendance;
        populateAttendance();
    }

    public void setClubs(String clubId1, String clubId2) {
        this.clubId1 = clubId1;
        this.clubId2 = clubId2;
    }

    /**
     * A non-negative leagueLevel overrides both per-club prize levels; for example, leagueLevel 2
     * sets both to 2, while -1 keeps the prizeLevel1 and prizeLevel2 passed in. Null prize arrays
     * keep the earlier arrays, so a later call can change only the levels.
     */
    public void setPrizes(int[] prizes1, int[] prizes2, int leagueLevel, int prizeLevel1, int prizeLevel2) {
        if (leagueLevel < 0) {
            this.prizeLevel1 = prizeLevel1;
            this.prizeLevel2 = prizeLevel2;
        } else {
            this.prizeLevel1 = leagueLevel;
            this.prizeLevel2 = leagueLevel;
        }

        if (prizes1 != null) {
            this.prizes1 = prizes1;
        }
        if (prizes2 != null) {
            this.prizes2 = prizes2;
        }
        this.leagueLevel = leagueLevel;
        populatePrizes();
    }

    /**
     * Fills rows 0 to 8 from the data: row 1 gets shots on target together with total shots, and
     * row 4 gets possession as percentages.
     */
    private void populateStats() {
        if (stats != null && data != null) {
            stats[0].setValues(data.getGoals());
            stats[1].setDValues(data.getShotsOnTarget(), data.getShots());
            stats[2].setValues(data.getCorners());
            stats[3].setValues(data.getPassess());
            stats[4].setPercentages(data.getPossessPerc());
            stats[5].setValues(data.getOffsides());
            stats[6].setValues(data.getFouls());
            stats[7].setValues(data.getYellows());
            stats[8].setValues(data.getReds());

            if (data.getMatchMoney() != null) {
                finish();
            }
        }
    }

    private void populateAttendance() {
        if (stats != null && attendance > 0) {
            stats[10].setAttendance(attendance);
        }
    }

    private void populatePrizes() {
        if (stats != null && leagueLevel != Integer.MIN_VALUE) {
            stats[11].setMatchPrizes(prizes1, prizes2, leagueLevel, prizeLevel1, prizeLevel2);
        }
    }


}
