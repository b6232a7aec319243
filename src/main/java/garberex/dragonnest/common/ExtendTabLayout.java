/*
 * Builds a tab the same way as the exchange tab but inflates the extend tab layout. The inflated
 * tab_layout gets the tab menu selector background, and tab_text gets the name, which is empty for
 * the constructors that take none.
 */
package garberex.dragonnest.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.dragonnest.R;

public class ExtendTabLayout extends RelativeLayout {

	public ExtendTabLayout(Context context) {
		super(context);
		setView(context, -1, "");
	}
	
	public ExtendTabLayout(Context context, int key, String name) {
		super(context);
		setView(context, key, name);
	}

	public ExtendTabLayout(Context context, AttributeSet attr) {
		super(context, attr);
		setView(context, -1, "");
	}

	private void setView(Context context, int key, String tabName) {
		LayoutInflater inflate = LayoutInflater.from(context);
		inflate.inflate(R.layout.extend_tab, this, true);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.tab_layout);
		TextView txtTitle = (TextView)findViewById(R.id.tab_text);
		txtTitle.setClickable(false);
		layout.setBackgroundResource(R.drawable.selector_tab_menu_01);
		txtTitle.setText(tabName);
	}
	
	/**
	 * ORs in the fake-bold flag so the text's existing paint flags survive; a null view is
	 * ignored.
	 */
	public void setBold(TextView textView) {
		if ( textView!=null )
			textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	}
}
