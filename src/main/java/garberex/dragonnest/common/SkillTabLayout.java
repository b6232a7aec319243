/*
 * A skill tab built from the skill_tab layout that shows a class name and a "(used / total)" point
 * counter. The total is fixed when the tab is built, and the used part is updated through
 * setSkllPoint. Tabs made from XML or with no arguments get an empty title and a total of 0.
 */
package garberex.dragonnest.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.dragonnest.R;

public class SkillTabLayout extends RelativeLayout {
	/**
	 * This is kept so every later setSkllPoint call can show the same total.
	 */
	private int totalPoint = 0;
	
	public static String PARAM_TAB_NO = "TAB_NO";
	public static int TAB_NO_SKILL_0 = 0;
	public static int TAB_NO_SKILL_1 = 1;
	public static int TAB_NO_SKILL_2 = 2;
	
	public SkillTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setView(context, -1, "", 0);
	}
	
	public SkillTabLayout(Context context) {
		super(context);
		setView(context, -1, "", 0);
	}
	
	public SkillTabLayout(Context context, int TabNo, String className, int totalPoint) {
		super(context);
		setView(context, TabNo, className, totalPoint);
	}
	
	private void setView(Context context, int TabNo, String className, int totalPoint) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.skill_tab, this, true);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.tab_layout);
		TextView txtTitle = (TextView)findViewById(R.id.tab_text);
		txtTitle.setClickable(false);
		
		layout.setBackgroundResource(R.drawable.selector_skill_tab_menu);
		txtTitle.setText(className);
		
		this.totalPoint = totalPoint;
		// Shows "(0 / total)" right after inflation, before any points are spent.
		setSkllPoint(0);
	}
	
	public void setSkllPoint(int usePoint) {
		TextView txtSkillPoint = (TextView)findViewById(R.id.tab_skill_point);
		// For example, 5 used points with a total of 30 give "(5 / 30)".
		txtSkillPoint.setText(String.format("(%d / %d)", usePoint, totalPoint));
	}
	
	public void setBold(TextView param) {
		// Other paint flags on the text are kept because the new flag is ORed in.
		if(param != null)
			param.setPaintFlags(param.getPaintFlags() | 0x20);
	}

}
