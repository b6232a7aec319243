package garberex.dragonnest;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageButton;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start of the app, as its host does it: starts the server stand-in, launches DNAppActivity,
 * follows each activity it starts and prints what each screen shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppHarness.reset();
		Activity screen = AppHarness.start(DNAppActivity.class, null);
		print(screen);
		for (int step = 0; step < 10 && screen != null && !(screen instanceof MenuMainActivity); step++) {
			if (screen instanceof NationSelectActivity) {
				((ImageButton) screen.findViewById(R.id.btnPublisherSelect)).performClick();
			}
			Activity next = AppHarness.next(screen, 30000);
			if (next == null) {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				if (dialog != null && dialog.isShowing()) System.out.println("alert: " + org.robolectric.Shadows.shadowOf(dialog).getMessage());
				break;
			}
			screen = next;
			AppHarness.idle(1000);
			print(screen);
		}
		Assert.assertTrue("reached the main menu", screen instanceof MenuMainActivity);
	}

	private static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		System.out.println(AppHarness.screen(a));
	}
}
