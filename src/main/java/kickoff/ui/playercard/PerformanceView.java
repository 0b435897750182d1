/*
 * Lays out a performance panel with five competition header buttons, a sub header with three
 * column labels, and a non-swipeable pager of stat lists. setPlayerCard stores the player card and
 * its scale ratios, and it needs to run first. On attach, onAttachedToWindow finds the child views
 * and calls update. update sizes and labels the headers and wires their clicks to pager pages. It
 * then calls updatePerformanceValues, which gives the pager a fresh PerformancePagerAdapter. The
 * player card is held through a weak reference, so the panel quietly skips filling the pager once
 * the card is gone.
 */
package kickoff.ui.playercard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.NonSwipeableViewPager;
import kickoff.util.Interfaces.IPlayerListObserver;
import kickoff.util.ViewHelper;

public class PerformanceView extends RelativeLayout implements IPlayerListObserver {
    
    private static final String LABEL = "PerformanceView";
    
    public PerformanceView(Context context, AttributeSet attrs, int defStyle)   {
        super(context, attrs, defStyle);
    }

    public PerformanceView(Context context)   {
        super(context);
    }
    
    public PerformanceView(Context context, AttributeSet attrs)   {
        super(context, attrs);
    }

    private KickOffTextView careerHeader;
    private KickOffTextView friendsLeagueHeader;
    private KickOffTextView leagueHeader;
    private KickOffTextView cupHeader;
    private KickOffTextView champsHeader;
    
    private RelativeLayout performanceSubHeader;
    private KickOffTextView total;
    private KickOffTextView percent;
    private KickOffTextView perMatch;
    
    private NonSwipeableViewPager performancePager;
    
    @Override
    protected void onAttachedToWindow() {
        // Children are looked up only once the view is attached, so these fields stay null before
        // then; update runs straight after and reads ratio, textRatio and ref, which only
        // setPlayerCard assigns.
        super.onAttachedToWindow();
        
        careerHeader = (KickOffTextView) findViewById(R.id.careerHeader);
        friendsLeagueHeader = (KickOffTextView) findViewById(R.id.friendsLeagueHeader);
        leagueHeader = (KickOffTextView) findViewById(R.id.leagueHeader);
        cupHeader = (KickOffTextView) findViewById(R.id.cupHeader);
        champsHeader = (KickOffTextView) findViewById(R.id.champsHeader);
        
        performanceSubHeader = (RelativeLayout) findViewById(R.id.performanceSubHeader);
        perMatch = (KickOffTextView) findViewById(R.id.perMatch);
        percent = (KickOffTextView) findViewById(R.id.percent);
        total = (KickOffTextView) findViewById(R.id.total);
        
        performancePager = (NonSwipeableViewPager) findViewById(R.id.performanceViewPager);
        
        update();
        
    }
    
    private double ratio;
    private double textRatio;
    private double rowHeightRatio;
    /**
     * Held weakly so this view does not keep the player card alive; updatePerformanceValues checks
     * for a cleared reference.
     */
    private WeakReference<PlayerCardv2> ref;
    private int width;
    private int height;
    private int rowHeight;
    private int headerHeight;
    private boolean enableControls;
    
    /**
     * Copies the card's three ratios at call time, so later changes to them on the card are not
     * seen here; registration for squad list updates happens only when the card has a squad
     * manager.
     */
    public void setPlayerCard(PlayerCardv2 playerCard, boolean enableControls, int width, int height, int rowHeight, int headerHeight)   {
        this.enableControls = enableControls;
        this.width = width;
        this.height = height;
        this.rowHeight = rowHeight;
        this.headerHeight = headerHeight;
        
        this.ratio = playerCard.ratio;
        this.rowHeightRatio = playerCard.rowHeightRatio;
        this.textRatio = playerCard.textRatio;
        this.ref = new WeakReference<PlayerCardv2>(playerCard);
        if (playerCard.squadManager != null) {
            playerCard.squadManager.registerForPlayerList(this);
        }
    }
    
    private void update()   {
        
        // Every header gets the same 200 and 50 scaled by ratio, with the seventh argument
        // stepping by 200: career 0, friends league 200, cup 400, champions 600, league 800.
        ViewHelper.updateViewLayout(careerHeader, ratio, 200, 50, 0, 0, 0, 0);
        // Text size scales a 12 sp base, so a textRatio of 1.5 gives 18 sp.
        careerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (textRatio * 12.0));
        careerHeader.setLocalizedUpperCaseText("stats.ca");
        
