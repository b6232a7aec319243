package garberex.dragonnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsIntro() {
		DNAppActivity activity = Robolectric.buildActivity(DNAppActivity.class).setup().get();
		View intro = activity.findViewById(R.id.LayoutIntro);
		assertNotNull(intro);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.loadingBar).getVisibility());
	}
}
