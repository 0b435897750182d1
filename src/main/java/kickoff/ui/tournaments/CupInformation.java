/*
 * Builds a horizontal strip of CupInfoSegment columns, one per cup level, spanning three quarters
 * of the screen width. It also shows the token value that follows the last level. The data comes
 * through setLeagueInfo and is drawn only when it is set and the view is attached. Each rebuild
 * first removes the old segments, so repeated calls don't stack columns.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import kickoff.model.tournament.CupInfo;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;

public class CupInformation extends LinearLayout {

    private final static int[] segmentColors = new int[] {0xAAE0EBF5, 0xAAC2D7EC,
            0xAA9DC5EA, 0xAA7CB2E3, 0xAA5B9EDB, 0xAA4586AD};
    /**
     * One token value per segment by index, plus the entry after the last segment, which goes into
     * tokenValue. This holds for up to eight levels.
     */
    private final static int[] tokens = new int[] {10, 15, 20, 30, 50, 80, 120, 170, 230};
    protected CupInfo leagueInfo;
    private boolean inited = false;

    public CupInformation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CupInformation(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        inited = true;
        populate();
    }

    private void populate() {

        if(leagueInfo == null || !inited) return;

        int segmentCount = leagueInfo.cupLevels;
        // For example, a 1080 px wide screen with 5 levels gives 810 / 5 = 162 px per segment.
        int segmentWidth = (int)((this.getResources().getDisplayMetrics().widthPixels * 0.75f) / segmentCount);

        ViewGroup leftContainer = (ViewGroup)findViewById(R.id.leftContainer);
        // Walking backwards means removing a child doesn't shift the indexes still to be visited.
        for(int c = leftContainer.getChildCount() - 1; c >= 0; c--) {
            if(leftContainer.getChildAt(c) instanceof CupInfoSegment) {
                leftContainer.removeViewAt(c);
            }
        }

        int left = 0;
        for(int i = 0; i != segmentCount; i++) {
            CupInfoSegment segment = (CupInfoSegment) CupInfoSegment.inflate(getContext(),
                    R.layout.tournament_cupinfo_segment, null);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(segmentWidth,
                    LayoutParams.MATCH_PARENT);
            // Segments are placed side by side through a growing left margin, not by the
            // container's own layout order.
            params.setMargins(left, 0, 0, 0);
            segment.setLayoutParams(params);

            String headerText = null;
            int textColor = Color.WHITE;
            // The first segment covers the largest round. With 5 levels, i = 0 gives 2^5 = 32
            // teams and the last gives 2, the final.
            int teamCount = (int)Math.pow(2, (segmentCount - i));
            if(teamCount == 2) {
                headerText = "F";
            } else if(teamCount == 4) {
                headerText = "SF";
            } else if(teamCount == 8) {
                headerText = "QF";
            } else {
                // Rounds larger than a quarter final share one generic label in dark grey text.
                headerText = "ROUND";
                textColor = 0xFF58595B;
            }

            segment.config(headerText, teamCount, tokens[i], textColor);

            // Levels beyond the six colours reuse the last colour.
            if(i < segmentColors.length) {
                segment.setBackgroundColor(segmentColors[i]);
            } else {
                segment.setBackgroundColor(segmentColors[segmentColors.length-1]);
            }

            leftContainer.addView(segment);

            left += segmentWidth;
        }

        KickOffTextView tokenView = (KickOffTextView)findViewById(R.id.tokenValue);
        // The value shown is the entry one past the last segment's token.
        tokenView.setText(tokens[segmentCount] + "");
        this.requestLayout();
    }

    public void setLeagueInfo(CupInfo leagueInfo) {
        this.leagueInfo = leagueInfo;
        populate();
    }
}
