package garberex.dragonnest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import garberex.dragonnest.constants.DNConstants;
import garberex.dragonnest.preference.SettingPreference;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dnserver.StandInServer;

/** Test helper: the host's part around the app (server stand-in, looper, started activities). */
public final class AppHarness {
	public static StandInServer server;
	/** Stops this sandbox's server; kept JVM-wide, as a test with another Robolectric config runs in another sandbox on the same ports. */
	private static Runnable stopper;
	private static final Map<Field, Object> STATICS = new HashMap<Field, Object>();
	private static final String[] SINGLETONS = { "garberex.dragonnest.preference.LoginSession",
			"garberex.dragonnest.preference.PrefManager", "garberex.dragonnest.preference.SettingPreference",
			"garberex.dragonnest.network.DoorsNetworkInfo", "garberex.dragonnest.util.DragonnestUtil",
			"garberex.dragonnest.database.DBAppHelper", "garberex.dragonnest.database.DBGameHelper",
			"garberex.dragonnest.database.DNAppDBManager", "garberex.dragonnest.database.DNAppChatDBManager",
			"garberex.dragonnest.database.DNGameDBManager", "garberex.dragonnest.database.DNAppSkillDBManager" };

	/** Fresh server state, no app data, app singletons as at class load. */
	public static void reset() throws Exception {
		Object running = System.getProperties().get("standin.stop");
		if (server == null || running != stopper) {
			if (running instanceof Runnable) ((Runnable) running).run();
			server = StandInServer.start();
			stopper = server::stop;
			System.getProperties().put("standin.stop", stopper);
		}
		server.reset();
		for (String name : SINGLETONS) {
			for (Field f : Class.forName(name).getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
				f.setAccessible(true);
				if (!STATICS.containsKey(f)) STATICS.put(f, f.get(null));
				f.set(null, STATICS.get(f));
			}
		}
		delete(new File(DNConstants.DB_ROOT_PATH));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		otherApp("store.stand.in", "market");
		otherApp("browser.stand.in", "http", "https");
	}

	/** Registers another app that views these schemes, as a device has one. */
	private static void otherApp(String pkg, String... schemes) {
		ComponentName c = new ComponentName(pkg, pkg + ".View");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		for (String scheme : schemes) filter.addDataScheme(scheme);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
		try {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, filter);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}

	/** Saves the first country of the list, as the country screen does. */
	public static void chooseCountry() {
		SettingPreference pref = SettingPreference.getInstance(RuntimeEnvironment.getApplication());
		pref.setCountrycode(RuntimeEnvironment.getApplication(), "KOR");
		pref.setDoorsStructUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:18080/dnappstruct.xml");
		pref.setInitialize(RuntimeEnvironment.getApplication(), true);
	}

	/** From a fresh install with the country chosen: splash, init checks, game DB, main menu. */
	public static MenuMainActivity toMenu() throws Exception {
		chooseCountry();
		DNAppActivity splash = start(DNAppActivity.class, null);
		Activity menu = next(splash, 30000);
		if (!(menu instanceof MenuMainActivity)) throw new AssertionError("no main menu: " + menu);
		shadowOf(menu).getNextStartedActivity();
		return (MenuMainActivity) menu;
	}

	/** Adds the seeded account with this certify key through the add-account screen. */
	public static void addAccount(String key, String password) throws Exception {
		garberex.dragonnest.setting.AuthActivity auth = start(garberex.dragonnest.setting.AuthActivity.class, null);
		auth.findViewById(R.id.btnAuthAdd).performClick();
		Activity add = next(auth, 2000);
		((android.widget.EditText) add.findViewById(R.id.txtCertifyKey)).setText(key);
		((android.widget.EditText) add.findViewById(R.id.txtPasswd)).setText(password);
		((android.widget.EditText) add.findViewById(R.id.txtPasswdConfirm)).setText(password);
		add.findViewById(R.id.btnAuthAdd).performClick();
		waitFor(add::isFinishing, 10000);
	}

