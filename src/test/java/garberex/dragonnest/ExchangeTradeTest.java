/*
 * Runs the exchange trading flows against the harness server's state and checks the coin, listing,
 * mail and wish records that result. The assertions assume character 2001 starts with 5000000
 * coin. Most tests follow the same steps: open a screen through the harness, fill in fields, press
 * a button, confirm the dialog with confirm, wait for the result alert, then inspect State. The
 * tests cover buying with and without enough coin, registering and re-registering listings with a
 * fee, the listed and sold tabs, settling sales, wish-list alerts, and the background expiry
 * alert.
 */
package garberex.dragonnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import garberex.dragonnest.common.ExchangeItemPrices;
import garberex.dragonnest.database.DBAppHelper;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.exchange.ItemInfoActivity;
import garberex.dragonnest.exchange.ItemReRegistActivity;
import garberex.dragonnest.exchange.ItemSelectActivity;
import garberex.dragonnest.exchange.StatisticListActivity;
import garberex.dragonnest.exchange.TradeItemActivity;
import garberex.dragonnest.exchange.TradeItemListActivity;
import garberex.dragonnest.exchange.WishItemRegActivity;
import garberex.dragonnest.exchange.WishtItemListActivity;
import garberex.dragonnest.mailbox.MailListActivity;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.service.DoorsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import dnserver.State;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTradeTest {
	private Activity menu;
	private State state;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		menu = AppHarness.loggedIn();
		state = AppHarness.server.state;
	}

	static void confirm() {
		// Presses the positive button of the most recent alert dialog, then idles 100 ms so the
		// work started by the click can run; it fails if no dialog is showing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle(100);
	}

	State.Listing listingOf(int itemID) {
		// Returns the first listing for the item; get throws if there is none.
		return state.listings.stream().filter(l -> l.itemID == itemID).findFirst().get();
	}

	private Activity buyScreen(int itemID) throws Exception {
		State.Listing l = listingOf(itemID);
		Intent intent = new Intent(menu, ItemInfoActivity.class).putExtra("tradeID", Long.toString(l.tradeID)).putExtra("itemID", Integer.toString(itemID));
		Activity info = AppHarness.start(ItemInfoActivity.class, intent);
		// Waits until the item name has loaded, so that the buy button acts on a loaded item, then
		// returns the purchase screen the button opens.
		AppHarness.waitFor(() -> ExchangeTest.text(info, R.id.txtItemName).length() > 0, 10000);
		info.findViewById(R.id.btnItemBuy).performClick();
		return AppHarness.next(info, 2000);
	}

	@Test
	public void buyingWithEnoughCoinMovesCoinAndMailsTheItem() throws Exception {
		Activity buy = buyScreen(100011);
		buy.findViewById(R.id.btnItemBuy).performClick();
		// This first confirm answers the purchase question.
		confirm();
		assertTrue(AppHarness.waitForAlert(buy.getString(R.string.exchange_itembuy_success)));
		// The 90000 price is deducted, 5000000 - 90000 = 4910000, both on the server and in
		// LoginSession's cached coin.
		assertEquals(5000000L - 90000L, state.characters.get("2001").coin);
		assertEquals(4910000L, LoginSession.characterCoin);
		// After the purchase, the listing's status becomes 1.
		assertEquals(1, listingOf(100011).status);
		assertTrue(state.mails.stream().anyMatch(m -> m.toCharacterID.equals("2001") && m.items.size() == 1 && m.items.get(0).itemID == 100011));
		// The second confirm answers the success alert, and that click opens the mail list.
		confirm();
		assertEquals(MailListActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
		// the sale counts in the most-traded list and in the item's price history
		Activity stats = AppHarness.start(StatisticListActivity.class, null);
		ListView list = ExchangeTest.loaded(stats, R.id.list_view, 5);
		// Scans the rows until Oak Bow is found; if it is missing, the cast or index eventually
		// throws.
		int row = 0;
		while (!"Oak Bow".equals(((ItemDataSet) list.getAdapter().getItem(row)).itemname)) row++;
		// The trade count of 7 includes the sale just made.
		assertEquals(7, ((ItemDataSet) list.getAdapter().getItem(row)).tradeCount);
		shadowOf(list).performItemClick(row);
		Activity info = AppHarness.next(stats, 2000);
		AppHarness.waitFor(() -> ExchangeTest.text(info, R.id.txtItemName).equals("Oak Bow"), 10000);
		info.findViewById(R.id.btnStatistic).performClick();
		// The minimum in the price history becomes the 90000 that was just paid.
		assertTrue(AppHarness.waitFor(() -> ((ExchangeItemPrices) info.findViewById(R.id.cMinPrice)).getPrice() == 90000L, 10000));
	}

	@Test
	public void buyingWithoutEnoughCoinIsRefused() throws Exception {
		Activity buy = buyScreen(300002);
		buy.findViewById(R.id.btnItemBuy).performClick();
		// The refusal comes as an alert, before any confirm step, and the listing's status stays
		// 0.
		assertEquals(buy.getString(R.string.exchange_nomoney), AppHarness.alert());
		assertEquals(0, listingOf(300002).status);
	}

	private Activity registerScreen(String itemName) throws Exception {
		Activity select = AppHarness.start(ItemSelectActivity.class, null);
		// Waits for at least 20 inventory rows and clicks the first AuctionItemDataSet with the
		// given name; if none matches, select is pressed with nothing chosen.
		ListView list = ExchangeTest.loaded(select, R.id.list_view, 20);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof garberex.dragonnest.dataset.AuctionItemDataSet && itemName.equals(((garberex.dragonnest.dataset.AuctionItemDataSet) row).itemname)) {
				shadowOf(list).performItemClick(i);
				break;
			}
		}
		select.findViewById(R.id.btnItemSelect).performClick();
		return AppHarness.next(select, 2000);
	}

	@Test
	public void registeringWithinTheLimitListsTheItemAndTakesTheFee() throws Exception {
		Activity reg = registerScreen("Flame Sword");
		// Idling gives the registration screen time to load before the price is typed in.
		AppHarness.idle(1500);
		((EditText) reg.findViewById(R.id.txtPriceG)).setText("150");
		// The price is entered in G, and "150" becomes the listing price 1500000, so 1 G equals
		// 10000 coin.
		reg.findViewById(R.id.btnRegist).performClick();
		confirm();
		assertTrue(AppHarness.waitForAlert(reg.getString(R.string.exchange_item_regist)));
		// The new listing is appended, so it is the last one in the list.
		State.Listing l = state.listings.get(state.listings.size() - 1);
		assertEquals(100002, l.itemID);
		assertEquals(1500000L, l.price);
		// The coin deducted from the starting 5000000 must equal the fee shown in the cChargePrice
		// view.
		assertEquals(fee(reg), 5000000L - state.characters.get("2001").coin);
	}

	static long fee(Activity screen) {
		// Returns the price held by the screen's cChargePrice view.
		return ((ExchangeItemPrices) screen.findViewById(R.id.cChargePrice)).getPrice();
	}

	@Test
	public void registeringAboveTheLimitIsRefused() throws Exception {
		Activity reg = registerScreen("Flame Sword");
		AppHarness.idle(1500);
		((EditText) reg.findViewById(R.id.txtPriceG)).setText("50000");
		reg.findViewById(R.id.btnRegist).performClick();
		// 50000 G is over the limit, so an alert appears directly and there is no confirm step.
		assertEquals(reg.getString(R.string.exchange_regist_alert_2), AppHarness.alert());
	}

	@Test
	public void itemsThatCannotBeTradedAreRefusedAndAnEmptyListIsSafe() throws Exception {
		// Only item 100012 is left in the inventory; selecting it must be refused with the
		// exchange_additem_alert_1 toast.
		state.inventories.get("2001").removeIf(o -> o.itemID != 100012);
		Activity select = AppHarness.start(ItemSelectActivity.class, null);
		ListView list = ExchangeTest.loaded(select, R.id.list_view, 1);
		shadowOf(list).performItemClick(0);
		select.findViewById(R.id.btnItemSelect).performClick();
		assertEquals(select.getString(R.string.exchange_additem_alert_1), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// With an empty inventory, pressing select has no assertion, so this part passes as long
		// as nothing throws.
		state.inventories.get("2001").clear();
		Activity empty = AppHarness.start(ItemSelectActivity.class, null);
		AppHarness.idle(1500);
		empty.findViewById(R.id.btnItemSelect).performClick();
	}

	private ListView tradeList(int categoryKey, int rows) {
		// Starts TradeItemActivity as the parent and the list as its child, with categoryKey 1 for
		// listed items and 2 for sold items as the test below uses them.
		Activity trade = AppHarness.start(TradeItemActivity.class, null);
		Intent intent = new Intent(menu, TradeItemListActivity.class).putExtra("categoryKey", categoryKey);
		Activity list = AppHarness.startChild(trade, TradeItemListActivity.class, intent);
		return ExchangeTest.loaded(list, R.id.lvItem, rows);
	}

	@Test
	public void listedAndSoldTabsSplitTheListings() throws Exception {
		// Two listings are still up and one is sold, the Leather Helmet.
		ListView listed = tradeList(1, 2);
		assertEquals(2, listed.getAdapter().getCount());
		ListView sold = tradeList(2, 1);
		assertEquals(1, sold.getAdapter().getCount());
		assertEquals("Leather Helmet", ((ItemDataSet) sold.getAdapter().getItem(0)).itemname);
	}

	@Test
	public void settleAllCreditsTheSoldListings() throws Exception {
		// TAB_NO 1 opens the tab whose button settles all sales at once.
		Activity trade = AppHarness.start(TradeItemActivity.class, new Intent(menu, TradeItemActivity.class).putExtra("TAB_NO", 1));
		trade.findViewById(R.id.btnTradeItemCal).performClick();
		confirm();
		assertTrue(AppHarness.waitForAlert(trade.getString(R.string.exchange_tradeitem_all_cal_success)));
		// Settling credits 30000, raising the coin from 5000000 to 5030000, and leaves character
		// 2001 with no listing in status 1.
		assertEquals(5030000L, state.characters.get("2001").coin);
		assertFalse(state.listings.stream().anyMatch(l -> l.sellerID.equals("2001") && l.status == 1));
	}

	@Test
	public void expiredListingIsRegisteredAgain() throws Exception {
		ListView listed = tradeList(1, 2);
		int expired = -1;
		for (int i = 0; i < listed.getAdapter().getCount(); i++) {
			// Keeps the last row with a negative remainTime; if there is none, -1 is clicked and
			// the test fails.
			if (((ItemDataSet) listed.getAdapter().getItem(i)).remainTime < 0) expired = i;
		}
		shadowOf(listed).performItemClick(expired);
		// The list's context is the child list activity, which starts the re-register screen.
		Activity reReg = AppHarness.next((Activity) listed.getContext(), 2000);
		assertTrue(reReg instanceof ItemReRegistActivity);
		// seeded sales of 30,000 and 50,000: the recommended minimum, not the average
		assertTrue(AppHarness.waitFor(() -> ((ExchangeItemPrices) reReg.findViewById(R.id.cAvgPrice)).getPrice() == 30000L, 10000));
		AppHarness.idle(1500);
		((EditText) reReg.findViewById(R.id.txtPriceG)).setText("150");
		reReg.findViewById(R.id.btnReRegist).performClick();
		confirm();
		assertTrue(AppHarness.waitForAlert(reReg.getString(R.string.exchange_item_regist)));
		State.Listing l = listingOf(300001);
		// The re-registered listing takes the new price 1500000, the fee is deducted from coin,
		// and the expiry moves to a time after now.
		assertEquals(1500000L, l.price);
		assertEquals(fee(reReg), 5000000L - state.characters.get("2001").coin);
		assertTrue(l.expires > System.currentTimeMillis());
	}

	@Test
	public void wishListAlertIsSetClearedAndTheItemDeleted() throws Exception {
		// Wish 777 for item 100001 is added straight to the server state before the screen loads
		// it.
		State.Wish w = new State.Wish();
		w.wishListID = 777;
		w.characterID = "2001";
		w.itemID = 100001;
		state.wishes.add(w);
		Activity wishes = AppHarness.start(WishtItemListActivity.class, null);
		ListView list = ExchangeTest.loaded(wishes, R.id.lvItem, 1);
		ItemDataSet row = (ItemDataSet) list.getAdapter().getItem(0);
		assertEquals("Iron Sword", row.itemname);
		assertTrue(row.tradeCount > 0);
		// The row view is built with getView so that its alarm button can be clicked without
		// laying out the list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnAlarmReg).performClick();
		Activity reg = AppHarness.next(wishes, 2000);
		assertTrue(reg instanceof WishItemRegActivity);
		((EditText) reg.findViewById(R.id.txtItemPrice)).setText("20");
		((EditText) reg.findViewById(R.id.txtSealCount)).setText("16");
		// A seal count of 16 is refused with the wishitem_reg_8 toast; 3 is then accepted, and the
		// price "20" is stored as 200000.
		reg.findViewById(R.id.btnWishItemReg).performClick();
		assertEquals(reg.getString(R.string.wishitem_reg_8), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((EditText) reg.findViewById(R.id.txtSealCount)).setText("3");
		reg.findViewById(R.id.btnWishItemReg).performClick();
		assertTrue(AppHarness.waitFor(() -> w.noticeFlag, 10000));
		assertEquals(200000L, w.noticePrice);
		assertEquals(3, w.noticeItemLevel);
		// Reopens the screen with extras matching the stored alert, first to delete the alert and
		// then, on a fresh screen, to delete the wish.
		Intent again = new Intent(menu, WishItemRegActivity.class).putExtra("wishListID", "777").putExtra("noticeFlag", true).putExtra("noticePrice", 200000L).putExtra("noticeItemLevel", 3);
		Activity alarm = AppHarness.start(WishItemRegActivity.class, again);
		alarm.findViewById(R.id.btnWishItemAlarmDel).performClick();
		assertTrue(AppHarness.waitFor(() -> !w.noticeFlag, 10000));
		alarm = AppHarness.start(WishItemRegActivity.class, again);
		alarm.findViewById(R.id.btnWishItemDel).performClick();
		assertTrue(AppHarness.waitFor(() -> state.wishes.isEmpty(), 10000));
	}

	@Test
	public void backgroundCheckStoresTheExpiryAlertOnce() throws Exception {
		// Turns on the exchange alarm setting before the service runs its check.
		garberex.dragonnest.preference.SettingPreference.getInstance(menu).setExchangeAlram(menu, true);
		DoorsService service = Robolectric.buildService(DoorsService.class).create().get();
		service.requestExchangeInfo();
		// This first cursor is never read; it is closed after the wait and queried again.
		Cursor c = DBAppHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().rawQuery("select msg from alramTB", null);
		// Polls the count of rows in alramTB until the service has stored at least one.
		AppHarness.waitFor(() -> {
			Cursor n = DBAppHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().rawQuery("select count(*) from alramTB", null);
			n.moveToFirst();
			int count = n.getInt(0);
			n.close();
			return count > 0;
		}, 10000);
		c.close();
		c = DBAppHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().rawQuery("select msg from alramTB", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// The stored message is service_alram_exec_2 filled in with Silver Ring.
		assertEquals(menu.getString(R.string.service_alram_exec_2, "Silver Ring"), c.getString(0));
		c.close();
		// A second check must not store a duplicate, so the count stays at 1.
		service.requestExchangeInfo();
		AppHarness.idle(1500);
		c = DBAppHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().rawQuery("select msg from alramTB", null);
		assertEquals(1, c.getCount());
		c.close();
		assertNotNull(service);
	}
}
