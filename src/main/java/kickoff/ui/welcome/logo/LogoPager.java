/*
 * Once attached, builds a LogoAdapter and wires it to the inner ViewPager as both adapter and page
 * listener. The pager opens at the middle of the looped range plus the saved logo index. The
 * constants set the loop count and the scale range the adapter uses.
 */
package kickoff.ui.welcome.logo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import kickoff.ui.R;
import kickoff.util.Globals;

public class LogoPager extends RelativeLayout {
    public static final int LOOPS = 100; // number of loop allowed
    public static final float BIG_SCALE = 2f;
    /**
     * Works out to 1, so scroll interpolation moves each view between 2 and 1.
     */
    public static final float DIFF_SCALE = BIG_SCALE - 1;
    public static final float SMALL_SCALE = 1;


    public LogoPager(Context context) {
        super(context);

    }

    public LogoPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public LogoPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogoAdapter adapter = new LogoAdapter(getContext());

        ViewPager pager = (ViewPager) findViewById(R.id.logoPager);

        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(adapter);
        // Keeps three pages on each side instantiated, so the overlapping neighbours stay in the
        // adapter's cache.
        pager.setOffscreenPageLimit(3);

        // Writes Globals.logoIndex from the start page before showing it, reducing it to a real
        // index modulo the logo count.
        adapter.onPageSelected(adapter.getScalableFirstPage() + Globals.logoIndex);
        pager.setCurrentItem(adapter.getScalableFirstPage() + Globals.logoIndex);

        // negative margin lets neighbouring pages overlap
        pager.setPageMargin(-getResources().getDisplayMetrics().widthPixels / 2);
    }
}
