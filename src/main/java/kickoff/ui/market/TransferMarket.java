/*
 * Runs the transfer market screen. Six header buttons switch the pages of a MarketPagerAdapter. A
 * search button either opens a SearchDetailDialog or cancels the active search. On the first
 * visit, a twelve-step tutorial is driven through the OnTutorialListener callbacks. The search
 * state (searchIndex, searchQuery, miscCardType) lives here, is pushed into the adapter whenever
 * it changes, and is saved and restored with the active tab through the instance-state Bundle.
 * updateSearchButton is rerun after page and search changes so the button's icon, label and
 * visibility follow them.
 */
package kickoff.ui.market;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import kickoff.ui.KOTabFragment;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.tutorial.OnTutorialListener;
import kickoff.ui.tutorial.Tutorial;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.adapter.MarketPagerAdapter;
import kickoff.util.listeners.InnerMenuListAdapterClickListener;
import kickoff.util.listeners.InnerMenuListener;

public class TransferMarket extends KOTabFragment implements InnerMenuListener, OnTutorialListener, SearchDetailDialog.SearchDetailObserver{
	private MarketPagerAdapter adapter;
	private Drawable[] headers;
	/**
	 * Static, and it seeds the inherited activeTab each time the view is created; -1 means no tab
	 * chosen, which onCreateView treats as tab 0 when there is no saved state.
	 */
	public static int _activeTab = -1;
	protected KickOffTextView[] buttons;
	protected KickOffTextView activeButton;
	private KickoffButton searchButton;
	private SearchButtonManager sbm;
	/**
	 * -1 while no search is active; otherwise it is the tab showing the results, set to 0, 1 or 3
	 * by search.
	 */
	private int searchIndex = -1;
	private String searchQuery = "";
	/**
	 * Replaced by the subpage string when a search targets tab 3; cancelSearch puts "misc" back.
	 */
	private String miscCardType = "misc";
	
