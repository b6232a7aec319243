package garberex.dragonnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.database.DNAppDBManager;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.setting.AuthActivity;
import garberex.dragonnest.setting.AuthGameServerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() throws Exception {
		// reset must come first, since it deletes the database folder and restores the singletons
		// that toMenu then fills in.
		AppHarness.reset();
		AppHarness.toMenu();
	}

	/**
	 * Counts the rows the app's own query returns for "KOR", the code chooseCountry saves; closing
	 * the cursor keeps repeated counts from leaving cursors open.
	 */
	private static int storedAccounts() throws Exception {
		Cursor c = DNAppDBManager.getInstance(RuntimeEnvironment.getApplication()).GetAuthAccount("KOR");
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void addAccountWithRightKeyStoresItWithItsCharacterClass() throws Exception {
		AppHarness.addAccount("KEY-1001", "secret1");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.authGameserver_success), ShadowToast.getTextOfLatestToast());
		Cursor c = DNAppDBManager.getInstance(RuntimeEnvironment.getApplication()).GetAuthAccount("KOR");
		assertTrue(c.moveToFirst());
		assertEquals("1001", c.getString(c.getColumnIndex("accountID")));
		assertEquals("Aiden", c.getString(c.getColumnIndex("characterName")));
		c.close();
		c = garberex.dragonnest.database.DBAppHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().rawQuery("select characterClass from authAccount", null);
		assertTrue(c.moveToFirst());
		assertEquals(23, c.getInt(0));
		c.close();
		AuthActivity auth = AppHarness.start(AuthActivity.class, null);
		ListView list = (ListView) auth.findViewById(R.id.account_list_view);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void addAccountWithWrongKeyShowsTheServerErrorAndClearsFields() throws Exception {
		// KEY-9999 matches no seeded account, so the add ends in message 1008 with the key field
		// emptied and no row written.
		AuthGameServerActivity add = AppHarness.start(AuthGameServerActivity.class, null);
		((EditText) add.findViewById(R.id.txtCertifyKey)).setText("KEY-9999");
		((EditText) add.findViewById(R.id.txtPasswd)).setText("secret1");
		((EditText) add.findViewById(R.id.txtPasswdConfirm)).setText("secret1");
		add.findViewById(R.id.btnAuthAdd).performClick();
		assertTrue(AppHarness.waitForAlert(add.getString(R.string.GlobalClass_msg_1008)));
		assertEquals("", ((EditText) add.findViewById(R.id.txtCertifyKey)).getText().toString());
		assertEquals(0, storedAccounts());
	}

	@Test
	public void addAccountChecksPasswordsBeforeAsking() throws Exception {
		AuthGameServerActivity add = AppHarness.start(AuthGameServerActivity.class, null);
		((EditText) add.findViewById(R.id.txtCertifyKey)).setText("KEY-1001");
		((EditText) add.findViewById(R.id.txtPasswd)).setText("abc");
		add.findViewById(R.id.btnAuthAdd).performClick();
		assertEquals(add.getString(R.string.authGameserver_pwd_1), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.txtPasswd)).setText("secret1");
		((EditText) add.findViewById(R.id.txtPasswdConfirm)).setText("secret2");
		add.findViewById(R.id.btnAuthAdd).performClick();
		assertEquals(add.getString(R.string.authGameserver_pwd_3), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginWithRightPasswordOpensMenuAndWrongOneShowsError() throws Exception {
		AppHarness.addAccount("KEY-1001", "secret1");
		// With the wrong password no screen opens, so next waits its full 10 s and returns null.
		Activity after = AppHarness.loginFirstAccount("wrongpw");
		assertNull(after);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.GlobalClass_msg_1009), AppHarness.alert());
		assertFalse(LoginSession.isAccountLogin(RuntimeEnvironment.getApplication()));
		Activity menu = AppHarness.loginFirstAccount("secret1");
		assertTrue(menu instanceof MenuMainActivity);
		assertTrue(LoginSession.isAccountLogin(menu));
		assertTrue(LoginSession.getSesstionKey().length() > 0);
	}

	@Test
	public void passwordWithSpaceAndQueryCharactersAddsAndLogsIn() throws Exception {
		// The seeded password is changed first so add and login both carry a space, '+' and '&';
		// left unencoded in a query, these would read as a space, another space and a new
		// parameter.
		AppHarness.server.state.accounts.get("1001").password = "pa ss+1&";
		AppHarness.addAccount("KEY-1001", "pa ss+1&");
		assertEquals(1, storedAccounts());
		assertTrue(AppHarness.loginFirstAccount("pa ss+1&") instanceof MenuMainActivity);
	}

	@Test
	public void secondSdoErrorClosesTheAppAsTheFirstDoes() throws Exception {
		Activity menu = AppHarness.loggedIn();
		((MenuMainActivity) menu).processGWReturnCode(DNErrorType.SDO_ERROR_TYPE2, "ticket expired", menu);
		// Confirming the alert that the handler showed for the second SDO code must finish the
		// menu.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle(100);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void accountLinkedElsewhereIsRemovedOnLogin() throws Exception {
		AppHarness.addAccount("KEY-1001", "secret1");
		// Binding the account to another device id on the server after it was added makes the next
		// login drop the local row.
		AppHarness.server.state.accounts.get("1001").macID = "another-phone";
		AppHarness.loginFirstAccount("secret1");
		assertEquals(0, storedAccounts());
	}

	@Test
	public void longPressDeletesAccount() throws Exception {
		AppHarness.addAccount("KEY-1001", "secret1");
		AuthActivity auth = AppHarness.start(AuthActivity.class, null);
		ListView list = (ListView) auth.findViewById(R.id.account_list_view);
		// The long-press listener is called directly for position 0, the only account, and its
		// confirm dialog is accepted.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle(100);
		assertEquals(0, storedAccounts());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void chooseCharacterShowsItOnTheBottomBar() throws Exception {
		Activity menu = AppHarness.loggedIn();
		assertTrue(menu instanceof MenuMainActivity);
		assertEquals("2001", LoginSession.characterID);
		assertEquals(5000000L, LoginSession.characterCoin);
		AppHarness.idle(200);
		assertEquals("Aiden", ((TextView) menu.findViewById(R.id.txtCharacterName)).getText().toString());
	}

	@Test
	public void logoutFromMenuAsksThenLogsOut() throws Exception {
		Activity menu = AppHarness.loggedIn();
		menu.findViewById(R.id.btnMenuLogin).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle(100);
		assertFalse(LoginSession.isAccountLogin(menu));
		assertEquals(MenuMainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
		AppHarness.loggedIn();
		String before = LoginSession.getSesstionKey();
		AppHarness.server.state.expireTokens("1001");
		// Clearing the log leaves only this launch's requests, so UpdateToken in it, a new session
		// key and a kept character login together show the refresh ran and the call went through.
		AppHarness.server.state.log.clear();
		DNAppActivity splash = AppHarness.start(DNAppActivity.class, null);
		Activity menu = AppHarness.next(splash, 30000);
		assertTrue(menu instanceof MenuMainActivity);
		assertTrue(AppHarness.server.state.log.contains("/Auth/UpdateToken"));
		assertTrue(!before.equals(LoginSession.getSesstionKey()));
		assertTrue(LoginSession.isCharacterLogin(menu));
	}

	@Test
	public void handOffReturnsTheLoggedInAccount() throws Exception {
		AppHarness.loggedIn();
		// An ACTION_SEND with appid=77 asks for the logged-in account; the agree button starts
		// hidden and must appear within 3 s, and the reply carries 77 in its scheme plus the
		// account id.
		Intent send = new Intent(Intent.ACTION_SEND, Uri.parse("dnapp://share?appid=77"));
		Activity path = AppHarness.start(DNAppPathActivity.class, send);
		assertTrue(!path.findViewById(R.id.btnAgree).isShown());
		assertTrue(AppHarness.waitFor(() -> path.findViewById(R.id.btnAgree).isShown(), 3000));
		path.findViewById(R.id.btnAgree).performClick();
		AppHarness.idle(100);
		assertEquals(Activity.RESULT_OK, shadowOf(path).getResultCode());
		Intent result = shadowOf(path).getResultIntent();
		assertEquals("ocean77://setDNAppInfo", result.getData().toString());
		assertEquals("1001", result.getStringExtra("accountID"));
	}
}
