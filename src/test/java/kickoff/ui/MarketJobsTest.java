/*
 * Drives the market and social screens under Robolectric: each test starts the app through AppRun,
 * opens a screen from the menu, taps views with real touch events and waits on the looper in real
 * time for server answers. Server state is changed either by pushing messages through
 * StandInServer.push and pushMarket, or by editing its club record through AppRun.serverClub; the
 * tests then check both the shown texts and the client's Globals.data. freshProcess resets statics
 * that otherwise carry over from one test to the next, and noFacebookUser stops the app and clears
 * the Facebook token. The helpers find rows by their texts, so each check rests on what a user
 * would see rather than on internal lists.
 */
package kickoff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.internal.WebDialog;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import kickoff.model.player.Player;
import kickoff.stub.StandInServer;
import kickoff.ui.featured.FeaturedPlayerView;
import kickoff.ui.friends.InviteFriendsList;
import kickoff.ui.market.AuctionItem;
import kickoff.ui.market.BidView;
import kickoff.ui.market.MyAuctionView;
import kickoff.ui.market.TransferMarket;
import kickoff.ui.menu.MenuItem;
import kickoff.ui.messageboard.Message;
import kickoff.ui.playercard.PlayerCardDialogFragment;
import kickoff.ui.shop.Shop;
import kickoff.ui.tournaments.ClubView;
import kickoff.ui.tow.TOWCard;
import kickoff.ui.tow.TOWFragmet;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Globals;
import kickoff.util.Settings;

