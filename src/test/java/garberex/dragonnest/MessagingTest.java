/*
 * Drives the app's chat screens in Robolectric against the push server that AppHarness starts,
 * with a second WebSocket client playing the other character, Cora (ID 2003). Outgoing messages
 * are checked in what Cora's client receives and in messageTB. Incoming ones are checked in the
 * chat list, the room list and the notification panel. setUp must log in and start the push server
 * before Cora connects. groupID reads the server's shared push state under its lock, and tearDown
 * closes Cora's socket after each test.
 */
package garberex.dragonnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import garberex.dragonnest.community.MessageActivity;
import garberex.dragonnest.community.MessageListActivity;
import garberex.dragonnest.community.TalkActivity;
import garberex.dragonnest.database.DBAppHelper;
import garberex.dragonnest.dataset.ChatRoomDataSet;
import garberex.dragonnest.dataset.MessageDataSet;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
	private Activity menu;
	/**
	 * Connected in setUp and closed in tearDown, so each test gets a fresh peer.
	 */
	private PeerDevice cora;

	/** Cora's own phone: another client of the push stand-in, speaking the same protocol. */
	static class PeerDevice extends WebSocketClient {
		/**
		 * Synchronized because onMessage adds frames on the client's own thread while the test
		 * thread reads them through got.
		 */
		final List<String> frames = Collections.synchronizedList(new ArrayList<String>());

		/**
		 * The character ID goes into the connect URI's query, which is how this client is bound to
		 * a character on the server.
		 */
		PeerDevice(String characterID) throws Exception {
			super(new URI("ws://127.0.0.1:18081//chat.ashx?pID=1&cIDs=" + characterID + "&aID=0&unikeyID=&eC=0"));
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
		}

		@Override
		public void onMessage(String message) {
			// Every text frame is kept, so later checks can look for a text anywhere in the
			// history.
			frames.add(message);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
		}

		@Override
		public void onError(Exception ex) {
		}

		boolean got(String text) {
			// Streaming a synchronized list is not locked by the wrapper, so the lock on the list
			// itself is held while it is scanned.
			synchronized (frames) {
				return frames.stream().anyMatch(f -> f.contains(text));
			}
		}

		/**
		 * Sends a chat frame whose body is itself a JSON string, hence the escaped quotes. The
		 * sender is fixed as Cora (2003) and `to` is the receiving character ID. The text goes in
		 * unescaped.
		 */
		void chat(String to, String text) {
			send("{\"protocolID\":0,\"transactionID\":5,\"body\":\"{\\\"sendCharacterID\\\":2003,\\\"sendCharacterName\\\":\\\"Cora\\\",\\\"recvCharacterID\\\":" + to + ",\\\"msg\\\":\\\"" + text + "\\\"}\"}");
		}
	}

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		menu = AppHarness.loggedIn();
		// Must come before the peer connects, since connectBlocking needs the server listening.
		AppHarness.startPush();
		cora = new PeerDevice("2003");
		cora.connectBlocking();
	}

	@After
	public void tearDown() throws Exception {
		cora.closeBlocking();
	}

	/**
	 * Returns the msg field of each row in the chat list, in adapter order. It is empty while the
	 * list has no adapter, so waitFor can poll it before the chat has loaded.
	 */
	static List<String> messagesIn(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.message_list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			texts.add(((MessageDataSet) list.getAdapter().getItem(i)).msg);
		}
		return texts;
	}

	private Intent coraRoom() {
		// The characterID and characterName extras open a one-to-one room with Cora.
		return new Intent(menu, MessageActivity.class).putExtra("characterID", "2003").putExtra("characterName", "Cora");
	}

	private Activity chatWithCora() {
		return AppHarness.start(MessageActivity.class, coraRoom());
	}

	@Test
	public void twoCharactersExchangeAMessage() throws Exception {
		Activity chat = chatWithCora();
		((EditText) chat.findViewById(R.id.message_txt)).setText("hello Cora");
		chat.findViewById(R.id.btnMessageSend).performClick();
		// The first wait proves the frame reached Cora. The second proves the row was stored with
		// sendResult 'Y'.
		assertTrue(AppHarness.waitFor(() -> cora.got("hello Cora"), 10000));
		assertTrue(AppHarness.waitFor(() -> CommunityTest.count("messageTB where sendResult = 'Y'") == 1, 10000));
		// 2001 is the logged-in character that this chat belongs to.
		cora.chat("2001", "hi Aiden");
		assertTrue(AppHarness.waitFor(() -> messagesIn(chat).contains("hi Aiden"), 10000));
		assertTrue(messagesIn(chat).contains("hello Cora"));
		// The same text is sent twice, and the wait needs both rows to show, so a repeat is not
		// dropped as a duplicate.
		cora.chat("2001", "hi Aiden");
		assertTrue(AppHarness.waitFor(() -> messagesIn(chat).stream().filter("hi Aiden"::equals).count() == 2, 10000));
		// the same text is stored under a different ciphertext each time
		assertEquals(CommunityTest.count("messageTB"), CommunityTest.count("(select distinct msg from messageTB)"));
	}

	@Test
	public void tooLongMessagesAreRefused() throws Exception {
		Activity chat = chatWithCora();
		StringBuilder text = new StringBuilder();
		// Builds a 61-character message; the test expects the over-length toast instead of a send.
		for (int i = 0; i < 61; i++) text.append('a');
		((EditText) chat.findViewById(R.id.message_txt)).setText(text.toString());
		chat.findViewById(R.id.btnMessageSend).performClick();
		assertEquals(chat.getString(R.string.community_send_message_over), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** the group the push stand-in created, or 0 */
	static long groupID() {
		// Locks the server's push state because its threads add groups while the test reads them.
		synchronized (AppHarness.server.state.push) {
			// Returns the first group key in the map, or 0 when no group exists yet; callers treat
			// 0 as not created.
			return AppHarness.server.state.push.groups.keySet().stream().findFirst().orElse(0L);
		}
	}

	@Test
	public void groupIsCreatedJoinedAndLeft() throws Exception {
		// Opening the friend area first loads friendlistTB (three rows) before the group chat is
		// started.
		menu.findViewById(R.id.btnMenuFriend).performClick();
		AppHarness.next(menu, 2000);
		assertTrue(AppHarness.waitFor(() -> CommunityTest.count("friendlistTB") == 3, 10000));
		ArrayList<String> ids = new ArrayList<String>();
		ids.add("2003");
		ids.add("2004");
		Intent intent = new Intent(menu, MessageActivity.class).putStringArrayListExtra("characterIDs", ids);
		Activity chat = AppHarness.start(MessageActivity.class, intent);
		// The group counts as ready only once the server holds it and the send button is enabled.
		assertTrue(AppHarness.waitFor(() -> groupID() > 0 && chat.findViewById(R.id.btnMessageSend).isEnabled(), 15000));
		long group = groupID();
		chat.findViewById(R.id.btnSetting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUserAdd).performClick();
		Intent picker = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
		assertEquals(garberex.dragonnest.community.UserSelectActivity.class.getName(), picker.getComponent().getClassName());
		ArrayList<String> invited = new ArrayList<String>();
		invited.add("2005");
		// Feeds the picker's result back as if a user had chosen character 2005.
		org.robolectric.Shadows.shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("characterIDs", invited));
		// Looks for a protocolID 5 frame naming this group. The groupID sits inside the escaped
		// body string, hence the backslash-quote in the match.
		assertTrue(AppHarness.waitFor(() -> AppHarness.pushFrames().stream().anyMatch(f -> f.contains("\"protocolID\":5") && f.contains("groupID\\\":" + group)), 10000));
		chat.findViewById(R.id.btnRoomOut).performClick();
		// Leaving only goes ahead after the confirmation dialog's positive button, and the test
		// then expects a protocolID 6 frame.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHarness.waitFor(() -> AppHarness.pushFrames().stream().anyMatch(f -> f.contains("\"protocolID\":6")), 10000));
	}

	@Test
	public void roomListShowsTheLastMessageAndUnreadCount() throws Exception {
		// The room with Cora is opened and closed through a full lifecycle, so no chat screen is
		// in front when her message arrives. The test then expects that message to count as one
		// unread.
		org.robolectric.Robolectric.buildActivity(MessageActivity.class, coraRoom()).setup().pause().stop().destroy();
		cora.chat("2001", "are you there?");
		assertTrue(AppHarness.waitFor(() -> CommunityTest.count("messageTB") == 1, 10000));
		menu.findViewById(R.id.btnMenuFriend).performClick();
		TalkActivity talk = (TalkActivity) AppHarness.next(menu, 2000);
		android.widget.TabHost tabs = (android.widget.TabHost) talk.findViewById(android.R.id.tabhost);
		assertTrue(AppHarness.waitFor(() -> org.robolectric.Shadows.shadowOf(tabs).getSpecByTag("message") != null, 10000));
		// The message tab's content is an Intent, started below as a child of TalkActivity, as the
		// platform would.
		Intent tab = org.robolectric.Shadows.shadowOf(org.robolectric.Shadows.shadowOf(tabs).getSpecByTag("message")).getContentAsIntent();
		Activity rooms = AppHarness.startChild(talk, MessageListActivity.class, tab);
		ListView list = (ListView) rooms.findViewById(R.id.friend_msg_list_view);
		assertTrue(AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
		ChatRoomDataSet room = null;
		// Scans every room row, so the check does not depend on the order of the rooms.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ChatRoomDataSet r = (ChatRoomDataSet) list.getAdapter().getItem(i);
			if ("are you there?".equals(r.recentMsg)) room = r;
		}
		assertTrue(room != null);
		assertEquals(1, room.msgNotReadCount);
	}

	@Test
	public void notificationRowAppearsAndIsCleared() throws Exception {
		menu.findViewById(R.id.btnMenuFriend).performClick();
		AppHarness.next(menu, 2000);
		// Waits for message groups to be loaded; if the wait times out, the assertions that follow
		// fail instead.
		AppHarness.waitFor(() -> CommunityTest.count("messageGroupTB") > 0, 10000);
		// A protocolID 1 frame with a guildID, which the test expects to add a single notiAlramTB
		// row.
		cora.send("{\"protocolID\":1,\"transactionID\":6,\"body\":\"{\\\"sendCharacterID\\\":2003,\\\"sendCharacterName\\\":\\\"Cora\\\",\\\"guildID\\\":501,\\\"msg\\\":\\\"raid moved\\\"}\"}");
		assertTrue(AppHarness.waitFor(() -> CommunityTest.count("notiAlramTB") == 1, 10000));
		menu.findViewById(R.id.btnNoti).performClick();
		AppHarness.idle(1000);
		ListView list = (ListView) menu.findViewById(R.id.list_view);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.layoutNoti).getVisibility());
		assertTrue(list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Delete-all must also empty the table, not only the list.
		menu.findViewById(R.id.btnDeleteAll).performClick();
		AppHarness.idle(1000);
		assertEquals(0, CommunityTest.count("notiAlramTB"));
	}
}
