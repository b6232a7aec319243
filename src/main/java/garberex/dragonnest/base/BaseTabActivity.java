/*
 * Base class for tab screens. On create it adds the activity to a shared bounded queue so the
 * oldest screen is finished, and on destroy it removes it again. While resumed it listens for app
 * broadcasts: logout and re-auth send the user back to the main menu, and the others refresh the
 * bottom bar. It offers shared dialog helpers built around one reusable progress dialog. Gateway
 * return codes are turned into resource messages, and auth-related codes clear the stored account
 * first. BaseAsyncTask shows progress before work, closes it after, and reports an errCode through
 * processGWReturnCode.
 */
package garberex.dragonnest.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.MenuMainActivity;
import garberex.dragonnest.R;
import garberex.dragonnest.common.BottomBar;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.database.DNAppDBManager;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.exchange.ExchangeMainActivity;
import garberex.dragonnest.mailbox.MailListActivity;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.preference.PrefManager;

public abstract class BaseTabActivity extends TabActivity 
{
	/**
	 * Uses the runtime subclass name, so log lines name the concrete screen.
	 */
	private String TAG = this.getClass().getSimpleName();
	private Context mContext = null;
	/**
	 * Created in onCreate and only dismissed or cancelled in this class, so displayWarning can
	 * call isShowing on it without a null check.
	 */
	private Dialog progressDlg = null;
	protected String whereTo = null;
	/**
	 * Message that BaseAsyncTask hands to processGWReturnCode; when empty, the resource text for
	 * the code is shown instead.
	 */
	protected String warnMsgm = null;
	public String warnMsg;
	private BottomBar mBottomBar = null;
	private BaseReceiver mReceiver = null;
	/**
	 * Created lazily by showProgressDialog and reused until closeProgressDialog sets it back to
	 * null.
	 */
	private ProgressDialog progressDialog = null;
	public boolean isLogining = false;
	
	@Override
	public void onBackPressed()
	{
		this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		progressDlg = new Dialog(this);
		
		// The application context is used for preferences, login session checks and the intent to
		// the main menu.
		mContext = getApplicationContext();
		
		try
		{
			createActivity(this);
		}
		catch(InterruptedException e)
		{
			if(EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, e);
		}
		catch(Exception e)
		{
			if(EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, e);
		}
	}
	
