/*
 * Drives the running app through its shop and economy screens under Robolectric, acting as a user
 * by dispatching taps and menu presses, then checks the header texts, the club in Globals.data and
 * the open dialogs. Each test begins with AppRun.start in start and ends with AppRun.stop in end.
 * Waiting runs on the main looper's clock: run and runUntil advance it in 50 ms steps, and
 * AppRun.idle and AppRun.idleUntil serve where a fixed pause or a condition is enough. Helpers
 * find views by walking the view tree, ViewPager pages by their position read through reflection,
 * and dialogs by fragment class in the fragment manager.
 */
package kickoff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import kickoff.model.card.MiscCardData;
import kickoff.model.club.Club;
import kickoff.model.player.Player;
import kickoff.stub.StandInServer;
import kickoff.ui.menu.MenuItem;
import kickoff.model.stadium.Stadium;
import kickoff.ui.playercard.AttributeListItemv2;
import kickoff.ui.shop.Shop;
import kickoff.ui.shop.ShopDeck;
import kickoff.ui.shop.ShopJerseyBuy;
import kickoff.ui.stadium.MyStadiumDialog;
import kickoff.ui.stadium.StadiumActiveCell;
import kickoff.ui.staff.PlayerUpgradeDialog;
import kickoff.ui.staff.StaffUpgradeDialog;
import kickoff.ui.staff.TrainerBusyDialog;
import kickoff.ui.team.POMDialogFragment;
import kickoff.ui.tokentrade.ExchangeTokenList;
import kickoff.ui.tokentrade.PurchaseTokenList;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.Settings;

