/*
 * Renders one league fixture row: two clubs with jerseys and names, an optional coloured group
 * badge, a score or kick-off time, and a live state. Data arrives through setMatchInfo and later
 * push calls (updateMatchTime, live, checkGoal), and populate only fills the row once both the
 * match and the bound child views exist. Three background activities share the view's state: a
 * one-second countdown on Globals.scheduler that refreshes the time near kick-off, a 500 ms blink
 * task for the live label, and a goal ball spin animation. Work done on the scheduler thread hands
 * UI changes to the handler or to the activity's UI thread, and close, also run on detach, stops
 * all three.
 */
package kickoff.ui.tournaments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kickoff.model.club.ClubInfo;
import kickoff.model.club.ClubInfoDetails;
import kickoff.model.tournament.MatchInfo;
import kickoff.model.tournament.MatchUpdateData;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.MatchTime;
import kickoff.util.ViewHelper;
import kickoff.util.listeners.MatchOpenerListener;

public class MatchInLeagueFixture extends RelativeLayout {
    private MatchInfo matchInfo;
    private KickOffTextView status;
    private KickOffTextView matchTimeTextView;
    private KickOffTextView scoreHome;
    private KickOffTextView scoreAway;
    private KickOffTextView middleScore;
    private KickOffTextView groupName;
    private KickOffTextView homeName;
    private KickOffTextView awayName;
    private ImageView homeJersey;
    private ImageView awayJersey;
    /**
     * Last computed kick-off display (day, time, diff); replaced by populate, updateMatchTime and
     * the seconds countdown, and read by the posted runnables.
     */
    public MatchTime matchTime;

    /**
     * Mirrors the last makeLive argument; blink checks it on each tick and stops the blink timer
     * once it is false.
     */
    private boolean live;
    /**
     * True when either club is the user's club; updateMatchTime then returns false in every
     * branch.
     */
    private boolean userMatch;
    private AnimatorSet ballAnimatorSet;
    private View ballHome;
    private View ballAway;
    private TextView liveText;
    /**
     * Future of the 500 ms blink task; non-null only while that task is scheduled, so schedule
     * starts at most one.
     */
    private Future timer;

    /**
     * Ticks left for the seconds countdown, set to diff + 1 and decremented by secondRunnable on
     * the UI thread.
     */
    private int timerCount;
    private Runnable secondCounter;
    /**
     * Volatile because both the scheduler thread and the UI thread cancel and clear it.
     */
    private volatile Future secondTimer;
    public Runnable secondRunnable;
    /**
     * Nesting level of the screen showing this row; at 0 the group badge is shown and the home
     * club name opens a club view at depth + 1.
     */
    private int depth;

    public MatchInLeagueFixture(Context context) {
        super(context);
    }

    public MatchInLeagueFixture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchInLeagueFixture(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
    }

    /**
     * Child views only exist after inflation, so they are bound here; populate then fills them if
     * setMatchInfo already ran, otherwise setMatchInfo fills them later.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.status = (KickOffTextView)this.findViewById(R.id.status);
        this.matchTimeTextView = (KickOffTextView)this.findViewById(R.id.matchTimeText);
        this.scoreHome = (KickOffTextView)this.findViewById(R.id.scoreHome);
        this.scoreAway = (KickOffTextView)this.findViewById(R.id.scoreAway);
        this.homeName = (KickOffTextView)this.findViewById(R.id.homeName);
        this.awayName = (KickOffTextView)this.findViewById(R.id.awayName);
        this.groupName = (KickOffTextView)this.findViewById(R.id.groupName);
        this.liveText = (KickOffTextView) this.findViewById(R.id.liveText);
        this.middleScore = (KickOffTextView)this.findViewById(R.id.middleScore);
        this.ballHome = this.findViewById(R.id.ballHome);
        this.ballAway = this.findViewById(R.id.ballAway);
        this.homeJersey = (ImageView)this.findViewById(R.id.homeJersey);
        this.awayJersey = (ImageView)this.findViewById(R.id.awayJersey);

        // Runs on the UI thread for each countdown tick posted by updateTimeSeconds: it shows the
        // latest matchTime, and once timerCount reaches zero it cancels the seconds timer and
        // clears secondCounter so a new countdown can start. With diff 5, timerCount starts at 6
        // and the sixth tick stops it.
        secondRunnable = new Runnable() {
            @Override
            public void run() {
            timerCount--;
            status.setText(matchTime.day);
            matchTimeTextView.setText(matchTime.time);
            if (secondCounter != null
                && timerCount <= 0) {
                if (secondTimer != null) {
                    secondTimer.cancel(false);
                    secondTimer = null;
                }
                secondCounter = null;
                }
            }
        };

        this.populate();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.close();
    }

    /**
     * Stops the seconds countdown, the blink timer and any ball animation; calling it again does
     * nothing more, since each step checks for null first.
     */
    public void close() {
        if (this.secondTimer != null) {
            this.secondTimer.cancel(false);
            this.secondTimer = null;
            this.secondCounter = null;
            Log.i("MatchInLeagueFixture", "Timers killed.");
        }
        cancelTimer();
        resetAnimations();
    }

