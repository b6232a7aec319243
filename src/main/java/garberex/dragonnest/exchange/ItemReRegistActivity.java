/*
 * Re-registers an item already listed on the exchange. The item's details arrive in the intent
 * extras and are shown at the top, and the user enters a new price split across the G, S and C
 * fields. Requests run in a fixed chain: onCreate starts the statistics request, its response
 * starts the charge-info request, and that response sets the premium state and tax table and then
 * recomputes the fee. The re-register button validates, asks for confirmation, picks the period
 * and runs ItemRegTask. setChargePrice writes itemPrice and unitItemPrice, which SetItemReg and
 * ItemRegTask later read.
 */
package garberex.dragonnest.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.ExchangeItemPrices;
import garberex.dragonnest.constants.DNConstants;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.dataset.ItemStatisticsInfo;
import garberex.dragonnest.dataset.TradeTaxInfo;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.util.DragonnestUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 거래소 아이템 재등록
 */

public class ItemReRegistActivity extends BaseActivity implements android.view.View.OnClickListener, TextWatcher
{
	/**
	 * Log tag used when the background tasks catch exceptions.
	 */
	private String TAG = this.getClass().getSimpleName();
	/**
	 * Application context, set in onCreate. Resource lookups, DoorsApi instances and the confirm
	 * dialog use it.
	 */
	public Context mContext = null;
	
	private GetRequestChargeInfoTask	requesChargeInfoTask = null;
	private GetRequestStatisticsTask	requestStatisticsTask = null;
	private ItemRegTask					itemRegTask	= null;
	
	/**
	 * Filled from the intent extras in onCreate; if there are no extras it keeps its default
	 * values.
	 */
	private ItemDataSet mItem = new ItemDataSet();
	private ImageView mItemIcon = null;
	private TextView mItemName = null;
	private TextView mItemLevel = null;
	private TextView mItemCount = null;
	private ImageView mImgSealBound = null;
	
	private RelativeLayout mItemIconBorder = null;
	
	private ExchangeItemPrices mPrePrice = null;	// 기존 가격
	private ExchangeItemPrices mChargePrice = null;	// 수수료
	private ExchangeItemPrices mMinPrice = null;	// 권장 최소가
	private LinearLayout mLayoutPremium = null;		// 프리미엄 금액 레이아웃
	
	private EditText mTxtPriceG = null;
	private EditText mTxtPriceS = null;
	private EditText mTxtPriceC = null;
	private RadioButton mRemainTime12 = null;
	private RadioButton mRemainTime24 = null;
	
	/**
	 * Total price in the smallest unit: G*10000 + S*100 + C, recomputed by setChargePrice on every
	 * edit.
	 */
	private long itemPrice 			= 0;					// 아이템 가격
	/**
	 * itemPrice divided by the item count, never below 1; sent alongside itemPrice when
	 * re-registering.
	 */
	private long unitItemPrice 		= 0;					// 아이템 개별 단가
	/**
	 * taxSort value a tax-table entry must match to be used for the fee: 2 normally, 7 once the
	 * account is reported as premium.
	 */
	private int TradeRegTax	= 2;							// 수수료
	/**
	 * Stays null until the charge-info response arrives; while null, setChargePrice shows the
	 * fallback fee instead of a table-based one.
	 */
	private ArrayList<EyeBaseDataSet> mTradeTaxList = null;
	/**
	 * Premium state from the latest charge-info response, passed to ExtendTradePeriod.
	 */
	private boolean isPremiumFlag = false;
	
	// 거래소 등록 confirm
	private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener()
	{
		// Runs after the user accepts the confirmation built in SetItemReg; dismisses first, then
		// starts the re-registration.
		public void onClick(DialogInterface dlg, int whichButton)
		{
			dlg.dismiss();
			SetItemRegProc();
		}
	};
	