/**
 * Shop and economy jobs from the app's start on the stand-in: card packs, stadium and jersey in the
 * shop, tokens with billing unavailable, token exchange, staff, my stadiums.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest {

	/**
	 * The activity returned by AppRun.start; every view lookup and fragment query in this class
	 * goes through it, so it must be set before any helper runs.
	 */
	private MainActivity main;

	@Before
	public void start() {
		// Runs before each test, so every test begins from the screen AppRun.start leaves.
		main = AppRun.start();
	}

	/** Ends the activity, so its timers and the live connection stop before the next test. */
	@After
	public void end() {
		AppRun.stop();
	}

	private static Club club() {
		// Reads Globals.data.club at each call rather than keeping it, so assertions see whatever
		// club Globals.data holds at that moment.
		return Globals.data.club;
	}

	// ------------------------------------------------------------------ P1 card packs

	@Test
	public void packsOfEachKindGiveTheirCardsToTheClub() throws Exception {
		// loadCards fills the club's card lists the way the team screens do, so had below is the
		// real set before buying.
		loadCards();
		// had is a fixed list taken before buying; a card counts as new when had does not contain
		// it, by Player's equals.
		List<Player> had = Arrays.asList(club().cards.getPlayerCards());
		long money = club().getAvailableMoney();
		openMenu("menu.shop");
		ShopDeck deck = deck(0);
		buy(deck, 0);
		// Texts are read right after dealing, while the dealt cards are on the deck, so the new
		// card's short name and ov can be found among them.
		List<String> shown = AppRun.texts(deck);
		// Money falls in steps from a starting M: the first pack leaves M - 250,000, the misc pack
		// M - 300,000, and the player pack at the end expects money - 240,000, which is M -
		// 540,000.
		assertEquals(Formatter.format(money -= 250000), text(R.id.headerMoneyText));
		assertEquals(had.size() + 1, club().cards.getPlayerCards().length);
		for (Player p : club().cards.getPlayerCards())
			if (!had.contains(p))
				assertTrue(shown.toString(), shown.contains(p.getShortName()) && shown.contains("" + p.ov));
		closeCards(deck);

		// Fitness cards are counted by summing amount over all entries, since one entry can hold
		// several; the misc pack must add 5 in total.
		int fitness = amount(club().cards.getFitnessCards());
		tap(main.findViewById(R.id.miscButton));
		// The misc tab is pager item 3, where deck takes the ShopDeck out of the page's container.
		deck = deck(3);
		buy(deck, 0);
		assertEquals(Formatter.format(money -= 50000), text(R.id.headerMoneyText));
		assertEquals(fitness + 5, amount(club().cards.getFitnessCards()));
		closeCards(deck);

		// a player pack at the campaign's price
		tap(main.findViewById(R.id.playerPacksButton));
		deck = deck(1);
		buy(deck, 0);
		AppRun.screenshot(main, "pack-pl");
		assertEquals(Formatter.format(money - 240000), text(R.id.headerMoneyText));
		// After this second player pack the club holds had.size() + 2 cards until the shop is
		// left.
		assertEquals(had.size() + 2, club().cards.getPlayerCards().length);
		// leaving the shop sends the card over the club's limit to sales
		openMenu("menu.dashboard");
		AppRun.idleUntil(() -> club().cards.getPlayerCards().length == had.size() + 1, 5000);
	}

	@Test
	public void packRefusedForMoneyOrTokensLeadsToExchangeOrPurchase() throws Exception {
		// The server's club record gets cm and cc set to 0 before the shop opens, so tile 0 and
		// tile 1 are both refused below.
		AppRun.serverClub().put("cm", 0).put("cc", 0);
		openMenu("menu.shop");
		ShopDeck deck = deck(0);
		// Tile 0 is refused on cm: the second confirmation, titled button.addMoney, leads on to
		// ExchangeTokenList.
		tap(deck.findViewById(R.id.shopDeckItem0).findViewById(R.id.buyButton));
		tap(main.findViewById(R.id.confirmation_button_yes));
		AppRun.idle(1000);
		assertEquals(Settings.localization.get("button.addMoney"), text(R.id.confirmation_title));
		tap(main.findViewById(R.id.confirmation_button_yes));
		assertTrue(dialog(ExchangeTokenList.class) != null);
		// Back closes the exchange dialog so the deck's tiles can be tapped again.
		main.onBackPressed();
		AppRun.idle(300);

		// Tile 1 is refused on tokens instead, and its yes opens PurchaseTokenList.
		tap(deck.findViewById(R.id.shopDeckItem1).findViewById(R.id.buyButton));
		tap(main.findViewById(R.id.confirmation_button_yes));
		AppRun.idle(1000);
		assertEquals(Settings.localization.get("button.addToken"), text(R.id.confirmation_title));
		tap(main.findViewById(R.id.confirmation_button_yes));
		assertTrue(dialog(PurchaseTokenList.class) != null);
	}

	// ------------------------------------------------------------------ P2 stadium and jersey in the shop

	@Test
	public void shopStadiumIsBoughtAndPutInUse() throws Exception {
		// Both counts are read before the shop opens; the level 3 stadium must cost 1,200,000 and
		// 20 tokens on the header.
		long money = club().getAvailableMoney(), tokens = club().getAvailableTokens();
		openMenu("menu.shop");
		tap(main.findViewById(R.id.stadiumsButton));
		run(1000);
		// The shop's stadium page is found by pager position; it holds its own inner pager with
		// one page per stadium.
		View shopStadium = page(((Shop) main.getActiveFragment()).getPager());
		// Two taps on next move the inner pager two pages on, to the page that must show
		// stad.name3.
		tap(shopStadium.findViewById(R.id.nextButton));
		tap(shopStadium.findViewById(R.id.nextButton));
		run(500);
		View st = page((ViewPager) shopStadium.findViewById(R.id.stadiumPager));
		assertTrue(AppRun.texts(st).toString(), AppRun.texts(st).contains(Settings.localization.get("stad.name3")));
		tap(st.findViewById(R.id.stadPrice));
		// The buy counts as done only when the club's stadium lv becomes 3, so the wait is on that
		// rather than on a fixed time.
		AppRun.idleUntil(() -> club().stadium.lv == 3f, 5000);
		AppRun.screenshot(main, "shop-stadium");
		assertEquals(Formatter.format(money - 1200000), text(R.id.headerMoneyText));
		assertEquals(Formatter.format(tokens - 20), text(R.id.headerTokenText));
	}

	@Test
	public void privateJerseyIsBoughtAndWorn() throws Exception {
		// tokens is read from cc, and the jersey price is checked against cc itself rather than
		// the header.
		long tokens = club().cc;
		openMenu("menu.shop");
		tap(main.findViewById(R.id.jerseyButton));
		run(1000);
		GridView grid = page(((Shop) main.getActiveFragment()).getPager()).findViewById(R.id.gridView);
		// The test relies on grid cell 0 showing the jersey with the first id in
		// privateJerseyOrder; its price sits at index id - 100 of privateJerseyPrices, so an id of
		// 103 would be priced at privateJerseyPrices[3].
		int id = Globals.privateJerseyOrder[0];
		tap(grid.getChildAt(0).findViewById(R.id.buyButton));
		assertTrue(dialog(ShopJerseyBuy.class) != null);
		tap(main.findViewById(R.id.buyJersey));
		// The ShopJerseyBuy dialog closing marks the purchase as answered; cell 0's overlay must
		// then be visible.
		AppRun.idleUntil(() -> dialog(ShopJerseyBuy.class) == null, 5000);
		AppRun.idle(300);
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.overlay).getVisibility());
		assertEquals(tokens - Globals.privateJerseyPrices[id - 100], club().cc);

		openMenu("menu.dashboard");
		tap(main.findViewById(R.id.editJersey));
		run(1000);
		// The dashboard's jersey grid is found through the decor view by the tag dashItem8.
		GridView bought = main.getWindow().getDecorView().findViewWithTag("dashItem8").findViewById(R.id.gridView);
		// The grid fills later; clicking before it has more than two children would find no child
		// at index 2.
		AppRun.idleUntil(() -> bought.getAdapter() != null && bought.getChildCount() > 2, 5000);
		// performItemClick calls the grid's item listener for position 2 without a touch; the
		// choice counts only once club().j equals the bought id.
		bought.performItemClick(bought.getChildAt(2), 2, 0);
		AppRun.idleUntil(() -> club().j == id, 5000);
		AppRun.screenshot(main, "jersey-worn");
	}

	// ------------------------------------------------------------------ P3 tokens, P4 exchange

	@Test
	public void tokensCannotBeBoughtWhileBillingIsUnavailable() throws Exception {
		long tokens = club().cc;
		tap(main.findViewById(R.id.headerTokenButton));
		PurchaseTokenList list = dialog(PurchaseTokenList.class);
		AppRun.screenshot(main, "tokens");
		// The product list shows zero rows in sales, while tokenValue still shows the club's token
		// count.
		assertEquals(0, ((ListView) list.getView().findViewById(R.id.sales)).getAdapter().getCount());
		assertEquals(Formatter.format(club().getAvailableTokens()), ((TextView) list.getView().findViewById(R.id.tokenValue)).getText().toString());
		// what a product's row does: Play answers that billing is unavailable
		main.addToken("t00_50");
		AppRun.idle(1000);
		// A second after addToken, cc is unchanged and the purchase list is still open.
		assertEquals(tokens, club().cc);
		assertTrue(dialog(PurchaseTokenList.class) != null);
	}

	@Test
	public void paidPurchaseIsCreditedOnlyByTheServer() throws Exception {
		long tokens = club().getAvailableTokens();
		// The billing listener is read by reflection from the private billingHelper field, so a
		// purchase result can be delivered without a billing service.
		Object helper = ReflectionHelpers.getField(main, "billingHelper");
		PurchasesUpdatedListener play = ReflectionHelpers.getField(helper, "purchasesUpdatedListener");
		// One purchase with response code OK is handed to the listener.
		play.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
				Arrays.asList(new Purchase("{\"orderId\":\"o1\",\"packageName\":\"kickoff.ui\",\"productId\":\"t00_50\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"p1\"}", "s1")));
		AppRun.idle(1000);
		// A second later the header still shows the old count: the purchase alone credits nothing.
		assertEquals(Formatter.format(tokens), text(R.id.headerTokenText));
		// Only the pushed pay message with cc 50 may raise the count, to tokens + 50.
		StandInServer.push("{\"ty\":\"pay\",\"d\":{\"cc\":50}}");
		AppRun.idleUntil(() -> club().getAvailableTokens() == tokens + 50, 5000);
		AppRun.idle(300);
		assertEquals(Formatter.format(tokens + 50), text(R.id.headerTokenText));
	}

	@Test
	public void tokensAreExchangedForMoney() throws Exception {
		// Row 0 of the exchange list must turn 5 tokens into 100,000; both the header and the
		// dialog's own moneyValue must show money + 100,000.
		long money = club().getAvailableMoney(), tokens = club().getAvailableTokens();
		tap(main.findViewById(R.id.headerMoneyButton));
		View list = dialog(ExchangeTokenList.class).getView();
		tap(((ListView) list.findViewById(R.id.sales)).getChildAt(0).findViewById(R.id.convertTokenButton));
		// Waiting on the token count makes sure the answer has arrived before texts are read; the
		// 300 ms after lets queued view updates run.
		AppRun.idleUntil(() -> club().getAvailableTokens() == tokens - 5, 5000);
		AppRun.idle(300);
		AppRun.screenshot(main, "exchange");
		assertEquals(Formatter.format(money + 100000), text(R.id.headerMoneyText));
		assertEquals(Formatter.format(tokens - 5), text(R.id.headerTokenText));
		assertEquals(Formatter.format(money + 100000), ((TextView) list.findViewById(R.id.moneyValue)).getText().toString());
	}

	@Test
	public void exchangeWithTooFewTokensOffersToBuyTokens() throws Exception {
		long tokens = club().getAvailableTokens();
		tap(main.findViewById(R.id.headerMoneyButton));
		ListView rows = dialog(ExchangeTokenList.class).getView().findViewById(R.id.sales);
		// Row 4 converts 100 tokens; the same button is tapped twice.
		View hundred = rows.getChildAt(4).findViewById(R.id.convertTokenButton);
		tap(hundred);
		AppRun.idleUntil(() -> club().getAvailableTokens() == tokens - 100, 5000);
		// The second tap must be refused with the button.addToken confirmation, leaving the count
		// at tokens - 100; its yes opens PurchaseTokenList.
		tap(hundred);
		assertEquals(Settings.localization.get("button.addToken"), text(R.id.confirmation_title));
		assertEquals(tokens - 100, club().getAvailableTokens());
		tap(main.findViewById(R.id.confirmation_button_yes));
		assertTrue(dialog(PurchaseTokenList.class) != null);
	}

	// ------------------------------------------------------------------ P5 staff

	@Test
	public void trainerIsUpgradedAndFinishedNowThenTheNextLevelBought() throws Exception {
		long money = club().getAvailableMoney(), tokens = club().getAvailableTokens();
		// openTrainers leaves the staff pager on item 1, whose staffButton opens
		// StaffUpgradeDialog.
		ViewPager pager = openTrainers();
		assertEquals(1, pager.getCurrentItem());
		tap(page(pager).findViewById(R.id.staffButton));
		View dialog = dialog(StaffUpgradeDialog.class).getView();
		// Each of the four cells is upgraded, then finished at once; activeOverall rises by one
		// per cell, from 61 after cell1 to 64 after cell4.
		int[] cells = {R.id.cell1, R.id.cell2, R.id.cell3, R.id.cell4};
		for (int i = 0; i < 4; i++) {
			View cell = dialog.findViewById(cells[i]);
			tap(cell.findViewById(R.id.upgradeButton));
			// isUpgrading turns true once the upgrade is accepted, and the cell's finishView must
			// be visible before finish is tapped.
			AppRun.idleUntil(() -> club().trainer.isUpgrading(), 5000);
			AppRun.idle(300);
			assertEquals(View.VISIBLE, cell.findViewById(R.id.finishView).getVisibility());
			tap(cell.findViewById(R.id.finishButton));
			AppRun.idleUntil(() -> !club().trainer.isUpgrading(), 5000);
			AppRun.idle(300);
			assertEquals(61 + i, club().trainer.activeOverall());
		}
		// After the fourth cell the StaffUpgradeDialog is gone.
		assertTrue(dialog(StaffUpgradeDialog.class) == null);

		// Next moves the pager on to a page whose staffButton is tagged buy; buying it must bring
		// the base overall to 65.
		tap(main.findViewById(R.id.nextButton));
		run(500);
		KickoffButton buy = page(pager).findViewById(R.id.staffButton);
		assertEquals("buy", buy.getTag());
		tap(buy);
		AppRun.idleUntil(() -> club().trainer.getBaseOverall() == 65, 5000);
		AppRun.idle(300);
		AppRun.screenshot(main, "trainer-bought");
		// four levels at 150,000 to 300,000 and 15 tokens each to finish, then level 65 at 325,000 and 10 tokens
		assertEquals(Formatter.format(money - 900000 - 325000), text(R.id.headerMoneyText));
		assertEquals(Formatter.format(tokens - 60 - 10), text(R.id.headerTokenText));
		// The button on that page then reads the localized upgrade label instead of buy.
		assertEquals(Settings.localization.get("upgrade"), ((KickoffButton) page(pager).findViewById(R.id.staffButton)).getText().toString());
	}

	@Test
	public void playerIsTrainedAndFinishedNow() throws Exception {
		// cm is read before training starts; the upgrade button's getMoney is what train must take
		// from it.
		long money = club().cm;
		PlayerUpgradeDialog d = train();
		// tokens is read after training starts, so only the finish cost is measured.
		long tokens = club().cc;
		assertEquals(money - d.upgradeButton.getMoney(), club().cm);
		assertEquals(d.player.getName(), d.playerName.getText().toString());
		assertEquals(View.VISIBLE, d.buttonContainer.getVisibility());
		// att and to are kept before finishing; afterwards the player's attribute val, cast to
		// int, must equal to.
		String att = club().trainer.att;
		int to = club().trainer.to;
		tap(d.finishButton);
		AppRun.idleUntil(() -> club().trainer.playerId == null, 5000);
		AppRun.idle(300);
		AppRun.screenshot(main, "trained");
		assertEquals(to, (int) d.player.getAttributes().getAttribute(att).val);
		assertTrue(d.msg.getText().toString(), d.msg.getText().toString().contains(d.player.getName()));
		// an hour left: one token and one more
		assertEquals(tokens - 2, club().cc);
	}

	@Test
	public void busyTrainerIsShownInsteadAndFinishedThere() throws Exception {
		// Starts a training, then backs out to the player card.
		PlayerUpgradeDialog d = train();
		Player player = d.player;
		String att = club().trainer.att;
		int to = club().trainer.to;
		main.onBackPressed();
		AppRun.idle(300);
		// The training button on an attribute row must now open TrainerBusyDialog rather than
		// PlayerUpgradeDialog, and its descLabel must name the player in training.
		tap(trainable().findViewById(R.id.button));
		TrainerBusyDialog busy = dialog(TrainerBusyDialog.class);
		AppRun.screenshot(main, "trainer-busy");
		assertTrue(busy != null);
		assertTrue(dialog(PlayerUpgradeDialog.class) == null);
		String label = ((TextView) busy.getView().findViewById(R.id.descLabel)).getText().toString();
		assertTrue(label, label.contains(player.getName()));

		// Finishing from the busy dialog must raise the attribute and close that dialog.
		tap(busy.getView().findViewById(R.id.finishButton));
		AppRun.idleUntil(() -> club().trainer.playerId == null, 5000);
		AppRun.idle(300);
		assertEquals(to, (int) player.getAttributes().getAttribute(att).val);
		assertTrue(dialog(TrainerBusyDialog.class) == null);
	}

	// ------------------------------------------------------------------ P6 my stadiums

	@Test
	public void myStadiumsAreUsedQuickSoldPutOnMarketAndBought() throws Exception {
		GridView grid = openStadiums();
		// Level 1 is made active first; its cell must then be a StadiumActiveCell.
		tap(cell(grid, 1f).findViewById(R.id.makeActive));
		AppRun.idleUntil(() -> club().stadium.lv == 1f, 5000);
		AppRun.idle(300);
		assertTrue(cell(grid, 1f) instanceof StadiumActiveCell);

		// money is read after the switch, so the quick sale of the 2.5 stadium must add exactly
		// 15,000.
		long money = club().getAvailableMoney();
		tap(cell(grid, 2.5f).findViewById(R.id.quickSell));
		// The confirmation appears later, so its yes button is waited for rather than tapped at
		// once.
		AppRun.idleUntil(() -> main.findViewById(R.id.confirmation_button_yes) != null, 5000);
		tap(main.findViewById(R.id.confirmation_button_yes));
		AppRun.idleUntil(() -> club().getAvailableMoney() != money, 5000);
		AppRun.idle(300);
		assertEquals(Formatter.format(money + 15000), text(R.id.headerMoneyText));
		// After the quick sale the 2.5 cell stays in the grid but shows its buy button.
		assertEquals(View.VISIBLE, cell(grid, 2.5f).findViewById(R.id.buyButton).getVisibility());

		// Send to market opens POMDialogFragment; back closes it without listing.
		tap(cell(grid, 2f).findViewById(R.id.sendToMarket));
		assertTrue(dialog(POMDialogFragment.class) != null);
		main.onBackPressed();
		AppRun.idle(300);

		// Buying level 3 also makes it active; the header ends at money + 15,000 - 1,200,000, that
		// is money - 1,185,000.
		tap(cell(grid, 3f).findViewById(R.id.buyButton));
		AppRun.idleUntil(() -> club().stadium.lv == 3f, 5000);
		AppRun.idle(300);
		AppRun.screenshot(main, "my-stadiums");
		assertTrue(cell(grid, 3f) instanceof StadiumActiveCell);
		assertEquals(Formatter.format(money + 15000 - 1200000), text(R.id.headerMoneyText));
	}

	@Test
	public void stadiumUpgradeBlocksUseAndBuyAndFinishedNowRaisesTheLevel() throws Exception {
		long money = club().getAvailableMoney(), tokens = club().getAvailableTokens();
		GridView grid = openStadiums();
		// The 2f cell's upgrade opens MyStadiumDialog; ground's upgrade starts an upgrade tracked
		// by club().stu.
		tap(cell(grid, 2f).findViewById(R.id.upgradeButton));
		View ground = dialog(MyStadiumDialog.class).getView().findViewById(R.id.ground);
		tap(ground.findViewById(R.id.upgradeButton));
		AppRun.idleUntil(() -> club().stu.isUpgrading(), 5000);
		AppRun.idle(300);
		assertEquals(View.VISIBLE, ground.findViewById(R.id.clock).getVisibility());
		main.onBackPressed();
		AppRun.idle(300);
		// While stu is upgrading, making level 1 active and buying level 3 are both disabled.
		assertTrue(!cell(grid, 1f).findViewById(R.id.makeActive).isEnabled());
		assertTrue(!cell(grid, 3f).findViewById(R.id.buyButton).isEnabled());

		tap(cell(grid, 2f).findViewById(R.id.upgradeButton));
		ground = dialog(MyStadiumDialog.class).getView().findViewById(R.id.ground);
		// The same upgradeButton tapped while upgrading must finish it now; the wait is on stu no
		// longer upgrading.
		tap(ground.findViewById(R.id.upgradeButton));
		AppRun.idleUntil(() -> !club().stu.isUpgrading(), 5000);
		AppRun.idle(300);
		// the ground of a level 2 stadium (160,000) from 1 to 2: 160,000 * 1 * 0.02 + 1000; an hour left: one token
		assertEquals(Formatter.format(money - 4200), text(R.id.headerMoneyText));
		assertEquals(Formatter.format(tokens - 1), text(R.id.headerTokenText));
		main.onBackPressed();
		AppRun.idle(300);
		// Once the upgrade is done, the level 1 cell can be made active again.
		assertTrue(cell(grid, 1f).findViewById(R.id.makeActive).isEnabled());

		// the dialog opened again shows the new level
		tap(cell(grid, 2f).findViewById(R.id.upgradeButton));
		ground = dialog(MyStadiumDialog.class).getView().findViewById(R.id.ground);
		AppRun.screenshot(main, "stadium-upgraded");
		assertEquals(2f, club().stadium.surface, 0f);
		// upgradeColor's width is two fifths of stadiumCell_starBgWidth, truncated: a star
		// background of 100 px gives 40.
		assertEquals((int) (main.getResources().getDimension(R.dimen.stadiumCell_starBgWidth) * 2 / 5f),
				ground.findViewById(R.id.upgradeColor).getLayoutParams().width);
	}

	private GridView openStadiums() {
		openMenu("title.stadium");
		GridView grid = main.findViewById(R.id.gridView);
		// Waits until the grid has an adapter and at least one child, so cell can read rows.
		AppRun.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 5000);
		return grid;
	}

	/** The grid's cell of the stadium level, scrolled into sight. */
	private View cell(GridView grid, float lv) {
		// Each position is selected in turn to scroll it into sight; the child index is the
		// position minus the first visible position, and a null child is skipped.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			grid.setSelection(i);
			AppRun.idle(100);
			View c = grid.getChildAt(i - grid.getFirstVisiblePosition());
			// A cell matches when it shows the localized stad.name key built from
			// Stadium.convertLevel of the level as text; 1f becomes "1.0" and 2.5f becomes "2.5"
			// before the call.
			if (c != null && AppRun.texts(c).contains(Settings.localization.get("stad.name" + Stadium.convertLevel("" + lv))))
				return c;
		}
		// Reached only when no position matched.
		throw new AssertionError("no cell of level " + lv);
	}

	private ViewPager openTrainers() {
		openMenu("menu.staff");
		tap(main.findViewById(R.id.trainerButton));
		// Waits for staffPageView to be visible, then runs 300 ms of looper time before the pager
		// is returned.
		AppRun.idleUntil(() -> main.findViewById(R.id.staffPageView).getVisibility() == View.VISIBLE, 5000);
		run(300);
		return main.findViewById(R.id.staffPager);
	}

	/**
	 * From the team screen: a player's card, an attribute below the trainer's level, its training
	 * dialog, and "train".
	 */
	private PlayerUpgradeDialog train() throws Exception {
		openMenu("menu.teamManagement");
		// The team screen gets a second to load; the tutorial skip button is tapped only if it
		// exists and is shown.
		AppRun.idle(1000);
		View skip = main.findViewById(R.id.tutorialSkipButton);
		if (skip != null && skip.isShown())
			tap(skip);
		// Taps the view tagged p_0, which opens a player card, and gives it 2 s.
		tap(main.getWindow().getDecorView().findViewWithTag("p_0"));
		AppRun.idle(2000);
		// trainable must find an attribute below the trainer's activeOverall; the upgrade tap
		// counts only when trainer.playerId becomes the dialog player's id.
		tap(trainable().findViewById(R.id.button));
		PlayerUpgradeDialog d = dialog(PlayerUpgradeDialog.class);
		AppRun.screenshot(main, "train");
		assertEquals(View.VISIBLE, d.upgradeButton.getVisibility());
		tap(d.upgradeButton);
		AppRun.idleUntil(() -> club().trainer.playerId != null, 5000);
		AppRun.idle(300);
		assertEquals(d.player.id, club().trainer.playerId);
		return d;
	}

	/** An attribute row of the open player card with a training button, below the trainer's level. */
	private AttributeListItemv2 trainable() {
		// Gathers every AttributeListItemv2 in the window, then returns the first whose button is
		// shown and whose val is below activeOverall.
		List<View> items = new ArrayList<>();
		collect(main.getWindow().getDecorView(), AttributeListItemv2.class, items);
		for (View v : items)
			if (v.findViewById(R.id.button).isShown() && ((AttributeListItemv2) v).getAttribute().val < club().trainer.activeOverall())
				return (AttributeListItemv2) v;
		throw new AssertionError("no attribute to train");
	}

	private static void collect(View v, Class<?> c, java.util.List<View> out) {
		// Depth-first walk adding each view that is an instance of c, a parent before its
		// children.
		if (c.isInstance(v))
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), c, out);
	}

	private static int amount(MiscCardData[] cards) {
		// Sum of amount over all entries; 0 for an empty array.
		int n = 0;
		for (MiscCardData c : cards)
			n += c.amount;
		return n;
	}

	/** The shop's deck of the tab in sight. */
	private ShopDeck deck(int tab) {
		Shop shop = (Shop) main.getActiveFragment();
		// A second of looper time lets the pager settle before its current item is compared with
		// tab.
		run(1000);
		assertEquals(tab, shop.getPager().getCurrentItem());
		View page = page(shop.getPager());
		// On tab 3 the page is a container whose first child is the deck; on the other tabs the
		// page is the deck itself.
		return (ShopDeck) (tab == 3 ? ((ViewGroup) page).getChildAt(0) : page);
	}

	/** The club's cards, loaded as the team screens load them. */
	private void loadCards() {
		// One flag per fetch, held in an array because the lambdas can only capture an effectively
		// final local; the wait ends when all four callbacks have run, or after 5 s.
		boolean[] done = new boolean[4];
		Globals.fetchReservedPlayers(main, () -> done[0] = true, false);
		Globals.fetchReservedManagers(main, () -> done[1] = true, false);
		Globals.fetchStadiums(main, () -> done[2] = true, false);
		Globals.fetchMisc(() -> done[3] = true);
		AppRun.idleUntil(() -> done[0] && done[1] && done[2] && done[3], 5000);
	}

	/** Taps the tile's buy button, says yes, and waits for the cards to be dealt. */
	private void buy(ShopDeck deck, int tile) {
		// tile picks one of the four item ids, 0 to 3; any other value throws
		// ArrayIndexOutOfBoundsException.
		tap(deck.findViewById(new int[] {R.id.shopDeckItem0, R.id.shopDeckItem1, R.id.shopDeckItem2, R.id.shopDeckItem3}[tile]).findViewById(R.id.buyButton));
		tap(main.findViewById(R.id.confirmation_button_yes));
		// The close button turning visible marks the cards as dealt; the wait allows up to 10 s,
		// then 1.5 s more of looper time passes.
		runUntil(() -> deck.findViewById(R.id.shopDeckViewCloseButton).getVisibility() == View.VISIBLE, 10000);
		run(1500);
	}

	/** Sends the cards away with the close button; the shop opens again. */
	private void closeCards(ShopDeck deck) {
		// The fragment active before the tap is kept so the wait can end when a different one
		// takes its place.
		Fragment before = main.getActiveFragment();
		tap(deck.findViewById(R.id.shopDeckViewCloseButton));
		runUntil(() -> main.getActiveFragment() != before, 5000);
		run(500);
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the menu with its button and presses the item titled by key, as a user does. */
	private void openMenu(String key) {
		// performClick skips touch dispatch; the 300 ms pause comes before the tree is searched
		// for items.
		main.findViewById(R.id.openMenuButton).performClick();
		AppRun.idle(300);
		MenuItem item = find(main.getWindow().getDecorView(), Settings.localization.get(key));
		// The key is the failure message, so a missing item names its menu key.
		assertTrue(key, item != null);
		item.findViewById(R.id.menuButton).performClick();
		AppRun.idle(500);
	}

	private static MenuItem find(View v, String title) {
		// Depth-first search returning the first MenuItem whose menuTitle text equals title, or
		// null.
		if (v instanceof MenuItem && title.equals(((KickOffTextView) v.findViewById(R.id.menuTitle)).getText().toString()))
			return (MenuItem) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				MenuItem m = find(((ViewGroup) v).getChildAt(i), title);
				if (m != null)
					return m;
			}
		return null;
	}

	private String text(int id) {
		// A missing view gives a NullPointerException, a view that is no TextView a
		// ClassCastException.
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The open dialog of the class, the top one, or null. */
	@SuppressWarnings("unchecked")
	private <T extends Fragment> T dialog(Class<T> c) {
		// Later matches overwrite earlier ones, so the last in the fragment manager's list is
		// returned; fragments being removed count as gone, so a dismissed dialog reads null.
		T found = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (c.isInstance(f) && f.isAdded() && !f.isRemoving())
				found = (T) f;
		return found;
	}

	/** The pager's current page. */
	private static View page(ViewPager pager) {
		// A ViewPager's child order need not follow item order, so each child's LayoutParams
		// position field is read by reflection and matched with the current item.
		for (int i = 0; i < pager.getChildCount(); i++)
			if ((int) ReflectionHelpers.getField(pager.getChildAt(i).getLayoutParams(), "position") == pager.getCurrentItem())
				return pager.getChildAt(i);
		throw new AssertionError("no page in sight");
	}

	/** A finger's tap on the view: down and up at its centre. */
	private static void tap(View v) {
		// The centre is in the view's own coordinates because the events go straight to the view;
		// both share one down time, and up is stamped 50 ms after it.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.idle(300);
	}

	/** Lets ms of the looper's clock pass (animations) while the stand-in's answers arrive. */
	private static void run(long ms) {
		// The condition is never true and fail is off, so run always waits the full time and never
		// throws.
		runUntil(() -> false, ms, false);
	}

	private static void runUntil(BooleanSupplier condition, long ms) {
		runUntil(condition, ms, true);
	}

	private static void runUntil(BooleanSupplier condition, long ms, boolean fail) {
		// Advances the main looper in 50 ms steps, so 1000 ms means 20 steps; the condition is
		// checked after each step and can end the wait early.
		for (long t = 0; t < ms; t += 50) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			try {
				// A real 5 ms pause gives threads outside the looper wall-clock time to deliver
				// their answers.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// With fail set a timeout throws; run passes false so its full wait is not a failure.
		if (fail)
			throw new AssertionError("timed out waiting");
	}

}
