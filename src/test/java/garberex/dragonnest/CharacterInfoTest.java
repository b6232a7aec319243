/*
 * Covers the character pages and the settings screen: own and other characters' info, the paged
 * inventory, coin withdrawal from the warehouse, stored preferences, the game-login notice, ending
 * a game session and the publisher reset. Screens are started and driven through AppHarness.
 * Effects are checked in the server State for character "2001" and account "1001", and in
 * LoginSession and SettingPreference on the app side.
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
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import garberex.dragonnest.common.CharacterInfoItem;
import garberex.dragonnest.constants.DNConstants;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.preference.SettingPreference;
import garberex.dragonnest.setting.CharacterInvenActivity;
import garberex.dragonnest.setting.CharacterWithdrawActivity;
import garberex.dragonnest.setting.MyCharacterInfoActivity;
import garberex.dragonnest.setting.SettingActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import dnserver.State;

@RunWith(RobolectricTestRunner.class)
public class CharacterInfoTest {
	private Activity menu;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		menu = AppHarness.loggedIn();
	}

	/**
	 * Returns the last HTML loaded into the abilities WebView, or an empty string when the view or
	 * its data is missing. This lets waits poll it before the screen has loaded anything.
	 */
	private static String abilitiesHtml(Activity info) {
		WebView web = (WebView) info.findViewById(R.id.webDesc);
		return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void ownInfoShowsAbilitiesAndEquippedItems() throws Exception {
		menu.findViewById(R.id.LayoutCharacterInfo).performClick();
		Activity info = AppHarness.next(menu, 2000);
		assertTrue(info instanceof MyCharacterInfoActivity);
		// 669 appears once the abilities of 2001 load. Clicking slot 1 then writes Storm Blade's
		// details into the same WebView.
		assertTrue(AppHarness.waitFor(() -> abilitiesHtml(info).contains("669"), 10000));
		CharacterInfoItem slot = (CharacterInfoItem) info.findViewById(R.id.slot_1);
		assertNotNull(slot.getData());
		assertEquals("Storm Blade", slot.getData().itemname);
		slot.performClick();
		assertTrue(abilitiesHtml(info).contains("Storm Blade"));
		assertEquals(View.VISIBLE, info.findViewById(R.id.btnInven).getVisibility());
	}

	@Test
	public void anotherCharactersInfoFromItsExtras() throws Exception {
		// The extras describe character 2003. The screen must use that name as the title, load its
		// values (601 appears) and hide the inventory button, which the own page shows.
		Intent intent = new Intent(menu, MyCharacterInfoActivity.class);
		intent.putExtra("characterID", "2003");
		intent.putExtra("characterName", "Cora");
		intent.putExtra("characterClassType", 17);
		intent.putExtra("characterLevel", 55);
		Activity info = AppHarness.start(MyCharacterInfoActivity.class, intent);
		assertTrue(AppHarness.waitFor(() -> abilitiesHtml(info).contains("601"), 10000));
		assertEquals("Cora", ((TextView) info.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(View.INVISIBLE, info.findViewById(R.id.btnInven).getVisibility());
	}

	@Test
	public void inventoryPagesTwentyAtATime() throws Exception {
		Activity inven = AppHarness.start(CharacterInvenActivity.class, null);
		ListView list = (ListView) inven.findViewById(R.id.list_view);
		// 27 items are shown 20 at a time. The footer count reads 20 / 27 at first, and More
		// brings it to 27 / 27.
		assertTrue(AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20, 10000));
		TextView count = (TextView) list.findViewById(R.id.txtListCount);
		assertTrue(count.getText().toString().contains("20 / 27"));
		list.findViewById(R.id.btnMore).performClick();
		assertTrue(AppHarness.waitFor(() -> count.getText().toString().contains("27 / 27"), 10000));
	}

	/**
	 * Opens the withdraw form and idles so its balances load. It then types the units and presses
	 * withdraw, leaving the caller to handle the dialog or alert that follows.
	 */
	private Activity withdraw(String units) {
		Activity w = AppHarness.start(CharacterWithdrawActivity.class, null);
		AppHarness.idle(1000);
		((EditText) w.findViewById(R.id.txtWithdrawPrice)).setText(units);
		w.findViewById(R.id.btnCoinWithdraw).performClick();
		return w;
	}

	@Test
	public void withdrawWithinTheWarehouseBalanceMovesTheCoin() throws Exception {
		// 150 units are 1500000 coin. The warehouse drops from 2000000 to 500000, and the carried
		// coin rises from 5000000 to 6500000, both on the server and in LoginSession.
		Activity w = withdraw("150");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHarness.waitForAlert(w.getString(R.string.common_success)));
		State.Character aiden = AppHarness.server.state.characters.get("2001");
		assertEquals(500000L, aiden.warehouseCoin);
		assertEquals(6500000L, aiden.coin);
		assertEquals(6500000L, LoginSession.characterCoin);
	}

	@Test
	public void withdrawAboveTheBalanceIsRefused() throws Exception {
		// 201 units make 2010000, which exceeds the 2000000 warehouse balance, so the form refuses
		// and the server stays unchanged.
		Activity w = withdraw("201");
		assertEquals(w.getString(R.string.character_withdraw_alert_2), AppHarness.alert());
		assertEquals(2000000L, AppHarness.server.state.characters.get("2001").warehouseCoin);
	}

	@Test
	public void settingsAreStoredAndTheLoginNoticeReachesTheServer() throws Exception {
		Activity settings = AppHarness.start(SettingActivity.class, null);
		AppHarness.idle(1500);
		SettingPreference pref = SettingPreference.getInstance(settings);
		// The stored push sound name must resolve to a raw resource of the app.
		assertTrue(settings.getResources().getIdentifier(pref.getPushSoundStrData(settings), "raw", settings.getPackageName()) != 0);
		int[] boxes = { R.id.chkPushAlarm, R.id.chkPushVibrator, R.id.chkPushSound, R.id.chkTalkAlarm, R.id.chkExchangeAlarm };
		// Clearing every box first makes each following click turn its setting on, whatever was
		// stored before.
		for (int box : boxes) ((CheckBox) settings.findViewById(box)).setChecked(false);
		for (int box : boxes) ((CheckBox) settings.findViewById(box)).performClick();
		assertTrue(pref.getPush(settings) && pref.getPushVibrator(settings) && pref.getPushSound(settings) && pref.getTalkAlram(settings) && pref.getExchangeAlram(settings));
		((CheckBox) settings.findViewById(R.id.chkTalkAlarm)).performClick();
		assertFalse(pref.getTalkAlram(settings));
		CheckBox notice = (CheckBox) settings.findViewById(R.id.chkGameLoginNotice);
		// The notice box starts unchecked. Each click sends the new flag for account 1001 to the
		// server, where it is polled.
		assertFalse(notice.isChecked());
		notice.performClick();
		assertTrue(AppHarness.waitFor(() -> AppHarness.server.state.accounts.get("1001").connectNoticeFlag, 10000));
		notice.performClick();
		assertTrue(AppHarness.waitFor(() -> !AppHarness.server.state.accounts.get("1001").connectNoticeFlag, 10000));
	}

	@Test
	public void gameCharacterIsDisconnectedWithThePassword() throws Exception {
		// inGame is set on the server so the close button has a session to end. The dialog's OK
		// sends secret1, and the server must clear the flag.
		AppHarness.server.state.characters.get("2001").inGame = true;
		Activity settings = AppHarness.start(SettingActivity.class, null);
		AppHarness.idle(1500);
		settings.findViewById(R.id.btnGameConnectClose).performClick();
		android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.txtPwd)).setText("secret1");
		dlg.findViewById(R.id.btn_ok).performClick();
		assertTrue(AppHarness.waitFor(() -> !AppHarness.server.state.characters.get("2001").inGame, 10000));
	}

	@Test
	public void publisherResetRemovesTheGameDbAndReturnsToCountries() throws Exception {
		Activity settings = AppHarness.start(SettingActivity.class, null);
		settings.findViewById(R.id.btnPublisherInit).performClick();
		// The reset takes effect at once: the game DB file is deleted, the account login is
		// cleared and the country selection screen is started.
		assertFalse(new File(DNConstants.DB_GAME_PATH).exists());
		assertFalse(LoginSession.isAccountLogin(settings));
		assertEquals(NationSelectActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
