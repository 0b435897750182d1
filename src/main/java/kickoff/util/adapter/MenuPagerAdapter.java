/*
 * Backs a two-page menu pager: page 0 shows the closed menu and page 1 the opened menu with its
 * buttons. Each view is inflated once and then reused. The active button id may be set before the
 * opened menu exists. In that case it is stored and highlighted when the opened menu is first
 * inflated, right after the MenuEvent callback runs.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.viewpager.widget.PagerAdapter;

import kickoff.ui.R;

public class MenuPagerAdapter extends PagerAdapter {
	private Context context;

	private View menuOpenedView;
	private View menuClosedView;

	private MenuEvent event;
	/**
	 * Id of the highlighted button; 0 means none.
	 */
	private int activeSrc;

	public MenuPagerAdapter(Context context) {
		this.context = context;
	}

	public void setMenuEvent(MenuEvent event) {
		this.event = event;
	}

	/**
	 * Gives the previously active button the plain clipped background again, then gives the new
	 * one the pressed background, a layered drawable whose first layer gets the same level.
	 */
	public void setActiveButton(int src) {
		if (menuOpenedView == null) {
			activeSrc = src;
			return;
		}

		if (activeSrc != 0) {
			View button = this.menuOpenedView.findViewById(activeSrc);
			if (button != null) {
				button.setBackgroundResource(R.drawable.menu_clippedbuttonbg);
				button.getBackground().setLevel(4255);
			}
		}

		View button = this.menuOpenedView.findViewById(src);

		if (button != null) {
			button.setBackgroundResource(R.drawable.menu_pressedbuttonbg);
			((LayerDrawable) button.getBackground()).getDrawable(0).setLevel(4255);
		}

		this.activeSrc = src;
	}

	private void checkActiveButton() {
		if (activeSrc == 0)
			return;

		View button = menuOpenedView.findViewById(activeSrc);
		if (button == null)
			return;

		button.setBackgroundResource(R.drawable.menu_pressedbuttonbg);
		((LayerDrawable) button.getBackground()).getDrawable(0).setLevel(4255);
	}

	public boolean viewsCreated() {
		return menuOpenedView != null;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;

		if (position != 0) {
			if (menuOpenedView == null) {
				menuOpenedView = ViewGroup.inflate(context, R.layout.menu, null);

				// Fires only on the first inflation of the opened menu, before the stored active
				// button is highlighted.
				if (event != null) {
					event.onCreate();
				}

				checkActiveButton();
			}

			view = menuOpenedView;
			// Runs on every instantiate of page 1 and sets the level again on each of the eight
			// button backgrounds.
			initButtons();
		} else {
			if (menuClosedView == null)
				menuClosedView = ViewGroup.inflate(context, R.layout.menuclosed, null);

			view = menuClosedView;
		}

		container.addView(view, 0);

		return view;
	}

	private void initButtons() {
		initButton(R.id.dashButton);
		initButton(R.id.msgButton);
		initButton(R.id.tmButton);
		initButton(R.id.touButton);
		initButton(R.id.marketButton);
		initButton(R.id.shopButton);
		initButton(R.id.cardsButton);
		initButton(R.id.tropButton);
	}

	private void initButton(int src) {
		findButton(src).getBackground().setLevel(4255);
	}

	/**
	 * Returns null until page 1 has been instantiated.
	 */
	public ImageButton findButton(int src) {
		if (menuOpenedView == null)
			return null;

		return (ImageButton) menuOpenedView.findViewById(src);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Parcelable saveState() {
		return super.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		super.restoreState(state, loader);
	}

	public interface MenuEvent {
		public void onCreate();
	}
}
