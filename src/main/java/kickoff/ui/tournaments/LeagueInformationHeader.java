/*
 * Draws the header above the prize table: a cup logo, two tab buttons and a description text
 * chosen by the league's top level. It draws only after both onAttachedToWindow has bound the
 * buttons and setResId has supplied a level, whichever comes last. Both tab buttons share one
 * click listener from the caller. setFirstButtonActive later swaps just their clickability and
 * shadows.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.LeagueInfoButton;
import kickoff.util.Globals;

public class LeagueInformationHeader extends RelativeLayout {
    private LeagueInfoButton seasonPrizes;
    private LeagueInfoButton afterSeasonPrize;
    /**
     * Integer.MIN_VALUE marks that setResId has not been called yet.
     */
    private int leagueLevel = Integer.MIN_VALUE;
    private boolean firstButtonActive;
    private View.OnClickListener changeTabListener;

    public LeagueInformationHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LeagueInformationHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeagueInformationHeader(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        seasonPrizes = (LeagueInfoButton) findViewById(R.id.seasonPrizes);
        afterSeasonPrize = (LeagueInfoButton) findViewById(R.id.afterSeasonPrize);
        populate();
    }

    public void setResId(int leagueLevel, boolean firstButtonActive, View.OnClickListener changeTabListener) {
        this.leagueLevel = leagueLevel;
        this.firstButtonActive = firstButtonActive;
        this.changeTabListener = changeTabListener;
        populate();
    }

    private void populate() {
        if (seasonPrizes == null ||
                leagueLevel == Integer.MIN_VALUE) {
            return;
        }
        
        ImageView leagueLogo = (ImageView) findViewById(R.id.leagueLogo);
        leagueLogo.setImageResource(Globals.getCupLogo(leagueLevel));

        // The visibility pairs passed here match the shadow pairs that setFirstButtonActive
        // applies for the same state.
        seasonPrizes.config((firstButtonActive) ? View.INVISIBLE : View.VISIBLE, "seasonPrizes");
        afterSeasonPrize.config((firstButtonActive) ? View.VISIBLE : View.INVISIBLE, "afterSeasonPrizes");
        seasonPrizes.setOnClickListener(changeTabListener);
        afterSeasonPrize.setOnClickListener(changeTabListener);
        // When the first tab is active, only seasonPrizes takes clicks. Levels -2 and -3 then get
        // a fully transparent bottom strip; otherwise the strip is opaque light green.
        if (firstButtonActive) {
            seasonPrizes.setClickable(true);
            afterSeasonPrize.setClickable(false);
            if (leagueLevel == -2 || leagueLevel == -3)
                findViewById(R.id.bottom).setBackgroundColor(0);
            else
                findViewById(R.id.bottom).setBackgroundColor(0xFFD2E8B4);
        } else {
            seasonPrizes.setClickable(false);
            afterSeasonPrize.setClickable(true);
            findViewById(R.id.bottom).setBackgroundColor(0xFFD2E8B4);
        }

        String stringID = "league.msg";
        // For example, top level -2 picks "cup.msg", and top level 2 builds "league.msg2".
        int topLevel = Globals.getTopLeagueLevel(leagueLevel);
        if (topLevel == -1)
            stringID = "msg.flPrizes";
        else if (topLevel == -2)
            stringID = "cup.msg";
        else if (topLevel == -3)
            stringID = "ch.msg";
        else
            stringID += "" + Globals.getTopLeagueLevel(leagueLevel);

        KickOffTextView kickOffTextView = (KickOffTextView) findViewById(R.id.description);
        kickOffTextView.setLocalizedText(stringID);
    }

    /**
     * Requires the buttons to be bound by onAttachedToWindow. It leaves the logo, the bottom
     * colour and the description as they are.
     */
    public void setFirstButtonActive(boolean selected) {
        firstButtonActive = selected;
        if (firstButtonActive) {
            seasonPrizes.setClickable(true);
            afterSeasonPrize.setClickable(false);
            seasonPrizes.setVisableShadow(View.INVISIBLE);
            afterSeasonPrize.setVisableShadow(View.VISIBLE);
        } else {
            seasonPrizes.setClickable(false);
            afterSeasonPrize.setClickable(true);
            seasonPrizes.setVisableShadow(View.VISIBLE);
            afterSeasonPrize.setVisableShadow(View.INVISIBLE);
        }
    }
}
