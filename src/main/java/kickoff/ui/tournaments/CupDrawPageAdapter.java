/*
 * Supplies the pages of a horizontal cup draw pager, one per cup level. Each page takes a third of
 * the pager width, so three levels show at once. Pages are inflated once and cached by position,
 * so a page the pager has destroyed is re-added from the cache the next time it is needed. Row
 * heights double for each level to the right of the current item, so one row of a later round
 * lines up with two rows of the round before. While the pager scrolls, onPageScrolled blends those
 * heights toward their values for the next page. A page whose list scrolls reports through
 * scrollTo, and the adapter moves every other cached page's list to the same position.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

import kickoff.model.tournament.CupInfo;
import kickoff.ui.R;

public class CupDrawPageAdapter extends PagerAdapter implements CupDrawPage.ScrollObserver, ViewPager.OnPageChangeListener  {

    private ViewPager pager;
    private Context context;
    private CupInfo cupInfo;
    /**
     * Cached pages keyed by position; the int keys are autoboxed to Integer both on put and on
     * containsKey, so lookups by position match.
     */
    private HashMap<Number, CupDrawPage> pageMap;

    public CupDrawPageAdapter(Context ctx, CupInfo cupInfo, ViewPager pager) {
        super();
        context     = ctx;
        this.pager    = pager;
        this.cupInfo  = cupInfo;
        pageMap     = new HashMap<>();
    }

    @Override
    public int getCount() {
        return cupInfo.cupLevels;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // A third of the pager width per page keeps three levels visible side by side.
        return 1.0f / 3.0f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CupDrawPage cupDrawPage;
        if(pageMap.containsKey(position)) {
            cupDrawPage = pageMap.get(position);
        } else {
            cupDrawPage = (CupDrawPage) CupDrawPage.inflate(context, R.layout.tournaments_cup_draw_page, null);
            cupDrawPage.config(cupInfo, position);
            // The base row height is a quarter of the available list height. Each level further
            // right of the current item gets twice the height of the one before, as
            // calculateRowHeight works out.
            cupDrawPage.rowHeight = calculateRowHeight(position);
            cupDrawPage.innerHeight = calculateListViewHeight() / 4;
            cupDrawPage.index = position;
            cupDrawPage.observer = this;

            pageMap.put(position, cupDrawPage);
        }

        // Only the rightmost of the three visible pages, two positions after the current item,
        // shows a scrollbar; onPageSelected applies the same rule after a swipe.
        if(pager.getCurrentItem() + 2 == position) {
            cupDrawPage.setListViewScrollBarVisable(true);
        } else {
            cupDrawPage.setListViewScrollBarVisable(false);
        }

        // Index 0 puts the page behind the children the container already holds.
        container.addView(cupDrawPage, 0);
        return cupDrawPage;
    }

    @Override
    public void scrollTo(final int pos, int currentPage) {
         // Skipping the page that reported the scroll stops it from being moved to the position it
         // is already at.
         for (CupDrawPage page : pageMap.values()) {
             if (page.index != currentPage) {
                 page.setListViewPosition(pos);
             }
         }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

        // An offset of 0 means the pager is resting on a page, so the pages to its right get their
        // full row heights back. There is nothing to set when no page follows it.
        if (v == 0f && !pageMap.containsKey(i + 1)) {
            return;
        }

        // Pages i+1 to i+3 blend from their heights relative to page i toward their heights
        // relative to page i+1 as the offset v goes from 0 to 1.
        final CupDrawPage page   = pageMap.get(i);
        final CupDrawPage page2 = pageMap.get(page.index + 1);
        final CupDrawPage page3 = pageMap.get(page.index + 2);
        final CupDrawPage page4 = pageMap.get(page.index + 3);
        final int listHeight = calculateListViewHeight() / 4;
        final int m2 = listHeight * 2;
        final int m4 = m2 * 2;
        final int m8 = m4 * 2;

        // With listHeight 200, page2 starts at 400; at v = 0.5 it gets 400 - 200*0.5 = 300, and at
        // v = 1 it reaches 200, the base height it has once it is the current item.
        page2.updateRowHeight((int)(m2 - ((Math.abs(m2 - listHeight)) * v)));

        if (page3 != null) {
            page3.updateRowHeight((int)(m4 - ((Math.abs(m4 - m2)) * v)));
        }

        if (page4 != null) {
            page4.updateRowHeight((int)(m8 - ((Math.abs(m8 - m4)) * v)));
        }

    }

    @Override
    public void onPageSelected(int i) {
        for (CupDrawPage page : pageMap.values()) {
            if(page.index == i + 2) {
                page.setListViewScrollBarVisable(true);
            } else {
                page.setListViewScrollBarVisable(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {}

    /**
     * Available height is the screen height minus the header and one team-management header, or
     * minus two of them when the tournament type is "cu".
     */
    private int calculateListViewHeight() {
        int totalHeight;

        Resources resources = context.getResources();
        if (cupInfo.getTournamentType().equals("cu")) {
            totalHeight = (int)(resources.getDisplayMetrics().heightPixels - resources.getDimension(R.dimen.headerHeight) - (resources.getDimension(R.dimen.teamManagementHeaderHeight) * 2));
        } else {
            totalHeight = (int)(resources.getDisplayMetrics().heightPixels - resources.getDimension(R.dimen.headerHeight) - resources.getDimension(R.dimen.teamManagementHeaderHeight));
        }
        return totalHeight;
    }

    /**
     * Pages at or left of the current item get the base height. With base 150, current item 1 and
     * pos 3, the page gets 150 * 2^2 = 600.
     */
    private int calculateRowHeight(int pos) {
        int calculatedHeight;

        final int highestListViewSize = calculateListViewHeight() / 4;
        final int currentPageIndex = pager.getCurrentItem();
        if(pos <= currentPageIndex) {
            calculatedHeight = highestListViewSize;
        } else {
            calculatedHeight = (int)(highestListViewSize * Math.pow(2, pos - currentPageIndex));
        }
        return calculatedHeight;
    }
}
