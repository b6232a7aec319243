/*
 * Shows a dialog with a dimmed background and a close button wired to a listener the caller
 * supplies. The two-argument constructor stores that listener, and onCreate inflates the layout,
 * finds the button and attaches the listener. The one-argument constructor stores no listener, so
 * its close button gets null.
 */
package garberex.dragonnest.exchange;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import garberex.dragonnest.R;

public class DlgStatisticQuestion extends Dialog {
	
	private Context mContext = null;
    
    private ImageButton 	mBtnClose;
    private View.OnClickListener mBtnCloseClickListener;
    
    public DlgStatisticQuestion(Context context){
    	super(context, android.R.style.Theme_Black_NoTitleBar);
    		mContext = this.getContext();
    }
    
    public DlgStatisticQuestion(Context context, View.OnClickListener singleListener){
    	super(context, android.R.style.Theme_Translucent_NoTitleBar);
    	mContext = this.getContext();
    	mBtnCloseClickListener   = singleListener;
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// The window attributes are replaced by a fresh LayoutParams that sets only the dim flag,
		// and 0.8 darkens what lies behind strongly.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    lpWindow.dimAmount = 0.8f;
	    getWindow().setAttributes(lpWindow);
		
		setContentView(R.layout.exec_statistic_quest);
		setCanceledOnTouchOutside(false);
		
		setLayout();
		// This must follow setLayout, because mBtnClose stays null until findViewById has assigned
		// it.
		setClickListener(mBtnCloseClickListener);
	}
    
    private void setClickListener(View.OnClickListener btnClose){
    	mBtnClose.setOnClickListener(btnClose);
    }
    
    private void setLayout(){   	
    	mBtnClose = (ImageButton) findViewById(R.id.btnCancel);
    }

}
