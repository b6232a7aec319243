/*
 * Shows a dimmed, translucent dialog with one text field, an OK button and a cancel button, and
 * hands non-empty input to a registered callback. Callers set the listener and optional default
 * text, then show the dialog. onCreate inflates the layout and wires the buttons, and the show and
 * dismiss listeners open and close the soft keyboard around the field. Pressing OK with an empty
 * field only shows a toast and leaves the dialog open.
 */
package garberex.dragonnest.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import garberex.dragonnest.R;

public class DlgTextBox extends Dialog implements View.OnClickListener {
	
	private Context mContext = null;
	private OnBtnOkClickListener		listenerBtnOk;

	private EditText	mTxtInput = null;
	/**
	 * Copied into the field only by setLayout during onCreate, so setDefaultInputTxt must be
	 * called before the dialog is first shown to take effect.
	 */
	private String strDefaultInputValue = "";
	
	public DlgTextBox(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = getContext();
	}
	
	public void setOnBtnOkClickListener(OnBtnOkClickListener listener) {
		listenerBtnOk = listener;
	}
	
	public interface OnBtnOkClickListener {
		public void OnBtnOkClick(String message);
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);
		
		setContentView(R.layout.common_textbox_dlg);
		setLayout();
		
		this.setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm =(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
				 imm.showSoftInput(mTxtInput, InputMethodManager.SHOW_IMPLICIT);  
			}
		});
		
		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				InputMethodManager imm =(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(mTxtInput.getWindowToken(), 0);
			}
		});
	}
	
	private void setLayout() {
		ImageButton btnCancel = (ImageButton)findViewById(R.id.btnCancel);  
		btnCancel.setOnClickListener(this);
		
		TextView btnOk = (TextView)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		
		mTxtInput = (EditText)findViewById(R.id.txtInput);
		mTxtInput.setText(strDefaultInputValue);
	}
	
	public void setDefaultInputTxt(String text) {
		strDefaultInputValue = text;
	}
	
	private void btnOkClick() {
		String txt = mTxtInput.getText().toString();
		if ( txt.length() == 0 ) {
			Toast.makeText(mContext, R.string.authGameserver_pwd_2, Toast.LENGTH_SHORT).show();
		} else {
			// The callback runs before dismiss, so it gets the text while the dialog is still
			// open; dismissing then fires the listener that hides the keyboard.
			listenerBtnOk.OnBtnOkClick(txt);
			this.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		// Clicks from any view other than the two buttons fall through with no action.
		switch (v.getId()) {
		case R.id.btnOk:
			btnOkClick();
			break;
		case R.id.btnCancel:
			this.dismiss();
			break;
		}
	}
	
}
