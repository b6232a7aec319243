/*
 * Shared base activity that tracks open screens, listens for app broadcasts while in the
 * foreground, and turns server return codes into alert dialogs that navigate. onCreate adds the
 * activity to the shared DNActivityManager queue, and onDestroy removes it. activityClear and the
 * queue cap finish activities taken from that queue. A receiver is registered in onResume and
 * unregistered in onPause, so broadcasts only reach a resumed screen. BaseAsyncTask shows the
 * progress dialog before work and closes it afterwards; publishing -1 sends errCode and warnMsgm
 * through processGWReturnCode. processGWReturnCode picks the message text (falling back to
 * GetErrorMessage) and the alert method, which decides where the user goes after pressing OK.
 */
package garberex.dragonnest.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.auction.AuctionMainActivity;
import garberex.dragonnest.common.BottomBar;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.database.DNAppDBManager;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.exchange.ExchangeMainActivity;
import garberex.dragonnest.mailbox.MailListActivity;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.preference.PrefManager;
import garberex.dragonnest.setting.AuthActivity;
import garberex.dragonnest.util.DragonnestUtil;

public abstract class BaseActivity extends Activity {
	
	
	/**
	 * Splits a dotted reference and uses its second and third parts as resource type and name,
	 * e.g. "R.string.commons_ok" looks up type "string", name "commons_ok" in the app package.
	 * getIdentifier returns 0 when no such resource exists. Input with fewer than three parts
	 * throws ArrayIndexOutOfBoundsException, and parts after the third are ignored.
	 */
	public int getResourceR(String res){
	    String[] ary = res.split("\\.");
	    String defType      = ary[1];
	    String defName      = ary[2];
	    return getApplicationContext().getResources().getIdentifier(defName, defType, getApplicationContext().getPackageName());
	}
	
