/*
 * Sets up the jersey ViewPager on attach, using one JerseyAdapter as both adapter and page
 * listener and opening at the stored jersey in the middle cycle.
 */
package kickoff.ui.welcome.jersey;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import kickoff.ui.R;
import kickoff.util.Globals;

public class JerseyPager extends RelativeLayout {

    public static final int LOOPS = 100;
    public static final float BIG_SCALE = 2.0f;
    public static final float SMALL_SCALE = 1.0f;
    /**
     * Scale range for the scroll blend; with these values DIFF_SCALE is 1.0.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    public JerseyPager( final Context context ) {
        super( context );
    }

    public JerseyPager( final Context context, final AttributeSet attrs ) {
        super( context, attrs );
    }

    public JerseyPager( final Context context, final AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        JerseyAdapter adapter = new JerseyAdapter( getContext() );
        ViewPager viewPager = (ViewPager) findViewById( R.id.jerseyPager );
        viewPager.setAdapter( adapter );
        viewPager.setOnPageChangeListener( adapter );

        viewPager.setOffscreenPageLimit( 3 );
        // Calling onPageSelected directly stores the slot before the jump; the start page is a
        // multiple of the slot count, so an in-range index is kept unchanged.
        adapter.onPageSelected( adapter.getScalableFirstPage() + Globals.jerseyIndex );
        viewPager.setCurrentItem( adapter.getScalableFirstPage() + Globals.jerseyIndex );

        // A negative margin of half the screen width, e.g. -540 on a 1080-pixel display, pulls
        // neighbouring pages in by that much so they overlap the current one.
        int pageMargin = - getResources().getDisplayMetrics().widthPixels / 2;
        viewPager.setPageMargin( pageMargin );

    }

}