	/**
	 * The queue holds up to max (20) entries and trims above size (19). Adding the 20th activity
	 * makes the size 20, which is more than 19, so take removes and finishes the head, leaving 19.
	 * take cannot block here because an element was just added. Only the null check uses the
	 * parameter; this instance is what gets queued.
	 */
	public void createActivity(Activity activity) throws InterruptedException
	{
		if(activity != null) 
		{
			DNActivityManager.queue.add(this);
			// Finish the oldest activity once too many are kept open
			if(DNActivityManager.queue.size() > DNActivityManager.size){
				Activity act = DNActivityManager.queue.take();
				act.finish();
			}
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Pairs with the registration in onResume, so only the screen in the foreground reacts to
		// the broadcasts.
		unregistReceiver();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		registReceiver();
		
		try 
		{
			PrefManager.getInstance().saveMessageExecuteTime(mContext);
			// The bottom bar is looked up on each resume because subclasses supply the layout;
			// layouts without it leave null and are skipped.
			mBottomBar = (BottomBar) findViewById(R.id.bottomBar);
			if(mBottomBar != null){
				mBottomBar.changeAlramMessage();
				mBottomBar.changeAlramWishitem();
				mBottomBar.SetCharacterLoginInfo();
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, e.getMessage());
		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onDestroy()
	{
		try 
		{
			if(progressDlg != null)
			{
				progressDlg.cancel();
				progressDlg = null;
			}
			
			if(progressDialog != null)
			{
				progressDialog.cancel();
				progressDialog = null;
			}
			
			System.gc();
			
			super.onDestroy();
			
			// Runs after super.onDestroy. If the activity was already taken off the queue by
			// createActivity, remove just returns false.
			DNActivityManager.queue.remove(this);
		} 
		catch (Exception e) 
		{
			if(EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, e);
		}
	}
	
	public boolean isNull(String str) {
		boolean flag = false;
		if(str == null || str.length() <= 0) 
			flag = true;
			
		return flag;
	}
	
	/**
	 * Builds a resource name from the code, e.g. 105 gives GlobalClass_msg_105. getIdentifier
	 * returns 0 when no such string exists, which falls back to GlobalClass_msg_0. The chosen text
	 * is then used as a format string with the code as its argument, so a %d in the resource shows
	 * the number.
	 */
	public String GetErrorMessage(int errcode) {
		String tmpMsg = String.format("GlobalClass_msg_%d", errcode);
		int resStrId = getResources().getIdentifier(tmpMsg,"string", getPackageName());
		if (resStrId > 0) {
			tmpMsg = getResources().getString(resStrId);
		}
		else {
			tmpMsg = getResources().getString(R.string.GlobalClass_msg_0);
		}
		
		return String.format(tmpMsg, errcode);
	}
	
	/**
	 * Logout and re-auth need no view and go straight to the main-menu alert. The remaining
	 * actions only act when a bottom bar is present.
	 */
	private void onReceived(Context context, Intent intent) 
	{
		
		String str = intent.getAction();

		if(str.equals("garberex.dragonnest.action.ACCOUNT_LOGOUT")) 
		{
			alertGoToMain(mContext, getString(R.string.common_alert_warning), getString(R.string.common_alert_login));
		}
		else if(str.equals("garberex.dragonnest.action.ACCOUNT_RE_AUTH"))
		{
			alertGoToMain(mContext, getString(R.string.common_alert_warning), getString(R.string.common_alert_re_auth));
		}
		else
		{
			try 
			{
				mBottomBar = (BottomBar) findViewById(R.id.bottomBar);
				
				if(mBottomBar != null)
				{
					if(str.equals("garberex.dragonnest.action.NOTI_NEW_MESSAGE"))
					{
						mBottomBar.changeAlramMessage();
					}
					else if(str.equals("garberex.dragonnest.action.NOTI_EXCHANGE"))
					{
						mBottomBar.changeAlramWishitem();
					}
					else if(str.equals("garberex.dragonnest.action.characterRefresh"))
					{
						mBottomBar.SetCharacterLoginInfo();
					}
				}
				else
				{
					if(EyeLogUtil.isLogEnabled())
						EyeLogUtil.i(TAG, "mBottomBar is null");
				}
			} 
			catch (Exception e) 
			{
				Log.e(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * Does the same as the characterRefresh broadcast, but can be called directly.
	 */
	public void characterInfoRefresh(){
		mBottomBar = (BottomBar) findViewById(R.id.bottomBar);
		
		if(mBottomBar != null)
		{
			mBottomBar.SetCharacterLoginInfo();
		}
	}
	
	/**
	 * An inner class, so it can forward to the private onReceived on the owning activity.
	 */
	private class BaseReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			BaseTabActivity.this.onReceived(context, intent);
		}
	}
	
	private void registReceiver()
	{
		final IntentFilter filter = new IntentFilter();
		
		filter.addAction("garberex.dragonnest.action.NOTI_NEW_MESSAGE");
		filter.addAction("garberex.dragonnest.action.NOTI_EXCHANGE");
		filter.addAction("garberex.dragonnest.action.ACCOUNT_LOGOUT");
		filter.addAction("garberex.dragonnest.action.ACCOUNT_RE_AUTH");
		filter.addAction("garberex.dragonnest.action.toast_message");
		filter.addAction("garberex.dragonnest.action.characterRefresh");
		
		// A new receiver is made on each resume and is released by unregistReceiver on the
		// matching pause.
		mReceiver = new BaseReceiver();
		registerReceiver(mReceiver, filter);
	}
	
	private void unregistReceiver()
	{
		if(mReceiver != null)
		{
			unregisterReceiver(mReceiver);
		}
	}
	
	/**
	 * On failure this returns false and also shows the alert that leads to the main menu, so
	 * callers only need to stop.
	 */
	public boolean isAccountLogin()
	{
		boolean isAccountLogin = false;
		
		if(LoginSession.isAccountLogin(mContext) == true)
		{
			isAccountLogin = true;
		}
		else 
		{
			alertGoToMain(mContext, getString(R.string.common_alert_warning), getString(R.string.common_alert_login));
		}
		
		return isAccountLogin;
	}
	
	public boolean isCharacterLogin()
	{
		boolean isCharLogin = false;
		
		if(LoginSession.isCharacterLogin(mContext) == true)
		{
			isCharLogin = true;
		}
		else
		{
			// The wording depends on the state: account logged in without a character asks the
			// user to select one; otherwise it asks the user to log in.
			if(LoginSession.isAccountLogin(mContext) == true)
				alertGoToMain(mContext, getString(R.string.common_alert_warning), getString(R.string.common_alert_select_character));
			else
				alertGoToMain(mContext, getString(R.string.common_alert_warning), getString(R.string.common_alert_login));
		}
		
		return isCharLogin;
	}
	
	public void showProgressDialog()
	{
		showProgressDialog(R.string.commons_loading, 0);
	}
	
	public void showProgressDialog(int msgID)
	{
		showProgressDialog(msgID, 0);
	}
	
	/**
	 * Style 0 is ProgressDialog.STYLE_SPINNER. The message and style are applied only when the
	 * dialog is created; if one is already open, later arguments are ignored and it is just shown
	 * again. Nothing is shown while the activity is finishing.
	 */
	public void showProgressDialog(int msgID, int progressStyle)
	{
		try 
		{
			if(!isFinishing())
			{
				if(progressDialog == null)
				{
					progressDialog = new ProgressDialog(this);
					progressDialog.setProgressStyle(progressStyle);
					progressDialog.setMessage(getString(msgID));
					progressDialog.setCancelable(false);
				}
				
				progressDialog.show();
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, e.getMessage());
		}
	}
	public void showProgressDialogMessageChage(String msgID)
	{
		try 
		{
			// With no open dialog this call throws, and the exception is only logged.
			progressDialog.setMessage(msgID);
		} 
		catch (Exception e) 
		{
			Log.e(TAG, e.getMessage());
		}
	}
	
	public void setProgressDialog(final int value)
	{
		try 
		{
			if(progressDialog != null){
				// A progress value only shows with a horizontal style passed to
				// showProgressDialog.
				progressDialog.setProgress(value);
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, e.getMessage());
		}
	}
	
	public void closeProgressDialog()
	{
		try 
		{
			if(progressDialog != null)
			{
				progressDialog.dismiss();
				// Clearing the field lets the next showProgressDialog build a new dialog with its
				// own message and style.
				progressDialog = null;
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Auth-related codes delete the stored auth account, log out and send the user to the main
	 * menu. Code 1 also goes to the main menu, and every other code shows a warning that can be
	 * dismissed. Example: code 105 with an empty msg shows the GetErrorMessage(105) text in a
	 * warning.
	 */
	public void processGWReturnCode(int rtncode, String msg, Context context)
	{
		
		String str = msg;
		if (isNull(str))
			str = GetErrorMessage(rtncode);
		
		if(rtncode ==  DNErrorType.LOGIN_COOKIES_TYPE1 || rtncode ==  DNErrorType.AUTH_TOKEN_INVALID 
			|| rtncode ==  DNErrorType.AUTH_RE_LOGIN  || rtncode ==  DNErrorType.AUTH_DELETE
			|| rtncode ==  DNErrorType.AUTH_NOT_UNIT  || rtncode ==  DNErrorType.CHARACTER_SANCTIONS)
		{
			try
			{
				// If deletion fails, the error is printed and logout still goes ahead.
				DNAppDBManager.getInstance(mContext).DeleteAuthAccount(LoginSession.partitionID, LoginSession.accountID);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			LoginSession.setAccountLogout(mContext);
			alertGoToMain(mContext, getString(R.string.commons_alert_title), str);
		}
		else
		{
			if(rtncode != 1) 
			{
				displayWarning(context, getString(R.string.commons_alert_title), str);
			} 
			else 
			{
				alertGoToMain(context, getString(R.string.commons_alert_title), str);
			}
		}
	}
	
	/**
	 * The context parameter is unused: the dialog is built on this activity. The OK button starts
	 * the main menu without finishing this screen.
	 */
	public void alertGoToMain(final Context context, String title, String msg)
	{
		try 
		{   
			String str = msg;
			
			if(isNull(str))
			{
				str = GetErrorMessage(0);
			}
			
			new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(str)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.commons_ok), new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dlg, int whichButton) 
				{
					dlg.dismiss();
					Intent intent = new Intent(mContext, MenuMainActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			})
			.show();
		} 
		catch (Exception e) 
		{
			Log.e(TAG, e.getMessage());
		}
	}
	/**
	 * The reconnect button of alertRefresh calls reConnectMethod through this listener.
	 */
	private DialogInterface.OnClickListener okBtnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dlg, int whichButton) {
			reConnectMethod();
		 }
	};
	
	/**
	 * Empty by default; subclasses override it to retry their request.
	 */
	public void reConnectMethod()
	{
	}
	
	public void moveExchangeMain(){
		Intent intent = new Intent(this, ExchangeMainActivity.class);
		// SINGLE_TOP reuses the target when it is already on top. Finishing afterwards keeps the
		// current screen off the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		this.finish();
	}
	
	public void moveMailList(){
		Intent intent = new Intent(this, MailListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		this.finish();
	}
	
	/**
	 * Exit only dismisses the dialog; reconnect defers to reConnectMethod.
	 */
	public void alertRefresh(Context context, String title, String msg)
	{
		String str = msg;
		
		if(isNull(str))
			str = GetErrorMessage(0);
		
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(str)
		.setCancelable(false)
		.setPositiveButton(getString(R.string.commons_reconnect), okBtnClickListener)
		.setNeutralButton(getString(R.string.commons_exit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int whichButton) {
				dlg.dismiss();
			}
		}).show();
	}
	
	
	public void alertConfirm(Context context,int title, String msg,
			DialogInterface.OnClickListener btnClickListency) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(title);
		dlg.setMessage(msg);
		dlg.setCancelable(false);
		dlg.setPositiveButton(getString(R.string.commons_ok), btnClickListency);
		dlg.show();
	}

	public void alertConfirm(Context context,int title, String msg,
			DialogInterface.OnClickListener btnClickListency, DialogInterface.OnClickListener cancleClickListency) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(title);
		dlg.setMessage(msg);
		dlg.setCancelable(false);
		dlg.setPositiveButton(getString(R.string.commons_ok), btnClickListency);
		// A null cancel listener is replaced by one that only dismisses.
		if(cancleClickListency != null){
			dlg.setNeutralButton(getString(R.string.commons_cancel), cancleClickListency);
		} else {
			dlg.setNeutralButton(getString(R.string.commons_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int whichButton) {
					dlg.dismiss();			
				}
			});
		}	
		dlg.show();
	}
	
	public void displayWarning(Context context, String title, String msg)
	{
		try 
		{
			// Both progress dialogs are closed first so the warning is not covered by a spinner.
			// Unlike the other helpers, this dialog is built on the passed context.
			closeProgressDialog();
			if(progressDlg.isShowing())
			{
				progressDlg.dismiss();
			}
			
			new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(msg)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.commons_ok), new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					dialog.dismiss();
				}
			})
			.show();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Subclasses do the work in doInBackground. To report an error they set errCode and publish
	 * -1, which is then handled on the UI thread. An override of onPostExecute that skips super
	 * leaves the progress dialog open.
	 */
	public class BaseAsyncTask extends AsyncTask<String, Integer, Long> 
	{
		public int errCode = 0;
		public EyeResultSet resultset = null;
		
		@Override
		protected Long doInBackground(String... params) 
		{
			return null;
		}
		
		@Override
		protected void onPostExecute(Long param) 
		{
			closeProgressDialog();
		}
		
		@Override
		protected void onPreExecute()
		{
			showProgressDialog();
			super.onPreExecute();
		}
    	
		@Override
		protected void onProgressUpdate(Integer... params) 
		{
			try 
			{
				// -1 is the only value handled; other progress values are ignored here.
				if(params[0] == -1)
				{
					closeProgressDialog();
					
					// Takes the message from the outer warnMsgm field, not from a field of this
					// task.
					processGWReturnCode(this.errCode, warnMsgm, BaseTabActivity.this);
				}
			} 
			catch (Exception e) 
			{
				if(EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, e);
			}
		}
	}
}
