/*
 * Collects a password in a dimmed dialog whose OK and cancel buttons run listeners chosen by the
 * constructor. The one-listener form pairs the given OK handler with an internal one that simply
 * dismisses. When the dialog shows, it asks for the soft keyboard on the password field, and it
 * hides the keyboard on dismissal. Callers read the text through the public mPwd field.
 */
package garberex.dragonnest.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import garberex.dragonnest.R;

public class DlgPassword extends Dialog
{
	public EditText mPwd;

	private ImageButton		mBtnOk;
	private ImageButton		mBtnCancle;

	public String strPwd = "";
	private Context mContext = null;

	private View.OnClickListener mBtnOkClickListener;
	private View.OnClickListener mBtnCancleClickListener;

	/**
	 * Default cancel handler for the one-listener constructor; it just dismisses.
	 */
	private View.OnClickListener cancleClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			dismiss();
		}
	};

	/**
	 * Black theme and no listeners, so both buttons are given null handlers.
	 */
	public DlgPassword(Context context)
	{
		super(context, android.R.style.Theme_Black_NoTitleBar);
		mContext = getContext();
	}
	
	public DlgPassword(Context context, View.OnClickListener singleListener)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = getContext();
		mBtnOkClickListener = singleListener;
		mBtnCancleClickListener = cancleClickListener;
	}

	public DlgPassword(Context context, View.OnClickListener leftListener, View.OnClickListener rightListener)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = getContext();
		mBtnOkClickListener = leftListener;
		mBtnCancleClickListener = rightListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		android.view.WindowManager.LayoutParams lpWindow = new android.view.WindowManager.LayoutParams();
		lpWindow.flags = android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.common_password_dlg);
		setLayout();
		// Needs setLayout first, because the buttons are looked up there.
		setClickListener(mBtnOkClickListener, mBtnCancleClickListener);
		
		// 다이얼로그 텍스트 입력
		setOnShowListener(new OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_IMPLICIT asks for the keyboard without forcing it.
				imm.showSoftInput(mPwd, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		// 다이얼로그 종료
		setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mPwd.getWindowToken(), 0);
			}
		});
	}

	/**
	 * Lets a caller hide the keyboard without dismissing the dialog.
	 */
	public void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mPwd.getWindowToken(), 0);
	}

	private void setClickListener(View.OnClickListener left,
			View.OnClickListener right)
	{
		mBtnOk.setOnClickListener(left);
		mBtnCancle.setOnClickListener(right);
	}

	private void setLayout()
	{
		mPwd = (EditText) findViewById(R.id.txtPwd);
		mBtnOk = (ImageButton) findViewById(R.id.btn_ok);
		mBtnCancle = (ImageButton) findViewById(R.id.btn_cancel);
		
		mPwd.setFocusable(true);
		
	}
}