/**
 * The market and social jobs from the app's start on the stand-in: the transfer market (browse,
 * bid, buy now, my bids, my sales), featured players, the team of the week, friends and the
 * message board, with the checks they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

	/**
	 * Id of the club under test, named Kickoff FC in the pushed market lines, used as winner or
	 * seller there.
	 */
	private static final String ME = "5f1a2b3c0000000000000001";

	/**
	 * Activity of the running test, set by start.
	 */
	private MainActivity main;

	/** The state a new process starts with, which the tests of this class share otherwise. */
	@Before
	public void freshProcess() throws Exception {
		// messages is not public, so it is reset through reflection.
		Field messages = Globals.class.getDeclaredField("messages");
		messages.setAccessible(true);
		messages.set(null, null);
		Globals.myBids = null;
		Globals.mySales = null;
		// Index 1 of the alert counts is reset; the pushed-message test expects its menu badge to
		// count from zero.
		Globals.newAlertCount[1] = 0;
		// -1 for the market tab and 0 for the shop tab, the values a new process starts with.
		TransferMarket._activeTab = -1;
		Shop._activeTab = 0;
		Message.openedMsg = null;
		Message.openedMessage = null;
	}

	@After
	public void noFacebookUser() {
		// Stops the app first, then clears the Facebook token that the friends tests install.
		AppRun.stop();
		AccessToken.setCurrentAccessToken(null);
	}

	// ------------------------------------------------------------------ transfer market

	@Test
	public void marketBrowsesItsTabsSortsPagesSearchesAndOpensAPlayer() {
		TransferMarket market = openMarket();
		// The player tab's view stays the same object while its rows reload, so later waits can
		// read it again.
		View players = market.getAdapter().getPlayerTab();
		// The first page shows C. Kaya as a striker at 490 K.
		assertTrue(texts(players).containsAll(Arrays.asList("C. Kaya", "ST", "490 K")));
		// Each tab loads on its own; every tap waits for a row that only that tab shows.
		tap(market.getView().findViewById(R.id.managerButton));
		idleUntil(() -> row(market.getAdapter().getManagerTab(), "S. Tan") != null);
		tap(market.getView().findViewById(R.id.stadiumButton));
		idleUntil(() -> rows(market.getAdapter().getStadiumTab()).size() == 2);
		tap(market.getView().findViewById(R.id.otherButton));
		idleUntil(() -> row(market.getAdapter().getMiscTab(), "Fitness") != null);
		// a fitness card's icon takes the fitness colour of its value (20)
		View fitness = row(market.getAdapter().getMiscTab(), "Fitness").findViewById(R.id.img);
		// Compared as a filter object, so both the colour and the mode must match.
		assertEquals(new PorterDuffColorFilter(0xff888888, PorterDuff.Mode.SRC_ATOP), fitness.getBackground().getColorFilter());
		tap(market.getView().findViewById(R.id.playerButton));

		// sorted by rating, best first; the last row loads the next page, the first the one before
		tap(players.findViewById(R.id.overallTitle));
		idleUntil(() -> firstRow(players).contains("E. Yalcin"));
		ListView list = (ListView) players.findViewById(R.id.auctionList);
		// Scrolls to the end so the load-more row is laid out as the last child.
		list.setSelection(list.getAdapter().getCount() - 1);
		AppRun.idle(300);
		tap(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.moreButton));
		// The next page holds fewer than 10 rows, and each of them shows the value 55.
		idleUntil(() -> list.getAdapter().getCount() < 10);
		for (AuctionItem r : rows(players))
			assertEquals("55", ((TextView) r.findViewById(R.id.auctionValue)).getText().toString());
		// On the second page the first child is the row that loads the page before.
		tap(list.getChildAt(0).findViewById(R.id.moreButton));
		idleUntil(() -> firstRow(players).contains("E. Yalcin"));
		list.setSelection(list.getAdapter().getCount() - 1);
		AppRun.idle(300);
		// Back on the second page, so the search below starts from there.
		tap(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.moreButton));
		idleUntil(() -> list.getAdapter().getCount() < 10);

		// a search from the second page starts at the first; a nationality nobody has gives "No items",
		// no load-more row
		search(market, R.id.cell5, "Argentina");
		// A search with no hits shows the noEvents view and leaves the list empty, with no
		// load-more row.
		idleUntil(() -> players.findViewById(R.id.noEvents) != null);
		assertEquals(0, list.getAdapter().getCount());
		// A second tap on the search button clears the search, so the noEvents view goes away.
		tap(market.getView().findViewById(R.id.searchButton)); // cancels the search
		idleUntil(() -> players.findViewById(R.id.noEvents) == null);

		// goalkeepers only: the one row, without a load-more row
		search(market, R.id.cell4, "GK");
		idleUntil(() -> texts(players).contains("U. Gunes"));
		// Exactly one row: U. Gunes with no load-more row.
		assertEquals(1, list.getAdapter().getCount());

		// a row opens the auction; its row there opens the player's card
		tap(row(players, "U. Gunes"));
		// First child of the bid view's root is the auction's own row, which opens the player
		// card.
		tap(((ViewGroup) dialog(BidView.class).findViewById(R.id.root)).getChildAt(0));
		idleUntil(() -> opened(PlayerCardDialogFragment.class));
	}

	@Test
	public void bidFollowsTheRaisesAndBuyNowWinsTheAuction() {
		TransferMarket market = openMarket();
		// Money before the bid; the bid must hold part of it as not available while cm stays.
		long available = Globals.data.club.getAvailableMoney();
		long money = Globals.data.club.cm;
		tap(row(market.getAdapter().getPlayerTab(), "C. Kaya"));
		View bid = dialog(BidView.class);
		// Opening bid 510,000; two raises show 550,000, so each raise here adds 20,000.
		assertTrue(texts(bid).contains("510,000"));
		tap(bid.findViewById(R.id.plusButton));
		tap(bid.findViewById(R.id.plusButton));
		assertTrue(texts(bid).contains("550,000"));
		tap(bid.findViewById(R.id.bidButton));
		idleUntil(() -> texts(bid).containsAll(Arrays.asList("You are leading", "Kickoff FC")));
		// The bid amount is held: available money falls by 550,000 and the header shows the new
		// amount.
		assertEquals(available - 550000, Globals.data.club.getAvailableMoney());
		assertTrue(texts(main.getHeader()).contains(kickoff.util.Formatter.format(available - 550000)));

		// Buy now asks for confirmation before it is sent.
		tap(bid.findViewById(R.id.buyButton));
		tap(main.findViewById(R.id.confirmation_button_yes));
		idleUntil(() -> texts(row(market.getAdapter().getPlayerTab(), "C. Kaya")).contains("Won"));
		// Only the price is paid: the 550,000 held for the bid is released, so available money
		// falls by 900,000 in all, not 1,450,000.
		assertEquals(money - 900000, Globals.data.club.cm);
		assertEquals(available - 900000, Globals.data.club.getAvailableMoney());
	}

	@Test
	public void bidOverTheAvailableMoneyIsRefusedBeforeItIsSent() {
		TransferMarket market = openMarket();
		// E. Yalcin's opening bid is beyond the club's available money.
		tap(row(market.getAdapter().getPlayerTab(), "E. Yalcin"));
		View bid = dialog(BidView.class);
		tap(bid.findViewById(R.id.bidButton));
		// The err.money text shows, the bid view still reads no bids, and myBids has no entry, so
		// nothing was recorded.
		idleUntil(() -> screen().contains(Settings.localization.get("err.money")));
		AppRun.idle(500);
		assertTrue(texts(bid).contains(Settings.localization.get("auction.nobids")));
		assertEquals(null, Globals.myBids.findAuction("a10000000000000000000005"));
	}

	@Test
	public void refusedBidShowsTheReasonTheServerGives() throws Exception {
		TransferMarket market = openMarket();
		// 570,000 free: C. Kaya's bid of 490,000 is covered, raised four steps to 590,000 it is not
		AppRun.serverClub().put("cm", 800000);
		// Client copy is set to the same value, so both sides agree before the bid.
		Globals.data.club.cm = 800000;
		tap(row(market.getAdapter().getPlayerTab(), "C. Kaya"));
		View kaya = dialog(BidView.class);
		for (int i = 0; i < 4; i++)
			tap(kaya.findViewById(R.id.plusButton));
		tap(kaya.findViewById(R.id.bidButton));
		idleUntil(() -> screen().contains(Settings.localization.get("err.money")));
		// After the refusal myBids holds no entry for this auction.
		assertEquals(null, Globals.myBids.findAuction("a10000000000000000000001"));
		// Closes the error with its No button, then the bid view with Back.
		tap(main.findViewById(R.id.confirmation_button_no));
		main.onBackPressed();
		AppRun.idle(500);

		long available = Globals.data.club.getAvailableMoney();
		// this auction has ended at the server, its end event not yet here
		tap(row(market.getAdapter().getPlayerTab(), "O. Demirci"));
		tap(dialog(BidView.class).findViewById(R.id.bidButton));
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The server's refusal appears as an AlertDialog with the err.time text.
		assertEquals(Settings.localization.get("err.time"),
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		// No money is held for a refused bid.
		assertEquals(available, Globals.data.club.getAvailableMoney());
	}

	@Test
	public void myBidsSortByPriceSettleAWinAndALossAndDropAFinishedBid() {
		TransferMarket market = openMarket();
		tap(row(market.getAdapter().getPlayerTab(), "C. Kaya"));
		long available = Globals.data.club.getAvailableMoney();
		View bid = dialog(BidView.class);
		tap(bid.findViewById(R.id.bidButton));
		idleUntil(() -> texts(bid).contains("You are leading"));
		main.onBackPressed();
		tap(market.getView().findViewById(R.id.bidsButton));
		// myBids is the bids tab's view; the row appears once the new bid is listed there.
		idleUntil(() -> row(Globals.myBids, "C. Kaya") != null);

		// price, lowest first, then highest first
		View price = Globals.myBids.findViewById(R.id.priceTitle);
		// The first tap on the price header sorts lowest first, the second highest first.
		tap(price);
		assertEquals("V. Yildiz", rowNames(Globals.myBids).get(0));
		tap(price);
		assertEquals("C. Kaya", rowNames(Globals.myBids).get(0));

		// won: the price is paid; lost: the money held for the bid is free again
		long money = Globals.data.club.cm;
		// A pushed line where this club wins: cm falls by the price, 230,000.
		StandInServer.pushMarket(won("a80000000000000000000001", "pl", 2, ME, "Kickoff FC"));
		idleUntil(() -> texts(row(Globals.myBids, "V. Yildiz")).contains("Won"));
		assertEquals(money - 230000, Globals.data.club.cm);
		// Another club wins C. Kaya's auction: the row reads Lost and the money held for the bid
		// is free again.
		StandInServer.pushMarket(won("a10000000000000000000001", "pl", 1, "5f1a2b3c00000000000000a2", "Bosphorus City"));
		idleUntil(() -> texts(row(Globals.myBids, "C. Kaya")).contains("Lost"));
		assertEquals(available, Globals.data.club.getAvailableMoney());

		// a finished bid is removed from the list
		tap(row(Globals.myBids, "Rita Moss"));
		View won = dialog(BidView.class);
		assertTrue(texts(won).contains("You won"));
		tap(won.findViewById(R.id.removeButton));
		AppRun.idle(500);
		assertEquals(null, row(Globals.myBids, "Rita Moss"));
	}

	@Test
	public void mySalesCreditASaleAndSwitchRelistOrDiscardExpiredOnes() {
		TransferMarket market = openMarket();
		tap(market.getView().findViewById(R.id.salesButton));
		AppRun.idle(500);
		long money = Globals.data.club.cm;
		// The won line gets a seller object naming this club, inserted before the fin key, so it
		// reads as this club's sale.
		StandInServer.pushMarket(won("a90000000000000000000001", "pl", 1, "5f1a2b3c00000000000000a5", "Euphrates FC")
				.replace("\"fin\"", "\"seller\":{\"id\":\"" + ME + "\",\"cn\":\"Kickoff FC\"},\"fin\""));
		idleUntil(() -> texts(row(Globals.mySales, "Y. Cetin")).contains(Settings.localization.get("mobile.sold")));
		// The sale credits its price, 160,000, to cm.
		assertEquals(money + 160000, Globals.data.club.cm);

		// the club holds this stadium: the sale switches to the club's own, which goes on sale
		tap(row(Globals.mySales, "Level 1 stadium"));
		View sale = dialog(MyAuctionView.class);
		// The club already holds this stadium, so the sale view shows the duplicateStadium note.
		assertTrue(texts(sale).contains(Settings.localization.get("duplicateStadium")));
		tap(sale.findViewById(R.id.addButton));
		// After the add, the row shows the stadium on sale at 120 K.
		idleUntil(() -> texts(row(Globals.mySales, "Level 1 stadium")).contains("120 K"));

		// relisted at the dialog's prices
		main.onBackPressed();
		tap(row(Globals.mySales, "Aziz Okur"));
		// Relisting passes through a dialog with one button and then the confirmation.
		tap(dialog(MyAuctionView.class).findViewById(R.id.sellButton));
		tap(dialog(kickoff.ui.team.POMDialogFragment.class).findViewById(R.id.button));
		tap(main.findViewById(R.id.confirmation_button_yes));
		// The relisted row no longer reads Finished.
		idleUntil(() -> row(Globals.mySales, "Aziz Okur") != null && !texts(row(Globals.mySales, "Aziz Okur")).contains("Finished"));

		// discarded for the market value
		money = Globals.data.club.cm;
		tap(row(Globals.mySales, "Kaan Ilhan"));
		tap(dialog(MyAuctionView.class).findViewById(R.id.discardButton));
		// Discarding asks for confirmation, then removes the row and pays the market value, 6,000.
		idleUntil(() -> opened(ConfirmationDialogFragment.class));
		tap(main.findViewById(R.id.confirmation_button_yes));
		idleUntil(() -> row(Globals.mySales, "Kaan Ilhan") == null);
		assertEquals(money + 6000, Globals.data.club.cm);
	}

	@Test
	public void expiredSaleOffersNoAddOnceTheClubIsAtItsLimit() {
		TransferMarket market = openMarket();
		tap(market.getView().findViewById(R.id.salesButton));
		AppRun.idle(500);
		// Adds two expired managers back to the club; each row goes from the list once added.
		for (String manager : new String[] {"Aziz Okur", "Kaan Ilhan"}) {
			tap(row(Globals.mySales, manager));
			View sale = dialog(MyAuctionView.class);
			tap(sale.findViewById(R.id.addButton));
			idleUntil(() -> row(Globals.mySales, manager) == null);
		}
		tap(row(Globals.mySales, "Levent Aksu"));
		View sale = dialog(MyAuctionView.class);
		// The third sale shows 5/5 and the managerLimit text: add is hidden, sell is still shown.
		assertTrue(texts(sale).containsAll(Arrays.asList("5/5", Settings.localization.get("managerLimit"))));
		assertFalse(sale.findViewById(R.id.addButton).isShown());
		assertTrue(sale.findViewById(R.id.sellButton).isShown());
	}

	// ------------------------------------------------------------------ featured players, team of the week

	@Test
	public void featuredPlayerIsBoughtIntoTheClub() {
		start();
		openMenu("menu.featured");
		// Waits for the three offers and picks H. Erdem's.
		FeaturedPlayerView offer = featured("H. Erdem");
		long tokens = Globals.data.club.cc;
		tap(offer.findViewById(R.id.buyButton));
		tap(main.findViewById(R.id.confirmation_button_yes));
		// After buying, the offer shows 3/10 and the club has 30 fewer tokens.
		idleUntil(() -> texts(offer).contains("3/10"));
		assertEquals(tokens - 30, Globals.data.club.cc);
		// Reloads the club's player cards, then looks for the bought player by its root id.
		Globals.fetchReservedPlayers(main, null, false);
		idleUntil(() -> Globals.data.club.cards.getPlayerCards() != null);
		boolean inClub = false;
		for (Player p : Globals.data.club.cards.getPlayerCards())
			inClub |= "e0a00000".equals(p.root);
		assertTrue(inClub);
	}

	@Test
	public void featuredOfferBeyondTheTokensGivesTheFundsDialog() {
		start();
		openMenu("menu.featured");
		FeaturedPlayerView offer = featured("R. Costa");
		((HorizontalScrollView) main.findViewById(R.id.featureScroll)).scrollTo(offer.getLeft(), 0);
		long tokens = Globals.data.club.cc;
		tap(offer.findViewById(R.id.buyButton));
		// Too few tokens: err.cc shows instead of the buy confirmation, and the count stays.
		assertTrue(screen().contains(Settings.localization.get("err.cc")));
		assertFalse(screen().contains(Settings.localization.get("confirm.buyCard.desc")));
		assertEquals(tokens, Globals.data.club.cc);
	}

	@Test
	public void teamOfTheWeekStandsInItsLineUpAndItsButtonOpensTheShop() throws Exception {
		start();
		openMenu("title.inform");
		// Waits for the eleven cards of the line-up.
		idleUntil(() -> AppRun.views(main.getWindow().getDecorView(), TOWCard.class).size() == 11);
		List<String> positions = new ArrayList<>();
		for (TOWCard card : AppRun.views(main.getWindow().getDecorView(), TOWCard.class))
			positions.add(((TextView) card.findViewById(R.id.firstPosition)).getText().toString());
		assertEquals(Arrays.asList("GK", "LB", "CB", "CB", "RB", "LM", "CM", "CM", "RM", "ST", "ST"), positions);

		// the minute's refresh brings the same team: the cards stay
		TOWCard first = AppRun.views(main.getWindow().getDecorView(), TOWCard.class).get(0);
		// getTOW is private, so it is called by reflection with false, as the minute's refresh
		// does.
		Method refresh = TOWFragmet.class.getDeclaredMethod("getTOW", boolean.class);
		refresh.setAccessible(true);
		refresh.invoke(main.getActiveFragment(), false);
		AppRun.idle(1500);
		// Same first card instance, so an unchanged team leaves the cards in place.
		assertSame(first, AppRun.views(main.getWindow().getDecorView(), TOWCard.class).get(0));

		tap(main.findViewById(R.id.goShopButton));
		idleUntil(() -> main.getActiveFragment() instanceof Shop);
		// The shop button opens Shop on item 1.
		assertEquals(1, ((Shop) main.getActiveFragment()).getCurrentItem());
	}

	// ------------------------------------------------------------------ friends

	@Test
	public void friendsComeFromTheServerOnceFacebookGrantsThemAndAFacebookFriendIsInvited() throws Exception {
		start();
		// A token without user_friends, so the friends screen asks for that permission.
		AccessToken.setCurrentAccessToken(token("tok0", "public_profile", "email"));
		openMenu("menu.friends");
		assertTrue(screen().contains(Settings.localization.get("msg.friendPermission")));
		tap(main.findViewById(R.id.connectButton));
		// The login screen answers with a token that now holds user_friends, and the friends list
		// comes from the server.
		facebookAnswers(Activity.RESULT_OK, token("tok1", "public_profile", "user_friends", "email"));
		idleUntil(() -> screen().containsAll(Arrays.asList("Anatolia United", "Mert Aksoy", "Bosphorus City", "Ela Korkmaz")));

		// Centre of the first row opens that friend's club view.
		tapAt(((ListView) main.findViewById(R.id.listView)).getChildAt(0), 0.5f);
		idleUntil(() -> opened(ClubView.class));
		assertTrue(texts(dialog(ClubView.class)).contains("Anatolia United"));
		main.onBackPressed();

		tap(main.findViewById(R.id.inviteButton));
		// the Facebook friends who are not among the game's friends
		ListView invite = dialog(InviteFriendsList.class).findViewById(R.id.friends);
		// Only Facebook friends who are not game friends are offered, in this order.
		idleUntil(() -> texts(invite).equals(Arrays.asList("Jonas Weber", "Lena Vogel", "Ola Berg", "Sofia Ricci")));
		// Selects the third row before pressing invite.
		tap(invite.getChildAt(2));
		tap(dialog(InviteFriendsList.class).findViewById(R.id.invite));
		// getWebView is not public, so the request URL is read from the web view it returns.
		Method page = WebDialog.class.getDeclaredMethod("getWebView");
		page.setAccessible(true);
		String request = shadowOf((WebView) page.invoke(ShadowDialog.getLatestDialog())).getLastLoadedUrl();
		// The request must be an apprequests dialog addressed to the selected friend's id.
		assertTrue(request, request.contains("/dialog/apprequests?") && request.contains("to=100000000000006&"));
	}

	@Test
	public void withoutFacebookUserTheConnectPromptShowsAndComesBackAfterACancel() {
		start();
		openMenu("menu.friends");
		// No token is set, so the connect prompt shows with the needConnectFB text.
		View prompt = main.findViewById(R.id.connectView);
		assertTrue(prompt.isShown());
		assertTrue(screen().contains(Settings.localization.get("msg.needConnectFB")));
		tap(main.findViewById(R.id.connectButton));
		// A cancelled login leaves the prompt shown and the friends list hidden.
		facebookAnswers(Activity.RESULT_CANCELED, null);
		assertTrue(prompt.isShown());
		assertFalse(main.findViewById(R.id.list).isShown());
	}

	// ------------------------------------------------------------------ message board

	@Test
	public void messageBoardOpensEachKindAndItsButtonGoesToTheScreenItNames() {
		// the market seen once before (its first visit runs the tutorial, which starts on the players)
		openMarket();
		openMenu("menu.messages");
		ListView list = (ListView) main.findViewById(R.id.messages);
		idleUntil(() -> list.getAdapter() != null);
		// The board holds 41 messages.
		assertEquals(41, list.getAdapter().getCount());
		// A tap near the left edge opens each row, which must then show more texts; the second tap
		// closes it again.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Message row = message(list, i);
			int before = texts(row).size();
			tapAt(row, 0.05f);
			assertTrue(i + ": " + texts(row), texts(row).size() > before);
			tapAt(row, 0.05f);
		}
		// a friend's new club names the friend
		assertTrue(texts(message(list, "is here")).contains("Ela Korkmaz is here"));
		// a league message shows the cup of its league (level 1)
		assertEquals(R.drawable.bronzecup, shadowOf(((android.graphics.drawable.BitmapDrawable)
				((android.widget.ImageView) message(list, "New league season").findViewById(R.id.messageIcon)).getDrawable())
				.getBitmap()).getCreatedFromResId());

		// a sold manager's button opens the market on the sales tab
		Message sold = message(list, "Manager sold");
		// The message's button opens the market on item 5, the sales tab.
		tap(sold.findViewById(R.id.messageButton));
		idleUntil(() -> main.getActiveFragment() instanceof TransferMarket);
		AppRun.idle(500);
		assertEquals(5, ((TransferMarket) main.getActiveFragment()).getCurrentItem());
		// the player tab, selected when the market opened, lets its selected header go
		assertNotSame(main.findViewById(R.id.salesButton).getBackground(), main.findViewById(R.id.playerButton).getBackground());
	}

	@Test
	public void invitationsAreAcceptedOrDeclinedFromTheBoard() {
		start();
		openMenu("menu.messages");
		ListView list = (ListView) main.findViewById(R.id.messages);
		idleUntil(() -> list.getAdapter() != null);
		// Reference to the joined league: a decline must keep the same object, an accept must
		// replace it with a new one.
		Object joined = Globals.data.club.getJoinedLeague();
		answer(list, "Ela Korkmaz invited you", "Decline");
		idleUntil(() -> has(list, "You declined"));
		assertSame(joined, Globals.data.club.getJoinedLeague());
		answer(list, "Mert Aksoy invited you", "Accept");
		idleUntil(() -> has(list, "You accepted"));
		assertNotNull(Globals.data.club.getJoinedLeague());
		assertFalse(joined == Globals.data.club.getJoinedLeague());
	}

	@Test
	public void pushedMessageLooksUpItsPlayerJoinsTheListAndRaisesTheBadge() {
		start();
		openMenu("menu.messages");
		// The board is loaded once, then left for the dashboard, so the pushed message counts as
		// unseen.
		idleUntil(() -> ((ListView) main.findViewById(R.id.messages)).getAdapter() != null);
		openMenu("menu.dashboard");
		// an injury of a player the club does not hold: the player comes from the server
		StandInServer.push("{\"ty\":\"msg\",\"d\":{\"_id\":\"m100\",\"ty\":\"in\",\"id\":\"c0a1000b\",\"val\":3}}");
		AppRun.idle(1500);
		main.findViewById(R.id.openMenuButton).performClick();
		AppRun.idle(300);
		MenuItem item = menuItem(Settings.localization.get("menu.messages"));
		// The menu's badge for the messages item reads 1.
		assertEquals("1", ((TextView) item.findViewById(R.id.alertText)).getText().toString());
		tap(item.findViewById(R.id.menuButton));
		ListView list = (ListView) main.findViewById(R.id.messages);
		idleUntil(() -> list.getAdapter() != null);
		// One more than the 41 messages, and the new one leads the list with the player's name.
		assertEquals(42, list.getAdapter().getCount());
		assertEquals("Deniz Arslan injured", texts(message(list, 0)).get(0));
	}

	// ------------------------------------------------------------------ helpers

	private void start() {
		main = AppRun.start();
	}

	/** Opens the menu with its button and presses the item titled by key, as a user does. */
	private void openMenu(String key) {
		main.findViewById(R.id.openMenuButton).performClick();
		AppRun.idle(300);
		// Looks the item up by its localized title, the text the user sees.
		MenuItem item = menuItem(Settings.localization.get(key));
		assertNotNull(key, item);
		// the menu is swiped along until the item is in sight
		for (int i = 0; !item.isShown() && i < kickoff.ui.menu.KickoffMenuAdapter.menuLength; i++) {
			((kickoff.ui.menu.KickoffMenuFragment) main.getActiveFragment()).setCurrentItem(i);
			AppRun.idle(300);
		}
		tap(item.findViewById(R.id.menuButton));
		// Real-time wait so the opened screen loads from the server.
		AppRun.idle(1500);
	}

	private MenuItem menuItem(String title) {
		ViewGroup container = main.findViewById(R.id.container);
		for (int i = 0; i < container.getChildCount(); i++) {
			// Every child of container is taken as a MenuItem; the first whose title matches is
			// returned, or null.
			MenuItem m = (MenuItem) container.getChildAt(i);
			if (title.equals(((KickOffTextView) m.findViewById(R.id.menuTitle)).getText().toString()))
				return m;
		}
		return null;
	}

	/** Searches the market by one option of the search dialog's cell. */
	private void search(TransferMarket market, int cell, String option) {
		// Opens the search dialog, then the list of options for the given cell.
		tap(market.getView().findViewById(R.id.searchButton));
		View search = dialog(kickoff.ui.market.SearchDetailDialog.class);
		tap(search.findViewById(cell).findViewById(R.id.selectedText));
		ListView options = (ListView) dialog(kickoff.ui.market.DetailSearchListDialog.class).findViewById(R.id.listView);
		// Taps each shown option whose texts contain the wanted one, then runs the search.
		for (int i = 0; i < options.getChildCount(); i++)
			if (AppRun.texts(options.getChildAt(i)).contains(option))
				tap(options.getChildAt(i));
		tap(search.findViewById(R.id.searchButton));
	}

	/** The market from the menu, its first-visit tutorial skipped. */
	private TransferMarket openMarket() {
		start();
		openMenu("menu.market");
		// The first visit shows the tutorial; it is skipped before the player tab is used.
		idleUntil(() -> main.findViewById(R.id.tutorialSkipButton).isShown());
		tap(main.findViewById(R.id.tutorialSkipButton));
		TransferMarket market = (TransferMarket) main.getActiveFragment();
		// The market counts as open once the player tab shows C. Kaya.
		idleUntil(() -> row(market.getAdapter().getPlayerTab(), "C. Kaya") != null);
		return market;
	}

	private static String firstRow(View list) {
		List<AuctionItem> rows = rows(list);
		// Empty string when there are no rows, so contains checks just fail until the rows load.
		return rows.isEmpty() ? "" : texts(rows.get(0)).toString();
	}

	private static List<AuctionItem> rows(View list) {
		List<AuctionItem> rows = new ArrayList<>();
		for (AuctionItem r : AppRun.views(list, AuctionItem.class))
			if (r.getAuction() != null)
				rows.add(r);
		return rows;
	}

	/** The shown row of the list whose texts hold text, or null. */
	private static AuctionItem row(View list, String text) {
		// First matching row in layout order.
		for (AuctionItem r : rows(list))
			if (texts(r).contains(text))
				return r;
		return null;
	}

	private static List<String> rowNames(View list) {
		List<String> names = new ArrayList<>();
		for (AuctionItem r : rows(list))
			names.add(((TextView) r.findViewById(R.id.auctionName)).getText().toString());
		return names;
	}

	/** A "w" market line: the auction won by the bidder of that number and club. */
	private static String won(String auction, String type, int bidder, String club, String name) {
		// One-entry "w" array; e.g. won("a1", "pl", 2, club, "X") yields an auction a1 with cs
		// "cs-w-a1", fin true and winner id 2 of club X.
		return "{\"w\":[{\"_id\":\"" + auction + "\",\"ty\":\"" + type + "\",\"cs\":\"cs-w-" + auction + "\",\"fin\":true,"
				+ "\"w\":{\"id\":" + bidder + ",\"c\":\"" + club + "\",\"cn\":\"" + name + "\",\"img\":\"\",\"nat\":\"tr\"}}]}";
	}


	private FeaturedPlayerView featured(String name) {
		// Waits until all three offers are shown, then finds the one with the name.
		idleUntil(() -> AppRun.views(main.getWindow().getDecorView(), FeaturedPlayerView.class).size() == 3);
		for (FeaturedPlayerView v : AppRun.views(main.getWindow().getDecorView(), FeaturedPlayerView.class))
			if (texts(v).contains(name))
				return v;
		throw new AssertionError("no offer of " + name);
	}

	private static AccessToken token(String token, String... permissions) {
		// TEST_USER source, with the app id and user id fixed, so only token and permissions vary.
		return new AccessToken(token, "fb000000000000000", "100000000000000", Arrays.asList(permissions), null, null,
				AccessTokenSource.TEST_USER, null, null, null);
	}

	/** Facebook's login screen answers the login the app started: with the user's token, or cancelled. */
	private void facebookAnswers(int result, AccessToken token) {
		ShadowActivity.IntentForResult login = null;
		ShadowActivity.IntentForResult started;
		// Empties the queue of activities started for a result, keeping the last one aimed at
		// FacebookActivity.
		while ((started = shadowOf(main).getNextStartedActivityForResult()) != null)
			if (started.intent.getComponent() != null
					&& "com.facebook.FacebookActivity".equals(started.intent.getComponent().getClassName()))
				login = started;
		assertNotNull("no Facebook login started", login);
		Intent data = null;
		if (token != null) {
			try {
				// Request and result classes are not public, so both are built by reflection and
				// placed under the extra key the login result is read from.
				Class<?> request = Class.forName("com.facebook.login.LoginClient$Request");
				Constructor<?> c = request.getDeclaredConstructor(LoginBehavior.class, java.util.Set.class,
						DefaultAudience.class, String.class, String.class, String.class);
				c.setAccessible(true);
				Object r = c.newInstance(LoginBehavior.NATIVE_WITH_FALLBACK, new HashSet<>(token.getPermissions()),
						DefaultAudience.FRIENDS, "rerequest", token.getApplicationId(), "auth");
				Method m = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult",
						request, AccessToken.class);
				m.setAccessible(true);
				data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) m.invoke(null, r, token));
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		// Hands the answer to main as if the login screen had returned, then waits for the app to
		// act on it.
		shadowOf(main).receiveResult(login.intent, result, data);
		AppRun.idle(1500);
	}

	private void answer(ListView list, String title, String button) {
		Message row = message(list, title);
		// Opens the row first, so its buttons are shown.
		tapAt(row, 0.05f);
		// Taps each Button of the row whose text equals the wanted one.
		for (View b : AppRun.views(row, android.widget.Button.class))
			if (button.equals(((TextView) b).getText().toString()))
				tap(b);
	}

	/** The row of the board at that position, scrolled into sight. */
	private static Message message(ListView list, int position) {
		// Scrolls the position into sight; the child index is relative to the first visible row.
		list.setSelection(position);
		AppRun.idle(100);
		return (Message) list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The row of the board whose title holds title. */
	private static Message message(ListView list, String title) {
		// Scrolls through every row and returns the first whose first text holds the title,
		// failing if none does.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Message m = message(list, i);
			if (texts(m).size() > 0 && texts(m).get(0).contains(title))
				return m;
		}
		throw new AssertionError("no message " + title);
	}

	private static boolean has(ListView list, String title) {
		try {
			// Not found becomes false, so the check can run inside idleUntil.
			return message(list, title) != null;
		} catch (AssertionError e) {
			return false;
		}
	}

	private boolean opened(Class<? extends Fragment> c) {
		// A fragment counts as open once it has a view and is not being removed.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (c.isInstance(f) && f.getView() != null && !f.isRemoving())
				return true;
		return false;
	}

	/** The view of the open dialog of that class. */
	private View dialog(Class<? extends Fragment> c) {
		// Waits for the dialog first, so callers get its view right after a tap.
		idleUntil(() -> opened(c));
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (c.isInstance(f) && f.getView() != null && !f.isRemoving())
				return f.getView();
		throw new AssertionError("no " + c.getSimpleName());
	}

	private List<String> screen() {
		return texts(main.getWindow().getDecorView());
	}

	private static List<String> texts(View v) {
		// Null view gives an empty list, so checks on a row not yet shown just fail.
		return v == null ? new ArrayList<>() : AppRun.texts(v);
	}

	private static void idleUntil(java.util.function.BooleanSupplier condition) {
		// One 10-second limit for every wait in this class.
		AppRun.idleUntil(condition, 10000);
	}


	private static void tap(View v) {
		tapAt(v, 0.5f);
	}

	/** A finger's tap on the view, at fx of its width. */
	private static void tapAt(View v, float fx) {
		// Fails at once on a hidden or disabled view instead of sending touches nobody receives.
		assertTrue(v + " shown", v.isShown());
		assertTrue(v + " enabled", v.isEnabled());
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() * fx;
		// Taps at most 20 px from the top, so tall rows get the touch near their heading; height
		// 300 gives 20, height 30 gives 15.
		float y = Math.min(v.getHeight() / 2f, 20);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Real-time wait so the tap's effects and server answers arrive.
		AppRun.idle(300);
	}
}
