/*
 * Shows one mail. Subject, sender and remaining days come from the intent extras; body, send date
 * and attached coin come from a GetMailInfo server call, started in onCreate only when
 * isCharacterLogin is true. If the mail carries coin that has not been taken, a receive button
 * appears. After a confirm dialog, TakeMailAttachedCoinTask claims the coin and then fetches the
 * character's current balances. onRequestCompleted_TradeChargeInfo stores those balances in
 * LoginSession, refreshes character info, reports success and reloads the mail. mailTypeCode is
 * known only after the first load, and the claim call needs it.
 */
package garberex.dragonnest.mailbox;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.MailItemAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.ExchangeItemPrices;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.dataset.MailListDataSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class MailInfoActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = getClass().getSimpleName();
	public Context mContext = null;
	
	private GetMailInfoTask getMailInfoTask		= null;
	private String mailID						= null; 			//우편식별자ID(고유값)
	private String senderCharacterName			= null; 			//발신자
	private String subject						= null; 			//제목
	private int remainDay						= 0; 				//남은일수
	/**
	 * Filled from the mail info result, not from the extras; it stays 0 until the first load
	 * completes.
	 */
	private int mailTypeCode					= 0; 				//우편함구분
	
	private ListView mListView = null;;
	private MailItemAdapter mAdapter				= null;
	private ArrayList<EyeBaseDataSet> mDataSet 		= new ArrayList<EyeBaseDataSet>();
	
	private TextView mSubject					= null;
	private TextView mCharacterName				= null;
	private TextView mRecentMsgTime				= null;
	private TextView mRemainDay					= null;
	private TextView mMessage					= null;
	private TextView mBarPrice					= null;
	private ExchangeItemPrices mItemPrice		= null;
	private ImageButton mBtnCoinReceive			= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mailbox_item_info);
		mContext = this.getApplicationContext();
		
		Bundle receiveData	= getIntent().getExtras();
		if(receiveData != null) {
			if(receiveData.containsKey("mailID"))				mailID					= receiveData.getString("mailID");
			if(receiveData.containsKey("senderCharacterName"))	senderCharacterName		= receiveData.getString("senderCharacterName");
			if(receiveData.containsKey("subject"))				subject					= receiveData.getString("subject");
			if(receiveData.containsKey("remainDay"))			remainDay				= receiveData.getInt("remainDay");
		}
		
		// Without a character login, neither the views nor the request are set up, so the screen
		// stays at its bare layout.
		if(isCharacterLogin()) {
			initView();
			GetMailInfo();
		}
	}
	
	private void initView() {
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
		mBtnCoinReceive		= (ImageButton)findViewById(R.id.btnCoinReceive);
		
		mSubject			= (TextView)findViewById(R.id.txtSubject);
		mCharacterName		= (TextView)findViewById(R.id.txtCharacterName);
		mRecentMsgTime		= (TextView)findViewById(R.id.RecentMsgTime);
		mRemainDay			= (TextView)findViewById(R.id.txtRemainDay);
		mMessage			= (TextView)findViewById(R.id.txtMessage);
		mBarPrice			= (TextView)findViewById(R.id.txtBarPrice);
		mItemPrice			= (ExchangeItemPrices)findViewById(R.id.cItemPrice);
		
		
		
		mListView = (ListView)findViewById(R.id.lvItem);
		mAdapter = new MailItemAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);
		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);
	}
	
	public void onRequestCompleted(final EyeResultSet result) {
		MailListDataSet data = (MailListDataSet)result.getInfoData();
		if(data != null) {
			mSubject.setText(subject);
			mCharacterName.setText(senderCharacterName);
			mRemainDay.setText(String.format("%d %s", remainDay, mContext.getString(R.string.common_day)));
			mMessage.setText(data.content);
			mailTypeCode	= data.mailTypeCode;
			mRecentMsgTime.setText(data.sendDate);
			
			// 바인드금액처리
			mBarPrice.setVisibility(View.INVISIBLE);
			mItemPrice.setVisibility(View.INVISIBLE);
			mBtnCoinReceive.setVisibility(View.INVISIBLE);
			
			// The coin section shows only for a positive amount that has not been received, for
			// example 500 coin with the receive flag false.
			if(data.attachCoin > 0 && !data.attachCoinReceiveFlag) {
				mBarPrice.setVisibility(View.VISIBLE);
				mItemPrice.setVisibility(View.VISIBLE);
				mItemPrice.setPrice(data.attachCoin, false, false, false, false, true);
				mBtnCoinReceive.setVisibility(View.VISIBLE);
				mBtnCoinReceive.setOnClickListener(this);
			}
		}
		
		// Attaches the adapter only while the list is still empty, which is the case on the first
		// load.
		if(mDataSet.size() == 0) {
			mListView.setAdapter(mAdapter);
		}
    	mDataSet.clear();
		
		ItemDataSet item = null;
		if(result != null) {
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if(array != null) {
				for(int j=0; j < array.size(); ++j) {
					item = (ItemDataSet)array.get(j);
					mDataSet.add(item);
				}
			}
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnPre:
				finish();
				break;
			case R.id.btnCoinReceive:
				// Builds the confirm text from the amount the price view currently shows, so it
				// matches what the user sees.
				String msg = String.format(getString(R.string.mailbox_takeattachedcoin_confirm), mItemPrice.getString());
				alertConfirm(mContext, R.string.commons_alert_title, msg, confirmClickListener, null);
				break;
		}
	}
	
	private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dlg, int whichButton){
			dlg.dismiss();
			setTakeMailAttachedCoin();
		}
	};
	
	private void setTakeMailAttachedCoin() {
		// The type code is passed as a string because the task takes String parameters; its value
		// comes from the last mail info load.
		new TakeMailAttachedCoinTask().execute(mailID, Integer.toString(mailTypeCode));
	}
	
	private void GetMailInfo() {
		getMailInfoTask = new GetMailInfoTask();
		getMailInfoTask.execute(mailID);
	}
	
	private class GetMailInfoTask extends BaseAsyncTask {

		@Override
		protected Long doInBackground(String... params) {
			String mailID = params[0];
			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.GetMailInfo(LoginSession.partitionID, LoginSession.worldID, mailID);
				errCode = resultset.getRcode();
			} catch (Exception ex) {
				ex.printStackTrace();
				if(EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG, ex);
	            }
			}
			
			if(errCode != 0) {
				publishProgress(-1);
			} else {
				publishProgress(1);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// Only a zero code updates the screen; after a failure the views keep their previous
			// content.
			if(errCode == 0) {
				onRequestCompleted(resultset);
			}
		}
	}
	
	private class TakeMailAttachedCoinTask extends BaseActivity.BaseAsyncTask {

		@Override
		protected Long doInBackground(String... params) {
			String mailID = params[0];
			String mailTypeCode = params[1];
			
			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.TakeMailAttachedCoin(LoginSession.partitionID, LoginSession.worldID
						, LoginSession.accountID, LoginSession.characterID, mailID, mailTypeCode);	
				errCode = resultset.getRcode();
				// Balances are fetched only after a successful claim, and that result replaces the
				// claim's resultset and errCode.
				if(errCode == 0) {
					resultset = api.GetExitsTradeExtendItem(LoginSession.partitionID, LoginSession.worldID
							, LoginSession.accountID, LoginSession.characterID);
					errCode = resultset.getRcode();
				}
				
			}catch(Exception ex){
				// Setting the result to null on an exception makes the check below count it as a
				// failure and stops onPostExecute from using an old result.
				resultset = null;
				Log.e(TAG, String.valueOf(ex.getMessage()));
			}
			
			if(resultset == null || ((errCode != 0) && (errCode!= DNErrorType.NO_DATA_CODE))) {
				publishProgress(-1);
			}else{
				publishProgress(1);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// Requires exactly 0, so NO_DATA_CODE passes the progress check above but does not
			// update the balances.
			if(errCode == 0 && resultset != null) {
				onRequestCompleted_TradeChargeInfo(resultset, true);
			}
		}
	}
	
	public void onRequestCompleted_TradeChargeInfo(final EyeResultSet result, boolean mailInfoRefresh) {
		CharacterDataSet data = (CharacterDataSet)result.getInfoData();
		// The balance call's info data must be a CharacterDataSet carrying the petal, coin and
		// premium values.
		LoginSession.setCharacterCoinPetal(mContext, data.petalBalance, data.coin, data.isPremiumFlag);
		characterInfoRefresh();
		displayWarning(this, getString(R.string.commons_alert_title), getString(R.string.common_success));
		// Reloads the mail so the coin section shows the claimed state.
		GetMailInfo();
	}
}
