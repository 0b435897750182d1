/*
 * Shows one ranking row of the season prize table: the rank number and four price cells, holding
 * rank, scorer, assister and goalkeeper money and tokens from a PriceInfo. Views are bound on
 * attach, and data is drawn only when both the views and a PriceInfo are present.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.model.tournament.PriceInfo;
import kickoff.ui.R;
import kickoff.util.Settings;

public class LeagueInformationPrice extends RelativeLayout {
    private LeagueInformationPriceCell cell1;
    private LeagueInformationPriceCell cell2;
    private LeagueInformationPriceCell cell3;
    private LeagueInformationPriceCell cell4;
    private TextView rank;
    private int index;
    private PriceInfo priceInfo;

    public LeagueInformationPrice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LeagueInformationPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeagueInformationPrice(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        rank = (TextView) findViewById(R.id.rank);
        rank.setTypeface(Settings.museo700);

        cell1 = (LeagueInformationPriceCell) findViewById(R.id.label1);
        // Each cell gets the same left padding from the pricePadding dimension and no padding on
        // the other sides.
        cell1.setPadding((int) getResources().getDimension(R.dimen.pricePadding), 0, 0, 0);
        cell2 = (LeagueInformationPriceCell) findViewById(R.id.label2);
        cell2.setPadding((int) getResources().getDimension(R.dimen.pricePadding), 0, 0, 0);
        cell3 = (LeagueInformationPriceCell) findViewById(R.id.label3);
        cell3.setPadding((int) getResources().getDimension(R.dimen.pricePadding), 0, 0, 0);
        cell4 = (LeagueInformationPriceCell) findViewById(R.id.label4);
        cell4.setPadding((int) getResources().getDimension(R.dimen.pricePadding), 0, 0, 0);
        populate();
    }

    public void populate() {
        if (cell1 == null || priceInfo == null) {
            return;
        }
        cell1.setPrice(priceInfo.rankMoney, priceInfo.rankTokens);
        cell2.setPrice(priceInfo.scorerMoney, priceInfo.scorerTokens);
        cell3.setPrice(priceInfo.assisterMoney, priceInfo.assisterTokens);
        cell4.setPrice(priceInfo.gkMoney, priceInfo.gkTokens);

        // The empty-string concatenation turns the int into text; passing the int alone would be
        // treated as a string resource id.
        rank.setText("" + index);
    }

    public void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
        populate();
    }

    /**
     * Does not redraw, so call it before setPriceInfo or before attachment for the new rank to
     * appear.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
