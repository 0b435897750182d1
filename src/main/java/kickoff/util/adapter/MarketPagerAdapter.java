/*
 * Backs a six-page market pager: player, manager, stadium and misc auction lists on pages 0 to 3,
 * then my bids and my sales on pages 4 and 5. The four auction tabs are inflated once, when first
 * needed, and cached in fields, so destroying a page only detaches it and a later instantiate
 * reuses the same list. The bid and sale lists live in Globals.myBids and Globals.mySales and are
 * shared beyond the pager. On instantiate they are pulled from any previous parent; on destroy
 * they are hidden and handed back to MainActivity. A search query and its tab index are stored so
 * that tabs created later start with the right query.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.market.AuctionList;
import kickoff.ui.market.MiscAuctionList;
import kickoff.ui.market.MyBidList;
import kickoff.ui.market.MySaleList;
import kickoff.util.Globals;

public class MarketPagerAdapter extends PagerAdapter {
	private static final String DEFAULT_MISC_TYPE = "misc";

	private final Context context;
	private boolean inflateMyList;

	private String queryStr = "";
	private String miscCardType = DEFAULT_MISC_TYPE;
	/**
	 * -1 means no tab holds a search query; indexes 0, 1 and 3 are the tabs that use it.
	 */
	private int queryTabIndex = -1;

	private AuctionList playerTab;
	private AuctionList managerTab;
	private AuctionList stadiumTab;
	private AuctionList miscTab;

	private AuctionList salesTab;
	private AuctionList bidsTab;

	public MarketPagerAdapter(Context context, boolean inflateMyList) {
		super();

		this.context = context;
		this.inflateMyList = inflateMyList;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return 6;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		AuctionList view = null;

		switch (position) {
		case 0:
			if (playerTab == null) {
				playerTab = (AuctionList) ViewGroup.inflate(context, R.layout.market_players, null);

				// The stored query reaches the player tab only when the tab is first inflated; for
				// a cached tab, setQueryInfo has already pushed it.
				if (queryTabIndex == position) {
					playerTab.setQueryStr(queryStr);
				} else {
					playerTab.setQueryStr("");
				}
			}

			view = playerTab;
			break;

		case 1:
			if (managerTab == null) {
				managerTab = (AuctionList) ViewGroup.inflate(context, R.layout.market_managers, null);

				if (queryTabIndex == position) {
					managerTab.setQueryStr(queryStr);
				} else {
					managerTab.setQueryStr("");
				}
			}

			view = managerTab;
			break;

		case 2:
			if (stadiumTab == null) {
				stadiumTab = (AuctionList) ViewGroup.inflate(context, R.layout.market_stadiums, null);
			}

			view = stadiumTab;
			break;

		case 3:
			if (miscTab == null) {
				miscTab = (AuctionList) ViewGroup.inflate(context, R.layout.market_miscs, null);
			}

			// Unlike the player and manager tabs, the misc tab gets its query and card type again
			// on every instantiate, even when cached.
			if (queryTabIndex == position) {
				miscTab.setQueryStr(queryStr);
			} else {
				miscTab.setQueryStr("");
			}

			((MiscAuctionList) miscTab).setCardType(miscCardType);
			view = miscTab;
			break;

		case 4:
			// Cases 4 and 5 both call this, but only a call made while the flag is set replaces
			// the lists.
			checkInflateMyList();

			view = Globals.myBids;

			bidsTab = view;
			if (bidsTab.getParent() != null) {
				((ViewGroup) bidsTab.getParent()).removeView(bidsTab);
			}

			bidsTab.setVisibility(View.VISIBLE);
			break;

		case 5:
			checkInflateMyList();

			view = Globals.mySales;

			salesTab = view;
			if (salesTab.getParent() != null) {
				((ViewGroup) salesTab.getParent()).removeView(salesTab);
			}

			salesTab.setVisibility(View.VISIBLE);
			break;
		}

		// A cached view that still has a parent is not added again, since ViewGroup rejects adding
		// a child that already has a parent.
		if (view != null && view.getParent() == null) {
			container.addView(view, 0);
		}

		return view;
	}

	/**
	 * When the flag is set, closes and drops the old global bid and sale lists, inflates fresh
	 * ones, then clears the flag, so this happens at most once per adapter.
	 */
	private void checkInflateMyList() {
		if (inflateMyList) {
			if (Globals.myBids != null) {
				Globals.myBids.close();
				Globals.myBids = null;
			}

			if (Globals.mySales != null) {
				Globals.mySales.close();
				Globals.mySales = null;
			}

			Globals.myBids = (MyBidList) View.inflate(context, R.layout.market_mybids, null);
			Globals.mySales = (MySaleList) View.inflate(context, R.layout.market_mysales, null);

			Log.i("MarketPagerAdapter", "MyList INFLATED!");
			inflateMyList = false;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		AuctionList view = (AuctionList) object;

		// A failed removal is only logged, so the hand-back of the bid and sale lists below still
		// runs.
		try {
			container.removeView(view);
		} catch (Exception e) {
			Log.w("MarketPageAdapter", "Cannot remove view : " + e.getMessage());
			e.printStackTrace();
		}

		// The bid and sale lists are kept alive by adding them, hidden, to MainActivity; the cast
		// requires the context to be a MainActivity.
		if (view instanceof MySaleList || view instanceof MyBidList) {
			view.setVisibility(View.GONE);
			((MainActivity) context).addView(view);
		}
	}

	public AuctionList getPlayerTab() {
		return playerTab;
	}

	public AuctionList getManagerTab() {
		return managerTab;
	}

	public AuctionList getStadiumTab() {
		return stadiumTab;
	}

	public AuctionList getMiscTab() {
		return miscTab;
	}

	public AuctionList getBidsTab() {
		return bidsTab;
	}

	public AuctionList getSalesTab() {
		return salesTab;
	}

	/**
	 * Closes only the four cached auction tabs; the shared bid and sale lists are left open.
	 */
	public void closeAll() {
		if (playerTab != null) {
			playerTab.close();
		}

		if (managerTab != null) {
			managerTab.close();
		}

		if (stadiumTab != null) {
			stadiumTab.close();
		}

		if (miscTab != null) {
			miscTab.close();
		}
	}

	/**
	 * Only id 0, the player tab, is handled; other ids do nothing.
	 */
	public void setSelection(int id, int position) {
		switch (id) {
		case 0:
			if (playerTab != null) {
				playerTab.setSelection(position);
			}
			break;
		}
	}

	public void setQueryInfo(String queryStr, int position, String miscCardType) {
		this.queryTabIndex = position;
		this.queryStr = queryStr;
		this.miscCardType = miscCardType;

		// Any position other than 0 or 1 goes to the misc tab, together with the card type.
		if (position == 0) {
			if (playerTab != null) {
				playerTab.setQueryStr(queryStr);
			}
		} else if (position == 1) {
			if (managerTab != null) {
				managerTab.setQueryStr(queryStr);
			}
		} else {
			if (miscTab != null) {
				miscTab.setQueryStr(queryStr);
				((MiscAuctionList) miscTab).setCardType(miscCardType);
			}
		}
	}

	public int getQueryTabIndex() {
		return queryTabIndex;
	}

	/**
	 * The stored values are reset before they are pushed, so the tab that held the query gets an
	 * empty string and the default card type, then reloads. queryTabIndex becomes -1 only at the
	 * end, so it can still pick that tab first.
	 */
	public void cancelSearch() {
		queryStr = "";
		miscCardType = DEFAULT_MISC_TYPE;

		if (queryTabIndex == 0) {
			if (playerTab != null) {
				playerTab.setQueryStr(queryStr);
				playerTab.load();
			}
		} else if (queryTabIndex == 1) {
			if (managerTab != null) {
				managerTab.setQueryStr(queryStr);
				managerTab.load();
			}
		} else if (queryTabIndex == 3) {
			if (miscTab != null) {
				miscTab.setQueryStr(queryStr);
				((MiscAuctionList) miscTab).setCardType(miscCardType);
				miscTab.load();
			}
		}

		queryTabIndex = -1;
	}

	/**
	 * Reloads only tabs 0, 1 and 3, and only if they are already inflated; other indexes are
	 * ignored.
	 */
	public void reloadTab(int parentIndex) {
		if (parentIndex == 0) {
			if (playerTab != null) {
				playerTab.load();
			}
		} else if (parentIndex == 1) {
			if (managerTab != null) {
				managerTab.load();
			}
		} else if (parentIndex == 3) {
			if (miscTab != null) {
				miscTab.load();
			}
		}
	}
}
