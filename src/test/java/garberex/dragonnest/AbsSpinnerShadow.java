package garberex.dragonnest;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host part: Robolectric's own spinner shadow reports a selection to the listener at once, before
 * the spinner has laid out its selected view. The platform reports it from layout, which the
 * app's listeners rely on (they style getChildAt(0)); this keeps the platform's behaviour.
 */
@Implements(AbsSpinner.class)
public class AbsSpinnerShadow extends ShadowAdapterView {
	@RealObject
	private AbsSpinner realSpinner;

	@Implementation
	protected void setSelection(int position, boolean animate) {
		reflector(SpinnerReflector.class, realSpinner).setSelection(position, animate);
	}

	@Implementation
	protected void setSelection(int position) {
		reflector(SpinnerReflector.class, realSpinner).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface SpinnerReflector {
		@Direct
		void setSelection(int position, boolean animate);

		@Direct
		void setSelection(int position);
	}
}
