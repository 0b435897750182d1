/*
 * Shows one match prize row: a localized title, a streak text, and the money and token amounts
 * from PrizeCalculator for a prize index. config supplies the values and populate draws them once
 * the views are bound, so either order of attach and config works.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.PrizeCalculator;
import kickoff.util.Settings;

public class LeagueInformationMatchPrice extends RelativeLayout {
    private int prizeLevel;
    /**
     * -1 means config has not run yet, and populate skips drawing until it has.
     */
    private int index = -1;
    private String streakStr;
    private TextView priceTitle;
    private TextView streak;
    private LeagueInformationPriceCell price;
    private String tou;

    public LeagueInformationMatchPrice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LeagueInformationMatchPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeagueInformationMatchPrice(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        priceTitle = (TextView) findViewById(R.id.priceTitle);
        streak = (TextView) findViewById(R.id.streak);
        price = (LeagueInformationPriceCell) findViewById(R.id.priceCell);

        populate();
    }

    public void populate() {
        if (priceTitle == null || index == -1) {
            return;
        }

        price.setPrice(PrizeCalculator.getMatchMoneyPrize(index, prizeLevel, tou),
                PrizeCalculator.getMatchTokenPrize(index, prizeLevel, tou));
        priceTitle.setText(Settings.localization.get("league.prize" + index));
        streak.setText(streakStr);

        // The listener is replaced on every populate. The context must be a MainActivity, because
        // it is cast to one to show the info text.
        findViewById(R.id.info).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getContext()).showInfoTextView(view, Settings.localization.get("msg.prize" + index), false);
            }
        });
    }

    public void config(int i, int level, String streakStr, String tou) {
        this.prizeLevel = level;
        // A null streak becomes an empty string so the TextView is cleared rather than given null.
        this.streakStr = streakStr == null ? "" : streakStr;
        this.tou = tou;
        // For "ch" tournaments, indexes are shifted by 4. For example, i = 1 becomes index 5,
        // which selects "league.prize5", "msg.prize5" and PrizeCalculator's values for index 5.
        if ("ch".equals(tou)) index = i + 4;
        else index = i;
        populate();
    }
}
