/*
 * Drives the event screens of a logged-in account: the roulette wheel's reward layout and
 * centre-click spin, and the daily attendance grid. The attendance grid is checked both with
 * seeded attendance data and after that data is cleared on the server.
 */
package garberex.dragonnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.zhy.view.CircleMenuLayout;

import garberex.dragonnest.event.DailyActivity;
import garberex.dragonnest.event.RouletteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTest {
	private Activity menu;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		// loggedIn returns the main menu activity, which the roulette test clicks from.
		menu = AppHarness.loggedIn();
	}

	@Test
	public void rouletteLaysOutItsRewardsAndACentreClickSpins() throws Exception {
		menu.findViewById(R.id.btnMenuEvent).performClick();
		Activity roulette = AppHarness.next(menu, 2000);
		assertTrue(roulette instanceof RouletteActivity);
		CircleMenuLayout wheel = (CircleMenuLayout) roulette.findViewById(R.id.id_menulayout);
		// Rewards arrive asynchronously, so the test waits until the wheel holds eight children
		// before measuring it.
		assertTrue(AppHarness.waitFor(() -> wheel.getChildCount() == 8, 10000));
		// Measuring and laying out the wheel by hand at 600 by 600 gives its children real
		// positions, which the top comparison below depends on.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 600, 600);
		// On an eight-item circle, index 4 sits opposite index 0, so child 0 being higher shows
		// that the items are spread around the wheel starting from the top half.
		assertTrue(wheel.getChildAt(0).getTop() < wheel.getChildAt(4).getTop());
		long t = SystemClock.uptimeMillis();
		// A down and an up event at 300, 300, the centre of the 600 square, 10 ms apart, act as a
		// tap on the wheel's centre.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 300, 300, 0));
		// The spin swaps the views: the animation view becomes visible and the wheel itself is
		// hidden.
		assertEquals(View.VISIBLE, roulette.findViewById(R.id.id_circle_animation_view).getVisibility());
		assertEquals(View.GONE, wheel.getVisibility());
	}

	@Test
	public void attendanceGridShowsTheRewards() throws Exception {
		Activity daily = AppHarness.start(DailyActivity.class, null);
		GridView grid = (GridView) daily.findViewById(R.id.dailyGridView);
		// The grid is filled from the server, so the test waits for an adapter holding 28 reward
		// cells, and the empty label must stay hidden.
		assertTrue(AppHarness.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 28, 10000));
		assertEquals(View.GONE, daily.findViewById(R.id.list_empty).getVisibility());
	}

	@Test
	public void accountWithoutTheEventShowsTheEmptyLabel() throws Exception {
		// Clearing attendance before the activity starts makes the server return nothing, so the
		// screen must hide the grid and show the common empty label.
		AppHarness.server.state.attendance.clear();
		Activity daily = AppHarness.start(DailyActivity.class, null);
		assertTrue(AppHarness.waitFor(() -> daily.findViewById(R.id.dailyGridView).getVisibility() == View.GONE, 10000));
		assertTrue(daily.findViewById(R.id.list_empty).isShown());
		assertEquals(daily.getString(R.string.commons_list_empty_label), ExchangeTest.text(daily, R.id.list_empty));
	}
}
