/*
 * Lets the user move coin from the character's warehouse into its inventory. On opening, a
 * charge-info lookup fills the warehouse and inventory balances. The user sets an amount in the
 * text field by typing, by step-up and step-down buttons, or by fixed-add buttons; the field is in
 * units worth 10000 coin each and the red price shows the product. Withdraw checks the amount
 * against limits and the warehouse balance and asks for confirmation. A background task then
 * withdraws, re-reads the balances, updates LoginSession and shows a success dialog.
 */
package garberex.dragonnest.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.AuctionItemPrices;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;

import java.text.DecimalFormat;

public class CharacterWithdrawActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = getClass().getSimpleName();

	public Context mContext = null;
	
	/**
	 * invenPrice and storagePrice hold the inventory coin and warehouse coin from the last initial
	 * charge-info result.
	 */
	private long invenPrice = 0;
	private long storagePrice = 0;
	/**
	 * Set in SetWithdraw to the entered units times 10000 and read by CoinWithdrawTask on its
	 * background thread.
	 */
	private long withdrawPrice = 0;

	private AuctionItemPrices mStorageCoinPrice = null;
	private AuctionItemPrices mInvenPrice = null;
	private AuctionItemPrices mWithdrawInvenPrice = null;
	
	private EditText mWithdrawPrice	= null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_character_withdraw);

		mContext = getApplicationContext();

		initView();

		GetChargeInfo();
	}

	private void initView() {
		ImageButton btnPre = (ImageButton)findViewById(R.id.btnPre);
		btnPre.setOnClickListener(this);

		ImageButton CoinWithdraw = (ImageButton)findViewById(R.id.btnCoinWithdraw);
		CoinWithdraw.setOnClickListener(this);
		
		ImageButton upDown1 = (ImageButton)findViewById(R.id.btnWithdrawUp);
		upDown1.setOnClickListener(this);
		ImageButton upDown2 = (ImageButton)findViewById(R.id.btnWithdrawDown);
		upDown2.setOnClickListener(this);
				
		TextView upPlus1 = (TextView)findViewById(R.id.btnWithdrawUp_100);
		upPlus1.setOnClickListener(this);
		TextView upPlus2 = (TextView)findViewById(R.id.btnWithdrawUp_50);
		upPlus2.setOnClickListener(this);
		TextView upPlus3 = (TextView)findViewById(R.id.btnWithdrawUp_10);
		upPlus3.setOnClickListener(this);
		TextView upPlus4 = (TextView)findViewById(R.id.btnWithdrawUp_5);
		upPlus4.setOnClickListener(this);
		TextView upPlus5 = (TextView)findViewById(R.id.btnWithdrawUp_1);
		upPlus5.setOnClickListener(this);
		TextView btnWithdrawInit = (TextView)findViewById(R.id.btnWithdrawInit);
		btnWithdrawInit.setOnClickListener(this);

		mStorageCoinPrice = (AuctionItemPrices)findViewById(R.id.cStoragePrice);
		mInvenPrice = (AuctionItemPrices)findViewById(R.id.cInvenPrice);
		mWithdrawInvenPrice = (AuctionItemPrices)findViewById(R.id.cWithdrawPrice);
		mWithdrawPrice = (EditText)findViewById(R.id.txtWithdrawPrice);

		mWithdrawPrice.addTextChangedListener(new TextWatcher() {
			// Last text this watcher wrote; setText below fires onTextChanged again, and the
			// equality check stops that second pass.
			String strAmount        = "";
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!s.toString().equals(strAmount)) {
					// Commas are stripped and regrouped, so typing 12345 becomes "12,345";
					// parseLong needs the rest of the text to be digits only.
					strAmount = makeStringComma(s.toString().replace(",", ""));
					mWithdrawPrice.setText(strAmount);
					
					Editable e = mWithdrawPrice.getText();
					// Reformatting resets the text, so the cursor is put back at the end.
					Selection.setSelection(e, strAmount.length());

					setWithdrawPrice();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Before the lookup returns, both balances show 0.
		mStorageCoinPrice.setPrice(storagePrice, "#009fff", 21.0f, true);
		mWithdrawInvenPrice.setPrice(0, "#ff0000", 21.0f, true);
		mInvenPrice.setPrice(invenPrice, null, 0, false);
	}
	
	public String makeStringComma(String str) {
		// An empty field stays empty instead of going through parseLong.
		if (str.length() == 0) return "";
		long value = Long.parseLong(str);
		// Groups by thousands: 1234567 becomes "1,234,567".
		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
	}
	
	public void onRequestCompleted_TradeChargeInfo(EyeResultSet result, boolean isRefresh) {
		CharacterDataSet data = (CharacterDataSet)result.getInfoData();
		// 전역 변수에 저장 
		LoginSession.setCharacterCoinPetal(mContext, data.petalBalance, data.coin, data.isPremiumFlag);
		// UI 리프레쉬 
		characterInfoRefresh();
		
		// After a withdraw (isRefresh true) only the success dialog is shown; storagePrice,
		// invenPrice and their views are set only on the initial load.
		if ( isRefresh ) {
			displayClose(this, getString(R.string.commons_alert_title), getString(R.string.common_success));
		} else {
			storagePrice = data.wareHouseCoin;
			invenPrice = data.coin;
			
			mStorageCoinPrice.setPrice(storagePrice, "#009fff", 21.0f, true);
			mInvenPrice.setPrice(invenPrice, null, 0, false);
		}
	}
	
	private void setWithdrawPrice() {
		long tmpPrice = getWithdrawPrice();
		// One entered unit is 10000 coin, so a field value of 5 shows 50,000.
		mWithdrawInvenPrice.setPrice(tmpPrice*10000, "#ff0000", 21.0f, true);
	}
	
	private void setWithdrawPrice(long price) {
		// setText here also fires the text watcher, which reformats the same value and recomputes
		// the red price.
		mWithdrawPrice.setText(makeStringComma(Long.toString(price)));
		mWithdrawInvenPrice.setPrice(price*10000, "#ff0000", 21.0f, true);
	}
	
	private void setWithdrawPriceUp(long val) {
		long tmpPrice = getWithdrawPrice();
		// A val of 0 is the reset button and sets the amount to 0; any other val is added, so 20
		// plus 50 gives 70.
		if (val == 0) tmpPrice = val;
		tmpPrice	+= val;
		setWithdrawPrice(tmpPrice);
	}
	
	private long getWithdrawPrice() {
		long rtn = 0;
		String price = mWithdrawPrice.getText().toString().replace(",", "");
		if (price.length() > 0) {
			rtn = Long.parseLong(price);
		}
		return rtn;
	}
	
	private void setWithdrawPriceUpDown(boolean isUp) {
		long tmpPrice = getWithdrawPrice();
		
		// The step grows with the current amount: 480 up adds 50 to give 530, and 1000 down takes
		// 100 to give 900.
		long inteval = getInterval(tmpPrice);
		if (isUp) tmpPrice += inteval;
		else tmpPrice -= inteval;
		
		// Stepping down never goes below zero; 0 down gives -1, which becomes 0.
		if (tmpPrice < 1) tmpPrice = 0;
		
		setWithdrawPrice(tmpPrice);
	}
	
	private long getInterval(long price) {
		long inteval = 1;
		
		// Checked from the largest threshold down, so 1000 and above steps by 100, 500 to 999 by
		// 50, 100 to 499 by 10, 50 to 99 by 5, and below 50 by 1.
		if (price >= 1000) inteval = 100;
		else if (price >= 500) inteval = 50;
		else if (price >= 100) inteval = 10;
		else if (price >= 50) inteval = 5;
		
		return inteval;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case	R.id.btnPre:
			finish();
			break;
		case	R.id.btnCoinWithdraw:
			SetWithdraw();
			break;

		case	R.id.btnWithdrawUp:
			setWithdrawPriceUpDown(true);
			break;
		case	R.id.btnWithdrawDown:
			setWithdrawPriceUpDown(false);
			break;

		case	R.id.btnWithdrawUp_100:
			setWithdrawPriceUp(100);
			break;
		case	R.id.btnWithdrawUp_50:
			setWithdrawPriceUp(50);
			break;
		case	R.id.btnWithdrawUp_10:
			setWithdrawPriceUp(10);
			break;
		case	R.id.btnWithdrawUp_5:
			setWithdrawPriceUp(5);
			break;
		case	R.id.btnWithdrawUp_1:
			setWithdrawPriceUp(1);
			break;
		case	R.id.btnWithdrawInit:
			setWithdrawPriceUp(0);
			break;
		}
	}

	/**
	 * 캐쉬 충전 조회 Task 호출 
	 */
	private void GetChargeInfo() {
		new GetRequestChargeInfoTask().execute();
	}

	private void SetWithdraw() {
		
		// Field units become coin here; an entry of 30 gives 300,000, which must be at least
		// 10000, no more than storagePrice and no more than 4,200,000,000.
		withdrawPrice = getWithdrawPrice();
		withdrawPrice *= 10000l;
		
		if (withdrawPrice < 10000l) {
			displayWarning(this, getString(R.string.commons_alert_title), getString(R.string.character_withdraw_alert_1));
			
		} else if (withdrawPrice > storagePrice) {
			displayWarning(this, getString(R.string.commons_alert_title), getString(R.string.character_withdraw_alert_2));
			
		} else if (withdrawPrice > 4200000000L) {
			displayWarning(this, getString(R.string.commons_alert_title), getString(R.string.auction_additem_alert_5));
		
		} else {
	    	// The confirm text shows the field exactly as displayed, commas included.
	    	String msg = String.format(getString(R.string.character_withdraw_confirm), mWithdrawPrice.getText().toString());
	        DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dlg, int whichBtn) {  
	        		dlg.dismiss();
	            	SetWithdrawProc();
	        	}
	        };
	        
			// The withdraw task starts only from the confirm button, after the dialog is
			// dismissed.
			alertConfirm(mContext, R.string.commons_alert_title, msg, confirmClickListener, null);
		}
	}
	
	private void SetWithdrawProc() {
		new CoinWithdrawTask().execute();
	}
	
	/**
	 * 코인 출금 Task
	 */	
	private class CoinWithdrawTask extends BaseAsyncTask {

		@Override
		protected Long doInBackground(String... value) {
			try {
	    		DoorsApi api = new DoorsApi(mContext);
	    		
	    		// Balances are re-read only after a successful withdraw, and the second call's
	    		// code decides the outcome.
	    		resultset = api.WithdrawWarehouseCoin(LoginSession.partitionID, 
	    				LoginSession.worldID, LoginSession.characterID, withdrawPrice);
	    		errCode = resultset.getRcode();
	    		if (errCode == 0) {
	    			resultset = api.GetExitsTradeExtendItem(LoginSession.partitionID, 
	    					LoginSession.worldID, LoginSession.accountID, LoginSession.characterID);
		    		errCode = resultset.getRcode();
	    		}
	    		
			} catch (Exception ex) {
				// Any exception, in either call, is reported as code -1.
				errCode = -1;
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
			}
			
			if (errCode != 0) publishProgress(-1);
			else publishProgress(1);
			
			return null;
		}
		
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if (errCode == 0) {
				// true makes the result handler show the success dialog instead of updating the
				// balance fields.
				onRequestCompleted_TradeChargeInfo(resultset, true);
			}
		}
	}

	/**
	 * 캐쉬 충전 조회 Task 
	 */
	private class GetRequestChargeInfoTask extends BaseAsyncTask {

		@Override
		protected Long doInBackground(String... value) {
			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.GetExitsTradeExtendItem(LoginSession.partitionID, LoginSession.worldID, LoginSession.accountID, 
	    				LoginSession.characterID);
				errCode = resultset.getRcode();
			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
			}
			
			if (errCode != 0) publishProgress(-1);
			else publishProgress(1);
			
			return null;
		}
		
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if (errCode == 0) {
				// false makes the result handler fill the warehouse and inventory balances.
				onRequestCompleted_TradeChargeInfo(resultset, false);
			}
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