    /**
     * Returns early until both a match and the bound views exist, with status standing for all
     * child views. It can run more than once, so each pass sets listeners, backgrounds, jerseys
     * and texts again from matchInfo.
     */
    private void populate() {
        if (this.matchInfo != null
            && this.status != null) {

            if (this.matchInfo.groupName != null
                && this.depth == 0
                ) {
                this.groupName.setVisibility(View.VISIBLE);
                GradientDrawable bgShape = (GradientDrawable)this.groupName.getBackground();
                // groupIndex must be within 0..31, the length of groupColors, and the badge
                // background must be a GradientDrawable or the cast throws.
                int color = this.groupColors[this.matchInfo.groupIndex];
                bgShape.setColor(color);
                this.groupName.setText(this.matchInfo.gName);
                this.groupName.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        GroupView gr = new GroupView();
                        gr.config(matchInfo.groupInfo, matchInfo.getStage());
                        // The context must be a MainActivity or the cast throws.
                        MainActivity activity = (MainActivity)MatchInLeagueFixture.this.getContext();
                        activity.openDialog(gr);

                    }
                });
            }
            // The home name opens a club view only at depth 0, while the away name below has no
            // depth check.
            homeName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if( depth == 0){
                        MainActivity activity = (MainActivity)MatchInLeagueFixture.this.getContext();
                        activity.openClubView(matchInfo.club1Id, depth+1);

                    }
                }
            });
            awayName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MainActivity activity = (MainActivity)MatchInLeagueFixture.this.getContext();
                    activity.openClubView(matchInfo.club2Id, depth+1);

                }
            });

            // Green background marks a match involving the user's club, blue any other; userMatch
            // is recorded here for updateMatchTime.
            if(this.matchInfo.club1Id.equals(Globals.data.club.id) || this.matchInfo.club2Id.equals(Globals.data.club.id)){
                this.userMatch = true;
                ViewHelper.setBackground(this, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_green) );
            } else {
                this.userMatch = false;
                ViewHelper.setBackground(this, getResources().getDrawable(R.drawable.market_bluebg) );
            }
            String score1 = "";
            String score2 = "";
            String middle = ":";
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // 46 dp in pixels for the jersey images; at density 2.0 this is 92 px.
            int size = (int) (46 * metrics.density);
            ClubInfoDetails homeDetails = null;
            ClubInfoDetails awayDetails = null;
            if ( this.matchInfo.club1 != null){
                homeDetails = this.matchInfo.club1.getDetails();
            }
            if ( this.matchInfo.club2 != null){
                awayDetails = this.matchInfo.club2.getDetails();
            }
            // Jerseys are cleared first so a club without details shows no image rather than one
            // left from an earlier populate.
            this.homeJersey.setImageDrawable(null);
            this.awayJersey.setImageDrawable(null);
            if(homeDetails != null)
                DrawableCacher.setJersey(homeJersey, homeDetails.j, homeDetails.j1, homeDetails.j2, homeDetails.j3, size, size);
            if(awayDetails != null)
                DrawableCacher.setJersey(awayJersey, awayDetails.j, awayDetails.j1, awayDetails.j2, awayDetails.j3, size, size);
            // The status char is passed as a one-character string; the result's day and time fill
            // the two labels, and its diff decides below whether a countdown starts.
            this.matchTime = Formatter.getMatchTime(matchInfo.matchTime, Character.toString(this.matchInfo.status));
            this.status.setText(this.matchTime.day);
            this.matchTimeTextView.setText(this.matchTime.time);
            // Waiting: white time and "-" between empty scores. Playing: scores shown and live.
            // Anything else: scores shown with the time dimmed to alpha 0xaa, about 67% opaque.
            if (this.matchInfo.isWaiting()) {

                this.status.setTextColor(Color.WHITE);
                this.matchTimeTextView.setTextColor(Color.WHITE);
                middle = "-";
                this.live = false;
            } else if (this.matchInfo.isPlaying()) {
                score1 = "" + this.matchInfo.score[0];
                score2 = "" + this.matchInfo.score[1];
                this.live = true;
            } else {

                score1 = ""+ this.matchInfo.score[0];
                score2 = ""+ this.matchInfo.score[1];
                this.status.setTextColor(0xaaffffff);
                this.matchTimeTextView.setTextColor(0xaaffffff);
                this.live = false;
            }

            this.middleScore.setText(middle);
            this.scoreHome.setText(score1);
            this.scoreAway.setText(score2);
            // makeLive runs after the scores are written, as its live branch only puts in 0:0 when
            // the home score is still empty.
            this.makeLive(this.live);

            String home1Name = "";
            String away1Name = "";
            if( matchInfo.club1 != null){
                home1Name = matchInfo.club1.name;
            }
            if( matchInfo.club2 != null){
                away1Name = matchInfo.club2.name;
            }
            this.homeName.setText(home1Name);
            this.awayName.setText(away1Name);


            // Below 60 a per-second countdown keeps the time labels current;
            // updateMatchTimeSeconds ignores the call if one is already running.
            if( this.matchTime.diff < 60) {
                this.updateMatchTimeSeconds(this.matchTime.diff);
            }

        }
    }

    /**
     * Starts at most one countdown on Globals.scheduler, ticking once per second from now. Each
     * tick recomputes the match time on the scheduler thread; while diff is not negative it posts
     * secondRunnable to the UI thread, and once diff turns negative it cancels itself.
     * secondRunnable also stops it after diff + 1 ticks, e.g. 46 ticks for diff 45.
     */
    private void updateMatchTimeSeconds(int diff){
        if( this.secondCounter != null)
            return;

        this.timerCount = diff + 1;
        this.secondCounter = new Runnable() {
            @Override
            public void run() {
                MatchTime matchTimeClone = Formatter.getMatchTime(matchInfo.matchTime, Character.toString(matchInfo.status));
                if( matchTimeClone.diff >= 0) {
                    updateTimeSeconds(matchTimeClone);
                } else {
                    if (secondTimer != null) {
                        secondTimer.cancel(false);
                        secondTimer = null;
                    }
                    secondCounter = null;
                }
            }
        };

        if (this.secondCounter != null)
            this.secondTimer = Globals.scheduler.scheduleAtFixedRate(this.secondCounter, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Called from the scheduler thread; matchTime is swapped here, and the labels change only
     * inside the posted runnable on the handler's thread.
     */
    private void updateTimeSeconds(MatchTime matchTimeClone) {
        this.matchTime = matchTimeClone;
        handler.post(this.secondRunnable);
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view.
     */
    final Handler handler = new Handler();

    /**
     * Stores the match and depth and populates at once; before attach populate returns early and
     * onAttachedToWindow fills the views instead.
     */
    public void setMatchInfo(MatchInfo match, int depth) {
        this.matchInfo = match;
        this.depth = depth;
        populate();
    }

    /**
     * Same instance, or the same home and away ids in that order; mInfo and this row's match must
     * be set.
     */
    public boolean isMatch(MatchInfo mInfo){
        return (mInfo == this.matchInfo) || (mInfo.club1Id.equals(this.matchInfo.club1Id) && mInfo.club2Id.equals(this.matchInfo.club2Id));
    }

    /**
     * Returns false once the match has ended ('e'). For a playing match ('p') it switches to live
     * on the UI thread and returns !userMatch. Otherwise it may start the seconds countdown and
     * returns true only for other clubs' matches with diff in 0..19: diff 15 gives true, diff 20
     * or -1 gives false.
     */
    public boolean updateMatchTime(MatchTime time){
        if(this.matchInfo.status == 'e')
            return false;

        this.matchTime = time;

        // Label updates go through the handler and check for null, as the views are only bound on
        // attach.
        handler.post(new Runnable() {
            @Override
        public void run() {
                if (status != null) {
                    status.setText(MatchInLeagueFixture.this.matchTime.day);
                }

                if (matchTimeTextView != null) {
                    matchTimeTextView.setText(MatchInLeagueFixture.this.matchTime.time);
                }
            }
        });

        if(this.matchInfo.status == 'p'){
            handler.post(new Runnable() {
            @Override
            public void run() {
                    makeLive(true);
                }
            });
            return !userMatch;

        } else if(this.matchTime.diff < 60) {
            this.updateMatchTimeSeconds(this.matchTime.diff);

        }
        return !userMatch &&
                this.matchTime.diff >= 0 &&
                this.matchTime.diff < 20;
    }


    /**
     * Applies a live update: a missing score counts as 0:0, goals are found against the stored
     * score, ended == 1 finishes the match, and any other value marks it playing ('p') and live.
     */
    public void live(MatchUpdateData updateData){
        if(updateData.score == null)
            updateData.score = new int[]{0,0};

        this.checkGoal(updateData.score);

        Log.i(this.getClass().getName(), "updateData.ended = " + updateData.ended);

        if(updateData.ended == 1 ) {
            this.finish();
        } else {
            this.matchInfo.status = 'p';
            this.makeLive(true);
        }
    }

    /**
     * Compares each side with matchInfo.score, stores the new value and spins that side's ball
     * when it changed; the text is written either way. Both arrays need at least two entries. If
     * both sides change in one call, the away spin cancels and replaces the home one.
     */
    public void checkGoal(int[] newScore){
        if(this.matchInfo.score[0] != newScore[0]){
            this.matchInfo.score[0] = newScore[0];
            this.scoreHome.setText("" + newScore[0]);
            startBallAnimation(true);

        } else
            this.scoreHome.setText("" + newScore[0]);

        if(this.matchInfo.score[1] != newScore[1]){
            this.matchInfo.score[1] = newScore[1];
            this.scoreAway.setText("" + newScore[1]);
            startBallAnimation(false);

        } else
            this.scoreAway.setText("" + newScore[1]);
    }

    /**
     * Live hides the day and time labels, fills an empty score with 0:0, uses black text on the
     * live background, makes the score box open the match view and starts the blink timer. Not
     * live shows the labels, uses white text on the plain background, makes a finished match's box
     * open the end-of-match view, and stops animations and the blink timer.
     */
    private void makeLive(boolean live) {
        int set = View.VISIBLE;
        View scoreLayout = this.findViewById(R.id.scoreLayout);
        this.live = live;

        if(live){
            set = View.INVISIBLE;
            if(this.scoreHome.getText().equals("")){
                this.scoreHome.setText("0");
                this.scoreAway.setText("0");
                this.middleScore.setText(":");
            }
            ViewHelper.setBackground(scoreLayout, getResources().getDrawable(R.drawable.score_live_bg) );

            this.scoreHome.setTextColor(Color.BLACK);
            this.scoreAway.setTextColor(Color.BLACK);
            this.middleScore.setTextColor(Color.BLACK);
            // Without a loaded club, the user's own club is built from Globals data and any other
            // becomes a placeholder ClubInfo named "FC" in fixed white and grey, so the match
            // opener gets a club for each side.
            ClubInfo fakeClub1 = this.matchInfo.club1;
            if( fakeClub1 == null)
                if(Globals.data.club.id.equals(this.matchInfo.club1Id))
                    fakeClub1 = Globals.data.club.createClubInfo();
                else
                    fakeClub1 = ClubInfo.create(this.matchInfo.club1Id, "FC", 1,1,0, Color.WHITE, 0xff878787, 1, 0, Color.WHITE, 0xff878787);

            ClubInfo fakeClub2 = this.matchInfo.club2;
            if( fakeClub2 == null)
                if(Globals.data.club.id.equals(this.matchInfo.club2Id))
                    fakeClub2 = Globals.data.club.createClubInfo();
                else
                    fakeClub2 = ClubInfo.create(this.matchInfo.club2Id, "FC", 1,1,0, Color.WHITE, 0xff878787, 1, 0, Color.WHITE, 0xff878787);

            // The context must be an Activity for this cast.
            this.findViewById(R.id.scoreLayout).setOnClickListener(new MatchOpenerListener((Activity)this.getContext(), this.matchInfo.getTournamentFullId(), fakeClub1, fakeClub2));

            this.schedule();
        } else {
            this.scoreHome.setTextColor(Color.WHITE);
            this.scoreAway.setTextColor(Color.WHITE);
            this.middleScore.setTextColor(Color.WHITE);

            if (this.matchInfo.isFinished()) {
                scoreLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        MainActivity activity = (MainActivity) MatchInLeagueFixture.this.getContext();
                        activity.openEndMatchView(matchInfo);
                    }
                });
            }
            scoreLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.scorebg));
            this.resetAnimations();
            this.cancelTimer();
        }

        this.status.setVisibility(set);
        this.matchTimeTextView.setVisibility(set);
    }

    /**
     * Also stops the blink timer. Cancelling the ball set fires the listener from
     * startBallAnimation, which hides both balls and shows the scores again.
     */
    public void resetAnimations() {
        this.cancelTimer();
        if (this.ballAnimatorSet != null){
            this.ballAnimatorSet.cancel();
            this.ballAnimatorSet = null;
        }
    }

    /**
     * Status 'e' makes later updateMatchTime calls return false. The match time is shown as
     * HH:mm.
     */
    private void finish(){
        this.status.setLocalizedText("match.played");
        this.status.setTextColor(0xaaffffff);
        this.matchTimeTextView.setTextColor(0xaaffffff);
        this.matchInfo.status = 'e';
        Calendar matchDateCal = Formatter.getMatchDate(this.matchTime.diff);
        this.matchTimeTextView.setText(kickoff.util.Formatter.doubleDigit(matchDateCal.get(Calendar.HOUR_OF_DAY))
                + ":"
                + kickoff.util.Formatter.doubleDigit(matchDateCal.get(Calendar.MINUTE)));
        this.makeLive(false);

    }

    /**
     * Replaces the scoring side's number with its ball view and spins it 1800 degrees, five full
     * turns, over 2000 ms. A running spin is cancelled first and both sides restored, so at most
     * one ball shows.
     */
    private void startBallAnimation(boolean home) {
        if(this.ballAnimatorSet != null){
            this.ballAnimatorSet.cancel();
            this.ballHome.setVisibility(View.GONE);
            this.ballAway.setVisibility(View.GONE);
            this.scoreHome.setVisibility(View.VISIBLE);
            this.scoreAway.setVisibility(View.VISIBLE);
        }
        this.ballAnimatorSet = new AnimatorSet();
        View target;
        float degreesBall = 1800;

        if(home){
            target = this.ballHome;
            this.scoreHome.setVisibility(View.GONE);
        } else {
            target = this.ballAway;
            this.scoreAway.setVisibility(View.GONE);
        }
        target.setVisibility(View.VISIBLE);
        ObjectAnimator a = ObjectAnimator.ofFloat(target, "rotation", 0, degreesBall);
        this.ballAnimatorSet.playTogether(a);
        this.ballAnimatorSet.setDuration(2000);
        this.ballAnimatorSet.start();
        // End and cancel both clear ballAnimatorSet and bring the scores back, so a finished or
        // interrupted spin leaves both numbers visible.
        this.ballAnimatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                ballAnimatorSet = null;
                ballHome.setVisibility(View.GONE);
                ballAway.setVisibility(View.GONE);
                scoreHome.setVisibility(View.VISIBLE);
                scoreAway.setVisibility(View.VISIBLE);
            }

            public void onAnimationCancel(Animator animator) {
                ballAnimatorSet = null;
                ballHome.setVisibility(View.GONE);
                ballAway.setVisibility(View.GONE);
                scoreHome.setVisibility(View.VISIBLE);
                scoreAway.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Group badge colours indexed by matchInfo.groupIndex; 32 entries, so valid indices are 0..31.
     */
    public static final int[] groupColors = new int[]{
        0xff333333,
        0xff880000,
        0xff005500,
        0xff000055,
        0xff442200,
        0xff440044,
        0xff004444,
        0xff224466,
        0xff555555,
        0xff990000,
        0xff007700,
        0xff000077,
        0xff663300,
        0xff660066,
        0xff006666,
        0xff336688,
        0xff777777,
        0xffaa0000,
        0xff009900,
        0xff000099,
        0xff884400,
        0xff880088,
        0xff008888,
        0xff448888,
        0xff868686,
        0xffcc0000,
        0xff00bb00,
        0xff0000bb,
        0xffaa5500,
        0xffaa00aa,
        0xff00aaaa,
        0xff5599aa
    };

    public MatchInfo getMatchInfo(){
        return this.matchInfo;
    }

    /**
     * Does nothing when no blink timer runs; otherwise hides the live label, cancels without
     * interrupting a running tick, and purges cancelled tasks from the shared scheduler's queue.
     */
    private void cancelTimer(){
        if(this.timer == null)
            return;

        this.liveText.setVisibility(View.INVISIBLE);
        this.timer.cancel(false);
        this.timer = null;
        Globals.scheduler.purge();
        Log.i("MILF", "Timer cancelled");
    }
    /**
     * Runs on the UI thread every 500 ms, so the live label shows and hides in a one-second cycle;
     * once live is false it stops its own timer.
     */
    private void blink() {
        if( this.liveText == null)
            return;
        if(this.live) {
            this.liveText.setVisibility(this.liveText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        } else {
            this.cancelTimer();
        }
    }

    /**
     * Keeps a single blink timer; the future is handed to the animator so it can cancel itself
     * once the view is gone.
     */
    private void schedule() {
        if(this.timer != null)
            return;

        MatchLiveAnimator anim = new MatchLiveAnimator(this);
        this.timer = Globals.scheduler.scheduleAtFixedRate(anim, 0, 500, TimeUnit.MILLISECONDS);
        anim.timer = this.timer;

    }

    /**
     * Null ids never match; this row's match must be set.
     */
    public boolean isMatch(String club1Id, String club2Id){
        return club1Id != null
            && club2Id != null
            && this.matchInfo.club1Id.equals(club1Id)
            && this.matchInfo.club2Id.equals(club2Id);
    }

    /**
     * Home id followed by away id, e.g. "a1" and "b2" give "a1b2".
     */
    public String getMapKey(){
        return this.matchInfo.club1Id + this.matchInfo.club2Id;
    }

    // Periodically toggles the live indicator on the UI thread while the fixture is still referenced.
    private static final class MatchLiveAnimator implements Runnable {
        /**
         * Weak so the scheduler's repeating task does not keep the view in memory.
         */
        private final WeakReference<MatchInLeagueFixture> ref;
        /**
         * Set by schedule right after scheduling and used to cancel this task once the view has
         * been collected.
         */
        private Future timer;
        private final BlinkTask blinkTask;

        private MatchLiveAnimator(MatchInLeagueFixture ref) {
            this.ref = new WeakReference<>(ref);
            // BlinkTask holds its own weak reference and is reused for every tick.
            this.blinkTask = new BlinkTask(this.ref.get());
        }

        @Override
        public void run() {


            // Runs on the scheduler thread; when the view is gone it cancels its own future,
            // otherwise it hands blink to the UI thread, the only thread allowed to change views.
            // The context must be an Activity.
            if (this.ref.get() == null) {
                Log.i("MILF.MatchLiveAnimator", "MatchInLeagueFixture ref is NULL!");
                if(this.timer != null) {
                    this.timer.cancel(false);
                    Globals.scheduler.purge();
                }
                return;
            }
            ((Activity) this.ref.get().getContext()).runOnUiThread(this.blinkTask);
        }

        private static class BlinkTask implements Runnable {
            private final WeakReference<MatchInLeagueFixture> ref;

            private BlinkTask(MatchInLeagueFixture ref) {
                this.ref = new WeakReference<>(ref);
            }

            public void run() {
                // The view may be collected between the tick and this run, so the reference is
                // checked again.
                if (this.ref.get() == null) {
                    Log.i("MatchInLeagueFixture.R", "MatchInLeagueFixture ref is NULL!");
                    return;
                }
                this.ref.get().blink();
            }


        }
    }

}
