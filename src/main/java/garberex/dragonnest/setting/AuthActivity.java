/*
 * Lists the saved authenticated accounts for the configured country code and lets the user log in
 * with one or delete it. onCreate logs out any account and wires the list, and every onResume
 * reloads rows from the database into mDataSet, the list the adapter reads. Tapping a row copies
 * its partition, account and name into fields and shows a password dialog, whose confirm button
 * starts LoginTask with those fields. A login that succeeds opens MenuMainActivity; a reply saying
 * the account was deleted or unlinked removes it and reloads the list. A long press asks for
 * confirmation and then deletes the row from the database and from the list.
 */
package garberex.dragonnest.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.MenuMainActivity;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.AuthAccountAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.DlgPassword;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.database.DNAppDBManager;
import garberex.dragonnest.dataset.AccountDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.parser.AuthAccountParser;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.preference.SettingPreference;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;

public class AuthActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	private String TAG = getClass().getSimpleName(); 
	private Context mContext = null;
	private ListView mListView = null;
	private TextView mListEmpty = null;
	private AuthAccountAdapter mAdapter = null;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();
	private DlgPassword mDlgPwd;
	/**
	 * Decides whether the list or the empty label is shown.
	 */
	private boolean isDataSet = false;
	/**
	 * At most one login runs at a time; a new confirm cancels the previous task.
	 */
	private LoginTask loginTask = null;
	/**
	 * Set by onItemClick and read by the password listener when it starts a login.
	 */
	private String partitionID = "";
	private String accountId = "";
	private String accountName = "";

	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.auth_main);
	  
	  // The application context is used for the adapter, database, preferences and vibrator;
	  // dialogs are given the activity itself.
	  this.mContext = getApplicationContext();
	  
	  initView();
	 }
	 
	 private void initView()
	{
		this.mListView = (ListView)findViewById(R.id.account_list_view);
		this.mListEmpty = (TextView)findViewById(R.id.list_empty );
		// Adds an underline to the empty label while keeping its existing paint flags.
		this.mListEmpty.setPaintFlags(this.mListEmpty.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		this.mAdapter = new AuthAccountAdapter(this.mContext);
		this.mAdapter.setDataSetList(this.mDataSet);
		
		this.mListView.setOnItemClickListener(this);
		this.mListView.setOnItemLongClickListener(this);
		
		ImageButton btn = (ImageButton)findViewById(R.id.btnAuthAdd);
		btn.setOnClickListener(this);
		btn = (ImageButton)findViewById(R.id.btnClose);
		btn.setOnClickListener(this);
		
		// Each time the screen is created, the current account is logged out, so the user must
		// pick an account again.
		LoginSession.setAccountLogout(this.mContext);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reloading on every resume makes accounts added in AuthGameServerActivity appear on
		// return.
		this.GetAuthAccount();			// 인증 계정을 조회한다.
	}

	/** 인증 계정을 조회한다. */
	private void GetAuthAccount()
	{
		try
		{
			// Closes any password dialog left open before the list is rebuilt; a failure here is
			// only logged.
			if(mDlgPwd != null )	{
				mDlgPwd.hideKeyboard();
				mDlgPwd.dismiss();
			}
		}
		catch(Exception ex)
		{
			if(EyeLogUtil.isLogEnabled())	{
				EyeLogUtil.i(TAG, ex.getMessage());
			}
		}
		
		try
		{
			// 설정된 국가 코드의 계정만 조회한다.
			final String Countrycode = SettingPreference.getInstance(this.mContext).getCountrycode(mContext);
			
			// Only accounts stored for the configured country code are read. Any exception here or
			// in DataParsing is logged at info level and the screen stays as it is.
			Cursor cursor = DNAppDBManager.getInstance(this.mContext).GetAuthAccount( Countrycode );
			
			this.DataParsing(cursor);
		}
		catch(Exception ex)
		{
			if(EyeLogUtil.isLogEnabled())	{
				EyeLogUtil.i(TAG, ex.getMessage());
			}
		}
	}
	
	
	/** 데이타를 파싱한다. */
	private void DataParsing(Cursor cur) throws Exception
	{
		// The adapter is attached only while the list is empty, which includes the first load;
		// later loads reuse the attached adapter.
		if(this.mDataSet.size() == 0){
			this.mListView.setAdapter(this.mAdapter);
		}
		this.mDataSet.clear();
		
		// If the parser returns null, isDataSet keeps its earlier value.
		EyeResultSet result = new AuthAccountParser().parse(cur, mContext);
		
		if(result != null)
		{
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if( array != null )
			{
				AccountDataSet data = null;
				for(int j = 0; j < array.size(); j++)
				{
					// The parser is expected to return AccountDataSet rows only.
					data = (AccountDataSet)array.get(j);
					this.mDataSet.add(data);
				}
			}
			
			// Set from the row count, so the empty label shows whenever no rows come back.
			this.isDataSet = this.mDataSet.size() > 0;
		}
		
		this.mAdapter.notifyDataSetChanged();
		this.updateListUI();
		// The cursor is closed only after the parser has read it and the UI has been updated.
		cur.close();
	}
	
	
	private void updateListUI()
	 {
		 if(!this.isDataSet){
			 this.mListView.setVisibility(View.GONE);
			 this.mListEmpty.setVisibility(View.VISIBLE);
		 }else{
			 this.mListView.setVisibility(View.VISIBLE);
			 this.mListEmpty.setVisibility(View.GONE);
		 }
	 }
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClose:
			finish();
			break;
		case R.id.btnAuthAdd:
			{
				// This screen stays on the back stack, and its onResume reloads the list when the
				// user returns.
				Intent intent = new Intent(this, AuthGameServerActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}	
			break;
		default:
			break;
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		// Keeps the chosen row's ids for the login started from the dialog.
		AccountDataSet data = (AccountDataSet)mListView.getItemAtPosition(position);
		this.accountId = data.accountID;
		this.partitionID = data.partitionID;
		this.accountName = data.accountName;
		
		mDlgPwd = new DlgPassword(this, leftClickListener);
		mDlgPwd.show();
	}

	/**
	 * CLEAR_TOP brings an existing MenuMainActivity forward and removes the activities above it;
	 * this screen then finishes.
	 */
	public  void onRequestCompleted(){
		Intent intent = new  Intent(this , MenuMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	private View.OnClickListener leftClickListener = new View.OnClickListener() 
	{ 
		public void onClick(View v) 
		{ 
			String accountPwd = mDlgPwd.mPwd.getText().toString();
			// An empty password shows a toast and leaves the dialog open for another try.
			if(accountPwd.length() == 0)
			{
				Toast.makeText(AuthActivity.this, R.string.authGameserver_pwd_2, Toast.LENGTH_LONG).show();
			}
			else
			{
				if(accountId.length() != 0 && accountPwd.length() != 0)
				{
					mDlgPwd.dismiss();
				
					if(loginTask != null)	{
						// cancel(true) also interrupts the background work of the earlier task.
						loginTask.cancel(true);
						loginTask = null;
					}
					
					loginTask = new LoginTask();
					String IdentityKey = DragonnestUtil.getInstance().GetIdentityKey(mContext);
					// The argument order must match the indexes doInBackground reads: identity
					// key, partition, account, password, then name.
					loginTask.execute(IdentityKey , partitionID, accountId, accountPwd , accountName);
				}
			}
		} 
	};
	
	/**
	 * Set on a long press and used as the index into mDataSet when the delete is confirmed.
	 */
	int selectedPos = -1;
	long selectedId = -1;
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, final int position,
			long id) {
		selectedPos = position;
		selectedId = id;
		
		Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);		
		// A 150 ms vibration acknowledges the long press.
		vibrator.vibrate(150);
		
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setTitle(R.string.commons_ok);
		alertDlg.setCancelable(false);
		
		alertDlg.setPositiveButton(R.string.commons_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AccountDataSet obj = (AccountDataSet)mDataSet.get(selectedPos);
				
				try
				{
					final String PartitionID = obj.partitionID;
					final String AccountID = obj.accountID;
					
					DNAppDBManager.getInstance(mContext).DeleteAuthAccount(PartitionID , AccountID);
					
					// 알림메시지를 카운트하는 버튼과 캐릭터 선택을 초기화한다.
					mContext.sendBroadcast(new Intent("garberex.dragonnest.action.NOTI_NEW_MESSAGE"));
				}
				catch(Exception e)	{e.printStackTrace();}
				
				// The row is removed from the list even when the database delete above has thrown.
				mDataSet.remove(selectedPos);
				mAdapter.notifyDataSetChanged();
				// Recomputed so the empty label appears once the last account is deleted.
				isDataSet = mDataSet.size() > 0;
				updateListUI();
				
				dialog.dismiss();	
			}
		});
		alertDlg.setNegativeButton(R.string.commons_no, new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();	
			}
		});
		alertDlg.setMessage(String.format(mContext.getString(R.string.common_alert_msg_delete),
												mContext.getString(R.string.image_text_14)));
		alertDlg.show();
		
		return true;
	}
	
	/**
	 * Logs in on a background thread using the fields passed from the dialog. It clears any
	 * session before applying the result, so a failed login leaves no one logged in. It stores the
	 * new session on success and removes the saved account for the two auth-deleted codes.
	 */
	private class LoginTask extends BaseAsyncTask
	{	
		@Override
		protected Long doInBackground(String... params) {
			String IdentityKey = params[0];
			String partitionID = params[1];
			String accountID = params[2];
			String password = params[3];
			String accountName = params[4];
			
			try
			{
				DoorsApi api = new DoorsApi(mContext);
				// The partition id must be numeric; a NumberFormatException from parseInt is
				// caught and logged below.
				resultset = api.accountLogin(Integer.parseInt(partitionID), accountID ,password, IdentityKey );
	
				errCode = resultset.getRcode();
				
				if(LoginSession.isAccountLogin(mContext)){
					LoginSession.setAccountLogout(mContext);
				}
				
				if(errCode == 0)
				{
					LoginSession.setAccountLogin(mContext, resultset.getRcookie(), partitionID, accountID , password, accountName, true);
				}else if(errCode == DNErrorType.AUTH_DELETE|| errCode == DNErrorType.AUTH_NOT_UNIT){
					// The server reports the account as deleted or not linked, so it is removed
					// locally as well; onPostExecute then reloads the list.
					DNAppDBManager.getInstance(mContext).DeleteAuthAccount(partitionID, accountID);
					if(LoginSession.isAccountLogin(mContext)){
						LoginSession.setAccountLogout(mContext);
					}
				}
			
			}
			catch(Exception ex)
			{
				if(EyeLogUtil.isLogEnabled())	EyeLogUtil.e(TAG, ex);
			}
			
			// Reports -1 for any nonzero error code and 1 for success.
			if(errCode != 0)	{
				this.publishProgress(-1 /* 일반 failure */);
			}
			else	{
				this.publishProgress(1 /* success */);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			
			// Success moves on to the main menu, and the two auth-deleted codes reload the list so
			// the removed row disappears. Other errors leave the screen unchanged.
			if(errCode == 0)	{
				onRequestCompleted();
			}
			
			if(errCode == DNErrorType.AUTH_DELETE|| errCode == DNErrorType.AUTH_NOT_UNIT){
				GetAuthAccount(); 
			}
		}
	}
}
