package garberex.dragonnest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import garberex.dragonnest.common.BottomBar;
import garberex.dragonnest.dataset.CharacterDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Walks the app from its start on a phone of 360 by 740 dp with native graphics, by touch alone:
 * the country, the sign-in, each area of the menu, their tabs, lists and dialogs, and each control
 * that those screens show. A control or text that the code uses fails the walk when it is 0 px,
 * lies off the screen, or a touch at its centre reaches another view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = ScreenWalkTest.WidgetTabHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
	/**
	 * Host part: Robolectric's TabHost puts each tab's indicator on the host itself. The platform
	 * puts it in the TabWidget, where a touch selects its tab.
	 */
	@Implements(TabHost.class)
	public static class WidgetTabHost extends ShadowTabHost {
		@RealObject
		private TabHost real;

		@Implementation
		protected void addTab(TabHost.TabSpec spec) {
			super.addTab(spec);
			View indicator = real.getChildAt(real.getChildCount() - 1);
			real.removeView(indicator);
			TabWidget widget = real.getTabWidget();
			int index = widget.getChildCount();
			indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
			widget.addView(indicator);
			indicator.setOnClickListener(v -> real.setCurrentTab(index));
			if (index == 0) widget.setCurrentTab(0);
		}

		@Implementation
		protected void setCurrentTab(int index) {
			super.setCurrentTab(index);
			if (index >= 0 && index < real.getTabWidget().getChildCount()) real.getTabWidget().setCurrentTab(index);
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return (TabWidget) real.findViewById(android.R.id.tabs);
		}
	}

	/** Controls that go back, log out (the account screen signs out too) or choose the country again. */
	private static final Set<String> LEAVES = new HashSet<>(Arrays.asList("btnPre", "btnClose", "btnMenuLogin", "btnLogin", "layout_OrderLogin", "btnOrderAccountLogin", "btnPublisherInit"));
	private final List<String> faults = new ArrayList<>();
	private final Set<String> seen = new HashSet<>();

	@Test
	public void everyWayInFromTheStartIsReachedByTouch() throws Exception {
		AppHarness.reset();
		Activity nation = AppHarness.next(AppHarness.start(DNAppActivity.class, null), 5000);
		check(nation);
		tap(nation, nation.findViewById(R.id.btnPublisherSelect));
		Activity menu = AppHarness.next(AppHarness.next(nation, 5000), 30000);

		// sign-in: add the account, open it with its password, choose a character
		Activity auth = AppHarness.next(menu, 2000);
		tap(auth, auth.findViewById(R.id.btnAuthAdd));
		Activity add = AppHarness.next(auth, 2000);
		check(add);
		((EditText) add.findViewById(R.id.txtCertifyKey)).setText("KEY-1001");
		((EditText) add.findViewById(R.id.txtPasswd)).setText("secret1");
		((EditText) add.findViewById(R.id.txtPasswdConfirm)).setText("secret1");
		tap(add, add.findViewById(R.id.btnAuthAdd));
		AppHarness.waitFor(add::isFinishing, 10000);
		auth = AppHarness.start(garberex.dragonnest.setting.AuthActivity.class, null);
		check(auth);
		tap(auth, ((ListView) auth.findViewById(R.id.account_list_view)).getChildAt(0));
		Dialog password = ShadowDialog.getLatestDialog();
		check(password);
		((EditText) password.findViewById(R.id.txtPwd)).setText("secret1");
		tap(password, password.findViewById(R.id.btn_ok));
		menu = AppHarness.next(auth, 10000);
		AppHarness.idle(1000);
		closeOverlay(menu);
		tap(menu, menu.findViewById(R.id.btnCharacterChange));
		Activity select = AppHarness.next(menu, 2000);
		ListView characters = (ListView) select.findViewById(R.id.list_view);
		AppHarness.waitFor(() -> characters.getChildCount() > 0, 10000);
		check(select);
		for (int i = 0; i < characters.getChildCount(); i++) {
			if ("Aiden".equals(((CharacterDataSet) characters.getItemAtPosition(i)).characterName)) tap(select, characters.getChildAt(i));
		}
		menu = AppHarness.next(select, 10000);
		AppHarness.idle(1000);
		check(menu);

		// each area of the menu, then each way on from it
		explore(menu, 2);
		assertTrue(String.join("\n", faults), faults.isEmpty());
	}

	/** Touches the view; checks the screen or dialog that opens, once per kind, and goes on from a screen. */
	private void open(Activity from, View view, int depth) throws Exception {
		closeOverlay(from);
		tap(from, view);
		Intent started = shadowOf(from).getNextStartedActivity();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (started != null && started.getComponent() != null && seen.add(started.getComponent().getClassName())) {
			Activity next = AppHarness.start(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
			AppHarness.idle(1500);
			check(next);
			if (next instanceof TabActivity) tabs((TabActivity) next, depth);
			explore(next, depth);
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			if (seen.add(from.getClass().getName() + "/" + name(view))) check(dialog);
			dialog.dismiss();
		}
	}

	/** Touches each control of the screen, and the first rows of its lists one level further. */
	private void explore(Activity screen, int depth) throws Exception {
		for (View control : controls(screen.getWindow().getDecorView(), new ArrayList<>())) {
			if (depth > 0 && control.isShown() && control.isClickable() && !LEAVES.contains(name(control)) && !inBottomBar(control)) open(screen, control, depth - 1);
		}
		for (AdapterView<?> list : lists(screen.getWindow().getDecorView(), new ArrayList<>())) {
			for (int row = 0; depth >= 0 && list.isShown() && row < Math.min(2, list.getChildCount()); row++) open(screen, list.getChildAt(row), depth - 1);
		}
	}

	/** Touches each tab in turn; checks the content that it starts. */
	private void tabs(TabActivity host, int depth) throws Exception {
		TabHost tabHost = host.getTabHost();
		TabWidget widget = tabHost.getTabWidget();
		for (int i = 0; i < widget.getChildCount(); i++) {
			tap(host, widget.getChildAt(i));
			if (tabHost.getCurrentTab() != i) faults.add(host.getClass().getSimpleName() + " tab " + i + " is not selected by a touch");
			Intent content = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
			if (content != null && seen.add(content.getComponent().getClassName())) {
				Activity child = AppHarness.startChild(host, Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content);
				AppHarness.idle(1500);
				check(child);
				explore(child, depth);
			}
		}
	}

	private void check(Activity screen) {
		closeOverlay(screen);
		check(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
	}

	private void check(Dialog dialog) {
		check(dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
	}

	/** Each control or text that the code uses is scrolled into view and must show and take its touch there. */
	private void check(String where, View root) {
		for (View v : controls(root, new ArrayList<>())) {
			String at = where + "." + name(v);
			if (v.getWidth() == 0 || v.getHeight() == 0) {
				faults.add(at + " is 0 px");
				continue;
			}
			View row = row(v);
			if (row != null && (row.getTop() < 0 || row.getBottom() > ((View) row.getParent()).getHeight())) continue;
			int[] centre = centre(v);
			int x = centre[0], y = centre[1];
			Rect shown = new Rect();
			if (!v.getGlobalVisibleRect(shown) || !shown.contains(x, y)) {
				faults.add(at + " is off the screen");
				continue;
			}
			View hit = v.isClickable() ? touched(root, x, y) : drawn(root, x, y);
			if (hit != null && !within(v, hit) && !within(hit, v)) faults.add(at + " is covered by " + hit.getClass().getSimpleName() + " " + name(hit));
		}
	}

	/** Touches away a guide or blind that code laid over the screen, as a user does. */
	private static void closeOverlay(Activity screen) {
		View root = screen.getWindow().getDecorView();
		View top = touched(root, root.getWidth() / 2, root.getHeight() / 2);
		if (top != null && !(top instanceof ViewGroup) && 2 * top.getWidth() * top.getHeight() > root.getWidth() * root.getHeight()) tap(screen, top);
	}

	/** The views that code looks up and a user sees: those with an id that take a touch or show a text. */
	private static List<View> controls(View v, List<View> out) {
		if (v.getVisibility() != View.VISIBLE || v instanceof WebView) return out;
		boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
		if (v.getId() > 0 && (v.isClickable() || text) && !(v instanceof AdapterView)) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) controls(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	private static List<AdapterView<?>> lists(View v, List<AdapterView<?>> out) {
		if (v instanceof AdapterView) out.add((AdapterView<?>) v);
		else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** The list row that holds the view, or null outside lists. */
	private static View row(View v) {
		for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) if (c.getParent() instanceof AdapterView) return c;
		return null;
	}

	/** The view that a touch here goes to: the topmost one that takes touches. */
	private static View touched(View v, int x, int y) {
		if (!contains(v, x, y)) return null;
		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View hit = touched(((ViewGroup) v).getChildAt(i), x, y);
				if (hit != null) return hit;
			}
		}
		return v.isClickable() ? v : null;
	}

	/** The topmost view drawn here. */
	private static View drawn(View v, int x, int y) {
		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View c = ((ViewGroup) v).getChildAt(i);
				if (contains(c, x, y)) return drawn(c, x, y);
			}
		}
		return v;
	}

	private static boolean contains(View v, int x, int y) {
		if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 || v.getHeight() == 0) return false;
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		return x >= xy[0] && x < xy[0] + v.getWidth() && y >= xy[1] && y < xy[1] + v.getHeight();
	}

	private static boolean within(View outer, View v) {
		for (Object p = v; p instanceof View; p = ((View) p).getParent()) if (p == outer) return true;
		return false;
	}

	private static boolean inBottomBar(View v) {
		for (Object p = v; p instanceof View; p = ((View) p).getParent()) if (p instanceof BottomBar) return true;
		return false;
	}

	private static String name(View v) {
		return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
	}

	/** Scrolls the view into the window and gives its centre there. */
	private static int[] centre(View v) {
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		return new int[] { xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2 };
	}

	/** A finger on the centre of the view, through the window as a device delivers it. */
	private static void tap(Object window, View v) {
		int[] centre = centre(v);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t + (action == MotionEvent.ACTION_UP ? 50 : 0), action, centre[0], centre[1], 0);
			if (window instanceof Activity) ((Activity) window).dispatchTouchEvent(e);
			else ((Dialog) window).dispatchTouchEvent(e);
		}
		AppHarness.idle(300);
	}
}
