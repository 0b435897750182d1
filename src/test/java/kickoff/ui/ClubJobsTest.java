/*
 * Drives club-editing flows of the app under Robolectric, each test starting it through AppRun
 * with the club named in the standin.club property, then clicking through pages, dialogs and menus
 * as a user would. After each flow the test reads the club twice: as the app holds it in
 * Globals.data, and as the server holds it through an HTTP GET in serverClub(), so both sides must
 * agree. run and runUntil advance the main looper's clock for animations and delayed steps, while
 * AppRun.idle and AppRun.idleUntil wait in real time for server answers. The field main is set by
 * start and read by end(), which tears the activity and the app's static timers down so no state
 * reaches the next test.
 */
package kickoff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import kickoff.model.manager.Manager;
import kickoff.ui.dash.DashboardNew;
import kickoff.ui.team.PlayerListItem;
import kickoff.ui.team.TeamManagement;
import kickoff.ui.tournaments.ClubView;
import kickoff.ui.tournaments.TeamInStandings;
import kickoff.ui.views.ChangeClubNameDialog;
import kickoff.ui.views.SelectorDialogFragment;
import kickoff.ui.welcome.Welcome;
import kickoff.util.FBHelper.FBConnectHelper;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.Settings;

/**
 * The club jobs, each from the app's start on the stand-in: a new club's welcome wizard, the
 * dashboard and its editors, another club's view and the Facebook link; then the checks they make.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClubJobsTest {

	/**
	 * Club id passed to start by the low-token test, which expects this club's server record to
	 * keep the name Galata Stars and exactly 3 tokens after a refused rename.
	 */
	private static final String POOR_CLUB = "5f1a2b3c00000000000000a7";

	/**
	 * Activity of the running test; the Facebook test replaces it with the MainActivity that the
	 * club switch opens, so end() tears down whichever one is showing last.
	 */
	private MainActivity main;

	/** Starts the app with the club that logs in: "main", "new" (not set up yet) or a club id. */
	private MainActivity start(String club) {
		// Set before AppRun.start, which starts the server and logs in; end() clears it so every
		// test names its own club.
		System.setProperty("standin.club", club);
		return main = AppRun.start();
	}

	/** Ends the activity, so its header's timer and live connection stop before the next test. */
	@After
	public void end() {
		// AppRun.stop destroys only the activity that AppRun itself started; the block below
		// handles a second MainActivity (the one after the Facebook club switch) whose window is
		// still attached.
		AppRun.stop();
		System.clearProperty("standin.club");
		// Only the refused-rename test sets this; it is cleared so later tests get normal answers.
		System.clearProperty("standin.refuse");
		// Drops the Facebook token that the link test installs, so no later start sees a logged-in
		// Facebook user.
		AccessToken.setCurrentAccessToken(null);
		// The decor view is still attached only when main was not destroyed by AppRun.stop, as
		// after the club switch.
		if (main != null && main.getWindow().getDecorView().isAttachedToWindow()) {
			main.getWindowManager().removeViewImmediate(main.getWindow().getDecorView());
			// Runs the activity's destroy path by reflection, since this activity has no
			// ActivityController to drive it.
			ReflectionHelpers.callInstanceMethod(android.app.Activity.class, main, "performDestroy");
		}
		// the app's timers (header, menu, bank) run on its one static scheduler, and the animation
		// library keeps its frame handler, bound to this test's main looper, in a static
		Globals.scheduler.getQueue().clear();
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
		ReflectionHelpers.setStaticField(com.nineoldandroids.animation.ValueAnimator.class, "sAnimationHandler", new ThreadLocal<>());
		// Real-time idle lets work posted during teardown run on this test's looper before the
		// next test starts.
		AppRun.idle(300);
	}

	// ------------------------------------------------------------------ C1 the welcome wizard

	@Test
	public void newClubCreatesItselfWithTheWizard() throws Exception {
		// Leaves the pager on page 12, the name step, with the logo and colour already chosen.
		ViewPager pager = wizardToNamePage();
		// Read after the wizard's logo swipe, so it is the logo the server must store as lo.
		int logo = Globals.logoIndex;
		((EditText) page(pager, 12).findViewById(R.id.editTxt)).setText("Bursa Eagles");
		// An accepted name moves the pager from 12 straight to 14, the deck page.
		click(page(pager, 12), R.id.acceptButton);
		AppRun.idleUntil(() -> pager.getCurrentItem() == 14, 5000);
		// Clock time for the page change's animation before the deck button is pressed.
		run(1000);
		click(page(pager, 14), R.id.cardButton);
		// the deck shows the squad's players first
		runUntil(() -> page(pager, 14).findViewById(R.id.welcomeDeckViewCloseButton).isShown()
				&& AppRun.texts(page(pager, 14)).containsAll(Arrays.asList("B. Simsek", "C. Ucar")), 30000);
		// Writes target/deck.png for a look at the deck.
		AppRun.screenshot(main, "deck");
		click(page(pager, 14), R.id.welcomeDeckViewCloseButton);
		run(2000);
		assertTrue(main.getActiveFragment() instanceof TeamManagement);
		JsonNode c = serverClub();
		assertEquals("Bursa Eagles", c.path("cn").asText());
		assertEquals(logo, c.path("lo").asInt());
		// The server stores colours as RGB without alpha, hence the mask; colour 3 is the one
		// picked on page 8 in wizardToNamePage.
		assertEquals(Globals.KickoffColors[3] & 0xFFFFFF, c.path("c3").asInt());
		assertEquals("Bursa Eagles", Globals.data.club.cn);
		assertEquals(50, Globals.data.club.cc);
	}

	@Test
	public void wizardRefusesAnEmptyNameAndTheUserTriesAgain() throws Exception {
		// Same wizard path as the first test, so the empty name is checked on page 12 with
		// everything else already set.
		ViewPager pager = wizardToNamePage();
		EditText name = page(pager, 12).findViewById(R.id.editTxt);
		name.setText("");
		click(page(pager, 12), R.id.acceptButton);
		run(1500);
		// The refusal is an AlertDialog whose message must be the localized err.undefined text.
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals(Settings.localization.get("err.undefined"), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		// Pager stays on the name page and the server keeps the default name New Club, so nothing
		// was sent.
		assertEquals(12, pager.getCurrentItem());
		assertEquals("New Club", serverClub().path("cn").asText());
		// The positive button dismisses the alert; Accept must then still be enabled for a second
		// try.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(500);
		assertTrue("Accept stays pressable", page(pager, 12).findViewById(R.id.acceptButton).isEnabled());
		name.setText("Bursa Eagles");
		click(page(pager, 12), R.id.acceptButton);
		// The corrected name takes the normal path to page 14 and reaches the server.
		AppRun.idleUntil(() -> pager.getCurrentItem() == 14, 5000);
		assertEquals("Bursa Eagles", serverClub().path("cn").asText());
	}

	/** A new club starts, closes the daily prize and goes through the wizard up to its name step. */
	private ViewPager wizardToNamePage() throws Exception {
		// A club that is not set up yet, so the app opens the Welcome wizard behind the daily
		// prize.
		start("new");
		main.onBackPressed(); // the daily prize
		assertTrue(main.getActiveFragment() instanceof Welcome);
		ViewPager pager = main.getActiveFragment().getView().findViewById(R.id.welcomePager);
		run(1000);
		// page() asserts the pager is still on 0 before each of the three taps, so only the third
		// tap moves it; the assertion at page 2 below checks it landed there.
		for (int i = 0; i < 3; i++) {
			click(page(pager, 0), R.id.applyButton);
			run(4000);
		}
		ViewPager logos = page(pager, 2).findViewById(R.id.logoPager);
		logos.setCurrentItem(logos.getCurrentItem() + 1); // a swipe to the next logo
		// Steps p = 2, 4, 6, 8, 10: each Next moves the pager two items, and page() checks every
		// stop, so the loop ends on 12.
		for (int p = 2; p < 12; p += 2) {
			// On page 8, colour 3 is picked for the first logo colour before moving on.
			if (p == 8)
				click(page(pager, 8).findViewById(R.id.logoColor0), R.id.color3);
			click(page(pager, p), R.id.nextButton);
			run(1000);
		}
		return pager;
	}

	/**
	 * Pages are found by their "welcomeItem" tag; the assertion first makes sure the pager really
	 * shows that position.
	 */
	private static View page(ViewPager pager, int position) {
		assertEquals(position, pager.getCurrentItem());
		return pager.findViewWithTag("welcomeItem" + position);
	}

	// ------------------------------------------------------------------ C2 the dashboard

	@Test
	public void dashboardChangesLogoAndName() throws Exception {
		// Pager of the dashboard's club page, whose pages carry the tags dashItem0, dashItem2 and
		// so on.
		ViewPager pager = dashboard();
		// Tokens before the edits: the logo change must cost 5, the rename 5 more.
		long cc = Globals.data.club.cc;
		click(pager.findViewWithTag("dashItem0"), R.id.editLogo);
		run(1000);
		ViewPager logos = pager.findViewWithTag("dashItem2").findViewById(R.id.logoPager);
		logos.setCurrentItem(logos.getCurrentItem() + 1);
		// Read after the swipe, so it holds the logo that the server and Globals.data must end up
		// with.
		int logo = Globals.logoIndex;
		click(pager.findViewWithTag("dashItem2"), R.id.nextButton);
		run(1000);
		click(pager.findViewWithTag("dashItem4"), R.id.nextButton);
		run(1000);
		// Colour 5 for the third logo colour slot, which the server stores as c1.
		click(pager.findViewWithTag("dashItem6").findViewById(R.id.logoColor2), R.id.color5);
		click(pager.findViewWithTag("dashItem6"), R.id.nextButton);
		// Returns to page 0 only once the app holds the new logo.
		AppRun.idleUntil(() -> pager.getCurrentItem() == 0 && Globals.data.club.lo == logo, 5000);
		assertEquals(logo, serverClub().path("lo").asInt());
		assertEquals(Globals.KickoffColors[5] & 0xFFFFFF, serverClub().path("c1").asInt());
		// 5 tokens taken on both client and server; e.g. cc 100 gives 95 on each side.
		assertEquals(cc - 5, Globals.data.club.cc);
		assertEquals(cc - 5, serverClub().path("cc").asLong());
		// The header's token text must follow the new count.
		assertEquals(Formatter.format(Globals.data.club.getAvailableTokens()), tokens());

		rename(pager, "Kickoff Stars");
		AppRun.idleUntil(() -> "Kickoff Stars".equals(Globals.data.club.cn), 5000);
		run(500);
		assertEquals("Kickoff Stars", ((TextView) pager.findViewWithTag("dashItem0").findViewById(R.id.clubName)).getText().toString());
		assertEquals("Kickoff Stars", serverClub().path("cn").asText());
		// Both edits together: cc minus 10 on the server.
		assertEquals(cc - 10, serverClub().path("cc").asLong());
		assertEquals(Formatter.format(Globals.data.club.getAvailableTokens()), tokens());
		AppRun.screenshot(main, "dash-renamed");
	}

	@Test
	public void dashboardChangesJerseyAndManager() throws Exception {
		ViewPager pager = dashboard();
		click(pager.findViewWithTag("dashItem0"), R.id.editJersey);
		run(1500);
		GridView grid = pager.findViewWithTag("dashItem8").findViewById(R.id.gridView);
		// Two owned jerseys come first, then the Create and Add cells.
		assertEquals(Arrays.asList("London Stars", "Red Devils", "Create", "Add"), AppRun.texts(grid));
		// Position 1, the second owned jersey, which the server must store as j 104.
		itemClick(grid, 1); // the bought jersey 104
		AppRun.idleUntil(() -> pager.getCurrentItem() == 0 && Globals.data.club.j == 104, 5000);
		assertEquals(104, serverClub().path("j").asInt());

		click(pager.findViewWithTag("dashItem0"), R.id.editJersey);
		run(1500);
		// Position 2 is the Create cell, which leads through dashItem10 and dashItem12.
		itemClick(pager.findViewWithTag("dashItem8").findViewById(R.id.gridView), 2); // create a standard one
		run(1000);
		click(pager.findViewWithTag("dashItem10"), R.id.nextButton);
		run(1000);
		// Expected jersey number from the index chosen on the standard page, mapped to 1..6; e.g.
		// index 5 gives 6, index 6 gives 1.
		int j = Globals.jerseyIndex % 6 + 1;
		click(pager.findViewWithTag("dashItem12"), R.id.nextButton);
		AppRun.idleUntil(() -> pager.getCurrentItem() == 0 && Globals.data.club.j == j, 5000);
		assertEquals(j, serverClub().path("j").asInt());

		click(pager.findViewWithTag("dashItem0"), R.id.editManager);
		AppRun.idleUntil(() -> dialog(SelectorDialogFragment.class) != null, 5000);
		run(500);
		ListView list = dialog(SelectorDialogFragment.class).getView().findViewById(R.id.selector_list);
		assertTrue(AppRun.texts(list).containsAll(Arrays.asList("TARIK AY", "UGUR SEN")));
		// Taken from the adapter before the click, so the check below can compare the very same
		// object.
		Manager m = (Manager) list.getAdapter().getItem(1);
		itemClick(list, 1);
		AppRun.idleUntil(() -> Globals.data.club.getManager() == m, 5000);
		// Server keeps the manager nested in the club's team record under ma._id.
		assertEquals(m.id, serverClub().path("team").path("ma").path("_id").asText());
		AppRun.screenshot(main, "dash-jersey-manager");
	}

	@Test
	public void dashboardShowsTrophiesStatisticsAndTheBank() throws Exception {
		dashboard();
		View dash = main.getActiveFragment().getView();
		click(dash, R.id.trophies_tab);
		run(1500);
		List<String> trophies = AppRun.texts(dash.findViewWithTag("TROPHIES"));
		// League tab: the rank2 text and a count of 2 / 2 must appear.
		assertTrue(trophies.toString(), trophies.containsAll(Arrays.asList(Settings.localization.get("rank2"), "2 / 2")));
		// Item 2 of the inner menu switches the trophies to the cup, which shows 1 / 1.
		innerMenu(2); // the cup's trophies
		trophies = AppRun.texts(dash.findViewWithTag("TROPHIES"));
		assertTrue(trophies.toString(), trophies.containsAll(Arrays.asList(Settings.localization.get("rank2"), "1 / 1")));
		AppRun.screenshot(main, "trophies");

		click(dash, R.id.info_tab);
		run(1000);
		List<String> stats = AppRun.texts(dash);
		assertTrue(stats.toString(), stats.containsAll(Arrays.asList("Deniz Yilmaz", "24/07/2020", "Won", "22", "Goals for", "61")));

		// Header's info button opens the club bank; its numbers must match the club's available
		// money, blocked money and tokens.
		click(main.getHeader(), R.id.infoButton);
		run(3000);
		List<String> bank = AppRun.texts(main.findViewById(R.id.clubBank));
		assertTrue(bank.toString(), bank.containsAll(Arrays.asList(Formatter.numberFormat(Globals.data.club.getAvailableMoney()),
				Formatter.numberFormat(Globals.data.club.getBlockedMoney()), Formatter.numberFormat(Globals.data.club.getAvailableTokens()))));
		AppRun.screenshot(main, "bank");
	}

	@Test
	public void renameIgnoresAnEmptyName() throws Exception {
		ViewPager pager = dashboard();
		String tokens = tokens();
		// The empty name must close the dialog and change nothing: name on both sides and header
		// tokens stay.
		rename(pager, "");
		run(1500);
		assertNull(dialog(ChangeClubNameDialog.class));
		assertEquals("Kickoff FC", Globals.data.club.cn);
		assertEquals("Kickoff FC", serverClub().path("cn").asText());
		assertEquals(tokens, tokens());
	}

	@Test
	public void renameRefusedByTheServerKeepsTheName() throws Exception {
		ViewPager pager = dashboard();
		String tokens = tokens();
		// With this refusal set, the client must keep the old name in both Globals.data and the
		// club page, and charge no tokens.
		System.setProperty("standin.refuse", "/logo");
		rename(pager, "Kickoff Stars");
		run(1500);
		assertEquals("Kickoff FC", Globals.data.club.cn);
		assertEquals("Kickoff FC", ((TextView) pager.findViewWithTag("dashItem0").findViewById(R.id.clubName)).getText().toString());
		assertEquals(tokens, tokens());
	}

	@Test
	public void tooFewTokensOpenTheTokenOfferInsteadOfRenaming() throws Exception {
		// POOR_CLUB starts on the dashboard, so its club page pager is read directly.
		start(POOR_CLUB);
		ViewPager pager = main.getActiveFragment().getView().findViewById(R.id.clubInfoPager);
		rename(pager, "Galata Kings");
		run(1500);
		// The err.cc text appears somewhere on screen instead of a rename.
		assertTrue(AppRun.texts(main.getWindow().getDecorView()).contains(Settings.localization.get("err.cc")));
		assertEquals("Galata Stars", serverClub().path("cn").asText());
		assertEquals(3, serverClub().path("cc").asInt());
		AppRun.screenshot(main, "few-tokens");
	}

	/** The main club starts on the dashboard; returns its club page's pager. */
	private ViewPager dashboard() {
		// Main club, which starts on DashboardNew with the name Kickoff FC.
		start("main");
		assertTrue(main.getActiveFragment() instanceof DashboardNew);
		return main.getActiveFragment().getView().findViewById(R.id.clubInfoPager);
	}

	/** Opens the rename dialog from the club page, types the name and taps its buy button. */
	private void rename(ViewPager pager, String name) {
		click(pager.findViewWithTag("dashItem0"), R.id.editName);
		run(500);
		// Each call reads the current dialog, so the text is typed into the one just opened.
		View d = dialog(ChangeClubNameDialog.class).getView();
		((EditText) d.findViewById(R.id.editTxt)).setText(name);
		// tap, not performClick, for a button that acts on the touch.
		tap(d.findViewById(R.id.buyButton));
	}

	private String tokens() {
		// The token count as the header shows it, compared as formatted text.
		return ((TextView) main.findViewById(R.id.headerTokenText)).getText().toString();
	}

	/** Opens the inner menu and presses its item. */
	private void innerMenu(int position) {
		main.findViewById(R.id.innerMenuButton).performClick();
		AppRun.idle(300);
		ListView list = main.findViewById(R.id.innerMenuList);
		// Clicks with a fresh row view built by the adapter rather than one on screen, with the
		// position as id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		run(1500);
	}

	// ------------------------------------------------------------------ C3 another club

	@Test
	public void standingsRowOpensAnotherClubsView() throws Exception {
		// The main club's tournaments screen lists standings rows as TeamInStandings views.
		start("main");
		openFromMenu(4); // tournaments
		List<TeamInStandings> rows = AppRun.views(main.getActiveFragment().getView(), TeamInStandings.class);
		// Row 1, the second in layout order, belongs to Anatolia United.
		assertTrue(AppRun.texts(rows.get(1)).contains("Anatolia United"));
		rows.get(1).performClick();
		AppRun.idleUntil(() -> dialog(ClubView.class) != null, 5000);
		run(1500);
		View cv = dialog(ClubView.class).getView();
		List<String> compare = AppRun.texts(cv.findViewById(R.id.listView));
		// The comparison shows both clubs with their managers and a value of 70.
		assertTrue(compare.toString(), compare.containsAll(Arrays.asList("Kickoff FC", "Deniz Yilmaz", "Anatolia United", "Mert Aksoy", "70")));
		AppRun.screenshot(main, "clubview");
		// The formation button switches the view to the other club's squad, read from its
		// PlayerListItem rows.
		click(cv, R.id.formationButton);
		run(1500);
		List<String> squad = new ArrayList<>();
		for (PlayerListItem item : AppRun.views(cv, PlayerListItem.class))
			squad.addAll(AppRun.texts(item));
		assertTrue(squad.toString(), squad.containsAll(Arrays.asList("T. KILIC", "U. SIMSEK")));
	}

	/** Opens the menu and presses its item at index, in the order the menu lays them out. */
	private void openFromMenu(int index) {
		main.findViewById(R.id.openMenuButton).performClick();
		AppRun.idle(300);
		// Menu items are children of container; their order as children need not match their order
		// on screen.
		ViewGroup items = main.getActiveFragment().getView().findViewById(R.id.container);
		List<View> sorted = new ArrayList<>();
		for (int i = 0; i < items.getChildCount(); i++)
			sorted.add(items.getChildAt(i));
		// Sorts by left margin to get the on-screen order; e.g. margins 0, 300 and 150 give
		// children 0, 2, 1.
		sorted.sort(Comparator.comparingInt(v -> ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).leftMargin));
		sorted.get(index).findViewById(R.id.menuButton).performClick();
		// Real-time wait so the opened screen can load from the server.
		AppRun.idle(1500);
	}

	// ------------------------------------------------------------------ C4 the Facebook link

	@Test
	public void facebookLinkOffersTheUsersClubAndSwitchesToIt() throws Exception {
		start("main");
		// Item 12 in the menu's on-screen order, the friends screen.
		openFromMenu(12); // my friends
		assertTrue(main.getActiveFragment() instanceof MyFriends);
		// The Facebook login screen answers with a user (no Facebook server here): the SDK sets the
		// token and calls the callback the friends screen registered for its connect button.
		AccessToken token = new AccessToken("fbtoken6", FacebookSdk.getApplicationId(), "100000000000006",
				Arrays.asList("public_profile", "email"), null, null, null, null, null, null);
		AccessToken.setCurrentAccessToken(token);
		// CONNECT tells the helper the login came from the connect button, so the callback links
		// the account.
		FBConnectHelper.getInstance().setConnectionType(FBConnectHelper.CallType.CONNECT);
		FBConnectHelper.getInstance().getConnectCallback().onSuccess(new LoginResult(token, new HashSet<>(token.getPermissions()), new HashSet<>()));
		// The link dialog offers the club tied to the Facebook user.
		AppRun.idleUntil(() -> dialog(LinkClubDialog.class) != null, 5000);
		run(1000);
		List<String> offer = AppRun.texts(dialog(LinkClubDialog.class).getView());
		// Offer must show that club's name, a value of 69, its money and its tokens, formatted as
		// the app formats them.
		assertTrue(offer.toString(), offer.containsAll(Arrays.asList("Fjord Town", "69", Formatter.format(2500000), Formatter.format(150))));
		AppRun.screenshot(main, "link");
		dialog(LinkClubDialog.class).getView().findViewById(R.id.chooseClub).performClick();
		// Choosing the club starts a new MainActivity, seen through weakSelf; the wait ends once
		// it shows a fragment with the linked club loaded.
		AppRun.idleUntil(() -> MainActivity.weakSelf.get() != main && Globals.data != null
				&& "Fjord Town".equals(Globals.data.club.cn) && MainActivity.weakSelf.get().getActiveFragment() != null, 20000);
		run(500);
		// main is replaced so that end() removes and destroys the new activity.
		MainActivity now = main = MainActivity.weakSelf.get();
		assertTrue(AppRun.texts(now.getWindow().getDecorView()).contains("Fjord Town"));
		// Switching clubs leaves no Facebook token set.
		assertNull(AccessToken.getCurrentAccessToken());
		// The header shows the linked club's next match (it has none), not the live match of the club before.
		List<String> header = AppRun.texts(now.getHeader());
		assertTrue(header.toString(), header.contains("No match") && !header.contains("Bosphorus City"));
		// The live-match ball of the previous club's header must be hidden too.
		assertEquals(View.GONE, now.getHeader().findViewById(R.id.liveBall).getVisibility());
		AppRun.screenshot(now, "linked");
	}

	// ------------------------------------------------------------------ helpers

	/** Runs the main looper and its clock for ms, so animations end and answers arrive. */
	private static void run(long ms) {
		// Advances the looper clock in 50 ms steps with 5 ms real sleeps for background answers;
		// run(1000) makes 20 steps, about 100 ms of real time.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Runs the main looper and its clock until the condition holds, failing after timeoutMs of real time. */
	private static void runUntil(java.util.function.BooleanSupplier condition, long timeoutMs) {
		// Checks first, then advances 100 ms of looper clock per round; the limit counts real
		// time, not the looper's clock.
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			run(100);
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private static void click(View root, int id) {
		View v = root.findViewById(id);
		// Fails with the view in the message when the id is missing or the view is not shown.
		assertTrue("not shown: " + v, v != null && v.isShown());
		v.performClick();
	}

	/** A finger's tap, down and up, for buttons that act on the touch itself. */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the centre, 50 ms apart, as one tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}

	private static void itemClick(AdapterView<?> list, int position) {
		// The child index is relative to the first visible row, so the row must be on screen; e.g.
		// position 2 with first visible 0 is child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}

	/**
	 * First fragment of that type that is not being removed, or null, so tests can assert a dialog
	 * has closed.
	 */
	private <T> T dialog(Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f) && !f.isRemoving())
				return type.cast(f);
		return null;
	}


	/** The logged-in club as the stand-in holds it now. */
	private static JsonNode serverClub() throws Exception {
		// Reads the server's club record over HTTP at Settings.serviceUrl/club/<id>, parsed with
		// Jackson.
		try (InputStream in = new URL(Settings.serviceUrl + "/club/" + Globals.data.club.id).openStream()) {
			return new ObjectMapper().readTree(in);
		}
	}
}
