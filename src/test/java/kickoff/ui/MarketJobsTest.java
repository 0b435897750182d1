package kickoff.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import kickoff.ui.menu.MenuItem;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Settings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketJobsTest {

	@org.junit.Before
	public void logs() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
	}

	@Test
	public void explore() throws Exception {
		MainActivity main = AppRun.start();
		openMenu(main, "menu.market");
		AppRun.idle(2000);
		main.findViewById(R.id.tutorialSkipButton).performClick();
		AppRun.idle(500);
		show(main, "market");
		List<kickoff.ui.market.AuctionItem> rows = all(main.getWindow().getDecorView(), kickoff.ui.market.AuctionItem.class);
		System.out.println("rows " + rows.size());
		rows.get(0).performClick();
		AppRun.idle(1000);
		show(main, "bidview");
		System.out.println("funds " + kickoff.util.Globals.data.club.cm + " " + kickoff.util.Globals.data.club.getAvailableMoney());
		main.findViewById(R.id.plusButton).performClick();
		main.findViewById(R.id.plusButton).performClick();
		AppRun.idle(300);
		show(main, "bidview2");
		main.findViewById(R.id.bidButton).performClick();
		AppRun.idle(2000);
		show(main, "bidview3");
		System.out.println("funds " + kickoff.util.Globals.data.club.cm + " " + kickoff.util.Globals.data.club.getAvailableMoney());
	}

	@Test
	public void exploreMarket2() throws Exception {
		MainActivity main = AppRun.start();
		openMenu(main, "menu.market");
		AppRun.idle(1500);
		tap(main.findViewById(R.id.tutorialSkipButton));
		kickoff.ui.market.TransferMarket tm = (kickoff.ui.market.TransferMarket) main.getActiveFragment();
		kickoff.ui.market.AuctionList pl = tm.getAdapter().getPlayerTab();
		System.out.println("PL " + AppRun.texts(pl));
		tap(pl.findViewById(R.id.overallTitle));
		AppRun.idle(1500);
		System.out.println("PL sorted ov " + AppRun.texts(pl));
		tap(pl.findViewById(R.id.overallTitle));
		AppRun.idle(1500);
		System.out.println("PL sorted ov2 " + AppRun.texts(pl));
		android.widget.ListView lv = (android.widget.ListView) pl.findViewById(R.id.auctionList);
		System.out.println("count " + lv.getAdapter().getCount());
		lv.setSelection(lv.getAdapter().getCount() - 1);
		AppRun.idle(500);
		System.out.println("PL end " + AppRun.texts(pl));
		AppRun.screenshot(main, "i14-plend");
		tap(main.findViewById(R.id.searchButton));
		AppRun.idle(800);
		show(main, "search");
		View dialog = main.findViewById(R.id.cell4).getRootView();
		tap(main.findViewById(R.id.cell4).findViewById(R.id.selectedText));
		AppRun.idle(800);
		show(main, "searchlist");
		android.widget.ListView opts = (android.widget.ListView) main.findViewById(R.id.listView);
		for (int i = 0; i < opts.getChildCount(); i++)
			if (AppRun.texts(opts.getChildAt(i)).contains("CB")) { tap(opts.getChildAt(i)); break; }
		AppRun.idle(800);
		show(main, "searchCB");
		tap(dialog(main, kickoff.ui.market.SearchDetailDialog.class).findViewById(R.id.searchButton));
		AppRun.idle(2000);
		show(main, "searchResult");
		System.out.println("PL result " + AppRun.texts(tm.getAdapter().getPlayerTab()));
	}

	@Test
	public void exploreBid() throws Exception {
		MainActivity main = AppRun.start();
		openMenu(main, "menu.market");
		AppRun.idle(1500);
		tap(main.findViewById(R.id.tutorialSkipButton));
		kickoff.ui.market.TransferMarket tm = (kickoff.ui.market.TransferMarket) main.getActiveFragment();
		kickoff.ui.market.AuctionList pl = tm.getAdapter().getPlayerTab();
		List<kickoff.ui.market.AuctionItem> rows = all(pl, kickoff.ui.market.AuctionItem.class);
		System.out.println("ROWS " + rows.size());
		tap(rows.get(1));
		AppRun.idle(1000);
		View bv = dialog(main, kickoff.ui.market.BidView.class);
		show(main, "bid1");
		tap(bv.findViewById(R.id.plusButton));
		tap(bv.findViewById(R.id.plusButton));
		show(main, "bid2");
		tap(bv.findViewById(R.id.bidButton));
		AppRun.idle(2000);
		show(main, "bid3");
		System.out.println("funds " + kickoff.util.Globals.data.club.cm + " " + kickoff.util.Globals.data.club.getAvailableMoney());
		System.out.println("ROW " + AppRun.texts(rows.get(1)));
		tap(bv.findViewById(R.id.buyButton));
		AppRun.idle(500);
		show(main, "buy1");
		tap(main.findViewById(R.id.confirmation_button_yes));
		AppRun.idle(2500);
		show(main, "buy2");
		System.out.println("funds " + kickoff.util.Globals.data.club.cm + " " + kickoff.util.Globals.data.club.getAvailableMoney());
		tap(tm.getView().findViewById(R.id.bidsButton));
		AppRun.idle(1500);
		System.out.println("BIDS " + AppRun.texts(kickoff.util.Globals.myBids));
		show(main, "bids");
		tap(all(kickoff.util.Globals.myBids, kickoff.ui.market.AuctionItem.class).get(0));
		AppRun.idle(1000);
		show(main, "bidsView");
		tap(dialog(main, kickoff.ui.market.BidView.class).findViewById(R.id.root).findViewWithTag(null));
	}

	@Test
	public void exploreFriends() throws Exception {
		MainActivity main = AppRun.start();
		android.content.pm.ActivityInfo fb = new android.content.pm.ActivityInfo();
		fb.name = "com.facebook.FacebookActivity";
		fb.packageName = main.getPackageName();
		org.robolectric.Shadows.shadowOf(main.getPackageManager()).addOrUpdateActivity(fb);
		com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("tok0", "fb000000000000000", "fbuser1",
				java.util.Arrays.asList("public_profile", "email"), null, null, com.facebook.AccessTokenSource.TEST_USER, null, null, null));
		openMenu(main, "menu.friends");
		AppRun.idle(1000);
		show(main, "fr1");
		tap(main.findViewById(R.id.connectButton));
		AppRun.idle(1000);

		org.robolectric.shadows.ShadowActivity.IntentForResult ifr, last = null;
		while ((ifr = org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult()) != null) {
			System.out.println("LOGIN " + ifr.intent + " " + ifr.requestCode);
			if (ifr.requestCode == 64206)
				last = ifr;
		}
		ifr = last;
		com.facebook.AccessToken token = new com.facebook.AccessToken("tok123", "fb000000000000000", "fbuser1",
				java.util.Arrays.asList("public_profile", "user_friends", "email"), null, null, com.facebook.AccessTokenSource.TEST_USER, null, null, null);
		Class<?> req = Class.forName("com.facebook.login.LoginClient$Request");
		java.lang.reflect.Constructor<?> rc = req.getDeclaredConstructor(com.facebook.login.LoginBehavior.class, java.util.Set.class, com.facebook.login.DefaultAudience.class, String.class, String.class, String.class);
		rc.setAccessible(true);
		Object request = rc.newInstance(com.facebook.login.LoginBehavior.NATIVE_WITH_FALLBACK, new java.util.HashSet<>(token.getPermissions()), com.facebook.login.DefaultAudience.FRIENDS, "rerequest", "fb000000000000000", "x");
		java.lang.reflect.Method tr = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", req, com.facebook.AccessToken.class);
		tr.setAccessible(true);
		android.content.Intent data = new android.content.Intent().putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) tr.invoke(null, request, token));
		org.robolectric.Shadows.shadowOf(main).receiveResult(ifr.intent, android.app.Activity.RESULT_OK, data);
		AppRun.idle(2500);
		show(main, "fr2");
		tap(main.findViewById(R.id.inviteButton));
		AppRun.idle(8000);
		show(main, "fr3");
	}

	@Test
	public void exploreMessages() throws Exception {
		MainActivity main = AppRun.start();
		openMenu(main, "menu.messages");
		AppRun.idle(2000);
		android.widget.ListView lv = (android.widget.ListView) main.findViewById(R.id.messages);
		int n = lv.getAdapter().getCount();
		System.out.println("MSGS " + n);
		for (int i = 0; i < n; i++) {
			try {
				lv.setSelection(i);
				AppRun.idle(150);
				View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
				java.lang.reflect.Field mf = kickoff.ui.messageboard.Message.class.getDeclaredField("msg");
				mf.setAccessible(true);
				kickoff.model.msg.Msg m = (kickoff.model.msg.Msg) mf.get(row);
				tapAt(row, 0.05f);
				AppRun.idle(300);
				View b = row.findViewById(R.id.messageButton);
				System.out.println("MSG " + i + " " + m.type + " " + m.getClass().getSimpleName() + " button=" + (b == null ? null : ((android.widget.TextView) b).getText()) + " handler=" + (m.getHandler(main) == null ? null : m.getHandler(main).getClass().getSimpleName()) + " : " + AppRun.texts(row));
				if (i == 27 || i == 33 || i == 35)
					AppRun.screenshot(main, "i14-msg" + i);
				tapAt(row, 0.05f);
				AppRun.idle(150);
			} catch (Throwable t) {
				System.out.println("MSG " + i + " FAILED " + main.getActiveFragment() + " " + AppRun.texts(main.getWindow().getDecorView()));
				t.printStackTrace(System.out);
			}
		}
	}

	@Test
	public void exploreSales() throws Exception {
		MainActivity main = AppRun.start();
		openMenu(main, "menu.market");
		AppRun.idle(1500);
		tap(main.findViewById(R.id.tutorialSkipButton));
		kickoff.ui.market.TransferMarket tm = (kickoff.ui.market.TransferMarket) main.getActiveFragment();
		tap(tm.getView().findViewById(R.id.salesButton));
		AppRun.idle(1500);
		System.out.println("SALES " + AppRun.texts(kickoff.util.Globals.mySales));
		show(main, "sales");
		List<kickoff.ui.market.AuctionItem> rows = all(kickoff.util.Globals.mySales, kickoff.ui.market.AuctionItem.class);
		for (int i = 0; i < rows.size(); i++) {
			tap(rows.get(i));
			AppRun.idle(1500);
			show(main, "sale" + i);
			main.onBackPressed();
			AppRun.idle(500);
		}
		String line = "{\"w\":[{\"_id\":\"a90000000000000000000001\",\"ty\":\"pl\",\"fin\":true,\"cs\":\"cs-sold\",\"seller\":{\"id\":\"5f1a2b3c0000000000000001\",\"cn\":\"Kickoff FC\"},\"w\":{\"id\":1,\"c\":\"5f1a2b3c00000000000000a5\",\"cn\":\"Euphrates FC\",\"img\":\"\",\"nat\":\"tr\"}}]}";
		System.out.println("funds " + kickoff.util.Globals.data.club.cm + " " + kickoff.util.Globals.data.club.cc);
		kickoff.stub.StandInServer.pushMarket(line);
		AppRun.idle(2000);
		System.out.println("funds " + kickoff.util.Globals.data.club.cm + " " + kickoff.util.Globals.data.club.cc);
		show(main, "sold");
	}

	@Test
	public void exploreSales2() throws Exception {
		MainActivity main = AppRun.start();
		openMenu(main, "menu.market");
		AppRun.idle(1500);
		tap(main.findViewById(R.id.tutorialSkipButton));
		kickoff.ui.market.TransferMarket tm = (kickoff.ui.market.TransferMarket) main.getActiveFragment();
		tap(tm.getView().findViewById(R.id.salesButton));
		AppRun.idle(1500);
		for (String name : new String[] {"Level 1 stadium", "Aziz Okur", "Kaan Ilhan", "Levent Aksu"}) {
			kickoff.ui.market.AuctionItem row = null;
			for (kickoff.ui.market.AuctionItem r : all(kickoff.util.Globals.mySales, kickoff.ui.market.AuctionItem.class))
				if (AppRun.texts(r).contains(name))
					row = r;
			System.out.println("ROW " + name + " " + (row == null ? null : AppRun.texts(row)));
			if (row == null)
				continue;
			tap(row);
			AppRun.idle(1500);
			View v = dialog(main, kickoff.ui.market.MyAuctionView.class);
			System.out.println("VIEW " + name + " " + AppRun.texts(v));
			AppRun.screenshot(main, "i14-s-" + name.replace(' ', '_'));
			View add = v.findViewById(R.id.addButton);
			if (add.isShown()) {
				tap(add);
				AppRun.idle(2000);
				System.out.println("AFTER " + AppRun.texts(main.getWindow().getDecorView()));
			}
			if (kickoff.ui.market.MyAuctionView.class.isInstance(main.getSupportFragmentManager().getFragments().get(main.getSupportFragmentManager().getFragments().size() - 1))) {
				main.onBackPressed();
				AppRun.idle(500);
			}
		}
		System.out.println("SALES " + AppRun.texts(kickoff.util.Globals.mySales));
	}

	@Test
	public void exploreBids() throws Exception {
		MainActivity main = AppRun.start();
		openMenu(main, "menu.market");
		AppRun.idle(1500);
		tap(main.findViewById(R.id.tutorialSkipButton));
		kickoff.ui.market.TransferMarket tm = (kickoff.ui.market.TransferMarket) main.getActiveFragment();
		tap(tm.getView().findViewById(R.id.bidsButton));
		AppRun.idle(1500);
		System.out.println("BIDS " + AppRun.texts(kickoff.util.Globals.myBids) + " funds " + kickoff.util.Globals.data.club.cm + " avail " + kickoff.util.Globals.data.club.getAvailableMoney());
		kickoff.stub.StandInServer.pushMarket("{\"w\":[{\"_id\":\"a80000000000000000000001\",\"ty\":\"pl\",\"fin\":true,\"cs\":\"cs-won\",\"seller\":{\"id\":\"5f1a2b3c00000000000000a7\",\"cn\":\"Galata Stars\"},\"w\":{\"id\":2,\"c\":\"5f1a2b3c0000000000000001\",\"cn\":\"Kickoff FC\",\"img\":\"\",\"nat\":\"tr\"}}]}");
		AppRun.idle(1500);
		System.out.println("BIDS won " + AppRun.texts(kickoff.util.Globals.myBids) + " funds " + kickoff.util.Globals.data.club.cm + " avail " + kickoff.util.Globals.data.club.getAvailableMoney());
		show(main, "won");
		for (kickoff.ui.market.AuctionItem r : all(kickoff.util.Globals.myBids, kickoff.ui.market.AuctionItem.class))
			if (AppRun.texts(r).contains("Rita Moss")) {
				tap(r);
				AppRun.idle(1000);
				View v = dialog(main, kickoff.ui.market.BidView.class);
				System.out.println("RITA " + AppRun.texts(v));
				AppRun.screenshot(main, "i14-rita");
				tap(v.findViewById(R.id.removeButton));
				AppRun.idle(1500);
			}
		System.out.println("BIDS removed " + AppRun.texts(kickoff.util.Globals.myBids));
		show(main, "removed");
	}

	@Test
	public void exploreMisc1() throws Exception {
		MainActivity main = AppRun.start();
		openMenu(main, "menu.featured");
		AppRun.idle(2000);
		List<kickoff.ui.featured.FeaturedPlayerView> cards = all(main.getWindow().getDecorView(), kickoff.ui.featured.FeaturedPlayerView.class);
		System.out.println("FEAT " + cards.size());
		View star = cards.get(cards.size() - 1);
		((android.widget.HorizontalScrollView) main.findViewById(R.id.featureScroll)).scrollTo(star.getLeft(), 0);
		AppRun.idle(300);
		System.out.println("STAR " + AppRun.texts(star));
		tap(star.findViewById(R.id.buyButton));
		AppRun.idle(800);
		show(main, "featPoor");
		main.onBackPressed();
		AppRun.idle(300);
		openMenu(main, "title.inform");
		AppRun.idle(2500);
		show(main, "tow");
		tap(main.findViewById(R.id.goShopButton));
		AppRun.idle(2000);
		show(main, "towShop");
		System.out.println("ACTIVE " + main.getActiveFragment());
	}

	@Test
	public void exploreMisc2() throws Exception {
		MainActivity main = AppRun.start();
		openMenu(main, "menu.market");
		AppRun.idle(1500);
		tap(main.findViewById(R.id.tutorialSkipButton));
		kickoff.ui.market.TransferMarket tm = (kickoff.ui.market.TransferMarket) main.getActiveFragment();
		List<kickoff.ui.market.AuctionItem> rows = all(tm.getAdapter().getPlayerTab(), kickoff.ui.market.AuctionItem.class);
		tap(rows.get(1));
		AppRun.idle(1000);
		View bv = dialog(main, kickoff.ui.market.BidView.class);
		tap(((ViewGroup) bv.findViewById(R.id.root)).getChildAt(0));
		AppRun.idle(1500);
		show(main, "card");
		main.onBackPressed();
		main.onBackPressed();
		AppRun.idle(500);
		tap(tm.getView().findViewById(R.id.salesButton));
		AppRun.idle(1500);
		for (String name : new String[] {"Aziz Okur", "Kaan Ilhan"}) {
			for (kickoff.ui.market.AuctionItem r : all(kickoff.util.Globals.mySales, kickoff.ui.market.AuctionItem.class))
				if (AppRun.texts(r).contains(name)) {
					tap(r);
					AppRun.idle(1500);
					View v = dialog(main, kickoff.ui.market.MyAuctionView.class);
					tap(v.findViewById(name.startsWith("Aziz") ? R.id.discardButton : R.id.sellButton));
					AppRun.idle(1500);
					show(main, "s-" + name.replace(' ', '_'));
					break;
				}
			System.out.println("SALES " + AppRun.texts(kickoff.util.Globals.mySales) + " funds " + kickoff.util.Globals.data.club.cm);
			main.onBackPressed();
			AppRun.idle(300);
		}
	}

	@Test
	public void exploreMisc3() throws Exception {
		MainActivity main = AppRun.start();
		kickoff.stub.StandInServer.push("{\"ty\":\"msg\",\"d\":{\"_id\":\"m100\",\"ty\":\"in\",\"id\":\"c0a1000b\",\"val\":3}}");
		AppRun.idle(2000);
		main.findViewById(R.id.openMenuButton).performClick();
		AppRun.idle(500);
		show(main, "badge");
		openMenu(main, "menu.messages");
		AppRun.idle(2000);
		android.widget.ListView lv = (android.widget.ListView) main.findViewById(R.id.messages);
		System.out.println("TOP " + AppRun.texts(lv.getChildAt(0)) + " count " + lv.getAdapter().getCount());
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			lv.setSelection(i);
			AppRun.idle(150);
			View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
			if (AppRun.texts(row).toString().contains("invited you")) {
				tapAt(row, 0.05f);
				AppRun.idle(500);
				System.out.println("INV " + AppRun.texts(row));
				for (View b : all(row, android.widget.Button.class))
					if (((android.widget.TextView) b).getText().toString().equals("Accept")) {
						tap(b);
						break;
					}
				AppRun.idle(2000);
				show(main, "accepted");
				System.out.println("INV2 " + AppRun.texts(row) + " joined " + kickoff.util.Globals.data.club.getJoinedLeague());
				break;
			}
		}
	}

	@Test
	public void exploreOthers() throws Exception {
		MainActivity main = AppRun.start();
		for (String k : new String[] {"menu.featured", "title.inform", "menu.friends", "menu.messages"}) {
			try {
				openMenu(main, k);
				AppRun.idle(2500);
				show(main, k);
			} catch (Throwable t) {
				t.printStackTrace(System.out);
			}
		}
	}

	@Test
	public void exploreFeatured() throws Exception {
		MainActivity main = AppRun.start();
		openMenu(main, "menu.featured");
		AppRun.idle(2000);
		Object before = kickoff.util.Globals.data.club.cards.getPlayerCards();
		System.out.println("tokens " + kickoff.util.Globals.data.club.cc + " cards " + before);
		View buy = all(main.getWindow().getDecorView(), kickoff.ui.featured.FeaturedPlayerView.class).get(0).findViewById(R.id.buyButton);
		tap(buy);
		AppRun.idle(500);
		show(main, "featuredConfirm");
		tap(main.findViewById(R.id.confirmation_button_yes));
		AppRun.idle(2000);
		show(main, "featuredBought");
		System.out.println("tokens " + kickoff.util.Globals.data.club.cc + " cards " + kickoff.util.Globals.data.club.cards.getPlayerCards());
	}

	/** The view of the open dialog of that class. */
	static View dialog(MainActivity main, Class<?> c) {
		for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments())
			if (c.isInstance(f) && f.getView() != null)
				return f.getView();
		throw new AssertionError("no " + c.getSimpleName());
	}

	static void tap(View v) {
		tapAt(v, 0.5f);
	}

	/** A tap at fx of the view's width, halfway down. */
	static void tapAt(View v, float fx) {
		assertTrue(v + " shown", v.isShown());
		assertTrue(v + " enabled", v.isEnabled());
		long t = android.os.SystemClock.uptimeMillis();
		float x = v.getWidth() * fx, y = Math.min(v.getHeight() / 2f, 20);
		android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
		v.dispatchTouchEvent(down);
		android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
		v.dispatchTouchEvent(up);
		AppRun.idle(100);
	}

	static void show(MainActivity main, String name) throws Exception {
		System.out.println("SCREEN " + name + ": " + AppRun.texts(main.getWindow().getDecorView()));
		AppRun.screenshot(main, "i14-" + name);
	}

	static <T extends View> List<T> all(View v, Class<T> c) {
		List<T> out = new java.util.ArrayList<>();
		if (c.isInstance(v) && v.isShown())
			out.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(all(((ViewGroup) v).getChildAt(i), c));
		return out;
	}

	/** Opens the menu with its button and presses the item titled by key, as a user does. */
	static void openMenu(MainActivity main, String key) {
		main.findViewById(R.id.openMenuButton).performClick();
		AppRun.idle(300);
		MenuItem item = find(main.getWindow().getDecorView(), Settings.localization.get(key));
		assertTrue(key, item != null);
		item.findViewById(R.id.menuButton).performClick();
		AppRun.idle(300);
	}

	private static MenuItem find(View v, String title) {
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
}
