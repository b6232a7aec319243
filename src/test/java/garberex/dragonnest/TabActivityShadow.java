package garberex.dragonnest;

import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host part: Robolectric's own TabActivity shadow hands out a bare TabHost instead of the one in
 * the content view, so TabHost.setup() finds no TabWidget. This returns the content's TabHost,
 * as the platform does.
 */
@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowActivityGroup {
	@RealObject
	private TabActivity realActivity;

	@Implementation
	protected TabHost getTabHost() {
		return (TabHost) realActivity.findViewById(android.R.id.tabhost);
	}

	@Implementation
	protected TabWidget getTabWidget() {
		return getTabHost().getTabWidget();
	}
}
