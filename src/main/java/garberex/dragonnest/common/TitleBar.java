/*
 * A title bar that inflates the common_top layout into itself and sets its text to the guild title
 * string. Both constructors cast the context to Activity, so the bar must be created inside an
 * Activity context. Its click handler does nothing.
 */
package garberex.dragonnest.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import garberex.dragonnest.R;

public class TitleBar extends LinearLayout implements View.OnClickListener {

	private Context mContext = null;
	Activity activity = null;
	
	public TitleBar(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		mContext = context;
		// A context that is not an Activity throws ClassCastException here.
		activity = (Activity) mContext;
		init();
	}

	public TitleBar(Context context) {
		super(context);
		mContext = context;
		activity = (Activity) mContext;
		init();
	}

	private void init() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.common_top, this, true);

        TextView mTitle = (TextView)findViewById(R.id.title_text);
        // The title is always the guild title, whatever screen holds the bar.
        mTitle.setText(mContext.getString(R.string.title_guild));
	}

	@Override
	public void onClick(View v) {}
}
