/*
 * Wires a TatooAdapter to the inner ViewPager as adapter and page listener and opens at the middle
 * of the looped range plus Globals.tatooIndex. It also fills a separate logo preview with the logo
 * at Globals.logoIndex, tinted with two fixed colors instead of the user's picks. TatooAdapter
 * reads the scale and loop constants declared here.
 */
package kickoff.ui.welcome.tatoo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import kickoff.ui.R;
import kickoff.ui.welcome.logo.LogoItem;
import kickoff.util.Globals;

public class TatooPager extends RelativeLayout {
	public static final float BIG_SCALE = 2.0F;
	/**
	 * Written as a literal; it equals BIG_SCALE - SMALL_SCALE, which keeps interpolated scales
	 * between 1 and 2.
	 */
	public static final float DIFF_SCALE = 1.0F;
	public static final int LOOPS = 100;
	public static final float SMALL_SCALE = 1.0F;
	
	public TatooPager(Context context) {
		super(context);

	}

	public TatooPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public TatooPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		TatooAdapter adapter = new TatooAdapter(getContext());
		
		ViewPager pager = (ViewPager) findViewById(R.id.tatooPager);

		pager.setAdapter(adapter);
		
		pager.setOnPageChangeListener(adapter);
		
		pager.setOffscreenPageLimit(3);
		
		// Writes Globals.tatooIndex from the start page before showing it, reducing it to a real
		// index modulo the tattoo count.
		adapter.onPageSelected(adapter.getScalableFirstPage() + Globals.tatooIndex);
		pager.setCurrentItem(adapter.getScalableFirstPage() + Globals.tatooIndex);

		// negative margin lets neighbouring pages overlap
		pager.setPageMargin(- getResources().getDisplayMetrics().widthPixels / 2);

		((LogoItem) findViewById(R.id.colorlessLogo)).setLogo(Globals.logoResources[Globals.logoIndex * 4], Globals.logoResources[Globals.logoIndex * 4 + 1], Globals.logoResources[Globals.logoIndex * 4 + 2], Globals.logoResources[Globals.logoIndex * 4 + 3], -16750536, -12995254);

	}
}