	/** Logs in to the first listed account with the password dialog; returns the screen opened. */
	public static Activity loginFirstAccount(String password) throws Exception {
		garberex.dragonnest.setting.AuthActivity auth = start(garberex.dragonnest.setting.AuthActivity.class, null);
		android.widget.ListView list = (android.widget.ListView) auth.findViewById(R.id.account_list_view);
		shadowOf(list).performItemClick(0);
		android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) dlg.findViewById(R.id.txtPwd)).setText(password);
		dlg.findViewById(R.id.btn_ok).performClick();
		return next(auth, 10000);
	}

	/** Chooses a character by name on the character screen opened from the bottom bar. */
	public static Activity chooseCharacter(Activity from, String name) throws Exception {
		from.findViewById(R.id.btnCharacterChange).performClick();
		Activity select = next(from, 2000);
		android.widget.ListView list = (android.widget.ListView) select.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((garberex.dragonnest.dataset.CharacterDataSet) list.getAdapter().getItem(i)).characterName)) {
				shadowOf(list).performItemClick(i);
				break;
			}
		}
		return next(select, 10000);
	}

	/** From a fresh install to the main menu with account hero01 logged in and Aiden chosen. */
	public static Activity loggedIn() throws Exception {
		toMenu();
		addAccount("KEY-1001", "secret1");
		Activity menu = loginFirstAccount("secret1");
		return chooseCharacter(menu, "Aiden");
	}

	/** The message of the newest alert dialog that is not a progress dialog, or null. */
	public static String alert() {
		java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			android.app.Dialog d = shown.get(i);
			if (d instanceof android.app.AlertDialog && !(d instanceof android.app.ProgressDialog)) {
				CharSequence m = shadowOf((android.app.AlertDialog) d).getMessage();
				return m == null ? null : m.toString();
			}
		}
		return null;
	}

	/** Waits for an alert with this message. */
	public static boolean waitForAlert(String message) {
		return waitFor(() -> message.equals(alert()), 10000);
	}

	/** Starts the push service as DNAppActivity does and waits for its socket to open. */
	public static garberex.dragonnest.service.DoorsService startPush() {
		garberex.dragonnest.service.DoorsService service = Robolectric.buildService(garberex.dragonnest.service.DoorsService.class).create().startCommand(0, 1).get();
		garberex.dragonnest.network.DoorsNetworkInfo.getInstance().setAppInit(false);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("garberex.dragonnest.action.ACTION_REQUEST_NEW_POLLING"));
		waitFor(() -> !server.state.push.getConnections().isEmpty(), 10000);
		idle(500);
		return service;
	}

	/** The frames the push stand-in has received. */
	public static java.util.List<String> pushFrames() {
		synchronized (server.state.push) {
			return new java.util.ArrayList<String>(server.state.push.received);
		}
	}

	/** Runs the main looper while background tasks and the stand-in work, until the condition holds. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	public static void idle(long ms) {
		waitFor(() -> false, ms);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
		onTop(c.get());
		return c.setup().get();
	}

	/** The system's task list: the activity started last is on top. */
	public static void onTop(Activity activity) {
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.topActivity = new android.content.ComponentName(activity, activity.getClass());
		android.app.ActivityManager am = (android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(java.util.Collections.singletonList(task));
	}

	/** Starts a tab's activity inside its TabActivity, as the tab host does. */
	public static <T extends Activity> T startChild(Activity parent, Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		shadowOf(c.get()).setParent(parent);
		return c.setup().get();
	}

	/** Waits until the activity starts another one, then starts that one as the system would. */
	public static Activity next(Activity from, long timeoutMs) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
		if (started[0] == null || started[0].getComponent() == null) return null;
		Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
		return start(cls, started[0]);
	}

	/** What a screen shows: its visible texts, in order. */
	public static String screen(Activity a) {
		StringBuilder sb = new StringBuilder();
		dump(a.getWindow().getDecorView(), sb);
		return sb.toString().trim();
	}

	private static void dump(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				sb.append(v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "").append(t).append(" | ");
			}
		}
		if (v instanceof android.widget.ImageView && v.getContentDescription() != null) {
			sb.append("<").append(v.getContentDescription()).append("> | ");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), sb);
		}
	}
}