        careerHeader.setOnClickListener(new OnClickListener()   {
            @Override
            public void onClick(View v) {
                // Copies the clicked header's background onto the sub header, then animates to
                // that competition's page; career is page 4 in PerformancePagerAdapter's order.
                performanceSubHeader.setBackgroundDrawable(v.getBackground());
                performancePager.setCurrentItem(4, true);
            }
        });
        
        ViewHelper.updateViewLayout(friendsLeagueHeader, ratio, 200, 50, 0, 0, 200, 0);
        friendsLeagueHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (textRatio * 12.0));
        friendsLeagueHeader.setLocalizedUpperCaseText("stats.fl");
        
        friendsLeagueHeader.setOnClickListener(new OnClickListener()   {
            @Override
            public void onClick(View v) {
                performanceSubHeader.setBackgroundDrawable(v.getBackground());
                performancePager.setCurrentItem(3, true);
            }
        });
        
        ViewHelper.updateViewLayout(cupHeader, ratio, 200, 50, 0, 0, 400, 0);
        cupHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (textRatio * 12.0));
        cupHeader.setLocalizedUpperCaseText("stats.cu");
        
        cupHeader.setOnClickListener(new OnClickListener()   {
            @Override
            public void onClick(View v) {
                performanceSubHeader.setBackgroundDrawable(v.getBackground());
                performancePager.setCurrentItem(2, true);
            }
        });
        
        ViewHelper.updateViewLayout(champsHeader, ratio, 200, 50, 0, 0, 600, 0);
        champsHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (textRatio * 12.0));
        champsHeader.setLocalizedUpperCaseText("stats.ch");
        
        champsHeader.setOnClickListener(new OnClickListener()   {
            @Override
            public void onClick(View v) {
                performanceSubHeader.setBackgroundDrawable(v.getBackground());
                performancePager.setCurrentItem(1, true);
            }
        });
        
        ViewHelper.updateViewLayout(leagueHeader, ratio, 200, 50, 0, 0, 800, 0);
        leagueHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (textRatio * 12.0));
        leagueHeader.setLocalizedUpperCaseText("stats.le");
        
        leagueHeader.setOnClickListener(new OnClickListener()   {
            @Override
            public void onClick(View v) {
                performanceSubHeader.setBackgroundDrawable(v.getBackground());
                // Page numbers run opposite to the header offsets: career at offset 0 opens page
                // 4, league at offset 800 opens page 0.
                performancePager.setCurrentItem(0, true);
            }
        });
        

        ViewHelper.updateViewLayout(performanceSubHeader, ratio, 0, 50, 0, 50, 0, 0);
        
        // The three column labels reuse the 0, 200, 400 stepping of the first three headers.
        ViewHelper.updateViewLayout(total, ratio, 200, 50, 0, 0, 0, 0);
        total.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (textRatio * 12.0));
        total.setLocalizedText("total");
        
        ViewHelper.updateViewLayout(percent, ratio, 200, 50, 0, 0, 200, 0);
        percent.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (textRatio * 12.0));
        percent.setLocalizedText("%");
        
        ViewHelper.updateViewLayout(perMatch, ratio, 200, 50, 0, 0, 400, 0);
        perMatch.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (textRatio * 12.0));
        perMatch.setLocalizedText("perMatch");
        
        
        ViewHelper.updateViewLayout(performancePager, ratio, 0, 0, 0, 0, 0, 0);
        // Runs last because it needs performancePager already found and laid out.
        updatePerformanceValues();
    }

    @Override
    public void updatePlayerList() { }
    
    /**
     * Builds a new adapter on each call, so all five pages are rebuilt from the current stats; if
     * the player has no stats the pager keeps whatever adapter it had, possibly none.
     */
    public void updatePerformanceValues()   {
        PlayerCardv2 playerCard = this.ref.get();
        if (playerCard == null) return;
        if (playerCard.getPlayer().playerStat != null) {
            // The row height is truncated to int, e.g. 50 times 1.25 gives 62.5 and becomes 62.
            PerformancePagerAdapter adapter = new PerformancePagerAdapter(playerCard, 220, (int) (rowHeight *  rowHeightRatio));
            performancePager.setAdapter(adapter);
        }
    }
    
}