	@Override
	public void onBackPressed() {
		
		// Only finishes this screen; the base class behaviour is not invoked.
		finish();
	}
	public void activityClear(){
		try{			
			// The size check keeps take() from being called on an empty queue. Each taken activity
			// is finished, including this one if it is still queued. Its later onDestroy remove
			// then finds nothing to remove.
			while(DNActivityManager.queue.size() > 0){
				DNActivityManager.queue.take().finish();
			}
		}catch(InterruptedException e){		
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, e);
			}
		}catch(Exception e){
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, e);
			}
		}
	}
	
	
	/**
	 * Computed per instance from the runtime class, so log lines carry the concrete subclass name.
	 */
	private String TAG = getClass().getSimpleName();
	/**
	 * Plain dialog created in onCreate; displayWarning and displayClose dismiss it if it is
	 * showing, and onDestroy cancels it.
	 */
	private Dialog progressDlg;
	/**
	 * Application context, set in onCreate and null before it; used for session checks, the
	 * database, preferences and some navigation intents.
	 */
	private Context mContext = null;
	/**
	 * Created lazily by showProgressDialog and reset to null by closeProgressDialog, so its
	 * message and style are fixed until it is closed.
	 */
	private ProgressDialog progressDialog = null;
	private BottomBar mBottomBar = null;
	/**
	 * Replaced with a new receiver on every onResume; unregistReceiver releases whichever one is
	 * current.
	 */
	private BaseReceiver mReceiver = null;
	/**
	 * Message handed to processGWReturnCode when BaseAsyncTask reports -1; when null or empty, the
	 * text comes from the error code instead.
	 */
	protected String warnMsgm = null;
	public String warnMsg;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDlg = new Dialog(this);

		mContext = getApplicationContext();
		//시작시 공통으로 들어가는 처리를 여기서
		try {
			createActivity(this);
		} catch (InterruptedException e) {
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, e);
			}
		}catch(Exception e){
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, e);
			}
		}

	}
	/**
	 * Queues this activity, not the argument; the argument only has to be non-null. The queue is
	 * capped at 19 entries. With 19 already queued, adding one makes 20 > 19, so one entry is
	 * taken and finished, leaving 19. take() may return this very activity, depending on the
	 * queue's order.
	 */
	public void createActivity(Activity activity) throws InterruptedException{
		if(activity!=null){
			DNActivityManager.queue.add(this);
			
			if(DNActivityManager.queue.size()>19){
				DNActivityManager.queue.take().finish();
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Paired with registReceiver in onResume; each resume registers a fresh receiver that this
		// call releases.
		unregistReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		registReceiver();
		try{
			// Saved on every resume, before the bottom bar reads its alarm state.
			PrefManager.getInstance().saveMessageExecuteTime(mContext);
			// Layouts without a bottomBar view give null, and the refresh is skipped.
			mBottomBar =(BottomBar)findViewById(R.id.bottomBar);
			if(mBottomBar != null){
				mBottomBar.changeAlramMessage();
				mBottomBar.changeAlramWishitem(); 
				mBottomBar.SetCharacterLoginInfo();
			}
		}catch(Exception ex){
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, ex);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onDestroy(){
		try{	
			// Both dialogs are cancelled so no dialog window outlives the destroyed activity.
			if (progressDlg != null) {
				progressDlg.cancel();
				progressDlg = null;
			}
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			System.gc();
			super.onDestroy();
			// Removal after super.onDestroy keeps activityClear and the queue cap from finishing
			// this activity again.
			DNActivityManager.queue.remove(this);
		}catch(Exception ex){
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, ex);
			}
		}
	}
	/**
	 * Actions arrive only through the filter built in registReceiver. Logout and re-auth both send
	 * the user to the main menu. The toast action shows the "message" extra if present. The three
	 * notification actions refresh one part of the bottom bar, and only when the layout has one.
	 */
	private void onReceived(Context context, Intent intent) {
		
		String action = intent.getAction();

		if (action.equals("garberex.dragonnest.action.ACCOUNT_LOGOUT")) {
			
			
			alertGoToMain(mContext, getString(R.string.common_alert_warning), getString(R.string.common_alert_login));
			
		} else if (action.equals("garberex.dragonnest.action.ACCOUNT_RE_AUTH")) {
			
			alertGoToMain(mContext
					, getString(R.string.common_alert_warning)
					, getString(R.string.common_alert_re_auth));
		}else if(action.equals("garberex.dragonnest.action.toast_message")){
			Bundle receiveData = intent.getExtras();
			if(receiveData != null && receiveData.containsKey("message")){
				CharSequence message = receiveData.getCharSequence("message");
				
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			}
			
		} else {
			mBottomBar =(BottomBar)findViewById(R.id.bottomBar);
			if(mBottomBar != null){
				if(action.equals("garberex.dragonnest.action.NOTI_NEW_MESSAGE")){
					mBottomBar.changeAlramMessage();
				} else if (action.equals("garberex.dragonnest.action.NOTI_EXCHANGE")) {
					mBottomBar.changeAlramWishitem();
				}else if(action.equals("garberex.dragonnest.action.characterRefresh")){
					mBottomBar.SetCharacterLoginInfo();
					
				}
			}
		}
	}
	/**
	 * Lets subclasses refresh the character login display on demand, outside the broadcast path.
	 */
	public void characterInfoRefresh(){
		mBottomBar =(BottomBar)findViewById(R.id.bottomBar);
		if(mBottomBar != null){
			mBottomBar.SetCharacterLoginInfo();
			
		}
	}
	
	
	/**
	 * Listens for the six app actions handled in onReceived. From API 33 the receiver is
	 * registered as not exported, so only broadcasts from this app reach it; older versions use
	 * the plain registration.
	 */
	private void registReceiver(){
		IntentFilter	filter = new IntentFilter();
		filter.addAction("garberex.dragonnest.action.NOTI_NEW_MESSAGE");
		filter.addAction("garberex.dragonnest.action.NOTI_EXCHANGE");
		filter.addAction("garberex.dragonnest.action.ACCOUNT_LOGOUT");
		filter.addAction("garberex.dragonnest.action.ACCOUNT_RE_AUTH");
		filter.addAction("garberex.dragonnest.action.toast_message");
		filter.addAction("garberex.dragonnest.action.characterRefresh");
		mReceiver = new BaseReceiver();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(mReceiver, filter);
		}
	}
	private void unregistReceiver(){
		unregisterReceiver(mReceiver);
	}
	/**
	 * Inner class so onReceive can forward straight to the activity's private handler.
	 */
	private class BaseReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {			
			onReceived(context, intent);
		}
	}
	/**
	 * Returns true only with an account session; otherwise it shows the go-to-login alert and
	 * returns false, so callers should stop their action.
	 */
	public boolean isAccountLogin(){
		boolean isLogin = false;
		if(LoginSession.isAccountLogin(mContext)){
			isLogin =  true;
		}else{
			alertGoToLogin(mContext
					, getString(R.string.common_alert_warning)
					, getString(R.string.common_alert_login));
		}
		return isLogin;
	}
	
	
	
	/**
	 * Three outcomes: with a character session it returns true. With only an account session it
	 * sends the user to the main menu to choose a character. With neither it sends them to login.
	 */
	public boolean isCharacterLogin(){
		boolean isLogin = false;
		if(LoginSession.isCharacterLogin(mContext)){
			isLogin = true;
		}else{
			if(LoginSession.isAccountLogin(mContext)){

				alertGoToMain(mContext
						, getString(R.string.common_alert_warning)
						, getString(R.string.common_alert_select_character));
			}else{
				alertGoToLogin(mContext
						, getString(R.string.common_alert_warning)
						, getString(R.string.common_alert_login));
			}
		}
		return isLogin;
	}
	
	public void showProgressDialog() {
		showProgressDialog(R.string.commons_loading, ProgressDialog.STYLE_SPINNER);
	}
	
	public void showProgressDialog(int msgID) {
		showProgressDialog(msgID, ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * Does nothing while the activity is finishing. If a dialog already exists, it is shown again
	 * unchanged, so msgID and type are ignored until closeProgressDialog resets it. The dialog
	 * cannot be dismissed by the user.
	 */
	public void showProgressDialog(int msgID, int type){
		try{	
			if(!isFinishing()){
				if(progressDialog==null){
					progressDialog	= new ProgressDialog(this);
					progressDialog.setProgressStyle(type);
					progressDialog.setMessage(getString(msgID));
					progressDialog.setCancelable(false);
				}
				progressDialog.show();
			}
		}catch(Exception ex){
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, ex);
			}
		}
	}
	public void showProgressDialogMessageChage(String msgID){
		try{	
				// With no open dialog, the NullPointerException is caught and only logged.
				progressDialog.setMessage(msgID);
		}catch(Exception ex){
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, ex);
			}
		}
	}
	/**
	 * A null dialog is ignored; the progress value is displayed by the horizontal style, not the
	 * default spinner.
	 */
	public void setProgressDialog(int value) {
		
		try{	
			if (progressDialog != null) {
				progressDialog.setProgress(value);
			}
		}catch(Exception ex){
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, ex);
			}
		}
	}
	public void closeProgressDialog() {
		
		try{	
			if (progressDialog != null) {
				if(progressDialog.isShowing())
					progressDialog.dismiss();
				
				// Nulling lets the next showProgressDialog build a fresh dialog with its own
				// message and style.
				progressDialog = null;
			}
		}catch(Exception ex){
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, ex);
			}
		}
	}
	/**
	 * Base for background calls: it shows the spinner before work and closes it afterwards.
	 * Subclasses override doInBackground, fill errCode and resultset, and publish -1 to report an
	 * error on the UI thread.
	 */
	public class BaseAsyncTask extends AsyncTask<String, Integer, Long>{
		public int errCode = 0;
		public EyeResultSet resultset = null;
		@Override
		protected void onPostExecute(Long param) {
			closeProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... params) {
			// Only -1 has meaning; other values are ignored, and an empty progress call would
			// throw.
			if(params[0] == -1){
				closeProgressDialog();
				processGWReturnCode(errCode, warnMsgm, BaseActivity.this);
				
			}
		}

		@Override
		protected Long doInBackground(String... params) {
			// Default does no work; the null result still runs onPostExecute, which closes the
			// dialog.
			return null;
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	public boolean isNull(String str) {

		// Treats null and the empty string alike.
		return str == null || str.length() <= 0;
	}
	
	public String GetErrorMessage(int errcode){
		// Builds a resource name from the code, e.g. 105 gives "GlobalClass_msg_105".
		String tmpMsg = String.format("GlobalClass_msg_%d", errcode);
		if(EyeLogUtil.isLogEnabled()){
			EyeLogUtil.e(TAG, String.format("에러 메시지 %s", tmpMsg));
		}
		// getIdentifier yields 0 for names with no string resource, including negative codes, so
		// the generic GlobalClass_msg_0 text is used.
		int resStrId = getResources().getIdentifier(tmpMsg , "string", getPackageName());
		if (resStrId > 0) {
			tmpMsg = getResources().getString(resStrId);
		}else{
			tmpMsg = getResources().getString(R.string.GlobalClass_msg_0);
		}
		
		// The chosen text is formatted with the code, so it may contain a %d placeholder; text
		// without placeholders is unchanged.
		tmpMsg = String.format(tmpMsg,errcode);
		return tmpMsg;
	}
	public void processGWReturnCode(int rtncode, String msg, Context context) {

    	String message = msg;
    	// The caller's message wins; the code-based lookup is used only when it is null or empty.
    	if(isNull(message)) message = GetErrorMessage(rtncode);
		// Branches are tested in order, and code 1 is checked before any DNErrorType constant.
		if(rtncode == 1){
			alertGoToMain(context, getString(R.string.commons_alert_title), message);
		}else if(rtncode == DNErrorType.NEWWORK_SOCKETTIMEOUT){
			alertRefresh(context, getString(R.string.commons_alert_title), message);
		}else if(rtncode == DNErrorType.NEWWORK_NEWVERSION){
			
			 Intent intent = null;
			// The update target depends on the enabled country: two countries get their own
			// intent, and all others open the store page for this app's package.
			if(DragonnestUtil.isCountryEnabled(mContext, DoorsNetworkInfo.CountryCode.CHN)){
				intent = new Intent("AkOpenApiUIActivity");
				intent.setPackage("com.sdo.sdaccountkey");
				intent.putExtra("nameUI", "ak_openapi_ui_plugincenter");
			}else if(DragonnestUtil.isCountryEnabled(mContext, DoorsNetworkInfo.CountryCode.JPN)){
				intent = new Intent(Intent.ACTION_VIEW
								, Uri.parse("market://details?id=jp.co.hangame.dragonnestapp"));
			}else{
				intent = new Intent(Intent.ACTION_VIEW
						, Uri.parse("market://details?id=garberex.dragonnest"));
			}
			alertGoToActivity(context, getString(R.string.commons_alert_title), message, intent);
			 
		}else if(rtncode == DNErrorType.LOGIN_COOKIES_TYPE1
				|| rtncode == DNErrorType.AUTH_TOKEN_INVALID
				|| rtncode == DNErrorType.AUTH_RE_LOGIN
				|| rtncode == DNErrorType.AUTH_DELETE
				|| rtncode == DNErrorType.AUTH_NOT_UNIT
				|| rtncode == DNErrorType.CHARACTER_SANCTIONS){
			
			
			// The stored auth for the current partition and account is removed before logging out,
			// and a failure there does not stop the logout. This branch passes mContext rather
			// than the caller's context to the alert.
			try {
				DNAppDBManager.getInstance(mContext).DeleteAuthAccount(LoginSession.partitionID
												,LoginSession.accountID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LoginSession.setAccountLogout(mContext);
			
			alertGoToLogin(mContext
					, getString(R.string.commons_alert_title)
					, message);
		}else if(rtncode == DNErrorType.AUTH_TOKEN_EXPIRE
				|| rtncode == DNErrorType.LOGIN_COOKIES_TYPE3
				){
			alertGoToLogin(mContext
					, getString(R.string.commons_alert_title)
					, message);
		}else if(rtncode == DNErrorType.GO_MAIN_TYPE1
				|| rtncode == DNErrorType.GO_MAIN_TYPE2
				|| rtncode == DNErrorType.GO_MAIN_TYPE3
				|| rtncode == DNErrorType.GO_MAIN_TYPE4
				|| rtncode == DNErrorType.GO_MAIN_TYPE5
				|| rtncode == DNErrorType.GO_MAIN_TYPE6
				|| rtncode == DNErrorType.GO_MAIN_TYPE7){
			alertGoToMain(context, getString(R.string.commons_alert_title), message);
		}else if(rtncode == DNErrorType.GO_EXCHANGE_TYPE1){
			Intent intent = new Intent(this,ExchangeMainActivity.class);
			// Single-top reuses an exchange screen that is already at the top instead of stacking
			// another.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			alertGoToActivity(context, getString(R.string.commons_alert_title), message, intent);		
		}else if(rtncode == DNErrorType.SDO_ERROR_TYPE1
				|| rtncode == DNErrorType.SDO_ERROR_TYPE2){
			
			// Both codes clear the activity stack. Only the first one's message is prefixed with
			// the sdoapp_auth_error_1 text.
			if(rtncode == DNErrorType.SDO_ERROR_TYPE1)
				message = String.format("%s : %s", getString(R.string.sdoapp_auth_error_1), message);
			
			alertGoToFinish(context, getString(R.string.commons_alert_title), message);
		}else{
			
			// Unlisted codes only show a warning, and the user stays on this screen.
			displayWarning(context, getString(R.string.commons_alert_title), message);
		}
	}
	
	public void processClose(String msg, Context context) {
		
		// Shows msg as given and closes this screen with RESULT_OK once confirmed.
		displayClose(context, getString(R.string.commons_alert_title), msg);
	}
	

	/**
	 * Empty hook called by the reconnect button of alertRefresh; subclasses override it to retry
	 * their request.
	 */
	public void reConnectMethod(){
		
	}
	
	public void moveAuctionMain(){
		// Each move helper starts the target single-top with a fade and finishes the current
		// screen.
		Intent intent = new Intent(this,AuctionMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
	public void moveExchangeMain(){
		Intent intent = new Intent(this,ExchangeMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
	public void moveMailList(){
		Intent intent = new Intent(this,MailListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
	public void gotoMain(){		
		Intent intent = new Intent(this,garberex.dragonnest.MenuMainActivity.class);
		// Clear-top with single-top reuses an existing main menu in the task and drops the screens
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
	
	
	public void alertRefresh(
			Context context
			,String title
			,String msg){
		
		String text = msg;
		if(isNull(msg)){
			text = GetErrorMessage(0);
		}
		// The reconnect button runs okBtnClickListener, and the exit button only dismisses,
		// leaving the user on this screen.
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(text)
		.setCancelable(false)
		.setPositiveButton(getString(R.string.commons_reconnect), okBtnClickListener)
		.setNeutralButton(	getString(R.string.commons_exit)
							,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int whichButton) {
				dlg.dismiss();
				
			}
		});
		
		alert.show();
	}
	
	public void alertConfirm(
			final Context context
			, final int titleId
			, final String msg
			, DialogInterface.OnClickListener btnClickListener){
		alertConfirm(context, titleId, msg, btnClickListener, null);
	}
	public void alertConfirm(
			final Context context
			, final int titleId
			, final String msg
			, DialogInterface.OnClickListener btnClickListener
			, DialogInterface.OnClickListener cancleClickListener){
		
		// The title is a resource id; without a cancel listener, cancel simply dismisses.
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(titleId);
		dlg.setMessage(msg);
		dlg.setCancelable(false);
		
		dlg.setPositiveButton(getString(R.string.commons_ok), btnClickListener);
		if(cancleClickListener != null){
			dlg.setNeutralButton(getString(R.string.commons_cancel), cancleClickListener);
		}else{
			dlg.setNeutralButton(
					getString(R.string.commons_cancel)
					, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dlg, int whichButton) {
							dlg.dismiss();
						}
					});
		}
		dlg.show();
	}
	
	/**
	 * Intent launched by the OK button of the most recent alertGoToActivity dialog.
	 */
	private Intent intentMove = null;

	public void alertGoToActivity(
			Context context
			,String title
			,String msg
			,Intent intent){
		
		try{
			String text = msg;
			if(isNull(msg)){
				text = GetErrorMessage(0);
			}
			intentMove = intent;
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(text)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.commons_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int whichButton) {
					dlg.dismiss();
					startActivity(intentMove);
					finish();
				}
			});
			
			alert.show();
		}catch(Exception ex){
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, ex);
			}
		}
	}
	
	public void alertGoToLogin(	
			Context context
			,String title
			,String msg){
		
		try{
			String text = msg;
			if(isNull(msg)){
				text = GetErrorMessage(0);
			}
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(text)
			.setCancelable(false)
			.setPositiveButton(	getString(R.string.commons_ok)
								, new DialogInterface.OnClickListener() {
				// Finishes every queued activity, opens AuthActivity, then ends the session and
				// this screen.
				public void onClick(DialogInterface dlg, int whichButton) {
					dlg.dismiss();
					activityClear();
					Intent intent = new Intent(mContext, AuthActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					LoginSession.setAccountLogout(mContext);
					finish();
				}
			});
			alert.show();
		}catch(Exception ex){
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, ex);
			}
		}
	}
	public void alertGoToFinish(Context context
			,String title
			,String msg){
		
		try{
			String text = msg;
			if(isNull(msg)){
				text = GetErrorMessage(0);
			}
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
								.setTitle(title)
								.setMessage(text)
								.setCancelable(false)
								.setPositiveButton(	getString(R.string.commons_ok)
									, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int whichButton) {
							dlg.dismiss();
							// Finishes every queued activity, then this one, with no new screen
							// started.
							activityClear();
							finish();
						}
					});
			alert.show();
		}catch(Exception ex){
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, ex);
			}
		}
	}

	public void alertGoToMain(
			Context context
			,String title
			,String msg){
		
		try{
			String text = msg;
			if(isNull(msg)){
				text = GetErrorMessage(0);
			}
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
								.setTitle(title)
								.setMessage(text)
								.setCancelable(false)
								.setPositiveButton(	getString(R.string.commons_ok)
									, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int whichButton) {	
							dlg.dismiss();	
							// Clear-top drops screens above an existing main menu instead of
							// adding one on top.
							Intent intent = new Intent(mContext, garberex.dragonnest.MenuMainActivity.class);
							
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							
							overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
							finish();
						}
					});
			alert.show();
		}catch(Exception ex){
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, ex);
			}
		}
	}
	
	public void displayWarning(	
			Context context
			,String title
			,String msg){
		
		try{
			// Progress dialogs are closed first so the warning is not left beneath a spinner. msg
			// is shown as given, with no error-text fallback.
			closeProgressDialog();
			if (progressDlg.isShowing())
				progressDlg.dismiss();
			AlertDialog.Builder alert = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(msg)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.commons_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			alert.show();
		}catch(Exception ex){
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, ex);
			}
		}
	}
	
	public void displayClose(
			Context context
			,String title
			,String msg){
		
		try{
			closeProgressDialog();
			if (progressDlg.isShowing()) {
				progressDlg.dismiss();
			}

			AlertDialog.Builder alert = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(msg)
			.setCancelable(false)
			.setPositiveButton(	getString(R.string.commons_ok)
								, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					// Reports RESULT_OK with an empty intent to the activity that started this one
					// for a result.
					setResult(RESULT_OK, new Intent());
					finish();
				}
			});
			alert.show();
		}catch(Exception ex){
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e(TAG, ex);
			}
		}
	}
	/**
	 * Shared reconnect handler for alertRefresh's positive button; it calls reConnectMethod.
	 */
	private android.content.DialogInterface.OnClickListener okBtnClickListener = new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dlg, int whichButton) {

			reConnectMethod();
		}
	};
	
}
