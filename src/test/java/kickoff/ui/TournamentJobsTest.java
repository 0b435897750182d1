/*
 * Robolectric tests that start the app against StandInServer and drive its tournament,
 * friends-league, champions-league, leaderboard and chat screens the way a user would. Each test
 * calls start(), reaches a screen through openFromMenu and innerMenu, clicks views, and lets the
 * app and server run with settle or AppRun.idleUntil. It then checks both the texts on screen and
 * what the server now returns through get(). Server events are simulated with StandInServer.push.
 * The static Globals caches and scheduler are reset before each test, and the app, the system
 * property and the Facebook token are cleared after it, so no test depends on another's order.
 */
package kickoff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.stfalcon.chatkit.messages.MessageInput;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import kickoff.model.club.ClubLeagueInfo;
import kickoff.stub.StandInServer;
import kickoff.ui.tournaments.Champions;
import kickoff.ui.tournaments.ChampionsPagerAdapter;
import kickoff.ui.tournaments.FLeagueInviteDialog;
import kickoff.ui.tournaments.GroupView;
import kickoff.ui.views.KickoffButton;
import kickoff.ui.views.LeagueEndPopupView;
import kickoff.util.Globals;
import kickoff.util.Settings;
import kickoff.util.adapter.LeaguePagerAdapter;

