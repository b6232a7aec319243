/*
 * Lets the user put one inventory item up for sale on the exchange. onCreate copies the item's
 * fields from the intent extras and, for a logged-in character, builds the screen and starts the
 * statistics request. When that request completes it fills in the minimum and average prices and
 * then starts the charge-info request. The charge-info reply sets the premium state, the tax sort
 * and the tax table, then recomputes the fee. Price edits recompute itemPrice, unitItemPrice and
 * the fee; the register button validates them, asks for confirmation and runs ItemRegTask, which
 * reads these same fields plus Period.
 */
package garberex.dragonnest.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import garberex.dragonnest.constants.DNEnumType;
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

public class ItemRegistActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
	private String TAG = getClass().getSimpleName();
	public Context mContext = null;
	//data request task
	private GetRequestChargeInfoTask requesChargeInfoTask = null;
	private GetRequestStatisticsTask requestStatisticsTask = null;
	private ItemRegTask itemRegTask = null;
	
	private ItemDataSet mItem = new ItemDataSet();
	
	//item image
	private ImageView mItemIcon = null;
	//item name
	private TextView mItemName = null;
	// item level
	private TextView mItemLevel = null;
	// item count
	private TextView mItemCount = null;
	//Seal Bound
	private ImageView mImgSealBound = null;
	//item Icon Border
	private RelativeLayout mItemIconBorder = null;
	//Charge Price
	private ExchangeItemPrices mChargePrice = null;
	//Min Price
	private ExchangeItemPrices mMinPrice = null;
	//Average Price
	private ExchangeItemPrices mAvgPrice = null;
	//premium information
	private LinearLayout mLayoutPremium = null;
	//Public Price G
	private EditText mTxtPriceG = null;
	//Public Price S
	private EditText mTxtPriceS = null;
	//Public Price C
	private EditText mTxtPriceC = null;
	//selected price period 12 
	private RadioButton mRemainTime12 = null;
	//selected price period 24 
	private RadioButton mRemainTime24 = null;
	/**
	 * Total asking price in copper, rebuilt by setChargePrice from the three price fields, checked
	 * by SetItemReg and sent by ItemRegTask.
	 */
	private long itemPrice = 0;
	/**
	 * Price per unit in copper, never below 1 once setChargePrice has run.
	 */
	private long unitItemPrice = 0;
	private int TradeRegTax=2; //registration tax sort (7 for premium)
	/**
	 * Stays null until the charge-info reply arrives; while null, setChargePrice leaves the fee as
	 * the whole gold amount.
	 */
	private ArrayList<EyeBaseDataSet> mTradeTaxList = null;
	/**
	 * Set from the charge-info reply and passed to AddItem when registering.
	 */
	private boolean isPremiumFlag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_item_reg);
		//set application context
		mContext = getApplicationContext();

		// With no extras, mItem keeps whatever values ItemDataSet starts with.
		Bundle receiveData = getIntent().getExtras();
		if(receiveData != null){
			mItem.itemid = receiveData.getString("itemid");
			mItem.itemname = receiveData.getString("itemname");
			mItem.rank = receiveData.getInt("rank");
			mItem.level = receiveData.getInt("level");
			mItem.count = receiveData.getInt("count");
			mItem.price = receiveData.getLong("price");
			mItem.itemSerial = receiveData.getString("itemSerial");
			mItem.isSoulbBound = receiveData.getBoolean("isSoulBound");
			mItem.itemReversion = receiveData.getInt("itemReversion");
			mItem.itemIcon = (Bitmap) receiveData.getParcelable("itemIcon");
			mItem.jobCode = receiveData.getInt("jobCode");
		}
		
		// Without a logged-in character, no view is bound and no request starts, so every view
		// field stays null.
		if(isCharacterLogin()){
			initView();
			GetStatisticsInfo();
		}
	}

	private void initView(){
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnRegist)).setOnClickListener(this);
		mLayoutPremium = (LinearLayout) findViewById(R.id.layoutPremium);
		//item image
		mItemIcon = (ImageView)findViewById(R.id.imgItem);
		//item name
		mItemName = (TextView)findViewById(R.id.txtItemName);
		mItemName.setPaintFlags(mItemName.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		//Seal Bound
		mImgSealBound = (ImageView)findViewById(R.id.imgSeal);
		// item level
		mItemLevel = (TextView)findViewById(R.id.txtItemLevel);
		// item count
		mItemCount = (TextView)findViewById(R.id.txtItemCount);
		//item Icon Border
		mItemIconBorder = (RelativeLayout)findViewById(R.id.layout_ItemIcon);

		//private price object
		mMinPrice = (ExchangeItemPrices)findViewById(R.id.cMinPrice);
		mAvgPrice = (ExchangeItemPrices)findViewById(R.id.cAvgPrice);
		//registe charge money 
		mChargePrice = (ExchangeItemPrices)findViewById(R.id.cChargePrice);
		mRemainTime12 = (RadioButton)findViewById(R.id.remainTime_12);
		mRemainTime24 = (RadioButton)findViewById(R.id.remainTime_24);

		//set item rank name font color
		int itemNameResId  = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(mItem.rank));
		// The colour is applied only for a positive resource id; otherwise the item keeps its
		// current itemNameColor.
		if(itemNameResId > 0)
			mItem.itemNameColor = mContext.getResources().getColor(itemNameResId);
		
		//set item rank icon border
		int itemIconResId = DragonnestUtil.GetItemIconRankResources(mContext, DragonnestUtil.GetRankName(mItem.rank));
		if(itemIconResId > 0)
			mItem.itemIconBorder = mContext.getResources().getDrawable(itemIconResId);
		
		mItemIcon.setImageBitmap(mItem.itemIcon);
		mItemName.setTextColor(mItem.itemNameColor);
		mItemIconBorder.setBackgroundDrawable(mItem.itemIconBorder);
		mItemName.setText(mItem.itemname);
		mItemLevel.setText(String.format("Lv.%d", mItem.level));
		// A count of 1 or less hides the count badge, so single items show no number.
		if(mItem.count <= 1)
			mItemCount.setVisibility(View.GONE);
		else{	
			mItemCount.setVisibility(View.VISIBLE);
			mItemCount.setText(Integer.toString(mItem.count));
		}
		
		// set visible bound
		if(mItem.itemReversion == DNEnumType.ItemReversionType.NONE.ordinal())
			mImgSealBound.setVisibility(View.INVISIBLE);
		else{	
			// The seal icon shows only when the reversion type is not NONE and the item is soul
			// bound.
			if(mItem.isSoulbBound)
				mImgSealBound.setVisibility(View.VISIBLE);
			else 
				mImgSealBound.setVisibility(View.INVISIBLE);
		}
		
		mTxtPriceG = (EditText) findViewById(R.id.txtPriceG);
		mTxtPriceS = (EditText) findViewById(R.id.txtPriceS);
		mTxtPriceC = (EditText) findViewById(R.id.txtPriceC);
		// The stored price is split into gold, silver and copper text. The listeners are attached
		// after this, so filling the fields does not trigger a fee calculation; the first fee
		// comes with the charge-info reply.
		mTxtPriceG.setText(DragonnestUtil.GetMoneyConvert(mItem.price, "G"));
		mTxtPriceS.setText(DragonnestUtil.GetMoneyConvert(mItem.price, "S"));
		mTxtPriceC.setText(DragonnestUtil.GetMoneyConvert(mItem.price, "C"));
		
		//TextWatcher`s anonymous inner class
		mTxtPriceG.addTextChangedListener(new TextWatcher() {
			// Holds the last formatted text. setText inside onTextChanged calls this listener
			// again, and the equality check stops that second pass. For example, typing 12345 sets
			// "12,345", and the re-entered call sees "12,345" equal to strAmount and returns.
			String strAmount = "";
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}			
			public void afterTextChanged(Editable s) {}
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().equals(strAmount)){
					// Existing commas are removed before regrouping, so "1,2345" becomes "12,345".
					strAmount = makeStringComma(s.toString().replace(",", ""));
					mTxtPriceG.setText(strAmount);
							Editable e = mTxtPriceG.getText();
							// Reformatting changes the text length, so the cursor is put back at
							// the end.
							Selection.setSelection(e, strAmount.length());
							setChargePrice();
				}
			}
		});

		// Silver and copper get no comma formatting; the activity's own watcher only recomputes
		// the fee.
		mTxtPriceS.addTextChangedListener(this);
		mTxtPriceC.addTextChangedListener(this);

		//move the cursor to the end when a price field gets focus
		mTxtPriceG.setOnFocusChangeListener(new View.OnFocusChangeListener() {				
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					mTxtPriceG.setSelection(mTxtPriceG.length());
			}
		});
		mTxtPriceS.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					mTxtPriceS.setSelection(mTxtPriceS.length());
			}
		});
		mTxtPriceC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					mTxtPriceC.setSelection(mTxtPriceC.length());
			}
		});
	}

	private void setChargePrice(){
		// Only the gold text can hold commas; silver and copper are parsed as typed.
		String priceG = mTxtPriceG.getText().toString().replace(",", "");
		String priceS = mTxtPriceS.getText().toString();
		String priceC = mTxtPriceC.getText().toString();

		if(priceG.length() == 0)
			priceG = "0";
		if(priceS.length() == 0)
			priceS = "0";
		if(priceC.length() == 0)
			priceC = "0";

		// price in copper: 1G = 100S = 10000C
		itemPrice = (Long.parseLong(priceG) * 10000) + (Long.parseLong(priceS) * 100) + Long.parseLong(priceC);
		// Starts as the whole gold amount, used to pick a tax bracket. For example, 3G 50S gives
		// itemPrice 35000 and chargePrice 3.
		long chargePrice = itemPrice / 10000;
		if(mTradeTaxList != null){
			for(int j = 0; j < mTradeTaxList.size(); j++){
				TradeTaxInfo data = (TradeTaxInfo)mTradeTaxList.get(j);	
				// The first row whose gold range contains chargePrice and whose taxSort matches
				// wins. The fee becomes ceil(itemPrice × rate) in copper; with rate 0.03 and 35000
				// copper, the fee is 1050.
				if(chargePrice >= data.amount_min && chargePrice <= data.amount_max && data.taxSort == TradeRegTax)
				{
					double tmpPrice = itemPrice;
					double tmpCharge = Math.ceil(tmpPrice * data.rate);
					chargePrice = (long)tmpCharge;	
					break;
				}
			}
		}
		// Integer division: 1000 copper for 3 units gives 333.
		if(mItem.count > 1)
			unitItemPrice = itemPrice / mItem.count;
		else
			unitItemPrice = itemPrice;
		// Keeps the unit price at least 1, for example 2 copper over 5 units gives 0, which is
		// raised to 1.
		if(unitItemPrice < 1)
			unitItemPrice = 1;
		mChargePrice.setPrice(chargePrice, false, true, false, false, true);
	}

	/**
	 * Activity-level watcher for the silver and copper fields; any edit recomputes the fee.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setChargePrice();
	}

	/**
	 * Empty text returns empty, so clearing the gold field does not reach Long.parseLong.
	 * Otherwise the digits are grouped by thousands; text with other characters or beyond the long
	 * range makes parseLong throw.
	 */
	public String makeStringComma(String text){
		if(text.length() == 0)
			return "";
		long value = Long.parseLong(text);
		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
	}
	
	/**
	 * Handles the charge-info reply from two callers. The charge-info task passes redirect false;
	 * ItemRegTask passes true after a successful registration. In both cases the premium flag,
	 * coin and petal balance are stored in LoginSession and the header is refreshed before
	 * branching.
	 */
	public void onRequestCompleted_TradeChargeInfo(EyeResultSet result, boolean redirect){
		CharacterDataSet data = (CharacterDataSet)result.getInfoData();
		//premium information
		isPremiumFlag = data.isPremiumFlag;
        LoginSession.setCharacterCoinPetal(mContext, data.petalBalance, data.coin, data.isPremiumFlag);
		characterInfoRefresh();
		if(redirect){
			Intent intent = new Intent(ItemRegistActivity.this, ExchangeMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// After registration, an alert offers to go to ExchangeMainActivity with SINGLE_TOP,
			// so an existing instance on top is reused.
			alertGoToActivity(mContext, getString(R.string.commons_alert_title), getString(R.string.exchange_item_regist), intent );
		}else{
			if(data.isPremiumFlag == true)
			{
				mRemainTime24.setTextColor(Color.parseColor("#FFFFFF"));
				mRemainTime24.setClickable(true);
				
				mLayoutPremium.setVisibility(View.VISIBLE);
				
				// The premium tax sort, matched against taxSort in setChargePrice.
				TradeRegTax = 7;
			}
			else
			{
				mRemainTime24.setTextColor(Color.parseColor("#7F888C"));
				mRemainTime24.setClickable(false);
				
				mLayoutPremium.setVisibility(View.INVISIBLE);
				
				TradeRegTax = 2;
			}
			// The table is replaced before the fee is recomputed, so the new tax sort and brackets
			// apply at once.
			mTradeTaxList = result.getDataSetList();
			setChargePrice();
		}
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnPre:
			finish();
			break;
		case R.id.btnRegist:
			SetItemReg();
			break;
		}
	}
	
	private void GetChargeInfo(){
		requesChargeInfoTask =  new GetRequestChargeInfoTask();
		requesChargeInfoTask.execute();
	}
	
	private void GetStatisticsInfo(){
		requestStatisticsTask =  new GetRequestStatisticsTask();
		requestStatisticsTask.execute();
	}
	
	private void SetItemReg(){
		// Checks run in order: at least 1 copper, not above DNConstants.ExchangeRegLimit, and a
		// coin balance covering the fee shown. Only when all three pass does the confirmation
		// appear.
		if(itemPrice < 1) { 
			displayWarning(this, getString(R.string.commons_alert_title), getString(R.string.exchange_regist_alert_1));
		}else if(itemPrice > DNConstants.ExchangeRegLimit) { 
			displayWarning(this, getString(R.string.commons_alert_title), getString(R.string.exchange_regist_alert_2));
		}else if(LoginSession.characterCoin < mChargePrice.getPrice()) 
			displayWarning(this, getString(R.string.commons_alert_title), getString(R.string.exchange_nomoney));
		else{
			// A separate ExchangeItemPrices instance is used only to turn itemPrice into text for
			// the confirmation message.
			ExchangeItemPrices price = new ExchangeItemPrices(mContext);
			price.setPrice(itemPrice, false, true, false, false, true);
			String msg =String.format(getString(R.string.exchange_itemreg_1), mItem.itemname, price.getString()	);
			alertConfirm(mContext, R.string.commons_alert_title, msg,confirmClickListener,  null);}
	}

	/**
	 * On confirm the dialog is dismissed, then the registration request is started.
	 */
	private DialogInterface.OnClickListener confirmClickListener = new  DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dlg, int whichButton) {
			dlg.dismiss();
			SetItemRegProc();
		}
	};


	/**
	 * Listing duration in hours, read by ItemRegTask; set just before that task starts.
	 */
	private int Period = 0;
	private void SetItemRegProc(){
		// 24 hours only when the 24 option is checked; any other state sends 12.
		if( mRemainTime24.isChecked())
			Period = 24;
		else
			Period = 12;
		itemRegTask =  new ItemRegTask();
		itemRegTask.execute();

	}

	/**
	 * The minimum and average prices update only when the reply carries data. The charge-info
	 * request always follows, so the two requests run one after the other.
	 */
	public void onRequestCompleted_ItemStatisticsInfo(EyeResultSet result){
		ItemStatisticsInfo data = (ItemStatisticsInfo)result.getInfoData();
		if(data != null){
			mAvgPrice.setPrice(data.averagePrice, false, true, false, false, true);
			mMinPrice.setPrice(data.minPrice, false, true, false, false, true);
		}

		GetChargeInfo();
	}

	/**
	 * Fetches the character's balance, premium state and tax table. Exceptions are logged rather
	 * than rethrown, and the reply is handed on only when errCode is 0.
	 */
	private class GetRequestChargeInfoTask extends BaseAsyncTask{
		@Override
		protected Long doInBackground(String... params) {
			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.GetExitsTradeExtendItem(
											LoginSession.partitionID,
											LoginSession.worldID, 
											LoginSession.accountID, 
											LoginSession.characterID);
				errCode = resultset.getRcode();
			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
			}

			if (errCode != 0)
				publishProgress(-1);
			else
				publishProgress(1);
			return null;
		}

		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			if (errCode == 0)
				onRequestCompleted_TradeChargeInfo(resultset, false);
		}
	}
	
	/**
	 * Fetches market statistics for this item id, passing 0 as the last argument. On errCode 0,
	 * onRequestCompleted_ItemStatisticsInfo runs and chains the charge-info request.
	 */
	private class GetRequestStatisticsTask extends BaseAsyncTask{
		@Override
		protected Long doInBackground(String... params) {
			DoorsApi api = new DoorsApi(mContext);
			resultset = api.GetItemStatisticsInfo(
												LoginSession.partitionID, 
												LoginSession.worldID, 
												mItem.itemid, 
												0);
			errCode = resultset.getRcode();
			if (errCode != 0)
				publishProgress(-1);
			else
				publishProgress(1);
			return null;
		}

		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			if (errCode == 0)
				onRequestCompleted_ItemStatisticsInfo(resultset);
		}
	}
	
	/**
	 * Registers the item with the current price fields, Period, job code and premium flag. Any
	 * exception sets errCode to -1, so no completion handler runs.
	 */
	private class ItemRegTask extends BaseAsyncTask{
		@Override
		protected Long doInBackground(String... params) {
			try {
				
				DoorsApi api = new DoorsApi(mContext);
				
				resultset = api.AddItem(
							LoginSession.partitionID, 
							LoginSession.worldID,
							LoginSession.accountID,
							LoginSession.characterID, 
							mItem.itemid, 
							mItem.itemSerial, 
							mItem.count, 1, 
							itemPrice, 
							unitItemPrice, 
							Period, 
							mItem.jobCode, 
							isPremiumFlag);
				
				errCode = resultset.getRcode();
				// Charge info is fetched again only after a successful add, so the refreshed
				// balance reflects the fee paid.
				if (errCode == 0) {
					resultset = api.GetExitsTradeExtendItem(
										LoginSession.partitionID, 
										LoginSession.worldID, 
										LoginSession.accountID,
										LoginSession.characterID);
	
					errCode = resultset.getRcode();
				}
			} catch (Exception ex) {
				errCode = -1;
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
			}

			if (errCode != 0)
				publishProgress(-1);
			else
				publishProgress(1);
			return null;
		}

		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			// Passing true makes the handler show the go-to-exchange alert instead of resetting
			// the form.
			if (errCode == 0)
				onRequestCompleted_TradeChargeInfo(resultset, true);
		}
	}
	
	/**
	 * Required by TextWatcher; the silver and copper fields need only onTextChanged.
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
}
