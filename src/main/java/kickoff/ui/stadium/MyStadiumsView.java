/*
 * Lists every stadium in a grid with the club's current stadium first, and runs the stadium
 * actions: activate, buy, quick sell and place on market. On attach it loads the full stadium
 * list, then the club's stadium cards if they are missing or dirty, and then builds the
 * StadiumGridAdapter. The actions post to the service and, on success, change Globals.data.club
 * and rebuild the ordering through updateStadiumList. The view also observes upgrade cells and
 * redraws the grid when upgrade status changes.
 */
package kickoff.ui.stadium;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.HashSet;

import kickoff.model.response.GenericResponse;
import kickoff.model.response.QuickSellResponse;
import kickoff.model.shop.PackResponse;
import kickoff.model.stadium.Stadium;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IStadiumListObserver;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.adapter.StadiumGridAdapter;
import kickoff.util.client.ResponseHandler;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class MyStadiumsView extends RelativeLayout implements StadiumGridAdapter.StadiumGridObserver, IStadiumListObserver, StadiumUpgradeCell.StadiumUgradeCellObserver {

	/**
	 * Ordered copy built by checkStadiums, with the current stadium at index 0 when there is one.
	 */
	private Stadium[] stadiums;
	/**
	 * Null until populate runs; updateStadiumList dereferences it without a check, while
	 * changedUpgradeStatus checks it.
	 */
	private StadiumGridAdapter gridAdapter;

	public MyStadiumsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyStadiumsView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Each attach starts a fresh load, so the grid reflects the latest global state.
		loadStadiums();
	}

	private void clickedGrid(int position) {
		// Position indexes the club's stadium cards, not the reordered stadiums array; the dialog
		// opens only when that card's id matches the current stadium's id.
		if (Globals.data.club.cards.getStadiumCards()[position].id.equals(Globals.data.club.stadium.id)) {
			openUpgradeDialog();
		}
	}

	private void openUpgradeDialog() {
		((MainActivity) getContext()).openDialog(MyStadiumDialog.newInstance(this));
	}

	private void loadStadiums() {
		Globals.fetchAllStadiums(getContext(), new Runnable() {
			public void run() {
				// Cards are fetched again only when none are loaded or they are marked dirty;
				// otherwise the grid is built at once from the cached cards.
				if (Globals.data.club.cards.getStadiumCards() == null || Globals.data.club.cards.stadiumDirty) {
					Globals.fetchStadiums(getContext(), new Runnable() {

						public void run() {
							populate();
						}
					}, true);
				} else {
					populate();
				}
			};
		});
	}

	private void populate() {
		checkStadiums();
		gridAdapter = new StadiumGridAdapter(getContext(), stadiums, this, new OnClickListener() {

			public void onClick(View v) {
				openUpgradeDialog();
			}
		});
		((GridView) findViewById(R.id.gridView)).setAdapter(gridAdapter);
	}

	// Puts the club's current stadium first, followed by the rest
	private void checkStadiums() {
		// Matches by level, not id: with levels [1, 2, 3] and current level 2 the result is [2, 1,
		// 3]. With no current stadium the order stays as in Globals.allStadiums.
		Stadium currStadium = Globals.data.club.stadium;

		if (currStadium == null) {
			stadiums = Arrays.copyOf(Globals.allStadiums, Globals.allStadiums.length);
		} else {
			Stadium[] allSt = new Stadium[Globals.allStadiums.length];
			// Starts at 1 because slot 0 is reserved for the current stadium.
			int index = 1;
			for (Stadium stadium : Globals.allStadiums) {
				if (stadium.getLvl().equals(currStadium.getLvl())) {
					allSt[0] = stadium;
				} else {
					allSt[index] = stadium;
					index++;
				}
			}
			stadiums = allSt;
		}
	}

	public void activateStadium(final Stadium stadium) {
		// No request is sent when no cards are loaded, no stadium is given, or a stadium upgrade
		// is in progress.
		if (Globals.data.club.cards.getStadiumCards() == null || stadium == null || (Globals.data.club.stu != null && Globals.data.club.stu.isUpgrading())) {
			return;
		}
		RestClient client = new RestClient(getContext(), Settings.localization.get("loading"));
		client.post(Settings.serviceUrl + "/useStad/" + stadium.id, null, new JsonResponseHandler<GenericResponse>(GenericResponse.class) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, GenericResponse responseBody) {
				// Only result 1 switches the current stadium and re-sorts; any other result leaves
				// local state as it was.
				if (responseBody.result == 1) {
					Globals.data.club.stadium = stadium;
					updateStadiumList();
				}
			}
		});
	}

	public void updateStadiumList() {
		checkStadiums();
		gridAdapter.setStadiums(stadiums);
	}

	public void placeOnMarket(Stadium stadium) {
		if (getContext() != null) {
			((MainActivity) getContext()).setStadiumOnMarket(stadium, this);
		}
	}

	public void quickSell(final Stadium stadium) {
		// For level 3 this builds serviceUrl + "/mv?ty=st&lv=3"; the level is cast to int first.
		String utl = String.format("%s/mv?ty=st&lv=" + (int) stadium.lv, Settings.serviceUrl);

		new RestClient().get(utl, new ResponseHandler() {

			public void onFinish() {
			}

			public void onError(Throwable e) {
			}

			public void onData(int statusCode, String responseBody) {
				// The offered price is the returned value divided by ten, e.g. "25000" gives 2500,
				// which the confirm message shows.
				final long price = Long.parseLong(responseBody) / 10;

				// Stops if the view has lost its context while the request ran, before it casts
				// the context to MainActivity.
				if (getContext() == null) {
					return;
				}

				((MainActivity) getContext()).confirm(Settings.localization.get("msg.discardStadium.title"),
						Settings.localization.get("msg.discardStadium", stadium.getName(), Formatter.format(price, "", false)), Settings.localization.get("ok"),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								new RestClient().post(String.format("%s/discard", Settings.serviceUrl), "ty=st&id=" + stadium.id,
										new JsonResponseHandler<QuickSellResponse>(QuickSellResponse.class) {

											public void onSuccess(int statusCode, Header[] headers, QuickSellResponse responseBody) {
												// After the server confirms the discard, the
												// returned amount is credited, the card is removed,
												// and the grid is re-sorted.
												Globals.addFunds((Activity) getContext(), responseBody.mv);

												Globals.data.club.cards.removeStadiumCard(stadium);
												updateStadiumList();
											}

										});
							}
						}, Settings.localization.get("cancel"), new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
			}
		});
	}

	public void buyStadium(final Stadium stadium) {

		// Nothing is sent unless Globals.canBuy accepts the stadium's money and token price.
		if (Globals.canBuy(getContext(), stadium.getPrice().money, stadium.getPrice().tokens)) {
			String url = Settings.serviceUrl + "/pack/st/" + stadium.lv;

			new RestClient(getContext(), Settings.localization.get("loading")).post(url, null, new JsonResponseHandler<PackResponse>(PackResponse.class) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, PackResponse responseBody) {
					if (responseBody.r == 1) {
						// Only the first stadium in the response is added to the club's cards.
						if (responseBody.s != null && responseBody.s.length > 0) {
							HashSet<Stadium> set = new HashSet<Stadium>();
							set.add(responseBody.s[0]);

							Globals.data.club.cards.addStadiumCards(set);
							Globals.refreshClub((Activity) getContext(), responseBody.u);
							Globals.checkUnallowedStadiums(getContext(), null);
							// activateStadium sends its own request and re-sorts again on success,
							// while the next line re-sorts at once with the current stadium
							// unchanged.
							activateStadium(responseBody.s[0]);
							updateStadiumList();
						}
					} else {
						Globals.handleRespMsg(getContext(), responseBody.msg);
					}
				}
			});
		}
	}

	@Override
	public void changedUpgradeStatus() {
		// Upgrade callbacks can arrive before populate has created the adapter.
		if (gridAdapter == null) {
			return;
		}

		gridAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
