/*
 * Checks the exchange browsing screens of a logged-in account against seeded server listings. The
 * tests cover the home counts and categories, category tabs paged twenty rows at a time, name and
 * rank search, the catalogue search, item details with a price chart, adding a wish, and the two
 * statistics rankings. The static helpers loaded, text and distinct are shared with the other test
 * classes, which call them to wait for lists and read views.
 */
package garberex.dragonnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.exchange.ExchangeItemListActivity;
import garberex.dragonnest.exchange.ExchangeItemSearchActivity;
import garberex.dragonnest.exchange.ExchangeListActivity;
import garberex.dragonnest.exchange.ExchangeMainActivity;
import garberex.dragonnest.exchange.ItemInfoActivity;
import garberex.dragonnest.exchange.ItemSearchActivity;
import garberex.dragonnest.exchange.StatisticListActivity;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
	private Activity menu;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		menu = AppHarness.loggedIn();
	}

	/**
	 * Waits up to 10000 ms for the list to have an adapter with at least atLeast rows. The wait's
	 * result is ignored, so a list that never fills is still returned and the caller's own
	 * assertions then fail.
	 */
	static ListView loaded(Activity a, int listId, int atLeast) {
		ListView list = (ListView) a.findViewById(listId);
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= atLeast, 10000);
		return list;
	}

	/**
	 * Returns the text of the TextView with the given id as a String.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsCountsAndCategories() throws Exception {
		menu.findViewById(R.id.btnMenuExchange).performClick();
		Activity home = AppHarness.next(menu, 2000);
		assertTrue(home instanceof ExchangeMainActivity);
		// The counts load asynchronously; contains is used because the label may hold text around
		// the number, here 2 registered listings and 1 to settle.
		assertTrue(AppHarness.waitFor(() -> text(home, R.id.txtTradeItemReg).contains("2"), 10000));
		assertTrue(text(home, R.id.txtTradeItemCal).contains("1"));
		assertTrue(AppHarness.waitFor(() -> text(home, R.id.txtWishItemCount).equals("0"), 10000));
		assertEquals("Weapons", text(home, R.id.txtCategory01));
		assertEquals("Materials", text(home, R.id.txtCategory04));
		assertEquals(View.VISIBLE, home.findViewById(R.id.btnCategory04).getVisibility());
		// Category slot 4 is visible and slot 5 is gone, so the home screen shows only as many
		// category buttons as the seeded data has categories.
		assertEquals(View.GONE, home.findViewById(R.id.btnCategory05).getVisibility());
	}

	@Test
	public void categoryBrowsePagesTwentyAtATime() throws Exception {
		Activity home = AppHarness.start(ExchangeMainActivity.class, null);
		AppHarness.idle(500);
		home.findViewById(R.id.btnCategory01).performClick();
		Activity browse = AppHarness.next(home, 2000);
		assertTrue(browse instanceof ExchangeListActivity);
		TabHost tabs = (TabHost) browse.findViewById(android.R.id.tabhost);
		// A tab tagged category_3 must exist, next to the category_0 tab that is read below.
		assertTrue(shadowOf(tabs).getSpecByTag("category_3") != null);
		Intent all = shadowOf(shadowOf(tabs).getSpecByTag("category_0")).getContentAsIntent();
		// The category_0 tab's intent carries every subcategory key joined by commas, "11,12,13",
		// so it lists all three.
		assertEquals("11,12,13", all.getStringExtra("categoryKey"));
		// The tab's content intent is started directly through the harness, so the list can be
		// inspected as its own activity.
		Activity items = AppHarness.start(ExchangeItemListActivity.class, all);
		ListView list = loaded(items, R.id.lvItem, 20);
		TextView count = (TextView) list.findViewById(R.id.txtListCount);
		// The first page shows 20 of the 26 matching listings, and the count label reads "20 /
		// 26".
		assertTrue(count.getText().toString(), count.getText().toString().contains("20 / 26"));
		// Distinct trade ids are counted instead of using the adapter count, so footer rows and
		// repeated rows do not inflate the result.
		assertEquals(20, distinct(list, ItemDataSet.class, d -> d.tradeID).size());
		list.findViewById(R.id.btnMore).performClick();
		// Pressing More fetches the remaining 6 listings, bringing the distinct total to 26.
		assertTrue(AppHarness.waitFor(() -> distinct(list, ItemDataSet.class, d -> d.tradeID).size() == 26, 10000));
	}

	/** the distinct rows of this type a list shows, told apart by their key */
	static <T> java.util.Set<String> distinct(ListView list, Class<T> type, java.util.function.Function<T, String> key) {
		java.util.Set<String> keys = new java.util.HashSet<String>();
		// Rows of other types are skipped and a repeated key is counted once; rows with tradeIDs
		// 5, 5 and 6 give a set of size 2.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (type.isInstance(list.getAdapter().getItem(i))) keys.add(key.apply(type.cast(list.getAdapter().getItem(i))));
		}
		return keys;
	}

	@Test
	public void searchFiltersByNameAndRefusesShortNames() throws Exception {
		Activity search = AppHarness.start(ExchangeItemSearchActivity.class, null);
		((EditText) search.findViewById(R.id.txtItemName)).setText("S");
		search.findViewById(R.id.btnItemSearch).performClick();
		// A one-letter name is refused with the itemsearch_length2 toast.
		assertEquals(search.getString(R.string.itemsearch_length2), ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.txtItemName)).setText("Ruby Ring");
		search.findViewById(R.id.btnItemSearch).performClick();
		ListView list = loaded(search, R.id.lvSearchItem, 1);
		// Exactly one listing is named Ruby Ring, so the name filter returns a single distinct
		// trade.
		assertEquals(1, distinct(list, ItemDataSet.class, d -> d.tradeID).size());
		assertEquals("Ruby Ring", ((ItemDataSet) list.getAdapter().getItem(0)).itemname);
	}

	@Test
	public void searchFiltersByRank() throws Exception {
		Activity search = AppHarness.start(ExchangeItemSearchActivity.class, null);
		search.findViewById(R.id.btnItemSearchPop).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		((CheckBox) dlg.findViewById(R.id.cbRankRare)).setChecked(true);
		dlg.findViewById(R.id.btnOk).performClick();
		// Idling lets the dialog's OK handler apply the rare filter before the search runs.
		AppHarness.idle(200);
		((EditText) search.findViewById(R.id.txtItemName)).setText("Sword");
		search.findViewById(R.id.btnItemSearch).performClick();
		ListView list = loaded(search, R.id.lvSearchItem, 1);
		int rows = 0;
		// "Sword" matches several names, but with the rare filter on, every item row must be Flame
		// Sword, and there must be eight of them.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof ItemDataSet) {
				assertEquals("Flame Sword", ((ItemDataSet) row).itemname);
				rows++;
			}
		}
		assertEquals(8, rows);
	}

	@Test
	public void catalogueSearchesTheGameDatabase() throws Exception {
		Activity catalogue = AppHarness.start(ItemSearchActivity.class, null);
		((EditText) catalogue.findViewById(R.id.txtItemName)).setText("Ring");
		catalogue.findViewById(R.id.btnItemSearch).performClick();
		// The catalogue search for "Ring" must return at least two rows, with Ruby Ring first.
		ListView list = loaded(catalogue, R.id.lvSearchItem, 2);
		assertEquals("Ruby Ring", ((ItemDataSet) list.getAdapter().getItem(0)).itemname);
	}

	private Activity infoOf(long tradeID, int itemID) {
		// Puts tradeID and itemID as String extras and starts ItemInfoActivity through the
		// harness.
		Intent intent = new Intent(menu, ItemInfoActivity.class).putExtra("tradeID", Long.toString(tradeID)).putExtra("itemID", Integer.toString(itemID));
		return AppHarness.start(ItemInfoActivity.class, intent);
	}

	@Test
	public void itemInfoShowsTheListingAndItsChart() throws Exception {
		// Picks the seeded listing for item 300002; get throws if no such listing exists.
		dnserver.State.Listing l = AppHarness.server.state.listings.stream().filter(x -> x.itemID == 300002).findFirst().get();
		Activity info = infoOf(l.tradeID, 300002);
		assertTrue(AppHarness.waitFor(() -> text(info, R.id.txtItemName).equals("Ruby Ring"), 10000));
		assertEquals("Dax", text(info, R.id.txtSeller));
		info.findViewById(R.id.btnStatistic).performClick();
		LinearLayout chart = (LinearLayout) info.findViewById(R.id.chart);
		// Pressing the statistics button loads the chart asynchronously into the chart layout; its
		// first child must hold three series.
		assertTrue(AppHarness.waitFor(() -> chart.getChildCount() > 0, 10000));
		assertEquals(3, ((GraphicalView) chart.getChildAt(0)).getDataset().getSeriesCount());
	}

	@Test
	public void wishAddStoresTheItem() throws Exception {
		dnserver.State.Listing l = AppHarness.server.state.listings.stream().filter(x -> x.itemID == 300002).findFirst().get();
		Activity info = infoOf(l.tradeID, 300002);
		AppHarness.waitFor(() -> text(info, R.id.txtItemName).equals("Ruby Ring"), 10000);
		info.findViewById(R.id.btnWishitem).performClick();
		assertTrue(AppHarness.waitForAlert(info.getString(R.string.exchange_wishitem_reg_success)));
		// The test expects exactly one wish afterwards, which relies on the account having no
		// seeded wishes, as the home screen's wish count of "0" also shows.
		assertEquals(1, AppHarness.server.state.wishes.size());
		assertEquals(300002, AppHarness.server.state.wishes.get(0).itemID);
	}

	@Test
	public void statisticsListsBothRankings() throws Exception {
		Activity stats = AppHarness.start(StatisticListActivity.class, null);
		ListView list = loaded(stats, R.id.list_view, 5);
		ItemDataSet popular = (ItemDataSet) list.getAdapter().getItem(0);
		// The default spinner selection ranks Iron Sword first; selection 1 switches to the other
		// ranking, where Ruby Ring comes first.
		assertEquals("Iron Sword", popular.itemname);
		Spinner spin = (Spinner) stats.findViewById(R.id.statisticList);
		spin.setSelection(1);
		// The wait's result is ignored here; the assertion on the next line makes the actual
		// check.
		AppHarness.waitFor(() -> "Ruby Ring".equals(((ItemDataSet) list.getAdapter().getItem(0)).itemname), 10000);
		assertEquals("Ruby Ring", ((ItemDataSet) list.getAdapter().getItem(0)).itemname);
		shadowOf(list).performItemClick(0);
		Activity info = AppHarness.next(stats, 2000);
		assertTrue(AppHarness.waitFor(() -> text(info, R.id.txtItemName).equals("Ruby Ring"), 10000));
		// An item opened from the statistics list is not a particular listing, so no seller is
		// shown.
		assertEquals(View.GONE, info.findViewById(R.id.txtSeller).getVisibility());
	}
}
