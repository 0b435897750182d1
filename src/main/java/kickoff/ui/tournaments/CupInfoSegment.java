/*
 * Draws one column of the cup information strip: a round label in a given colour, the team count,
 * a token value and a hex badge chosen by team count. config stores the values. Drawing waits
 * until the view is attached, because populate looks up child views. Whichever of config and
 * attachment comes last draws the column.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.ui.R;
import kickoff.util.ViewHelper;

public class CupInfoSegment extends RelativeLayout {

    /**
     * Ordered from the smallest round (the final, two teams) to the largest, matching the index
     * worked out in populate.
     */
    private static final int[] hexDrawables = new int[] {R.drawable.hex6, R.drawable.hex5, R.drawable.hex4,
            R.drawable.hex3, R.drawable.hex2, R.drawable.hex1};
    private String headerText;
    private int token;
    private int textColor;
    private boolean inited = false;

    private int teamCount;

    public CupInfoSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CupInfoSegment(Context context) {
        super(context);
    }

    public CupInfoSegment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        inited = true;
        populate();
    }

    public void config(String headerText, int teamCount, int token, int textColor) {
        this.headerText = headerText;
        this.teamCount = teamCount;
        this.token = token;
        this.textColor = textColor;
        populate();
    }

    private void populate() {
        if(!inited || headerText == null) return;
        // teamCount must be a power of two from 2. For example, 2 teams give index 0 (hex6) and 64
        // give 5 (hex1); larger rounds reuse hex1, as CupInformation reuses its last colour.
        Integer index = Math.min((int)(Math.log(teamCount) / Math.log(2)) - 1, hexDrawables.length - 1);

        ViewHelper.setBackground(
            findViewById(R.id.smallHex),
            this.getResources().getDrawable(hexDrawables[index]));

        TextView textView = (TextView)findViewById(R.id.headerText);
        textView.setText(headerText);
        textView.setTextColor(textColor);

        TextView tokenView = (TextView)findViewById(R.id.token);
        // The int is turned into text first, because setText with a bare int would be read as a
        // string resource id.
        tokenView.setText(""+token);

        TextView teamCountView = (TextView)findViewById(R.id.teamCount);
        teamCountView.setText(""+teamCount);
    }
}
