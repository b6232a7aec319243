/*
 * Lets a logged-in character put one inventory item up for auction. onCreate copies the item's
 * fields from the intent extras into mItem. If isCharacterLogin() is true, it builds the views and
 * starts GetRequestChargeInfoTask, which loads the character's balance and a fee table. Prices are
 * typed in units of 10,000 and get comma grouping as they are typed. Editing the buy-now field
 * recomputes the displayed fee from mTradeTaxList and TradeRegTax. The add button checks balance
 * and price rules and asks for confirmation; ItemAddTask then registers the item and re-reads the
 * balance. onRequestCompleted_TradeChargeInfo handles the results of both tasks.
 */
package garberex.dragonnest.auction;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.ExchangeItemPrices;
import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.constants.DNEnumType;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.TradeTaxInfo;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.network.DoorsAuctionApi;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.util.DragonnestUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

public class AuctionAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	/**
	 * Used as the log tag when the background tasks catch exceptions.
	 */
	private String TAG = getClass().getSimpleName();
	/**
	 * This is the application context, not the activity; resources, API clients and the confirm
	 * dialogs all use it.
	 */
	public Context mContext = null;
	private ItemAddTask itemAddTask = null;
	
	private AuctionItemDataSet mItem = new AuctionItemDataSet();
	private ImageView mItemIcon = null;
    private TextView mItemName = null;
    private TextView mItemLevel = null;
    private TextView mItemCount = null;
    private ImageView mImgSealBound = null;
    private RelativeLayout mItemIconBorder = null;
    private ExchangeItemPrices mChargePrice = null;
    private EditText mStartPrice = null;
    private EditText mBuyNowPrice = null;
    
    private Spinner mPeriodList = null;
    
    /**
     * Both prices are kept in stored units, which are the typed number times 10,000.
     */
    private long itemStartPrice = 0;
    private long itemBuyNowPrice = 0;
    /**
     * The fee-table category to match against taxSort: 2 normally, 7 for premium characters, as
     * set when charge info arrives.
     */
    private int TradeRegTax = 2;
    /**
     * Stays null until charge info arrives; until then setChargePrice shows the typed amount
     * unscaled.
     */
    private ArrayList<EyeBaseDataSet> mTradeTaxList = null;
    // 경매 기간 선택 
    private int Period = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = getApplicationContext();
		
		setContentView(R.layout.auction_item_add);
		
		// With no extras, mItem keeps its default field values.
		Bundle receiveData = getIntent().getExtras();
		if (receiveData != null) {
			mItem.itemid = receiveData.getString("itemid");
			mItem.itemname = receiveData.getString("itemname");
			mItem.rank = receiveData.getInt("rank");
			mItem.level = receiveData.getInt("level");
			mItem.count = receiveData.getInt("count");
			mItem.itemSerial = receiveData.getString("itemSerial");
			mItem.isSoulBound = receiveData.getBoolean("isSoulBound");
			mItem.isCash = receiveData.getBoolean("isCash");
			// The icon arrives as a Parcelable Bitmap inside the extras.
			mItem.itemIcon = (Bitmap)receiveData.getParcelable("itemIcon");
			mItem.locationCode = receiveData.getInt("locationCode");
			mItem.itemReversion = receiveData.getInt("itemReversion");
		}
		
		// Views are built and the fee request is sent only when isCharacterLogin() is true.
		if (isCharacterLogin()) {
			initView();
			GetChargeInfo();
		}
	}
	
	/* 아이템 정보를 불러온다. */
	private void initItemInfo() {
		/* 아이템을 표시하는 뷰를 설정한다. */
		mItemIcon = (ImageView)findViewById(DragonnestUtil.getResourceR(mContext, "R.id.imgItem"));
		mItemName = (TextView)findViewById(R.id.txtItemName);
		// OR-ing the flag keeps the existing paint flags and adds fake bold.
		mItemName.setPaintFlags(mItemName.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		mImgSealBound = (ImageView)findViewById(R.id.imgSeal);
		mItemLevel = (TextView)findViewById(R.id.txtItemLevel);
	    mItemCount = (TextView)findViewById(R.id.txtItemCount);
	    mItemIconBorder = (RelativeLayout)findViewById(R.id.layout_ItemIcon);
	    // 아이템 색상
	    int itemNameResId = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(mItem.rank));
	    if (itemNameResId > 0) {
	    	mItem.itemNameColor = mContext.getResources().getColor(itemNameResId);
	    }
	    int itemIconResId = DragonnestUtil.GetItemIconRankResources(mContext, DragonnestUtil.GetRankName(mItem.rank));
	    if (itemIconResId > 0) {
	    	mItem.itemIconBorder = mContext.getResources().getDrawable(itemIconResId);
	    }
	    
	    mItemIcon.setImageBitmap(mItem.itemIcon);
	    mItemName.setTextColor(mItem.itemNameColor);
	    mItemIconBorder.setBackgroundDrawable(mItem.itemIconBorder);
	    // 아이템 이름 
        mItemName.setText(mItem.itemname);
        // 아이템 레벨
        mItemLevel.setText(String.format("Lv.%d", mItem.level));
        // 아이템 갯수
        if (mItem.count <= 1) {
        	mItemCount.setVisibility(View.GONE);
            
        } else {
        	mItemCount.setVisibility(View.VISIBLE);
            mItemCount.setText(Integer.toString(mItem.count));
        } 
        // 제본
        if (mItem.itemReversion == DNEnumType.ItemReversionType.NONE.ordinal()) {
        	mImgSealBound.setVisibility(View.INVISIBLE);
        } else if (mItem.isSoulBound) {
        	mImgSealBound.setVisibility(View.VISIBLE);
        } else {
        	mImgSealBound.setVisibility(View.INVISIBLE);
        }
	}
	
	private void initView() {
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnItemAdd)).setOnClickListener(this);
		
		mPeriodList = (Spinner)findViewById(R.id.PeriodList);
		mPeriodList.setOnItemSelectedListener(this);
		mChargePrice = (ExchangeItemPrices)findViewById(R.id.cChargePrice);
		mStartPrice = (EditText)findViewById(R.id.txtStartPrice);
		mStartPrice.addTextChangedListener(new TextWatcher() {
			
			// Holds the last text this watcher wrote. Calling setText re-enters onTextChanged, and
			// the equality check stops the second pass from looping.
			String strAmount = "";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {										
				if (!s.toString().equals(strAmount)) {
					// ,자동 설정
					strAmount = makeStringComma(s.toString().replace(",", ""));
					mStartPrice.setText(strAmount);
					// 포커스 이동
					Editable e = mStartPrice.getText();
					Selection.setSelection(e, strAmount.length());
				}
			}
		});
		
		mBuyNowPrice = (EditText)findViewById(R.id.txtBuyNowPrice);
		mBuyNowPrice.addTextChangedListener(new TextWatcher() {
			
			String strAmount = "";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {										
				if (!s.toString().equals(strAmount)) {
					// ,자동 설정
					strAmount = makeStringComma(s.toString().replace(",", ""));
					mBuyNowPrice.setText(strAmount);
					// 포커스 이동
					Editable e = mBuyNowPrice.getText();
					Selection.setSelection(e, strAmount.length());
					
					// Only buy-now edits refresh the fee, because the fee is computed from the
					// buy-now price alone.
					setChargePrice();
				}
			}
		});
		
		mBuyNowPrice.setSelection(1);
		mBuyNowPrice.setSelection(1);
		
		// Runs after both text listeners are attached, so the item views are filled once the input
		// fields are ready.
		initItemInfo();
		
		loadPeriodList();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
		((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
		((TextView) parent.getChildAt(0)).setPadding(0, 0, 0, 5);
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	private void loadPeriodList() {
		// Each integer becomes one spinner entry whose key is the number and whose label is the
		// number plus a unit string; for example, 24 becomes "24 <unit>".
		int[] periodlist = mContext.getResources().getIntArray(R.array.auctionPeriodTypes);
		
		Vector<SpinnerData> aryapt = new Vector<SpinnerData>();

		for (int i=0; i < periodlist.length; i++) {
			int tmpKey = periodlist[i];
			String tmpName = String.format("%d %s", periodlist[i], getString(R.string.auction_period_time));
			
			SpinnerData item = new SpinnerData(tmpKey, tmpName);
			aryapt.add(item);
		}

		ArrayAdapter<SpinnerData> adapter_apt = null;
		adapter_apt = new ArrayAdapter<SpinnerData>(mContext,
				R.layout.setting_spinner_text, aryapt);
		adapter_apt
				.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mPeriodList.setAdapter(adapter_apt);
	}
	
	/**
	 * Shown after a successful registration; closing it leaves for the auction main screen.
	 */
	private DialogInterface.OnClickListener moveClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dlg, int whichButton) {
			dlg.dismiss();
			moveAuctionMain();
		}
	};
	
	private void setChargePrice() {
		// An empty field counts as 0, so the fee becomes 0 instead of throwing.
		String priceG = mBuyNowPrice.getText().toString().replace(",", "");
		if (priceG.length() == 0) priceG = "0";
		// For example, "1,500" becomes 1500, which gives 15,000,000 stored units.
		itemBuyNowPrice = Long.parseLong(priceG) * 10000;
		
		// Starts as the typed amount, 1500 in the example. The first row whose [amount_min,
		// amount_max] contains it and whose taxSort matches sets fee = 15,000,000 * rate; a rate
		// of 0.05 gives 750,000. If no row matches, 1500 is shown.
		long chargePrice = itemBuyNowPrice / 10000;
		
		// 수수료 정보를 아직 받지 못한 경우
		if (mTradeTaxList != null) {
			for (int j = 0; j < mTradeTaxList.size(); j++) {
				TradeTaxInfo data = (TradeTaxInfo)mTradeTaxList.get(j);
				if (chargePrice >= data.amount_min
						&& chargePrice <= data.amount_max
						&& data.taxSort == TradeRegTax) {
					chargePrice = (long)(itemBuyNowPrice * data.rate);
					break;
				}
			}
		}
		
		mChargePrice.setPrice(chargePrice, false, true, false, false, true);
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setChargePrice();
	}

	/**
	 * An empty string returns ""; otherwise the pattern groups by thousands, so 1234567 becomes
	 * "1,234,567". Non-digits or values beyond the long range throw NumberFormatException.
	 */
	public String makeStringComma(String str) {
		if (str.length() == 0)
			return "";
		long value = Long.parseLong(str);
		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
	}
	
	/**
	 * Both tasks land here. It updates the session's petal, coin and premium values and refreshes
	 * the character info. With redirect true, which comes after a successful add, it shows the
	 * move dialog. With redirect false, it stores the tax category and the fee table.
	 */
	public void onRequestCompleted_TradeChargeInfo(EyeResultSet result, boolean redirect) {
		
		CharacterDataSet data = (CharacterDataSet)result.getInfoData();
		LoginSession.setCharacterCoinPetal(mContext, data.petalBalance, data.coin, data.isPremiumFlag);
		characterInfoRefresh();
		
		if (redirect) {
			alertConfirm(mContext, R.string.commons_alert_title, getString(R.string.auction_item_regist),
					moveClickListener);
		} else {
			if (data.isPremiumFlag)
				TradeRegTax = 7;
			else
				TradeRegTax = 2;	
			
			mTradeTaxList = result.getDataSetList();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnPre:
			finish();
			break;
			
		case R.id.btnItemAdd:
			SetItemReg();
			break;
			
		default:
			break;
		}
	}
	
	private void GetChargeInfo() {
		GetRequestChargeInfoTask getRequestChargePriceTask = new GetRequestChargeInfoTask();
		getRequestChargePriceTask.execute(new String[0]);
	}
	
	private long getEditTextPrice(String val) {
		long price = 0;
		String strPrice = val.replace(",", "");
		if (strPrice.length() == 0) strPrice = "0";
		price = Long.parseLong(strPrice) * 10000;
		
		return price;
	}
	
	/* 경매 등록을 위해서 조건을 검사한다. */
	private void SetItemReg()
	{
		/* 보유 금액이 충분한지 검사한다. */
		if (LoginSession.characterCoin < mChargePrice.getPrice())
		{
			displayWarning(this, getString(R.string.commons_alert_title),
					getString(R.string.exchange_nomoney));
		} else {
			itemStartPrice = getEditTextPrice(mStartPrice.getText().toString());
			itemBuyNowPrice = getEditTextPrice(mBuyNowPrice.getText().toString());
			// The period is the integer key of the selected spinner entry, taken from the resource
			// array.
			Period = ((SpinnerData)mPeriodList.getSelectedItem()).key;
			
			/* 경매 시작가와 즉시구매가를 검사한다. */
			if(itemStartPrice < 1 || itemBuyNowPrice < 1)
			{
				displayWarning(this, getString(R.string.commons_alert_title),
						getString(R.string.auction_additem_alert_1));
			}
			/* 즉시구매가가 경매시작가와 같거나 낮은 경우 */
			else if(itemStartPrice >= itemBuyNowPrice)
			{
				displayWarning(this, getString(R.string.commons_alert_title),
						getString(R.string.auction_additem_alert_2));
			} // 즉시구매가나 시작가가 42억을 넘는 경우
			else if ((itemStartPrice/10000) > 420000 || (itemBuyNowPrice/10000) > 420000) {
				displayWarning(this, getString(R.string.commons_alert_title),
						getString(R.string.auction_additem_alert_5));
			} else {
				// The confirm text is built from a format string that receives the item name.
				String msg = String.format(getString(R.string.auction_additem_confirm), mItem.itemname);
				alertConfirm(mContext, R.string.commons_alert_title, msg,
					confirmClickListener, null);
			}
			
		}
	}
	
	private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dlg, int whichButton) {
			dlg.dismiss();
			SetItemBuyProc();
		}
	};
	
	/* 아이템 등록을 요청한다. */
	private void SetItemBuyProc()
	{
		itemAddTask = new ItemAddTask();
		itemAddTask.execute(new String[] {});
	}
	
	private class GetRequestChargeInfoTask extends BaseAsyncTask {
		@Override
		protected Long doInBackground(String... params) {
			// errCode and resultset are fields inherited from BaseAsyncTask. An exception here is
			// only logged and does not set errCode.
			DoorsApi api = null;

			try {
				api = new DoorsApi(mContext);
				
				resultset = api.GetExitsTradeExtendItem(
						LoginSession.partitionID, LoginSession.worldID, 
						LoginSession.accountID, LoginSession.characterID);
				
				errCode = resultset.getRcode();
				
			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
			}

			// Reports -1 for failure or 1 for success through publishProgress, which BaseAsyncTask
			// handles.
			if (errCode != 0) {
				publishProgress(-1);
			} else {
				publishProgress(1);
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);

			// The charge info is applied on the UI thread, and only when the request succeeded.
			if (errCode == 0)
				onRequestCompleted_TradeChargeInfo(resultset, false);
		}
	}

	/* 경매에 아이템을 등록한다요. */
	private class ItemAddTask extends BaseAsyncTask {
		@Override
		protected Long doInBackground(String... params) {
			DoorsAuctionApi auctionApi = null;

			try {
				auctionApi = new DoorsAuctionApi(mContext);
				// Sends the item together with the start price, buy-now price and period key, all
				// in stored units.
				resultset = auctionApi.AddItem(LoginSession.partitionID, 
						LoginSession.worldID, LoginSession.accountID, LoginSession.characterID, 
						mItem, itemStartPrice, itemBuyNowPrice, Period);
				
				errCode = resultset.getRcode();
				
				DoorsApi api = null;
				api = new DoorsApi(mContext);
				// 지불된 캐쉬정보를 다시 가져온다. 
				if (errCode == 0) {
					// Replacing resultset means onPostExecute receives the character balance data,
					// not the AddItem result.
					resultset = api.GetExitsTradeExtendItem(
							LoginSession.partitionID, LoginSession.worldID, 
							LoginSession.accountID, LoginSession.characterID);
					
					errCode = resultset.getRcode();
				}
				
			} catch (Exception ex) {
				// Any exception during registration or the re-read is treated as failure, so no
				// redirect dialog is shown.
				errCode = -1;
				ex.printStackTrace();
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
			}

			if (errCode != 0) {
				publishProgress(-1);
			} else {
				publishProgress(1);
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			// Passing true makes the handler show the registration dialog instead of reloading the
			// fee table.
			if (errCode == 0)
				onRequestCompleted_TradeChargeInfo(resultset, true);
		}
	}
}
