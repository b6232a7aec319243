/*
 * Reuses the password dialog's layout as a dimmed two-button dialog. The constructors store the OK
 * and cancel listeners, and onCreate attaches them after setLayout finds the buttons. With the
 * one-listener constructor, cancel receives null and has no handler. It has no keyboard handling.
 */
package garberex.dragonnest.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import garberex.dragonnest.R;

public class DlgReConnect extends Dialog
{
	private ImageButton		mBtnOk;
	private ImageButton		mBtnCancle;

	private View.OnClickListener mBtnOkClickListener;
	private View.OnClickListener mBtnCancleClickListener;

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
		// Must follow setLayout, which assigns the button fields used here.
		setClickListener(mBtnOkClickListener, mBtnCancleClickListener);
	}

	public DlgReConnect(Context context)
	{
		super(context, android.R.style.Theme_Black_NoTitleBar);
	}
	
	public DlgReConnect(Context context, View.OnClickListener singleListener)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mBtnOkClickListener = singleListener;
	}

	public DlgReConnect(Context context, View.OnClickListener leftListener, View.OnClickListener rightListener)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mBtnOkClickListener = leftListener;
		mBtnCancleClickListener = rightListener;
	}

	private void setClickListener(View.OnClickListener left,
			View.OnClickListener right)
	{
		mBtnOk.setOnClickListener(left);
		mBtnCancle.setOnClickListener(right);
	}

	private void setLayout()
	{
		mBtnOk = (ImageButton) findViewById(R.id.btn_ok);
		mBtnCancle = (ImageButton) findViewById(R.id.btn_cancel);
	}
}
