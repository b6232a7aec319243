/*
 * A LinearLayout that paints a black background at alpha 0xB0 of 0xFF, so its children sit over a
 * dimmed backdrop; the one-argument constructor delegates to the two-argument one.
 */
package garberex.dragonnest.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/*****************************************************************
 * Summary    : 반투명 배경 위에 자식 뷰를 보여주는 패널
 ******************************************************************/
public class TransparentPanel extends LinearLayout {
	public TransparentPanel(Context context) {
		this(context, null);
	}

	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
	}
}
