/*
 * Drives the auction registration and management screens against the server that AppHarness runs,
 * checking both what the screens show and what the server's State holds afterwards. Each test
 * starts from a reset and a logged-in menu. The private helpers chain screens the way a user
 * would: hub, then item picker, then registration form. Other helpers open a sales list or a
 * management screen straight from an Intent. Character "2001" is the one whose coin and inventory
 * the asserts read, and proc is the shared path for every management action.
 */
package garberex.dragonnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import garberex.dragonnest.auction.AuctionAddActivity;
import garberex.dragonnest.auction.AuctionItemManageActivity;
import garberex.dragonnest.auction.AuctionItemSelectActivity;
import garberex.dragonnest.auction.AuctionMainActivity;
import garberex.dragonnest.auction.AuctionSellBuyListActivity;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.mailbox.MailListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dnserver.State;

@RunWith(RobolectricTestRunner.class)
public class AuctionManageTest {
	private Activity menu;
	/**
	 * Live server state. Tests read it after each action and also write to it to set up cases,
	 * such as a low balance.
	 */
	private State state;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		menu = AppHarness.loggedIn();
		state = AppHarness.server.state;
	}

	/**
	 * Opens the hub, moves to the item picker and clicks the first row whose itemname equals name,
	 * then presses select. If no row matches, nothing is clicked but select is still pressed. The
	 * picker is returned so callers can read its toast or follow it to the next screen.
	 */
	private Activity select(String name) throws Exception {
		Activity hub = AppHarness.start(AuctionMainActivity.class, null);
		hub.findViewById(R.id.btnAuctionAddItem).performClick();
		Activity select = AppHarness.next(hub, 2000);
		assertTrue(select instanceof AuctionItemSelectActivity);
		ListView list = ExchangeTest.loaded(select, R.id.list_view, 4);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((AuctionItemDataSet) list.getAdapter().getItem(i)).itemname)) {
				shadowOf(list).performItemClick(i);
				break;
			}
		}
		select.findViewById(R.id.btnItemSelect).performClick();
		return select;
	}

	/**
	 * Hero Emblem is the item these tests expect to be accepted. The idle lets the form settle
	 * before prices are typed into it.
	 */
	private Activity addScreen() throws Exception {
		Activity select = select("Hero Emblem");
		Activity add = AppHarness.next(select, 2000);
		assertTrue(add instanceof AuctionAddActivity);
		AppHarness.idle(1500);
		return add;
	}

	/**
	 * Prices are typed in units that the app scales. Entering 10 and 150 leads the server to store
	 * 100000 and 1500000, as the registration test asserts.
	 */
	private void prices(Activity add, String start, String buyNow) {
		((EditText) add.findViewById(R.id.txtStartPrice)).setText(start);
		((EditText) add.findViewById(R.id.txtBuyNowPrice)).setText(buyNow);
		add.findViewById(R.id.btnItemAdd).performClick();
	}

	@Test
	public void itemsThatAreNotBoundOrAreCashAreRefused() throws Exception {
		// Flame Sword and Festival Hat are refused at the picker, each with its own toast, so the
		// form is never reached.
		Activity select = select("Flame Sword");
		assertEquals(select.getString(R.string.auction_additem_alert_3), ShadowToast.getTextOfLatestToast());
		select = select("Festival Hat");
		assertEquals(select.getString(R.string.auction_additem_alert_4), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registrationIsAcceptedAndTakesItemAndFee() throws Exception {
		Activity add = addScreen();
		prices(add, "10", "150");
		// Accepts the confirmation dialog that the add press raises. The alert and the state
		// checks below come after it.
		ExchangeTradeTest.confirm();
		assertTrue(AppHarness.waitForAlert(add.getString(R.string.auction_item_regist)));
		State.Auction a = state.auctions.get(state.auctions.size() - 1);
		assertEquals(500001, a.itemID);
		assertEquals(100000L, a.startPrice);
		assertEquals(1500000L, a.buyNowPrice);
		// The starting coin of 5000000 minus the coin left gives what registration charged, and
		// that must equal the fee the form displays.
		assertEquals(ExchangeTradeTest.fee(add), 5000000L - state.characters.get("2001").coin);
		assertTrue(state.inventories.get("2001").stream().noneMatch(o -> o.itemID == 500001));
	}

	@Test
	public void registrationRefusals() throws Exception {
		Activity add = addScreen();
		// Each refusal below leaves the item in the inventory. The cases are a zero start price, a
		// buy-now price equal to the start, a buy-now of 420001 units, and a balance of 10.
		prices(add, "0", "50");
		assertEquals(add.getString(R.string.auction_additem_alert_1), AppHarness.alert());
		prices(add, "50", "50");
		assertEquals(add.getString(R.string.auction_additem_alert_2), AppHarness.alert());
		// The session balance is raised so that the 420001 case meets alert_5 rather than a
		// shortage of coin.
		garberex.dragonnest.preference.LoginSession.characterCoin = 1000000000000L;
		prices(add, "10", "420001");
		assertEquals(add.getString(R.string.auction_additem_alert_5), AppHarness.alert());
		// Both the server copy and the session copy are lowered to 10, so the last case is refused
		// with exchange_nomoney.
		state.characters.get("2001").coin = 10;
		garberex.dragonnest.preference.LoginSession.characterCoin = 10;
		prices(add, "10", "50");
		assertEquals(add.getString(R.string.exchange_nomoney), AppHarness.alert());
		assertTrue(state.inventories.get("2001").stream().anyMatch(o -> o.itemID == 500001));
	}

	/**
	 * Opens the sales list (sellBuyType 0, so no extra) or the bids list (1). It can pick a status
	 * spinner position after a short idle, then waits up to 10 s for exactly rows entries. The
	 * wait's result is not checked, so callers assert the count themselves.
	 */
	private ListView myList(int sellBuyType, int statusPosition, int rows) {
		Intent intent = new Intent(menu, AuctionSellBuyListActivity.class);
		if (sellBuyType == 1) intent.putExtra("sellBuyType", 1);
		Activity list = AppHarness.start(AuctionSellBuyListActivity.class, intent);
		if (statusPosition > 0) {
			AppHarness.idle(500);
			((Spinner) list.findViewById(R.id.categoryList)).setSelection(statusPosition);
		}
		ListView view = (ListView) list.findViewById(R.id.list_view);
		AppHarness.waitFor(() -> rows(view) == rows, 10000);
		return view;
	}

	/**
	 * Counts data rows only. A HeaderViewListAdapter is unwrapped so header and footer views are
	 * not counted. A missing adapter yields -1, which keeps a wait for 0 rows from passing too
	 * early.
	 */
	static int rows(ListView view) {
		android.widget.ListAdapter a = view.getAdapter();
		if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
		return a == null ? -1 : a.getCount();
	}

	@Test
	public void salesAndBidsListWithStatusFilter() throws Exception {
		// Without a filter, the sales of 2001 show 3 rows. Status position 3 leaves one row, with
		// auctionStatusCode 2. On the bids side, position 2 leaves the won Knight Helmet.
		assertEquals(3, rows(myList(0, 0, 3)));
		ListView failed = myList(0, 3, 1);
		assertEquals(2, ((AuctionItemDataSet) failed.getAdapter().getItem(0)).auctionStatusCode);
		ListView won = myList(1, 2, 1);
		assertEquals("Knight Helmet", ((AuctionItemDataSet) won.getAdapter().getItem(0)).itemname);
	}

	/**
	 * Opens the management screen by the auction id passed as a string extra. A non-empty item
	 * name is taken as the sign that the detail has loaded.
	 */
	private Activity manage(State.Auction a) {
		Intent intent = new Intent(menu, AuctionItemManageActivity.class).putExtra("auctionID", Long.toString(a.auctionID));
		Activity m = AppHarness.start(AuctionItemManageActivity.class, intent);
		AppHarness.waitFor(() -> ExchangeTest.text(m, R.id.txtItemName).length() > 0, 10000);
		return m;
	}

	State.Auction auctionOf(String seller, int itemID) {
		return state.auctions.stream().filter(a -> a.sellerID.equals(seller) && a.itemID == itemID).findFirst().get();
	}

	/**
	 * Runs one management action. The button must carry the label text, and pressing it must bring
	 * an alert with the done text. Accepting that alert must start the mailbox screen.
	 */
	private void proc(Activity m, int label, int done) {
		assertEquals(m.getString(label), ExchangeTest.text(m, R.id.txtItemProc));
		m.findViewById(R.id.btnItemProc).performClick();
		assertTrue(AppHarness.waitForAlert(m.getString(done)));
		ExchangeTradeTest.confirm();
		assertEquals(MailListActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sellerTakesTheCoinOfASale() throws Exception {
		State.Auction a = auctionOf("2001", 300001);
		proc(manage(a), R.string.auction_manage_takeoffcoin, R.string.auction_manage_takeoffcoin_confirm);
		// The sale's coin reaches 2001 as a mail carrying 30000 coin.
		assertTrue(a.coinTaken);
		assertTrue(state.mails.stream().anyMatch(m -> m.toCharacterID.equals("2001") && m.coin == 30000L));
	}

	@Test
	public void sellerTakesBackAnUnsoldItem() throws Exception {
		State.Auction a = auctionOf("2001", 200001);
		proc(manage(a), R.string.auction_manage_takeomiscarrieditem, R.string.auction_manage_takemiscarrieditem_confirm);
		assertTrue(a.itemTaken);
	}

	@Test
	public void sellerCancelsARunningAuctionWithoutBids() throws Exception {
		State.Auction a = auctionOf("2001", 300011);
		proc(manage(a), R.string.auction_manage_auctioncancle, R.string.auction_manage_auctioncancle_confirm);
		// Cancelling removes the auction from the server list instead of only flagging it.
		assertTrue(!state.auctions.contains(a));
	}

	@Test
	public void winnerTakesTheItem() throws Exception {
		// The seller here is 2003 and 2001 holds the winning bid, so taking the item mails it to
		// 2001.
		State.Auction a = auctionOf("2003", 200002);
		proc(manage(a), R.string.auction_manage_takeoffitem, R.string.auction_manage_takeoffitem_confirm);
		assertTrue(a.itemTaken);
		assertTrue(state.mails.stream().anyMatch(m -> m.toCharacterID.equals("2001") && !m.items.isEmpty() && m.items.get(0).itemID == 200002));
	}
}
