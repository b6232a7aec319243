/*
 * Robolectric tests of the app's start-up path, each run after AppHarness.reset(): the splash
 * screen, the country choice, a second splash pass that fetches the game database, and the main
 * menu with its buttons. Tests steer the server through AppHarness.server.state, setting
 * serverState or lastAppVersion before the splash starts, and read its request log to see whether
 * /dngame.db was fetched. Dialog text is checked through AppHarness.alert(), and activities
 * started by clicks are read back from Robolectric's shadow of the activity that started them.
 */
package garberex.dragonnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import garberex.dragonnest.constants.DNConstants;
import garberex.dragonnest.preference.SettingPreference;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
	@Before
	public void setUp() throws Exception {
		// Every test starts from this reset; the server fields that some tests change
		// (serverState, lastAppVersion) are set after it and before the splash is started.
		AppHarness.reset();
	}

	@Test
	public void firstRunChoosesCountryDownloadsGameDbAndReachesMenu() throws Exception {
		DNAppActivity splash = AppHarness.start(DNAppActivity.class, null);
		assertNotNull(splash.findViewById(R.id.LayoutIntro));
		// With no country chosen yet, the splash hands over to NationSelectActivity rather than
		// going on to the menu.
		Activity nation = AppHarness.next(splash, 5000);
		assertTrue(nation instanceof NationSelectActivity);
		ViewFlipper flipper = (ViewFlipper) nation.findViewById(R.id.vfNationImage);
		// Eight publisher images, starting at child 0; one click on the right button moves to
		// child 1.
		assertEquals(8, flipper.getChildCount());
		((ImageButton) nation.findViewById(R.id.btnPublisherR)).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		((ImageButton) nation.findViewById(R.id.btnPublisherL)).performClick();
		// Back at child 0, a swipe is sent as raw touches on the flipper's vertical middle: down
		// at 80% of its width and up at 20%, a right-to-left drag. For example, a flipper at
		// window x 0 and 500 wide gives down at x 400 and up at x 100; at[1] plus half the height
		// gives y.
		int[] at = new int[2];
		flipper.getLocationInWindow(at);
		float y = at[1] + flipper.getHeight() / 2f;
		nation.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + flipper.getWidth() * 0.8f, y, 0));
		nation.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at[0] + flipper.getWidth() * 0.2f, y, 0));
		// The swipe moved forward one image, just as the right button did.
		assertEquals(1, flipper.getDisplayedChild());
		((ImageButton) nation.findViewById(R.id.btnPublisherL)).performClick();
		((ImageButton) nation.findViewById(R.id.btnPublisherSelect)).performClick();
		// Left goes back to child 0 and selecting there stores KOR, so the first image is the one
		// tied to that code.
		assertEquals("KOR", SettingPreference.getInstance(nation).getCountrycode(nation));

		// After the choice the flow returns to the splash, which gets the longer 30000 budget
		// because this pass must fetch the game database before the menu opens.
		Activity again = AppHarness.next(nation, 5000);
		assertTrue(again instanceof DNAppActivity);
		Activity menu = AppHarness.next(again, 30000);
		assertTrue(menu instanceof MenuMainActivity);
		assertTrue(new File(DNConstants.DB_GAME_PATH).exists());
		assertTrue(AppHarness.server.state.log.contains("/dngame.db"));
		// no account yet: the menu sends the user on to add one
		Intent auth = shadowOf(menu).getNextStartedActivity();
		assertEquals(garberex.dragonnest.setting.AuthActivity.class.getName(), auth.getComponent().getClassName());
	}

	@Test
	public void secondStartWithCurrentDbGoesStraightToMenu() throws Exception {
		AppHarness.toMenu();
		// The log is cleared after the first full start, so the check below sees only this second
		// start, which must not request /dngame.db again.
		AppHarness.server.state.log.clear();
		DNAppActivity splash = AppHarness.start(DNAppActivity.class, null);
		Activity menu = AppHarness.next(splash, 30000);
		assertTrue(menu instanceof MenuMainActivity);
		assertTrue(!AppHarness.server.state.log.contains("/dngame.db"));
	}

	@Test
	public void maintenanceShowsItsAlert() throws Exception {
		// A serverState of 1 must bring up the DNAppStart_2 text. The country is chosen first so
		// that the splash reaches the server check instead of going to NationSelectActivity, as
		// the first test shows it does without one.
		AppHarness.server.state.serverState = 1;
		AppHarness.chooseCountry();
		DNAppActivity splash = AppHarness.start(DNAppActivity.class, null);
		assertTrue(AppHarness.waitFor(() -> AppHarness.alert() != null, 10000));
		assertEquals(splash.getString(R.string.DNAppStart_2), AppHarness.alert());
	}

	@Test
	public void olderAppVersionShowsUpdateAlertThatOpensTheStore() throws Exception {
		// The test relies on 9.9.9 being newer than the app's own version, so the splash shows
		// GlobalClass_msg_8001 filled in with that version.
		AppHarness.server.state.lastAppVersion = "9.9.9";
		AppHarness.chooseCountry();
		DNAppActivity splash = AppHarness.start(DNAppActivity.class, null);
		assertTrue(AppHarness.waitFor(() -> AppHarness.alert() != null, 10000));
		assertEquals(splash.getString(R.string.GlobalClass_msg_8001, "9.9.9"), AppHarness.alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle(100);
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getData().toString().startsWith("market://"));
	}

	@Test
	public void menuButtonsOpenTheirAreas() throws Exception {
		MenuMainActivity menu = AppHarness.toMenu();
		// buttons and screens are parallel arrays: the i-th button must start an activity whose
		// class name ends in the i-th name, and each assert's message names the screen that
		// failed.
		int[] buttons = { R.id.btnMenuSkill, R.id.btnMenuEvent, R.id.btnMenuStatistic, R.id.btnMenuNoti, R.id.btnMenuMail, R.id.btnMenuSetting };
		String[] screens = { "SkillMainActivity", "RouletteActivity", "StatisticListActivity", "NoticeActivity", "MailListActivity", "SettingActivity" };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertTrue(screens[i], next.getComponent().getClassName().endsWith(screens[i]));
		}
		// Info shows the btnMainDesc overlay, and clicking that overlay hides it again.
		menu.findViewById(R.id.btnMenuInfo).performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btnMainDesc).getVisibility());
		menu.findViewById(R.id.btnMainDesc).performClick();
		assertEquals(View.GONE, menu.findViewById(R.id.btnMainDesc).getVisibility());
		// Back on the menu asks for confirmation with the menumain_exit text instead of closing at
		// once.
		menu.onBackPressed();
		assertEquals(menu.getString(R.string.menumain_exit), AppHarness.alert());
	}
}
