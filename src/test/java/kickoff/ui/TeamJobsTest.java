/*
 * Drives the team screens of the running app under Robolectric with touches and clicks, then
 * checks both the objects the app holds and what the server reports over HTTP. Each test calls
 * openTeam, which starts MainActivity through AppRun and opens team management from the menu, and
 * stop ends the app after it. Saved changes are read back with firstLine, which fetches club, deck
 * and sales paths with the club id as the sid cookie, and Jackson parses that line. Touch helpers
 * build MotionEvents in window coordinates and send them through the activity, while settle draws
 * the window frame by frame so pagers and dialogs finish.
 */
package kickoff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import kickoff.model.player.Player;
import kickoff.ui.managercard.ManagerCard;
import kickoff.ui.menu.MenuItem;
import kickoff.ui.playercard.PlayerCardv2;
import kickoff.ui.team.FormationView;
import kickoff.ui.team.KickerListItem;
import kickoff.ui.team.PlayerListItem;
import kickoff.ui.team.TeamManagement;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.Settings;
import kickoff.util.adapter.TeamManagementCardListAdapter;
import kickoff.util.dragger.DragSortListView;

/**
 * Team jobs from the app's start on the stand-in: the lineup (drag and drop), formation, tactics,
 * takers and manager saved by POST /team; cards applied from a player's bar and from the cards tab;
 * the player card (contract, trait, market); the manager card.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

	@After
	public void stop() {
		// Runs after every test, also one that failed part way, as JUnit runs @After methods
		// either way.
		AppRun.stop();
	}


	/**
	 * Set by openTeam and null until then, so every test must call openTeam first.
	 */
	private MainActivity main;
	/**
	 * The TeamManagement fragment active right after openTeam; tests read its view and squad
	 * manager.
	 */
	private TeamManagement tm;

	// ------------------------------------------------------------------ T1 team management

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dragAndDropSwapsTwoPlayersAndTheSavedLineupKeepsIt() throws Exception {
		openTeam();
		DragSortListView list = last(DragSortListView.class);
		// Rows 2 and 5 start as A. KURT and O. CETIN.
		assertEquals("A. KURT", name(list, 2));
		assertEquals("O. CETIN", name(list, 5));

		// drag must report that a drag started, and the two names must have changed places.
		assertTrue(drag(list, 2, 5));
		assertEquals("O. CETIN", name(list, 2));
		assertEquals("A. KURT", name(list, 5));
		AppRun.screenshot(main, "team-dropped");

		// Leaving the screen saves the team; the server's sc then shows the two players' swapped
		// po values.
		leave();
		JsonNode squad = serverTeam().get("sc");
		assertEquals("LM", po(squad, "c0010003"));
		assertEquals("CLB", po(squad, "c0010006"));
	}

	@Test
	public void anEmptySlotCannotBeDraggedOntoAPlayer() throws Exception {
		openTeam();
		DragSortListView list = last(DragSortListView.class);
		// Swipes to the list's end, where position 16 has no item: an empty slot.
		swipeUp(list);
		assertNull(list.getAdapter().getItem(16));
		assertEquals("S. KILIC", name(list, 15));

		// A drag from the empty slot must not start, and row 15 keeps S. KILIC.
		assertFalse(drag(list, 16, 15));
		assertEquals("S. KILIC", name(list, 15));
		// The log is cleared so posted sees only lines from leaving; with nothing changed no POST
		// params line may appear.
		ShadowLog.clear();
		leave();
		assertFalse(posted());
		assertEquals("S5", po(serverTeam().get("sc"), "c0010010"));
	}

	@Test
	public void formationTacticsCaptainAndManagerAreSaved() throws Exception {
		openTeam();
		View root = tm.getView();
		// The formation button opens a list; 4-3-3 is picked, shown on the button and saved as f
		// 433.
		click(root.findViewById(R.id.formation));
		pick(last(ListView.class), v -> AppRun.texts(v).contains("4-3-3"));
		assertEquals("4-3-3", ((TextView) root.findViewById(R.id.formation)).getText().toString());

		click(root.findViewById(R.id.team_management_tab_formation));
		List<String> pitch = AppRun.texts(last(FormationView.class));
		assertTrue(pitch.toString(), pitch.contains("Kaya"));

		click(root.findViewById(R.id.team_management_tab_tactics));
		SeekBar mentality = (SeekBar) root.findViewById(R.id.mentalitySeekBar);
		// slide drags the mentality bar to its right end, which must give progress 10 and me 10 on
		// the server.
		slide(mentality);
		assertEquals(10, mentality.getProgress());

		click(root.findViewById(R.id.team_management_tab_kickers));
		// Captain slot 0 takes player c0010004, saved as the single entry of ca.
		click(root.findViewById(R.id.kicker_quadrant_captain).findViewById(R.id.kicker_0));
		pick(last(ListView.class), v -> "c0010004".equals(((KickerListItem) v).getPlayer().id));

		click(root.findViewById(R.id.manager));
		// changemanager on the manager card opens a list where TARIK AY is picked; the button then
		// reads 58 T. Ay.
		click(last(ManagerCard.class).findViewById(R.id.changemanager));
		pick(last(ListView.class), v -> AppRun.texts(v).contains("TARIK AY"));
		assertEquals("58 T. Ay", ((TextView) root.findViewById(R.id.manager)).getText().toString());

		leave();
		JsonNode team = serverTeam();
		assertEquals("433", team.get("f").asText());
		assertEquals(10, team.get("me").asInt());
		assertEquals("[\"c0010004\"]", team.get("ca").toString());
		assertEquals("c0010303", team.get("ma").get("_id").asText());
	}

	@Test
	public void removingTheOnlyCaptainIsSavedOnce() throws Exception {
		openTeam();
		View root = tm.getView();
		click(root.findViewById(R.id.team_management_tab_kickers));
		click(root.findViewById(R.id.kicker_quadrant_captain).findViewById(R.id.kicker_0));
		// c0010003 is picked for captain slot 0; the saved ca afterwards must be empty.
		pick(last(ListView.class), v -> "c0010003".equals(((KickerListItem) v).getPlayer().id));

		// The app goes to the background (the team is saved) and comes back.
		ShadowLog.clear();
		// pause then stop sends the activity to the background, which saves; restart, start and
		// resume bring it back.
		AppRun.controller().pause().stop();
		AppRun.idle(1500);
		AppRun.controller().restart().start().resume();
		AppRun.idle(1500);
		assertEquals("[]", serverTeam().get("ca").toString());
		// Exactly one TeamUpdater POST params line may be logged across leaving and returning, so
		// the return must not post a second time.
		int posts = 0;
		for (ShadowLog.LogItem li : ShadowLog.getLogsForTag("TeamUpdater"))
			if (li.msg.startsWith("POST params"))
				posts++;
		assertEquals(1, posts);
	}

	// ------------------------------------------------------------------ T2 cards

	@Test
	public void theMoraleBarOffersMoraleCardsAndTheCardRaisesMorale() throws Exception {
		openTeam();
		click(main.findViewById(R.id.innerMenuButton));
		// The inner menu's tm.menu3 entry is picked before the rows' morale views are used; Kaya
		// in row 0 starts at morale 80 and energy 90.
		pick(last(ListView.class), v -> AppRun.texts(v).contains(Settings.localization.get("tm.menu3")));
		PlayerListItem kaya = (PlayerListItem) row(last(DragSortListView.class), 0);
		Player p = kaya.getPlayer();
		assertEquals(80, p.morale);
		assertEquals(90, p.energy);

		// Tapping the morale view opens the card apply dialog, headed with the current morale of
		// 80.
		tap(kaya.getMoraleView());
		assertEquals(Settings.localization.get("morale") + ": 80", ((TextView) byId(R.id.team_management_card_apply_header)).getText().toString());
		// The +20 card takes morale from 80 to 100 while energy stays 90, both in the row's Player
		// and in Globals.findPlayer.
		pick((ListView) byId(R.id.team_management_card_apply_card_list), v -> AppRun.texts(v).contains("+20"));
		tap(byId(R.id.confirmation_button_yes));
		AppRun.idle(1000);

		assertEquals(100, p.morale);
		assertEquals(90, p.energy);
		assertEquals(100, Globals.findPlayer(p.id).morale);
	}

	@Test
	public void aTeamCardRaisesEveryPlayerOnce() throws Exception {
		openTeam();
		// cardsTab switches to the cards tab and returns the list backed by
		// TeamManagementCardListAdapter.
		ListView cards = cardsTab();
		pick(cards, v -> AppRun.texts(v).containsAll(List.of("MORALE", "Team")));
		click(byId(R.id.use));
		tap(byId(R.id.confirmation_button_yes));
		AppRun.idle(1000);

		// Lineup slot 0 must read morale 90 locally and in Globals, and the server must hold no
		// more mo cards of category te.
		Player kaya = tm.getSquadManager().getLineup()[0];
		assertEquals(90, kaya.morale);
		assertEquals(90, Globals.findPlayer(kaya.id).morale);
		assertEquals(0, serverCard("mo", "te"));
	}

	@Test
	public void aPlayerCardFromTheCardsTabReachesTheFirstReservePlayer() throws Exception {
		openTeam();
		ListView cards = cardsTab();
		pick(cards, v -> AppRun.texts(v).containsAll(List.of("FITNESS", "Player")));
		click(byId(R.id.use));
		ListView players = (ListView) byId(R.id.team_management_card_apply_player_list);
		// The first reserve player, c0010100, is looked up in the offered list by identity with
		// the adapter's item object.
		Player reserve = tm.getSquadManager().getReserved()[0];
		assertEquals("c0010100", reserve.id);
		int at = -1;
		for (int i = 0; i < players.getCount(); i++)
			if (players.getAdapter().getItem(i) == reserve)
				at = i;
		assertTrue("first reserve player offered", at >= 0);
		final int pos = at;
		// pos is a final copy for the lambda; the row is picked by its list position.
		pick(players, v -> players.getPositionForView(v) == pos);
		tap(byId(R.id.confirmation_button_yes));
		AppRun.idle(1000);
		// The fitness card takes the reserve's energy to 100 and leaves 2 cards of fi pl on the
		// server.
		assertEquals(100, reserve.energy);
		assertEquals(2, serverCard("fi", "pl"));
	}

	@Test
	public void aCardNoPlayerCanTakeIsRefusedWithANotice() throws Exception {
		openTeam();
		ListView cards = cardsTab();
		pick(cards, v -> AppRun.texts(v).contains("Arm injury"));
		// The card's header text is read before use, since the refusal message is built from it
		// with card.apply.message.player.noone.
		String header = ((TextView) byId(R.id.headerText)).getText().toString();
		click(byId(R.id.use));
		assertEquals(Settings.localization.get("card.apply.message.player.noone", header),
				((TextView) byId(R.id.confirmation_message)).getText().toString());
		// A refused card stays: the server still holds 1 of in arm.
		assertEquals(1, serverCard("in", "arm"));
	}

	@Test
	public void quickSellingACardAddsItsValue() throws Exception {
		openTeam();
		ListView cards = cardsTab();
		pick(cards, v -> AppRun.texts(v).contains("Dribbling"));
		long money = Globals.data.club.cm;
		// The confirmation gets a second to appear before yes; cm must then rise by 300 and no tr
		// dri card remain on the server.
		click(byId(R.id.quickSell));
		AppRun.idle(1000);
		tap(byId(R.id.confirmation_button_yes));
		AppRun.idle(1000);
		assertEquals(money + 300, Globals.data.club.cm);
		assertEquals(0, serverCard("tr", "dri"));
	}

	// ------------------------------------------------------------------ T3 player card

	@Test
	public void thePlayerCardExtendsTheContractAddsATraitAndListsThePlayer() throws Exception {
		openTeam();
		DragSortListView list = last(DragSortListView.class);
		// Row 6 holds the player checked on the server as c0010007.
		Player erdem = ((PlayerListItem) row(list, 6)).getPlayer();
		tap(row(list, 6).findViewById(R.id.team_management_player_list_item_name));
		AppRun.idleUntil(() -> last(PlayerCardv2.class) != null && byId(R.id.contract) != null, 5000);

		click(byId(R.id.contract));
		// The minimum contract is picked, and its shown price is read before renewing to compare
		// with the drop in cm.
		click(byId(R.id.playercard_contract_min));
		long money = Globals.data.club.cm;
		String price = ((TextView) byId(R.id.playercard_contractview_price)).getText().toString();
		click(byId(R.id.playerCard_contract_renewButton));
		AppRun.idle(1000);
		assertEquals(17, erdem.co);
		assertEquals(17, serverPlayer("c0010007").get("co").asInt());
		// The cm drop, formatted with an empty prefix and false, must match the shown price text
		// exactly.
		assertEquals(price, Formatter.format(money - Globals.data.club.cm, "", false));

		click(byId(R.id.trait_0_add));
		click(byId(R.id.trait2));
		click(byId(R.id.traitBuyButton));
		AppRun.idle(1000);
		assertTrue(AppRun.texts(last(PlayerCardv2.class)).toString(), AppRun.texts(last(PlayerCardv2.class)).contains("LEADER"));
		assertEquals(1, serverPlayer("c0010007").get("tra").size());
		// the app took the shown price itself, the stand-in the same
		JsonNode club = new ObjectMapper().readTree(firstLine("/club/" + Globals.data.club.id));
		// The server's cm and cc are joined and compared with the local pair in one assertion, so
		// a mismatch in either shows both.
		assertEquals(Globals.data.club.cm + " " + Globals.data.club.cc, club.get("cm") + " " + club.get("cc"));

		// The second tab holds the market button; listing the player empties lineup slot 6 and
		// puts c0010007 among the club's first 20 sales.
		click(byId(R.id.tabTwo));
		click(byId(R.id.market));
		click(byId(R.id.button));
		tap(byId(R.id.confirmation_button_yes));
		AppRun.idle(1000);
		assertNull(tm.getSquadManager().getLineup()[6]);
		assertTrue(firstLine("/async/mysales/" + Globals.data.club.id + "/0/20").contains("\"id\":\"c0010007\""));
	}

	@Test
	public void tooLittleMoneyRefusesTheContractAndTheTrait() throws Exception {
		openTeam();
		DragSortListView list = last(DragSortListView.class);
		Player erdem = ((PlayerListItem) row(list, 6)).getPlayer();
		tap(row(list, 6).findViewById(R.id.team_management_player_list_item_name));
		AppRun.idleUntil(() -> last(PlayerCardv2.class) != null && byId(R.id.contract) != null, 5000);

		click(byId(R.id.contract));
		View renew = byId(R.id.playerCard_contract_renewButton);
		// a renew call that fails on the way lets the user try again
		String url = Settings.serviceUrl;
		// Settings.serviceUrl points at port 1 only around the click, and finally restores it
		// before the idle so later calls reach the server again.
		Settings.serviceUrl = "http://127.0.0.1:1";
		try {
			click(renew);
		} finally {
			Settings.serviceUrl = url;
		}
		AppRun.idle(1000);
		// After the failed call the renew button must be enabled again.
		assertTrue(renew.isEnabled());
		// Setting cm to 1000 locally makes the next renewal refused with err.money; no leaves the
		// button enabled.
		Globals.data.club.cm = 1000;
		click(renew);
		assertEquals(Settings.localization.get("err.money"), ((TextView) byId(R.id.confirmation_message)).getText().toString());
		tap(byId(R.id.confirmation_button_no));
		assertTrue(renew.isEnabled());
		// Back closes the contract view before the trait is tried.
		main.onBackPressed();
		AppRun.idle(500);

		click(byId(R.id.trait_0_add));
		click(byId(R.id.trait2));
		click(byId(R.id.traitBuyButton));
		// The trait is refused the same way, and the server still shows co 16 and no tra entries.
		assertEquals(Settings.localization.get("err.money"), ((TextView) byId(R.id.confirmation_message)).getText().toString());
		assertEquals(16, erdem.co);
		assertEquals(16, serverPlayer("c0010007").get("co").asInt());
		assertEquals(0, serverPlayer("c0010007").get("tra").size());
	}

	// ------------------------------------------------------------------ T4 manager card

	@Test
	public void theManagerCardPutsTheManagerOnTheMarket() throws Exception {
		openTeam();
		View root = tm.getView();
		// The manager button opens the card for Fahri Kerim; marketButton and button list him,
		// after which the button reads noManager, the card is closed and c0010301 is among the
		// sales.
		click(root.findViewById(R.id.manager));
		assertTrue(AppRun.texts(last(ManagerCard.class)).contains("Fahri Kerim"));
		click(byId(R.id.marketButton));
		click(byId(R.id.button));
		tap(byId(R.id.confirmation_button_yes));
		AppRun.idle(1000);
		assertEquals(Settings.localization.get("noManager"), ((TextView) root.findViewById(R.id.manager)).getText().toString());
		assertNull(last(ManagerCard.class));
		assertTrue(firstLine("/async/mysales/" + Globals.data.club.id + "/0/20").contains("\"id\":\"c0010301\""));
	}

	// ------------------------------------------------------------------ helpers

	/** Starts the app, opens Team from the menu and skips the tutorial. */
	private void openTeam() {
		// The app starts here rather than in a @Before, so each test starts by opening the team
		// screen.
		main = AppRun.start();
		main.openMenu();
		AppRun.idle(300);
		// Clicks each MenuItem whose texts contain the localized menu.teamManagement label.
		for (MenuItem item : AppRun.views(main.getWindow().getDecorView(), MenuItem.class))
			if (AppRun.texts(item).contains(Settings.localization.get("menu.teamManagement")))
				item.findViewById(R.id.menuButton).performClick();
		AppRun.idleUntil(() -> main.getActiveFragment() instanceof TeamManagement, 5000);
		tm = (TeamManagement) main.getActiveFragment();
		AppRun.idle(1000);
		// The tutorial skip button is clicked without a null check, so it must exist here; the
		// wait after it is for the lineup list to have rows.
		main.findViewById(R.id.tutorialSkipButton).performClick();
		AppRun.idleUntil(() -> last(DragSortListView.class) != null && last(DragSortListView.class).getChildCount() > 0, 5000);
	}

	/** Back to the menu: the team screen stops, which saves the team. */
	private void leave() {
		// Back stops the team screen, and the 1.5 s gives the save time to reach the server before
		// it is read.
		main.onBackPressed();
		AppRun.idle(1500);
	}

	private boolean posted() {
		// True when any TeamUpdater log line starts with POST params; callers clear the log
		// beforehand.
		for (ShadowLog.LogItem li : ShadowLog.getLogsForTag("TeamUpdater"))
			if (li.msg.startsWith("POST params"))
				return true;
		return false;
	}

	/** Long press on row from, then the finger moves onto row to and lifts. True if a drag started. */
	private boolean drag(DragSortListView list, int from, int to) {
		// Both rows must be in sight; their centres become window coordinates by adding the list's
		// location.
		View a = row(list, from), b = row(list, to);
		int[] xy = new int[2];
		list.getLocationInWindow(xy);
		float x = xy[0] + list.getWidth() / 2f;
		float y1 = xy[1] + a.getTop() + a.getHeight() / 2f, y2 = xy[1] + b.getTop() + b.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x, y1);
		// Holding the finger for 800 ms of looper time lets the long press begin; started tells
		// whether the list made a float view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		AppRun.idle(400);
		boolean started = list.getFloatView() != null;
		// The finger moves in ten equal steps, e.g. from y1 = 100 to y2 = 400 in 30 px steps, with
		// 20 ms of looper time between moves.
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, down, x, y1 + (y2 - y1) * i / 10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// Up is sent even when no drag started, so the gesture always ends.
		touch(MotionEvent.ACTION_UP, down, x, y2);
		AppRun.idle(300);
		return started;
	}

	/** A quick swipe up over the list, which scrolls it to its end. */
	private void swipeUp(ListView list) {
		int[] xy = new int[2];
		list.getLocationInWindow(xy);
		float x = xy[0] + list.getWidth() / 2f;
		long down = SystemClock.uptimeMillis();
		// Starts 20 px above the list's bottom and moves in ten steps of (height - 40) / 10 to 20
		// px below its top: for a height of 1000, 96 px per step from 980 down to 20, 10 ms apart.
		touch(MotionEvent.ACTION_DOWN, down, x, xy[1] + list.getHeight() - 20);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, down, x, xy[1] + list.getHeight() - 20 - (list.getHeight() - 40) * i / 10f);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		touch(MotionEvent.ACTION_UP, down, x, xy[1] + 20);
		// 2 s of looper time lets the scroll that follows the swipe run out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		AppRun.idle(300);
	}

	/** A finger put on the seek bar's middle and slid to its right end. */
	private void slide(SeekBar bar) {
		int[] xy = new int[2];
		bar.getLocationInWindow(xy);
		float y = xy[1] + bar.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// From the bar's middle the finger moves in five steps to width - 1; for a width of 200, x
		// goes from 100 by 19.8 px to 199.
		touch(MotionEvent.ACTION_DOWN, down, xy[0] + bar.getWidth() / 2f, y);
		for (int i = 1; i <= 5; i++)
			touch(MotionEvent.ACTION_MOVE, down, xy[0] + bar.getWidth() / 2f + (bar.getWidth() / 2f - 1) * i / 5, y);
		touch(MotionEvent.ACTION_UP, down, xy[0] + bar.getWidth() - 1, y);
		AppRun.idle(300);
	}

	private void tap(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// Window coordinates are used because the events enter through the activity rather than
		// the view.
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x, y);
		touch(MotionEvent.ACTION_UP, down, x, y);
		settle();
	}

	private void touch(int action, long down, float x, float y) {
		// Each event carries the gesture's down time and the current time, and is recycled once
		// dispatched.
		MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		main.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private void click(View v) {
		// A missing view fails here as an assertion rather than a NullPointerException.
		assertNotNull(v);
		v.performClick();
		settle();
	}

	/**
	 * Lets answers arrive and delayed clicks, dialogs and pagers finish. A pager scrolls only while
	 * it is drawn, so the window is drawn frame by frame as a screen would.
	 */
	private void settle() {
		AppRun.idle(500);
		View decor = main.getWindow().getDecorView();
		// A bitmap the size of the decor view serves as the screen; createBitmap throws if the
		// decor has zero width or height.
		Canvas screen = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// 40 frames of 16 ms, 640 ms of looper time, each followed by a draw.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(screen);
		}
		AppRun.idle(200);
	}

	/** Clicks the first row of the list that matches, scrolling down to it as the user does. */
	private void pick(ListView list, Predicate<View> which) {
		while (true) {
			for (int i = 0; i < list.getChildCount(); i++)
				if (which.test(list.getChildAt(i))) {
					// Child i sits at adapter position firstVisible + i; the click passes that
					// position and its item id.
					int pos = list.getFirstVisiblePosition() + i;
					list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
					settle();
					return;
				}
			// When the last item is already in sight and nothing matched, the error lists the
			// list's texts.
			if (list.getLastVisiblePosition() >= list.getCount() - 1)
				throw new AssertionError("no such row in " + AppRun.texts(list));
			// Selecting the last visible position moves it to the top, bringing the next rows into
			// sight.
			list.setSelection(list.getLastVisiblePosition());
			AppRun.idle(200);
		}
	}

	private ListView cardsTab() {
		click(tm.getView().findViewById(R.id.team_management_tab_cards));
		// The cards list is told apart from other lists by its adapter type.
		for (ListView l : AppRun.views(main.getWindow().getDecorView(), ListView.class))
			if (l.getAdapter() instanceof TeamManagementCardListAdapter)
				return l;
		throw new AssertionError("no cards list");
	}

	private static View row(ListView list, int position) {
		// Turns a position into a child index; null when the row is not in sight, as getChildAt
		// returns null out of range.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String name(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.team_management_player_list_item_name)).getText().toString();
	}

	/** The shown view with that id that was added last (the top dialog's). */
	private View byId(int id) {
		View found = null;
		// Each match overwrites the one before, so the final one AppRun.views returns wins; null
		// when none.
		for (View v : AppRun.views(main.getWindow().getDecorView(), View.class))
			if (v.getId() == id)
				found = v;
		return found;
	}

	private <T extends View> T last(Class<T> c) {
		List<T> l = AppRun.views(main.getWindow().getDecorView(), c);
		// null when no view of the class is present.
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}


	// ------------------------------------------------------------------ the stand-in's state

	private static JsonNode serverTeam() throws Exception {
		// The club record's team node; its sc array holds the squad entries.
		return new ObjectMapper().readTree(firstLine("/club/" + Globals.data.club.id)).get("team");
	}

	private static JsonNode serverPlayer(String id) throws Exception {
		// Scans sc for the _id; null when absent.
		for (JsonNode p : serverTeam().get("sc"))
			if (id.equals(p.get("_id").asText()))
				return p;
		return null;
	}

	/** How many cards of the type and category the club holds on the stand-in. */
	private static int serverCard(String ty, String cat) throws Exception {
		// am of the first entry of category cat under type ty; 0 when there is none, so a used-up
		// card and one never held read the same.
		for (JsonNode c : new ObjectMapper().readTree(firstLine("/deck/misc")).get(ty))
			if (cat.equals(c.get("cat").asText()))
				return c.get("am").asInt();
		return 0;
	}

	private static String po(JsonNode squad, String id) {
		// po of the squad entry with that _id, or null.
		for (JsonNode p : squad)
			if (id.equals(p.get("_id").asText()))
				return p.get("po").asText();
		return null;
	}

	/** The first line of the stand-in's answer (streams stay open after it). */
	private static String firstLine(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Settings.serviceUrl + path).openConnection();
		// The club id is sent as the sid cookie.
		c.setRequestProperty("Cookie", "sid=" + Globals.data.club.id);
		// The 5 s read timeout makes a missing first line fail instead of blocking, since the
		// answer stream stays open.
		c.setReadTimeout(5000);
		try (BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"))) {
			return r.readLine();
		} finally {
			// Disconnects even when reading fails.
			c.disconnect();
		}
	}
}
