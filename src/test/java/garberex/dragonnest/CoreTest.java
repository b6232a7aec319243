/*
 * Exercises the app's local storage, push socket and price chart under Robolectric. Each test
 * first resets the harness and then works against the Robolectric application context. The tests
 * check that account rows are filtered by region code and that chat text is stored encrypted but
 * read back plain. They also check that the game database reopens after it is closed, that the
 * push socket connects and leaves a unique key in preferences, and that the line chart is built
 * from a week of prices.
 */
package garberex.dragonnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.LinearLayout;

import garberex.dragonnest.common.ItemStatisticChart;
import garberex.dragonnest.database.DBAppHelper;
import garberex.dragonnest.database.DBGameHelper;
import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.database.DNAppDBManager;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.MarkeyPrices;
import garberex.dragonnest.dataset.MessageDataSet;
import garberex.dragonnest.parser.MessageListParser;
import garberex.dragonnest.preference.PrefManager;
import garberex.dragonnest.service.DoorsWebSocket;

import java.util.ArrayList;
import java.util.Date;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		// The reset must come before the context is taken, so each test starts from freshly seeded
		// server state and empty local databases.
		AppHarness.reset();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void appDatabaseStoresAndReadsAnAccount() throws Exception {
		DNAppDBManager db = DNAppDBManager.getInstance(context);
		// Two accounts with different region codes, KOR and JPN, are inserted so that
		// GetAuthAccount("KOR") returning a count of exactly 1 proves the region filter works.
		assertTrue(db.InsertAuthAccount("1", "Local", "1001", "hero01", 1, "Altera", "2001", "Aiden", 60, 23, "KOR") > 0);
		db.InsertAuthAccount("1", "Local", "1002", "mage02", 1, "Altera", "2003", "Cora", 55, 17, "JPN");
		Cursor c = db.GetAuthAccount("KOR");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("hero01", c.getString(c.getColumnIndex("accountName")));
		c.close();
	}

	@Test
	public void chatTextIsStoredEncryptedAndReadBackPlain() throws Exception {
		DNAppChatDBManager chat = DNAppChatDBManager.getInstance(context);
		long idx = chat.InsertMessageRow("1", "1001", "2001", "2003", "Cora", 17, 0, "hello there", null, "N", 7, 0);
		assertTrue(idx > 0);
		SQLiteDatabase db = DBAppHelper.getInstance(context).getWritableDatabase();
		// Reads the row straight from messageTB, bypassing the manager, so the stored column can
		// be compared with the text that was passed in.
		Cursor raw = db.rawQuery("select msg, isenc from messageTB where Idx = ?", new String[] { Long.toString(idx) });
		raw.moveToFirst();
		// A stored msg that differs from the input, together with isenc "Y", shows that the
		// manager encrypted the text on insert.
		assertNotEquals("hello there", raw.getString(0));
		assertEquals("Y", raw.getString(1));
		raw.close();
		// The query uses the same character id 2001 and value 7 that were inserted, and the parser
		// returns the text decoded, so the first row reads "hello there" again.
		EyeResultSet read = new MessageListParser().parse(chat.GetMessageDBData("2001", 7), context);
		ArrayList<EyeBaseDataSet> rows = read.getDataSetList();
		assertEquals("hello there", ((MessageDataSet) rows.get(0)).msg);
	}

	@Test
	public void gameDatabaseReopensAfterItIsClosed() throws Exception {
		AppHarness.toMenu();
		// finalize closes the helper; the next getInstance must hand back a working database whose
		// tableVer row matches the server's resource version, which toMenu caused to be loaded.
		DBGameHelper.getInstance(context).finalize();
		Cursor c = DBGameHelper.getInstance(context).getReadableDatabase().rawQuery("select version from tableVer", null);
		assertTrue(c.moveToFirst());
		assertEquals(AppHarness.server.state.resourceVersion, c.getInt(0));
		c.close();
	}

	@Test
	public void pushSocketOpensAgainstTheStandIn() throws Exception {
		AppHarness.loggedIn();
		DoorsWebSocket socket = new DoorsWebSocket(context);
		socket.DoorsConnect();
		// The connection is made asynchronously, so the test polls getIsWebsocketConnect for up to
		// 10000 ms and asserts the boolean that comes back.
		assertTrue(AppHarness.waitFor(socket::getIsWebsocketConnect, 10000));
		// A successful connection must leave a non-empty unique key in preferences.
		assertTrue(PrefManager.getInstance().getUnikeyID(context).length() > 0);
		socket.DoorsDisConnect();
	}

	@Test
	public void statisticChartDrawsItsSeries() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(activity);
		ArrayList<EyeBaseDataSet> days = new ArrayList<EyeBaseDataSet>();
		// Builds seven days that are 86400000 ms (one day) apart, with every price rising by 10000
		// per day: minimums run from 200000 to 260000 and maximums from 400000 to 460000.
		for (int i = 0; i < 7; i++) {
			MarkeyPrices p = new MarkeyPrices();
			p.tradeDate = new Date(1765000000000L + i * 86400000L);
			p.minPrice = 200000 + i * 10000;
			p.maxPrice = 400000 + i * 10000;
			p.averagePrice = 300000 + i * 10000;
			days.add(p);
		}
		// The bounds 200000 and 460000 are the lowest minimum and the highest maximum of the seven
		// days.
		new ItemStatisticChart(activity, activity, layout).PrintLineChart(days, 200000, 460000);
		GraphicalView chart = (GraphicalView) layout.getChildAt(0);
		// The chart view is the layout's first child; it must hold three series of seven points
		// each, one point per day.
		assertEquals(3, chart.getDataset().getSeriesCount());
		assertEquals(7, chart.getDataset().getSeriesAt(0).getItemCount());
		// prices above 1 G are drawn in gold units
		assertEquals(20.0, chart.getDataset().getSeriesAt(0).getY(0), 0.001);
	}
}
