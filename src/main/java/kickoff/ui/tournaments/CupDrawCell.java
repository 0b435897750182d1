/*
 * Draws one tie of a cup bracket as a list cell: two club rows with logos, names, one or two
 * columns of leg scores and an optional penalty count, coloured by result and by whether a row is
 * the club in Globals.data.club. Child views are looked up in onAttachedToWindow, and the match
 * data arrives through config. Both call populate, which does nothing until the other has
 * happened, so the cell fills in whichever comes last. populate chooses a single-leg or two-leg
 * layout from whether a second match is present. It then sets texts, logos, click handlers that
 * open club or match screens in MainActivity, and backgrounds, while CustomOnTouchListener shows a
 * highlight during a press.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.model.club.ClubInfoDetails;
import kickoff.model.tournament.MatchInfo;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.ViewHelper;

public class CupDrawCell extends RelativeLayout {

    private View container1;
    private View container2;
    private ImageView logo1;
    private ImageView logo2;
    private TextView clubName1;
    private TextView clubName2;
    private TextView score11;
    private TextView score12;
    private TextView score21;
    private TextView score22;
    private TextView penalty1;
    private TextView penalty2;

    /**
     * First leg, or the only match of a single-leg tie; its club1 and club2 define the top and
     * bottom rows for names, logos, clicks and colours.
     */
    private MatchInfo match1;
    /**
     * Second leg, null for single-leg ties; its home club is the bottom row's club, which is why
     * its scores and penalties are read crosswise in populate.
     */
    private MatchInfo match2;
    /**
     * When true the cell is drawn as an empty placeholder with no club data.
     */
    private boolean idle;
    /**
     * Pixel height of the cell content; each club row gets half of it minus one pixel.
     */
    private int innerHeight;

    /**
     * Set by config; populate refuses to run before it, because match1 would still be null.
     */
    private boolean configDone;
    private boolean last = false;
    /**
     * Position last passed to config; starts at -1 so the first config call is never skipped.
     */
    private int index = -1;

    private View cellContainer;

    /**
     * The five logo parameters last requested per row, kept so a repeated populate for the same
     * club doesn't request the logo again.
     */
    private int[] logoInfo1, logoInfo2;

    /**
     * Per row: the club container followed by its two score views, indexed 0 to 2 by the
     * background code.
     */
    private View[] club1Views, club2Views;

    public CupDrawCell(Context context) {
        super(context);
    }

    public CupDrawCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resolves the child views by id once the cell is attached, then calls populate so that data
     * from an earlier config is drawn now.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        logo1 = (ImageView) findViewById(R.id.logo1);
        logo2 = (ImageView) findViewById(R.id.logo2);

        clubName1 = (TextView) findViewById(R.id.clubName1);
        clubName2 = (TextView) findViewById(R.id.clubName2);

        score11 = (TextView) findViewById(R.id.team1score1);
        score12 = (TextView) findViewById(R.id.team1score2);
        score21 = (TextView) findViewById(R.id.team2score1);
        score22 = (TextView) findViewById(R.id.team2score2);

        penalty1 = (TextView) findViewById(R.id.penalty1);
        penalty2 = (TextView) findViewById(R.id.penalty2);

        container1 = findViewById(R.id.clubContainer1);
        container2 = findViewById(R.id.clubContainer2);

        // Grouping a row's views lets setFinishedStageBg and clearUI style a whole row by picking
        // one array.
        club1Views = new View[] { container1, score11, score12 };
        club2Views = new View[] { container2, score21, score22 };

        cellContainer = findViewById(R.id.cellContainer);

        populate();
    }

    /**
     * Stores the data for one list position and redraws. If index equals the last configured
     * position, the call returns at once and all of its other arguments are dropped, so a rebind
     * of the same position keeps the earlier data and height.
     */
    public void config(
            MatchInfo match1,
            MatchInfo match2,
            boolean idle,
            int index,
            boolean last,
            int innerHeight) {

        if (this.index == index) return;

        this.innerHeight = innerHeight;
        this.index = index;
        this.last = last;
        this.match1 = match1;
        this.match2 = match2;
        this.idle = idle;

        configDone = true;
        populate();
    }

    /**
     * Sets a fixed height on a child, creating match-parent-width params if it has none yet; the
     * cast requires the child's params to be RelativeLayout params.
     */
    private void setHeight(View view, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (params == null)
            params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        else
            params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Runs only after both config and onAttachedToWindow, checked through configDone and logo1.
     */
    public void populate() {

        if (!configDone) return;
        if (logo1 == null) return;

        // Idle cells are cleared and return early without setting heights or listeners; in the
        // last round the score11 and score21 column is removed as well.
        if (idle) {
            clearUI();

            if (last) {
                score11.setVisibility(View.GONE);
                score21.setVisibility(View.GONE);
            }

            return;
        }

        // Example: innerHeight 100 gives the cell 100 px and each club row 49 px, leaving 2 px of
        // the 100 unused by the rows.
        setHeight(cellContainer, innerHeight);
        setHeight(container1, innerHeight/2 - 1);
        setHeight(container2, innerHeight/2 - 1);

        // SETTING OPEN VIEW LISTENER
        container1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity)getContext();
                activity.openClubView(match1.club1Id, 1);
            }
        });

        // The bottom row opens club2 of match1, the same club whose name and logo it shows.
        container2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity)getContext();
                activity.openClubView(match1.club2Id, 1);
            }
        });

        // TEAM NAMES
        clubName1.setText(match1.club1 == null ? null : match1.club1.name);
        clubName2.setText(match1.club2 == null ? null : match1.club2.name);

        // GETTING LOGOS
        ClubInfoDetails detail1 = match1.club1 == null ? null : match1.club1.getDetails();
        ClubInfoDetails detail2 = match1.club2 == null ? null : match1.club2.getDetails();

        // Logo edge of 40 dp converted to pixels; at density 2.0 that is 80 px.
        int size = (int)(40*getResources().getDisplayMetrics().density);
        // The logo is requested only when the five values differ from the last request. The image
        // is cleared first so the previous club's logo isn't left in place, and with no details it
        // is just cleared while logoInfo1 keeps its old values.
        if (detail1 != null && (logoInfo1 == null
                || logoInfo1[0] != detail1.lo || logoInfo1[1] != detail1.ta || logoInfo1[2] != detail1.c1 || logoInfo1[3] != detail1.c2 || logoInfo1[4] != detail1.c3)) {

            logo1.setImageDrawable(null);
            logoInfo1 = new int[] { detail1.lo, detail1.ta, detail1.c1, detail1.c2, detail1.c3 };
            DrawableCacher.setLogo(logo1, detail1.lo, detail1.ta, detail1.c1, detail1.c2, detail1.c3, size, size);
        }
        else if (detail1 == null) {
            logo1.setImageDrawable(null);
        }

        if (detail2 != null && (logoInfo2 == null
            || logoInfo2[0] != detail2.lo || logoInfo2[1] != detail2.ta || logoInfo2[2] != detail2.c1 || logoInfo2[3] != detail2.c2 || logoInfo2[4] != detail2.c3)) {

            logo2.setImageDrawable(null);
            logoInfo2 = new int[] { detail2.lo, detail2.ta, detail2.c1, detail2.c2, detail2.c3 };
            DrawableCacher.setLogo(logo2, detail2.lo, detail2.ta, detail2.c1, detail2.c2, detail2.c3, size, size);
        }
        else if (detail2 == null) {
            logo2.setImageDrawable(null);
        }

        // SCORES
        boolean bTwoLegs = populateScores(match2, score22, score12);

        if (bTwoLegs) {

            score11.setVisibility(VISIBLE);
            score12.setVisibility(VISIBLE);
            score21.setVisibility(VISIBLE);

            // First-leg scores fill score11 and score21, while score12 and score22 already hold
            // the second leg.
            populateScores(match1, score11, score21);

            // Finished first leg: tapping either of its scores opens the end-match view of match1,
            // and pressing one highlights both.
            if (match1.isFinished()) {

                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity activity = (MainActivity)getContext();
                        activity.openEndMatchView(match1);
                    }
                };

                score11.setOnClickListener(listener);
                score21.setOnClickListener(listener);

                OnTouchListener listener2 = new CustomOnTouchListener(score11, score21);
                score11.setOnTouchListener(listener2);
                score21.setOnTouchListener(listener2);
            }
            else {
                score11.setOnClickListener(null);
                score21.setOnClickListener(null);

                score11.setOnTouchListener(null);
                score21.setOnTouchListener(null);
            }

            // The tie's colouring and penalty display depend only on whether the second leg is
            // finished.
            if (match2.isFinished()) {

                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity activity = (MainActivity)getContext();
                        activity.openEndMatchView(match2);
                    }
                };

                score12.setOnClickListener(listener);
                score22.setOnClickListener(listener);

                int _score1 = 0;
                int _score2 = 0;

                // Without penalties, each side's aggregate is weighted by 1000 and its away goals
                // by 10, so the aggregate decides first and away goals break a level aggregate.
                // Example: match1 1-0 and match2 2-1 give the top club 2 goals with 1 away (2010)
                // and the bottom club 2 goals with 0 away (2000), so the top club wins.
                if (match2.pscore == null) {
                    _score1 = (match1.score[0] + match2.score[1])*1000 + (match2.score[1]*10);
                    _score2 = (match1.score[1] + match2.score[0])*1000 + (match1.score[1]*10);

                    penalty1.setVisibility(View.INVISIBLE);
                    penalty2.setVisibility(View.INVISIBLE);
                }
                else {
                    // Penalties are read crosswise too: pscore[1] is the top club's count because
                    // match2 has the clubs swapped.
                    _score1 = match2.pscore[1];
                    _score2 = match2.pscore[0];

                    penalty1.setVisibility(View.VISIBLE);
                    penalty2.setVisibility(View.VISIBLE);

                    penalty1.setText(_score1 + "");
                    penalty2.setText(_score2 + "");

                    // Penalty digits open the second leg's end-match view, the same as its scores.
                    penalty1.setOnClickListener(listener);
                    penalty2.setOnClickListener(listener);
                }

                setFinishedStageBg(_score1, _score2);

                // Pressing either second-leg score, or a penalty digit when penalties are shown,
                // highlights both second-leg scores.
                OnTouchListener listener2 = new CustomOnTouchListener(score12, score22);
                score12.setOnTouchListener(listener2);
                score22.setOnTouchListener(listener2);

                if (match2.pscore != null) {
                    penalty1.setOnTouchListener(listener2);
                    penalty2.setOnTouchListener(listener2);
                }
            }
            else {
                // Unfinished second leg: handlers and penalties are removed, and the whole tie
                // gets the waiting colours.
                score12.setOnClickListener(null);
                score22.setOnClickListener(null);

                score12.setOnTouchListener(null);
                score22.setOnTouchListener(null);

                penalty1.setVisibility(View.INVISIBLE);
                penalty2.setVisibility(View.INVISIBLE);

                penalty1.setOnClickListener(null);
                penalty2.setOnClickListener(null);

                penalty1.setOnTouchListener(null);
                penalty2.setOnTouchListener(null);

                setWaitingBg();
            }
        }
        else {
            // Single leg: the lone match goes into score12 and score22, and the other score column
            // is removed from the layout.
            populateScores(match1, score12, score22);

            score11.setVisibility(GONE);
            score21.setVisibility(GONE);

            if (match1.isFinished()) {

                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity activity = (MainActivity)getContext();
                        activity.openEndMatchView(match1);
                    }
                };

                score12.setOnClickListener(listener);
                score22.setOnClickListener(listener);

                int _score1 = 0;
                int _score2 = 0;

                // Without penalties the plain score decides; otherwise the penalty counts decide,
                // and they are also shown.
                if (match1.pscore == null) {
                    _score1 = match1.score[0];
                    _score2 = match1.score[1];

                    penalty1.setVisibility(View.INVISIBLE);
                    penalty2.setVisibility(View.INVISIBLE);
                }
                else {
                    _score1 = match1.pscore[0];
                    _score2 = match1.pscore[1];

                    penalty1.setVisibility(View.VISIBLE);
                    penalty2.setVisibility(View.VISIBLE);

                    penalty1.setText(_score1 + "");
                    penalty2.setText(_score2 + "");

                    penalty1.setOnClickListener(listener);
                    penalty2.setOnClickListener(listener);
                }

                setFinishedStageBg(_score1, _score2);

                OnTouchListener listener2 = new CustomOnTouchListener(score12, score22);
                score12.setOnTouchListener(listener2);
                score22.setOnTouchListener(listener2);

                if (match1.pscore != null) {
                    penalty1.setOnTouchListener(listener2);
                    penalty2.setOnTouchListener(listener2);
                }
            }
            else {

                // Unfinished match: waiting colours first, then score handlers and penalty views
                // are cleared.
                setWaitingBg();

                score12.setOnClickListener(null);
                score22.setOnClickListener(null);

                score12.setOnTouchListener(null);
                score22.setOnTouchListener(null);

                penalty1.setVisibility(View.INVISIBLE);
                penalty2.setVisibility(View.INVISIBLE);

                penalty1.setOnClickListener(null);
                penalty2.setOnClickListener(null);

                penalty1.setOnTouchListener(null);
                penalty2.setOnTouchListener(null);
            }
        }

        // BACKGROUND
        container1.setOnTouchListener(new CustomOnTouchListener(container1));
        container2.setOnTouchListener(new CustomOnTouchListener(container2));
    }

    /**
     * Colours a tie before it has a result: a row whose club id equals Globals.data.club.id gets
     * the own-club background with white, shadowed text; other rows get white with black text and
     * a transparent shadow. All four score views are white.
     */
    private void setWaitingBg() {

        if (match1.club1Id.equals(Globals.data.club.id)) {
            container1.setBackgroundResource(R.drawable.cup_draw_own_bg);
            clubName1.setTextColor(0xFFFFFFFF);
            clubName1.setShadowLayer(1, 2, 2, 0xFF000000);
        }
        else {
            container1.setBackgroundResource(R.drawable.cup_draw_white_bg);
            clubName1.setTextColor(0xFF000000);
            clubName1.setShadowLayer(1, 2, 2, 0);
        }

        if (match1.club2Id.equals(Globals.data.club.id)) {
            container2.setBackgroundResource(R.drawable.cup_draw_own_bg);
            clubName2.setTextColor(0xFFFFFFFF);
            clubName2.setShadowLayer(1, 2, 2, 0xFF000000);
        }
        else {
            container2.setBackgroundResource(R.drawable.cup_draw_white_bg);
            clubName2.setTextColor(0xFF000000);
            clubName2.setShadowLayer(1, 2, 2, 0);
        }

        score11.setBackgroundResource(R.drawable.cup_draw_white_bg);
        score12.setBackgroundResource(R.drawable.cup_draw_white_bg);
        score21.setBackgroundResource(R.drawable.cup_draw_white_bg);
        score22.setBackgroundResource(R.drawable.cup_draw_white_bg);
    }

    /**
     * Colours a decided tie. A strictly higher _score1 makes the top club the winner; otherwise,
     * equal values included, the bottom club wins. The winner's scores stay white and the loser's
     * get the loser background. The container of the club matching Globals.data.club.id gets the
     * own-club background whether that club won or lost.
     */
    private void setFinishedStageBg(int _score1, int _score2) {

        String winner;
        String loser;
        View[] winnerViews;
        View[] loserViews;
        TextView winnerView;
        TextView loserView;

        if (_score1 > _score2) {
            winner = match1.club1Id;
            loser = match1.club2Id;
            winnerViews = club1Views;
            loserViews = club2Views;
            winnerView = clubName1;
            loserView = clubName2;
        }
        else {
            winner = match1.club2Id;
            loser = match1.club1Id;
            winnerViews = club2Views;
            loserViews = club1Views;
            winnerView = clubName2;
            loserView = clubName1;
        }

        if (winner.equals(Globals.data.club.id)) {
            winnerViews[0].setBackgroundResource(R.drawable.cup_draw_own_bg);
            winnerView.setTextColor(0xFFFFFFFF);
            winnerView.setShadowLayer(1, 2, 2, 0xFF000000);
        }
        else {
            winnerViews[0].setBackgroundResource(R.drawable.cup_draw_white_bg);
            winnerView.setTextColor(0xFF000000);
            winnerView.setShadowLayer(1, 2, 2, 0);
        }

        winnerViews[1].setBackgroundResource(R.drawable.cup_draw_white_bg);
        winnerViews[2].setBackgroundResource(R.drawable.cup_draw_white_bg);

        if (loser.equals(Globals.data.club.id)) {
            loserViews[0].setBackgroundResource(R.drawable.cup_draw_own_bg);
            loserView.setTextColor(0xFFFFFFFF);
            loserView.setShadowLayer(1, 2, 2, 0xFF000000);
        }
        else {
            loserViews[0].setBackgroundResource(R.drawable.cup_draw_loser_bg);
            loserView.setTextColor(0xFF000000);
            loserView.setShadowLayer(1, 2, 2, 0);
        }

        loserViews[1].setBackgroundResource(R.drawable.cup_draw_loser_bg);
        loserViews[2].setBackgroundResource(R.drawable.cup_draw_loser_bg);
    }

    /**
     * Resets the cell to its idle look: empty names and scores, hidden penalties, no container
     * clicks, and idle backgrounds on all six row views. Logos, touch listeners and score click
     * listeners are left as they were.
     */
    protected void clearUI() {

        clubName1.setText(null);
        clubName2.setText(null);

        score11.setText(null);
        score12.setText(null);

        score21.setText(null);
        score22.setText(null);

        penalty1.setVisibility(View.INVISIBLE);
        penalty2.setVisibility(View.INVISIBLE);

        container1.setOnClickListener(null);
        container2.setOnClickListener(null);

        club1Views[0].setBackgroundResource(R.drawable.cup_draw_idle_bg);
        club1Views[1].setBackgroundResource(R.drawable.cup_draw_idle_bg);
        club1Views[2].setBackgroundResource(R.drawable.cup_draw_idle_bg);

        club2Views[0].setBackgroundResource(R.drawable.cup_draw_idle_bg);
        club2Views[1].setBackgroundResource(R.drawable.cup_draw_idle_bg);
        club2Views[2].setBackgroundResource(R.drawable.cup_draw_idle_bg);
    }

    /**
     * Writes a match's two scores into the given views, or a dash in each while isWaiting. A null
     * match leaves both views untouched and returns false, which populate uses to tell a
     * single-leg tie from a two-leg one.
     */
    protected boolean populateScores(MatchInfo match, TextView score_HOME, TextView score_AWAY) {

        if (match == null) return false;

        if (match.isWaiting()) {
            score_HOME.setText("-");
            score_AWAY.setText("-");
        }
        else {
            score_HOME.setText(match.score[0] + "");
            score_AWAY.setText(match.score[1] + "");
        }

        return true;
    }

    /**
     * Press feedback: on ACTION_DOWN each view's current background is saved, unless one is
     * already saved, and replaced by the highlight; ACTION_UP or ACTION_CANCEL puts the saved
     * drawables back. onTouch returns false so click listeners still receive the gesture.
     */
    private class CustomOnTouchListener implements OnTouchListener {

        private View view1, view2;
        private Drawable bgDrawable1, bgDrawable2;

        /**
         * Captures the background at construction, while the two-view form captures it on the
         * first press.
         */
        CustomOnTouchListener(View view1) {
            this.view1 = view1;
            if (view1 != null) bgDrawable1 = view1.getBackground();
        }

        CustomOnTouchListener(View view1, View view2) {
            this.view1 = view1;
            this.view2 = view2;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (view1 != null) {
                    // Once saved, a drawable stays for the listener's lifetime; populate creates
                    // fresh listeners on each run.
                    if (bgDrawable1 == null) bgDrawable1 = view1.getBackground();
                    view1.setBackgroundResource(R.drawable.cup_draw_highlight_bg);
                }
                if (view2 != null) {
                    if (bgDrawable2 == null) bgDrawable2 = view2.getBackground();
                    view2.setBackgroundResource(R.drawable.cup_draw_highlight_bg);
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (view1 != null) ViewHelper.setBackground(view1, bgDrawable1);
                if (view2 != null) ViewHelper.setBackground(view2, bgDrawable2);
            }

            return false;
        }
    }
}
