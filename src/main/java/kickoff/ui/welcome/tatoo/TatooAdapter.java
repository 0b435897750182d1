/*
 * Same looping pager scheme as LogoAdapter, but for tattoos: one drawable id per page from
 * Globals.tattooResources, and the selection kept in Globals.tatooIndex. New views are tinted with
 * the first palette color unless they are tattoo 5 or 10. Items are cached by real index, reused
 * in instantiateItem and cleared in destroyItem. onPageScrolled scales the current and next cached
 * view from the scroll offset.
 */
package kickoff.ui.welcome.tatoo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kickoff.ui.R;
import kickoff.ui.welcome.ScalableLayout;
import kickoff.util.Globals;

public class TatooAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private Context context;
	private TatooItem[] items;
	private ScalableLayout cur = null;
	private ScalableLayout next = null;
	private float scale;
	private int scalablePageCount;

	public TatooAdapter(Context c) {
		context = c;
		// One resource id per tattoo, unlike the four per logo.
		scalablePageCount = Globals.tattooResources.length;
		items = new TatooItem[scalablePageCount];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Make sure we remove the current object out of the loaded items array
		items[position % scalablePageCount] = null;
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int page = position;
		position = position % scalablePageCount;
		TatooItem v;
		if (items[position] != null) {
			v = items[position];
		} else {

			v = (TatooItem) ViewGroup.inflate(context, R.layout.welcome_tatoo_item, null);

				v.setTatoo(Globals.tattooResources[position % scalablePageCount]);
				// tattoos 5 and 10 are already colored
				 if (position % scalablePageCount!= 5 && position % scalablePageCount!= 10) {
					 // Default tint is palette entry 0 of Globals.KickoffColors.
					 v.setColor(Globals.KickoffColors[0]);
				 }

			items[position] = v;
		}

		// With 12 tattoos the middle page is 600, so tatooIndex 3 makes page 603 large and every
		// other page small.
		if (page == getScalableFirstPage() + Globals.tatooIndex) {
			scale = TatooPager.BIG_SCALE;
		} else {
			scale = TatooPager.SMALL_SCALE;
		}
		ScalableLayout scalableLayout = v.findViewById(R.id.tatooItem);
		scalableLayout.setScaleBoth(scale);
		// Add the newly created View to the ViewGroup
		container.addView(v, 0);

		return v;
	}

	/**
	 * Middle page of the looped range.
	 */
	public int getScalableFirstPage() {
		return (scalablePageCount * TatooPager.LOOPS / 2);
	}


	@Override
	public int getCount() {
		return (scalablePageCount * TatooPager.LOOPS);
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

			// Offset 0.5 gives both views 1.5, crossing midway between BIG_SCALE and SMALL_SCALE.
			cur = items[position % scalablePageCount].findViewById(R.id.tatooItem);
			next = items[(position + 1) % scalablePageCount].findViewById(R.id.tatooItem);
			cur.setScaleBoth((TatooPager.BIG_SCALE - positionOffset
					* TatooPager.DIFF_SCALE));
			next.setScaleBoth((TatooPager.SMALL_SCALE + positionOffset
					* TatooPager.DIFF_SCALE));
		}

	}

	@Override
	public void onPageSelected(int position) {
		// Stores the real index, so page 605 with 12 tattoos saves 5.
		Globals.tatooIndex = position % scalablePageCount;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
