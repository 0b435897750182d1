/*
 * Feeds a ViewPager with logo pages that seem to loop forever. getCount is the number of real
 * logos times LogoPager.LOOPS, and every adapter position maps back to one real logo through
 * position % scalablePageCount. Globals.logoResources holds four drawable ids per logo. Inflated
 * LogoItem views are cached in items by real index: instantiateItem fills or reuses a slot and
 * destroyItem clears it. As the page listener, the adapter scales the current and next cached view
 * during a swipe and writes the chosen real index to Globals.logoIndex, which instantiateItem
 * reads to pick the page drawn large.
 */
package kickoff.ui.welcome.logo;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kickoff.ui.R;
import kickoff.ui.welcome.ScalableLayout;
import kickoff.util.Globals;

/**
 * viewPager Adapter for infinite loop of Scalable Logos
 */
public class LogoAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private Context context;
    private LogoItem[] items;
    private ScalableLayout cur = null;
    private ScalableLayout next = null;
    private float scale;
    /**
     * Number of distinct logos; every position is reduced modulo this value, so with fewer than
     * four resource ids it is 0 and each modulo throws ArithmeticException.
     */
    private int scalablePageCount;

    public LogoAdapter(Context c) {
        context = c;
        // Integer division by four ids per logo: 12 entries give 3 logos, and 14 entries also give
        // 3, dropping the last two.
        scalablePageCount = Globals.logoResources.length / 4;
        items = new LogoItem[scalablePageCount];

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Make sure we remove the current object out of the loaded items array
        items[position % scalablePageCount] = null;
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.i("LOGOADAPTER", "instantiateItem position : " + position);
        // Keeps the raw adapter position for the start-page comparison below, since position is
        // overwritten with the real index.
        int page = position;
        position = position % scalablePageCount; // this is the real position
        Log.i("LOGOADAPTER", "instantiateItem position : " + position);

        LogoItem v;
        // Many adapter positions share one real index, so a view already cached for that index is
        // reused instead of inflated again.
        if (items[position] != null) {
            v = items[position];
        } else {

            // A new view takes the logo's block of four ids starting at position * 4; real index 2
            // reads entries 8 to 11.
            v = (LogoItem) ViewGroup.inflate(context, R.layout.welcome_logo_item, null);

            if (position == getScalableFirstPage()) {
                v.setLogo(Globals.logoResources[position * 4], Globals.logoResources[position * 4 + 1], Globals.logoResources[position * 4 + 2], Globals.logoResources[position * 4 + 3]);
            } else {
                v.setLogo(Globals.logoResources[position * 4], Globals.logoResources[position * 4 + 1], Globals.logoResources[position * 4 + 2], Globals.logoResources[position * 4 + 3]);
            }
            items[position] = v; // this doesn't mean items will never be null !
        }

        // Only the exact start position is large; with 5 logos the middle is 250, and logoIndex 2
        // makes page 252 big while 257 and 247 stay small.
        if (page == getScalableFirstPage() + Globals.logoIndex) {
            scale = LogoPager.BIG_SCALE;
        } else {
            scale = LogoPager.SMALL_SCALE;
        }
        ScalableLayout scalableLayout = v.findViewById(R.id.logoItem);
        scalableLayout.setScaleBoth(scale);
        // Add the newly created View to the ViewGroup
        if (v.getParent() == null) {
            // A reused cached view may still be attached, and ViewGroup refuses to add a child
            // that already has a parent, hence the check.
            container.addView(v, 0);
        }

        return v;
    }

    /**
     * Middle page of the looped range.
     */
    public int getScalableFirstPage() {
        // Because LOOPS is even, the result is a multiple of scalablePageCount and so maps to real
        // index 0; 5 logos give 250, leaving 250 pages to swipe either way.
        return (scalablePageCount * LogoPager.LOOPS / 2);
    }


    @Override
    public int getCount() {
        return (scalablePageCount * LogoPager.LOOPS);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

        // offsets outside [0, 1] are ignored
        if (!(positionOffset < 0 || positionOffset > 1)) {

            if (items != null) {

                // position is the left page and positionOffset how far it has slid: at 0.25 the
                // current view scales to 2 - 0.25 = 1.75 and the next to 1.25; uncached slots are
                // skipped, and (position + 1) wraps to index 0 at the end of a cycle.
                if (items[position % scalablePageCount] != null) { // to prevent nullPointerExpection
                    cur = (ScalableLayout) items[position % scalablePageCount].findViewById(R.id.logoItem);
                    if (cur != null) {
                        cur.setScaleBoth((LogoPager.BIG_SCALE - positionOffset
                                * LogoPager.DIFF_SCALE));
                    }
                }
                if (items[(position + 1) % scalablePageCount] != null) {
                    next = (ScalableLayout) items[(position + 1) % scalablePageCount].findViewById(R.id.logoItem);

                    if (next != null) {
                        next.setScaleBoth((LogoPager.SMALL_SCALE + positionOffset
                                * LogoPager.DIFF_SCALE));
                    }
                }
            }

        }

    }

    @Override
    public void onPageSelected(int position) {
        // Stores the real index, so selecting page 253 with 5 logos saves 3.
        Globals.logoIndex = position % scalablePageCount;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
