/*
 * Builds a tab view by inflating the exchange tab layout into itself and giving it the tab menu
 * selector background and a title. Constructors that take no name use an empty title.
 */
package garberex.dragonnest.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.dragonnest.R;

/**
 * 탭의 레이아웃을 정의하는 공통 클래스
 *
 */
public class ExchangeTabLayout extends RelativeLayout {

	public ExchangeTabLayout(Context context) {
		super(context);
		setView(context, -1, "");
	}
	
	public ExchangeTabLayout(Context context, int key, String name) {
		super(context);
		setView(context, key, name);
	}

	/**
	 * @param context
	 * @param attr
	 */
	public ExchangeTabLayout(Context context, AttributeSet attr) {
		super(context, attr);
		setView(context, -1, "");
	}

	/**
	 * Tab View를 Inflate 하고 배경과 탭 이름을 설정한다.
	 * @param context
	 */
	private void setView(Context context, int key, String tabName) {
		LayoutInflater inflate = LayoutInflater.from(context);
		inflate.inflate(R.layout.exchange_tab, this, true);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.tab_layout);
		TextView txtTitle = (TextView)findViewById(R.id.tab_text);
		// The title is made non-clickable so that touches go to the tab layout and its selector
		// background.
		txtTitle.setClickable(false);
		layout.setBackgroundResource(R.drawable.selector_tab_menu_01);
		txtTitle.setText(tabName);
	}
	
	/**
	 * Adds fake bold to any given TextView while keeping its other paint flags; a null view is
	 * ignored.
	 */
	public void setBold(TextView textView) {
		if ( textView!=null )
			textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	}
	
}
