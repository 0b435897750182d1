/*
 * Builds the settings screen: a notification on/off pair, a language picker overlay, a version
 * label, a logout button and a privacy-policy link. Notification and language choices are first
 * posted to the service and applied locally only after it accepts them. The language path then
 * reloads the localized strings and relabels this screen's texts. The language list is built on
 * first open and shown over backView, which closes it when tapped. Logout clears local login state
 * once the server call finishes, whether it succeeded or not, and recreates the main activity.
 */
package kickoff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.login.LoginManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import kickoff.model.response.GenericResponse;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.ui.views.LanguageView;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Localization;
import kickoff.util.client.ResponseHandler;
import kickoff.util.client.RestClient;
import kickoff.util.receivers.LocalNotificationManager;

import org.apache.http.Header;

public class Settings extends KoFragment
{

	/**
	 * Inflated layout that every other view is looked up in; it stays null, as do the view fields,
	 * when checkRestart() stops onCreateView early.
	 */
	private View rootView;
	private ImageView flagButton;
	private View backView;
	private KickOffTextView language;
	private KickOffTextView ntfText;
	private KickoffButton onButton;
	private KickoffButton offButton;
	private KickoffButton logoutButton;
	private KickoffButton privacyButton;
	private KickOffTextView logoutText;
	private TextView languageName;
	private ScrollView scrollView;
	private WebView webView;
	/**
	 * Maps a language code to its flag image file name, which getImgUrl uses; only en differs,
	 * mapping to uk.
	 */
	private  HashMap<String, String> flagMap = new HashMap<String, String>() {	{
																					put("en", "uk");
																					put("tr", "tr");
																					put("it", "it");
																					put("fr", "fr");
																					put("es", "es");
																					put("ru", "ru");
																					put("de", "de");
																					put("ua", "ua");
																					put("pt", "pt");
																	}};

	/**
	 * Display name of each language in its own script, shown in languageName and in the picker
	 * rows.
	 */
	private HashMap<String, String> langStr = new HashMap<String, String>()
			{{
				put("en", "English");
				put("tr", "Türkçe");
				put("it", "Italiano");
				put("fr", "Français");
				put("es", "Español");
				put("ru", "Pусский");
				put("de", "Deutsch");
				put("ua", "Український");
				put("pt",  "Português");

			}};
	/**
	 * Row order of the picker; createScrollView stacks the rows top to bottom in this order, so tr
	 * comes first.
	 */
	private String[] languages = {"tr","en","it","fr","es","ru","de","ua","pt"};
	/**
	 * Builds the overlay on first use, shows it, and disables the main menu until dismiss()
	 * enables it again.
	 */
	private View.OnClickListener openLanguagesList = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(scrollView == null)
			{
				createScrollView();
			}
			scrollView.setVisibility(View.VISIBLE);
			backView.setVisibility(View.VISIBLE);
			((MainActivity)getActivity()).setMenuEnabled(false);
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// When the inherited checkRestart() returns true, no view is built and every view field
		// stays null.
		if(checkRestart()) return null;
		rootView = inflater.inflate(R.layout.settings, container, false);
		onButton = (KickoffButton) rootView.findViewById(R.id.onButton);
		offButton = (KickoffButton)rootView.findViewById(R.id.offButton);
		flagButton = (ImageView)rootView.findViewById(R.id.flag);
		backView = rootView.findViewById(R.id.backView);
		backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		languageName = (TextView)rootView.findViewById(R.id.languageName);
		language = (KickOffTextView)rootView.findViewById(R.id.language);
		ntfText = (KickOffTextView)rootView.findViewById(R.id.ntfText);
		// A disabled button marks the current setting, so these disabled colors style the selected
		// option.
		onButton.setDisableBgColor(0xFFFBB040);
		offButton.setDisableBgColor(0xFFFBB040);
		onButton.setDisableTextColor(0xFF754C29);
		offButton.setDisableTextColor(0xFF754C29);
		// Sets the enabled states from the stored value before any click can happen.
		refreshNtfButton();
		// The tag is the value sent to the server: 1 for on, 0 for off.
		onButton.setTag(1);
		offButton.setTag(0);