	private static final String[] tutorialHeaderTexts = new String[]{"tutorial.tr.mobile.header1", "tutorial.tr.mobile.header2", "tutorial.tr.mobile.header3", "tutorial.tr.mobile.header4", "tutorial.tr.mobile.header5", "tutorial.tr.mobile.header6", "tutorial.tr.mobile.header7", "tutorial.tr.mobile.header8", "tutorial.tr.mobile.header9", "tutorial.tr.mobile.header10", "tutorial.tr.mobile.header11", "tutorial.tr.mobile.header12"};
	private static final String[] tutorialDetailTexts = new String[]{"tutorial.tr.mobile.detail1", "tutorial.tr.mobile.detail2", "tutorial.tr.mobile.detail3", "tutorial.tr.mobile.detail4", "tutorial.tr.mobile.detail5", "tutorial.tr.mobile.detail6", "tutorial.tr.mobile.detail7", "tutorial.tr.mobile.detail8", "tutorial.tr.mobile.detail9", "tutorial.tr.mobile.detail10", "tutorial.tr.mobile.detail11", "tutorial.tr.mobile.detail12"};
	/**
	 * Two entries per tutorial step (balloon left, then top) for twelve steps; step 3 reads
	 * indices 6 and 7, giving 25 and 30.
	 */
	private static final int[] tutorialBalloon = new int[]{0, 0, 25, 50, 25, 50, 25, 30, 0, 0, 25, 30, 25, 30, 0, 50, -25, 50, -125, 50, -225, 50, -325, 50};
	/**
	 * Three entries per step (arrow left, top, direction); step 3 reads indices 9 to 11, giving
	 * 60, 0 and 1.
	 */
	private static final int[] tutorialArrow = new int[]{0, 0, 1, 60, 0, 1, 60, 0, 1, 60, 0, 1, 0, 0, 1, 60, 0, 1, 60, 0, 1, 60, 0, 1, 60, 0, 1, 60, 0, -1, 60, 0, -1, 60, 0, -1};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state){
		super.onCreateView(inflater, container, state);
		activeTab = _activeTab;
		Resources resources = getResources();
		// Entries 0 and 1 are the backgrounds that unselected buttons alternate between by tab
		// parity; entry 2 marks the selected tab.
		headers = new Drawable[]{resources.getDrawable(R.drawable.teammanagement_header_light), resources.getDrawable(R.drawable.teammanagement_header_dark), resources.getDrawable(R.drawable.teammanagement_header_selected)};
		// Array position is the tab index that tabClick, the tutorial steps and the search indices
		// use: player 0, manager 1, stadium 2, other 3, bids 4, sales 5.
		buttons = new KickOffTextView[]{(KickOffTextView)rootView.findViewById(R.id.playerButton), (KickOffTextView)rootView.findViewById(R.id.managerButton), (KickOffTextView)rootView.findViewById(R.id.stadiumButton), (KickOffTextView)rootView.findViewById(R.id.otherButton), (KickOffTextView)rootView.findViewById(R.id.bidsButton), (KickOffTextView)rootView.findViewById(R.id.salesButton)};
		searchButton = (KickoffButton)rootView.findViewById(R.id.searchButton);
		sbm = new SearchButtonManager(searchButton);
		searchButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if(searchIndex != -1){
					cancelSearch();
				}else{
					openSearchDialog();
				}
			}
		});
		// The flag tells the adapter whether a saved state exists.
		adapter = new MarketPagerAdapter(rootView.getContext(), state != null);
		setPagerAdapter(adapter);
		activeButton = (KickOffTextView)rootView.findViewById(R.id.playerButton);
		
		// The search state goes back to the adapter before any page is selected. The saved tab is
		// then switched to after layout, while onPageSelected runs at once to set up the inner
		// menu and the search button.
		if(state != null){
			activeTab = state.getInt("activeTab");
			searchIndex = state.getInt("searchIndex");
			searchQuery = state.getString("searchQuery");
			miscCardType = state.getString("miscCardType");
			
			adapter.setQueryInfo(searchQuery, searchIndex, miscCardType);

			if(activeTab > -1){
				setCurrentItem(activeTab);
				onPageSelected(activeTab);
			}
		}else if(activeTab <= 0){
			activeTab = 0;
			onPageSelected(activeTab);
		}else{
			setCurrentItem(activeTab);
		}
		for(int i = 0; i < buttons.length; i++){
			buttons[i].setTypeface(Settings.museo700);
			tabClick(buttons[i], i);
		}
		// On the first visit only, the tutorial is given the step count (12) and placed once the
		// first layout pass has measured the views; the listener removes itself so this runs once.
		if(Globals.checkAndUpdateVisited(Globals.VisitedFlag.TRANSFER_MARKET) == false){
			Tutorial tut = (Tutorial)getActivity().findViewById(R.id.tutorial);
			tut.setOnTutorialListener(this, tutorialHeaderTexts.length);
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout(){
					rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					((Tutorial)getActivity().findViewById(R.id.tutorial)).moveToView(false);
				}
			});
		}
		updateSearchButton();
		return rootView;
	}
	
	@Override
	protected float getButtonContainerHeight(){
		return getResources().getDimension(R.dimen.teamManagementHeaderHeight);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(adapter != null){
			adapter.closeAll();
		}
		adapter = null;
		activeButton = null;
		buttons = null;
	}
	
	@Override
	public void onDetach(){
		super.onDetach();
		// The shared bids and sales views are hidden and moved from their current parent into the
		// activity. Removing them first is needed, because a View that already has a parent cannot
		// be added to another.
		if(Globals.myBids != null){
			Globals.myBids.setVisibility(View.GONE);
			if(Globals.myBids.getParent() != null){
				((ViewGroup)Globals.myBids.getParent()).removeView(Globals.myBids);
			}
			((MainActivity)getActivity()).addView(Globals.myBids);
		}
		if(Globals.mySales != null){
			Globals.mySales.setVisibility(View.GONE);
			if(Globals.mySales.getParent() != null){
				((ViewGroup)Globals.mySales.getParent()).removeView(Globals.mySales);
			}
			((MainActivity)getActivity()).addView(Globals.mySales);
		}
	}
	
	private void tabClick(TextView view, final int id){
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				changeTab(id);
			}
		});
	}
	
	@Override
	public void onViewCreated(View view, Bundle state){
		super.onViewCreated(view, state);
		if(checkRestart()){
			
		}
	}
	
	@Override
	public void innerMenuSelected(int id){
		// Sends the chosen inner-menu entry to whichever page is showing; this does nothing after
		// onDestroy has cleared the adapter.
		if(adapter != null){
			adapter.setSelection(getCurrentItem(), id);
		}
	}
	
	@Override
	public void onPageSelected(int page){
		super.onPageSelected(page);
		if(page == 0){
			// Compares the width in dp: for example, 1080 px at density 3 is 360 dp, which is
			// below 720, so the player page gets a four-entry search-filter inner menu. Wider
			// screens and every other page clear the inner menu.
			if(getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density < 720){
				((MainActivity)getActivity()).setInnerMenu(360, null, new String[]{Settings.localization.get("search.position"), Settings.localization.get("search.formation"), Settings.localization.get("search.traits"), Settings.localization.get("search.nationality")}, new InnerMenuListAdapterClickListener(this));
			}else{
				((MainActivity)getActivity()).setInnerMenu(0, null, null, null);
			}
		}else{
			((MainActivity)getActivity()).setInnerMenu(0, null, null, null);
		}
		updateSearchButton();
	}
	
	@Override
	public void onSaveInstanceState(Bundle state){
		super.onSaveInstanceState(state);
		state.putInt("activeTab", activeTab);
		state.putString("searchQuery", searchQuery);
		state.putString("miscCardType", miscCardType);
		state.putInt("searchIndex", searchIndex);
	}
	
	public MarketPagerAdapter getAdapter(){
		return adapter;
	}
	
	@Override
	protected void activateButton(int index){
		// The old button, found through the old activeTab, is re-enabled and given the background
		// for its parity (tab 3 gets headers[1]). The new button is highlighted and disabled so it
		// cannot be tapped again. activeTab changes last because this reset still reads the old
		// value.
		if(activeButton != null){
			activeButton.setEnabled(true);
			ViewHelper.setBackground(buttons[activeTab], headers[activeTab%2]);
		}
		ViewHelper.setBackground(buttons[index], headers[2]);
		activeButton = buttons[index];
		activeButton.setEnabled(false);
		activeTab = index;
	}

	@Override
	public boolean checkReady(){
		// The tutorial waits for the player tab and its list view, since steps 1 to 4 sort and
		// read that list.
		return adapter != null && adapter.getPlayerTab() != null && adapter.getPlayerTab().getListView() != null;
	}

	@Override
	public View getStepTarget(int index){
		// Each step puts the UI into the state it explains and returns the view to point at. Steps
		// 0 and 4 return null, and so do steps 5 and 6 when no bid view is held.
		BidView bidView = Globals.bidViewRef == null ? null : Globals.bidViewRef.get();
		switch(index){
			case 0:
				changeTab(0);
			break;
			case 1:
				// Stays set until onTutorialEnded clears it.
				disableAutoAnimation = true;
				showButtonContainer(false);
				adapter.getPlayerTab().sort(4);
				return rootView.findViewById(R.id.playerButton);
			case 2:
				hideButtonContainer(false);
				return rootView.findViewById(R.id.sortTitle);
			case 3:
				// Keeps the first list child at the top for steps 3 and 4; the player tab exists
				// from step 0 on, which opens it.
				adapter.getPlayerTab().getListView().scrollTo(0, 0);
				return adapter.getPlayerTab().getListView().getChildAt(0);
			case 4:
				adapter.getPlayerTab().getListView().scrollTo(0, 0);
				// Opening the bid view for the first listed auction prepares steps 5 and 6, which
				// point inside that view through Globals.bidViewRef.
				AuctionItem item = (AuctionItem)adapter.getPlayerTab().getListView().getChildAt(0);
				if(item != null){
					item.openBidViewForTutorial();
				}
				return null;
			case 5:
				if(bidView != null){
					LinearLayout bidView_root = bidView.getRoot();
					if(bidView_root == null){
						return null;
					}
					return bidView_root.findViewById(R.id.offerLayout);
				}
			break;
			case 6:
				if(bidView != null){
					if(bidView.getRoot() == null){
						return null;
					}
					return bidView.root.findViewById(R.id.buyButton);
				}
			break;
			case 7:
				// Closes the bid view opened in step 4 before the manager tab; steps 8 to 11 then
				// go through the remaining tabs in order.
				if(bidView != null){
					bidView.dismiss();
				}
				showButtonContainer(false);
				changeTab(1);
				return rootView.findViewById(R.id.managerButton);
			case 8:
				changeTab(2);
				return rootView.findViewById(R.id.stadiumButton);
			case 9:
				changeTab(3);
				return rootView.findViewById(R.id.otherButton);
			case 10:
				changeTab(4);
				return rootView.findViewById(R.id.bidsButton);
			case 11:
				changeTab(5);
				return rootView.findViewById(R.id.salesButton);
		}
		return null;
	}

	@Override
	public String getStepHeader(int index){
		// index must be below 12, the length of both text arrays.
		return tutorialHeaderTexts[index];
	}

	@Override
	public String getStepDetail(int index){
		return tutorialDetailTexts[index];
	}

	@Override
	public int getStepBalloonLeft(int index){
		return tutorialBalloon[index*2];
	}

	@Override
	public int getStepBalloonTop(int index){
		return tutorialBalloon[index*2+1];
	}

	@Override
	public int getStepArrowLeft(int index){
		return tutorialArrow[index*3];
	}

	@Override
	public int getStepArrowTop(int index){
		return tutorialArrow[index*3+1];
	}

	@Override
	public int getStepArrowDir(int index){
		return tutorialArrow[index*3+2];
	}

	@Override
	public int getFragmentLeft(){
		int[] location = new int[2];
		// Window coordinates, matching the coordinates the tutorial overlay positions against.
		rootView.getLocationInWindow(location);
		return location[0];
	}

	@Override
	public int getFragmentTop(){
		int[] location = new int[2];
		rootView.getLocationInWindow(location);
		return location[1];
	}

	@Override
	public int getFragmentWidth(){
		return rootView.getWidth();
	}

	@Override
	public int getFragmentHeight(){
		return rootView.getHeight();
	}

	@Override
	public void onTutorialEnded(){
		// Reverses the tutorial's setup: it clears disableAutoAnimation, hides the button
		// container that steps 1 and 7 showed, and returns to the player tab.
		disableAutoAnimation = false;
		hideButtonContainer(true);
		changeTab(0);
	}

	@Override
	protected int getRootViewId(){
		return R.layout.market;
	}

	@Override
	public void openInnerTab(int index){
		changeTab(index);
	}
	
	private void setCurrentItem(final int index){
		// changeTab waits for the next global layout, and the listener removes itself, so each
		// call switches the tab exactly once.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout(){
				rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				changeTab(index);
			}
		});
	}
	
	private void openSearchDialog(){
		int type;
		// The dialog type follows the tab: player 0, manager 1, other 2. The stadium, bids and
		// sales tabs have no search, matching where updateSearchButton shows the button.
		if(activeTab == 0 || activeTab == 1){
			type = activeTab;
		}else if(activeTab == 3){
			type = 2;
		}else{
			return;
		}
		SearchDetailDialog searchDialog = SearchDetailDialog.newInstance(this, type);
		((MainActivity)getActivity()).openDialogBelowHeader(searchDialog);
	}
	
	public void decideOpenByDistance(){
		if(sbm == null){
			return;
		}
		sbm.decideOpenByDistance();
	}
	
	public void clearDistance(){
		if(sbm == null){
			return;
		}
		sbm.clearDistance();
	}
	
	public void onScroll(float distanceX, float distanceY){
		if(sbm == null){
			return;
		}
		// Scrolls that are mostly horizontal are passed to the search button manager. While sbm
		// reports a nonzero distance, vertical scrolls are passed on too, so a started drag
		// continues.
		if(Math.abs(distanceX) > Math.abs(distanceY) || sbm.getDistance() != 0){
			sbm.showMenuBy(distanceX);
		}
	}
	
	@Override
	public void dismissDialog(){
		rootView.findViewById(R.id.marketLayout).setVisibility(View.VISIBLE);
	}

	@Override
	public void onAttachDialog(){
		// INVISIBLE rather than GONE keeps the layout's space while the dialog is attached.
		rootView.findViewById(R.id.marketLayout).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * subpageUri must not be null: "pl" selects tab 0, "ma" tab 1, anything else is a card type
	 * for tab 3.
	 */
	@Override
	public void search(String query, String subpageUri){
		if(subpageUri.equals("pl")){
			searchIndex = 0;
		}else if(subpageUri.equals("ma")){
			searchIndex = 1;
		}else{
			this.miscCardType = subpageUri;
			searchIndex = 3;
		}
		this.searchQuery = query;
		// The adapter gets the query before the tab switch and reload, so the reloaded page uses
		// it. For example, subpage "ma" with query "x" sets searchIndex to 1, shows the manager
		// tab and reloads it.
		adapter.setQueryInfo(searchQuery, searchIndex, miscCardType);
		changeTab(searchIndex);
		adapter.reloadTab(searchIndex);
		updateSearchButton();
	}
	
	private void cancelSearch(){
		// Restores the same values as the field initializers.
		searchIndex = -1;
		searchQuery = "";
		miscCardType = "misc";
		adapter.cancelSearch();
		updateSearchButton();
	}
	
	public void updateSearchButton(){
		if(searchButton == null){
			return;
		}
		if(searchIndex == -1){
			BitmapDrawable zoomer = DrawableCacher.getBitmapDrawable(getActivity(), R.drawable.zoomer);
			// If the cached icon cannot be loaded, the button keeps its current bitmap.
			if(zoomer != null){
				searchButton.setBitmap(zoomer.getBitmap());
			}
			searchButton.setLocalizedText("gotoSearch");
		}else{
			searchButton.setBitmap(null);
			searchButton.setLocalizedText("closeSearch");
		}
		// Visible only on the tabs that openSearchDialog handles.
		if(activeTab == 0 || activeTab == 1 || activeTab == 3){
			searchButton.setVisibility(View.VISIBLE);
		}else{
			searchButton.setVisibility(View.INVISIBLE);
		}
	}
}