/**
 * Tournament and chat jobs from the app's start on the stand-in: leagues and cup, the friends
 * league, the champions league, the global leaderboard, tournament updates and the champions chat.
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentJobsTest {

	/**
	 * Ids of the user's own friends league and of the league the user has joined, as the server's
	 * data holds them; they appear in GET paths, in expected JSON and in pushed messages.
	 */
	private static final String MY_LEAGUE = "6f0000000000000000000001";
	private static final String JOINED_LEAGUE = "6f0000000000000000000002";

	/**
	 * Set by start(); every helper that reads it needs start() to have run first.
	 */
	private MainActivity main;

	/**
	 * The tournament caches and the scheduled tasks are the process's: a new start begins without
	 * them, as after a launch.
	 */
	@Before
	public void freshProcess() {
		// Drops tasks that an earlier test queued so they never fire against this test's activity;
		// a task already running is handled by the settle that follows.
		Globals.scheduler.getQueue().clear();
		// a tick already under way posts to the old screens once more
		settle(100);
		// Nulling every cached tournament, current and previous, makes the new start load them
		// from the server as it would after a launch.
		Globals.leagueData = null;
		Globals.prevLeagueData = null;
		Globals.cupData = null;
		Globals.prevCupData = null;
		Globals.floData = null;
		Globals.flData = null;
		Globals.prevFLData = null;
		Globals.chData = null;
		// Zeroes the alert counter at slot 5 so a count left by an earlier test does not add to
		// this one's.
		Globals.newAlertCount[5] = 0;
	}

	/** A Facebook user set by a test stays with the SDK, which outlives the test. */
	@After
	public void noFacebookUser() {
		// Stops the app before the token is cleared, so no screen reacts to the logout.
		AppRun.stop();
		// Only the knockout test sets this property; clearing it here keeps later tests on the
		// default champions data.
		System.clearProperty("standin.champions");
		// Guarded because the access token can only be set once the SDK is initialized, and tests
		// that never touch Facebook leave it uninitialized.
		if (FacebookSdk.isInitialized())
			AccessToken.setCurrentAccessToken(null);
	}

	// ------------------------------------------------------------------ L1 leagues and cup

	@Test
	public void tournamentsShowTheLeagueWithScorersAndPrizesTheCupDrawAndThePreviousLeague() {
		start();
		// Menu index 4 is the tournaments screen, which opens on the current league.
		View root = openFromMenu(4);
		assertTrue(main.getActiveFragment() instanceof Tournaments);
		assertEquals("Division 1 1", ((EditText) root.findViewById(R.id.leagueName)).getText().toString());
		List<String> standings = AppRun.texts(root.findViewById(R.id.clubs));
		// The first ten texts are the top row of the standings, read in layout order.
		assertEquals(Arrays.asList("1", "Kickoff FC", "2", "1", "1", "0", "3", "2", "1", "4"), standings.subList(0, 10));

		root.findViewById(R.id.topScorersButton).performClick();
		settle(1500);
		// The top scorers button moves the league pager to page 2; the info button moves it to
		// page 4.
		assertEquals(2, pager(root).getCurrentItem());
		assertTrue(AppRun.texts(page(root, 2)).toString(), AppRun.texts(page(root, 2)).contains("Emre Kaya"));
		root.findViewById(R.id.infoTournamentButton).performClick();
		settle(1500);
		List<String> prizes = AppRun.texts(page(root, 4));
		assertEquals("Prizes of Division 1.", prizes.get(0));
		// Takes the three texts that follow the Keeper label in the prize table.
		assertEquals(Arrays.asList("1", "130K+", "30"), prizes.subList(prizes.indexOf("Keeper") + 1, prizes.indexOf("Keeper") + 4));

		// The inner menu lists the previous league, the current league, the cup and both friends
		// leagues, so the positions used below are 0 to 4 in this order.
		assertEquals(Arrays.asList("Starter League 0", "Division 1 1", "Cup", "Friday Friends", "Mert's League"), innerMenuItems());
		innerMenu(2);
		assertEquals("Cup", ((EditText) root.findViewById(R.id.leagueName)).getText().toString());
		List<String> draw = AppRun.texts(root.findViewById(R.id.cupDrawPager));
		assertTrue(draw.toString(), draw.containsAll(Arrays.asList("Kickoff FC", "Danube Athletic", "Fjord Town")));

		// Position 0 shows the previous league, whose final table differs from the current one.
		innerMenu(0);
		List<String> last = AppRun.texts(root.findViewById(R.id.clubs));
		assertEquals(Arrays.asList("1", "Kickoff FC", "6", "5", "1", "0", "13", "3", "10", "16"), last.subList(0, 10));
	}

	@Test
	public void aCupOfEightRoundsShowsThemAllInItsInfo() {
		start();
		// Reaches into the server's world by reflection and sets the cup's size to 256 before the
		// screen loads it; 256 clubs halve to one over 2^8, which gives eight rounds.
		Object w = AppRun.serverWorld();
		((ObjectNode) ((ObjectNode) ReflectionHelpers.getField(w, "tournaments")).path("cu").path("6c0000000000000000000001")).put("size", 256);
		View root = openFromMenu(4);
		innerMenu(2);
		root.findViewById(R.id.infoTournamentButton).performClick();
		settle(1500);
		List<String> info = AppRun.texts(page(root, 4));
		assertTrue(info.toString(), info.containsAll(Arrays.asList("256", "128", "230")));
	}

	// ------------------------------------------------------------------ L2 friends league

	@Test
	public void friendsLeagueIsRenamedLosesAnInviteAndAMemberAndStarts() {
		start();
		View root = openFromMenu(4);
		innerMenu(3);
		// A new name must show up in the inner menu, in the club's own league and in the tn field
		// the server returns.
		rename(root, "Saturday Stars");
		assertEquals("Saturday Stars", innerMenuItems().get(3));
		assertEquals("Saturday Stars", Globals.data.club.getOwnLeague().name);
		assertTrue(get("/fl/" + MY_LEAGUE).contains("\"tn\":\"Saturday Stars\""));

		ListView clubs = root.findViewById(R.id.clubs);
		// Row 3 is the fourth slot, holding a pending invite, so its button cancels the invite.
		assertEquals(Arrays.asList("4", "Lena Vogel"), AppRun.texts(row(clubs, 3)));
		assertEquals("Cancel invite", option(row(clubs, 3)));
		row(clubs, 3).findViewById(R.id.optionButton).performClick();
		settle(1500);
		assertFalse(get("/fl/" + MY_LEAGUE).contains("Lena Vogel"));
		// After the cancel, the slot keeps only its number and offers a fresh invite.
		assertEquals(Arrays.asList("4"), AppRun.texts(row(clubs, 3)));
		assertEquals("Invite", option(row(clubs, 3)));

		root.findViewById(R.id.startLeagueButton).performClick();
		settle(1500);
		assertEquals(View.GONE, root.findViewById(R.id.startLeagueButton).getVisibility());
		// Starting changes the st field both in the league record and in the club's tournament
		// list.
		assertTrue(get("/fl/" + MY_LEAGUE).contains("\"st\":\"p\""));
		assertTrue(get("/clubtou/fl").contains("\"st\":\"p\""));

		// Anatolia United's manager leaves the league: the server tells the app.
		StandInServer.push("{\"ty\":\"left\",\"d\":{\"id\":\"" + MY_LEAGUE + "\",\"fb\":\"100000000000001\"}}");
		// Waits until the cached league has dropped to two clubs, so the checks below see the
		// redrawn table.
		AppRun.idleUntil(() -> Globals.floData.getClubs().length == 2, 5000);
		settle(500);
		clubs = root.findViewById(R.id.clubs);
		// With the leaver gone the remaining club moves up to row 1 and row 2 becomes an open
		// slot.
		assertEquals(Arrays.asList("2", "Bosphorus City"), AppRun.texts(row(clubs, 1)));
		assertEquals("Invite", option(row(clubs, 2)));
	}

	@Test
	public void anEmptyLeagueNameIsNotSent() {
		// An empty name must change nothing locally or on the server: the old name stays in all
		// three places.
		start();
		View root = openFromMenu(4);
		innerMenu(3);
		rename(root, "");
		assertEquals("Friday Friends", Globals.data.club.getOwnLeague().name);
		assertEquals("Friday Friends", innerMenuItems().get(3));
		assertTrue(get("/fl/" + MY_LEAGUE).contains("\"tn\":\"Friday Friends\""));
	}

	@Test
	public void anInviteWithoutFacebookAsksToConnectAndWithItGoesToAFacebookFriend() {
		start();
		View root = openFromMenu(4);
		innerMenu(3);
		ListView clubs = root.findViewById(R.id.clubs);
		// Row 4 is the empty fifth slot; its Invite button first asks for a Facebook connection
		// while no token is set.
		row(clubs, 4).findViewById(R.id.optionButton).performClick();
		settle(500);
		assertTrue(dialogTexts().toString(), dialogTexts().contains(Settings.localization.get("title.mustConnectFB")));
		main.closeAllDialogs();
		settle(300);

		// A token with the user_friends permission lets the invite dialog list friends; the
		// remaining constructor arguments are left null.
		AccessToken.setCurrentAccessToken(new AccessToken("token", FacebookSdk.getApplicationId(), "100000000000000",
				Arrays.asList("public_profile", "user_friends"), null, null, null, null, null, null));
		row(clubs, 4).findViewById(R.id.optionButton).performClick();
		// Waits up to 15 s because the friend list arrives asynchronously after the click.
		AppRun.idleUntil(() -> dialogTexts().contains("Ola Berg"), 15000);
		// the Facebook friends neither in the game's friends nor invited yet
		View invite = dialog(FLeagueInviteDialog.class).getView();
		assertEquals(Arrays.asList("Jonas Weber", "Ola Berg", "Sofia Ricci"), AppRun.texts(invite.findViewById(R.id.friends)));
		// Picks the second friend in the dialog, then sends the invite; the dialog closes on
		// success.
		row(invite.findViewById(R.id.friends), 1).performClick();
		invite.findViewById(R.id.invite).performClick();
		AppRun.idleUntil(() -> dialog(FLeagueInviteDialog.class) == null, 15000);
		settle(300);
		assertEquals(Arrays.asList("5", "Ola Berg"), AppRun.texts(row(clubs, 4)));
		assertEquals("Cancel invite", option(row(clubs, 4)));
		// The server's league record now holds the invitee's name and Facebook id.
		assertTrue(get("/fl/" + MY_LEAGUE).contains("\"name\":\"Ola Berg\",\"fb\":\"100000000000006\""));
	}

	@Test
	public void aJoinedFriendsLeagueIsLeft() {
		// Position 4 of the inner menu is the league the user has joined.
		start();
		View root = openFromMenu(4);
		innerMenu(4);
		// a joined league is not the user's to rename or start
		assertFalse(root.findViewById(R.id.editNameButton).isShown());
		assertFalse(root.findViewById(R.id.startLeagueButton).isShown());
		ListView clubs = root.findViewById(R.id.clubs);
		assertEquals(Arrays.asList("2", "Kickoff FC"), AppRun.texts(row(clubs, 1)));
		// The user's own club is row 1 here, and its button offers Leave instead of Cancel invite.
		assertEquals("Leave", option(row(clubs, 1)));
		row(clubs, 1).findViewById(R.id.optionButton).performClick();
		settle(500);
		confirmYes();
		AppRun.idleUntil(() -> Globals.data.club.getJoinedLeague() == null, 5000);
		settle(300);
		// After leaving, the joined league disappears from the inner menu and from the club record
		// the server returns.
		assertEquals(Arrays.asList("Starter League 0", "Division 1 1", "Cup", "Friday Friends"), innerMenuItems());
		assertFalse(get("/club/" + Globals.data.club.id).contains(JOINED_LEAGUE));
	}

	// ------------------------------------------------------------------ L3 champions league

	@Test
	public void championsGroupsOpenTheGroupTableAndTheFixtures() {
		start();
		// Menu index 5 is the champions screen.
		View root = openFromMenu(5);
		assertTrue(main.getActiveFragment() instanceof Champions);
		// Each row of the group list holds two groups; the left one of the first row is group 1.
		ViewGroup groupRow = (ViewGroup) row(root.findViewById(R.id.groupList), 0);
		List<String> group1 = AppRun.texts(groupRow.findViewById(R.id.leftGroup));
		assertEquals(Arrays.asList("GROUP 1", "3", "1", "Kickoff FC"), group1.subList(0, 4));

		// Tapping a group's header opens the GroupView dialog with that group's table.
		groupRow.findViewById(R.id.leftGroup).findViewById(R.id.header).performClick();
		settle(1500);
		GroupView dialog = dialog(GroupView.class);
		// a small screen leaves the names out of a nested table
		ListView table = dialog.getView().findViewById(R.id.clubs);
		// Four clubs form one group, so the table has four rows.
		assertEquals(4, table.getAdapter().getCount());
		assertEquals(Arrays.asList("1", "1", "1", "0", "0", "1", "0", "1", "3"), AppRun.texts(row(table, 0)).subList(0, 9));
		main.closeAllDialogs();
		settle(300);

		root.findViewById(R.id.gamesButton).performClick();
		settle(1000);
		// The games page is read from whichever page the champions pager is on after the button
		// press.
		List<String> games = AppRun.texts(((ChampionsPagerAdapter) pager(root).getAdapter()).getPage(pager(root).getCurrentItem()));
		assertTrue(games.toString(), games.containsAll(Arrays.asList("G1", "Fjord Town", "Kickoff FC", "G2", "Bosphorus City")));
	}

	@Test
	public void championsKnockoutOpensTheDraws() {
		// Switches the champions data to the knockout stage that the draws checked below need;
		// noFacebookUser clears it again.
		System.setProperty("standin.champions", "knockout");
		start();
		View root = openFromMenu(5);
		root.findViewById(R.id.drawsButton).performClick();
		settle(1500);
		List<String> draws = AppRun.texts(root.findViewById(R.id.cupDrawPager));
		assertTrue(draws.toString(), draws.containsAll(Arrays.asList("Kickoff FC", "Fjord Town", "Bosphorus City", "Galata Stars")));
	}

	// ------------------------------------------------------------------ L4 leaderboard

	@Test
	public void leaderboardPagesForwardAndBack() {
		start();
		// Menu index 6 is the global leaderboard; the page label reads current/total.
		View root = openFromMenu(6);
		AppRun.idleUntil(() -> "1/2".equals(text(root, R.id.pageNumber)), 5000);
		assertEquals(Arrays.asList("1", "Anatolia United"), AppRun.texts(row(root.findViewById(R.id.standings), 0)).subList(0, 2));

		root.findViewById(R.id.nextButton).performClick();
		AppRun.idleUntil(() -> "2/2".equals(text(root, R.id.pageNumber)), 5000);
		// Page 1 starts at rank 1 and page 2 at rank 21, so each page holds 20 clubs.
		assertEquals(Arrays.asList("21", "Meuse Union"), AppRun.texts(row(root.findViewById(R.id.standings), 0)).subList(0, 2));

		// Back, forward and rewind each move between the two pages, and the label follows every
		// move.
		root.findViewById(R.id.backButton).performClick();
		AppRun.idleUntil(() -> "1/2".equals(text(root, R.id.pageNumber)), 5000);
		root.findViewById(R.id.forwardButton).performClick();
		AppRun.idleUntil(() -> "2/2".equals(text(root, R.id.pageNumber)), 5000);
		root.findViewById(R.id.rewindButton).performClick();
		AppRun.idleUntil(() -> "1/2".equals(text(root, R.id.pageNumber)), 5000);
	}

	@Test
	public void leaderboardNextStaysOnTheLastPage() {
		start();
		View root = openFromMenu(6);
		AppRun.idleUntil(() -> "1/2".equals(text(root, R.id.pageNumber)), 5000);
		root.findViewById(R.id.forwardButton).performClick();
		AppRun.idleUntil(() -> "2/2".equals(text(root, R.id.pageNumber)), 5000);
		// Next on the last page must leave the label at 2/2, keep the bottom bar visible and keep
		// the same rows.
		root.findViewById(R.id.nextButton).performClick();
		settle(1500);
		assertEquals("2/2", text(root, R.id.pageNumber));
		assertEquals(View.VISIBLE, root.findViewById(R.id.bottomBar).getVisibility());
		assertEquals("21", AppRun.texts(row(root.findViewById(R.id.standings), 0)).get(0));
	}

	// ------------------------------------------------------------------ L5 tournament updates

	@Test
	public void theEndOfTheFriendsLeagueShowsItsPrize() {
		start();
		// The server ends the own friends league (second place) and sends its ranking message.
		StandInServer.push("{\"ty\":\"floend\",\"d\":{\"_id\":\"" + MY_LEAGUE + "\",\"st\":\"e\",\"tn\":\"Friday Friends\","
				+ "\"ra\":2,\"lv\":-1,\"pr\":100000,\"tok\":5,\"pop\":0}}");
		// The matching message is timestamped with the app's current time and carries the rank, 2,
		// and the prize amounts.
		StandInServer.push("{\"ty\":\"msg\",\"d\":{\"_id\":\"m900\",\"ty\":\"fl.\",\"tid\":\"" + MY_LEAGUE + "\",\"ll\":-1,"
				+ "\"ra\":2,\"cc\":5,\"cm\":100000,\"t\":" + Globals.time.getSeconds() + "}}");
		// Waits until the end-of-league popup exists with a view, then lets it draw.
		AppRun.idleUntil(() -> dialog(LeagueEndPopupView.class) != null, 10000);
		settle(500);
		List<String> popup = AppRun.texts(dialog(LeagueEndPopupView.class).getView());
		// The prize of 100000 is shown shortened to 100K, and the 5 tokens are shown as they come.
		assertEquals(Arrays.asList("FRIENDS LEAGUE OVER", "You finished 2nd.", "100K", "5"), popup);
		// Showing the popup marks the previous friends league's prize as viewed.
		assertEquals(1, Globals.data.club.getPrevFL().prizeViewed);
	}

	@Test
	public void startedTournamentsOfferTheWayToTheirScreens() {
		start();
		// A message of type le for a started league raises a confirmation, and yes leads to the
		// tournaments screen.
		StandInServer.push("{\"ty\":\"msg\",\"d\":{\"_id\":\"m901\",\"ty\":\"le\",\"tid\":\"6a0000000000000000000001\",\"ll\":1,\"t\":"
				+ Globals.time.getSeconds() + "}}");
		AppRun.idleUntil(() -> dialog(ConfirmationDialogFragment.class) != null, 10000);
		settle(300);
		assertTrue(dialogTexts().toString(), dialogTexts().contains(Settings.localization.get("title.leagueStarted")));
		confirmYes();
		settle(1500);
		assertTrue(main.getActiveFragment() instanceof Tournaments);

		// A message of type ch raises the champions confirmation, and yes leads to the champions
		// screen.
		StandInServer.push("{\"ty\":\"msg\",\"d\":{\"_id\":\"m902\",\"ty\":\"ch\",\"tid\":\"6d0000000000000000000001\",\"ll\":-3,\"t\":"
				+ Globals.time.getSeconds() + "}}");
		AppRun.idleUntil(() -> dialog(ConfirmationDialogFragment.class) != null, 10000);
		settle(300);
		assertTrue(dialogTexts().toString(), dialogTexts().contains(Settings.localization.get("title.chStarted")));
		confirmYes();
		settle(1500);
		assertTrue(main.getActiveFragment() instanceof Champions);
	}

	@Test
	public void aChampionsUpdateTakesTheClubsEntryFromTheServer() {
		start();
		View root = openFromMenu(5);
		// Keeps the old entry so the wait below can detect a replaced object by identity.
		ClubLeagueInfo before = Globals.data.club.getCh();
		StandInServer.push("{\"ty\":\"chu\"}");
		AppRun.idleUntil(() -> Globals.data.club.getCh() != before, 5000);
		// The new entry comes from the server but names the same champions league.
		assertEquals(before.chid, Globals.data.club.getCh().chid);
		settle(1500);
		assertTrue(AppRun.texts(root.findViewById(R.id.groupList)).contains("GROUP 1"));
	}

	// ------------------------------------------------------------------ F3 champions chat

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void championsChatIsReadAndAnsweredAndItsBadgeClears() throws Exception {
		// Native graphics mode lets the final screenshot render real pixels. The menu is opened
		// first so that its item badges exist when the chat message arrives.
		start();
		main.findViewById(R.id.openMenuButton).performClick();
		settle(300);
		pushChat("q8", "Anyone here?");
		// One pushed message makes one unread message, shown as 1 on menu item 5.
		AppRun.idleUntil(() -> Globals.data.club.getChatUnread("6d0000000000000000000001") == 1, 5000);
		settle(100);
		assertEquals("1", text(menuItem(5), R.id.alertText));
		assertEquals(View.VISIBLE, menuItem(5).findViewById(R.id.alertText).getVisibility());

		menuItem(5).findViewById(R.id.menuButton).performClick();
		settle(1500);
		// The chat button's badge carries the unread count on the champions screen and rises with
		// each new message.
		View badge = main.getChatButton().findViewById(R.id.chatCount);
		assertEquals("1", text(main.getChatButton(), R.id.chatCount));
		pushChat("q9", "Ready for Friday?");
		AppRun.idleUntil(() -> "2".equals(text(main.getChatButton(), R.id.chatCount)), 5000);
		assertEquals(View.VISIBLE, badge.getVisibility());

		main.getChatButton().performClick();
		settle(500);
		// Opening the chat hides the badge.
		assertEquals(View.GONE, badge.getVisibility());
		List<String> chat = AppRun.texts(main.getChatter().findViewById(R.id.messagesList));
		assertTrue(chat.toString(), chat.contains("Thanks, you too."));
		// The newest pushed message is the second entry from the end of the chat texts, shown as
		// its sender's name and the text.
		assertTrue(chat.toString(), chat.get(chat.size() - 2).startsWith("Fjord Town\nReady for Friday?"));

		MessageInput input = main.getChatter().findViewById(R.id.input);
		input.getInputEditText().setText("See you there");
		// Child 1 of the message input is pressed as its send button.
		input.getChildAt(1).performClick();
		AppRun.idleUntil(() -> AppRun.texts(main.getChatter().findViewById(R.id.messagesList)).contains("See you there"), 5000);
		// Sending clears the input, and the user's own message does not bring the badge back.
		assertEquals("", input.getInputEditText().getText().toString());
		assertEquals(View.GONE, badge.getVisibility());
		// an ampersand reaches the server inside the text, not as the end of the form field
		input.getInputEditText().setText("Tea & cake at five");
		input.getChildAt(1).performClick();
		// The wait accepts any text starting with Tea, so a message cut at the ampersand still
		// ends the wait and the exact check below fails on it.
		AppRun.idleUntil(() -> AppRun.texts(main.getChatter().findViewById(R.id.messagesList)).stream().anyMatch(t -> t.startsWith("Tea")), 5000);
		chat = AppRun.texts(main.getChatter().findViewById(R.id.messagesList));
		assertTrue(chat.toString(), chat.contains("Tea & cake at five"));
		// Lets the chat finish drawing before the screenshot is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		AppRun.screenshot(main, "champions-chat");
	}

	// ------------------------------------------------------------------ helpers

	/** The app from its start, once its texts have come. */
	private void start() {
		main = AppRun.start();
		// Waits up to 10 s until the lookup of the key ok no longer yields the bare key, which the
		// tests take as the texts having arrived.
		AppRun.idleUntil(() -> !"ok".equals(Settings.localization.get("ok")), 10000);
	}

	/** A chat message of Fjord Town in the champions league, as the server sends it. */
	private static void pushChat(String id, String msg) {
		// Builds the chat event as JSON with the sender's club id and the app's current time; msg
		// is inserted unescaped, so callers pass text without quotes.
		StandInServer.push("{\"ty\":\"chat\",\"d\":{\"id\":\"" + id + "\",\"tid\":\"6d0000000000000000000001\",\"tou\":\"ch\","
				+ "\"c\":\"5f1a2b3c00000000000000a6\",\"t\":" + Globals.time.getSeconds() + ",\"msg\":\"" + msg + "\"}}");
	}

	/** Opens the menu and presses its item at index (4 tournaments, 5 champions, 6 leaderboard); returns the new screen. */
	private View openFromMenu(int index) {
		main.findViewById(R.id.openMenuButton).performClick();
		settle(300);
		// The menu is the active fragment while it is open, and menuItem finds its items by their
		// place on screen.
		menuItem(index).findViewById(R.id.menuButton).performClick();
		settle(1500);
		// The fragment active after the click is the screen the menu item opened.
		return main.getActiveFragment().getView();
	}

	/** The open menu's item at index. */
	private View menuItem(int index) {
		ViewGroup items = main.getActiveFragment().getView().findViewById(R.id.container);
		List<View> byPlace = new ArrayList<>();
		for (int i = 0; i < items.getChildCount(); i++)
			byPlace.add(items.getChildAt(i));
		// the carousel lays item n out n item widths right of the first one
		byPlace.sort(Comparator.comparingInt(v -> ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).leftMargin));
		return byPlace.get(index);
	}

	/** Lets the stand-in answer for about ms, then the next frames draw what changed. */
	private static void settle(long ms) {
		// Runs the app and server for about ms first, then gives the main looper 50 ms to draw.
		AppRun.idle(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private List<String> innerMenuItems() {
		ListView list = main.findViewById(R.id.innerMenuList);
		List<String> names = new ArrayList<>();
		// Each row view is built fresh from the adapter with no view to reuse, so rows scrolled
		// out of sight are read too.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.addAll(AppRun.texts(list.getAdapter().getView(i, null, list)));
		return names;
	}

	/** Opens the inner menu and picks its row pos. */
	private void innerMenu(int pos) {
		main.findViewById(R.id.innerMenuButton).performClick();
		settle(300);
		ListView list = main.findViewById(R.id.innerMenuList);
		// A row view is built from the adapter for the click, and its position doubles as its id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		settle(1500);
	}

	/** Change, a new name, OK. */
	private void rename(View root, String name) {
		// The first press of the edit button opens the name for editing, and the second one
		// submits it.
		root.findViewById(R.id.editNameButton).performClick();
		settle(200);
		((EditText) root.findViewById(R.id.leagueName)).setText(name);
		root.findViewById(R.id.editNameButton).performClick();
		settle(1500);
	}

	/** The row at pos of a list, scrolled into sight once the list is laid out. */
	private static View row(ListView list, int pos) {
		// Waits up to 50 rounds of 100 ms until the list has laid out any row.
		for (int i = 0; i < 50 && list.getChildCount() == 0; i++)
			settle(100);
		// A row below the visible ones is scrolled into sight first, since only laid-out rows
		// exist as children.
		if (pos > list.getLastVisiblePosition()) {
			list.setSelection(pos);
			settle(100);
		}
		// Children start at the first visible row; for example, with first visible 2 and pos 4
		// this returns child 2.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	/** The label of a friends-league row's button, null while it is hidden. */
	private static String option(View row) {
		KickoffButton button = row.findViewById(R.id.optionButton);
		// Returns null for a hidden button, so an assertion on a label fails when the button is
		// missing.
		return button.getVisibility() == View.VISIBLE ? button.getText() : null;
	}

	private static ViewPager pager(View root) {
		return root.findViewById(R.id.pager);
	}

	private static View page(View root, int i) {
		// Casts to LeaguePagerAdapter, so this works only on the tournaments screen; the champions
		// test reads its own adapter directly.
		return ((LeaguePagerAdapter) pager(root).getAdapter()).getPage(i);
	}

	private static String text(View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}

	private <T extends Fragment> T dialog(Class<T> type) {
		// Returns the first fragment of that type with a view, skipping fragments whose view is
		// gone; returns null when none has one.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f) && f.getView() != null)
				return type.cast(f);
		return null;
	}

	private List<String> dialogTexts() {
		List<String> out = new ArrayList<>();
		// Collects the texts of every KoDialog that is showing, in fragment-manager order.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof KoDialog && f.getView() != null)
				out.addAll(AppRun.texts(f.getView()));
		return out;
	}

	/** Presses the yes button of the open confirmation, which closes it. */
	private void confirmYes() {
		ConfirmationDialogFragment confirmation = dialog(ConfirmationDialogFragment.class);
		// The yes click runs the dialog's action, and dismiss is also called directly so the
		// dialog is gone before the next wait.
		confirmation.getView().findViewById(R.id.confirmation_button_yes).performClick();
		confirmation.dismiss();
		settle(300);
	}

	/** What the stand-in answers a GET of path now. */
	private static String get(String path) {
		try {
			// Asks the server at Settings.serviceUrl for path and reads the whole body as UTF-8.
			HttpURLConnection c = (HttpURLConnection) new URL(Settings.serviceUrl + path).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			// Any failure, including an HTTP error status that makes getInputStream throw, becomes
			// an AssertionError and fails the test.
			throw new AssertionError(e);
		}
	}
}
