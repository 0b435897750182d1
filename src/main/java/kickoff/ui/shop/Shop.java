/*
 * Fragment for the shop's five tabs: a row of header buttons above a pager backed by
 * ShopPagerAdapter. The start tab comes from the static _activeTab unless the "activeShopTab"
 * argument overrides it. A button click calls changeTab. activateButton restyles the old and new
 * buttons and sets MainActivity's inner menu, which only tab 3 fills. The deck pages at positions
 * 0 and 1 call back through canScroll, which locks or unlocks the pager and all tab buttons
 * together.
 */
package kickoff.ui.shop;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kickoff.ui.KOTabFragment;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.DrawableCacher;
import kickoff.util.Settings;
import kickoff.util.adapter.ShopPagerAdapter;
import kickoff.util.listeners.InnerMenuListAdapterClickListener;
import kickoff.util.listeners.InnerMenuListener;

public class Shop extends KOTabFragment implements InnerMenuListener, OnShopDeckListener, OnShopItemListener {
	
	protected KickOffTextView activeButton, buttons[];
	/**
	 * Static, so every Shop instance shares it. It is the start tab when no argument supplies one.
	 */
	public static int _activeTab = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		activeTab = _activeTab;
		if (this.getArguments() != null) {
			Log.i("SHOPPP", "activeTab1 = " + getArguments().getInt("activeShopTab", activeTab));
			activeTab = getArguments().getInt("activeShopTab", activeTab);
		}
		Log.i("SHOPPP", "activeTab = " + activeTab);

		this.buttons = new KickOffTextView[5];
		this.buttons[0] = (KickOffTextView) this.rootView.findViewById(R.id.packsButton);
		this.buttons[1] = (KickOffTextView) this.rootView.findViewById(R.id.playerPacksButton);
		this.buttons[2] = (KickOffTextView) this.rootView.findViewById(R.id.stadiumsButton);
		this.buttons[3] = (KickOffTextView) this.rootView.findViewById(R.id.miscButton);
		this.buttons[4] = (KickOffTextView) this.rootView.findViewById(R.id.jerseyButton);
		// The packs button starts as the previous button, so activateButton has one to restyle.
		this.activeButton = (KickOffTextView) this.rootView.findViewById(R.id.packsButton);

		// activeTab is reset to 0 because activateButton styles the previous button by activeTab's
		// parity. The previous button here is packs, index 0. Starting on tab 3, packs gets the
		// light header and tab 3 gets the selected one.
		int startTab = activeTab;
		activeTab = 0;
		activateButton(startTab);
		
		for (int i = 0; i < this.buttons.length; i++) {
			this.buttons[i].setTypeface(Settings.museo700);
			
			tabClick(this.buttons[i], i);
		}

		ShopPagerAdapter adapter = new ShopPagerAdapter(getActivity());
		this.setPagerAdapter(adapter);
		// activeTab now holds the start tab set by activateButton. The adapter is already in place
		// when the pager changes tab.
		changeTab(activeTab);

		adapter.setOnShopItemListener(this);

		return this.rootView;
	}

	@Override
	protected int getRootViewId() {
		return R.layout.shop;
	}

	@Override
	protected float getButtonContainerHeight() {
		return getResources().getDimension(R.dimen.teamManagementHeaderHeight);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the bitmaps under the root view and drops the reference once the fragment is
		// gone.
		DrawableCacher.recycleBitmaps(this.rootView);
		this.rootView = null;
	}
	
	protected void tabClick(final KickOffTextView view, final int index) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTab(index);
			}
		});
	}
	
	@Override
	protected void activateButton(int index) {
		// The previous button is enabled again and gets its stripe by the old tab's parity: even
		// tabs get the light header, odd tabs the dark one.
		if (this.activeButton != null) {
			this.activeButton.setEnabled(true);
			if (this.activeTab % 2 == 0) {
				this.activeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_header_light));
			} else {
				this.activeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_header_dark));
			}
		}
		this.activeButton = this.buttons[index];
		// A disabled button ignores clicks, so the tab already shown can't be clicked again.
		this.activeButton.setEnabled(false);
		this.activeTab = index;
		this.activeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teammanagement_header_selected));
		
		// Only tab 3 gets an inner menu, with four localized options. Every other tab clears the
		// menu.
		if (index == 3){
			String [] options = new String []{Settings.localization.get("shop.fi"), Settings.localization.get("shop.mo"), Settings.localization.get("shop.in"), Settings.localization.get("shop.tr")};			
			((MainActivity) this.getActivity()).setInnerMenu(0, null, options, new InnerMenuListAdapterClickListener(this));
		}else{
			((MainActivity) this.getActivity()).setInnerMenu(0, null, null, null);
		}
	}

	@Override
	public void innerMenuSelected(int position) {
		// The misc page is found by its "MISC" tag. If it isn't in the view tree, the selection is
		// dropped.
		ShopMisc shopmisc = (ShopMisc) this.findViewWithTag("MISC");
		if (shopmisc == null) {return;}
		shopmisc.setCurrentItem(position);
	}

	/**
	 * Paging and the tab buttons are locked or unlocked together, so no tab can change while a
	 * deck blocks scrolling.
	 */
	@Override
	public void canScroll(boolean canScroll) {
		if (this.getPager() == null) {return;}
		((ShopPager) this.getPager()).setScroll(canScroll);
		for (int i = 0; i < this.buttons.length; i++) {
			this.buttons[i].setClickable(canScroll);
		}
		return;
	}

	@Override
	public void onViewCreated(int position, View view) {
		// Only pages 0 and 1 are cast to ShopDeck and wired to this listener.
		if (position <= 1) {
			((ShopDeck) view).setOnShopDeckListener(this);
		}
	}
	
}
