package kickoff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import kickoff.stub.StandInServer;
import kickoff.ui.dash.DashboardNew;
import kickoff.ui.market.TransferMarket;
import kickoff.ui.menu.KickoffMenuFragment;
import kickoff.ui.menu.MenuItem;
import kickoff.ui.messageboard.MessageBoard;
import kickoff.ui.shop.Shop;
import kickoff.ui.team.TeamManagement;
import kickoff.ui.tokentrade.ExchangeTokenList;
import kickoff.ui.tokentrade.PurchaseTokenList;
import kickoff.ui.tournaments.Champions;
import kickoff.ui.tournaments.GlobalLeaderboard;
import kickoff.ui.tow.TOWFragmet;
import kickoff.ui.views.KickoffButton;
import kickoff.ui.views.MatchStartDialog;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.receivers.FcmListenerService;
import kickoff.util.receivers.GcmIntentService;

/**
 * The shell's jobs from the app's start on the stand-in: the menu and its screens, the header,
 * the live notifications of /appnotify, push and local notifications, the settings screen and the
 * small dialogs, with the error paths they check (a refused /settings, a closed /appnotify).
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	/**
	 * Menu order as openMenu returns it: item i must open SCREENS[i], so the 14 entries match the
	 * size check on the menu, and index 3 (TeamManagement) and 13 (Settings) are the indices the
	 * other tests use.
	 */
	private static final Class<?>[] SCREENS = {DashboardNew.class, MessageBoard.class, TOWFragmet.class,
			TeamManagement.class, Tournaments.class, Champions.class, GlobalLeaderboard.class, TransferMarket.class,
			FeaturedPlayers.class, Shop.class, MyStaffs.class, MyStadiums.class, MyFriends.class, Settings.class};
	/**
	 * Both ids go into every match payload built by match; OWN is also the path of serverClub and
	 * the first half of the push message id.
	 */
	private static final String LEAGUE = "le6a0000000000000000000001";
	private static final String OWN = "5f1a2b3c0000000000000001";

	/**
	 * Activity of the current start; replaced when a test starts the app a second time.
	 */
	private MainActivity main;

	@After
	public void tearDown() {
		// AppRun.stop runs before the properties are cleared and stopApp runs last, so the next
		// test's start reads no property left by this one.
		AppRun.stop();
		System.clearProperty("standin.club");
		System.clearProperty("standin.refuse");
		stopApp();
	}

	/**
	 * Ends this start's notification stream, timers and animations, which would outlive it into the
	 * next start (the animations' list would then wait for a frame of a looper that was reset).
	 */
	private static void stopApp() {
		ValueAnimator.clearAllAnimations();
		if (Globals.notificationManager != null)
			Globals.notificationManager.disconnect();
		// Dropping queued scheduler tasks keeps work planned in this start from running during the
		// next one.
		Globals.scheduler.getQueue().clear();
		Globals.myBids = null;
		Globals.mySales = null;
		AppRun.idle(200);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void menuOpensEachScreenAndHeaderButtonsOpenExchangePurchaseAndBank() throws Exception {
		main = AppRun.start();
		// The header is expected to show the value read into tokens minus the blocked tokens, in
		// Formatter's format.
		long tokens = Globals.data.club.cc - Globals.data.club.getBlockedTokens();
		assertTrue(AppRun.texts(main.getHeader()).contains(Formatter.format(tokens)));

		List<MenuItem> items = openMenu();
		AppRun.screenshot(main, "menu");
		assertEquals(14, items.size());
		// The front item stands clear of the header.
		int[] at = new int[2];
		items.get(0).findViewById(R.id.menuButton).getLocationInWindow(at);
		assertTrue(at[1] >= main.getHeader().getBottom());
		for (int i = 0; i < SCREENS.length; i++) {
			// The menu is reopened on every turn because a click replaces the menu fragment with
			// the chosen screen; the failure message names the index and the fragment found.
			openMenu().get(i).findViewById(R.id.menuButton).performClick();
			AppRun.idle(300);
			assertTrue(i + ": " + main.getActiveFragment(), SCREENS[i].isInstance(main.getActiveFragment()));
		}

		// The menu button slides in with the screen and closes itself after 2.5 s; a drag up from the
		// bottom edge brings it back.
		View button = main.findViewById(R.id.openMenuButton);
		// The button counts as hidden when its y equals the screen height, i.e. it sits just below
		// the bottom edge.
		int height = main.getResources().getDisplayMetrics().heightPixels;
		settle();
		assertTrue(button.getY() < height);
		// Each poll calls settle, which moves the clock 500 ms, so the 2.5 s close fits well
		// inside the 5000 ms limit.
		AppRun.idleUntil(() -> settle() && button.getY() == height, 5000);
		// The drag starts 2 px above the bottom and rises by the button's height; with a height of
		// 1920 and a button of 120 it goes from 1918 to 1798, and the next check expects y = 1800
		// within half a pixel.
		drag(height - 2, height - 2 - button.getLayoutParams().height);
		settle();
		assertEquals(height - button.getLayoutParams().height, button.getY(), 0.5f);

		main.getHeader().findViewById(R.id.headerMoneyButton).performClick();
		AppRun.idle(300);
		assertNotNull(dialog(ExchangeTokenList.class));
		// Closing the dialog first keeps the next lookup from finding the exchange list instead of
		// the purchase list.
		main.closeAllDialogs();
		main.getHeader().findViewById(R.id.headerTokenButton).performClick();
		AppRun.idle(300);
		assertNotNull(dialog(PurchaseTokenList.class));
		main.closeAllDialogs();
		main.getHeader().findViewById(R.id.infoButton).performClick();
		AppRun.idle(300);
		assertEquals(View.VISIBLE, main.findViewById(R.id.clubBank).getVisibility());
		// "%,d" groups digits by the default locale, e.g. 1234567 becomes "1,234,567" in English.
		assertTrue(AppRun.texts(main.findViewById(R.id.clubBank)).contains(String.format("%,d", Globals.data.club.getBlockedMoney())));
	}

	@Test
	public void liveNotificationsDriveBadgesFundsHeaderAndMatchPopup() {
		main = AppRun.start();
		List<MenuItem> items = openMenu();
		// Read before any push, so each later check can be written as a sum over these start
		// values.
		long money = Globals.data.club.cm;
		long tokens = Globals.data.club.cc;

		// A message of type msg raises the badge of menu item 1, the message board, to "1".
		StandInServer.push("{\"ty\":\"msg\",\"d\":{\"_id\":\"n001\",\"ty\":\"bcast\",\"tit\":\"News\",\"msg\":\"Hello\"}}");
		TextView badge = items.get(1).findViewById(R.id.alertText);
		AppRun.idleUntil(() -> badge.getVisibility() == View.VISIBLE, 5000);
		assertEquals("1", badge.getText().toString());
		// Its screen clears the badge.
		items.get(1).findViewById(R.id.menuButton).performClick();
		AppRun.idle(300);
		assertTrue(main.getActiveFragment() instanceof MessageBoard);
		assertEquals(View.GONE, openMenu().get(1).findViewById(R.id.alertText).getVisibility());

		StandInServer.push("{\"ty\":\"pay\",\"d\":{\"cc\":25}}");
		// Waiting on the club value first and idling after gives the header time to redraw before
		// its text is read.
		AppRun.idleUntil(() -> Globals.data.club.cc == tokens + 25, 5000);
		AppRun.idle(300);
		assertTrue(AppRun.texts(main.getHeader()).contains(Formatter.format(tokens + 25 - Globals.data.club.getBlockedTokens())));

		long later = Globals.time.getSeconds() + 3600;
		// Moves the app's clock one hour on; the header is then expected to show LIVE before the
		// end message arrives.
		StandInServer.push("{\"ty\":\"time\",\"d\":" + later + "}");
		AppRun.idleUntil(() -> Globals.time.getSeconds() >= later, 5000);

		// The match being played ends: the header goes back to the next match and its clock, and
		// the income is added.
		assertTrue(AppRun.texts(main.getHeader()).contains("LIVE"));
		StandInServer.push(match("m.end", "u1", "5f1a2b3c00000000000000a2", 40000));
		AppRun.idleUntil(() -> Globals.data.club.cm == money + 40000, 5000);
		AppRun.idle(1500);
		List<String> header = AppRun.texts(main.getHeader());
		assertTrue(header.toString(), header.contains("NEXT MATCH") && header.contains("Anatolia United"));
		String clock = ((TextView) main.getHeader().findViewById(R.id.matchTime)).getText().toString();
		assertTrue(clock, header.contains(clock) && !clock.equals("No match"));

		// The next one starts: live header and the start popup; its end closes the popup.
		StandInServer.push(match("m.st", "u2", "5f1a2b3c00000000000000a1", 0));
		AppRun.idleUntil(() -> dialog(MatchStartDialog.class) != null, 5000);
		assertTrue(AppRun.texts(main.getHeader()).contains("LIVE"));
		StandInServer.push(match("m.end", "u2", "5f1a2b3c00000000000000a1", 30000));
		AppRun.idleUntil(() -> dialog(MatchStartDialog.class) == null, 5000);
		// 40000 from the first end plus 30000 from the second gives the 70000 above the start
		// value.
		assertEquals(money + 70000, Globals.data.club.cm);

		// A dis message must bring up the connection dialog with the other-device text, not the
		// lost-connection one.
		StandInServer.push("{\"ty\":\"dis\"}");
		AppRun.idleUntil(() -> dialog(ConnectionErrorDialog.class) != null, 5000);
		assertTrue(AppRun.texts(dialog(ConnectionErrorDialog.class).getView()).contains("Your club was opened on another device."));
	}

	@Test
	public void closedNotificationStreamShowsConnectionLostAndConnectLogsInAgain() {
		main = AppRun.start();
		// Kept to tell the data of the new login apart from the data of this start.
		Object before = Globals.data;
		StandInServer.start();
		AppRun.idleUntil(() -> dialog(ConnectionErrorDialog.class) != null, 10000);
		View d = dialog(ConnectionErrorDialog.class).getView();
		assertTrue(AppRun.texts(d).contains("The connection to the server was lost."));

		d.findViewById(R.id.connectButton).performClick();
		// Connect counts as done once a new MainActivity holds new, non-null data and shows the
		// dashboard; 20 s allows for the full login.
		AppRun.idleUntil(() -> MainActivity.weakSelf.get() != main && Globals.data != before
				&& Globals.data != null && MainActivity.weakSelf.get().getActiveFragment() instanceof DashboardNew, 20000);
	}

	@Test
	public void pushAndLocalNotificationsBecomeSystemNotificationsUnlessSwitchedOff() throws Exception {
		main = AppRun.start();
		android.app.NotificationManager nm = main.getSystemService(android.app.NotificationManager.class);

		// A push message of a match 10 minutes away, with its id as FCM sends it: a text.
		Bundle b = new Bundle();
		b.putString("ty", "w");
		// The id is the own club id and the opponent id joined as one string, and localId is a
		// text, as the bundle carries them.
		b.putString("id", OWN + "5f1a2b3c00000000000000a1");
		b.putString("cn", "Anatolia United");
		b.putString("localId", "77");
		FcmListenerService fcm = Robolectric.setupService(FcmListenerService.class);
		fcm.onMessageReceived(new RemoteMessage(b));
		// get(0) is the notification this message posted, the first one in this start.
		assertEquals("Your match against Anatolia United starts in 10 minutes", text(shadowOf(nm).getAllNotifications().get(0)));

		fcm.onNewToken("token-1");
		// The new token must be kept in the GCM preferences under PROPERTY_REG_ID.
		assertEquals("token-1", Globals.getGCMPreferences(main).getString(Globals.PROPERTY_REG_ID, ""));

		// The start set two alarms for the next match, 10 minutes and 50 seconds before it.
		ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
		List<ShadowAlarmManager.ScheduledAlarm> set = new ArrayList<>(alarms.getScheduledAlarms());
		// Sorting puts the alarms in trigger-time order, so get(0) is the 10-minute alarm and
		// get(1) the 50-second one.
		Collections.sort(set);
		assertEquals(2, set.size());
		// The match time is in seconds; 1000L makes the product a long in milliseconds, e.g. t =
		// 1000000 gives 1000000000 ms and an alarm near 999950000 within 5000 ms.
		long due = Globals.data.club.getLeague().nextMatch.t * 1000L;
		assertEquals(due - 50000, set.get(1).triggerAtTime, 5000);

		// The app is in the background when the alarm goes off.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		// A launcher activity on top of the task list makes the app count as being in the
		// background.
		top.topActivity = new ComponentName("com.android.launcher", "Home");
		shadowOf(main.getSystemService(ActivityManager.class)).setTasks(List.of(top));
		// Counted first, so the check below proves the alarm added exactly one notification.
		int shown = shadowOf(nm).size();
		fireAlarm(alarms, set.get(1));
		assertEquals(shown + 1, shadowOf(nm).size());
		assertTrue(texts(nm).contains("Your match against Anatolia United starts now."));

		// Notifications switched off in the settings silence the next alarm.
		openSettings().findViewById(R.id.offButton).performClick();
		AppRun.idleUntil(() -> Globals.data.club.not == 0, 5000);
		// The earlier alarm, fired after the off click, must leave the count where the last alarm
		// left it.
		fireAlarm(alarms, set.get(0));
		assertEquals(shown + 1, shadowOf(nm).size());
	}

	@Test
	public void nextMatchAlarmIsShownWhenNoTaskRuns() throws Exception {
		main = AppRun.start();
		android.app.NotificationManager nm = main.getSystemService(android.app.NotificationManager.class);
		ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
		List<ShadowAlarmManager.ScheduledAlarm> set = new ArrayList<>(alarms.getScheduledAlarms());
		Collections.sort(set);

		// No task runs when the alarm goes off: the running-task list is empty.
		shadowOf(main.getSystemService(ActivityManager.class)).setTasks(List.of());
		fireAlarm(alarms, set.get(1));
		// The list must hold this one notification only, so nothing else was posted during this
		// start.
		assertEquals(List.of("Your match against Anatolia United starts now."), texts(nm));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void settingsSwitchNotificationsChangeLanguageShowVersionAndLogOut() throws Exception {
		main = AppRun.start();
		View s = openSettings();
		assertEquals("v3.9.8", ((TextView) s.findViewById(R.id.version)).getText().toString());
		s.findViewById(R.id.offButton).performClick();
		AppRun.idleUntil(() -> Globals.data.club.not == 0, 5000);
		assertFalse(s.findViewById(R.id.offButton).isEnabled());
		assertTrue(s.findViewById(R.id.onButton).isEnabled());
		assertTrue(serverClub().contains("\"not\":0"));

		kickoff.util.Settings.matchLocalize(main, "en", null);
		s.findViewById(R.id.languageContainer).performClick();
		AppRun.idle(300);
		AppRun.screenshot(main, "languages");
		ViewGroup rows = s.findViewById(R.id.scrollContainer);
		// Nine language rows are expected; row 0 switches the app to Turkish, so the label reads
		// "Dil" and the data's language is "tr".
		assertEquals(9, rows.getChildCount());
		rows.getChildAt(0).performClick();
		TextView label = s.findViewById(R.id.language);
		AppRun.idleUntil(() -> "Dil".equals(label.getText().toString()), 10000);
		assertEquals("Türkçe", ((TextView) s.findViewById(R.id.languageName)).getText().toString());
		assertEquals("tr", Globals.data.getLang());
		assertNull(kickoff.util.Settings.matchLocalization);
		AppRun.screenshot(main, "settings");

		s.findViewById(R.id.privacyButton).performClick();
		// The privacy button must start an activity whose data is the privacy page address.
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals("https://app.example/privacy-policy", web.getDataString());

		Object before = Globals.data;
		s.findViewById(R.id.logoutFb).performClick();
		// Logging out must bring up a new MainActivity with new data, and the login status falls
		// back to the device login.
		AppRun.idleUntil(() -> MainActivity.weakSelf.get() != main && Globals.data != before && Globals.data != null, 20000);
		assertEquals(Globals.LOGIN_STATUS_DEVICE, Globals.getLoginStatus(main));
	}

	@Test
	public void refusedSettingsChangeLeavesNotificationsOn() throws Exception {
		main = AppRun.start();
		View s = openSettings();
		// Set after the settings screen is open, so only the request of the off click is refused.
		System.setProperty("standin.refuse", "/settings");
		s.findViewById(R.id.offButton).performClick();
		// Nothing changes to wait on, so a fixed 1.5 s is given before checking that the value
		// stayed 1.
		AppRun.idle(1500);
		assertEquals(1, Globals.data.club.not);
		// The buttons keep their on state: on disabled, off enabled.
		assertFalse(s.findViewById(R.id.onButton).isEnabled());
		assertTrue(s.findViewById(R.id.offButton).isEnabled());
		assertTrue(serverClub().contains("\"not\":1"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void smallDialogsDailyPrizeTutorialAndRater() throws Exception {
		// The club with a login day shows its daily prize at the start.
		System.setProperty("standin.club", "new");
		main = AppRun.start();
		AppRun.idleUntil(() -> dialog(DailyPrizeDialog.class) != null, 5000);
		AppRun.idle(300);
		AppRun.screenshot(main, "daily");
		View prize = dialog(DailyPrizeDialog.class).getView();
		assertEquals("Day 1", AppRun.texts(prize).get(0));
		assertTrue(AppRun.texts(prize).contains("Day 5"));
		// A touch on the dialog's allview view must close it.
		touch(prize.findViewById(R.id.allview));
		AppRun.idle(300);
		assertNull(dialog(DailyPrizeDialog.class));
		// tearDown runs only at the end of the test, so the property and this start's work are
		// cleared here before the second start.
		System.clearProperty("standin.club");
		stopApp();

		// The team screen runs its tutorial until the club has seen it.
		main = AppRun.start();
		// Item 3 opens TeamManagement, per SCREENS.
		openMenu().get(3).findViewById(R.id.menuButton).performClick();
		View tutorial = main.findViewById(R.id.tutorial);
		AppRun.idle(1000);
		settle();
		AppRun.screenshot(main, "tutorial");
		assertEquals(View.VISIBLE, tutorial.getVisibility());
		assertTrue(AppRun.texts(tutorial).contains("Team management, step 1."));
		assertEquals("Skip", ((KickoffButton) tutorial.findViewById(R.id.tutorialSkipButton)).getText());
		tutorial.findViewById(R.id.tutorialSkipButton).performClick();
		AppRun.idleUntil(() -> Globals.checkVisited(Globals.VisitedFlag.TEAM_MANAGEMENT), 5000);
		assertEquals(View.GONE, tutorial.getVisibility());
		assertTrue(serverClub().contains("\"vi\":" + Globals.VisitedFlag.TEAM_MANAGEMENT.getInteger()));

		// The team screen's inner menu opens from its button.
		main.findViewById(R.id.innerMenuButton).performClick();
		settle();
		// An x of 0 means the inner menu's drag center has slid fully in.
		assertEquals(0f, main.findViewById(R.id.innerDragCenter).getX(), 0.5f);

		// The rating prompt after a league end, once three days have passed; "don't show again"
		// ends it for good.
		main.getSharedPreferences("apprater", 0).edit()
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		main.rate();
		AppRun.idle(300);
		assertNotNull(dialog(RaterDialogFragment.class));
		// buttonThree is the "don't show again" choice, so the second rate call below must show
		// nothing.
		dialog(RaterDialogFragment.class).getView().findViewById(R.id.buttonThree).performClick();
		AppRun.idle(300);
		assertNull(dialog(RaterDialogFragment.class));
		main.rate();
		AppRun.idle(300);
		assertNull(dialog(RaterDialogFragment.class));
	}

	// ------------------------------------------------------------------ helpers

	private List<MenuItem> openMenu() {
		// Each call opens the menu again and returns fresh views, so lists from an earlier call
		// are not reused after a screen change.
		main.findViewById(R.id.openMenuButton).performClick();
		AppRun.idle(300);
		assertTrue(main.getActiveFragment() instanceof KickoffMenuFragment);
		List<MenuItem> items = new ArrayList<>();
		ViewGroup row = main.getActiveFragment().getView().findViewById(R.id.container);
		for (int i = 0; i < row.getChildCount(); i++)
			if (row.getChildAt(i) instanceof MenuItem)
				items.add((MenuItem) row.getChildAt(i));
		// The row's order: each item's left margin (the children are brought to front as it scrolls).
		items.sort(Comparator.comparingInt(v -> ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).leftMargin));
		return items;
	}

	private View openSettings() {
		// Index 13 is the last entry of SCREENS, Settings.
		openMenu().get(13).findViewById(R.id.menuButton).performClick();
		AppRun.idle(300);
		assertTrue(main.getActiveFragment() instanceof Settings);
		return main.getActiveFragment().getView();
	}

	/**
	 * Returns the first fragment of the given type still attached, or null; fragments being
	 * removed are skipped, so a dismissed dialog counts as gone at once.
	 */
	private <T extends Fragment> T dialog(Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f) && !f.isRemoving())
				return type.cast(f);
		return null;
	}

	private static String match(String type, String uid, String opponent, int income) {
		// match("m.end", "u1", X, 40000) gives
		// {"ty":"m.end","d":{"id":LEAGUE,"c1":OWN,"c2":X,"uid":"u1","cmi":40000}}, with the income
		// as a bare number.
		return "{\"ty\":\"" + type + "\",\"d\":{\"id\":\"" + LEAGUE + "\",\"c1\":\"" + OWN + "\",\"c2\":\"" + opponent
				+ "\",\"uid\":\"" + uid + "\",\"cmi\":" + income + "}}";
	}

	/** The club as the stand-in holds it. */
	private static String serverClub() throws Exception {
		// Reads the whole body as UTF-8; try-with-resources closes the stream even when reading
		// fails.
		try (InputStream in = new URL(kickoff.util.Settings.serviceUrl + "/club/" + OWN).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The alarm's broadcast reaches GcmBroadcastReceiver, which starts GcmIntentService. */
	private void fireAlarm(ShadowAlarmManager alarms, ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		alarms.fireAlarm(alarm);
		AppRun.idle(100);
		Intent started;
		do {
			// Started services are taken off the queue one by one until GcmIntentService is found;
			// intents with no component or another service are passed over.
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (started.getComponent() == null || !GcmIntentService.class.getName().equals(started.getComponent().getClassName()));
		GcmIntentService service = Robolectric.buildService(GcmIntentService.class, started).create().get();
		// onHandleIntent is not public, so it is reached by reflection and run at once on the
		// built service with the same intent.
		Method handle = GcmIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, started);
	}

	private static String text(Notification n) {
		// String.valueOf turns a notification with no text into "null" instead of throwing.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private static List<String> texts(android.app.NotificationManager nm) {
		List<String> out = new ArrayList<>();
		for (Notification n : shadowOf(nm).getAllNotifications())
			out.add(text(n));
		return out;
	}

	/** Lets the animations run their course: the main looper's clock moves on half a second. */
	private static boolean settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Returns true so it can lead a condition such as settle() && button.getY() == height and
		// move the clock on every poll.
		return true;
	}

	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Down, move and up 50 ms apart at x = 100, sent through the activity so its own touch
		// handling sees the drag.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// A tap at (1, 1) in the view's own coordinates, sent straight to that view.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
