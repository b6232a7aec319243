/*
 * Exercises the social screens: the talk host with its friend, guild and message tabs, the guild
 * news post and the character picker. talk() opens the host from the menu and waits until the
 * first download has filled the app's local tables. Tab screens are then started as children from
 * the tab Intents, and their list callbacks are invoked by hand. Results are checked in three
 * places: the SQLite tables through count, the expandable list adapters, and the Intents the
 * screens start.
 */
package garberex.dragonnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import garberex.dragonnest.community.FriendListActivity;
import garberex.dragonnest.community.GuildNewsActivity;
import garberex.dragonnest.community.GuildUserListActivity;
import garberex.dragonnest.community.MessageActivity;
import garberex.dragonnest.community.TalkActivity;
import garberex.dragonnest.community.UserListActivity;
import garberex.dragonnest.community.UserSelectActivity;
import garberex.dragonnest.database.DBAppHelper;
import garberex.dragonnest.dataset.CharacterDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	private Activity menu;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		menu = AppHarness.loggedIn();
	}

	/**
	 * Returns the row count of a table in the app database. The table name is concatenated into
	 * the SQL, so only the fixed names used in these tests are passed.
	 */
	static int count(String table) {
		Cursor c = DBAppHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().rawQuery("select count(*) from " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private TalkActivity talk() throws Exception {
		menu.findViewById(R.id.btnMenuFriend).performClick();
		Activity talk = AppHarness.next(menu, 2000);
		assertTrue(talk instanceof TalkActivity);
		TabHost tabs = (TabHost) talk.findViewById(android.R.id.tabhost);
		// Ready once the guild table has rows and the message tab is registered. The wait's result
		// is not checked, so the asserts that follow are what fail on a timeout.
		AppHarness.waitFor(() -> count("guilduserlistTB") > 0 && shadowOf(tabs).getSpecByTag("message") != null, 10000);
		return (TalkActivity) talk;
	}

	private Intent tab(Activity host, String tag) {
		TabHost tabs = (TabHost) host.findViewById(android.R.id.tabhost);
		return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
	}

	/**
	 * Sums child rows over every group, and returns 0 while the adapter is absent.
	 */
	static int children(ExpandableListView list) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		int n = 0;
		for (int g = 0; a != null && g < a.getGroupCount(); g++) n += a.getChildrenCount(g);
		return n;
	}

	@Test
	public void firstVisitStoresFriendsAndGuild() throws Exception {
		talk();
		// The first visit stores 3 friends, 3 guild members and one guild record.
		assertEquals(3, count("friendlistTB"));
		assertEquals(3, count("guilduserlistTB"));
		assertEquals(1, count("guildInfoTB"));
	}

	@Test
	public void friendsAreGroupedAndFilteredAndOpenAChat() throws Exception {
		TalkActivity talk = talk();
		Activity friends = AppHarness.startChild(talk, FriendListActivity.class, tab(talk, "friend"));
		ExpandableListView list = (ExpandableListView) friends.findViewById(R.id.lvfriend);
		// Three friends fall into two groups. The not-connected filter then leaves only Cora.
		assertTrue(AppHarness.waitFor(() -> children(list) == 3, 10000));
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// onTabChanged is called by hand, as a tab switch would call it, before the host's filter
		// button is pressed.
		talk.onTabChanged("friend");
		talk.findViewById(R.id.btnNoConnectFilter).performClick();
		Activity connected = friends;
		ExpandableListView online = list;
		assertTrue(AppHarness.waitFor(() -> children(online) == 1, 10000));
		CharacterDataSet cora = (CharacterDataSet) online.getExpandableListAdapter().getChild(0, 0);
		assertEquals("Cora", cora.characterName);
		((FriendListActivity) connected).onChildClick(online, null, 0, 0, 0);
		Intent chat = started(connected, talk);
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2003", chat.getStringExtra("characterID"));
	}

	@Test
	public void guildMembersAreGroupedByRole() throws Exception {
		TalkActivity talk = talk();
		TabHost tabs = (TabHost) talk.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		Activity guild = AppHarness.startChild(talk, GuildUserListActivity.class, tab(talk, "guild"));
		ExpandableListView list = (ExpandableListView) guild.findViewById(R.id.lvfriend);
		// The three members sit in three role groups. The first child is Dax, with roleCode 0.
		assertTrue(AppHarness.waitFor(() -> children(list) == 3, 10000));
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		CharacterDataSet master = (CharacterDataSet) list.getExpandableListAdapter().getChild(0, 0);
		assertEquals("Dax", master.characterName);
		assertEquals(0, master.roleCode);
	}

	/** The screen a tab's activity started, wherever the host recorded it. */
	static Intent started(Activity child, Activity host) {
		Intent i = shadowOf(child).getNextStartedActivity();
		return i != null ? i : shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void guildNewsPostIsStoredAndSent() throws Exception {
		// The push connection is started before the host opens, so the sent post can be found in
		// pushFrames.
		AppHarness.startPush();
		TalkActivity talk = talk();
		Activity guild = AppHarness.startChild(talk, GuildUserListActivity.class, tab(talk, "guild"));
		ExpandableListView list = (ExpandableListView) guild.findViewById(R.id.lvfriend);
		assertTrue(AppHarness.waitFor(() -> children(list) == 3, 10000));
		guild.findViewById(R.id.btnGuildNews).performClick();
		Intent news = started(guild, talk);
		Activity post = AppHarness.start(GuildNewsActivity.class, news);
		// The news screen shows the stored guild notice. The post must appear in a push frame
		// within 15 s and be stored in messageTB.
		assertEquals("Raid on Friday at 21:00.", ExchangeTest.text(post, R.id.txtGuildNotice));
		((EditText) post.findViewById(R.id.message_txt)).setText("See you at the raid");
		post.findViewById(R.id.btnMessageSend).performClick();
		assertTrue(AppHarness.waitFor(() -> AppHarness.pushFrames().stream().anyMatch(f -> f.contains("See you at the raid")), 15000));
		assertTrue(count("messageTB") > 0);
	}

	@Test
	public void userPickerOpensAChatWithTheChosenCharacters() throws Exception {
		TalkActivity talk = talk();
		talk.findViewById(R.id.btnUserSeleter).performClick();
		Intent pick = shadowOf((Activity) talk).getNextStartedActivity();
		Activity picker = AppHarness.start(UserSelectActivity.class, pick);
		TabHost tabs = (TabHost) picker.findViewById(android.R.id.tabhost);
		// The picker's first tab is started as a child so its list can be used.
		Intent first = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
		Activity users = AppHarness.startChild(picker, UserListActivity.class, first);
		ExpandableListView list = (ExpandableListView) users.findViewById(R.id.lvfriend);
		assertTrue(AppHarness.waitFor(() -> children(list) > 0, 10000));
		CharacterDataSet chosen = (CharacterDataSet) list.getExpandableListAdapter().getChild(0, 0);
		((UserListActivity) users).onChildClick(list, list.getExpandableListAdapter().getChildView(0, 0, false, null, list), 0, 0, 0);
		AppHarness.idle(300);
		picker.findViewById(R.id.btnConfirm).performClick();
		// The picker's result code and Intent are delivered to the host with receiveResult. The
		// host then starts a chat whose characterIDs list holds only the chosen id.
		shadowOf((Activity) talk).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Intent chat = shadowOf((Activity) talk).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(java.util.Collections.singletonList(chosen.characterID), chat.getStringArrayListExtra("characterIDs"));
		assertEquals("Cora", chosen.characterName);
	}
}
