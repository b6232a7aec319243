/*
 * A tab built from the message_tab layout whose text is a title given at construction.
 * setMemberCount can add a count to that title. Tabs made from XML or with no arguments have an
 * empty title. setView reads tabTitle, so the title must be stored before setView runs.
 */
package garberex.dragonnest.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.dragonnest.R;

public class TabLayout extends RelativeLayout {

	private String tabTitle ="";
	
	public static String PARAM_TAB_NO = "TAB_NO";
	public static int TAB_NO_FRIEND = 0;
	public static int TAB_NO_GUILD = 1;
	public static int TAB_NO_MESSAGES = 2;
	
	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setView(context, -1);
	}
	
	public TabLayout(Context context) {
		super(context);
		setView(context, -1);
	}
	
	public TabLayout(Context context, int TabNo, String title) {
		super(context);
		// This must come before setView, which copies tabTitle into the text view.
		tabTitle = title;
		setView(context, TabNo);
	}
	
	private void setView(Context context, int TabNo) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.message_tab, this, true);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.tab_layout);
		TextView txtTitle = (TextView)findViewById(R.id.tab_text);
		txtTitle.setClickable(false);
		
		// Whichever tab number is given, each branch sets the same background selector and title.
		if(TabNo == TAB_NO_FRIEND) {
			layout.setBackgroundResource(R.drawable.selector_tab_menu_01);
			txtTitle.setText(tabTitle);
		}
		else if(TabNo == TAB_NO_GUILD) {
			layout.setBackgroundResource(R.drawable.selector_tab_menu_01);
			txtTitle.setText(tabTitle);
		}
		else {
			layout.setBackgroundResource(R.drawable.selector_tab_menu_01);
			txtTitle.setText(tabTitle);
		}
		
	}
	
	/**
	 * Any count above zero is added to the title, so "Friends" with 3 becomes "Friends(3)". A
	 * count of zero or less shows the title alone.
	 */
	public void setMemberCount(int count) {
		TextView txtTitle = (TextView)findViewById(R.id.tab_text);

		if(count > 0)
			txtTitle.setText(String.format("%s(%d)", tabTitle, count));
		else
			txtTitle.setText(tabTitle);
	}
	
	public void setBold(TextView textView) {
		if(textView != null)
			textView.setPaintFlags(textView.getPaintFlags() |Paint.FAKE_BOLD_TEXT_FLAG) ;
	}
	

}
