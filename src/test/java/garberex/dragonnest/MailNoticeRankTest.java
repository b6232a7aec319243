/*
 * Covers the mailbox, notice and ranking screens of a logged-in account against the harness
 * server's seeded state. The mail tests list the character's mails, mark a mail read when it is
 * opened, and take attached coin exactly once. The notice test pages through a tab and opens one
 * notice. The rank test switches between class filters and opens a ranked character.
 */
package garberex.dragonnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.MailListDataSet;
import garberex.dragonnest.dataset.NoticeDataSet;
import garberex.dragonnest.mailbox.MailInfoActivity;
import garberex.dragonnest.mailbox.MailListActivity;
import garberex.dragonnest.notice.NoticeActivity;
import garberex.dragonnest.notice.NoticeInfoActivity;
import garberex.dragonnest.notice.NoticeListActivity;
import garberex.dragonnest.rank.RankListActivity;
import garberex.dragonnest.setting.MyCharacterInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dnserver.State;

@RunWith(RobolectricTestRunner.class)
public class MailNoticeRankTest {
	private Activity menu;
	private State state;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		menu = AppHarness.loggedIn();
		state = AppHarness.server.state;
	}

	private ListView mails() throws Exception {
		// Opens the mail list from the menu and waits for at least two rows.
		menu.findViewById(R.id.btnMenuMail).performClick();
		Activity list = AppHarness.next(menu, 2000);
		assertTrue(list instanceof MailListActivity);
		return ExchangeTest.loaded(list, R.id.list_view, 2);
	}

	private Activity open(ListView list, String subject) throws Exception {
		// Clicks the first mail row whose subject matches; the next activity is then returned once
		// its message text has loaded.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof MailListDataSet && subject.equals(((MailListDataSet) row).subject)) {
				shadowOf(list).performItemClick(i);
				break;
			}
		}
		Activity info = AppHarness.next((Activity) list.getContext(), 2000);
		AppHarness.waitFor(() -> ExchangeTest.text(info, R.id.txtMessage).length() > 0, 10000);
		return info;
	}

	@Test
	public void mailListShowsTheCharactersMails() throws Exception {
		ListView list = mails();
		// Thanks is listed before Welcome.
		assertEquals("Thanks", ((MailListDataSet) list.getAdapter().getItem(0)).subject);
		assertEquals("Welcome", ((MailListDataSet) list.getAdapter().getItem(1)).subject);
	}

	@Test
	public void readingAMailShowsItAndMarksItRead() throws Exception {
		Activity info = open(mails(), "Thanks");
		assertEquals("Thanks for the help yesterday!", ExchangeTest.text(info, R.id.txtMessage));
		// Opening the mail sets its read flag on the server.
		assertTrue(state.mails.stream().filter(m -> m.subject.equals("Thanks")).findFirst().get().read);
	}

	@Test
	public void attachedCoinIsTakenOnceAndNotTwice() throws Exception {
		Activity info = open(mails(), "Welcome");
		// The Welcome mail has one attachment row.
		assertEquals(1, ((ListView) info.findViewById(R.id.lvItem)).getAdapter().getCount());
		info.findViewById(R.id.btnCoinReceive).performClick();
		ExchangeTradeTest.confirm();
		assertTrue(AppHarness.waitForAlert(info.getString(R.string.common_success)));
		// Taking the coin raises it from 5000000 to 5250000, so 250000 was attached.
		assertEquals(5250000L, state.characters.get("2001").coin);
		assertTrue(AppHarness.waitFor(() -> info.findViewById(R.id.btnCoinReceive).getVisibility() != View.VISIBLE, 10000));
		// Reopens state.mails.get(0) in a new screen; the receive button must stay hidden there,
		// so the coin cannot be taken a second time.
		Intent again = new Intent(menu, MailInfoActivity.class).putExtra("mailID", Long.toString(state.mails.get(0).mailID));
		Activity second = AppHarness.start(MailInfoActivity.class, again);
		AppHarness.waitFor(() -> ExchangeTest.text(second, R.id.txtMessage).length() > 0, 10000);
		assertTrue(second.findViewById(R.id.btnCoinReceive).getVisibility() != View.VISIBLE);
	}

	@Test
	public void noticeTabsPagingAndOneNotice() throws Exception {
		menu.findViewById(R.id.btnMenuNoti).performClick();
		Activity tabs = AppHarness.next(menu, 2000);
		assertTrue(tabs instanceof NoticeActivity);
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		Intent first = shadowOf(shadowOf(host).getSpecByTag(host.getCurrentTabTag())).getContentAsIntent();
		// The first tab lists notices of type code 1.
		assertEquals(1, first.getIntExtra("noticeTypeCode", 0));
		Activity list = AppHarness.startChild(tabs, NoticeListActivity.class, first);
		ListView view = ExchangeTest.loaded(list, R.id.lvItem, 20);
		view.findViewById(R.id.btnMore).performClick();
		// More loads the rest of the notices, at least 23 in all.
		assertTrue(AppHarness.waitFor(() -> view.getAdapter().getCount() >= 23, 10000));
		shadowOf(view).performItemClick(0);
		Activity notice = AppHarness.next(list, 2000);
		assertTrue(notice instanceof NoticeInfoActivity);
		WebView web = (WebView) notice.findViewById(R.id.webviewContent);
		assertTrue(AppHarness.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000));
		// The first row opens notice number 23, so the list starts with the highest-numbered
		// notice.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Notice number 23"));
	}

	@Test
	public void rankingByAbilityAndByClassOpensARankedCharacter() throws Exception {
		menu.findViewById(R.id.btnMenuRank).performClick();
		Activity rank = AppHarness.next(menu, 2000);
		assertTrue(rank instanceof RankListActivity);
		ListView list = ExchangeTest.loaded(rank, R.id.list_view, 5);
		// Dax ranks first, and the account's own rank shows as "2".
		assertEquals("Dax", ((CharacterDataSet) list.getAdapter().getItem(0)).characterName);
		assertTrue(AppHarness.waitFor(() -> ExchangeTest.text(rank, R.id.txtMyRank).equals("2") && rank.findViewById(R.id.txtMyRank).isShown(), 10000));
		((Spinner) rank.findViewById(R.id.jobList)).setSelection(2);
		// Under class selection 2 the account's own rank is hidden and the description label is
		// shown instead.
		assertTrue(AppHarness.waitFor(() -> !rank.findViewById(R.id.txtMyRank).isShown() && rank.findViewById(R.id.txtMyRankDesc).isShown(), 10000));
		((Spinner) rank.findViewById(R.id.jobList)).setSelection(1);
		// Class selection 1 leaves a single row, Aiden.
		assertTrue(AppHarness.waitFor(() -> AuctionManageTest.rows(list) == 1, 10000));
		assertEquals("Aiden", ((CharacterDataSet) list.getAdapter().getItem(0)).characterName);
		shadowOf(list).performItemClick(0);
		// Clicking a row opens MyCharacterInfoActivity with that character's id, 2001.
		Intent open = shadowOf(rank).getNextStartedActivity();
		assertEquals(MyCharacterInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2001", open.getStringExtra("characterID"));
		((Spinner) rank.findViewById(R.id.jobList)).setSelection(5);
		// Class selection 5 has no ranked characters, so the empty label is shown and the list is
		// hidden.
		assertTrue(AppHarness.waitFor(() -> rank.findViewById(R.id.list_empty).isShown() && !list.isShown(), 10000));
	}
}
