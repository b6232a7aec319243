/*
 * Checks the buyer side of the auction against the AppHarness server: the hub counts, category
 * browsing with paging and sorting, search by name, the detail screen, bidding, buy-now and the
 * wish list. Each test resets and logs in, then reads or edits the server State directly. It does
 * this both to set up a case, such as an end time, extra bids or a low balance, and to verify the
 * effects. Auctions are found by seller and item id through auctionOf. The detail helper opens one
 * by building the Intent extras the detail screen reads.
 */
package garberex.dragonnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import garberex.dragonnest.auction.AuctionBiddingJoinActivity;
import garberex.dragonnest.auction.AuctionItemInfoActivity;
import garberex.dragonnest.auction.AuctionItemListActivity;
import garberex.dragonnest.auction.AuctionItemSearchActivity;
import garberex.dragonnest.auction.AuctionListActivity;
import garberex.dragonnest.auction.AuctionMainActivity;
import garberex.dragonnest.auction.AutcionWishtItemListActivity;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.BiddingUserDataSet;
import garberex.dragonnest.mailbox.MailListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dnserver.State;

@RunWith(RobolectricTestRunner.class)
public class AuctionTest {
	private Activity menu;
	private State state;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		menu = AppHarness.loggedIn();
		state = AppHarness.server.state;
	}

	/**
	 * Returns the first auction with this seller and item id. get() throws NoSuchElementException
	 * when none exists, so a missing seed fails the test right here.
	 */
	State.Auction auctionOf(String seller, int itemID) {
		return state.auctions.stream().filter(a -> a.sellerID.equals(seller) && a.itemID == itemID).findFirst().get();
	}

	@Test
	public void menuOpensTheHubWithItsCounts() throws Exception {
		menu.findViewById(R.id.btnMenuAuction).performClick();
		Activity hub = AppHarness.next(menu, 2000);
		assertTrue(hub instanceof AuctionMainActivity);
		// Only the first count is waited for, and the other three are read right after it. Each
		// must be 1 for the seeded data.
		assertTrue(AppHarness.waitFor(() -> ExchangeTest.text(hub, R.id.txtAuctionStatusCount_0).equals("1"), 10000));
		assertEquals("1", ExchangeTest.text(hub, R.id.txtAuctionStatusCount_1));
		assertEquals("1", ExchangeTest.text(hub, R.id.txtAuctionStatusCount_2));
		assertEquals("1", ExchangeTest.text(hub, R.id.txtBiddingStatusCount_1));
	}

	@Test
	public void categoryBrowsePagesAndSorts() throws Exception {
		Activity hub = AppHarness.start(AuctionMainActivity.class, null);
		hub.findViewById(R.id.btnCategory01).performClick();
		Activity browse = AppHarness.next(hub, 2000);
		assertTrue(browse instanceof AuctionListActivity);
		TabHost tabs = (TabHost) browse.findViewById(android.R.id.tabhost);
		// The tab host keeps one Intent per tab. The current tab's Intent is started as a child of
		// the browse screen so the item list can be driven directly.
		Intent all = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
		Activity items = AppHarness.startChild(browse, AuctionItemListActivity.class, all);
		// The first page holds 20 rows starting with Iron Sword, and the row view built for it
		// shows the end-time field.
		ListView list = ExchangeTest.loaded(items, R.id.lvItem, 20);
		assertEquals("Iron Sword", ((AuctionItemDataSet) list.getAdapter().getItem(0)).itemname);
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.txtBiiddingEndTime).getVisibility());
		list.findViewById(R.id.btnMore).performClick();
		// More appends the remaining rows, so 23 distinct auction ids means three were added.
		// Counting distinct auctionID values keeps repeated entries from inflating the total.
		assertTrue(AppHarness.waitFor(() -> ExchangeTest.distinct(list, AuctionItemDataSet.class, d -> d.auctionID).size() == 23, 10000));
		// back from an item's detail: the list starts again at its first page
		((AuctionItemListActivity) items).onResume();
		// Calling onResume by hand brings the list back to its first page of 20, again starting
		// with Iron Sword.
		assertTrue(AppHarness.waitFor(() -> ExchangeTest.distinct(list, AuctionItemDataSet.class, d -> d.auctionID).size() == 20, 10000));
		assertEquals("Iron Sword", ((AuctionItemDataSet) list.getAdapter().getItem(0)).itemname);
		items.findViewById(R.id.btnOrderby).performClick();
		// Choosing item 3 of the sort dialog must bring Flame Sword to the top. The instanceof
		// check lets the predicate run safely while the first entry is not an item row.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertTrue(AppHarness.waitFor(() -> list.getAdapter().getItem(0) instanceof AuctionItemDataSet && "Flame Sword".equals(((AuctionItemDataSet) list.getAdapter().getItem(0)).itemname), 10000));
	}

	@Test
	public void searchByName() throws Exception {
		Activity search = AppHarness.start(AuctionItemSearchActivity.class, null);
		((EditText) search.findViewById(R.id.txtItemName)).setText("J");
		search.findViewById(R.id.btnItemSearch).performClick();
		assertEquals(search.getString(R.string.itemsearch_length2), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.txtItemName)).setText("Jade");
		search.findViewById(R.id.btnItemSearch).performClick();
		ListView list = ExchangeTest.loaded(search, R.id.lvSearchItem, 1);
		int rows = 0;
		// Only AuctionItemDataSet entries are counted, so other entries in the adapter do not
		// change the total of 2.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof AuctionItemDataSet) {
				assertEquals("Jade Necklace", ((AuctionItemDataSet) list.getAdapter().getItem(i)).itemname);
				rows++;
			}
		}
		assertEquals(2, rows);
	}

	/**
	 * Both ids are passed as strings. A non-empty item name is the load signal. The helper returns
	 * even if that wait times out, which leaves the asserts that follow to fail.
	 */
	private Activity detail(State.Auction a) {
		Intent intent = new Intent(menu, AuctionItemInfoActivity.class).putExtra("auctionID", Long.toString(a.auctionID)).putExtra("itemID", Integer.toString(a.itemID));
		Activity info = AppHarness.start(AuctionItemInfoActivity.class, intent);
		AppHarness.waitFor(() -> ExchangeTest.text(info, R.id.txtItemName).length() > 0, 10000);
		return info;
	}

	@Test
	public void detailListsTheBidders() throws Exception {
		Activity info = detail(auctionOf("2003", 200002));
		assertEquals("Knight Helmet", ExchangeTest.text(info, R.id.txtItemName));
		ListView bidders = (ListView) info.findViewById(R.id.lvItem);
		assertEquals(1, bidders.getAdapter().getCount());
		assertEquals("Aiden", ((BiddingUserDataSet) bidders.getAdapter().getItem(0)).characterName);
	}

	@Test
	public void detailShowsTheHoursLeft() throws Exception {
		State.Auction a = auctionOf("2003", 100002);
		// The end is 19 hours and 30 minutes away, and the screen must show 19, so partial hours
		// are dropped.
		a.end = System.currentTimeMillis() + 19 * 3600000L + 1800000L;
		Activity info = detail(a);
		assertEquals(String.format(info.getString(R.string.auction_time_1), 19), ExchangeTest.text(info, R.id.txtBiiddingEndTime));
	}

	@Test
	public void lostAuctionDetailShowsItHasEnded() throws Exception {
		// A fresh auction, created with -60000L as the last argument. 2001 bids on it and is then
		// outbid by 2003, so 2001 views an auction it lost. The end-time field must stay visible
		// and read auction_close.
		State.Auction a = state.auction("2004", 100003, 10000L, 900000L, -60000L);
		state.bid(a, "2001", 20000L, System.currentTimeMillis() - 600000L);
		state.bid(a, "2003", 30000L, System.currentTimeMillis() - 300000L);
		Activity info = detail(a);
		assertEquals(info.getString(R.string.auction_close), ExchangeTest.text(info, R.id.txtBiiddingEndTime));
		assertEquals(View.VISIBLE, info.findViewById(R.id.txtBiiddingEndTime).getVisibility());
	}

	private Activity bidScreen(State.Auction a) throws Exception {
		// Opens the detail and presses its join button. The idle lets the bid form fill in before
		// a price is typed.
		Activity info = detail(a);
		info.findViewById(R.id.btnBiddingJoin).performClick();
		Activity join = AppHarness.next(info, 2000);
		assertTrue(join instanceof AuctionBiddingJoinActivity);
		AppHarness.idle(1000);
		return join;
	}

	@Test
	public void bidAboveTheCurrentOneIsAcceptedAndHoldsTheCoin() throws Exception {
		State.Auction a = auctionOf("2003", 100002);
		Activity join = bidScreen(a);
		((EditText) join.findViewById(R.id.txtBiddingPrice)).setText("20");
		join.findViewById(R.id.btnBiddingJoin).performClick();
		ExchangeTradeTest.confirm();
		assertTrue(AppHarness.waitForAlert(join.getString(R.string.auction_bidding_complete)));
		assertEquals(1, a.bids.size());
		assertEquals(200000L, a.bids.get(0).price);
		assertEquals(4800000L, state.characters.get("2001").coin);
	}

	@Test
	public void bidsOutsideTheLimitsAreRefused() throws Exception {
		State.Auction a = auctionOf("2003", 100002);
		Activity join = bidScreen(a);
		((EditText) join.findViewById(R.id.txtBiddingPrice)).setText("5");
		join.findViewById(R.id.btnBiddingUp_100).performClick();
		assertEquals(join.getString(R.string.auction_bidding_alert_2), AppHarness.alert());
		join.findViewById(R.id.btnBiddingJoin).performClick();
		assertEquals(join.getString(R.string.auction_bidding_alert_1), AppHarness.alert());
		assertTrue(a.bids.isEmpty());
		assertEquals(5000000L, state.characters.get("2001").coin);
	}

	@Test
	public void buyNowWithCoinEndsTheAuctionAndMailsTheItem() throws Exception {
		State.Auction a = auctionOf("2003", 100002);
		Activity info = detail(a);
		// Buy-now sets the status to 1, takes 500000 from 2001 (5000000 down to 4500000) and mails
		// item 100002 to 2001. The second confirm accepts the success alert, which opens the
		// mailbox.
		info.findViewById(R.id.btnBuyNow).performClick();
		ExchangeTradeTest.confirm();
		assertTrue(AppHarness.waitForAlert(info.getString(R.string.exchange_itembuy_success)));
		assertEquals(1, a.status);
		assertEquals(4500000L, state.characters.get("2001").coin);
		assertTrue(state.mails.stream().anyMatch(m -> m.toCharacterID.equals("2001") && !m.items.isEmpty() && m.items.get(0).itemID == 100002));
		ExchangeTradeTest.confirm();
		assertEquals(MailListActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buyNowWithoutCoinIsRefused() throws Exception {
		// The server copy and the session copy are both set to 1000, so the refusal leaves the
		// auction at status 0.
		state.characters.get("2001").coin = 1000L;
		garberex.dragonnest.preference.LoginSession.characterCoin = 1000L;
		State.Auction a = auctionOf("2003", 100002);
		Activity info = detail(a);
		info.findViewById(R.id.btnBuyNow).performClick();
		assertEquals(info.getString(R.string.exchange_nomoney), AppHarness.alert());
		assertEquals(0, a.status);
	}

	@Test
	public void wishIsAddedListedAndRemoved() throws Exception {
		// 2004's Jade Necklace is wished from its detail, listed from the hub, then removed by a
		// long press and a confirm. The server's wish list for 2001 must empty, and the empty view
		// must show.
		State.Auction a = auctionOf("2004", 300011);
		Activity info = detail(a);
		info.findViewById(R.id.btnWishitem).performClick();
		assertTrue(AppHarness.waitForAlert(info.getString(R.string.auction_wishitem_reg_confirm)));
		Activity hub = AppHarness.start(AuctionMainActivity.class, null);
		hub.findViewById(R.id.btnWishAuctionItem).performClick();
		Activity wishes = AppHarness.next(hub, 2000);
		assertTrue(wishes instanceof AutcionWishtItemListActivity);
		ListView list = ExchangeTest.loaded(wishes, R.id.lvItem, 1);
		assertEquals("Jade Necklace", ((AuctionItemDataSet) list.getAdapter().getItem(0)).itemname);
		// The long-click listener is called directly for row 0, with a null view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ExchangeTradeTest.confirm();
		assertTrue(AppHarness.waitFor(() -> state.auctionWishes.get("2001").isEmpty(), 10000));
		assertFalse(state.auctionWishes.get("2001").contains(a.auctionID));
		assertTrue(AppHarness.waitFor(() -> wishes.findViewById(R.id.list_empty).isShown(), 10000));
	}
}
