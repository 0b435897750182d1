/*
 * Drives the app under Robolectric against StandInServer: each test starts the activity with
 * AppRun.start, sends match packets through push, and waits with AppRun.idleUntil for the screens
 * those packets open before checking their texts, scores and the club's money. The field main
 * holds the current activity, and every instance helper finds fragments, the match screen and its
 * lists through it, so each test must set it before calling one of them. The touch helpers build
 * MotionEvents by hand and advance the main looper between them, so long presses and drags play
 * out in simulated time.
 */
package kickoff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import kickoff.model.match.PlayerData;
import kickoff.model.player.Player;
import kickoff.stub.StandInServer;
import kickoff.ui.match.LiveMatchStatsPopup;
import kickoff.ui.match.MatchEndView;
import kickoff.ui.match.MatchPrizeDialog;
import kickoff.ui.match.MatchText;
import kickoff.ui.match.MatchView;
import kickoff.ui.match.TeamMatchData;
import kickoff.ui.tournaments.MatchInLeagueFixture;
import kickoff.ui.menu.KickoffMenuFragment;
import kickoff.ui.views.MatchStartDialog;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.PrizeCalculator;
import kickoff.util.Settings;
import kickoff.util.dragger.DragSortListView;

/**
 * The match jobs from the app's start on the stand-in: a live cup match from the start popup through
 * extra time and penalties to its income and prizes, changing the team in one's own match, the test
 * match and the report of a finished match; then the refused substitutions, a "noMatch" answer and
 * match packets that arrive before the server's clock is known.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchJobsTest {

	/**
	 * Ids placed into pushed packets: CUP and LEAGUE go in the "id" field, FJORD and BOSPHORUS in
	 * "c1" or "c2" beside the own club's id.
	 */
	private static final String CUP = "cu6c0000000000000000000001";
	private static final String FJORD = "5f1a2b3c00000000000000a6";
	private static final String LEAGUE = "le6a0000000000000000000001";
	private static final String BOSPHORUS = "5f1a2b3c00000000000000a2";

	/**
	 * Set by each test from AppRun.start; find, openedMatch, commentary, tab, warning, drag and
	 * touch all read it.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		// Set before every test, ahead of the AppRun.start call each test makes first.
		System.setProperty("standin.matchPace", "100");
	}

	/** Runs the screen's pending frames, so the next start can end this run's activity. */
	@After
	public void tearDown() {
		AppRun.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void liveCupMatchFromTheStartPopupThroughPenaltiesToItsIncomeAndPrizes() throws Exception {
		main = AppRun.start();
		String own = Globals.data.club.id;
		// The own club is sent as c2, the second side of the cup match.
		push("m.st", "\"id\":\"" + CUP + "\",\"c1\":\"" + FJORD + "\",\"c2\":\"" + own + "\"");
		AppRun.idleUntil(() -> find(MatchStartDialog.class) != null, 10000);
		assertTrue(AppRun.texts(find(MatchStartDialog.class).getView()).contains("Your match is starting"));
		find(MatchStartDialog.class).getView().findViewById(R.id.gotoMatchButton).performClick();
		MatchView matcher = openedMatch();
		assertTrue(AppRun.texts(main.getHeader()).contains("LIVE"));

		// Clicking the first team's view is expected to open the live stats popup for that side.
		matcher.getTeam1().performClick();
		AppRun.idleUntil(() -> find(LiveMatchStatsPopup.class) != null, 5000);
		List<String> stats = AppRun.texts(find(LiveMatchStatsPopup.class).getView());
		assertTrue(stats.toString(), stats.contains("Fjord Town") && stats.contains("4-4-2") && stats.contains(name(matcher, 9)));
		// A tap on the backdrop closes the popup; find then returns null because no
		// LiveMatchStatsPopup with a view is left.
		tap(find(LiveMatchStatsPopup.class).getView().findViewById(R.id.allView));
		assertTrue(find(LiveMatchStatsPopup.class) == null);

		// The long wait lets the cup match run through extra time and penalties in simulated
		// looper time.
		AppRun.idleUntil(matcher::isFinished, 150000);
		AppRun.idleUntil(() -> AppRun.texts(main.getHeader()).contains("NEXT MATCH"), 3000);
		List<String> said = commentary();
		// Only the order matters: other lines may come between these texts, and each one is
		// searched for after the previous match.
		assertInOrder(said, name(matcher, 10) + " controls it well.", "Red card! " + name(matcher, 9) + " is sent off.",
				"The score is 1-0.", name(matcher, 30) + " is through on goal.", name(matcher, 30) + " has only the keeper to beat.",
				"Full time: the match goes to extra time.", "Half time in extra time.", "Extra time is over: penalties will decide.",
				"GOAL! " + name(matcher, 10) + " scores the penalty!", "Fjord Town win the shoot-out 1-0!");
		// Either closing line is accepted, because the two alternatives of the regex may end the
		// commentary.
		assertTrue(said.toString(), said.get(said.size() - 1).matches("Full time\\.|The referee ends the match\\."));
		List<String> events = AppRun.texts(matcher.getView().findViewById(R.id.eventList));
		assertTrue(events.toString(), events.contains("Half time 1-0") && events.contains("Penalties 1 - 0"));
		// Gives the screen 1.5 s of looper time before the player rows' alphas are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// Player 9 is the one sent off in the commentary, and his name shows at half alpha, while
		// player 8 stays fully opaque.
		assertEquals(0.5f, matcher.findPlayer(9).findViewById(R.id.playerName).getAlpha(), 0.01f);
		assertEquals(1f, matcher.findPlayer(8).findViewById(R.id.playerName).getAlpha(), 0.01f);
		TextView rating = matcher.findPlayer(10).findViewById(R.id.rating);
		AppRun.idleUntil(() -> "8.2".equals(rating.getText().toString()), 3000);
		AppRun.screenshot(main, "match_cup_end");

		// Money and tokens are read before the end and prize packets so their increases can be
		// checked.
		long money = Globals.data.club.getAvailableMoney();
		long tokens = Globals.data.club.cc;
		// The end notice carries cmi 32200 and the prize notice inc.cm 5000; together they give
		// the 37200 awaited below, and inc.cc 2 gives the two extra tokens.
		push("m.end", "\"id\":\"" + CUP + "\",\"c1\":\"" + FJORD + "\",\"c2\":\"" + own + "\",\"uid\":\"end-cup\",\"cmi\":32200");
		push("m.pri", "\"c\":\"" + own + "\",\"uid\":\"pri-cup\",\"inc\":{\"cm\":5000,\"cc\":2}");
		push("m.pr", "\"id\":\"" + CUP + "\",\"c1\":\"" + FJORD + "\",\"c2\":\"" + own
				+ "\",\"p1\":[],\"p2\":[1,2],\"ll\":-2,\"lv1\":1,\"lv2\":1");
		// 32200 + 5000 = 37200, so the wait only ends once both notices have been applied to the
		// club's money.
		AppRun.idleUntil(() -> Globals.data.club.getAvailableMoney() == money + 37200, 5000);
		assertEquals(tokens + 2, Globals.data.club.cc);
		AppRun.idleUntil(() -> AppRun.texts(main.getHeader()).contains(Formatter.format(money + 37200)), 3000);
		tab(matcher, R.id.stats);
		View prize = matcher.getView().findViewById(R.id.prizeView);
		assertNotNull(prize);
		// the own side's prizes 1 and 2 at the notice's level lv2 1: (1000 + 500) * (1 + 5)
		assertEquals(PrizeCalculator.format(9000, "", false), AppRun.texts(prize).get(0));
		// the row keeps its hidden text first, then the help icon before the cell
		((ViewGroup) prize.getParent()).getChildAt(1).performClick();
		AppRun.idleUntil(() -> find(MatchPrizeDialog.class) != null, 3000);
		ListView rows = find(MatchPrizeDialog.class).getView().findViewById(R.id.prizeList);
		assertEquals(2, rows.getAdapter().getCount());
		AppRun.screenshot(main, "match_cup_prizes");
	}

	@Test
	public void aCupTieDecidedInExtraTimeEndsAtMinute120() throws Exception {
		main = AppRun.start();
		// no shoot-out: the last packet ends the match after extra time (end 2)
		Object w = AppRun.serverWorld();
		// Reads the private field "match" of the server's world object by reflection and edits its
		// extraTime packets in place before the match is started.
		ArrayNode extra = (ArrayNode) ((ObjectNode) ReflectionHelpers.getField(w, "match")).get("extraTime");
		// After the remove, the old fourth packet sits at index 2; putArray replaces its "m" with
		// an empty array, so that packet has no items.
		extra.remove(2);
		((ObjectNode) extra.get(2)).put("end", 2).putArray("m");
		// The edit must come before this push, since the match is only played once the start
		// packet is handled.
		push("m.st", "\"id\":\"" + CUP + "\",\"c1\":\"" + FJORD + "\",\"c2\":\"" + Globals.data.club.id + "\"");
		AppRun.idleUntil(() -> find(MatchStartDialog.class) != null, 10000);
		find(MatchStartDialog.class).getView().findViewById(R.id.gotoMatchButton).performClick();
		MatchView matcher = openedMatch();
		AppRun.idleUntil(matcher::isFinished, 150000);
		ListAdapter said = ((ListView) matcher.getView().findViewById(R.id.commentList)).getAdapter();
		// The last commentary line's time is 7200, which is minute 120 if the time is counted in
		// seconds (120 * 60).
		assertEquals(7200f, ((MatchText) said.getItem(said.getCount() - 1)).getTime(), 0f);
	}

	@Test
	public void ownMatchFromTheLiveHeaderTakesASubstitutionAndSavesIt() throws Exception {
		main = AppRun.start();
		main.getHeader().performClick();
		MatchView matcher = openedMatch();
		tab(matcher, R.id.lineup);
		DragSortListView list = lineup(matcher);
		// Row 14 is read as the bench player and row 10 as the player on the pitch; their slots
		// are kept to check the swap.
		Player in = (Player) list.getAdapter().getItem(14);
		Player out = (Player) list.getAdapter().getItem(10);
		String inSlot = in.getPo(), outSlot = out.getPo();
		// Dragging the bench row onto the pitch row counts as one substitution of the three
		// allowed.
		drag(list, 14, 10);
		assertEquals("1/3", text(matcher, R.id.subsCount));
		assertTrue(matcher.getView().findViewById(R.id.saveButton).isEnabled());
		matcher.getView().findViewById(R.id.saveButton).performClick();
		TeamMatchData club = matcher.getClub1();
		// Waits until the saved team shows the incoming player in the outgoing player's slot; the
		// reverse swap is then checked directly.
		AppRun.idleUntil(() -> outSlot.equals(club.getTeam().findPlayer(in.id).getPo()), 5000);
		assertEquals(inSlot, club.getTeam().findPlayer(out.id).getPo());
		assertFalse(matcher.getView().findViewById(R.id.saveButton).isEnabled());
		assertEquals("1/3", text(matcher, R.id.subsCount));
		AppRun.screenshot(main, "match_substitution");

		// the stand-in keeps the change on the club's team; the match's end leaves the header at the next match
		Map<String, String> slots = new HashMap<>();
		// Reads the club from the service over HTTP; Jackson's path gives a missing node instead
		// of null, so an absent "po" reads as an empty string.
		for (JsonNode p : new ObjectMapper().readTree(new URL(Settings.serviceUrl + "/club/" + Globals.data.club.id)).path("team").path("sc"))
			slots.put(p.path("_id").asText(), p.path("po").asText());
		assertEquals(outSlot, slots.get(in.id));
		assertEquals(inSlot, slots.get(out.id));
		AppRun.idleUntil(matcher::isFinished, 120000);
		// The own club is c1 in the league match; e 1 is sent with the end notice.
		push("m.end", "\"id\":\"" + LEAGUE + "\",\"c1\":\"" + Globals.data.club.id + "\",\"c2\":\"" + BOSPHORUS
				+ "\",\"uid\":\"end-le\",\"e\":1");
		// A fixed 12 s of idle time lets the header move from the live match to the next one.
		AppRun.idle(12000);
		List<String> header = AppRun.texts(main.getHeader());
		assertTrue(header.toString(), header.contains("NEXT MATCH") && header.contains("Anatolia United"));
	}

	@Test
	public void anAwayMatchFoundByTheHeaderOpensWithItsOpponentAtHome() throws Exception {
		main = AppRun.start();
		String own = Globals.data.club.id;
		push("m.st", "\"id\":\"" + CUP + "\",\"c1\":\"" + FJORD + "\",\"c2\":\"" + own + "\"");
		AppRun.idleUntil(() -> find(MatchStartDialog.class) != null, 10000);
		// the league match ends; the header's next tick finds the cup match, the own club away
		push("m.end", "\"id\":\"" + LEAGUE + "\",\"c1\":\"" + own + "\",\"c2\":\"" + BOSPHORUS + "\",\"uid\":\"end-le-away\",\"e\":1");
		// The header's tick is expected to switch the club's active tournament to the cup match
		// once the league match has ended.
		AppRun.idleUntil(() -> CUP.equals(Globals.data.club.getActiveTournament().getMatchTournamentId()), 10000);
		AppRun.idleUntil(() -> AppRun.texts(main.getHeader()).contains("LIVE"), 5000);
		// the live header opens the match with the opponent at home
		main.getHeader().performClick();
		MatchView matcher = openedMatch();
		// FJORD was sent as c1, so the opponent is the first club and the own club the second.
		assertEquals("Fjord Town", matcher.getClub1().cn);
		assertEquals(own, matcher.getClub2().id);
	}

	@Test
	public void testMatchPlaysToItsEnd() throws Exception {
		main = AppRun.start();
		// With all three arguments null the test match opens, with the own club as the first side.
		main.openMatcher(null, null, null);
		MatchView matcher = openedMatch();
		assertEquals(Globals.data.club.id, matcher.getClub1().id);
		assertEquals("Anatolia United", matcher.getClub2().cn);
		AppRun.idleUntil(matcher::isFinished, 120000);
		AppRun.idle(500);
		List<String> said = commentary();
		assertTrue(said.toString(), said.get(said.size() - 1).matches("Full time\\.|The referee ends the match\\."));
		// The test match is expected to end 1-1.
		assertEquals(1, matcher.getTeam1().getScore());
		assertEquals(1, matcher.getTeam2().getScore());
	}

	@Test
	public void finishedMatchFromTheLeagueFixtureOpensItsReport() throws Exception {
		main = AppRun.start();
		main.findViewById(R.id.openMenuButton).performClick();
		AppRun.idle(300);
		ViewGroup items = main.getActiveFragment().getView().findViewById(R.id.container);
		// Picks the menu entry fifth from the end of the menu container; a change in the menu's
		// item count shifts which entry this is.
		items.getChildAt(items.getChildCount() - 5).findViewById(R.id.menuButton).performClick();
		AppRun.idle(1500);
		// Two presses of the previous button step the fixture back to the week holding the
		// finished match.
		for (int week = 0; week != 2; week++) {
			main.findViewById(R.id.previousButton).performClick();
			AppRun.idle(1500);
		}
		MatchInLeagueFixture played = null;
		// Walks the whole view tree; without a break, the last fixture naming both clubs is kept.
		for (View v : all(main.getWindow().getDecorView()))
			if (v instanceof MatchInLeagueFixture && AppRun.texts(v).contains("Anatolia United")
					&& AppRun.texts(v).contains("Kickoff FC"))
				played = (MatchInLeagueFixture) v;
		assertNotNull(played);
		played.findViewById(R.id.scoreLayout).performClick();
		AppRun.idleUntil(() -> find(MatchEndView.class) != null, 10000);
		AppRun.idle(500);
		View end = find(MatchEndView.class).getView();
		List<String> report = AppRun.texts(end);
		AppRun.screenshot(main, "match_report");
		assertTrue(report.toString(), report.contains("Anatolia United") && report.contains("Kickoff FC") && report.contains("2-1"));
		// Row s0 holds the goals, home value on the left and away on the right, matching the 2-1
		// result.
		View goals = end.findViewById(R.id.s0);
		assertEquals("2", ((TextView) goals.findViewById(R.id.valueLeft)).getText().toString());
		assertEquals("1", ((TextView) goals.findViewById(R.id.valueRight)).getText().toString());
	}

	@Test
	public void refusedSubstitutionsShowTheirWarningAndCountNothing() throws Exception {
		main = AppRun.start();
		main.getHeader().performClick();
		MatchView matcher = openedMatch();
		// Waits for the red card so the sent-off player is already out when the lineup is changed.
		AppRun.idleUntil(() -> commentary().contains("Red card! " + name(matcher, 9) + " is sent off."), 30000);
		tab(matcher, R.id.lineup);
		DragSortListView list = lineup(matcher);
		// Row 8 is expected to hold the sent-off player, so this swap is refused and the count
		// stays at zero.
		drag(list, 11, 8);
		assertEquals("A sent-off player cannot be changed.", warning());
		assertEquals("0/3", text(matcher, R.id.subsCount));
		// Three accepted swaps use every substitution.
		drag(list, 11, 6);
		drag(list, 12, 7);
		drag(list, 13, 9);
		assertEquals("3/3", text(matcher, R.id.subsCount));
		drag(list, 14, 10);
		assertEquals("No substitutions left.", warning());
		assertEquals("3/3", text(matcher, R.id.subsCount));
		// Repeating the first pair lowers the count from 3/3 to 2/3, so undoing a change gives its
		// substitution back.
		drag(list, 11, 6);
		assertEquals("2/3", text(matcher, R.id.subsCount));
	}

	@Test
	public void noMatchAnswerShowsItsMessageAndReturnsToTheMenu() throws Exception {
		main = AppRun.start();
		push("m.st", "\"id\":\"" + LEAGUE + "\",\"c1\":\"" + Globals.data.club.id
				+ "\",\"c2\":\"5f1a2b3c0000000000000bad\"");
		AppRun.idleUntil(() -> find(MatchStartDialog.class) != null, 10000);
		find(MatchStartDialog.class).getView().findViewById(R.id.gotoMatchButton).performClick();
		// The match screen answers with a confirmation dialog instead of opening the match.
		AppRun.idleUntil(() -> find(ConfirmationDialogFragment.class) != null, 10000);
		List<String> shown = AppRun.texts(find(ConfirmationDialogFragment.class).getView());
		assertTrue(shown.toString(), shown.contains("There is no match to watch right now."));
		tap(find(ConfirmationDialogFragment.class).getView().findViewById(R.id.confirmation_button_yes));
		AppRun.idleUntil(() -> main.getActiveFragment() instanceof KickoffMenuFragment, 5000);
	}

	@Test
	public void matchPacketsArrivingBeforeTheClockPlayOnceInOrder() throws Exception {
		main = AppRun.start();
		// A clock of zero keeps the match packets waiting, as if the server's time were still
		// unknown.
		Globals.time.updateTime(0);
		main.getHeader().performClick();
		long end = System.currentTimeMillis() + 2000;
		// The clock is reset to zero on every poll, for at least 2 s after the click, so packets
		// keep arriving while the time stays unknown.
		AppRun.idleUntil(() -> {
			Globals.time.updateTime(0);
			return main.getMatcher() != null && main.getMatcher().getClub1() != null && System.currentTimeMillis() > end;
		}, 10000);
		// Setting the real time in seconds releases the held packets; the int cast holds epoch
		// seconds.
		Globals.time.updateTime((int) (System.currentTimeMillis() / 1000));
		AppRun.idle(4000);
		List<String> said = commentary();
		// At most four lines after 4 s, starting with the kick-off and then the first pass, means
		// the held packets played once and in order rather than twice or shuffled.
		assertTrue(said.toString(), said.size() <= 4 && said.get(0).matches("Kickoff FC (kick off|start the match)\\.|The referee blows and Kickoff FC start the match\\."));
		assertTrue(said.toString(), said.get(1).matches("Erdem (passes|plays it) to Ozkan\\."));
	}

	// ------------------------------------------------------------------ helpers

	private static void push(String type, String data) {
		// Wraps the fields as {"ty":type,"d":{data}}; data is inserted without escaping, so
		// callers pass already quoted JSON fields without outer braces.
		StandInServer.push("{\"ty\":\"" + type + "\",\"d\":{" + data + "}}");
	}

	private <T> T find(Class<T> c) {
		// Returns the first fragment of the class whose view exists, or null when none is shown,
		// which lets tests assert that a dialog has closed.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (c.isInstance(f) && f.getView() != null)
				return c.cast(f);
		return null;
	}

	/** Waits for the match screen to have its clubs from the stand-in's first packet. */
	private MatchView openedMatch() {
		AppRun.idleUntil(() -> main.getMatcher() != null && main.getMatcher().getClub1() != null, 15000);
		return main.getMatcher();
	}

	/** The commentary texts in the order they were said. */
	private List<String> commentary() {
		List<String> out = new ArrayList<>();
		ListAdapter a = ((ListView) main.getMatcher().getView().findViewById(R.id.commentList)).getAdapter();
		// A list without an adapter yields an empty list instead of failing.
		for (int i = 0; a != null && i < a.getCount(); i++)
			out.add(((MatchText) a.getItem(i)).getText());
		return out;
	}

	/** The name the commentary gives the player with this match id. */
	private static String name(MatchView matcher, int id) {
		// Looks in the first club's squad, then the second's, and returns the first player with
		// the id; no match fails the test.
		for (TeamMatchData club : new TeamMatchData[] {matcher.getClub1(), matcher.getClub2()})
			for (PlayerData p : club.matchSquad)
				if (p.id == id)
					return p.getName();
		throw new AssertionError("no player " + id);
	}

	private static void assertInOrder(List<String> said, String... texts) {
		// at is the index in said of the last text found; -1 starts the search at the first line.
		int at = -1;
		for (String t : texts) {
			// Example: said [a, b, c] and texts b, c: b is found at 1 of the sublist from 0, so at
			// becomes 1; c is found at 0 of the sublist from 2, so at becomes 2.
			int i = said.subList(at + 1, said.size()).indexOf(t);
			assertTrue("\"" + t + "\" after position " + at + " in " + said, i >= 0);
			// Moving past the found index makes a repeated text need a second, later occurrence.
			at += i + 1;
		}
	}

	/** Presses the match screen's tab and lets its page slide in, drawing the screen as a device does. */
	private void tab(MatchView matcher, int id) {
		matcher.getView().findViewById(id).performClick();
		View screen = main.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so the decor view must already be
		// laid out.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// Forty 16 ms frames give about 640 ms of drawn animation before the extra idle.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.draw(canvas);
		}
		AppRun.idle(200);
	}

	private static String text(MatchView matcher, int id) {
		return ((TextView) matcher.getView().findViewById(id)).getText().toString();
	}

	private static List<View> all(View v) {
		// Collects views depth first, the given view before its children.
		List<View> out = new ArrayList<>(Collections.singletonList(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(all(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	private static DragSortListView lineup(MatchView matcher) {
		// isShown is true only if the list and all its parents are visible, so the list on a
		// hidden page is skipped.
		for (View v : all(matcher.getView()))
			if (v instanceof DragSortListView && v.isShown())
				return (DragSortListView) v;
		throw new AssertionError("no lineup list");
	}

	/** The text of the open warning, which is then closed by a tap on its backdrop. */
	private String warning() {
		AppRun.idleUntil(() -> find(WarningDialog.class) != null, 3000);
		View v = find(WarningDialog.class).getView();
		String msg = ((TextView) v.findViewById(R.id.msg)).getText().toString();
		tap(v.findViewById(R.id.bg));
		return msg;
	}

	/** A finger's tap on the view. */
	private static void tap(View v) {
		// Down and up share one time, so the pair is a short tap rather than a long press.
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// The point (1, 1) is in the view's own coordinates, since the event goes straight to
			// the view and not through the window.
			MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		AppRun.idle(100);
	}

	/** Long-presses row from of the list and drags it onto row to, as a finger does on the screen. */
	private void drag(DragSortListView list, int from, int to) {
		// Scrolls to one row above the higher of the two rows so both stay on screen; for rows 14
		// and 10 the selection is 9.
		list.setSelection(Math.max(0, Math.min(from, to) - 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int[] at = new int[2];
		list.getLocationInWindow(at);
		// getChildAt takes the index among visible rows, so the first visible position is
		// subtracted from each list position.
		View a = list.getChildAt(from - list.getFirstVisiblePosition());
		View b = list.getChildAt(to - list.getFirstVisiblePosition());
		int x = at[0] + 60;
		int y1 = at[1] + a.getTop() + a.getHeight() / 2;
		int y2 = at[1] + b.getTop() + b.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y1);
		// Holding longer than the long-press timeout makes the list start its drag before the
		// finger moves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		// Passing through the midpoint gives the list an intermediate move before the drop row.
		touch(down, MotionEvent.ACTION_MOVE, x, (y1 + y2) / 2);
		touch(down, MotionEvent.ACTION_MOVE, x, y2);
		touch(down, MotionEvent.ACTION_UP, x, y2);
		AppRun.idle(200);
	}

	private void touch(long down, int action, int x, int y) {
		// Every event of one gesture shares its down time; each is dispatched through the activity
		// in window coordinates, followed by 20 ms of looper time.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		main.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
