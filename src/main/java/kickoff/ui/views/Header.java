/*
 * Shows the club's money and tokens and the active tournament's next or live match in a header
 * bar, and also offers a welcome mode with separate token and money buttons and a token-count
 * animation. After inflation, init binds the child views, fills in the funds from Globals.data and
 * starts a task on Globals.scheduler that repeats every second. That task holds the header only
 * through weak references. It posts updateMatchTime to the UI thread while the updateMatchTime
 * flag is true, and checkFinishLive while it is false. makeLive switches to live styling and
 * clears the flag, and finishLive restores next-match styling and sets it again. The timer is
 * cancelled on detach and started again on attach.
 */
package kickoff.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kickoff.model.club.ClubInfo;
import kickoff.model.club.ClubInfoDetails;
import kickoff.model.club.ClubLeagueInfo;
import kickoff.model.club.NextMatchInfo;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.MatchTime;
import kickoff.util.Settings;
import kickoff.util.listeners.MatchOpenerListener;

public class Header extends RelativeLayout {

    private static final String NAME = "Header";

    /**
     * Kept for the opponent click handler in setOpponent, which casts it to MainActivity.
     */
    private Context context;
    private TextView moneyText;
    private TextView tokenText;
    private KickOffTextView nextMatch;
    private KickOffTextView matchTime;
    private KickOffTextView opponentClub;
    private ImageView opLogo;
    private Triangle tri1, tri2;
    private View standartHeader, fakeInfoView;
    private KickoffButton fakeTokenButton, fakeMoneyButton;

    private Button infoButton;

    private long cm, cc;

    /**
     * Handle of the repeating MatchUpdater. A null value means nothing is scheduled, and both init
     * and onAttachedToWindow check for null before scheduling.
     */
    private Future timer;

    /**
     * Picks what each timer tick runs: updateMatchTime when true, and checkFinishLive when false,
     * which is the state while a match is live.
     */
    private boolean updateMatchTime = true;

    /**
     * Tournament and club ids of the live match being followed. It is null when no match is live
     * and right after makeLive starts a new match.
     */
    public LiveMatchData matchData;

    /**
     * Count shown on the welcome token button. Within this class it is only ever incremented, by
     * animateWelcomeToken.
     */
    private int welcomeToken = 0;

    public Header(Context context) {
        super(context);
        this.context = context;
    }

