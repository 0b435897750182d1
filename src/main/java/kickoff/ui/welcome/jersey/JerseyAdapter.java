/*
 * Feeds a ViewPager a long run of virtual pages that repeat a fixed set of jersey views, and also
 * listens to that pager's scrolling. Each virtual position maps to one slot of the items cache by
 * modulo, so a view is built once per slot and then reused. While the pager scrolls, the current
 * page shrinks from the big to the small scale and the next page grows the other way. The selected
 * slot is written to Globals.jerseyIndex, which instantiateItem reads to pick the enlarged page.
 */
package kickoff.ui.welcome.jersey;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kickoff.ui.R;
import kickoff.ui.welcome.ScalableLayout;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;

public class JerseyAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Cache with one slot per real page, filled by instantiateItem and cleared by destroyItem; a
     * slot is null while its view is not built.
     */
    private JerseyItem[] items;
    private int scalablePageCount;
    private Context context;
    private ScalableLayout cur = null;
    private ScalableLayout next = null;
    private float scale;

    public JerseyAdapter( final Context context ) {

        this.context = context;
        // Twice as many real pages as jersey resources, so each jersey appears twice per cycle;
        // e.g. 3 resources give 6 slots, 600 virtual pages and a first page of 300.
        this.scalablePageCount = Globals.jerseyResources.length * 2;
        this.items = new JerseyItem[ scalablePageCount ];

    }

    @Override
    public int getCount() {

        return scalablePageCount * JerseyPager.LOOPS;

    }

    @Override
    public boolean isViewFromObject( View view, Object object ) {
        return view == object;
    }

    @Override
    public void destroyItem( ViewGroup container, int position, Object object ) {

        items[ position % scalablePageCount ] = null;
        container.removeView( (View)object );

    }

    @Override
    public Object instantiateItem( ViewGroup container, int position ) {

        int rPosition = position % scalablePageCount;
        JerseyItem item;

        if( items[ rPosition ] != null ) {
            item = items[ rPosition ];
        } else {

            item = (JerseyItem)ViewGroup.inflate( context, R.layout.welcome_jersey_item, null );

            ScalableLayout jerseyItem = (ScalableLayout)item.findViewById( R.id.jerseyItem );
            int width = (int)jerseyItem.getContext().getResources().getDimension( R.dimen.welcomeItemSize );
            View jersey2 = jerseyItem.findViewById( R.id.jersey2 );
            jersey2.setBackgroundDrawable( DrawableCacher.getResizedBitmapDrawable( jerseyItem.getContext(), R.drawable.jersey2, width, width ) );
            View jersey3 = jerseyItem.findViewById( R.id.jersey3 );
            jersey3.setBackgroundDrawable( DrawableCacher.getResizedBitmapDrawable( jerseyItem.getContext(), R.drawable.jersey3, width, width ) );
            View jersey4 = jerseyItem.findViewById( R.id.jersey4 );
            jersey4.setBackgroundDrawable( DrawableCacher.getResizedBitmapDrawable( jerseyItem.getContext(), R.drawable.jersey4, width, width ) );

            // With 3 resources, slot 4 of 6 takes resource 4 % 3 = 1, the same as slot 1.
            item.setJersey( Globals.jerseyResources[rPosition % Globals.jerseyResources.length],
                    Globals.KickoffColors[0],
                    Globals.KickoffColors[17],
                    Globals.KickoffColors[16] );

            items[rPosition] = item;
        }

        // Only the exact virtual page at the middle cycle's start plus the stored index is drawn
        // enlarged; the same slot in any other cycle stays small.
        if( position == getScalableFirstPage() + Globals.jerseyIndex ) {
            scale = JerseyPager.BIG_SCALE;
        } else {
            scale = JerseyPager.SMALL_SCALE;
        }

        // Colours are reapplied on every call, so a reused view also picks up the current values
        // of these palette entries.
        items[rPosition % scalablePageCount].setColors( Globals.KickoffColors[0], Globals.KickoffColors[17], Globals.KickoffColors[16] );
        ScalableLayout jerseyItem = (ScalableLayout)item.findViewById( R.id.jerseyItem );
        jerseyItem.setScaleBoth( scale );

        // Index 0 places the new page first in the container's child order, so it draws beneath
        // the others.
        container.addView( item, 0 );

        return item;

    }

    public int getScalableFirstPage() {

        // Start of the middle cycle, e.g. 6 slots times 100 / 2 = 300, which leaves room to scroll
        // either way; being a multiple of the slot count, it maps to slot 0.
        return ( scalablePageCount * ( JerseyPager.LOOPS / 2 ) );

    }

    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

        if( positionOffset >= 0f && positionOffset <= 1f ) {

            if( items[position % scalablePageCount] != null ) {

                cur = (ScalableLayout) items[position % scalablePageCount].findViewById( R.id.jerseyItem );
                if( cur != null ) {
                    // Linear blend over the scroll offset, e.g. offset 0.25 gives 2.0 - 0.25 =
                    // 1.75 here and 1.0 + 0.25 = 1.25 for the next page; pages without a built
                    // view are skipped.
                    cur.setScaleBoth( JerseyPager.BIG_SCALE - JerseyPager.DIFF_SCALE * positionOffset );
                }

            }

            if( items[( position + 1 ) % scalablePageCount] != null ) {

                next = (ScalableLayout) items[( position + 1 ) % scalablePageCount].findViewById( R.id.jerseyItem );
                if( next != null ) {
                    next.setScaleBoth( JerseyPager.SMALL_SCALE + JerseyPager.DIFF_SCALE * positionOffset );
                }

            }

        }

    }

    @Override
    public void onPageSelected( int position ) {

        // Stores the slot rather than the virtual position, so the value stays between 0 and the
        // slot count minus one.
        Globals.jerseyIndex = position % scalablePageCount;

    }

    @Override
    public void onPageScrollStateChanged( int state ) {

    }

    /**
     * Indexes the cache by slot, not by virtual position, and returns null for a slot whose view
     * is not built.
     */
    public JerseyItem getItem( int position ) {

        return items[position];

    }

    public int getItemCount() {

        return items.length;

    }

}
