/*
 * A club dashboard panel that shows the club's logo, jersey, stadium, name and manager, each with
 * an edit control. Filling the panel needs two things: the view must be attached to a window, and
 * setEditListeners must have been called. Whichever of those happens last fills the panel, and the
 * earlier call returns without doing anything. A rename goes through the MainActivity dialog,
 * which calls clickedYesButtonWithText, and that posts to the server. A manager change may fetch
 * reserved managers first, then opens a selector and posts the choice.
 */
package kickoff.ui.dash;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.model.manager.Manager;
import kickoff.model.response.GenericResponse;
import kickoff.model.stadium.Stadium;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Interfaces.ChangeClubNameDialogFragmentObserver;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.adapter.TeamManagementManagerSelectorAdapter;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class DashboardClubInfoOverall extends RelativeLayout implements ChangeClubNameDialogFragmentObserver {

	/**
	 * Set in onAttachedToWindow; until then populate returns at once, so a setEditListeners call
	 * made before attachment only stores the listeners.
	 */
	private boolean											inited	= false;

	private android.view.View.OnClickListener	logoListener;
	private android.view.View.OnClickListener	jerseyListener;

	private android.view.View.OnClickListener	stadiumListener;

	/***** CONSTRUCTORS *****/

	public DashboardClubInfoOverall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DashboardClubInfoOverall(Context context) {
		super(context);
	}

	/***** INIT *****/

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The name button is wired here rather than in populate, so renaming works even if
		// setEditListeners is never called.
		findViewById(R.id.editName).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialog();
			}
		});
		inited = true;
		populate();
	}

	/**
	 * If the view is already attached, this call fills the panel; otherwise onAttachedToWindow
	 * does it later.
	 */
	public void setEditListeners(android.view.View.OnClickListener logoL, android.view.View.OnClickListener jerseyL,
			android.view.View.OnClickListener stadiumListener) {
		this.logoListener = logoL;
		this.jerseyListener = jerseyL;
		this.stadiumListener = stadiumListener;
		populate();
	}

	//this method will populate the dashboard image at first
	private void populate() {
		if (!inited)
			return;

		// Only the jersey listener is checked, as the sign that setEditListeners has run.
		if (jerseyListener == null)
			return;
		// listeners
		findViewById(R.id.editLogo).setOnClickListener(logoListener);
		findViewById(R.id.editJersey).setOnClickListener(jerseyListener);
		findViewById(R.id.editStad).setOnClickListener(stadiumListener);
		findViewById(R.id.editManager).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeManager();
			}
		});

		DrawableCacher.setDrawable(findViewById(R.id.tabela), R.drawable.tabela);
		DrawableCacher.setDrawable(findViewById(R.id.lamp1), R.drawable.lamp);
		DrawableCacher.setDrawable(findViewById(R.id.lamp2), R.drawable.lamp);
		DrawableCacher.setDrawable(findViewById(R.id.lamp3), R.drawable.lamp);
		DrawableCacher.setDrawable(findViewById(R.id.lamp4), R.drawable.lamp);

		// One resized narrow-light bitmap is shared by three light views, and the wide light gets
		// its own. If resizing returns null, those three views keep their layout backgrounds.
		BitmapDrawable d = DrawableCacher.getResizedBitmapDrawable(getContext(), R.drawable.light_narrow,
				(int) getResources().getDimension(R.dimen.clubview_narrowLight_width),
				(int) getResources().getDimension(R.dimen.clubview_light_height));
		if (d != null) {
			findViewById(R.id.light1).setBackgroundDrawable(d);
			findViewById(R.id.light2).setBackgroundDrawable(d);
			findViewById(R.id.light4).setBackgroundDrawable(d);
		}
		DrawableCacher.setResizedDrawable(findViewById(R.id.light3), R.drawable.light_wide,
				(int) getResources().getDimension(R.dimen.clubview_wideLight_width),
				(int) getResources().getDimension(R.dimen.clubview_light_height));

		// Logo and jersey are drawn into the same square frame, frameSize by frameSize pixels.
		int d3 = (int) getResources().getDimension(R.dimen.clubview_frameSize);
		DrawableCacher.setLogo(findViewById(R.id.clubLogo), d3, d3);
		DrawableCacher.setJersey(findViewById(R.id.clubJersey), d3, d3);

		// The stadium image path comes from Stadium.getImage0 of the stadium's lv. With no
		// stadium, the view keeps its layout image.
		if (Globals.data.club.stadium != null)
			ImageLoader.getInstance().displayImage(
					Settings.staticUrl + "/stadiums/" + Stadium.getImage0(Globals.data.club.stadium.lv),
					(ImageView) findViewById(R.id.clubStadium));

		((TextView) findViewById(R.id.clubName)).setText(Globals.data.club.cn);
		// Club data is already read through Globals.data.club above; updateManager repeats its own
		// null checks before drawing the manager.
		updateManager();
	}

	private void openDialog() {
		((MainActivity) getContext()).showChangeClubName(this);
	}

	@Override
	public void clickedYesButtonWithText(final String clubname) {

		// Returns before any request when Globals.canBuy returns false for these arguments.
		if (!Globals.canBuy(getContext(), 0, 5))
			return;

		new RestClient().post(Settings.serviceUrl + "/logo", "cn=" + clubname, new JsonResponseHandler<GenericResponse>(
				GenericResponse.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, GenericResponse response) {
				// A result of 0 shows the server's message and changes nothing locally. Otherwise
				// the returned cu is synced into the global club, funds are refreshed, and the
				// label shows the name that was sent.
				if (response.result == 0)
					Globals.handleRespMsg(getContext(), response.msg);
				else {

					//update text
					response.cu.sync(Globals.data.club);
					Globals.refreshFunds((Activity) getContext());
					((TextView) findViewById(R.id.clubName)).setText(clubname);
				}
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Public so the manager image can be redrawn from outside. It returns quietly when there is no
	 * club or no manager.
	 */
	public void updateManager() {
		if (Globals.data.club == null || Globals.data.club.getManager() == null)
			return;
		ImageLoader.getInstance().displayImage(
				Settings.staticUrl + "/managers/" + Globals.data.club.getManager().getImage1(),
				(ImageView) findViewById(R.id.clubManager));
	}

	private void changeManager() {
		// A null card list means reserved managers are not loaded yet, so they are fetched and the
		// list opens from the callback. Otherwise the list opens at once.
		if (Globals.data.club.cards.getManagerCards() == null) {
			Globals.fetchReservedManagers(getContext(), new Runnable() {
				@Override
				public void run() {
					showManagerList();
				}
			}, true);
		} else
			showManagerList();
	}

	private void showManagerList() {

		final TeamManagementManagerSelectorAdapter adapter = new TeamManagementManagerSelectorAdapter(
				(MainActivity) getContext(), null);
		// With no manager cards, Globals.noManagers is shown instead of an empty selector.
		if (adapter.getCount() > 0) {
			((MainActivity) getContext()).openSelector(adapter, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					updateManagerFromServer(adapter.getItem(position));
				}
			});
		} else
			Globals.noManagers(getContext());

	}

	/**
	 * Sends the chosen manager's id, then, unless the server refuses, swaps cards locally: the current manager goes back into
	 * the card list and the chosen one is taken out.
	 */
	private void updateManagerFromServer(final Manager manager) {
		new RestClient().post(Settings.serviceUrl + "/manager", "ma=" + manager.id,
				new JsonResponseHandler<GenericResponse>(GenericResponse.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, GenericResponse response) {
						if (response.result == 0) {
							Globals.handleRespMsg(getContext(), response.msg);
							return;
						}
						//add old manager to card list
						if (Globals.data.club.getTeam().getManager() != null) {
							Globals.data.club.cards.addManagerCard(Globals.data.club.getTeam().getManager());
						}
						//remove new manager from card list
						Globals.data.club.cards.removeManagerCard(manager);

						// Local cards and manager change only after the server accepts; a refusal
						// returns above and leaves them as they were.
						Globals.data.club.setManager(manager);
						updateManager();
					}
				});
	}
}
