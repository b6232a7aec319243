/*
 * Registers a game server account for this device: the user picks a partition, enters a
 * certification key and a password twice, and a background task sends them to the server and
 * stores the returned character locally. onCreate builds the views and fills the partition
 * spinner. Spinner selections update the partition ID and name fields, which GameAuthProc later
 * passes to the task. The task keeps its result code in fields it inherits. In onPostExecute that
 * code decides whether the screen shows a success message and closes, or clears all three inputs
 * for another try.
 */
package garberex.dragonnest.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.database.DNAppDBManager;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.preference.SettingPreference;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Pattern;

public class AuthGameServerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private String TAG = getClass().getSimpleName();

	public Context mContext = null;

	/**
	 * Only one request runs at a time; GameAuthProc cancels and replaces any earlier task before
	 * starting a new one.
	 */
	private GameServerAuthTask authTask = null;
	
	private EditText txtCertifyKey = null;
	private EditText txtPasswd = null;
	private EditText txtPasswdConfirm = null;
	
	private RelativeLayout mLayoutCertifyKey = null;

	/**
	 * Defaults to partition 1 with an empty name until the spinner reports a selection, so a
	 * submit before any selection sends these values.
	 */
	private String mPartitionID = "1";
	private String mPartitionName = "";
	private Spinner mPartitionList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.auth_gameserver);
		mContext = getApplicationContext();

		initView();
	}

	private void initView() {

		txtCertifyKey = (EditText)findViewById(R.id.txtCertifyKey);
		txtPasswd = (EditText)findViewById(R.id.txtPasswd);
		txtPasswdConfirm = (EditText)findViewById(R.id.txtPasswdConfirm);
		
		mPartitionList = (Spinner)findViewById(R.id.serverList);
		mPartitionList.setOnItemSelectedListener(this);
		
		ImageButton btnPosting = (ImageButton) findViewById(R.id.btnAuthAdd);
		btnPosting.setOnClickListener(this);

		ImageButton btn_close = (ImageButton)findViewById(R.id.btnClose);
		btn_close.setOnClickListener(this);

		mLayoutCertifyKey = (RelativeLayout)findViewById(R.id.layoutCertifyKey);
		
		setPartitionList();
	}

	private void setPartitionList() {
		// When the partition list is null the spinner gets no adapter, and the default partition
		// ID and name stay in use.
		Vector<SpinnerData> partitionlist = DoorsNetworkInfo.getInstance().GetPartitionList(mContext);
		if(partitionlist != null) {
			ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<SpinnerData>(mContext, R.layout.spinner_text_view, partitionlist);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			mPartitionList.setAdapter(adapter);
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// The first child is the view showing the current choice; it is styled white and centered,
		// and the guard skips the case where the spinner has no child laid out yet.
		if(parent.getChildCount() > 0) {
			((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
			((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);

			SpinnerData obj = (SpinnerData)mPartitionList.getSelectedItem();
			
			// The integer key is turned into text because the task takes all its inputs as a
			// String array.
			mPartitionID = Integer.toString(obj.key);
			mPartitionName = obj.value;
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch(v.getId()) {
			case R.id.btnClose : {
				finish();
			}
			break;
			case R.id.btnAuthAdd : {
				GameAuthProc();
			}
				break;
			default :
				break;
			}
		}
		catch(Exception ex) {
		}
	}

	/**
	 * Called from the task's onPostExecute on the UI thread after a zero result code; the toast
	 * uses the activity as context before the activity closes.
	 */
	public void onRequestCompleted() {
		Toast.makeText(this, R.string.authGameserver_success, Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Clears every input on any failure, so the user must enter the key and both passwords again.
	 */
	public void onAuthFail() {
		txtCertifyKey.setText("");
		txtPasswd.setText("");
		txtPasswdConfirm.setText("");
	}
	
	
	private void GameAuthProc() {
		if(CheckData() == true) {
			if(authTask != null) {
				authTask.cancel(true);
				authTask = null;
			}
			authTask = new GameServerAuthTask();
			String IdentityKey = DragonnestUtil.getInstance().GetIdentityKey(mContext);
			// Order matters: doInBackground reads identity key, partition ID, certification key,
			// password and partition name from indexes 0 to 4.
			authTask.execute(new String[] {IdentityKey, mPartitionID, txtCertifyKey.getText().toString(), txtPasswd.getText().toString(), mPartitionName});
		}
	}

	/**
	 * Checks run in order and only the first failing one shows a toast. For example, a 3-character
	 * password fails the 6 to 12 length test and shows pwd_1, so an empty password is reported
	 * there too. An 8-character password with an empty certification key or empty confirmation
	 * reaches pwd_2, and two different 8-character passwords reach pwd_3.
	 */
	private boolean CheckData(){
		boolean valid = false;
		String password_1 = txtPasswd.getText().toString();
		String password_2 = txtPasswdConfirm.getText().toString();

		Pattern regexpwd = Pattern.compile(PASSWORD_PATTERN);
		if(password_1.length() < 6 || password_1.length() > 12) {
			Toast.makeText(this, R.string.authGameserver_pwd_1, Toast.LENGTH_SHORT).show();
		}
		else if((txtCertifyKey.length() == 0)
				|| (txtPasswd.length() == 0)
				|| (txtPasswdConfirm.length() == 0)) {
			Toast.makeText(this, R.string.authGameserver_pwd_2, Toast.LENGTH_SHORT).show();
		}
		else if(password_1.equals(password_2) != true) {
			Toast.makeText(this, R.string.authGameserver_pwd_3, Toast.LENGTH_SHORT).show();
		}
		else {
			valid = true;
		}
		return valid;
	}


	private static final String PASSWORD_PATTERN = "[a-z0-9A-Z]";

	private class GameServerAuthTask extends BaseAsyncTask {
		@Override
		protected Long doInBackground(String... params) {

			String IdentityKey = params[0];
			String partitionID = params[1];
			String authKey = params[2];
			String password = params[3];
			String partitionName = params[4];

			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.gameServerAuthAdd(partitionID, authKey, password, IdentityKey);
				errCode = resultset.getRcode();
				// Two result codes are rewritten to other numbers before they are kept; every
				// other code passes through unchanged.
				if(errCode == DNErrorType.NO_DATA_CODE) {
					errCode = 996;
				}
				else if(errCode == -998) {
					errCode = 998;
				}
				warnMsgm = resultset.getRmsg();
				
				// Only a zero code leads to storing the account, and the first item of the
				// returned list is read as the character data.
				if(errCode == 0) {
					ArrayList<EyeBaseDataSet> array = resultset.getDataSetList();

					boolean isInsertSuccess = false;
					if(array != null) {
						if(array.size() > 0) {
							CharacterDataSet data = (CharacterDataSet)array.get(0);
							
							String Countrycode = SettingPreference.getInstance(mContext).getCountrycode(mContext);

							long ret = DNAppDBManager.getInstance(mContext).InsertAuthAccount(partitionID, partitionName, data.accountID, data.accountName,
									data.worldID, data.worldName, data.characterID, data.characterName, data.characterLevel, data.characterClassType, Countrycode);
							if(ret > 0) {
								isInsertSuccess = true;
							}
						}
					}
					// A null or empty list, or an insert that returns 0 or less, turns a server
					// success into AUTH_ADD_INSERT_FAIL.
					if(!isInsertSuccess) {
						errCode = DNErrorType.AUTH_ADD_INSERT_FAIL;
					}
				}
			}catch(Exception ex) {
				// Any exception, including a null result set failing at getRcode, ends with
				// AUTH_ADD_FAIL.
				errCode = DNErrorType.AUTH_ADD_FAIL;
				ex.printStackTrace();
				Log.e(TAG, String.valueOf(ex.getMessage()));
			}

			// Progress is published as -1 for any nonzero code and 1 otherwise.
			if(errCode != 0) {
				publishProgress(-1);
			}else {
				publishProgress(1);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// errCode is read here on the UI thread after doInBackground has set it.
			if(errCode == 0)
				onRequestCompleted();
			else {
				onAuthFail();
			}
		}
	}
}
