/*
 * Edits the alert on one wish-list entry, or deletes the entry, and closes the screen once the
 * server call finishes. onCreate reads the entry's current alert values from the intent extras,
 * and initView shows them only when an alert is set. Each button click fills the shared searchItem
 * before WishItemProc checks the input and starts GetRequestTask. The task picks the delete call
 * or the modify call from searchItem, and onPostExecute then closes the activity. Prices are shown
 * in units of 10000 and are sent back multiplied by 10000.
 */
package garberex.dragonnest.exchange;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;

public class WishItemRegActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = getClass().getSimpleName();
	public Context mContext = null;;
	
	private GetRequestTask requestTask 	= null;
	private EditText mItemPrice			= null;
	private EditText mSealCount			= null;
	
	private String	wishListID		= null;
	private long noticePrice		= 0; //알림금액.
    private int	 noticeItemLevel	= 0; //알림 아이템 레벨.
    private boolean noticeFlag = false; //알림 여부
    
    /**
     * Request state shared by the click handlers, WishItemProc and the background task; its two
     * flags decide which server call is made.
     */
    private ItemDataSet	searchItem	= new ItemDataSet();  			//요청데이터용 정보
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exec_wishitem_reg);
		mContext = this.getApplicationContext();
		
		Bundle receiveData = getIntent().getExtras();
		if(receiveData != null) {
			if(receiveData.containsKey("wishListID")) wishListID = receiveData.getString("wishListID");
			if(receiveData.containsKey("noticePrice")) noticePrice = receiveData.getLong("noticePrice");
			if(receiveData.containsKey("noticeItemLevel")) noticeItemLevel = receiveData.getInt("noticeItemLevel");
			if(receiveData.containsKey("noticeFlag")) noticeFlag = receiveData.getBoolean("noticeFlag");
		}
		// Converts the price into the 10000 display unit by integer division, so 250000 shows as
		// 25 and 259999 also shows as 25; zero or negative values are left unchanged.
		if(noticePrice > 0) noticePrice = noticePrice / 10000;
		initView();
	}
	
	private void initView() {
		mItemPrice	= (EditText)findViewById(R.id.txtItemPrice);
		mSealCount	= (EditText)findViewById(R.id.txtSealCount);
		
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnWishItemReg)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnWishItemDel)).setOnClickListener(this);
		
		// The stored values are filled in only while an alert is on. Without an alert, the
		// alarm-delete button is made unclickable and given the disabled drawable, so its onClick
		// case cannot fire.
		if(noticeFlag){
			mItemPrice.setText(Long.toString(noticePrice));
			mSealCount.setText(Integer.toString(noticeItemLevel));
			((ImageButton)findViewById(R.id.btnWishItemAlarmDel)).setOnClickListener(this);
		} else {
			((ImageButton)findViewById(R.id.btnWishItemAlarmDel)).setClickable(false);
			((ImageButton)findViewById(R.id.btnWishItemAlarmDel)).setBackgroundResource(R.drawable.exc_wish_alarmx_n);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnPre:
				onActivityClose();
				break;
			case R.id.btnWishItemReg:
				// Register saves the alert with the field values, alarm delete keeps the entry but
				// turns its alert off, and delete removes the whole entry.
				searchItem.noticeFlag	= true;
				WishItemProc();
				break;
			case R.id.btnWishItemAlarmDel:
				searchItem.noticeFlag	= false;
				WishItemProc();
				break;
			case R.id.btnWishItemDel:
				searchItem.noticeFlag		= false;
				searchItem.wishitemDel		= true;
				WishItemProc();
				break;
		}
	}
	
	private void onActivityClose() {
		try {
			// Hides a soft keyboard that may still be open over the price field; a failure here is
			// only printed, so the activity still closes.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mItemPrice.getWindowToken(), 0);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		finish();
	}
	
	public void onRequestCompleted() {
		onActivityClose();
	}
	
	private void WishItemProc() {
		searchItem.wishListID	= wishListID;
		
		// Input is checked only when an alert is being saved; alert-off and delete requests go
		// straight to the server.
		if(!searchItem.wishitemDel)
		{
			if(searchItem.noticeFlag)
			{
				String price = mItemPrice.getText().toString();
				String sealCount = mSealCount.getText().toString();
				
				if(price.equals("") || sealCount.equals(""))
				{
					Toast toast = Toast.makeText(mContext, R.string.authGameserver_pwd_2, Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
				
				// The second field accepts at most 15 and the price must be at least 1; each
				// failed check shows a toast and sends nothing.
				if(Long.parseLong(sealCount) > 15)
				{
					Toast toast = Toast.makeText(mContext, R.string.wishitem_reg_8, Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
				
				if(Long.parseLong(price) < 1)
				{
					Toast toast = Toast.makeText(mContext, R.string.wishitem_reg_7, Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
				
				// Scales back from the display unit, so an entered 25 is sent as 250000.
				searchItem.noticePrice		= Long.parseLong(price)*10000;				//알림바코드 가격.
				searchItem.noticeItemLevel	= Integer.parseInt(sealCount);	//알림아이템 장착이력
			}
		}
		
		// Cancels a request that is still running, so only the latest click leads to
		// onPostExecute.
		if(requestTask != null){
			requestTask.cancel(true);
			requestTask = null;
        }
		requestTask = new GetRequestTask();
		requestTask.execute(LoginSession.partitionID, LoginSession.worldID);		
	}
	
	private class GetRequestTask extends BaseActivity.BaseAsyncTask {

		@Override
		protected Long doInBackground(String... params) {
			// Reads the session fields directly, so the values passed to execute are not used
			// here.
			String partitionID			= LoginSession.partitionID;
			String worldID				= LoginSession.worldID;
			String characterID			= LoginSession.characterID;
			
			try {
				DoorsApi api = new DoorsApi(mContext);
				if(searchItem.wishitemDel)
				{
					resultset = api.SetExchangeWishItemDel(partitionID, worldID, characterID, searchItem.wishListID);
				}
				else
				{
					resultset = api.SetExchangeWishItemModify(partitionID, worldID, characterID, searchItem.wishListID, 
							searchItem.noticeFlag, searchItem.noticePrice, searchItem.noticeItemLevel);	
				}
				// errCode and resultset are fields of the base task; if the call throws, errCode
				// keeps whatever value it already had.
				errCode = resultset.getRcode();
			}catch(Exception ex){
				if(EyeLogUtil.isLogEnabled()){
					EyeLogUtil.e(TAG, ex);
	            }
			}
			
			if(errCode != 0){
				publishProgress(-1);
			}else{
				publishProgress(1);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// Closes the screen whatever the outcome; a non-zero code only changes the value
			// passed to publishProgress.
			onRequestCompleted();
		}
	}
	
	public void onNothingSelected(AdapterView<?> paramAdapterView) {
	}
}