		final View.OnClickListener notifListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final int option = (Integer) v.getTag();
				RestClient rest = new RestClient();
				rest.post(kickoff.util.Settings.serviceUrl + "/settings", "notif=" + option,
						new JsonResponseHandler<GenericResponse>(GenericResponse.class)
						{
							@Override
							public void onSuccess(int statusCode, Header[] headers, GenericResponse response)
							{
								// Only a result of 1 counts as accepted; otherwise the stored
								// value and the buttons stay as they were. The activity check
								// covers a fragment that detached while the request ran.
								if (response.result == 1)
								{
									if(getActivity() == null) return;
									Globals.setNotifyValue(getActivity(), option);
									refreshNtfButton();
								}
							}
						});
			}
		};

		onButton.setOnClickListener(notifListener);
		offButton.setOnClickListener(notifListener);

		rootView.findViewById(R.id.languageContainer).setOnClickListener(openLanguagesList);

		// Shows the current language's flag and name; for en the flag URL ends in /flags/uk.png.
		ImageLoader.getInstance().displayImage(getImgUrl(Globals.data.getLang()), flagButton);
		languageName.setText(langStr.get(Globals.data.getLang()));

		try
		{
			// The label shows v plus the versionName of the kickoff.ui package; if that package is
			// not found, the label keeps its layout text.
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(
					"kickoff.ui", PackageManager.GET_SIGNATURES);
			TextView versionText = (TextView)rootView.findViewById(R.id.version);
			versionText.setText("v" + info.versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		logoutButton = (KickoffButton)rootView.findViewById(R.id.logoutFb);
		logoutButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				logout();
			}
		});

		privacyButton = (KickoffButton)rootView.findViewById(R.id.privacyButton);
		privacyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy-policy"));
				startActivity(browserIntent);
			}
		});

		logoutText = (KickOffTextView)rootView.findViewById(R.id.logoutText);

		return  rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.i("Settings", "Settings destroyed");
	}

	private String getImgUrl(String lang)
	{
		// A code missing from flagMap gives the file name null.png, because string concatenation
		// prints a null lookup as null.
		return kickoff.util.Settings.staticUrl + "/flags/" + flagMap.get(lang) + ".png";
	}
	private void logout()
	{
		RestClient restClient = new RestClient(getActivity(), "");
		restClient.post(kickoff.util.Settings.serviceUrl + "/logout", "serial="+ Build.SERIAL,
				new ResponseHandler()
				{

					@Override
					public void onData(int statusCode, String response)
					{

					}

					@Override
					public void onError(Throwable error)
					{

					}

					// Runs after the request ends either way, so local logout happens even if the
					// server call fails. It ends the LoginManager session, marks the user as
					// logged out, clears the stored clubId and all local notifications, then
					// rebuilds the activity.
					@Override
					public void onFinish()
					{
						MainActivity act = (MainActivity) getActivity();
						// All of this is skipped if the fragment has detached by the time the
						// request ends.
						if(act != null)
						{
							logoutFromFB();
							Globals.setLoginStatus(act, Globals.LOGIN_STATUS_LOGOUT);
							SharedPreferences settings = act.getSharedPreferences(Globals.SHARED_PREF, act.MODE_PRIVATE);
							settings.edit().putString("clubId", null).apply();
							LocalNotificationManager.cancelAllLocalNotification(getActivity());
							act.reCreateActivity();
						}
					}
				});
	}

	private void logoutFromFB()
	{
		LoginManager.getInstance().logOut();
	}

	private void createScrollView()
	 {
		 scrollView = (ScrollView)rootView.findViewById(R.id.langScroll);
		 RelativeLayout layout = (RelativeLayout)rootView.findViewById(R.id.scrollContainer);
		 // Each row gets a top margin equal to the summed heights of the rows above it, which
		 // stacks the rows inside the RelativeLayout. With a row height of 60 px the margins run
		 // 0, 60, 120 and so on, and the ninth row sits at 480.
		 int height = 0;
		 for (String lang: languages)
		 {
			 LanguageView view = (LanguageView)View.inflate(rootView.getContext(),
					 R.layout.languages, null);
			 view.setText(langStr.get(lang));
			 view.setImageUrl(getImgUrl(lang));

			 RelativeLayout.LayoutParams params =
					 new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.settingsLangWidth),
													(int)getResources().getDimension(R.dimen.settingsLangHeight));

			params.setMargins(0, height, 0, 0);
			height = height + params.height;
			view.setLayoutParams(params);
			view.setOnClickListener(getOnclickListener(lang));
			layout.addView(view);
		 }
	 }

	private void refreshNtfButton()
	{
		if(offButton == null || onButton == null) return;
		KickoffButton unselectedButton;
		KickoffButton selectedButton;

		// A value of 1 in Globals.data.club.not means on. The current choice is disabled so it
		// cannot be sent again, and the other option stays tappable.
		if(Globals.data.club.not == 1)
		{
			unselectedButton = offButton;
			selectedButton = onButton;
		}
		else
		{
			unselectedButton = onButton;
			selectedButton = offButton;
		}

		selectedButton.setEnabled(false);
		unselectedButton.setEnabled(true);
	}

    /**
     * Hides the overlay and re-enables the main menu; the activity check covers calls made after
     * the fragment has detached.
     */
    private void dismiss()
	{
		backView.setVisibility(View.INVISIBLE);
		scrollView.setVisibility(View.INVISIBLE);
		FragmentActivity activity = getActivity();
		if(activity != null)
			((MainActivity)activity).setMenuEnabled(true);
	}

	/**
	 * Each row posts to /lang/ plus its code with no body. The language changes only when the
	 * reply is exactly ok and the fragment is still attached; errors and other replies change
	 * nothing.
	 */
	private View.OnClickListener getOnclickListener(final String lang)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String myUrl = kickoff.util.Settings.serviceUrl + "/lang/" + lang;
				RestClient client = new RestClient();
				client.post(myUrl, null, new ResponseHandler()
				{

					@Override
					public void onData(int statusCode, String response)
					{
						if(getActivity() == null) return;
						if(response != null && response.equals("ok"))
						{
							// Posted to the main thread because changeLanguage updates views.
							getActivity().runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									changeLanguage(lang);
								}
							});
						}
					}

					@Override
					public void onError(Throwable error){

					}

					@Override
					public void onFinish(){

					}
				});
			}
		};
	}

	/**
	 * Stores the code first, then loads the localization for it; the header and this screen's
	 * texts change only after loading ends. onFailure is empty, so on failure the stored code is
	 * the new one while the texts stay in the old language.
	 */
	private void changeLanguage(final String lang) {
		Globals.data.setLang(lang);
		// The match screen loads the new language's match texts when it next opens.
		kickoff.util.Settings.matchLocalization = null;

		kickoff.util.Settings.localize(getActivity(), Globals.data.getLang(), new Localization.OnLoadHandler(){

			@Override
			public void onLocalizationLoad()
			{
				FragmentActivity activity = getActivity();
				if(activity == null) return;
				activity.runOnUiThread(new Runnable()	{
					@Override
					public void run() {
						// Checked again because the fragment can detach between posting this task
						// and running it.
						if(getActivity() == null) return;
						Globals.refreshHeaderTexts(getActivity());
						Globals.localizeMessages();
						ImageLoader.getInstance().displayImage(getImgUrl(Globals.data.getLang()), flagButton);
						languageName.setText(langStr.get(Globals.data.getLang()));
						language.setLocalizedText("language");
						ntfText.setLocalizedText("notification");
						onButton.setLocalizedText("on");
						offButton.setLocalizedText("off");
						logoutButton.setLocalizedText("quit");
						logoutText.setLocalizedText("msg.logout");
						// Also reloads the country names for the new language with no completion
						// handler, then closes the picker.
						kickoff.util.Settings.countryLocalize(getActivity(), Globals.data.getLang(), null);
						dismiss();
					}
				});
			}

			@Override
			public void onFailure(){

			}
		});
	}

    @Override
	public void onDetach()
	{
		super.onDetach();
		// Frees the bitmaps cached for this layout when the fragment leaves its activity.
		DrawableCacher.recycleBitmaps(rootView);
	}
}