    public Header(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Needs init to have run and a MainActivity context. It sets the welcome money button to the
     * club's available money and the token button to welcomeToken. Clipping is turned off on the
     * header, the main layout and the fragment container, so the enlarged token button can draw
     * outside its parent's bounds.
     */
    public void showWelcomeHeader() {
        standartHeader.setVisibility(INVISIBLE);
        findViewById(R.id.headerShadow).setVisibility(INVISIBLE);
        ((MainActivity)getContext()).hideHeaderShadow();
        //hide the old one and show the welcome before the view gets visible
        fakeInfoView.setVisibility(VISIBLE);
        fakeTokenButton.setVisibility(VISIBLE);
        fakeMoneyButton.setVisibility(VISIBLE);

        fakeMoneyButton.setPrice(Globals.data.club.getAvailableMoney(), 0);
        fakeTokenButton.setPrice(0, welcomeToken);

        //for the animations
        setClipChildren(false);
        ((MainActivity)getContext()).getMainLayout().setClipChildren(false);

        RelativeLayout tmp = (RelativeLayout) ((MainActivity)getContext()).getMainLayout().findViewById(R.id.fragmentContainer);

        tmp.setClipChildren(false);
    }

    /**
     * Undoes showWelcomeHeader: the standard header and shadows are shown again, the welcome views
     * are removed from layout, and clipping is turned back on at the same three levels.
     */
    public void hideWelcomeHeader() {
        standartHeader.setVisibility(VISIBLE);
        findViewById(R.id.headerShadow).setVisibility(VISIBLE);
        ((MainActivity)getContext()).showHeaderShadow();
        fakeInfoView.setVisibility(GONE);
        fakeTokenButton.setVisibility(GONE);
        fakeMoneyButton.setVisibility(GONE);

        //reset for the animations
        setClipChildren(true);
        ((MainActivity)getContext()).getMainLayout().setClipChildren(true);

        RelativeLayout tmp = (RelativeLayout) ((MainActivity)getContext()).getMainLayout().findViewById(R.id.fragmentContainer);

        tmp.setClipChildren(true);
    }

    /**
     * Scales the token button up to 1.15 over 100 ms. Only when that ends does it write the new
     * count and run step 2, which shrinks it back over 50 ms. Because the count is read when the
     * animation ends, fast repeated calls still show the latest value.
     */
    public void animateWelcomeToken() {
        welcomeToken++;
        //first, enlarge then change
        AnimatorSet preChange = new AnimatorSet();
        preChange.playTogether(
                ObjectAnimator.ofFloat(fakeTokenButton, "scaleX", 1.15f),
                ObjectAnimator.ofFloat(fakeTokenButton, "scaleY", 1.15f)
        );
        preChange.setDuration(100l);
        preChange.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fakeTokenButton.setPrice(0, welcomeToken);

                animateWelcomeTokenStep2();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        preChange.start();
    }

    /**
     * animate back to normal size
     */
    private void animateWelcomeTokenStep2() {
        AnimatorSet postChange = new AnimatorSet();
        postChange.playTogether(
                ObjectAnimator.ofFloat(fakeTokenButton, "scaleX", 1.0f),
                ObjectAnimator.ofFloat(fakeTokenButton, "scaleY", 1.0f)
        );
        postChange.setDuration(50L);
        postChange.start();
    }

    /**
     * init is skipped in edit mode, because it reads runtime state from Globals and Settings.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            init();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer after a re-attach, but only if init has already bound the views and
        // no timer is active.
        if (matchTime != null && timer == null) {
            schedule();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // cancel(false) does not interrupt a tick that is already running. Nulling the handle
            // lets onAttachedToWindow schedule again, and purge drops the cancelled task from the
            // scheduler's queue.
            timer.cancel(false);
            timer = null;
            Globals.scheduler.purge();
        }
    }

    /**
     * Writes the raw number without Formatter, and does nothing before init has bound tokenText.
     */
    public void setTokens(int tokens) {
        if(tokenText != null)
            tokenText.setText(tokens + "");
    }

    /**
     * Idempotent: a non-null matchTime means the views are already bound. This is why makeLive and
     * finishLive can call it lazily.
     */
    public void init() {
        if (matchTime != null) {
            return;
        }
        moneyText = (TextView) findViewById(R.id.headerMoneyText);
        tokenText = (TextView) findViewById(R.id.headerTokenText);
        nextMatch = (KickOffTextView) findViewById(R.id.nextMatchText);
        matchTime = (KickOffTextView) findViewById(R.id.matchTime);
        opponentClub = (KickOffTextView) findViewById(R.id.opponentClub);
        nextMatch.setText(Settings.localization.get("nextMatch").toUpperCase(Globals.locale));
        opLogo = (ImageView) findViewById(R.id.opponentLogo);
        tri1 = (Triangle) findViewById(R.id.tri1);
        tri2 = (Triangle) findViewById(R.id.tri2);
        standartHeader = findViewById(R.id.headerView);
        fakeInfoView = findViewById(R.id.welcomeTitle);
        fakeTokenButton = (KickoffButton) findViewById(R.id.fakeTokenButton);
        fakeMoneyButton = (KickoffButton) findViewById(R.id.fakeMoneyButton);

        setClipChildren(false);

        // Fills the match area once straight away. The timer's first tick, with no delay, runs it
        // again on the UI thread.
        updateMatchTime();

        if (timer == null) {
            schedule();
        }

        // Globals.data can be null before the club data is loaded. The amounts shown are totals
        // minus blocked amounts: for example, cm 5000 with 1200 blocked shows 3800.
        if (Globals.data != null) {
            cm = Globals.data.club.cm;
            cc = Globals.data.club.cc;

            moneyText.setText(Formatter.format(Globals.data.club.cm - Globals.data.club.getBlockedMoney()));
            tokenText.setText(Formatter.format(Globals.data.club.cc - Globals.data.club.getBlockedTokens()));

            checkBlocked();
        }

        Log.i(NAME, "Header init");

        // The money button opens token exchange, and the token button opens token purchase.
        findViewById(R.id.headerMoneyButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).openExchangeToken();
            }
        });
        findViewById(R.id.headerTokenButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).openPurchaseToken();
            }
        });

        checkNextMatchTester();
    }

    private void checkNextMatchTester() {
    }

    /**
     * Starts with no delay and repeats every 1000 ms. MatchUpdater refers to this header only
     * weakly, so the scheduler does not keep a detached header alive.
     */
    private void schedule() {
        timer = Globals.scheduler.scheduleAtFixedRate(new MatchUpdater(this), 0, 1000, TimeUnit.MILLISECONDS);
    }

    private void unschedule() {
        if (timer != null) {
            timer.cancel(false);
            Globals.scheduler.purge();
        }
    }

    /**
     * Switches the header to live mode for a match against opponentId. When noScore is set, it
     * makes sure the tournament's playingMatch exists and refreshes its start time. If the match
     * is new, it shows a large "00'" minute counter with no click action and leaves matchData
     * null. Otherwise it hides the counter, makes the header open the match, and records
     * matchData. In both cases it clears updateMatchTime, so the timer then runs checkFinishLive.
     */
    public void makeLive(String tournamentId, String opponentId, ClubInfo opp, boolean newMatch, boolean home, boolean noScore) {
        if (noScore) {
            ClubLeagueInfo cli = Globals.data.club.findClubTournament(tournamentId);
            if (cli != null) {
                // A playingMatch is created only when none exists. Own club goes in c1 when home,
                // otherwise in c2, and for "ch" tournaments tou takes the stage instead of the
                // tournament type.
                if (cli.playingMatch == null) {
                    cli.playingMatch = new NextMatchInfo();
                    if (home) {
                        cli.playingMatch.c1 = Globals.data.club.id;
                        cli.playingMatch.c2 = opponentId;
                    } else {
                        cli.playingMatch.c2 = Globals.data.club.id;
                        cli.playingMatch.c1 = opponentId;
                    }
                    cli.playingMatch.club = opp;
                    cli.playingMatch.status = "p";
                    cli.playingMatch.tou = "ch".equals(cli.tournamentType) ? cli.stage : cli.tournamentType;
                    cli.playingMatch.myLevel = cli.level;
                }
                // Set to the current seconds on every call. finishLive treats a playingMatch more
                // than 600 seconds past this value as expired.
                cli.playingMatch.t = Globals.time.getSeconds();
            }
        }
        if (matchTime == null) {
            init();
        }
        if (opp == null) {
            // Without opponent data, a default club named "FC" with grey and white colours is
            // shown.
            opp = ClubInfo.create(opponentId, "FC", 1, 1, 0, 0xffffffff, 0xff878787, 1, 0, 0xffffffff, 0xff878787);
        }

        updateMatchTime = false;
        if (newMatch) {
            matchData = null;
            matchTime.setVisibility(VISIBLE);
            tri1.setBackgroundColor(0x50000000);
            tri2.setVisibility(VISIBLE);
            matchTime.setTypeface(Settings.astronau);
            matchTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.generalTextSize) * 2f);
            matchTime.setText("00'");
            setOnClickListener(null);
            nextMatch.setOnClickListener(null);
        } else {
            matchTime.setVisibility(GONE);
            tri1.setBackgroundColor(0x0);
            tri2.setVisibility(GONE);
            ClubInfo home_, away;
            if (home) {
                home_ = Globals.data.club.createClubInfo();
                away = opp;
            } else {
                home_ = opp;
                away = Globals.data.club.createClubInfo();
            }
            OnClickListener l = new MatchOpenerListener((Activity) getContext(), tournamentId, home_, away);
            setOnClickListener(l);
            nextMatch.setOnClickListener(l);

            // Keeps the clubs' ids so checkFinishLive can tell whether the followed match involves
            // own club.
            matchData = new LiveMatchData(tournamentId, home_.clubId, away.clubId);
        }
        findViewById(R.id.liveBall).setVisibility(VISIBLE);
        nextMatch.setBackgroundColor(0xffcc0000);
        tri1.setColor(0xffcc0000);
        nextMatch.setTextColor(0xffffffff);
        nextMatch.setText(Settings.localization.get("live"));
        // Missing details are replaced by an empty ClubInfoDetails, so setOpponent still gets
        // values.
        ClubInfoDetails c = opp.getDetails();
        if (c == null) {
            c = new ClubInfoDetails();
        }
        setOpponent(opp.name, c.lo, c.ta, c.c1, c.c2, c.c3);
    }

    /**
     * Called when the live match screen closes. If neither club is own club, the header leaves
     * live mode without touching playingMatch. Otherwise it stays live, records matchData and
     * becomes clickable again to reopen the match.
     */
    public void liveMatchViewClosed(String tournamentId, ClubInfo home, ClubInfo away) {
        matchTime.setVisibility(GONE);
        tri2.setVisibility(GONE);
        tri1.setBackgroundColor(0x0);
        if (!Globals.data.club.id.equals(home.clubId) && !Globals.data.club.id.equals(away.clubId)) {
            finishLive(true, false);
        } else {
            matchData = new LiveMatchData(tournamentId, home.clubId, away.clubId);
            OnClickListener l = new MatchOpenerListener((Activity) getContext(), tournamentId, home, away);
            setOnClickListener(l);
            nextMatch.setOnClickListener(l);
        }
    }

    /**
     * Pads the minute to two digits: 7 gives "07'" and 45 gives "45'".
     */
    public void setMatchTime(int n) {
        matchTime.setText((n < 10 ? "0" + n : n) + "'");
    }

    /**
     * Runs every second while live. It only acts when matchData involves own club, so after a new
     * match (matchData null) nothing happens until liveMatchViewClosed sets it. Live mode ends
     * once the active tournament has no playingMatch.
     */
    void checkFinishLive() {
        if (matchData != null && (matchData.clubId1.equals(Globals.data.club.id) || matchData.clubId2.equals(Globals.data.club.id))) {
            ClubLeagueInfo active = Globals.data.club.getActiveTournament();
            if (active == null || active.playingMatch == null) {
                finishLive(true);
            }
        }
    }

    public void finishLive(boolean remove) {
        finishLive(remove, true);
    }

    /**
     * Restores the orange next-match styling and sets updateMatchTime, so the next tick runs
     * updateMatchTime again. If updatePlayingMatch is set, the active playingMatch is dropped when
     * remove is true or when it has expired: for example, with t = 1000, a current time of 1601
     * clears it. If a playingMatch survives, the next updateMatchTime call goes live again.
     */
    public void finishLive(boolean remove, boolean updatePlayingMatch) {
        matchData = null;
        if (matchTime == null) {
            init();
        }
        matchTime.setVisibility(VISIBLE);
        findViewById(R.id.liveBall).setVisibility(GONE);
        nextMatch.setBackgroundColor(0xfffbb040);
        tri1.setColor(0xfffbb040);
        tri1.setBackgroundColor(0x50000000);
        tri2.setVisibility(VISIBLE);
        nextMatch.setTextColor(0xff754c29);
        nextMatch.setText(Settings.localization.get("nextMatch").toUpperCase());
        matchTime.setTypeface(Settings.museo700);
        matchTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.headerTextSize));
        if (updatePlayingMatch) {
            ClubLeagueInfo active = Globals.data.club.getActiveTournament();
            if (active != null && active.playingMatch != null) {
                if (remove || Globals.time.getSeconds() > active.playingMatch.t + 600) {
                    active.playingMatch = null;
                }
            }
        }
        updateMatchTime = true;
        setOnClickListener(null);
        opponentClub.setVisibility(View.VISIBLE);
        opLogo.setVisibility(View.VISIBLE);
        checkNextMatchTester();
    }

    public void updateMatchTime() {
        // With no data, or an active tournament with neither a next nor a playing match, it shows
        // the no-match text and hides the opponent.
        ClubLeagueInfo active = Globals.data == null ? null : Globals.data.club.getActiveTournament();
        if (active == null || (active.nextMatch == null && active.playingMatch == null)) {
            matchTime.setTextChecked(Settings.localization.get("mobile.noMatch"));
            unsetOpponent();
            return;
        }
        if (active.playingMatch != null) {
            // If c2 is set and is not own club, own club is at home and c2 is the opponent.
            // Otherwise c1 is the opponent and own club is away.
            boolean home = false;
            String c = active.playingMatch.c2;
            if (c != null && !c.equals(Globals.data.club.id)) {
                home = true;
            } else {
                c = active.playingMatch.c1;
            }
            makeLive(active.getMatchTournamentId(), c, active.playingMatch.club, false, home, true);
        } else {
            MatchTime mt = Formatter.getMatchTime(active.nextMatch.t, active.nextMatch.status);
            // When mt.diff lies strictly between -15 and -1, the current text and opponent are
            // left as they are.
            if (mt.diff < -1 && mt.diff > -15) {
                return;
            }
            matchTime.setTextChecked(mt.day + " " + mt.time);
            if (active.nextMatch == null || active.nextMatch.club == null) {
                unsetOpponent();
            } else {
                setOpponent(active.nextMatch.club);
            }
        }
    }

    private void unsetOpponent() {
        opponentClub.setVisibility(View.INVISIBLE);
        opLogo.setVisibility(View.INVISIBLE);
    }

    /**
     * With a null club, the click handlers are removed and the default "FC" look is drawn. If the
     * club has no details, the previous name and logo stay, but clicks still open this club's
     * view.
     */
    private void setOpponent(final ClubInfo ci) {
        if (ci == null) {
            opLogo.setOnClickListener(null);
            opponentClub.setOnClickListener(null);
            setOpponent("FC", 1, 1, 0, 0xffffffff, 0xff878787);
            return;
        }
        ClubInfoDetails detail = ci.getDetails();
        if (detail != null) {
            setOpponent(detail.cn, detail.lo, detail.ta, detail.c1, detail.c2, detail.c3);
        }
        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).openClubView(ci.clubId, 1);
            }
        };
        opLogo.setOnClickListener(l);
        opponentClub.setOnClickListener(l);
    }

    private void setOpponent(String name, int logo, int tail, int c1, int c2, int c3) {
        opponentClub.setVisibility(View.VISIBLE);
        opLogo.setVisibility(View.VISIBLE);
        opponentClub.setTextChecked(name);
        // The logo is drawn square, with each side equal to the header height dimension.
        int width_ = (int) getResources().getDimension(R.dimen.headerHeight);
        DrawableCacher.setLogo(opLogo, logo, tail, c1, c2, c3, width_, width_);
    }

    /**
     * sets the info button's background depending on whether money or tokens are blocked
     */
    public void checkBlocked() {
        // The info button is looked up and wired to the club bank only on the first call.
        if (infoButton == null) {
            infoButton = (Button) findViewById(R.id.infoButton);
            infoButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getContext()).showClubBank(true);
                }
            });
        }
        if (Globals.data.club.getBlockedMoney() > 0 || Globals.data.club.getBlockedTokens() > 0) {
            infoButton.setBackgroundResource(R.drawable.blockedbutton);
        } else {
            infoButton.setBackgroundResource(R.drawable.infobutton);
        }
    }

    /**
     * shows the changed amount as a text floating away next to the funds
     *
     * @param moneyWidth = horizontal offset of the floating text in pixels
     * @param diff       = the amount added or subtracted
     */
    private void animateChange(int moneyWidth, long diff) {
        Log.i("Header", "moneyWidth : " + moneyWidth);

        // A zero change shows nothing. Negative amounts are red, and positive ones are green with
        // a "+" prefix.
        if (diff == 0) return;

        final TextView icon = new TextView(getContext());

        icon.setTextSize(20);
        icon.setTypeface(Settings.museo700);

        if (diff < 0) {
            icon.setTextColor(0xffaa0000);
            icon.setText(Formatter.format(diff));
        } else {
            icon.setTextColor(0xff00aa00);
            icon.setText("+" + Formatter.format(diff));
        }
        ((ViewGroup) getParent()).addView(icon);

        // Offsets are in dp and are multiplied by density. At density 2, the text starts at x =
        // moneyWidth + 40 and y = 30 px, then drifts to y = 120 px while it shrinks and fades.
        final float density = getResources().getDisplayMetrics().density;

        AnimatorSet preloadAnim = new AnimatorSet();
        preloadAnim.playTogether(
                ObjectAnimator.ofFloat(icon, "x", moneyWidth + 20 * density),
                ObjectAnimator.ofFloat(icon, "y", 15 * density)
        );
        // A zero duration places the text at its start position at once, before the visible
        // animation begins.
        preloadAnim.setDuration(0);
        preloadAnim.start();

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(
                ObjectAnimator.ofFloat(icon, "y", 60 * density),
                ObjectAnimator.ofFloat(icon, "scaleX", 0.5f),
                ObjectAnimator.ofFloat(icon, "scaleY", 0.5f),
                ObjectAnimator.ofFloat(icon, "alpha", 0f)
        );
        // The temporary text view is removed from its parent whether the animation ends or is
        // cancelled.
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup) icon.getParent()).removeView(icon);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ((ViewGroup) icon.getParent()).removeView(icon);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animSet.setDuration(1000L);
        animSet.start();
    }

    /**
     * Updates the blocked indicator and lets MainActivity check for fund changes, then shows
     * totals minus blocked amounts, but only once the views and club data exist.
     */
    public void refreshFunds() {
        checkBlocked();
        ((MainActivity) getContext()).checkFundChange();
        if (moneyText != null && Globals.data != null && Globals.data.club != null) {
            moneyText.setText(Formatter.format(Globals.data.club.cm - Globals.data.club.getBlockedMoney()));
            tokenText.setText(Formatter.format(Globals.data.club.cc - Globals.data.club.getBlockedTokens()));
        }
    }

    /**
     * Reapplies the localized next-match label and recomputes the match area.
     */
    public void refreshHeaderText() {
        nextMatch.setTextChecked(Settings.localization.get("nextMatch").toUpperCase());
        updateMatchTime();
    }

    public void refresh() {
        refreshHeaderText();
        refreshFunds();
    }

    /**
     * Returns the welcome token button's screen x and y, followed by its height used as both
     * height and width. A button at (100, 40) that is 48 px high gives {100, 40, 48, 48}.
     */
    public int[] getTokenFrame() {
        int[] ret = new int[4];

        int[] pos = new int[2];
        fakeTokenButton.getLocationOnScreen(pos);

        ret[0] = pos[0];
        ret[1] = pos[1];
        ret[2] = fakeTokenButton.getHeight();
        ret[3] = ret[2];

        return ret;
    }

    /**
     * Timer task that runs on the scheduler thread. Because views may only be changed on the UI
     * thread, it posts one of two reusable runnables to the activity.
     */
    private static final class MatchUpdater implements Runnable {

        private final WeakReference<Header> ref;

        private final MatchTimeTask matchTimeRunner;
        private final FinishLiveTask finishLiveRunner;

        private MatchUpdater(Header ref) {
            this.ref = new WeakReference<>(ref);

            // The constructor argument is still strongly held here, so get() returns the header.
            matchTimeRunner = new MatchTimeTask(this.ref.get());
            finishLiveRunner = new FinishLiveTask(this.ref.get());
        }

        @Override
        public void run() {
            // Once the header has been collected, every tick only logs, until the future is
            // cancelled.
            if (ref.get() == null) {
                Log.i("Header.MatchUpdater", "Header ref is NULL!");
                return;
            }
            if (ref.get().updateMatchTime) {
                ((Activity)ref.get().getContext()).runOnUiThread(matchTimeRunner);
            } else {
                ((Activity)ref.get().getContext()).runOnUiThread(finishLiveRunner);
            }
        }

        /**
         * Posted while live, and delegates to checkFinishLive.
         */
        private static class FinishLiveTask implements Runnable {

            private final WeakReference<Header> ref;

            private FinishLiveTask(Header ref) {
                this.ref = new WeakReference<>(ref);
            }

            @Override
            public void run() {
                if (ref.get() == null) {
                    Log.i("Header.F", "Header ref is NULL!");
                    return;
                }
                ref.get().checkFinishLive();
            }
        }
        /**
         * Posted while not live, and refreshes the next-match display.
         */
        private static class MatchTimeTask implements Runnable {

            private final WeakReference<Header> ref;

            private MatchTimeTask(Header ref) {
                this.ref = new WeakReference<>(ref);
            }

            @Override
            public void run() {
                if (ref.get() == null) {
                    Log.i("Header.R", "Header ref is NULL!");
                    return;
                }
                ref.get().updateMatchTime();
            }
        }
    }

    /**
     * Identifies the followed live match. In makeLive and liveMatchViewClosed, clubId1 is the home
     * club and clubId2 the away club.
     */
    public static final class LiveMatchData {

        String tournamentId, clubId1, clubId2;

        public LiveMatchData(String tournamentId, String clubId1, String ClubId2) {
            this.tournamentId = tournamentId;
            this.clubId1 = clubId1;
            clubId2 = ClubId2;
        }
    }
}