	/**
	 * Opens TradeItemListActivity and closes this screen.
	 */
	private DialogInterface.OnClickListener movieClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dlg, int whichButton)
		{
			dlg.dismiss();
			
			Intent intent = new Intent(ItemReRegistActivity.this,TradeItemListActivity.class);
			startActivity(intent);
			finish();
		}
	};
	
	/**
	 * Listing period in hours, 12 or 24; SetItemRegProc sets it just before ItemRegTask reads it.
	 */
	private int Period = 0;										// 갱신 시간
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_item_re_reg);
		
		mContext = getApplicationContext();
		
		Bundle recvBundle = getIntent().getExtras();
		if (recvBundle != null)
		{
			mItem.itemid		= recvBundle.getString("itemid");
			mItem.itemname		= recvBundle.getString("itemname");
			mItem.rank 			= recvBundle.getInt("rank");
			mItem.level			= recvBundle.getInt("level");
			mItem.count			= recvBundle.getInt("count");
			mItem.price			= recvBundle.getLong("price");
			mItem.tradeID		= recvBundle.getString("tradeID");
			mItem.isSoulbBound	= recvBundle.getBoolean("isSoulBound");
			mItem.itemIcon		= recvBundle.getParcelable("itemIcon");
		}
		
		// The view setup and the request chain run only when isCharacterLogin returns true;
		// otherwise the view fields stay null.
		if( isCharacterLogin() )
		{
			initView();
			GetStatisticsInfo();
		}
	}
	
	private void initView()
	{
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnReRegist)).setOnClickListener(this);
		
		mLayoutPremium = (LinearLayout) findViewById(R.id.layoutPremium);
		mItemIcon = (ImageView)findViewById(R.id.imgItem);
		mItemName = (TextView)findViewById(R.id.txtItemName);
		mItemName.setPaintFlags(mItemName.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		mImgSealBound = (ImageView)findViewById(R.id.imgSeal);
		mItemLevel = (TextView)findViewById(R.id.txtItemLevel);
		mItemCount = (TextView)findViewById(R.id.txtItemCount);
		mItemIconBorder = (RelativeLayout)findViewById(R.id.layout_ItemIcon);
		
		mPrePrice = (ExchangeItemPrices)findViewById(R.id.cPrePrice);
		mMinPrice = (ExchangeItemPrices)findViewById(R.id.cAvgPrice);
		mChargePrice = (ExchangeItemPrices)findViewById(R.id.cChargePrice);
		mRemainTime12 = (RadioButton)findViewById(R.id.remainTime_12);
		mRemainTime24 = (RadioButton)findViewById(R.id.remainTime_24);
		
		// A resource id of 0 or less means no colour for this rank, so itemNameColor keeps its
		// default.
		int rankResourceID = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(mItem.rank));
		if (rankResourceID > 0)
			mItem.itemNameColor = mContext.getResources().getColor(rankResourceID);
		
		int iconResourceID = DragonnestUtil.GetItemIconRankResources(mContext, DragonnestUtil.GetRankName(mItem.rank));
		if (iconResourceID > 0)
			mItem.itemIconBorder = mContext.getResources().getDrawable(iconResourceID);

		mItemIcon.setImageBitmap(mItem.itemIcon);
		mItemName.setTextColor(mItem.itemNameColor);
		mItemIconBorder.setBackgroundDrawable(mItem.itemIconBorder);
		
		mItemName.setText(mItem.itemname);
		mItemLevel.setText( String.format("Lv.%d", mItem.level) );
		// A count of 1 or less hides the stack count instead of showing "1".
		if ( mItem.count <= 1 ) {
			mItemCount.setVisibility(View.GONE);
		}else{
			mItemCount.setVisibility(View.VISIBLE);
			mItemCount.setText( Integer.toString(mItem.count) );
		}

		if ( mItem.isSoulbBound ) {
			mImgSealBound.setVisibility(View.VISIBLE);
		}else{
			mImgSealBound.setVisibility(View.INVISIBLE);
		}
		
		// Shows the current listing price as a reference.
		mPrePrice.setPrice(mItem.price, false, false, false, false, true);
		
		mTxtPriceG = (EditText)findViewById(R.id.txtPriceG);
		mTxtPriceS = (EditText)findViewById(R.id.txtPriceS);
		mTxtPriceC = (EditText)findViewById(R.id.txtPriceC);
		
		// Prefills the three fields from the existing price. Each setText also fires that field's
		// watcher, so the fee is computed here too.
		mTxtPriceG.setText( DragonnestUtil.GetMoneyConvert(mItem.price, "G"));
		mTxtPriceS.setText( DragonnestUtil.GetMoneyConvert(mItem.price, "S"));
		mTxtPriceC.setText( DragonnestUtil.GetMoneyConvert(mItem.price, "C"));
		
		// Reformats the G field with thousands separators. setText re-enters onTextChanged; the
		// re-entry sees text equal to strAmount and stops, which prevents endless recursion. For
		// example, typing 12345 becomes "12,345", and the second call returns without changing
		// anything.
		mTxtPriceG.addTextChangedListener(new TextWatcher()
		{
			String strAmount = "";
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			public void afterTextChanged(Editable s) {}
			
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (!s.toString().equals(strAmount))
				{
					// Commas are stripped before reformatting because makeStringComma parses the
					// text as a long.
					strAmount = s.toString().replace(",", "");
					strAmount = makeStringComma(strAmount);
					mTxtPriceG.setText(strAmount);

					Editable e			= mTxtPriceG.getText();
					// Moves the cursor to the end, since setText would otherwise leave it at the
					// start.
					Selection.setSelection(e, strAmount.length());
					
					setChargePrice();
				}
			}
		});
		
		// S and C use the activity itself as the watcher; they only trigger a fee recompute and
		// get no comma formatting.
		mTxtPriceS.addTextChangedListener(this);
		mTxtPriceC.addTextChangedListener(this);
		
		// Putting the cursor at the end on focus lets typed digits append to the existing value.
		mTxtPriceG.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus) mTxtPriceG.setSelection(mTxtPriceG.length());
			}
		});
		
		mTxtPriceS.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus) mTxtPriceS.setSelection(mTxtPriceS.length());
			}
		});
		
		mTxtPriceC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus) mTxtPriceC.setSelection(mTxtPriceC.length());
			}
		});
	}
	
	private void setChargePrice()
	{
		// Only G can hold commas, so only G is stripped.
		String strPriceG = mTxtPriceG.getText().toString().replace(",", "");
		String strPriceS = mTxtPriceS.getText().toString();
		String strPriceC = mTxtPriceC.getText().toString();
		
		// Empty fields count as 0 so parseLong does not fail on an empty string.
		if (strPriceG.length() == 0)
			strPriceG = "0";
		if (strPriceS.length() == 0)
			strPriceS = "0";
		if (strPriceC.length() == 0)
			strPriceC = "0";
		
		// Example: G "1,234", S "5", C "6" gives 12340000 + 500 + 6 = 12340506.
		itemPrice = (Long.parseLong(strPriceG) * 10000) + (Long.parseLong(strPriceS) * 100) + (Long.parseLong(strPriceC));
		// Starts as the whole-G amount (12340506 / 10000 = 1234). It is both the key used to
		// choose a tax bracket and the fee shown if no entry matches.
		long chargePrice = itemPrice / 10000;
		double tmpPrice = 0;
		double tmpCharge = 0;

		// 수수료 정보를 아직 받지 못했으면 건너뜀
		if (mTradeTaxList != null)
		{
			// Takes the first entry whose [amount_min, amount_max] contains the G amount and whose
			// taxSort equals TradeRegTax. The fee is ceil(itemPrice * rate), so a rate of 0.05 on
			// 12340506 gives ceil(617025.3) = 617026.
			for(int j=0; j<mTradeTaxList.size(); j++ )
			{
				TradeTaxInfo tt = (TradeTaxInfo)mTradeTaxList.get(j);
				if( ( chargePrice >= tt.amount_min ) && ( chargePrice <= tt.amount_max ) )
				{
					if( tt.taxSort == TradeRegTax )
					{
						tmpPrice = (double)itemPrice;
						tmpCharge = Math.ceil(tmpPrice * (double)tt.rate);
						chargePrice = (long)tmpCharge;
						break;
					}
				}
			}
		}
		
		// 개별 단가 계산
		if ( mItem.count > 1 ) {
			unitItemPrice = itemPrice / mItem.count;
		} else {
			unitItemPrice = itemPrice;
		}
		// A total of 0, or a total smaller than the count, still yields a unit price of 1.
		if ( unitItemPrice < 1 ) { unitItemPrice = 1;}
		
		// SetItemReg later reads this displayed value back to check the character's coin balance.
		mChargePrice.setPrice(chargePrice, false, true, false, false, true);
	}

	/**
	 * Watcher for the S and C fields; the G field has its own watcher that formats and then
	 * recomputes.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		setChargePrice();
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	public void afterTextChanged(Editable s) {}
	
	/**
	 * Returns "" for empty input. Otherwise the text must be digits only for Long.parseLong, and
	 * the result is grouped as e.g. "1,234,567".
	 */
	public String makeStringComma(String str)
	{
		if (str.length() == 0)
			return "";

		long value = Long.parseLong(str);

		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
	}
	
	/**
	 * Handles both the charge-info response and the response after re-registration, and in both
	 * cases stores coin, petal and premium state in LoginSession. With isComplete true it only
	 * shows the closing alert; with false it sets up the period options and fee table.
	 */
	public void onRequestCompleted_TradeChargeInfo(EyeResultSet countextraSet, boolean isComplete)
	{
		CharacterDataSet charData 	= (CharacterDataSet) countextraSet.getInfoData();
		isPremiumFlag 				= charData.isPremiumFlag;
		
		LoginSession.setCharacterCoinPetal(mContext, charData.petalBalance, charData.coin, charData.isPremiumFlag);
		characterInfoRefresh();
		
		if (isComplete)
		{
			displayClose(this,	getString(R.string.commons_alert_title), getString(R.string.exchange_item_regist));
		} else {
			// 프리미엄 계정일 경우 24시간 허용
			if( charData.isPremiumFlag ) {
				mRemainTime24.setTextColor( Color.parseColor("#FFFFFF") );
				mRemainTime24.setClickable(true);
				mLayoutPremium.setVisibility(View.VISIBLE);
				TradeRegTax	= 7;
			}else{
				mRemainTime24.setTextColor( Color.parseColor("#7F888C") );
				mRemainTime24.setClickable(false);
				mLayoutPremium.setVisibility(View.INVISIBLE);
				TradeRegTax	= 2;
			}
			
			// The list is stored before recomputing so the fee reflects the tax table and the sort
			// chosen above.
			mTradeTaxList	= countextraSet.getDataSetList();
			setChargePrice();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnPre:			finish();		break;
			case R.id.btnReRegist:		SetItemReg();	break;
			default:		break;
		}
	}
	
	/** 아이템 등록 수수료 정보 요청 */
	private void GetChargeInfo()
	{
		requesChargeInfoTask = new GetRequestChargeInfoTask();
		requesChargeInfoTask.execute();
	}
	
	/** 아이템 통계 정보 요청 */
	private void GetStatisticsInfo()
	{
		requestStatisticsTask = new GetRequestStatisticsTask();
		requestStatisticsTask.execute();
	}
	
	/** 거래소 등록 */
	private void SetItemReg()
	{
		// Checks run in order: price at least 1, then no more than ExchangeRegLimit, then the
		// character's coin covers the displayed fee.
		if( itemPrice < 1 ) {
			displayWarning(this,getString(R.string.commons_alert_title),getString(R.string.exchange_regist_alert_1));
		}else if( itemPrice > DNConstants.ExchangeRegLimit ) {
			displayWarning(this,getString(R.string.commons_alert_title),getString(R.string.exchange_regist_alert_2));
		}else if( LoginSession.characterCoin < mChargePrice.getPrice() ){
			displayWarning(this,getString(R.string.commons_alert_title),getString(R.string.exchange_nomoney));
		}else{
			// Formats the total for the confirmation message without changing the on-screen fee
			// display.
			ExchangeItemPrices price = new ExchangeItemPrices(mContext);
            price.setPrice(itemPrice, false, true, false, false, true);
            
			String warningMsg = String.format( getString(R.string.exchange_itemreg_1), mItem.itemname, price.getString() );
			alertConfirm(mContext, R.string.commons_alert_title, warningMsg, confirmClickListener, null);
		}
	}

	private void SetItemRegProc()
	{
		// Any state other than 24 checked, including neither button checked, registers for 12
		// hours.
		if( mRemainTime24.isChecked() ) {
			Period = 24;
		}else{
			Period = 12;
		}

		itemRegTask = new ItemRegTask();
		itemRegTask.execute();
	}
	
	/** 거래소 등록 수수료 정보 요청 ( Async ) */
	private class GetRequestChargeInfoTask extends BaseAsyncTask
	{
		@Override
		protected Long doInBackground(String... params)
		{
			try
			{
				DoorsApi httpRequest		= new DoorsApi(mContext);
				// Same endpoint ItemRegTask calls after a successful extension; here the response
				// supplies the premium state and the tax table.
				resultset				= httpRequest.GetExitsTradeExtendItem( LoginSession.partitionID, LoginSession.worldID,LoginSession.accountID, LoginSession.characterID);
				errCode					= resultset.getRcode();
			}catch (Exception ex){
				if(EyeLogUtil.isLogEnabled())EyeLogUtil.e(TAG, ex);
			}

			// -1 is published on failure and 1 on success.
			if (errCode != 0)	publishProgress(-1);
			else				publishProgress(1);

			return null;
		}

		protected void onPostExecute(Long unused)
		{
			super.onPostExecute(unused);
			// The response is used only on success; on failure the fee stays at its fallback value
			// and the 24-hour option keeps its layout state.
			if( errCode == 0 ) onRequestCompleted_TradeChargeInfo(resultset, false);
		}
	}
	
	/** 아이템 통계 정보 요청 ( Async ) */
	private class GetRequestStatisticsTask extends BaseAsyncTask
	{
		@Override
		protected Long doInBackground(String... params)
		{
			// Looks up the item's market statistics by itemid; the statistics response then
			// triggers the charge-info request.
			DoorsApi httpRequest	= new DoorsApi(mContext);
			resultset				= httpRequest.GetItemStatisticsInfo(LoginSession.partitionID, LoginSession.worldID, mItem.itemid, 0);
			
			errCode					= resultset.getRcode();

			if (errCode != 0)	publishProgress(-1);
			else				publishProgress(1);

			return null;
		}

		@Override
		protected void onPostExecute(Long unused)
		{
			super.onPostExecute(unused);
			if ( errCode == 0 )  onRequestCompleted_ItemStatisticsInfo(resultset);
		}
	}

	/** 아이템 통계 정보 요청 응답 */
	public void onRequestCompleted_ItemStatisticsInfo(EyeResultSet aResult)
	{
		// The minimum price is shown only when statistics came back. The charge-info request
		// starts either way, so the tax table loads after the statistics.
		ItemStatisticsInfo data = (ItemStatisticsInfo) aResult.getInfoData();
		if ( data != null ) {
			mMinPrice.setPrice(data.minPrice, false, true, false, false, true);
		}
		
		GetChargeInfo();
	}
	
	/** 거래소 재등록하기 */
	private class ItemRegTask extends BaseAsyncTask
	{
		@Override
		protected Long doInBackground(String... params)
		{
			try
			{
				DoorsApi httpRequest 	= new DoorsApi(mContext);
				// Extends the listing using the current itemPrice, unitItemPrice, Period and
				// isPremiumFlag. Only if that succeeds is the charge info fetched again to refresh
				// the balances.
				resultset				= httpRequest.ExtendTradePeriod(LoginSession.partitionID, LoginSession.worldID, LoginSession.accountID, LoginSession.characterID,
										mItem.tradeID, itemPrice, unitItemPrice, Period, isPremiumFlag);
				errCode					= resultset.getRcode();
				if ( errCode == 0 ) {
					resultset			= httpRequest.GetExitsTradeExtendItem( LoginSession.partitionID, LoginSession.worldID,LoginSession.accountID, LoginSession.characterID);
					errCode				= resultset.getRcode();
				}
			}catch (Exception ex){
				// Any exception counts as failure, so no completion dialog is shown.
				errCode					= -1;
				if(EyeLogUtil.isLogEnabled())EyeLogUtil.e(TAG, ex);
			}

			if (errCode != 0)	publishProgress(-1);
			else				publishProgress(1);

			return null;
		}

		@Override
		protected void onPostExecute(Long unused)
		{
			super.onPostExecute(unused);
			// Passes isComplete true, so the handler updates the session and shows the closing
			// alert.
			if( errCode == 0 ) onRequestCompleted_TradeChargeInfo(resultset, true);
		}
	}
}
