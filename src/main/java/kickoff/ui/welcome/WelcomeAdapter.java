/*
 * Supplies the sixteen pages of the welcome wizard. Even positions inflate one of eight layouts
 * and odd positions are blank bridge views, so its buttons always move the pager by two. It also
 * wires each page's next, back and accept buttons. The accept button sends the chosen logo,
 * tattoo, jersey, colors and club name to the service and moves on only on success. Token events
 * from the first page are passed on to the header listener, which Welcome sets before the pages
 * are built.
 */
package kickoff.ui.welcome;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kickoff.model.response.GenericResponse;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickoffButton;
import kickoff.ui.welcome.token.OnTokenCollectedListener;
import kickoff.ui.welcome.token.WelcomeFirst;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class WelcomeAdapter extends PagerAdapter implements OnTokenCollectedListener{

	/**
	 * Cast to Activity when a button is clicked and to MainActivity after the accept request, so
	 * it must be the hosting MainActivity.
	 */
	private Context context;
	private int pageCount;
	/**
	 * Stays null until setHeaderChangedEventListener is called; only some uses check for null.
	 */
	private OnHeaderChangedListener headerChangedListener;

	// PAGES
	private int[] resources={
			R.layout.welcome_wizard_first, // Tokens
			R.layout.welcome_wizard_logo, // Logo

			R.layout.welcome_wizard_tatoo, // Tattoo

			R.layout.welcome_wizard_jersey, // Jersey

			R.layout.welcome_wizard_logo_color, // Logo colors
			R.layout.welcome_wizard_jersey_color, // Jersey colors

			R.layout.welcome_wizard_club_name, // Club name

			R.layout.welcome_wizard_deck // Card deck
	};

	public WelcomeAdapter(Context context) {
		this.context = context;
		// Eight layouts doubled gives positions 0 to 15, each layout followed by a blank bridge
		// page.
		this.pageCount = resources.length * 2; // card animator pages
		headerChangedListener = null;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public Object instantiateItem(final ViewGroup collection, final int position) {

		// Inflate the page
		View page = null;

		// Even pages will have layout assigned, odd pages are just "bridges" for card animation
		if (position % 2 == 0) {
			// Position / 2 selects the layout; for example position 6 inflates resources[3], the
			// jersey layout.
			page = ViewGroup.inflate(context, resources[position / 2], null);
		} else { // Empty view
			page = new View(context);
		}

		// Welcome.onPageSelected finds the page by this tag.
		page.setTag("welcomeItem" + position);

		// Set additional stuff on special pages
		switch (position) {

			case 0: {
				// Assign the callback
				WelcomeFirst tutorial = (WelcomeFirst) page;
				tutorial.setOnTokenCollectedListener(this);
				break;
			}

			case 2: {
				// Building page 2 detaches the header zoom view through the listener.
				headerChangedListener.onHeaderZoomChanged(false);

				// Enable next button
				initNextButton(page, R.id.nextButton);
				// The logo page is the first page after the tokens, so it has no back button.
				disableButton(page, R.id.backButton);
				break;
			}

			case 4: {
				initNextButton(page, R.id.nextButton);
				initBackButton(page, R.id.backButton);
				break;
			}

			case 6: {
				initNextButton(page, R.id.nextButton);
				initBackButton(page, R.id.backButton);
				break;
			}

			case 8: {
				initNextButton(page, R.id.nextButton);
				initBackButton(page, R.id.backButton);
				break;
			}

			case 10: {
				initNextButton(page, R.id.nextButton);
				initBackButton(page, R.id.backButton);
				break;
			}

			case 12: {
				// Enable accept button
				initAcceptButton(page, R.id.acceptButton);
				initBackButton(page, R.id.backButton);
			}
		}
		// Page views are added at index 0 of the container.
		collection.addView(page, 0);
		return page;
	}

	private void initNextButton(View page, int id) {
		KickoffButton nextButton = (KickoffButton) page.findViewById(id);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setText(Settings.localization.get("next"));
		nextButton.setBackgroundColor(Globals.KickoffColors[0]);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				// The pager is looked up from the activity's window at click time, and moving by
				// two skips the odd bridge page.
				ViewPager pager = (ViewPager) ((Activity) context).getWindow().getDecorView().findViewById(R.id.welcomePager);
				pager.setCurrentItem(pager.getCurrentItem() + 2);
			}
		});
	}

	private void initBackButton(View page, int id) {
		KickoffButton backButton = (KickoffButton) page.findViewById(id);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText(Settings.localization.get("prev"));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				ViewPager pager = (ViewPager) ((Activity) context).getWindow().getDecorView().findViewById(R.id.welcomePager);
				pager.setCurrentItem(pager.getCurrentItem() - 2);
			}
		});
	}

	private void initAcceptButton(View page, int id) {
		final KickoffButton accept = (KickoffButton) page.findViewById(id);
		accept.setText(Settings.localization.get("prompt.mobile.confirmAndStart"));
		accept.setBackgroundColor(Globals.KickoffColors[0]);
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// The button stays disabled while the request runs and is re-enabled only by the
				// failure handler.
				v.setEnabled(false);

				// Extract team name from the view
				View view = ((Activity) context).getWindow().getDecorView();
				ViewPager pager = (ViewPager) view.findViewById(R.id.welcomePager);
				// Searches every page the pager holds and takes the first view with this id.
				EditText editTxt = (EditText) pager.findViewById(R.id.editTxt);

				Globals.teamName = editTxt.getText().toString();

				// The jersey is sent as 1 to 6, and each color is masked to its low 24 bits, so
				// 0xFF009444 is sent as 37956. Jersey and logo colors are sent in reverse index
				// order (color 2 first), and only the club name is URI-encoded.
				String query = "j=" + (Globals.jerseyIndex % 6 + 1) +
						"&j1=" + (Globals.KickoffColors[Globals.jerseyColor2Index] & 0xffffff) +
						"&j2=" + (Globals.KickoffColors[Globals.jerseyColor0Index] & 0xffffff) +
						"&j3=" + (Globals.KickoffColors[Globals.jerseyColor1Index] & 0xffffff) +
						"&lo=" + Globals.logoIndex +
						"&c1=" + (Globals.KickoffColors[Globals.logoColor2Index] & 0xffffff) +
						"&c2=" + (Globals.KickoffColors[Globals.logoColor1Index] & 0xffffff) +
						"&c3=" + (Globals.KickoffColors[Globals.logoColor0Index] & 0xffffff) +
						"&ta=" + Globals.tatooIndex +
						"&cn=" + Uri.encode(Globals.teamName);

				new RestClient().post(Settings.serviceUrl + "/logo", query, new JsonResponseHandler<GenericResponse>(GenericResponse.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, final GenericResponse response) {
						// The returned club data refreshes the shared club state before the pager
						// moves on to the deck page.
						Globals.refreshClub((MainActivity) context, response.cu);

						View view = ((Activity) context).getWindow().getDecorView();
						ViewPager pager = (ViewPager) view.findViewById(R.id.welcomePager);
						// The pager may already be gone by the time the reply arrives, so it is
						// checked for null.
						if (pager != null) pager.setCurrentItem(pager.getCurrentItem() + 2);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
						super.onFailure(statusCode, headers, message, throwable);
						v.setEnabled(true); //Enable button again
						((MainActivity) context).alert(Settings.localization.get("title.err"), Settings.localization.get("err.undefined"));
					}
				});
			}
		});

		// Prefills the name field from the current club when the page is built; Globals.data must
		// already be loaded.
		EditText editTxt = (EditText) page.findViewById(R.id.editTxt);
		editTxt.setText(Globals.data.club.cn);
	}

	private void disableButton(View page, int id) {
		KickoffButton button = (KickoffButton) page.findViewById(id);
		button.setVisibility(View.GONE);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is its own key object, as returned by instantiateItem.
		return view == object;
	}

	public void setHeaderChangedEventListener(OnHeaderChangedListener listener) {
		headerChangedListener = listener;
	}

	public void onCardsButtonClicked(int result) {
	}

	@Override
	public void onTokenButtonClicked(int result) {
		// Result 0 shows the header zoom, results 1 and 2 change nothing, and any other value
		// moves two pages forward.
		if (result == 0) { //Zoom card
			headerChangedListener.onHeaderZoomChanged(true);
		} else if (result != 1 && result != 2) {
			ViewPager pager = (ViewPager) ((Activity) context).getWindow().getDecorView().findViewById(R.id.welcomePager);
			pager.setCurrentItem(pager.getCurrentItem() + 2);
		}
	}

	@Override
	public void onTokenPart(int total, int weight) {
		if (headerChangedListener != null) headerChangedListener.onHeaderTokenChanged(total, weight);
	}

	@Override
	public View getTokenTarget() {
		// Returns null when no header listener is set.
		if (headerChangedListener != null) return headerChangedListener.getHeaderZoom();
		return null;
	}
}
